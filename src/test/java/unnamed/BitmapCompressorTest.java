/*
 * Checks that BitmapCompressor turns a Bitmap frame into a JPEG FramePacket whose bytes decode to
 * the original 40 by 30 size. The exif, size, crop, rotation, sensor transform and capture result
 * are all carried over by identity. A frame built without exif makes compress throw
 * NullPointerException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapCompressorTest {
    @Test
    public void compressesABitmapFrameToJpeg() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ExifData exif = new ExifData();
        Rect crop = new Rect(2, 2, 30, 20);
        Matrix transform = new Matrix();
        transform.setRotate(90);
        Object captureResult = new Object();
        FramePacket frame = FramePacket.of(bitmap, exif, 42, new Size(40, 30), crop, 90, transform, captureResult);

        // Quality 90; apply hands back a plain Object here, hence the cast.
        FramePacket jpeg = (FramePacket) new BitmapCompressor().apply(BitmapCompressor.CompressRequest.create(frame, 90));
        byte[] bytes = (byte[]) jpeg.getData();
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so width and height come out without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        assertEquals("image/jpeg", options.outMimeType);
        // The size stays 40 by 30: the crop rect and the 90-degree rotation travel as metadata and
        // are not applied to the pixels.
        assertEquals(40, options.outWidth);
        assertEquals(30, options.outHeight);
        // 256 is Android's ImageFormat.JPEG.
        assertEquals(256, jpeg.format);
        assertSame(exif, jpeg.getExif());
        assertEquals(new Size(40, 30), jpeg.getSize());
        assertSame(crop, jpeg.getCropRect());
        assertEquals(90, jpeg.getRotationDegrees());
        assertSame(transform, jpeg.getSensorTransform());
        assertSame(captureResult, jpeg.getCaptureResult());
    }

    @Test
    public void frameWithoutExifFails() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        FramePacket frame = FramePacket.of(bitmap, null, 42, new Size(4, 4), new Rect(), 0, new Matrix(), null);
        try {
            // compress is called directly, bypassing apply.
            new BitmapCompressor().compress(BitmapCompressor.CompressRequest.create(frame, 90));
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
