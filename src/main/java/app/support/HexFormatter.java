package app.support;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Formats a byte as two lowercase hex digits for {@code kind} 0; other kinds return
 * {@link Unit}.
 */
final public class HexFormatter implements Function1<Object, Object> {
    final public int kind;

    public HexFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                byte b = (Byte) obj;
                // For a negative byte, Formatter adds 256 before printing, so -1 gives "ff" and 10
                // gives "0a". A null argument fails on unboxing.
                return String.format("%02x", Arrays.copyOf(new Object[] {b}, 1));
            default:
                return Unit.INSTANCE;
        }
    }
}
