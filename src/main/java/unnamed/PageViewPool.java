/*
 * Reuses page views. obtain hands out the most recently recycled view or builds one of the
 * reader's type, and recycle resets a view and keeps up to MAX_SIZE of them for later.
 */
package unnamed;

import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

import java.util.ArrayList;

/**
 * Page views that left the reader, kept for reuse by the next page that comes into view. A
 * CPDFReaderView gets CPDFPageViews.
 */
public class PageViewPool {

    public static final int MAX_SIZE = 8;

    public final ReaderView reader;
    public final ArrayList<PageView> free = new ArrayList<>();

    public PageViewPool(ReaderView reader) {
        this.reader = reader;
    }

    public PageView obtain(int pageIndex) {
        PageView view;
        if (!free.isEmpty()) {
            // Taken from the end, so the pool is last in, first out and the removal shifts no
            // elements.
            view = free.remove(free.size() - 1);
        } else if (reader instanceof CPDFReaderView) {
            view = new CPDFPageView(reader.getContext());
        } else {
            view = new PageView(reader.getContext());
        }
        view.pageNum = pageIndex;
        return view;
    }

    public void recycle(PageView view) {
        view.recycle();
        // The view is recycled even when the pool is full; it is then just dropped.
        if (free.size() < MAX_SIZE) {
            free.add(view);
        }
    }

    public void clear() {
        free.clear();
    }
}
