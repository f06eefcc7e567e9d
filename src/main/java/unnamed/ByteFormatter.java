/*
 * A Kotlin function object that maps one byte to two lowercase hex digits; negative bytes print
 * unsigned, so -1 gives "ff" and 10 gives "0a".
 */
package unnamed;

import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Writes a byte as two lowercase hex digits.
 */
public final class ByteFormatter extends Lambda<CharSequence> implements Function1<Byte, CharSequence> {
    public ByteFormatter(int arity) {
        super(arity);
    }

    @Override
    public CharSequence invoke(Byte value) {
        return String.format(Locale.ROOT, "%02x", value);
    }
}
