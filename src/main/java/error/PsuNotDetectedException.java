package error;

/**
 * The server has no PSU Control plugin: its endpoint does not answer.
 */
public class PsuNotDetectedException extends Exception {
    public PsuNotDetectedException() {
        super("PSU Control plugin not detected");
    }
}
