package unnamed;

import com.google.flatbuffers.Utf8;

import java.nio.ByteBuffer;

/**
 * A table read directly from a ByteBuffer through its vtable.
 */
public abstract class FlatBufferTable {
    /**
     * The location of this table within the ByteBuffer.
     */
    public int position;

    /**
     * The location of the vtable of this table.
     */
    public int vtableStart;

    /**
     * The length of the vtable for this table.
     */
    public int vtableLength;

    /**
     * The ByteBuffer for this table.
     */
    public ByteBuffer buffer;

    public Utf8 utf8 = Utf8.getDefault();

    /**
     * Points this table at the given location of the buffer.
     *
     * @param position the offset into the ByteBuffer where this FlatBufferTable starts.
     * @param buffer   the ByteBuffer from which the table will consume.
     */
    public void init(int position, ByteBuffer buffer) {
        this.buffer = buffer;
        if (buffer != null) {
            this.position = position;
            // The int at position is a signed distance back to the vtable. The first short of the
            // vtable is its length in bytes.
            vtableStart = this.position - buffer.getInt(this.position);
            vtableLength = this.buffer.getShort(vtableStart);
        } else {
            // A null buffer leaves every location at zero.
            this.position = 0;
            vtableStart = 0;
            vtableLength = 0;
        }
    }

    /**
     * Return the location reached by following the relative offset stored at the given
     * location.
     *
     * @param offset the location of the relative offset.
     * @return the location the offset points to.
     */
    public int getIndirect(int offset) {
        return offset + buffer.getInt(offset);
    }

    /**
     * Access the given element's offset from the vtable.
     *
     * @param offset the vtable offset for the given field.
     * @return the offset of the given element, or zero if not present.
     */
    public int getOffset(int offset) {
        // A field offset past the vtable end counts as absent and gives 0.
        return offset < vtableLength ? buffer.getShort(vtableStart + offset) : 0;
    }

    /**
     * The location of the start of the given vector, accessed at the given offset.
     *
     * @param offset the location of the offset to the start of the vector as encoded in this
     *               table.
     * @return the location of the vectors first element.
     */
    public int getVector(int offset) {
        offset += position;
        // The added 4 skips the int length prefix that precedes the vector's elements.
        return offset + buffer.getInt(offset) + 4;
    }

    /**
     * The element count for the vector accessed at the given offset.
     *
     * @param offset the location of the offset to the start of the vector as encoded in this
     *               table.
     * @return the number of elements in the vector.
     */
    public int getVectorLength(int offset) {
        offset += position;
        offset += buffer.getInt(offset);
        // This reads the same length prefix that getVector skips.
        return buffer.getInt(offset);
    }
}
