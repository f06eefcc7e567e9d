package unnamed;

/**
 * Stand-in for the Flutter engine's method channel: it attaches a handler to a channel name on
 * the engine's messenger.
 */
public final class PlatformChannel {
    /** Answers the calls that the Dart side makes on a channel. */
    public interface Handler {
        void onMethodCall(ChannelCall call, ChannelResult result) throws Exception;
    }

    private final ChannelMessenger messenger;
    private final String name;

    public PlatformChannel(ChannelMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setHandler(Handler handler) {
        messenger.handlers.put(name, handler);
    }
}
