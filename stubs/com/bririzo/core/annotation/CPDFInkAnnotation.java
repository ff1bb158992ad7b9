// Stand-in for the PDF SDK's ink annotation (the SDK is not served): a PDFBox ink annotation
// holding strokes in page space, drawn by PDFBox's ink appearance handler.
package com.bririzo.core.annotation;

import android.graphics.PointF;
import android.graphics.RectF;

import com.bririzo.core.page.CPDFPage;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationInk;

import java.util.List;

public class CPDFInkAnnotation extends CPDFAnnotation {
    CPDFInkAnnotation(CPDFPage page, PDAnnotationInk annotation) {
        super(page, annotation);
    }

    @Override
    public Type getType() {
        return Type.INK;
    }

    /** Sets the strokes and a rect around them. */
    public void setInkPath(List<List<PointF>> strokes) {
        float[][] inkList = new float[strokes.size()][];
        RectF bounds = null;
        for (int i = 0; i < inkList.length; i++) {
            List<PointF> stroke = strokes.get(i);
            inkList[i] = new float[stroke.size() * 2];
            for (int j = 0; j < stroke.size(); j++) {
                PointF point = stroke.get(j);
                inkList[i][2 * j] = point.x;
                inkList[i][2 * j + 1] = point.y;
                if (bounds == null) bounds = new RectF(point.x, point.y, point.x, point.y);
                else bounds.union(point.x, point.y);
            }
        }
        ((PDAnnotationInk) annotation).setInkList(inkList);
        if (bounds != null) setRect(bounds);
    }
}
