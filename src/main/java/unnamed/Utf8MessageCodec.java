/*
 * Converts between Java strings and ByteBuffers that hold their UTF-8 bytes, with null mapping to
 * null in both directions. A single shared INSTANCE is exposed, and both message methods route
 * through the same charset.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class Utf8MessageCodec implements ByteBufferCodec {
    public static final Charset utf8 = Charset.forName("UTF8");
    public static final Utf8MessageCodec INSTANCE = new Utf8MessageCodec();

    @Override
    public final ByteBuffer encodeMessage(Object message) {
        return this.encode((String)message);
    }

    @Override
    public final String decodeMessage(ByteBuffer buffer) {
        if(buffer == null) {
            return null;
        }

        int remaining = buffer.remaining();
        int offset = 0;
        byte[] bytes = null;
        // An array-backed buffer is read in place without copying or moving its position;
        // otherwise the remaining bytes are copied out, which advances the position.
        if(buffer.hasArray()) {
            bytes = buffer.array();
            offset = buffer.arrayOffset();
        }
        else {
            bytes = new byte[remaining];
            buffer.get(bytes);
        }

        return new String(bytes, offset, remaining, utf8);
    }

    public final ByteBuffer encode(String text) {
        if(text == null) {
            return null;
        }

        byte[] bytes = text.getBytes(utf8);
        // The direct buffer is sized to exactly the encoded byte count.
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        return buffer;
    }
}
