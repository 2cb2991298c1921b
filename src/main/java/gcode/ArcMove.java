package gcode;

/**
 * An extruding arc (G2 clockwise, G3 counter-clockwise) around the centre that lies at
 * (centerOffsetX, centerOffsetY) from its start.
 */
public class ArcMove extends ExtrusionMove {
    public final boolean counterClockwise;
    public final float centerOffsetX;
    public final float centerOffsetY;

    public ArcMove(Vector3 position, boolean clockwise, float centerOffsetX, float centerOffsetY, float feedRate,
            MoveNode previous) {
        super(position, feedRate, previous);
        this.counterClockwise = !clockwise;
        this.centerOffsetX = centerOffsetX;
        this.centerOffsetY = centerOffsetY;
    }
}
