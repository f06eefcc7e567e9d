/*
 * Plugin registration only sets the engine's pluginsRegistered flag; the class has only static
 * members.
 */
package unnamed;

/**
 * Registers the app's plugins with the engine: this project holds no Android plugin of its own.
 */
public final class PluginRegistrant {
    private PluginRegistrant() {
    }

    public static void registerPlugins(EngineHandle engine) {
        engine.pluginsRegistered = true;
    }
}
