package unnamed;

/**
 * Stand-in for the Flutter engine: it holds the messenger that the Dart side calls the app's
 * channels through. No Dart code runs.
 */
public final class EngineHandle {
    public final Executor executor = new Executor();
    public boolean pluginsRegistered;

    /** Stand-in for the engine's Dart executor. */
    public static final class Executor {
        public final ChannelMessenger messenger = new ChannelMessenger();
    }
}
