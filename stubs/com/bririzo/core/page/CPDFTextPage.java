// Stand-in for the PDF SDK's text page (the SDK is not served): the text of one page, extracted
// with Apache PDFBox's area text stripper.
package com.bririzo.core.page;

import android.graphics.RectF;

import org.apache.pdfbox.text.PDFTextStripperByArea;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class CPDFTextPage {
    private final CPDFPage page;

    public CPDFTextPage(CPDFPage page) {
        this.page = page;
    }

    /** The text inside bounds (points from the page's top left), in reading order; "" on failure. */
    public String getBoundedText(RectF bounds) {
        synchronized (page.getDocument()) {
            try {
                PDFTextStripperByArea stripper = new PDFTextStripperByArea();
                stripper.setSortByPosition(true);
                stripper.addRegion("bounds", new Rectangle2D.Float(bounds.left, bounds.top, bounds.width(), bounds.height()));
                stripper.extractRegions(page.getPDPage());
                return stripper.getTextForRegion("bounds").stripTrailing();
            } catch (IOException e) {
                return "";
            }
        }
    }
}
