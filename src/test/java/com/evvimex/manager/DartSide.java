/*
 * Plays the Flutter side for tests. launch starts MainActivity from the launcher intent and drives
 * it through setup. call sends a method with a name-value argument map over the update channel's
 * messenger and returns the ChannelResult, whose reply or notImplemented flag the tests read.
 * installerReports fires the app's own PendingIntent as the package installer would.
 */
package com.evvimex.manager;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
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
            // A renamed or missing field fails the test at once instead of leaving the cache
            // filled.
            throw new AssertionError(e);
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evvimex.manager");
        // setup() runs create, start, postCreate, resume and visible, so the activity is resumed
        // when the tests begin.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** Calls the method with arguments given as name, value, name, value... */
    static ChannelResult call(MainActivity activity, String method, Object... namesAndValues) {
        Map<String, Object> arguments = new LinkedHashMap<>();
        // Arguments must come in pairs with String names, and an odd count throws; ("path", p,
        // "version_code", 2L) gives {path=p, version_code=2} in that order.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            arguments.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return activity.flutterFragment.delegate.engine.executor.messenger
                .invokeMethod("com.evvimex.manager/update", method, arguments);
    }

    /** Plays the installer: sends the newest session's status through the app's PendingIntent. */
    static void installerReports(MainActivity activity, int status, String message) throws Exception {
        List<PackageInstaller.SessionInfo> sessions = activity.getPackageManager()
                .getPackageInstaller().getAllSessions();
        Intent receiver = new Intent(activity, UpdateResultReceiver.class).setPackage(activity.getPackageName());
        // Takes the newest session. FLAG_NO_CREATE only finds a PendingIntent made with that
        // session id as request code and this receiver intent, and returns null otherwise.
        // FLAG_MUTABLE lets send fill in the status extras.
        PendingIntent.getBroadcast(activity, sessions.get(sessions.size() - 1).getSessionId(), receiver,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE).send(activity, 0, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, status)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, message));
    }
}
