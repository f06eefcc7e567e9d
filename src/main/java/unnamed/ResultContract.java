/*
 * Builds the scanner's intent from a ScanRequest and reads the scanned text back out of the intent
 * the scanner returns.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * The QR scanner's contract: the scan intent out, the scanned text back.
 */
public final class ResultContract {
    public ResultContract(int unused) {
    }

    /** The scanner's intent, with the request's formats joined by "," and each of its extras. */
    public Intent createIntent(ScanRequest request) {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        // Formats must be non-null; ["QR_CODE", "EAN_13"] becomes "QR_CODE,EAN_13".
        intent.putExtra("SCAN_FORMATS", String.join(",", request.formats));
        for (Map.Entry<String, Object> extra : request.extras.entrySet()) {
            if (extra.getValue() instanceof Boolean) {
                intent.putExtra(extra.getKey(), (Boolean) extra.getValue());
            } else {
                // Every non-Boolean value goes in as its String.valueOf text, so 5 becomes "5" and
                // null becomes "null".
                intent.putExtra(extra.getKey(), String.valueOf(extra.getValue()));
            }
        }
        return intent;
    }

    /** The scanned text for RESULT_OK, else null. */
    public String parseResult(int resultCode, Intent data) {
        // A cancelled scan and a missing result intent both yield null, as does a result intent
        // without SCAN_RESULT.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return data.getStringExtra("SCAN_RESULT");
    }
}
