package app.misc;

public class PlaceholderState {
    public final int value;

    public PlaceholderState() {
        value = 0;
    }

    public void reset() {}

    public void release() {}
}
