/*
 * Pairs an encoder from Object to ByteBuffer with a decoder from ByteBuffer to Object.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Turns messages into ByteBuffers and back.
 */
public interface ByteBufferCodec {
    ByteBuffer encodeMessage(Object message);

    Object decodeMessage(ByteBuffer buffer);
}
