package com.evvimex.manager;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ChannelResult;

/** Plays the Flutter side: starts the app as the launcher does and calls the update channel. */
final class DartSide {
    private DartSide() {
    }

    static ActivityController<MainActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evvimex.manager");
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** Calls the method with arguments given as name, value, name, value... */
    static ChannelResult call(MainActivity activity, String method, Object... namesAndValues) {
        Map<String, Object> arguments = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            arguments.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return activity.flutterFragment.delegate.engine.executor.messenger
                .invokeMethod("com.evvimex.manager/update", method, arguments);
    }
}
