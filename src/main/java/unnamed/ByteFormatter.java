package unnamed;

import java.util.Locale;

/**
 * Writes a byte as two lowercase hex digits.
 */
public final class ByteFormatter {
    public ByteFormatter(int unused) {
    }

    public String format(byte value) {
        return String.format(Locale.ROOT, "%02x", value);
    }
}
