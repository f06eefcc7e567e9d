package unnamed;

import java.util.function.Function;

/**
 * Joins collections into strings.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * The items, each through the transform, with the separator between them and the prefix and
     * postfix around. A null prefix or postfix is empty and a null transform is String.valueOf.
     */
    public static String joinToString(
            Iterable<?> items,
            CharSequence separator,
            CharSequence prefix,
            CharSequence postfix,
            Function<Object, ? extends CharSequence> transform,
            int defaults
    ) {
        StringBuilder builder = new StringBuilder(prefix == null ? "" : prefix);
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                builder.append(separator);
            }
            first = false;
            builder.append(transform == null ? String.valueOf(item) : transform.apply(item));
        }
        return builder.append(postfix == null ? "" : postfix).toString();
    }
}
