/*
 * Turns a PackageInstaller status broadcast into the map that MainActivity returns for
 * install_status. A pending-user-action status that carries a confirmation intent only starts that
 * intent. Every other status maps to a fixed word and the system's message. The map replaces the
 * previous one in a shared static field.
 */
package com.evvimex.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Receives the result of the self-update install session and stores it
 * as `{status, message}` for [MainActivity] to report.
 *
 * When the system asks for the user's confirmation, its intent is started
 * and the status is set to `asking`.
 */
public final class UpdateResultReceiver extends BroadcastReceiver {
    /**
     * Volatile, so a map written here is visible to any thread that reads it. It holds null, a
     * one-entry asking map, or a status and message map; MainActivity sets it to null before each
     * install.
     */
    public static volatile Map installStatus;

    @Override
    public final void onReceive(Context context, Intent intent) {
        context.getClass();
        intent.getClass();

        // A missing status extra counts as STATUS_FAILURE, which maps to failed below.
        int systemCode = intent.getIntExtra(
                "android.content.pm.extra.STATUS",
                PackageInstaller.STATUS_FAILURE
        );
        boolean needsUserDecision =
                systemCode == PackageInstaller.STATUS_PENDING_USER_ACTION;
        if (needsUserDecision) {
            Intent confirm;
            String extra = "android.intent.extra.INTENT";
            if (Build.VERSION.SDK_INT >= 33) {
                confirm = intent.getParcelableExtra(extra, Intent.class);
            } else {
                confirm = intent.getParcelableExtra(extra);
            }
            // Without a confirmation intent the code falls through, and STATUS_PENDING_USER_ACTION
            // reaches the default case, reporting failed.
            if (confirm != null) {
                confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(confirm);
                String key = "asking";
                UpdateResultReceiver.installStatus = Collections.singletonMap("status", key);
                return;
            }
        }

        String status;
        switch (systemCode) {
            case PackageInstaller.STATUS_SUCCESS:
                status = "installed";
                break;
            case PackageInstaller.STATUS_FAILURE_ABORTED:
                status = "cancelled";
                break;
            case PackageInstaller.STATUS_FAILURE_BLOCKED:
                status = "blocked";
                break;
            case PackageInstaller.STATUS_FAILURE_CONFLICT:
                status = "conflict";
                break;
            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                status = "incompatible";
                break;
            case PackageInstaller.STATUS_FAILURE_INVALID:
                status = "invalid";
                break;
            case PackageInstaller.STATUS_FAILURE_STORAGE:
                status = "storage";
                break;
            default:
                status = "failed";
                break;
        }
        String extraMsg = "android.content.pm.extra.STATUS_MESSAGE";
        String msg = intent.getStringExtra(extraMsg);
        // A missing system message is stored as an empty string.
        if (msg == null) {
            msg = "";
        }
        Pair statusPair = new Pair("status", status);
        Pair msgPair = new Pair("message", msg);
        Pair[] pairs = new Pair[]{statusPair, msgPair};
        int capacity = MapsKt.mapCapacity(2);
        // LinkedHashMap keeps status ahead of message in the stored map.
        LinkedHashMap javaMap = new LinkedHashMap(capacity);
        for (int i = 0; i < 2; i++) {
            Pair pair = pairs[i];
            javaMap.put(pair.getFirst(), pair.getSecond());
        }
        UpdateResultReceiver.installStatus = javaMap;
    }
}
