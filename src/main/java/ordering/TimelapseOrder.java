package ordering;

import java.util.Comparator;

import timelapse.TimelapseItem;

/**
 * Orders the timelapse list by size, largest first.
 */
public enum TimelapseOrder implements Comparator<TimelapseItem> {
    INSTANCE;

    @Override
    public int compare(TimelapseItem left, TimelapseItem right) {
        return Long.compare(right.getSize(), left.getSize());
    }
}
