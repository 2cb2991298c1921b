package app.slicer;

import java.util.ArrayList;
import java.util.List;

/**
 * A slicer of the server with its slicing profiles; the slicer spinner shows its display name.
 */
public class SlicerGroup {
    public final String key;
    public final String displayName;
    public final List<SlicerProfile> profiles = new ArrayList<>();

    public SlicerGroup(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
