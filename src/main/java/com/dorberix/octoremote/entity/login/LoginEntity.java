/*
 * Login request body with a single field, passive, which is true from construction.
 */
package com.dorberix.octoremote.entity.login;

public class LoginEntity {
    private Boolean passive = true;

    public LoginEntity() {
    }
}
