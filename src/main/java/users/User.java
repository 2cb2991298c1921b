package users;

/**
 * A user account of the server.
 */
public interface User {
    boolean isValid();

    String getId();
}
