package app.error;

/**
 * A failed request with no more particular cause.
 */
public class GenericError extends Exception {
    public GenericError() {
        super("Request failed");
    }
}
