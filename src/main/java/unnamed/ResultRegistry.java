/*
 * Maps keys to request codes. registerKey numbers a key, ResultLauncher starts the activity with
 * that number, and dispatchResult maps an incoming code back to its key. ResultObserver attaches
 * or detaches per key as its lifecycle moves, and a result arriving while detached waits in
 * pendingResults. The four maps share the key and must stay in step, which unregister does in one
 * pass.
 */
package unnamed;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gives each registered key a request code and routes the activity's results by that code to
 * the key's observer. A result for a key whose observer is not attached is kept until it is.
 */
public final class ResultRegistry {
    /**
     * Insertion-ordered by key; unregister looks up the key's container here to drop its
     * observers.
     */
    public final LinkedHashMap<String, LifecycleContainer> lifecycleContainers = new LinkedHashMap<>();
    final Activity activity;
    final Map<String, Integer> keyToCode = new HashMap<>();
    final Map<Integer, String> codeToKey = new HashMap<>();
    final Map<String, ResultObserver> attached = new HashMap<>();
    final Map<String, Instrumentation.ActivityResult> pendingResults = new HashMap<>();
    /**
     * Codes start at 1 and rise by one for each new key: the first key gets 1 and the second gets
     * 2.
     */
    private int nextCode = 1;

    public ResultRegistry(Activity activity) {
        this.activity = activity;
    }

    /** Gives the key a request code unless it has one. */
    public void registerKey(String key) {
        if (!keyToCode.containsKey(key)) {
            keyToCode.put(key, nextCode);
            codeToKey.put(nextCode++, key);
        }
    }

    void dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = codeToKey.get(requestCode);
        // A request code that no registered key owns is ignored.
        if (key == null) {
            return;
        }
        ResultObserver observer = attached.get(key);
        if (observer != null) {
            observer.deliver(resultCode, data);
        } else {
            // Only the newest result per key is kept: a second result overwrites the first.
            pendingResults.put(key, new Instrumentation.ActivityResult(resultCode, data));
        }
    }

    /** Forgets the key, its request code, any kept result and its observers. */
    void unregister(String key) {
        Integer code = keyToCode.remove(key);
        codeToKey.remove(code);
        attached.remove(key);
        pendingResults.remove(key);
        LifecycleContainer container = lifecycleContainers.remove(key);
        if (container != null) {
            container.lifecycle.observers.removeAll(container.observers);
        }
    }
}
