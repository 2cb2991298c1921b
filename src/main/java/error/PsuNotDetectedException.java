package error;

/**
 * The server has no power supply control plugin (its endpoint answers 404).
 */
public class PsuNotDetectedException extends Exception {

    public PsuNotDetectedException() {
        super("PSU control not detected");
    }
}
