package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter engine's messenger. The caller plays the Dart side: it invokes a
 * method on a named channel and reads the reply from the returned result, at once or, for a
 * reply that comes later, when it arrives.
 */
public final class ChannelMessenger {
    final Map<String, PlatformChannel.Handler> handlers = new HashMap<>();

    /**
     * Calls the channel's handler. A channel without a handler answers notImplemented, and an
     * exception from the handler comes back as an error reply.
     */
    public ChannelResult invokeMethod(String channel, String method, Map<String, Object> arguments) {
        ChannelResult result = new ChannelResult();
        PlatformChannel.Handler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return result;
        }
        try {
            handler.onMethodCall(new ChannelCall(method, arguments), result);
        } catch (Exception e) {
            // The embedding replies with the code "error" and a stack trace; this stub uses the
            // exception's class name as the code.
            result.error(e.getClass().getSimpleName(), e.getMessage());
        }
        return result;
    }
}
