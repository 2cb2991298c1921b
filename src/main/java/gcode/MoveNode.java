package gcode;

/**
 * A travel move to position. Each move keeps the one before it, whose end is this move's start.
 */
public class MoveNode implements Instruction {
    public final Vector3 position;
    public final MoveNode previous;

    public MoveNode(Vector3 position, MoveNode previous) {
        this.position = position;
        this.previous = previous;
    }

    @Override
    public Vector3 getPosition() {
        return position;
    }

    /**
     * The first move of a file starts where it ends.
     */
    public Vector3 getStart() {
        return previous == null ? position : previous.position;
    }

    public float getX() {
        return position.getX();
    }

    public float getY() {
        return position.getY();
    }

    public float getZ() {
        return position.getZ();
    }

    public float getEndX() {
        return position.getX();
    }

    public float getEndY() {
        return position.getY();
    }
}
