// Stand-in for r_2, the obfuscated name under which Flutter plug-in code in the tree extends
// StandardMessageCodec of the Flutter embedding (no registry serves it): f reads a value of a type
// byte, e reads a value, k writes a value; subclasses override f and k for their own types.
package Ha;

import io.flutter.plugin.common.StandardMessageCodec;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/** StandardMessageCodec under its obfuscated member names. */
public class r_2 extends StandardMessageCodec {

    /** Reads a value of the given type byte. */
    public Object f(byte type, ByteBuffer buffer) {
        return super.readValueOfType(type, buffer);
    }

    /** Reads one value (type byte and value). */
    public final Object e(ByteBuffer buffer) {
        return readValue(buffer);
    }

    /** Writes one value (type byte and value). */
    public void k(ByteArrayOutputStream stream, Object value) {
        super.writeValue(stream, value);
    }

    @Override
    protected final Object readValueOfType(byte type, ByteBuffer buffer) {
        return f(type, buffer);
    }

    @Override
    protected final void writeValue(ByteArrayOutputStream stream, Object value) {
        k(stream, value);
    }
}
