package gcode;

import java.util.ArrayList;
import java.util.List;

import app.files.FileEntry2;

/**
 * A parsed G-code file: its layers, the slicer that wrote it and the X/Y bounds of its extrusions.
 * GCodeMapper fills the last layer and starts the next at each layer change.
 */
public class GCodeModel {
    public final List<GCodeLayer> layers = new ArrayList<>();
    public final String name;
    // The hash the server reported for the file that was read
    public final String hash;
    public String slicer;
    public String slicerToken;
    public String slicerVersion;
    public float minX;
    public float maxX;
    public float minY;
    public float maxY;
    public float maxZ;
    public boolean relativeExtrusion;
    public boolean relativeMove;

    public GCodeModel(String name, String hash) {
        this.name = name;
        this.hash = hash;
        layers.add(new GCodeLayer(0));
    }

    public GCodeLayer currentLayer() {
        return layers.get(layers.size() - 1);
    }

    /**
     * Adds the instruction to the current layer's last feature, or to a new untyped feature.
     */
    public void add(Instruction instruction) {
        GCodeLayer layer = currentLayer();
        if (layer.features.isEmpty()) {
            layer.add(new Feature(null, layer.commandIndex));
        }
        layer.features.get(layer.features.size() - 1).instructions.add(instruction);
    }

    /**
     * Closes the current layer; the next starts at the given command.
     */
    public void endLayer(int commandIndex) {
        layers.add(new GCodeLayer(commandIndex));
    }

    public void useAbsoluteExtrusion() {
        relativeExtrusion = false;
    }

    public void useRelativeExtrusion() {
        relativeExtrusion = true;
    }

    public void useAbsoluteMove() {
        relativeMove = false;
    }

    public void useRelativeMove() {
        relativeMove = true;
    }

    public int layerCount() {
        return layers.size();
    }

    public boolean isEmpty() {
        return layers.isEmpty();
    }

    /**
     * The layer at index, its height taken over the layer below it (the first over the bed).
     */
    public GCodeLayer layer(int index) {
        GCodeLayer layer = layers.get(index);
        layer.height = layer.z - (index > 0 ? layers.get(index - 1).z : 0f);
        return layer;
    }

    /**
     * True when this model was read from that server file, in the version it has now.
     */
    public boolean equals(FileEntry2 file) {
        return file != null && name.equals(file.name()) && hash != null && hash.equals(file.identifier());
    }
}
