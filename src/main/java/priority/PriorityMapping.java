package priority;

import transport.Priority;

import android.util.SparseArray;

import java.util.EnumMap;

/**
 * This class provides conversion utilities between Priority enum values and their corresponding
 * integer values. It maintains bidirectional mappings between the two representations.
 *
 * The class uses two data structures:
 * - EnumMap for efficient Priority-to-value lookups
 * - SparseArray for efficient value-to-Priority lookups
 */
public final class PriorityMapping {
	/**
	 * EnumMap iterates in the enum's declaration order, not by numeric value. SparseArray.append
	 * still keeps the keys sorted, because it falls back to a normal insert when a key is out of
	 * order.
	 */
	private static SparseArray<Priority> priorityByValue = new SparseArray<>();
	private static EnumMap<Priority, Integer> valueByPriority = new EnumMap<>(Priority.class);

    // Populate the mapping structures when the class is loaded
    static {
        // Values must be distinct. A repeated value would leave only the last priority reachable
        // through toPriority.
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);

        // Populate the reverse mapping for efficient value-to-priority lookups
        for (Priority priority : valueByPriority.keySet()) {
            priorityByValue.append(valueByPriority.get(priority), priority);
        }
    }

    /**
     * Converts a Priority enum value to its corresponding integer value.
     *
     * @param priority The Priority enum value to convert.
     * @return The integer value corresponding to the Priority.
     * @throws IllegalStateException if no corresponding integer value is found
     */
    public static int toValue(Priority priority) {
        // A Priority left out of the static block gives null here. So does a null argument, since
        // EnumMap.get returns null for it.
        Integer value = valueByPriority.get(priority);
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

    /**
     * Converts an integer value to its corresponding Priority enum value.
     *
     * @param value The integer value to convert.
     * @return The Priority enum value corresponding to the given integer.
     * @throws IllegalArgumentException if the value does not correspond to any known Priority
     */
    public static Priority toPriority(int value) {
        // Any int other than 0, 1 or 2 is rejected; nothing falls back to DEFAULT.
        Priority priority = priorityByValue.get(value);
        if (priority == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priority;
    }
}
