package com.evvimex.manager;

import android.content.Intent;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ChannelResult;

/** Plays the Flutter side: starts the app as the launcher does and calls the update channel. */
final class DartSide {
    private DartSide() {
    }

    /** Also forgets FileProvider's cached paths, which hold an earlier test's files dir. */
    static ActivityController<MainActivity> launch() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
