/*
 * Pairs a registry key's lifecycle with the observers that key put on it, so unregistering can
 * remove just those observers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The lifecycle that a registered key follows and the observers it added to it.
 */
public final class LifecycleContainer {
    public final ActivityLifecycle lifecycle;
    public final List<ResultObserver> observers = new ArrayList<>();

    public LifecycleContainer(ActivityLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }
}
