/*
 * Robolectric tests for the install call and the installer's result receiver. start copies the
 * bundled update.apk into three places, one inside the updates folder and two outside it. install
 * sends path, version_code and cert_sha256 over the channel, and status reads the last installer
 * state that was reported. Install replies are short status strings, and installer outcomes come
 * back as maps with a status and a message.
 */
package com.evvimex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    /** SHA-256 of the certificate that signed update.apk (version code 2), as apksigner prints it. */
    private static final String DIGEST = "1a24f0b55dc5fc2722174ee733e406869c2557a65bbdd34e30dbfa0006583193";
    private MainActivity activity;
    private PackageManager packageManager;

    @Before
    public void start() throws Exception {
        activity = DartSide.launch().get();
        packageManager = activity.getPackageManager();
        // The copies beside updates and in updates2 are the same file placed outside the updates
        // folder, so only their location can get them refused.
        for (String path : new String[]{"updates/update.apk", "update.apk", "updates2/update.apk"}) {
            File target = new File(activity.getFilesDir(), path);
            target.getParentFile().mkdirs();
            // The resource is opened afresh for each copy because a stream can be read only once.
            try (InputStream apk = getClass().getResourceAsStream("/update.apk")) {
                Files.write(target.toPath(), apk.readAllBytes());
            }
        }
    }

    private Object install(String path, long versionCode, String digest) {
        return DartSide.call(activity, "install", "path", new File(activity.getFilesDir(), path).getPath(),
                "version_code", versionCode, "cert_sha256", digest).reply;
    }

    private Object status() {
        return DartSide.call(activity, "install_status").reply;
    }

    private void broadcastStatus(Intent status) {
        activity.sendBroadcast(status.setClass(activity, UpdateResultReceiver.class));
        // Broadcasts are delivered on the main looper; idling it runs the receiver before the next
        // assert.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void goodApkStartsSessionAndInstallerStatusIsReported() throws Exception {
        shadowOf(packageManager).setCanRequestPackageInstalls(true);
        // The digest is still accepted when upper-cased, so the comparison ignores hex case.
        assertEquals("started", install("updates/update.apk", 2, DIGEST.toUpperCase()));
        List<PackageInstaller.SessionInfo> sessions = packageManager.getPackageInstaller().getAllSessions();
        assertEquals(1, sessions.size());
        // With install permission granted, no settings screen is opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        DartSide.installerReports(activity, PackageInstaller.STATUS_SUCCESS, "done");
        ShadowLooper.idleMainLooper();
        assertEquals(Map.of("status", "installed", "message", "done"), status());
    }

    @Test
    public void refusalsComeInCheckOrder() {
        // A ".." path that escapes updates is refused as missing, and so is updates2, whose name
        // merely starts with "updates".
        assertEquals("missing", install("updates/../update.apk", 2, DIGEST));
        assertEquals("missing", install("updates2/update.apk", 2, DIGEST));
        assertEquals("missing", install("updates/absent.apk", 2, DIGEST));
        // The file exists, but version code 3 does not match the APK's code 2.
        assertEquals("not_ours", install("updates/update.apk", 3, DIGEST));
        // One changed character, or a digest two characters short, fails the certificate match.
        assertEquals("not_ours", install("updates/update.apk", 2, DIGEST.replace('1', '2')));
        assertEquals("not_ours", install("updates/update.apk", 2, DIGEST.substring(2)));
        assertEquals("needs_permission", install("updates/update.apk", 2, DIGEST));
        Intent grant = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", grant.getAction());
        assertEquals("package:com.evvimex.manager", grant.getDataString());
        shadowOf(packageManager).getInternalMutablePackageInfo("com.evvimex.manager").setLongVersionCode(2);
        // Permission is still denied here, yet the reply is not_newer: the installed version, now
        // 2 and equal to the APK's, is checked before the permission.
        assertEquals("not_newer", install("updates/update.apk", 2, DIGEST));
    }

    @Test
    public void receiverAsksForConfirmationOrMapsTheStatus() {
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        broadcastStatus(new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm));
        // The receiver starts the confirmation from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(confirm.getAction(), started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(Map.of("status", "asking"), status());
        broadcastStatus(new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_CONFLICT)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "clash"));
        assertEquals(Map.of("status", "conflict", "message", "clash"), status());
        // An intent with no status extra maps to failed, and a missing message is reported as "".
        broadcastStatus(new Intent());
        assertEquals(Map.of("status", "failed", "message", ""), status());
    }
}
