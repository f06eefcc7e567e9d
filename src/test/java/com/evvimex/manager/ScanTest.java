/*
 * Robolectric tests for the scan call. Each test starts a scan over the channel, then answerScan
 * plays the scanner by answering the last started-for-result intent. The tests check the scanner
 * intent's extras and what the pending ChannelResult receives, including across a stop and start.
 */
package com.evvimex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.ChannelResult;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = DartSide.launch();
        activity = controller.get();
    }

    /** Plays the scanner app: answers the scan intent that the app started. */
    private Intent answerScan(int resultCode, String text) {
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // receiveResult matches the intent to its request code and runs the activity's
        // onActivityResult with a SCAN_RESULT extra.
        shadowOf(activity).receiveResult(scan, resultCode, new Intent().putExtra("SCAN_RESULT", text));
        return scan;
    }

    @Test
    public void scannedTextIsTheReply() {
        ChannelResult result = DartSide.call(activity, "scan", "prompt", "Point at the code");
        // The call stays open until the scanner answers.
        assertFalse(result.replied);
        Intent scan = answerScan(Activity.RESULT_OK, "EVX-42");
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        assertEquals("QR_CODE", scan.getStringExtra("SCAN_FORMATS"));
        assertEquals("Point at the code", scan.getStringExtra("PROMPT_MESSAGE"));
        // getBooleanExtra defaults to true here, so false shows the extra was put as Boolean
        // false.
        assertFalse(scan.getBooleanExtra("BEEP_ENABLED", true));
        assertFalse(scan.getBooleanExtra("SCAN_ORIENTATION_LOCKED", true));
        assertEquals("EVX-42", result.reply);
    }

    @Test
    public void secondScanWhilePendingIsNullAndFirstStillGetsText() {
        ChannelResult first = DartSide.call(activity, "scan");
        ChannelResult second = DartSide.call(activity, "scan");
        // A second scan made while one is pending is answered at once with null, and the first
        // keeps its slot.
        assertTrue(second.replied);
        assertNull(second.reply);
        answerScan(Activity.RESULT_OK, "first");
        assertEquals("first", first.reply);
    }

    @Test
    public void cancelledScanRepliesNullAndFreesTheScanner() {
        ChannelResult cancelled = DartSide.call(activity, "scan");
        answerScan(Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.replied);
        assertNull(cancelled.reply);
        // A new scan works after cancellation because the pending call was cleared.
        ChannelResult next = DartSide.call(activity, "scan");
        answerScan(Activity.RESULT_OK, "next");
        assertEquals("next", next.reply);
    }

    @Test
    public void resultWhileStoppedIsDeliveredAtStart() {
        ChannelResult result = DartSide.call(activity, "scan");
        // Below STARTED the observer detaches, so the answer waits in the registry until start
        // re-attaches the observer and delivers it.
        controller.pause().stop();
        answerScan(Activity.RESULT_OK, "late");
        assertFalse(result.replied);
        controller.start();
        assertEquals("late", result.reply);
    }
}
