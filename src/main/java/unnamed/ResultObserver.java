/*
 * Reacts to lifecycle moves for one registry key, and turns a raw activity result into the
 * callback's text through the contract.
 */
package unnamed;

import android.app.Instrumentation;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;

/**
 * Attaches a key's callback while the lifecycle is started, hands it any result kept while it was
 * not, and unregisters the key when the lifecycle is destroyed.
 */
public final class ResultObserver {
    private final ResultRegistry registry;
    private final String key;
    private final ActivityCallback callback;
    private final ResultContract contract;

    public ResultObserver(ResultRegistry registry, String key, ActivityCallback callback, ResultContract contract) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    void onStateChanged(Lifecycle.State state) {
        if (state == Lifecycle.State.DESTROYED) {
            registry.unregister(key);
        } else if (state.compareTo(Lifecycle.State.STARTED) >= 0) {
            registry.attached.put(key, this);
            // Removing the kept result means it is delivered once, on the first start after it
            // arrived.
            Instrumentation.ActivityResult kept = registry.pendingResults.remove(key);
            if (kept != null) {
                deliver(kept.getResultCode(), kept.getResultData());
            }
        } else {
            registry.attached.remove(key);
        }
    }

    void deliver(int resultCode, Intent data) {
        // Text for RESULT_OK, and null otherwise, reaches ActivityCallback.onResult.
        callback.onResult(contract.parseResult(resultCode, data));
    }
}
