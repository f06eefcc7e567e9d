package unnamed;

/**
 * The activity's lifecycle states, in order.
 */
public enum LifecycleStage {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED
}
