package gcode;

/**
 * One step of a layer: a move, or a retraction at the nozzle's position.
 */
public interface Instruction {
    /**
     * Where the nozzle is once the step is done.
     */
    Vector3 getPosition();
}
