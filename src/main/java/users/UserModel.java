package users;

/**
 * A user of the server's user list. An admin can do everything the app does, so only an admin is
 * a valid user for a printer.
 */
public class UserModel implements User {
    public final String name;
    public final String apikey;
    public final boolean admin;

    public UserModel(String name, String apikey, boolean admin) {
        this.name = name;
        this.apikey = apikey;
        this.admin = admin;
    }

    @Override
    public boolean isValid() {
        return admin;
    }

    @Override
    public String getId() {
        return name;
    }
}
