/*
 * Four separate notifications: onRecordLastJumpPageNum receives the page being left, and
 * onMoveToChild receives the page arrived at.
 */
package com.bririzo.ui.reader;

/**
 * What the reader tells about scrolling and page changes: scrolling and its end, the page shown
 * before a jump, and each new current page.
 */
public interface IReaderViewCallback {
    void onScrolling();

    void onEndScroll();

    void onRecordLastJumpPageNum(int pageIndex);

    void onMoveToChild(int pageIndex);
}
