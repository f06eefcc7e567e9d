/*
 * A runnable example, executed as a Robolectric test, that drives the app from system properties.
 * It parses the calls, sends each one through DartSide, answers any scan or installer step, then
 * prints the activities started and the reply. Each call's system effects are run and printed
 * before the next call is sent.
 */
package com.evvimex.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelResult;

/**
 * The start example (README): it plays the host's part and no more. It launches MainActivity as
 * the launcher does, sends each call of -Dcalls to the update channel as the Dart side would, and
 * prints each activity that the app started and each reply. It also plays the system screens that
 * the calls reach: -Dscanned=TEXT is what the scanner reads (cancelled when absent), -Dgrant=true
 * grants "unknown sources", and -Dinstaller=CODE is the status that the installer sends back.
 *
 * Calls are separated by ";". A call is a method name, then "name=value" arguments separated by
 * ",": true and false are booleans, whole numbers are numbers, "@FILE" is that file's bytes, and
 * "folder:FILE" copies FILE into the updates folder, as a download would, and gives the copy's path.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        MainActivity activity = DartSide.launch().get();
        // Without -Dgrant, Boolean.getBoolean yields false, so the app sees the install permission
        // as not granted.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(Boolean.getBoolean("grant"));
        System.out.println("started " + activity.getComponentName().flattenToShortString());
        for (String call : System.getProperty("calls", "sdk").split(";")) {
            // Splits at the first whitespace: "install path=folder:a.apk,version_code=2" gives
            // "install" and the rest.
            String[] parts = call.trim().split("\\s+", 2);
            List<Object> arguments = new ArrayList<>();
            for (String argument : parts.length > 1 ? parts[1].split(",") : new String[0]) {
                // Splits at the first "=" only, so a value may contain "=" but not ","; an
                // argument without "=" throws.
                String[] nameAndValue = argument.trim().split("=", 2);
                arguments.add(nameAndValue[0]);
                arguments.add(value(activity, nameAndValue[1]));
            }
            ChannelResult result = DartSide.call(activity, parts[0], arguments.toArray());
            ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
            // A plain startActivity goes through startActivityForResult with request code -1, so
            // only a real start for result is answered as the scanner.
            if (scan != null && scan.requestCode >= 0) {
                String text = System.getProperty("scanned");
                shadowOf(activity).receiveResult(scan.intent,
                        text == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                        new Intent().putExtra("SCAN_RESULT", text));
            }
            if ("started".equals(result.reply) && System.getProperty("installer") != null) {
                // Only a reply of started has a session to report on; the installer's status
                // message is left null.
                DartSide.installerReports(activity, Integer.getInteger("installer"), null);
            }
            // Runs queued broadcasts and receiver work so that the activities they start are
            // listed below.
            ShadowLooper.idleMainLooper();
            // Drains every activity started during this call.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("  started " + describe(started));
            }
            System.out.println(call.trim() + " -> " + result);
        }
    }

    private static Object value(MainActivity activity, String text) throws Exception {
        if (text.equals("true") || text.equals("false")) {
            return Boolean.valueOf(text);
        }
        // Checked before the prefixes: "-12" becomes Long -12 and "007" becomes 7, while "True"
        // stays text.
        if (text.matches("-?\\d+")) {
            return Long.valueOf(text);
        }
        if (text.startsWith("@")) {
            return Files.readAllBytes(new File(text.substring(1)).toPath());
        }
        if (text.startsWith("folder:")) {
            // 7 is the length of "folder:"; "folder:/tmp/a.apk" is copied to updates/a.apk,
            // replacing any earlier copy, and the copy's path is returned.
            File source = new File(text.substring(7));
            File copy = new File(activity.getFilesDir(), "updates/" + source.getName());
            copy.getParentFile().mkdirs();
            return Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING).toString();
        }
        return text;
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder("{action=").append(intent.getAction())
                .append(", data=").append(intent.getDataString()).append(", type=").append(intent.getType())
                .append(", package=").append(intent.getPackage());
        Bundle extras = intent.getExtras();
        // An intent without extras gives an empty loop; an Intent extra, such as a chooser's inner
        // intent, is described recursively.
        for (String key : extras == null ? new ArrayList<String>() : extras.keySet()) {
            Object value = extras.get(key);
            text.append(", ").append(key).append('=').append(value instanceof Intent ? describe((Intent) value) : value);
        }
        return text.append('}').toString();
    }
}
