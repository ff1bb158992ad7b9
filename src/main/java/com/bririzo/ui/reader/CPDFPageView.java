package com.bririzo.ui.reader;

import android.content.Context;

/**
 * The page view of CPDFReaderView.
 */
public class CPDFPageView extends PageView {

	public CPDFPageView(Context context) {
		super(context);
	}

	/**
	 * The soft keyboard showed or hid while text on this page is edited: lay out and draw again.
	 */
	public void onKeyboardLayoutChanged() {
		requestLayout();
		invalidate();
	}
}
