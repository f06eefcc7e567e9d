/*
 * Robolectric tests for MainActivity's update-channel methods other than scan, install and share.
 * Each test launches the activity fresh, calls one method through DartSide, and checks both the
 * reply and the system state the call should change: window flags, started intents or created
 * folders. RecordingActivityClient shadows the hidden ActivityClient to capture the
 * recents-screenshot setting.
 */
package com.evvimex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import unnamed.ChannelResult;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        // The recorded value is static, so it is cleared before each launch to keep one test's
        // value from reaching the next.
        RecordingActivityClient.recentsScreenshot = null;
        activity = DartSide.launch().get();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean anyFocusHighlight(View view) {
        // Walks the whole view tree depth first and returns true if any view still has the default
        // highlight.
        boolean found = view.getDefaultFocusHighlightEnabled();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found |= anyFocusHighlight(((ViewGroup) view).getChildAt(i));
            }
        }
        return found;
    }

    /** Records what the activity tells the system about its recents screenshot. */
    @Implements(className = "android.app.ActivityClient", isInAndroidSdk = false)
    public static final class RecordingActivityClient {
        /**
         * Boxed, so that null means the activity never made the call.
         */
        static Boolean recentsScreenshot;

        @Implementation
        protected void setRecentsScreenshotEnabled(IBinder token, boolean enabled) {
            recentsScreenshot = enabled;
        }
    }

    @Test
    public void startsEngineAttachesChannelAndDropsFocusHighlight() {
        // false rather than null shows that the activity turned recents screenshots off during
        // launch.
        assertEquals(false, RecordingActivityClient.recentsScreenshot);
        assertTrue(activity.flutterFragment.delegate.engine.pluginsRegistered);
        assertEquals(35, DartSide.call(activity, "sdk").reply);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A view added after launch, followed by a layout pass run by idling the looper, checks
        // that new views are cleared too.
        content.addView(new View(activity));
        content.requestLayout();
        ShadowLooper.idleMainLooper();
        assertFalse(anyFocusHighlight(activity.getWindow().getDecorView()));
    }

    @Test
    public void makerAndModelDropNullAndBlankParts() {
        ShadowBuild.setManufacturer(null);
        // A null manufacturer gives an empty string rather than "null".
        assertEquals("", DartSide.call(activity, "maker").reply);
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setModel("M1");
        assertEquals("Maker", DartSide.call(activity, "maker").reply);
        assertEquals("Maker M1", DartSide.call(activity, "model").reply);
        ShadowBuild.setModel(" ");
        // A blank model is dropped, leaving just the maker.
        assertEquals("Maker", DartSide.call(activity, "model").reply);
    }

    @Test
    public void folderIsCreatedUpdatesDirectory() {
        File updates = new File(activity.getFilesDir(), "updates");
        assertEquals(updates.getAbsolutePath(), DartSide.call(activity, "folder").reply);
        // The call creates the folder, not only names it.
        assertTrue(updates.isDirectory());
    }

    @Test
    public void secureSetsFlagOnlyForTrue() {
        assertEquals(true, DartSide.call(activity, "secure", "on", true).reply);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // Only a Boolean true sets FLAG_SECURE; the string "true" clears it, while the reply is
        // still true.
        assertEquals(true, DartSide.call(activity, "secure", "on", "true").reply);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void backgroundRestrictedReadsActivityManager() {
        assertEquals(false, DartSide.call(activity, "background_restricted").reply);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setBackgroundRestricted(true);
        assertEquals(true, DartSide.call(activity, "background_restricted").reply);
    }

    @Test
    public void lockSettingsStartsFirstActionThatResolves() {
        // checkActivities(true) makes starting an unresolvable intent throw, so with nothing
        // registered the call replies false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(false, DartSide.call(activity, "lock_settings").reply);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "Security";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent("android.settings.SECURITY_SETTINGS"), info);
        // Once the security settings action resolves, it is started and the reply is true.
        assertEquals(true, DartSide.call(activity, "lock_settings").reply);
        assertEquals("android.settings.SECURITY_SETTINGS", nextStarted().getAction());
    }

    @Test
    public void channelSettingsOpensOwnChannelsElseAppDetails() {
        // The "clarus.updates" channel opens its own notification-channel page, with the channel
        // id and package as extras.
        assertEquals(true, DartSide.call(activity, "channel_settings", "channel", "clarus.updates").reply);
        Intent channel = nextStarted();
        assertEquals("android.settings.CHANNEL_NOTIFICATION_SETTINGS", channel.getAction());
        assertEquals("clarus.updates", channel.getStringExtra("android.provider.extra.CHANNEL_ID"));
        assertEquals("com.evvimex.manager", channel.getStringExtra("android.provider.extra.APP_PACKAGE"));
        // Any other channel id falls back to the app details page, still replying true.
        assertEquals(true, DartSide.call(activity, "channel_settings", "channel", "other").reply);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", nextStarted().getAction());
    }

    @Test
    public void appSettingsOpensAppDetails() {
        assertEquals(true, DartSide.call(activity, "app_settings").reply);
        Intent details = nextStarted();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:com.evvimex.manager", details.getDataString());
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        ChannelResult result = DartSide.call(activity, "reboot");
        // Unknown methods reply notImplemented and leave reply null.
        assertTrue(result.notImplemented);
        assertNull(result.reply);
    }
}
