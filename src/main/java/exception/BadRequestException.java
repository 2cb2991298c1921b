package exception;

/**
 * The server rejected the request as malformed (HTTP 400).
 */
public class BadRequestException extends Exception {
    public BadRequestException(String message) {
        super(message);
    }
}
