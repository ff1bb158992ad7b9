// Stand-in for the PDF SDK tools' reader callback (the SDK is not served): a reader callback
// whose methods do nothing, for callers to override the ones they need.
package com.bririzo.tools.common.views.pdfview;

import com.bririzo.ui.reader.IReaderViewCallback;

public class CPDFIReaderViewCallback implements IReaderViewCallback {
    @Override
    public void onScrolling() {
    }

    @Override
    public void onEndScroll() {
    }

    @Override
    public void onRecordLastJumpPageNum(int pageIndex) {
    }

    @Override
    public void onMoveToChild(int pageIndex) {
    }
}
