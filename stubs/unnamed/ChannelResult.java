package unnamed;

/**
 * Stand-in for the Flutter engine's reply to one Dart call. It keeps the reply for the caller
 * that plays the Dart side.
 */
public final class ChannelResult {
    public boolean replied;
    public Object reply;
    public String error;
    public boolean notImplemented;

    public void success(Object value) {
        replied = true;
        reply = value;
    }

    /**
     * Unlike the embedding, there is no details argument, and a second reply does not throw.
     */
    public void error(String code, String message) {
        replied = true;
        error = code + ": " + message;
    }

    public void notImplemented() {
        replied = true;
        notImplemented = true;
    }

    @Override
    public String toString() {
        if (!replied) {
            return "(no reply yet)";
        }
        if (error != null) {
            return "error " + error;
        }
        return notImplemented ? "notImplemented" : String.valueOf(reply);
    }
}
