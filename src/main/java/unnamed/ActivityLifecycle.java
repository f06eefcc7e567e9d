/*
 * Holds one lifecycle state and pushes each change to the registered ResultObservers in the order
 * they were added.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity's current lifecycle state, told to its observers on every move.
 */
public final class ActivityLifecycle {
    public Lifecycle.State currentState = Lifecycle.State.INITIALIZED;
    final List<ResultObserver> observers = new ArrayList<>();

    public void addObserver(ResultObserver observer) {
        observers.add(observer);
    }

    void moveTo(Lifecycle.State state) {
        currentState = state;
        // Iterates over a copy because a DESTROYED move makes the registry remove observers from
        // this list during the loop.
        for (ResultObserver observer : new ArrayList<>(observers)) {
            observer.onStateChanged(state);
        }
    }
}
