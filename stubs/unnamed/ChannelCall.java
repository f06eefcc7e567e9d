package unnamed;

import java.util.Map;

/**
 * Stand-in for the Flutter engine's method call: a method name and its map of arguments.
 */
public final class ChannelCall {
    public final String method;
    private final Map<String, Object> arguments;

    public ChannelCall(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument, or null when it or the whole map is absent. */
    public Object argument(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}
