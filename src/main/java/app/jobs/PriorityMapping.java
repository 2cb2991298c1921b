/*
 * Two-way lookup between Priority values and the integers 0, 1 and 2 (DEFAULT, VERY_LOW, HIGHEST),
 * so a priority can be stored as an int and read back. The reverse SparseArray is filled from the
 * forward map once, in the static initializer.
 */
package app.jobs;

import android.util.SparseArray;

import java.util.HashMap;

import com.google.android.datatransport.Priority;

public final class PriorityMapping {

    public static HashMap<Priority, Integer> valueByPriority;
    public static SparseArray<Priority> priorityByValue = new SparseArray<>();

    static {
        valueByPriority = new HashMap<>();
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);

        for(Priority priority: valueByPriority.keySet()) {
            priorityByValue.append(valueByPriority.get(priority), priority);
        }
    }

    public static int toValue(Priority priority) {
        Integer value = valueByPriority.get(priority);

        if (value == null) {
            // Any Priority absent from the three mapped entries ends here.
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }

        return value;
    }

    public static Priority toPriority(int value) {
        Priority priority = priorityByValue.get(value);

        if (priority == null) {
            // Any int other than 0, 1 or 2, for example 3, has no entry and is rejected.
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }

        return priority;
    }
}
