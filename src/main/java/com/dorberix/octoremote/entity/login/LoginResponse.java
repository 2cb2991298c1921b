/*
 * Plain holder for a login reply, with public fields for identity, session, account flags, access
 * lists, an API key, and string lists grouped by key under needs.
 */
package com.dorberix.octoremote.entity.login;

import java.util.List;
import java.util.Map;

public class LoginResponse {
    public String name;
    public String session;
    public Boolean active;
    public Boolean user;
    public Boolean admin;
    public List<String> roles;
    public List<String> permissions;
    public List<String> groups;
    public String apikey;
    public Map<String,List<String>> needs;
}
