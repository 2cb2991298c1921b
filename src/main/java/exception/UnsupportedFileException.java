package exception;

/**
 * The server does not accept this type of file (HTTP 415).
 */
public class UnsupportedFileException extends Exception {
    public UnsupportedFileException(String message) {
        super(message);
    }
}
