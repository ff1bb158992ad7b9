/*
 * Each method marks one stage; onLoadFailed cannot assume it runs on the main thread.
 */
package com.bririzo.ui.reader;

/**
 * Reports the document load job of ReaderView.loadPages: started, failed (also from the worker
 * thread), and complete.
 */
public interface IDocumentStatusCallback {
    void onLoading();

    void onLoadFailed();

    void onLoadComplete();
}
