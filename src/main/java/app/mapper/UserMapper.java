/*
 * Converts each entry of a UserEntity's user list into a UserModel with its name, API key and
 * admin flag; a null entity gives an empty list.
 */
package app.mapper;

import com.dorberix.octoremote.entity.user.UserEntity;

import app.util.ValueConverters;
import users.User;
import users.UserModel;

import java.util.ArrayList;
import java.util.List;

public class UserMapper {
    public List<User> toUserList(UserEntity s) {
        List<User> us = new ArrayList<>();

        if (s == null) {
            return us;
        }

        for (UserEntity.User u : s.users) {
            us.add(new UserModel(u.name, u.apikey, ValueConverters.toBoolean(u.admin)));
        }

        return us;
    }
}
