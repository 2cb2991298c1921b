package gcode;

/**
 * Filament pulled back at the end of a move.
 */
public class Retraction implements Instruction {
    public final MoveNode move;

    public Retraction(MoveNode move) {
        this.move = move;
    }

    @Override
    public Vector3 getPosition() {
        return move.getPosition();
    }
}
