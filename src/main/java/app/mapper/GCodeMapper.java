/*
 * Builds a GCodeModel from G-code text fed one line at a time: reset must be called with the
 * target model first, then parseLine for each line in file order. parseLine sends comments to
 * parseComment, G commands to parseGCommand and parseMove, and M82/M83 to the model's extrusion
 * mode. All handlers share the mutable fields: lastMove supplies omitted coordinates and links
 * every new node, lastE and currentExtrusion carry E and F values forward, and started tracks
 * whether the current layer has extruded. A Z change after extrusion ends a layer, and a later
 * extrusion back at the old Z merges that layer back as a z-hop.
 */
package app.mapper;

import android.text.TextUtils;
import android.util.Log;

import gcode.ArcMove;
import gcode.ExtrusionMove;
import gcode.Feature;
import gcode.GCodeLayer;
import gcode.GCodeModel;
import gcode.Instruction;
import gcode.MoveNode;
import gcode.Position;
import gcode.Retraction;
import gcode.Unretraction;
import gcode.Vector3;

import java.util.List;

public class GCodeMapper {

    private static final String TAG = "GCodeMapper";

    private static final String SLICER_CURA = "Cura";
    private static final String SLICER_SLIC3R = "Slic3r";
    private static final String SLICER_SIMPLIFY = "Simplify3D";
    private static final String SLICER_PRUSA_SLICER = "PrusaSlicer";

    /**
     * Only this many failed lines are logged; after that parseErrors stops growing and later
     * failures are dropped without a trace.
     */
    private static final int PARSING_ERROR_LIMIT = 50;

    public GCodeModel model;

    /**
     * Holds the last F value seen; updateExtrusion returns it so moves without their own F inherit
     * it.
     */
    public float currentExtrusion = 0;
    /**
     * The last E value given; in absolute extrusion mode, the extruder's position.
     */
    public float lastE = 0;
    /**
     * Last extruding move, or a zero-extrusion placeholder after reset or G92; moveTo compares its
     * Z to detect z-hops.
     */
    public ExtrusionMove lastSegment;
    /**
     * Last node of any kind; resolvePoint fills missing coordinates from it and each new node is
     * chained to it.
     */
    public MoveNode lastMove;
    /**
     * Set once a comment names a known slicer; after that, comments are read as feature markers
     * instead of being searched for slicer names.
     */
    public boolean fromSlicer = false;
    /**
     * True once the current layer has an extruding move; a Z-changing travel while true ends the
     * layer and clears it.
     */
    public boolean started = false;
    public long startTime;
    /**
     * Bounds start inverted so the first updateBounds call replaces both ends; without any
     * extruding move they keep these values.
     */
    public float minX = Float.MAX_VALUE;
    public float maxX = -Float.MAX_VALUE;
    public float minY = Float.MAX_VALUE;
    public float maxY = -Float.MAX_VALUE;
    public int commandCount = 0;
    public long lineNumber = 0;
    public int parseErrors = 0;

    public void reset(GCodeModel model) {
        this.model = model;
        // All three coordinates are given, so resolvePoint does not read lastMove, which is still
        // the previous run's node or null here.
        Vector3 origin = resolvePoint(0.0f, 0.0f, 0.0f);
        lastMove = new MoveNode(origin, null);
        lastSegment = new ExtrusionMove(origin, 0.0f, lastMove);
        currentExtrusion = 0;
        lastE = 0;
        fromSlicer = false;
        started = false;
        startTime = System.currentTimeMillis();
        minX = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        minY = Float.MAX_VALUE;
        maxY = -Float.MAX_VALUE;
        commandCount = 0;
        lineNumber = 0;
        parseErrors = 0;
    }

    public void parseLine(String line) {
        // Counted before the empty check so logged line numbers match the file, blank lines
        // included.
        lineNumber++;

        // Any exception ends only this line: for example "G1  X5" splits into "G1", "" and "X5",
        // and charAt(0) on the empty token throws, which is logged and skipped.
        try {
            if (TextUtils.isEmpty(line)) {
                return;
            }

            // Only the first character selects the handler, so indented or lowercase lines match
            // no case and are ignored.
            char prefix = line.charAt(0);
            switch (prefix) {
                case ';':
                    parseComment(line);
                    break;

                case 'G':
                    commandCount++;
                    parseGCommand(line);
                    break;

                case 'M':
                    commandCount++;
                    // Other M commands are counted but have no effect on the model.
                    String[] parts = line.split(" ");
                    switch (parts[0]) {
                        case "M82":
                            model.useAbsoluteExtrusion();
                            break;
                        case "M83":
                            model.useRelativeExtrusion();
                            break;
                    }
                    break;

                case 'T':
                    // Tool changes only advance commandCount, which keeps the feature start
                    // indices aligned with the command stream.
                    commandCount++;
                    break;
            }
        } catch (Exception ex) {
            if (parseErrors < PARSING_ERROR_LIMIT) {
                Log.e(TAG, "Failed to parse line " + lineNumber + ": " + line);
                parseErrors++;
                // The notice is logged exactly once, when the count reaches the limit.
                if (parseErrors == PARSING_ERROR_LIMIT) {
                    Log.e(TAG, "Suppressing parsing errors for the remainder of the file");
                }
            }
        }
    }

    public final void parseComment(String line) {
        // Until the slicer is known, look for its name in the comment
        if (!fromSlicer) {
            String[] parts = line.split(" ");
            for (int i = 0; i < parts.length; i++) {
                final String part = parts[i];
                if (part.contains(SLICER_SIMPLIFY)) {
                    // For this slicer the version is taken two tokens after the name rather than
                    // one; a missing token gives an empty string.
                    setSlicerInfo(SLICER_SIMPLIFY, part, (parts.length > i + 2) ? parts[i + 2] : "");
                } else if (part.contains(SLICER_CURA)) {
                    setSlicerInfo(SLICER_CURA, part, (parts.length > i + 1) ? parts[i + 1] : "");
                } else if (part.contains(SLICER_SLIC3R)) {
                    setSlicerInfo(SLICER_SLIC3R, part, (parts.length > i + 1) ? parts[i + 1] : "");
                } else if (part.contains(SLICER_PRUSA_SLICER)) {
                    setSlicerInfo(SLICER_PRUSA_SLICER, part, (parts.length > i + 1) ? parts[i + 1] : "");
                }

                // Stops at the first matching token so later tokens on the same line cannot
                // overwrite the detected slicer.
                if (fromSlicer) {
                    return;
                }
            }
        } else {
            // Feature comments are not mapped for Slic3r
            if (this.model.slicer.equals(SLICER_SLIC3R)) {
                return;
            }

            // parseFeatureType returns null unless the model's slicer equals the one passed, so at
            // most one of these two calls can match.
            String featureType = parseFeatureType(line, SLICER_CURA, "TYPE", 1);
            if (featureType == null) {
                featureType = parseFeatureType(line, SLICER_SIMPLIFY, "feature", 2);
            }

            if (featureType != null) {
                final GCodeModel model = this.model;

                List<GCodeLayer> layers = model.layers;
                // Features go into the last layer, so the model must already hold a layer; an
                // empty list throws here and parseLine catches it.
                GCodeLayer layer = layers.get(layers.size() - 1);

                // A feature that received no instructions is dropped, so back-to-back markers
                // leave only the newer one.
                if (!layer.features.isEmpty()) {
                    Feature lastFeature = layer.features.get(layer.features.size() - 1);
                    if (lastFeature.instructions.isEmpty()) {
                        layer.features.remove(layer.features.size() - 1);
                    }
                }

                // The feature records commandCount as the index of the command it starts at.
                layer.features.add(new Feature(featureType, commandCount));
            }
        }
    }

    public final String parseFeatureType(String line, String slicer, String token, int tokenIndex) {
        if (this.model.slicer.equals(slicer)) {
            // Example: ";TYPE:WALL-OUTER" with token "TYPE" at index 1 reads characters 1 to 4 as
            // "TYPE" and the name from index 6, giving "OUTER_PERIMETER"; the separator character
            // at index 5 is skipped whatever it is. A line shorter than the token throws, which
            // parseLine catches.
            String lineToken = line.substring(tokenIndex, tokenIndex + token.length());
            if (lineToken.equals(token)) {
                String featureName = line.substring(tokenIndex + token.length() + 1);
                // Names not listed here fall through to null, so no feature is started for them.
                switch (featureName) {
                    case "WALL-OUTER":
                    case "outer perimeter":
                        return "OUTER_PERIMETER";
                    case "WALL-INNER":
                    case "inner perimeter":
                        return "INNER_PERIMETER";
                    case "SKIN":
                    case "solid layer":
                        return "SOLID_INFILL";
                    case "infill":
                    case "gap fill":
                    case "FILL":
                        return "INFILL";
                    case "SKIRT":
                    case "skirt":
                        return "SKIRT";
                    case "SUPPORT":
                    case "support":
                    case "dense support":
                        return "SUPPORT";
                    case "bridge":
                        return "BRIDGE";
                }
            }
        }
        return null;
    }

    public final void parseGCommand(String line) {
        String[] parts = line.split(" ");
        switch (parts[0]) {
            case "G0":
                // Fast paths only for exactly "G0 F X Y" and "G0 X Y"; they record a travel
                // without the layer-ending check. Any other G0 goes through parseMove like G1, so
                // a G0 with E extrudes.
                if (parts.length == 4 && parts[1].charAt(0) == 'F' && parts[2].charAt(0) == 'X' && parts[3].charAt(0) == 'Y') {
                    travelTo(FloatParser.parseFloatFrom(parts[2], 1), FloatParser.parseFloatFrom(parts[3], 1), null, FloatParser.parseFloatFrom(parts[1], 1));
                } else if (parts.length == 3 && parts[1].charAt(0) == 'X' && parts[2].charAt(0) == 'Y') {
                    travelTo(FloatParser.parseFloatFrom(parts[1], 1), FloatParser.parseFloatFrom(parts[2], 1), null, null);
                } else {
                    parseMove(parts);
                }
                break;

            case "G1":
                parseMove(parts);
                break;

            case "G2":
            case "G3":
                Float xEnd = null;
                Float yEnd = null;
                Float zEnd = null;
                Float xCenter = null;
                Float yCenter = null;
                Float eDelta = null;
                Float feedRate = null;

                for (String part : parts) {
                    // Tokens from the first one starting with ';' onward are a trailing comment
                    // and are ignored.
                    if (part.charAt(0) == ';') {
                        break;
                    }

                    switch (part.charAt(0)) {
                        case 'X':
                            xEnd = FloatParser.parseFloatFrom(part, 1);
                            break;
                        case 'Y':
                            yEnd = FloatParser.parseFloatFrom(part, 1);
                            break;
                        case 'Z':
                            zEnd = FloatParser.parseFloatFrom(part, 1);
                            break;
                        case 'I':
                            xCenter = FloatParser.parseFloatFrom(part, 1);
                            break;
                        case 'J':
                            yCenter = FloatParser.parseFloatFrom(part, 1);
                            break;
                        case 'E':
                            // An E token with a comment glued on, such as "E1.5;", has the ';'
                            // removed before parsing.
                            eDelta = (part.charAt(part.length() - 1) == ';')
                                    ? Float.valueOf(Float.parseFloat(part.substring(1, part.length() - 1)))
                                    : FloatParser.parseFloatFrom(part, 1);
                            break;
                        case 'F':
                            feedRate = FloatParser.parseFloatFrom(part, 1);
                            break;
                    }
                }

                if (eDelta != null) {
                    // The raw E value is stored even in absolute mode, without the delta
                    // conversion parseMove applies.
                    lastE = eDelta;
                }
                // Arcs missing any of X, Y, I, J or E add nothing to the model; only lastE may
                // have changed.
                if (xEnd != null && yEnd != null && xCenter != null && yCenter != null && eDelta != null) {
                    boolean isClockwise = parts[0].equals("G2");
                    final ArcMove arc = new ArcMove(
                            resolvePoint(xEnd, yEnd, zEnd),
                            isClockwise,
                            xCenter,
                            yCenter,
                            updateExtrusion(feedRate),
                            lastMove);

                    // An arc that opens a layer sets the layer's Z, but arcs skip the z-hop merge
                    // that moveTo performs.
                    if (!started) {
                        GCodeModel model = this.model;
                        model.currentLayer().z = arc.getZ();
                    }

                    started = true;
                    model.add(arc);
                    lastMove = arc;
                    lastSegment = arc;
                    updateBounds(arc);
                }
                break;

            case "G28":
                boolean moveX = false, moveY = false, moveZ = false;
                for (String part : parts) {
                    if (part.charAt(0) == ';') {
                        break;
                    }

                    switch (part.charAt(0)) {
                        case 'X':
                            moveX = true;
                            break;
                        case 'Y':
                            moveY = true;
                            break;
                        case 'Z':
                            moveZ = true;
                            break;
                    }
                }

                // A bare "G28" homes every axis.
                if (!moveX && !moveY && !moveZ) {
                    moveX = true;
                    moveY = true;
                    moveZ = true;
                }

                // Homed axes go to 0 and the rest keep lastMove's value: "G28 X" after (10, 20,
                // 0.4) travels to (0, 20, 0.4).
                float x = (moveX ? 0.0f : lastMove.getX());
                float y = (moveY ? 0.0f : lastMove.getY());
                float z = (moveZ ? 0.0f : lastMove.getZ());

                // Passing feed 0 stores 0 in currentExtrusion, so later moves without F inherit 0.
                travelTo(x, y, z, 0f);
                break;

            case "G90":
                model.useAbsoluteMove();
                break;

            case "G91":
                model.useRelativeMove();
                break;

            case "G92":
                // The placeholder keeps the last extruded position and zero extrusion, so the
                // z-hop comparison in moveTo still uses the right Z.
                lastSegment = new ExtrusionMove(lastSegment.getPosition(), 0, lastMove);
                // "G92 E0" sets the extruder's position that absolute E values count from.
                for (String part : parts) {
                    if (part.charAt(0) == ';') {
                        break;
                    }
                    // Only E is taken from G92; X, Y and Z offsets are not applied and lastMove
                    // stays unchanged.
                    if (part.charAt(0) == 'E') {
                        lastE = FloatParser.parseFloatFrom(part, 1);
                    }
                }
                break;

        }
    }

    public final void parseMove(String[] parts) {
        // Fast path for "G1 X Y E": the E value is only kept as lastE and the stored feed is kept.
        if (parts.length == 4 && parts[1].charAt(0) == 'X' && parts[2].charAt(0) == 'Y' && parts[3].charAt(0) == 'E') {
            // The raw value is stored even in relative mode, and the move always counts as
            // extrusion whatever the sign of E.
            lastE = FloatParser.parseFloatFrom(parts[3], 1);
            moveTo(FloatParser.parseFloatFrom(parts[1], 1), FloatParser.parseFloatFrom(parts[2], 1), null, null);
            return;
        }

        Float xEnd = null;
        Float yEnd = null;
        Float zEnd = null;
        Float eDelta = null;
        Float feedRate = null;

        for (String part : parts) {
            if (part.charAt(0) == ';') {
                break;
            }

            switch (part.charAt(0)) {
                case 'X':
                    xEnd = FloatParser.parseFloatFrom(part, 1);
                    break;
                case 'Y':
                    yEnd = FloatParser.parseFloatFrom(part, 1);
                    break;
                case 'Z':
                    zEnd = FloatParser.parseFloatFrom(part, 1);
                    break;
                case 'E':
                    eDelta = FloatParser.parseFloatFrom(part, 1);
                    break;
                case 'F':
                    feedRate = FloatParser.parseFloatFrom(part, 1);
                    break;
            }
        }

        // In absolute extrusion mode E is a position, so its change from lastE tells a retraction
        // from an unretraction below.
        if (eDelta != null && !model.relativeExtrusion) {
            float position = eDelta;
            // Example: lastE 10.0 and "G1 E9.2" give eDelta -0.8, which becomes a Retraction
            // below, and lastE becomes 9.2.
            eDelta = position - lastE;
            lastE = position;
        }

        // X or Y
        if (xEnd != null || yEnd != null) {
            // A move with E extrudes; without E it is a travel, and one that also changes Z after
            // extrusion ends the layer.
            if (eDelta != null) {
                moveTo(xEnd, yEnd, zEnd, feedRate);
            } else {
                travelTo(xEnd, yEnd, zEnd, feedRate);
                if (zEnd != null && started) {
                    model.endLayer(commandCount);
                    started = false;
                }
            }
        } else if (zEnd != null) {
            // A Z-only move always travels and ends the layer if it had extruded.
            travelTo(xEnd, yEnd, zEnd, feedRate);
            if (started) {
                model.endLayer(commandCount);
                started = false;
            }
        } else if (eDelta != null) {
            // Negative E is a retraction, anything else an unretraction
            Instruction item = eDelta < 0
                    ? new Retraction(lastMove)
                    : new Unretraction(lastMove);
            // In relative mode eDelta is the E value as written, so its sign alone picks the
            // instruction.
            model.add(item);
        } else if (feedRate != null) {
            // A lone F only updates the feed carried to later moves.
            updateExtrusion(feedRate);
        }
    }

    public final void moveTo(Float x, Float y, Float z, Float feed) {
        final ExtrusionMove move = new ExtrusionMove(resolvePoint(x, y, z), updateExtrusion(feed), lastMove);

        // Z-hop detection: undo the previous layer if it's just a z-hop
        if (!started) {
            float lastZ = lastSegment.getZ();
            float moveZ = move.getZ();

            boolean isZeroZ = (lastZ > moveZ ? (lastZ - moveZ) : (moveZ - lastZ)) < 0.0001f;

            if (isZeroZ) {
                Log.v(TAG, "Z-hop detected on line " + lineNumber);
                final GCodeModel model = this.model;

                // With fewer than two layers nothing is removed; the move just continues the
                // current layer.
                if (model.layers.size() >= 2) {
                    List<GCodeLayer> layers = model.layers;
                    GCodeLayer layer = layers.remove(layers.size() - 1);

                    List<Feature> features = layer.features;
                    // Only the last feature of the removed layer is carried over. A typed feature
                    // moves whole into the previous layer; an untyped one has its instructions
                    // re-added through model.add.
                    Feature feature = features.remove(features.size() - 1);

                    if (!TextUtils.isEmpty(feature.type)) {
                        List<GCodeLayer> newLayers = layers;
                        GCodeLayer newLayer = newLayers.get(newLayers.size() - 1);
                        newLayer.add(feature);
                    } else {
                        for (Instruction instruction : feature.instructions) {
                            model.add(instruction);
                        }
                    }

                }

                started = true;
            }
        }

        // The first extrusion of a new layer sets that layer's Z.
        if (!started) {
            GCodeModel model = this.model;
            model.currentLayer().z = move.getZ();
        }

        started = true;
        model.add(move);
        lastMove = move;
        lastSegment = move;
        // Only extruding moves widen the bounds; travels never do.
        updateBounds(move);
    }

    public final void travelTo(Float x, Float y, Float z, Float feed) {
        Vector3 position = resolvePoint(x, y, z);
        // A travel's F is stored too, so following moves inherit it.
        updateExtrusion(feed);

        // A travel advances lastMove but not lastSegment, so z-hop checks still compare against
        // the last extrusion.
        MoveNode travelMove = new MoveNode(position, lastMove);
        model.add(travelMove);
        lastMove = travelMove;
    }

    /**
     * Builds the destination point; a null coordinate keeps the value of the last move.
     *
     * @param x The destination X coordinate, or null to keep the current one.
     * @param y The destination Y coordinate, or null to keep the current one.
     * @param z The destination Z coordinate, or null to keep the current one.
     * @return A Vector3 representing the destination position
     */
    public final Vector3 resolvePoint(Float x, Float y, Float z) {
        float xCoord = (x == null ? lastMove.getX() : x);
        float yCoord = (y == null ? lastMove.getY() : y);
        float zCoord = (z == null ? lastMove.getZ() : z);

        return new Position(xCoord, yCoord, zCoord);
    }

    public final float updateExtrusion(Float eDelta) {
        if (eDelta != null) {
            // A null argument keeps the previous value: after "G1 F1800" a later move without F
            // gets 1800.
            currentExtrusion = eDelta;
        }
        return currentExtrusion;
    }

    public final void updateBounds(ExtrusionMove segment) {
        // Both the segment's own coordinates and its getPosition() coordinates are checked against
        // each bound.
        if (segment.getX() < minX) {
            minX = segment.getX();
        }
        if (segment.getX() > maxX) {
            maxX = segment.getX();
        }
        if (segment.getPosition().getX() < minX) {
            minX = segment.getPosition().getX();
        }
        if (segment.getPosition().getX() > maxX) {
            maxX = segment.getPosition().getX();
        }

        if (segment.getY() < minY) {
            minY = segment.getY();
        }
        if (segment.getY() > maxY) {
            maxY = segment.getY();
        }
        if (segment.getPosition().getY() < minY) {
            minY = segment.getPosition().getY();
        }
        if (segment.getPosition().getY() > maxY) {
            maxY = segment.getPosition().getY();
        }
    }

    public final void setSlicerInfo(String slicer, String version, String name) {
        // Once set, further comments are not searched for slicer names until reset is called.
        this.fromSlicer = true;
        this.model.slicer = slicer;
        // The matched token is stored as slicerToken and the token after it as slicerVersion.
        this.model.slicerToken = version;
        this.model.slicerVersion = name;

        Log.d(TAG, String.format("File sliced with %s version %s", version, name));
    }
}
