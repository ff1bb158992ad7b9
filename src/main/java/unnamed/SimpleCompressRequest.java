/*
 * A fixed frame-and-quality pair for BitmapCompressor: both are set once and returned as given,
 * with no range check on quality.
 */
package unnamed;

/**
 * A request to compress a frame at a JPEG quality.
 */
public final class SimpleCompressRequest extends BitmapCompressor.CompressRequest {
    public final FramePacket frame;
    public final int quality;

    public SimpleCompressRequest(FramePacket frame, int quality) {
        this.frame = frame;
        this.quality = quality;
    }

    @Override
    public int getQuality() {
        return quality;
    }

    @Override
    public FramePacket getFrame() {
        return frame;
    }
}
