package gcode;

/**
 * Filament pushed forward again at the end of a move.
 */
public class Unretraction implements Instruction {
    public final MoveNode move;

    public Unretraction(MoveNode move) {
        this.move = move;
    }

    @Override
    public Vector3 getPosition() {
        return move.getPosition();
    }
}
