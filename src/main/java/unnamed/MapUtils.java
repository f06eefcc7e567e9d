package unnamed;

/**
 * Map sizing.
 */
public final class MapUtils {
    private MapUtils() {
    }

    /** A hash map capacity that holds the expected number of entries without growing. */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) (expectedSize / 0.75F + 1.0F);
        }
        return Integer.MAX_VALUE;
    }
}
