// Stand-in for the PDF SDK's border style (the SDK is not served): a solid border, or a dashed
// one with its dash and gap lengths in points.
package com.bririzo.core.annotation;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSFloat;

public class CPDFBorderStyle {
	private final float[] dashes;

	/** No dashes make a solid border. */
	public CPDFBorderStyle(float... dashes) {
		this.dashes = dashes;
	}

	public boolean isDashed() {
		return dashes.length > 0;
	}

	COSArray getDashArray() {
		COSArray array = new COSArray();
		for (float dash : dashes) array.add(new COSFloat(dash));
		return array;
	}
}
