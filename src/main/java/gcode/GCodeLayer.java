package gcode;

import java.util.ArrayList;
import java.util.List;

/**
 * The features printed at one height z. height is the layer's thickness over the layer below.
 */
public class GCodeLayer {
    public final List<Feature> features = new ArrayList<>();
    public final int commandIndex;
    public float z;
    public float height;

    public GCodeLayer(int commandIndex) {
        this.commandIndex = commandIndex;
    }

    public void add(Feature feature) {
        features.add(feature);
    }

    /**
     * The index of the layer's first command, as counted by the printer's line numbers.
     */
    public int startLine() {
        return commandIndex;
    }

    public int segmentCount() {
        int count = 0;
        for (Feature feature : features) {
            count += feature.instructions.size();
        }
        return count;
    }
}
