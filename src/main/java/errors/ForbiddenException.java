package errors;

/**
 * The server refused the API key or user (HTTP 403).
 */
public class ForbiddenException extends Exception {
    public ForbiddenException(String message) {
        super(message);
    }
}
