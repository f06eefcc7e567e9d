/*
 * Robolectric tests for share_pdf. The PDF bytes are written into the shared folder under the
 * files dir and offered through a chooser, or sent straight to one app when the "whatsapp" channel
 * comes with a phone. Empty or missing bytes reply false and touch nothing.
 */
package com.evvimex.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SharePdfTest {
    private static final byte[] PDF = "%PDF-1.4 report".getBytes();
    private MainActivity activity;
    private File shared;

    @Before
    public void start() {
        activity = DartSide.launch().get();
        shared = new File(activity.getFilesDir(), "shared");
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void writesSafeNamedPdfAndSharesItThroughChooser() throws Exception {
        shared.mkdirs();
        // A leftover file that must be gone afterwards: the folder ends up holding only the new
        // PDF.
        Files.write(new File(shared, "old.pdf").toPath(), PDF);
        assertEquals(true, DartSide.call(activity, "share_pdf",
                "bytes", PDF, "name", "my report (1).pdf", "text", "Report").reply);
        // Space, '(' and ')' each became '_', so "my report (1).pdf" is stored as
        // "my_report__1_.pdf".
        assertArrayEquals(new String[]{"my_report__1_.pdf"}, shared.list());
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals("Report", send.getStringExtra(Intent.EXTRA_TEXT));
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("com.evvimex.manager.updates", stream.getAuthority());
        // Reading through the content resolver shows that the FileProvider authority maps back to
        // the written file.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(PDF, in.readAllBytes());
        }
    }

    @Test
    public void whatsappWithPhoneGoesStraightToThatApp() {
        assertEquals(true, DartSide.call(activity, "share_pdf",
                "bytes", PDF, "channel", "whatsapp", "phone", "491701234567").reply);
        Intent direct = nextStarted();
        assertEquals("com.whatsapp", direct.getPackage());
        assertEquals(Intent.ACTION_SEND, direct.getAction());
        // The jid extra is the phone number followed by "@s.whatsapp.net".
        assertEquals("491701234567@s.whatsapp.net", direct.getStringExtra("jid"));
        // No chooser follows the direct intent.
        assertNull(nextStarted());
    }

    @Test
    public void whatsappWithoutPhoneUsesChooser() {
        assertEquals(true, DartSide.call(activity, "share_pdf", "bytes", PDF, "channel", "whatsapp").reply);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void noBytesRepliesFalseAndWritesNothing() {
        assertEquals(false, DartSide.call(activity, "share_pdf", "bytes", new byte[0]).reply);
        // An empty array and an absent bytes argument are refused alike.
        assertEquals(false, DartSide.call(activity, "share_pdf", "name", "a.pdf").reply);
        // The refusal comes before the shared folder is created.
        assertFalse(shared.exists());
        assertNull(nextStarted());
    }
}
