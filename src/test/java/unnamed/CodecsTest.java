/*
 * Exercises three small decoders. FlatBufferTable reads scalars, strings and vectors from a buffer
 * built with the FlatBuffers builder, and Utf8MessageCodec encodes into direct buffers and decodes
 * whole or sliced ones. StringCursor parses numbers capped at a bound and reports a caller-given
 * message when no digit is found.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CodecsTest {
    /**
     * Each accessor asks getOffset for its vtable slot and falls back to a default when the offset
     * is 0, which marks an absent field.
     */
    static class Page extends FlatBufferTable {
        int number() {
            // Slot offsets start after the vtable's two size entries, so field n sits at 4 + 2 * n
            // and offset 4 is field 0.
            int o = getOffset(4);
            return o != 0 ? buffer.getInt(position + o) : 0;
        }

        String title() {
            // Offset 8 is field 2, where the title string was added.
            int o = getOffset(8);
            return o != 0 ? utf8.decodeUtf8(buffer, getVector(o), getVectorLength(o)) : null;
        }
    }

    @Test
    public void flatBufferTableReadsFieldsAndVectors() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int title = builder.createString("Fax");
        int pages = builder.createVectorOfTables(new int[0]);
        int sizes = builder.createByteVector(new byte[]{3, 1, 4, 1});
        // Room for five fields, but only fields 0 to 3 are added, so field 4 stays absent.
        builder.startTable(5);
        // FlatBuffers skips a value equal to its default, so the default is 0 to make 42 stored.
        builder.addInt(0, 42, 0);
        builder.addOffset(2, title, 0);
        builder.addOffset(3, sizes, 0);
        builder.addOffset(1, pages, 0);
        builder.finish(builder.endTable());
        ByteBuffer buffer = builder.dataBuffer();

        Page page = new Page();
        // The root offset at the buffer's position points to the table, relative to that position.
        page.init(buffer.getInt(buffer.position()) + buffer.position(), buffer);
        assertEquals(42, page.number());
        assertEquals("Fax", page.title());
        // Slot 10 is field 3, the byte vector {3, 1, 4, 1}.
        int sizesOffset = page.getOffset(10);
        assertEquals(4, page.getVectorLength(sizesOffset));
        // Element 2 of {3, 1, 4, 1} is 4.
        assertEquals(4, buffer.get(page.getVector(sizesOffset) + 2));
        // Slot 6 is field 1, the empty table vector, so its length is 0.
        assertEquals(0, page.getVectorLength(page.getOffset(6)));
        // Field 4 was never added; a slot past the vtable is absent as well
        assertEquals(0, page.getOffset(12));
        assertEquals(0, page.getOffset(40));
    }

    @Test
    public void utf8MessageCodecRoundTrips() {
        Utf8MessageCodec codec = Utf8MessageCodec.INSTANCE;
        // Non-ASCII characters check multi-byte UTF-8 encoding.
        ByteBuffer direct = codec.encodeMessage("Fax – ünïcode ✓");
        assertTrue(direct.isDirect());
        // flip makes the written bytes readable from the start before decoding.
        direct.flip();
        assertEquals("Fax – ünïcode ✓", codec.decodeMessage(direct));
        byte[] bytes = "xxhé".getBytes(StandardCharsets.UTF_8);
        // The slice starts at "hé" with position 0 over a backing array at offset 2, checking that
        // the decoder honours the array offset.
        ByteBuffer slice = ByteBuffer.wrap(bytes, 2, 3).slice();
        assertEquals("hé", codec.decodeMessage(slice));
        assertNull(codec.encodeMessage(null));
        assertNull(codec.decodeMessage(null));
    }

    @Test
    public void stringCursorParsesBoundedNumbers() throws FormatException {
        StringCursor cursor = new StringCursor("123,99999");
        // Parsing stops at the first non-digit and leaves the cursor on it.
        assertEquals(123, cursor.parseBoundedNumber("no number", 500));
        assertEquals(',', cursor.current());
        cursor.skip();
        // 99999 is over 500, so the result is clamped to the bound.
        assertEquals(500, cursor.parseBoundedNumber("no number", 500));
        assertEquals(0, new StringCursor("4294967295").parseBoundedNumber("no number", 500));
        try {
            // The cursor is now at the end of input, so no digit can be read and the given text
            // becomes the exception's message.
            cursor.parseBoundedNumber("no number", 500);
            fail();
        } catch (FormatException e) {
            assertEquals("no number", e.getMessage());
        }
    }
}
