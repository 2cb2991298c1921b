package errors;

/**
 * An app error identified by a code. GetMjpegStream uses code 1 for a printer whose webcam stream
 * is turned off.
 */
public class AppException extends Exception {

    public AppException(int code) {
        super("Error " + code);
    }
}
