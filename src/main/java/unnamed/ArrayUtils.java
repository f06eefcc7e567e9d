package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins arrays into strings.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** Each byte through the formatter, with the separator between them. */
    public static String joinToString(byte[] bytes, CharSequence separator, ByteFormatter formatter, int defaults) {
        List<Object> items = new ArrayList<>();
        for (byte value : bytes) {
            items.add(formatter.format(value));
        }
        return CollectionUtils.joinToString(items, separator, null, null, null, defaults);
    }
}
