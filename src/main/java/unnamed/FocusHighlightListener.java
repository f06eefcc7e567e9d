/*
 * A global-layout listener that reruns MainActivity.disableFocusHighlight on the decor view after
 * every layout pass, so views added later lose the highlight too.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.evvimex.manager.MainActivity;

/**
 * Turns off the default focus highlight of the whole window on every global layout.
 */
public final class FocusHighlightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final MainActivity activity;

    public FocusHighlightListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        MainActivity.disableFocusHighlight(activity.getWindow().getDecorView());
    }
}
