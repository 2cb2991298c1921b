package gcode;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of instructions of one kind (OUTER_PERIMETER, INFILL, ...; null when the slicer named
 * none), starting at command commandIndex of the file.
 */
public class Feature {
    public final String type;
    public final int commandIndex;
    public final List<Instruction> instructions = new ArrayList<>();

    public Feature(String type, int commandIndex) {
        this.type = type;
        this.commandIndex = commandIndex;
    }
}
