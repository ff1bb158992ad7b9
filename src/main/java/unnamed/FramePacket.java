/*
 * Bundles one camera frame with the metadata needed to read it. The fields are final, but objects
 * such as Rect, Matrix and Size are stored exactly as passed in, so changing them afterwards also
 * changes the packet. Every value is fixed at construction and read through getters or the public
 * fields.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

/**
 * A camera frame's data (a Bitmap or encoded bytes) with its format and metadata.
 */
public final class FramePacket {
    /**
     * Typed as Object, so readers must check the actual type before casting.
     */
    public final Object data;
    public final ExifData exif;
    /**
     * format has no getter, so read the field directly.
     */
    public final int format;
    public final Size size;
    public final Rect cropRect;
    public final int rotationDegrees;
    public final Matrix sensorTransform;
    public final Object captureResult;

    /**
     * No argument is checked, so null metadata is kept as null.
     */
    public FramePacket(Object data, ExifData exif, int format, Size size, Rect cropRect, int rotationDegrees, Matrix sensorTransform, Object captureResult) {
        this.data = data;
        this.exif = exif;
        this.format = format;
        this.size = size;
        this.cropRect = cropRect;
        this.rotationDegrees = rotationDegrees;
        this.sensorTransform = sensorTransform;
        this.captureResult = captureResult;
    }

    /**
     * A static factory that only forwards its arguments, in order, to the constructor.
     */
    public static FramePacket of(Object data, ExifData exif, int format, Size size, Rect cropRect, int rotationDegrees, Matrix sensorTransform, Object captureResult) {
        return new FramePacket(data, exif, format, size, cropRect, rotationDegrees, sensorTransform, captureResult);
    }

    public Object getData() {
        return data;
    }

    public ExifData getExif() {
        return exif;
    }

    public Size getSize() {
        return size;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public Matrix getSensorTransform() {
        return sensorTransform;
    }

    public Object getCaptureResult() {
        return captureResult;
    }
}
