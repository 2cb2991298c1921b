/*
 * Immutable point in printer space, the concrete Vector3; x, y and z are fixed when it is built
 * and cannot change.
 */
package gcode;

public class Position implements Vector3 {
    public final float x;
    public final float y;
    public final float z;

    public Position(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getZ() {
        return z;
    }
}
