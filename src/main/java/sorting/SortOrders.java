package sorting;

import java.util.Comparator;

import timelapse.TimelapseItem;

/**
 * Orders of the timelapse list, as the sort dialog offers them (R.array.sort_modes): PRIMARY by
 * name, ignoring case; SECONDARY by date, newest first. By size is TimelapseOrder.
 */
public final class SortOrders {
    public static final Comparator<TimelapseItem> PRIMARY = (left, right) -> left.getName().compareToIgnoreCase(right.getName());

    public static final Comparator<TimelapseItem> SECONDARY = (left, right) -> right.getDate().compareTo(left.getDate());

    private SortOrders() {
    }
}
