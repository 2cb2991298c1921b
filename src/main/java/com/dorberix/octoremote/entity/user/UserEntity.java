/*
 * Holds a list of inner user records, each a name, three Boolean flags and an apikey.
 */
package com.dorberix.octoremote.entity.user;

import java.util.List;

public class UserEntity {
    public List<User> users;

    public class User {

        public String name;

        public Boolean admin;

        public Boolean user;

        public Boolean active;

        public String apikey;
    }


}
