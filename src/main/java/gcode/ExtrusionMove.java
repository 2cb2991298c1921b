package gcode;

/**
 * A move that extrudes, at the feed rate the file last gave.
 */
public class ExtrusionMove extends MoveNode {
    public final float feedRate;

    public ExtrusionMove(Vector3 position, float feedRate, MoveNode previous) {
        super(position, previous);
        this.feedRate = feedRate;
    }
}
