package errors;

/**
 * The server asked for credentials that were missing or wrong (HTTP 401).
 */
public class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }
}
