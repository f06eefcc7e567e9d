package unnamed;

/**
 * Registers the app's plugins with the engine.
 */
public final class InteropUtils {
    private InteropUtils() {
    }

    /** Registers the app's plugins with the engine: this project holds no Android plugin of its own. */
    public static void registerPlugins(EngineHandle engine) {
        engine.pluginsRegistered = true;
    }
}
