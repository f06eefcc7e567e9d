package unnamed;

import android.app.Fragment;

/**
 * Stand-in for the Flutter embedding's fragment, which shows the Dart UI. Here it only carries
 * its delegate: the engine, and whether that engine came from the host.
 */
public class EngineFragment extends Fragment {
    public final Delegate delegate = new Delegate();

    /** Stand-in for the fragment's delegate. */
    public static final class Delegate {
        public EngineHandle engine;
        public boolean engineFromHost;
    }
}
