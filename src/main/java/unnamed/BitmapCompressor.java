/*
 * Turns a frame that holds a Bitmap into a JPEG frame packet. The bitmap is encoded at the
 * request's quality into an in-memory stream. The bytes are then wrapped in a new packet that
 * keeps the source frame's EXIF, size, crop rectangle, rotation, sensor transform and capture
 * result. apply is the untyped entry point and casts its argument to CompressRequest.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

public class BitmapCompressor implements FrameOperation {
    public FramePacket compress(CompressRequest request) {
        FramePacket frame = request.getFrame();
        ByteArrayOutputStream bOutStr = new ByteArrayOutputStream();
        ((Bitmap)frame.getData()).compress(Bitmap.CompressFormat.JPEG, request.getQuality(), bOutStr);
        byte[] bytes = bOutStr.toByteArray();
        ExifData exif = frame.getExif();
        // A frame without EXIF data fails here with a NullPointerException, before any packet is
        // built.
        Objects.requireNonNull(exif);
        return FramePacket.of(bytes, exif, ImageFormat.JPEG, frame.getSize(), frame.getCropRect(), frame.getRotationDegrees(), frame.getSensorTransform(), frame.getCaptureResult());
    }

    @Override
    public Object apply(Object request) {
        return this.compress((CompressRequest)request);
    }

    public static abstract class CompressRequest {
        /**
         * Factory that pairs a frame with its JPEG quality in a SimpleCompressRequest.
         */
        public static CompressRequest create(FramePacket frame, int quality) {
            return new SimpleCompressRequest(frame, quality);
        }

        public abstract int getQuality();

        public abstract FramePacket getFrame();
    }

}
