package app.slicer;

/**
 * A slicing profile of a slicer; the profile spinner shows its display name.
 */
public class SlicerProfile {
    public final String key;
    public final String displayName;
    public final boolean isDefault;

    public SlicerProfile(String key, String displayName, boolean isDefault) {
        this.key = key;
        this.displayName = displayName;
        this.isDefault = isDefault;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
