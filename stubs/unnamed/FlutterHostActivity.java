package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Flutter embedding's host activity. It creates the engine and its fragment,
 * lets the subclass configure the engine, drives the activity-result lifecycle from the
 * activity's own callbacks and hands activity results to the result registry. No Dart UI runs.
 */
public abstract class FlutterHostActivity extends Activity {
    public EngineFragment flutterFragment;
    public final Controller fragmentController = new Controller(new FragmentHost(getFragmentManager()));
    public final ResultRegistry resultRegistry = new ResultRegistry(this);
    public final AtomicInteger nextRequestCode = new AtomicInteger();
    public final ActivityLifecycle lifecycleRegistry = new ActivityLifecycle();

    /** Holds the fragment host, as the embedding's fragment controller does. */
    public static final class Controller {
        public final Object host;

        Controller(Object host) {
            this.host = host;
        }
    }

    /**
     * Abstract here, whereas the embedding's fragment activity gives a default that registers the
     * generated plugins; this stub never sets pluginsRegistered.
     */
    public abstract void configureFlutterEngine(EngineHandle flutterEngine);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleRegistry.moveTo(Lifecycle.State.CREATED);
        EngineFragment fragment = new EngineFragment();
        fragment.delegate.engine = new EngineHandle();
        getFragmentManager().beginTransaction().add(fragment, "flutter_fragment").commitNow();
        configureFlutterEngine(fragment.delegate.engine);
        flutterFragment = fragment;
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleRegistry.moveTo(Lifecycle.State.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleRegistry.moveTo(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onPause() {
        lifecycleRegistry.moveTo(Lifecycle.State.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleRegistry.moveTo(Lifecycle.State.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleRegistry.moveTo(Lifecycle.State.DESTROYED);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultRegistry.dispatchResult(requestCode, resultCode, data);
    }
}
