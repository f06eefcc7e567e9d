package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity's current lifecycle state, told to its observers on every move.
 */
public final class ActivityLifecycle {
    public LifecycleStage currentState = LifecycleStage.INITIALIZED;
    final List<ResultObserver> observers = new ArrayList<>();

    public void addObserver(ResultObserver observer) {
        observers.add(observer);
    }

    void moveTo(LifecycleStage state) {
        currentState = state;
        for (ResultObserver observer : new ArrayList<>(observers)) {
            observer.onStateChanged(state);
        }
    }
}
