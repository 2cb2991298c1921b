/*
 * Stores a username and password joined by a colon in one private auth string.
 */
package com.dorberix.octoremote.entity.websocket;

public class AuthEntity {

    private String auth;

    public AuthEntity(String username, String password) {
        auth = username + ":" + password;
    }
}
