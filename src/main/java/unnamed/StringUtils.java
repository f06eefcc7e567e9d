package unnamed;

/**
 * String tests.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** True when empty or only white space. */
    public static boolean isBlank(CharSequence text) {
        return text.chars().allMatch(Character::isWhitespace);
    }
}
