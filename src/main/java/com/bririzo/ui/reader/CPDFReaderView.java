package com.bririzo.ui.reader;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The reader the PDF view shows documents through: ReaderView with its view and touch modes, and
 * the padding and bottom margin that the page layouts read as their insets.
 */
public class CPDFReaderView extends ReaderView {

	public enum ViewMode {
		VIEW, PDFEDIT
	}

	public enum TouchMode {
		BROWSE, EDIT
	}

	public CPDFReaderView(Context context) {
		super(context);
	}

	public CPDFReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The padding becomes the layouts' insets: top h0, bottom i0, and the left one as the side
	 * padding j0 that they apply to both sides.
	 */
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		h0 = top;
		i0 = bottom;
		j0 = left;
		needsLayout = true;
		requestLayout();
	}

	/**
	 * Extra space below the content, so the last page can scroll above anything laid over the
	 * reader's bottom.
	 */
	public void setReaderViewBottomMargin(int margin) {
		l0 = margin;
		needsLayout = true;
		requestLayout();
	}
}
