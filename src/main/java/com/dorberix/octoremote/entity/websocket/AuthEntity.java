package com.dorberix.octoremote.entity.websocket;

import util.ColorConverter;

public class AuthEntity {

    private String auth;

    public AuthEntity(String username, String password) {
        // auth is assigned only here and has no other writer.
        auth = ColorConverter.concat(username, ":", password);
    }
}
