/*
 * Forwards the activity's channel method calls to MainActivity's static handler, and sends a
 * scan's text back to the call waiting in the activity's pendingResult.
 */
package unnamed;

import com.evvimex.manager.MainActivity;

/**
 * Serves MainActivity's update channel and receives the scanner's result for it.
 */
public final class ActivityCallback implements PlatformChannel.Handler {
    private final MainActivity activity;

    public ActivityCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMethodCall(ChannelCall call, ChannelResult result) throws Exception {
        MainActivity.handleMethodCall(activity, call, result);
    }

    /** Replies the scanned text, or null, to the pending scan call and clears it. */
    public void onResult(Object text) {
        // The slot is cleared before replying, so no call gets two replies, and a pending call set
        // from inside success is not wiped.
        ChannelResult pending = activity.pendingResult;
        activity.pendingResult = null;
        // With no call waiting, the text is dropped.
        if (pending != null) {
            pending.success(text);
        }
    }
}
