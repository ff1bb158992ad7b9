// Stand-in for the PDF SDK's stamp annotation (the SDK is not served): a PDFBox rubber stamp
// whose appearance draws an image (with its alpha as a soft mask) over the annotation's rect.
package com.bririzo.core.annotation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bririzo.core.page.CPDFPage;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.zip.DeflaterOutputStream;

/**
 * Draws a stamp's appearance from an image. updateAp decodes the file set by setImageStamp and
 * does nothing when no path is set or decoding fails. updateApWithBitmap splits the pixels into
 * Flate-compressed RGB and alpha images, uses the alpha as a soft mask, and stretches the image
 * over the annotation's rect as it stands at that call, so the rect must be set first.
 */
public class CPDFStampAnnotation extends CPDFAnnotation {
    private String imagePath;

    CPDFStampAnnotation(CPDFPage page, PDAnnotationMarkup annotation) {
        super(page, annotation);
    }

    @Override
    public Type getType() {
        return Type.STAMP;
    }

    /** The image file that updateAp draws. */
    public void setImageStamp(String path) {
        imagePath = path;
    }

    @Override
    public void updateAp() {
        if (imagePath == null) return;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) updateApWithBitmap(bitmap);
    }

    /** Makes the appearance an image of the bitmap, stretched over the rect. */
    public void updateApWithBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgb = new byte[pixels.length * 3], alpha = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            rgb[3 * i] = (byte) (pixels[i] >> 16);
            rgb[3 * i + 1] = (byte) (pixels[i] >> 8);
            rgb[3 * i + 2] = (byte) pixels[i];
            alpha[i] = (byte) (pixels[i] >>> 24);
        }
        try {
            PDImageXObject image = image(rgb, width, height, PDDeviceRGB.INSTANCE);
            image.getCOSObject().setItem(COSName.SMASK, image(alpha, width, height, PDDeviceGray.INSTANCE));
            PDRectangle rect = annotation.getRectangle();
            PDAppearanceStream stream = new PDAppearanceStream(pdDocument());
            stream.setBBox(new PDRectangle(rect.getWidth(), rect.getHeight()));
            stream.setResources(new PDResources());
            try (PDPageContentStream content = new PDPageContentStream(pdDocument(), stream)) {
                content.drawImage(image, 0, 0, rect.getWidth(), rect.getHeight());
            }
            PDAppearanceDictionary appearance = new PDAppearanceDictionary();
            appearance.setNormalAppearance(stream);
            annotation.setAppearance(appearance);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        page.getDocument().setChanged();
    }

    private PDImageXObject image(byte[] samples, int width, int height, PDColorSpace colorSpace) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(data)) {
            out.write(samples);
        }
        return new PDImageXObject(pdDocument(), new ByteArrayInputStream(data.toByteArray()), COSName.FLATE_DECODE,
                width, height, 8, colorSpace);
    }
}
