package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Makes lists.
 */
public final class ListUtils {
    private ListUtils() {
    }

    /** A fixed-size list view of the array. */
    public static List<Object> listOf(Object[] items) {
        return Arrays.asList(items);
    }
}
