package gcode;

/**
 * A point in printer space, in millimetres.
 */
public interface Vector3 {
    float getX();

    float getY();

    float getZ();
}
