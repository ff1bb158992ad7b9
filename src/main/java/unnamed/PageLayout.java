/*
 * Places every page of a document inside a scrollable content area. layoutPages reads the page
 * sizes from setPageSizes, the zoom from setZoom and the fit flag from setFitMode, together with
 * the reader's view size, insets and its vertical, double-page and cover flags. From these it
 * rebuilds pageRects with one positioned rectangle per page, plus the overall contentWidth and
 * contentHeight. Vertical modes stack single pages or page pairs downward; other modes place pages
 * left to right. The getters report only the results of the last layoutPages call, because the
 * setters store values without laying out again.
 */
package unnamed;

import android.graphics.RectF;

import com.bririzo.ui.reader.ReaderView;

import java.util.ArrayList;
import java.util.List;

public class PageLayout extends PageLayoutBase {

    /**
     * Supplies the view size, the insets, bottomMargin and the mode flags that are read at the
     * start of each layoutPages call.
     */
    public ReaderView reader;
    /**
     * Unscaled page sizes indexed by page number; layout never modifies these rects because
     * scaleRect always builds new ones.
     */
    public List<RectF> pageSizes;
    /**
     * Positioned page rects in content coordinates, with the same index as pageSizes; replaced by
     * a new list on each layout that has pages.
     */
    public ArrayList<RectF> pageRects;
    /**
     * Total scrollable size produced by the last layout, including the insets and margin that each
     * branch adds.
     */
    public float contentWidth;
    public float contentHeight;
    /**
     * Chooses between the two branch sets in layoutPages. They differ in the single-page layouts,
     * where fit mode applies side insets and, side by side, picks width or height fitting; the
     * pair layouts are the same in both.
     */
    public boolean fitMode = false;
    /**
     * Widest unscaled page in the left and right column of the pair layouts; with a cover page,
     * the cover counts toward the left column.
     */
    public float evenMaxWidth = 0.0f;
    public float oddMaxWidth = 0.0f;
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    /**
     * Largest unscaled page width and height over all pages, possibly taken from different pages.
     */
    public float maxWidth = 0.0f;
    public float maxHeight = 0.0f;

    public PageLayout(ReaderView reader) {
        super();
        this.reader = reader;
    }

    @Override
    public void layoutPages() {
        // Without page sizes the method returns before any reset, so the previous pageRects and
        // content size stay as they were.
        if (pageSizes == null || pageSizes.size() == 0) {
            return;
        }
        // These values only grow through Math.max below, so each layout must start them at zero.
        evenMaxWidth = 0;
        oddMaxWidth = 0;
        offsetX = 0;
        offsetY = 0;
        maxWidth = 0;
        maxHeight = 0;
        boolean isVertical = reader.isVerticalMode();
        boolean isCover = reader.isCoverPageMode();
        boolean isDoublePage = reader.isDoublePageMode();
        boolean isSinglePage = !isDoublePage;

        int pageCount = pageSizes.size();
        // Pages are added in index order, so each add(i, ...) appends and pageRects.get(i) matches
        // pageSizes.get(i).
        pageRects = new ArrayList<>(pageCount);
        // viewWidth, viewHeight, zoom and spacing are base-class fields; the view size is re-read
        // from the reader on every layout.
        viewWidth = reader.getWidth();
        viewHeight = reader.getHeight();
        contentWidth = 0;
        contentHeight = 0;
        if (fitMode) {
            // The four branches cover every combination of the vertical, double-page and cover
            // flags; the second branch is taken for any non-vertical mode.
            if (isSinglePage && isVertical) {
                // Single pages stacked vertically
                contentHeight = reader.topInset;
                // maxAvailableWidth is the zoomed view width. maxScrollableWidth is that width
                // less sideInset on each side.
                float maxAvailableWidth = viewWidth * zoom;
                float maxScrollableWidth = maxAvailableWidth - (reader.sideInset * 2);
                // Each page is scaled to the same target width, so pages of different widths come
                // out equally wide instead of keeping their relative sizes.
                if (reader.fitEachPageWidth) {
                    // Example with viewWidth 1000, sideInset 20, zoom 2: a fixed inset gives
                    // contentWidth 2000 and pages 1960 wide; otherwise the insets are removed
                    // before zooming, giving contentWidth and page width 1920.
                    if (reader.fixedSideInset) {
                        contentWidth = maxAvailableWidth;
                    } else {
                        contentWidth = (viewWidth - (reader.sideInset * 2)) * zoom;
                    }
                    for (int i = 0; i < pageCount; i++) {
                        // getScaledPageSize already applies zoom, and the scale divides by that
                        // zoomed width, so the final width equals the target whatever the zoom.
                        RectF pageRectF = getScaledPageSize(i);
                        float scale;
                        if (reader.fixedSideInset) {
                            scale = maxScrollableWidth / pageRectF.width();
                        } else {
                            scale = contentWidth / pageRectF.width();
                        }
                        pageRectF = scaleRect(pageRectF, scale);
                        // Centres the page horizontally. Example: viewWidth 1000, sideInset 20,
                        // zoom 1, no fixedSideInset: contentWidth 960, a page 960 wide, x = (1000 -
                        // 960) / 2 = 20.
                        pageRectF.offset((Math.max(reader.fixedSideInset ? contentWidth :
                                        viewWidth, contentWidth) - pageRectF.width()) / 2,
                                contentHeight);
                        // Every page adds its height plus spacing; the spacing after the last page
                        // is taken off after the loop.
                        contentHeight += pageRectF.height() + spacing;
                        pageRects.add(i, pageRectF);
                    }
                } else {
                    // Here one scale for all pages fits the widest unscaled page into the view
                    // width less both insets. Example: widest page 500, viewWidth 1000, sideInset
                    // 20, zoom 1, no fixed inset: scale 1.92 and contentWidth 960, so a 400-wide
                    // page becomes 768 wide at x = (1000 - 768) / 2 = 116.
                    for (int i = 0; i < pageCount; i++) {
                        RectF pageRectF = pageSizes.get(i);
                        maxWidth = Math.max(maxWidth, pageRectF.width());
                    }
                    float scale = (viewWidth - (reader.fixedSideInset ? 0 :
                            (reader.sideInset * 2))) / maxWidth;
                    if (reader.fixedSideInset) {
                        // With a fixed inset the content is never narrower than the view.
                        contentWidth = Math.max(maxWidth * scale * zoom, viewWidth);
                    } else {
                        contentWidth = maxWidth * scale * zoom;
                    }
                    for (int i = 0; i < pageCount; i++) {
                        RectF pageRectF = getScaledPageSize(i);
                        if (reader.fixedSideInset) {
                            // With fixedSideInset, each page gets its own scale instead, so all pages
                            // end up maxScrollableWidth wide.
                            scale = maxScrollableWidth / pageRectF.width();
                        }
                        pageRectF = scaleRect(pageRectF, scale);
                        pageRectF.offset((Math.max(reader.fixedSideInset ? contentWidth :
                                        viewWidth, contentWidth) - pageRectF.width()) / 2,
                                contentHeight);
                        contentHeight += pageRectF.height() + spacing;
                        pageRects.add(i, pageRectF);
                    }
                }
                // Removes the spacing left after the last page before the bottom margin is added.
                contentHeight -= spacing;
                contentHeight += reader.bottomMargin;
                // A stack shorter than the view is moved down by half the gap to centre it; only
                // in this branch is bottomInset then left out, and a taller stack gets it instead.
                if (contentHeight < viewHeight) {
                    float diff = viewHeight - contentHeight;
                    for (RectF pageRectF : pageRects) {
                        pageRectF.offset(0, diff / 2);
                    }
                } else {
                    contentHeight += reader.bottomInset;
                }
            } else if ((isSinglePage && !isVertical) || (isDoublePage && !isVertical && !isCover) ||
                    (isDoublePage && !isVertical && isCover)) {
                // Pages laid out side by side
                for (int i = 0; i < pageCount; i++) {
                    // maxWidth and maxHeight may come from different pages, so together they bound
                    // every page.
                    RectF pageRectF = pageSizes.get(i);
                    maxWidth = Math.max(maxWidth, pageRectF.width());
                    maxHeight = Math.max(maxHeight, pageRectF.height());
                }
                // Compares the aspect ratio of that bound with the view's: a relatively wider
                // bound is fitted to the view width, otherwise to the view height. Example: a
                // 600x800 bound (0.75) in a 1000x2000 view (0.5) gives scale 1000/600, so the
                // tallest page becomes about 1333 high.
                float scaleX = maxWidth / maxHeight;
                float scaleY = viewWidth / viewHeight;
                float scale = scaleX > scaleY ? viewWidth / maxWidth : viewHeight / maxHeight;
                // The content is at least as tall as the view, so pages can be centred vertically
                // within it.
                contentHeight = Math.max(maxHeight * zoom * scale, viewHeight);
                for (int i = 0; i < pageCount; i++) {
                    RectF pageRectF = scaleRect(getScaledPageSize(i), scale);
                    float offsetY = (Math.max(viewHeight, contentHeight) -
                            pageRectF.height()) / 2;
                    // The page is centred vertically, but its top never goes above topInset.
                    if (offsetY > reader.topInset) {
                        // Pages sit side by side: each page's x is the running contentWidth, which
                        // starts at 0 and grows by the page width plus spacing.
                        pageRectF.offset(contentWidth, offsetY);
                    } else {
                        pageRectF.offset(contentWidth, reader.topInset);
                    }
                    contentWidth += pageRectF.width() + spacing;
                    pageRects.add(i, pageRectF);
                }
                // Trailing spacing is removed; a row narrower than the view is then shifted right
                // by half the gap to centre it.
                contentWidth -= spacing;
                contentHeight += reader.bottomMargin;
                if (contentWidth < viewWidth) {
                    float diff = viewWidth - contentWidth;
                    for (RectF pageRectF : pageRects) {
                        pageRectF.offset(diff / 2, 0);
                    }
                }
                // Top and bottom insets are added only when the content is at least as tall as the
                // view or no taller than the tallest unscaled page.
                if (contentHeight >= viewHeight || maxHeight >= contentHeight) {
                    contentHeight += reader.topInset + reader.bottomInset;
                }
            } else if (isDoublePage && isVertical && !isCover) {
                // Page pairs stacked vertically
                contentHeight = reader.topInset;
                // Even indices form the left column and odd indices the right; the widest page of
                // each column sets that column's width.
                for (int i = 0; i < pageCount; i += 2) {
                    RectF firstRectF = pageSizes.get(i);
                    evenMaxWidth = Math.max(evenMaxWidth, firstRectF.width());
                    if (i + 1 < pageCount) {
                        RectF secondRectF = pageSizes.get(i + 1);
                        oddMaxWidth = Math.max(oddMaxWidth, secondRectF.width());
                    }
                }
                // One scale makes the two column widths plus one spacing fill the view width.
                // Example: viewWidth 1000, spacing 10, column widths 600 and 400, zoom 1: scale
                // 0.99, contentWidth 1000 and evenWidth 594, so left pages end at x 594 and right
                // pages start at 604. Spacing is not multiplied by zoom.
                float scale = (viewWidth - spacing) / (evenMaxWidth + oddMaxWidth);
                contentWidth = (evenMaxWidth + oddMaxWidth) * scale * zoom + spacing;
                float evenWidth = evenMaxWidth * scale * zoom;
                // Centres the pairs when the content is narrower than the view; once zoomed wider
                // than the view it is 0.
                float offsetX = (Math.max(viewWidth, contentWidth) - contentWidth) / 2;
                for (int i = 0; i < pageCount; i += 2) {
                    RectF firstRectF = scaleRect(getScaledPageSize(i), scale);
                    // Left pages are right-aligned to the column edge so that each pair meets at
                    // the gutter.
                    firstRectF.offset(evenWidth - firstRectF.width() + offsetX, contentHeight);
                    pageRects.add(i, firstRectF);
                    // With an odd page count the last page has no partner; the empty rect then has
                    // height 0, so the row height comes from the left page alone.
                    RectF secondRectF = new RectF();
                    if (i + 1 < pageCount) {
                        secondRectF.set(scaleRect(getScaledPageSize(i + 1), scale));
                        secondRectF.offset(evenWidth + spacing + offsetX, contentHeight);
                        pageRects.add(i + 1, secondRectF);
                    }
                    // A row is as tall as the taller page of its pair.
                    contentHeight += Math.max(firstRectF.height(), secondRectF.height()) +
                            spacing;
                }
                contentHeight -= spacing;
                contentHeight += reader.bottomMargin;
                // Short content is centred vertically; unlike the single-page fit branch,
                // bottomInset is added in every case.
                if (contentHeight < viewHeight) {
                    float offsetY = (viewHeight - contentHeight) / 2;
                    for (RectF pageRectF : pageRects) {
                        pageRectF.offset(0, offsetY);
                    }
                }
                contentHeight += reader.bottomInset;
            } else if (isDoublePage && isVertical && isCover) {
                // Cover page alone, then page pairs stacked vertically
                evenMaxWidth = pageSizes.get(0).width();
                // Page 0 is the cover; pairs start at index 1, with odd indices on the left and
                // even indices on the right, and the cover's width counts toward the left column.
                for (int i = 1; i < pageCount; i += 2) {
                    RectF firstRectF = pageSizes.get(i);
                    evenMaxWidth = Math.max(evenMaxWidth, firstRectF.width());
                    if (i + 1 < pageCount) {
                        RectF secondRectF = pageSizes.get(i + 1);
                        oddMaxWidth = Math.max(oddMaxWidth, secondRectF.width());
                    }
                }
                float scale = (viewWidth - spacing) / (evenMaxWidth + oddMaxWidth);
                contentWidth = (evenMaxWidth + oddMaxWidth) * scale * zoom + spacing;
                float evenWidth = evenMaxWidth * scale * zoom;
                float offsetX = (Math.max(viewWidth, contentWidth) - contentWidth) / 2;
                RectF coverPageRectF = scaleRect(getScaledPageSize(0), scale);
                // The cover is centred across the content width and placed at topInset.
                coverPageRectF.offset((contentWidth - coverPageRectF.width()) / 2 + offsetX,
                        reader.topInset);
                pageRects.add(0, coverPageRectF);
                // The first pair row starts below the cover plus spacing; topInset is counted once
                // here because contentHeight is set rather than added to.
                contentHeight = coverPageRectF.height() + spacing + reader.topInset;
                for (int i = 1; i < pageCount; i += 2) {
                    RectF firstRectF = scaleRect(getScaledPageSize(i), scale);
                    firstRectF.offset(evenWidth - firstRectF.width() + offsetX, contentHeight);
                    pageRects.add(i, firstRectF);
                    RectF secondRectF = new RectF();
                    if (i + 1 < pageCount) {
                        secondRectF.set(scaleRect(getScaledPageSize(i + 1), scale));
                        secondRectF.offset(evenWidth + spacing + offsetX, contentHeight);
                        pageRects.add(i + 1, secondRectF);
                    }
                    contentHeight += Math.max(firstRectF.height(), secondRectF.height()) +
                            spacing;
                }
                contentHeight -= spacing;
                contentHeight += reader.bottomMargin;
                if (contentHeight < viewHeight) {
                    float offsetY = (viewHeight - contentHeight) / 2;
                    for (RectF pageRectF : pageRects) {
                        pageRectF.offset(0, offsetY);
                    }
                }
                contentHeight += reader.bottomInset;
            }
        } else {
            // Outside fit mode, side insets are not used, and bottomInset is added after centring
            // in every vertical layout.
            if (isSinglePage && isVertical) {
                contentHeight = reader.topInset;
                if (reader.fitEachPageWidth) {
                    // Every page is scaled to the zoomed view width. Example: viewWidth 1000, zoom
                    // 1.5: each page is 1500 wide at x = 0, since the content is wider than the
                    // view.
                    contentWidth = viewWidth * zoom;
                    for (int i = 0; i < pageCount; i++) {
                        RectF pageRectF = getScaledPageSize(i);
                        float scale = contentWidth / pageRectF.width();
                        pageRectF = scaleRect(pageRectF, scale);
                        pageRectF.offset((Math.max(viewWidth, contentWidth) -
                                pageRectF.width()) / 2, contentHeight);
                        contentHeight += pageRectF.height() + spacing;
                        pageRects.add(i, pageRectF);
                    }
                } else {
                    for (int i = 0; i < pageCount; i++) {
                        RectF pageRectF = pageSizes.get(i);
                        maxWidth = Math.max(maxWidth, pageRectF.width());
                        maxHeight = Math.max(maxHeight, pageRectF.height());
                    }
                    // One scale fits the widest unscaled page exactly to the view width; narrower
                    // pages keep their proportion and are centred.
                    float scale = viewWidth / maxWidth;
                    contentWidth = maxWidth * scale * zoom;
                    for (int i = 0; i < pageCount; i++) {
                        RectF pageRectF = scaleRect(getScaledPageSize(i), scale);
                        pageRectF.offset((Math.max(viewWidth, contentWidth) -
                                pageRectF.width()) / 2, contentHeight);
                        pageRects.add(i, pageRectF);
                        contentHeight += pageRectF.height() + spacing;
                    }
                }
                contentHeight -= spacing;
                contentHeight += reader.bottomMargin;
                if (contentHeight < viewHeight) {
                    float diff = viewHeight - contentHeight;
                    for (RectF pageRectF : pageRects) {
                        pageRectF.offset(0, diff / 2);
                    }
                }
                contentHeight += reader.bottomInset;
            } else if ((isSinglePage && !isVertical) || (isDoublePage && !isVertical && !isCover) ||
                    (isDoublePage && !isVertical && isCover)) {
                for (int i = 0; i < pageCount; i++) {
                    RectF pageRectF = pageSizes.get(i);
                    maxHeight = Math.max(maxHeight, pageRectF.height());
                }
                // Every page uses the scale that fits the tallest page to the view height, and the
                // content is the zoomed view height. Example: viewHeight 2000, tallest page 800,
                // zoom 1: scale 2.5, so a 600x800 page becomes 1500x2000, and its centred y of 0
                // becomes topInset when that is larger.
                float scale = viewHeight / maxHeight;
                contentHeight = viewHeight * zoom;
                for (int i = 0; i < pageCount; i++) {
                    RectF pageRectF = scaleRect(getScaledPageSize(i), scale);
                    float offsetY = (Math.max(viewHeight, contentHeight) - pageRectF.height()) / 2;
                    if (offsetY > reader.topInset) {
                        pageRectF.offset(contentWidth, offsetY);
                    } else {
                        pageRectF.offset(contentWidth, reader.topInset);
                    }
                    pageRects.add(i, pageRectF);
                    // Pages sit side by side at the running contentWidth, which grows by each page
                    // width plus spacing.
                    contentWidth += pageRectF.width() + spacing;
                }
                contentWidth -= spacing;
                contentHeight += reader.bottomMargin;
                if (contentWidth < viewWidth) {
                    float diff = viewWidth - contentWidth;
                    for (RectF pageRectF : pageRects) {
                        pageRectF.offset(diff / 2, 0);
                    }
                }
                // Same inset rule as in the fit-mode side-by-side layout.
                if (contentHeight >= viewHeight || maxHeight >= contentHeight) {
                    contentHeight += reader.topInset + reader.bottomInset;
                }
            } else if (isDoublePage && isVertical && !isCover) {
                // Same pair layout as in fit mode, with even indices on the left and odd indices
                // on the right.
                contentHeight = reader.topInset;
                for (int i = 0; i < pageCount; i += 2) {
                    RectF firstRectF = pageSizes.get(i);
                    evenMaxWidth = Math.max(evenMaxWidth, firstRectF.width());
                    if (i + 1 < pageCount) {
                        RectF secondRectF = pageSizes.get(i + 1);
                        oddMaxWidth = Math.max(oddMaxWidth, secondRectF.width());
                    }
                }
                float scale = (viewWidth - spacing) / (evenMaxWidth + oddMaxWidth);
                contentWidth = (evenMaxWidth + oddMaxWidth) * scale * zoom + spacing;
                float evenWidth = evenMaxWidth * scale * zoom;
                float offsetX = (Math.max(viewWidth, contentWidth) - contentWidth) / 2;
                for (int i = 0; i < pageCount; i += 2) {
                    RectF firstRectF = scaleRect(getScaledPageSize(i), scale);
                    firstRectF.offset(evenWidth - firstRectF.width() + offsetX, contentHeight);
                    pageRects.add(i, firstRectF);
                    RectF secondRectF = new RectF();
                    if (i + 1 < pageCount) {
                        secondRectF.set(scaleRect(getScaledPageSize(i + 1), scale));
                        secondRectF.offset(evenWidth + spacing + offsetX, contentHeight);
                        pageRects.add(i + 1, secondRectF);
                    }
                    contentHeight += Math.max(firstRectF.height(), secondRectF.height()) +
                            spacing;
                }
                contentHeight -= spacing;
                contentHeight += reader.bottomMargin;
                if (contentHeight < viewHeight) {
                    float offsetY = (viewHeight - contentHeight) / 2;
                    for (RectF pageRectF : pageRects) {
                        pageRectF.offset(0, offsetY);
                    }
                }
                contentHeight += reader.bottomInset;
            } else if (isDoublePage && isVertical && isCover) {
                // Same cover-then-pairs layout as in fit mode.
                evenMaxWidth = pageSizes.get(0).width();
                for (int i = 1; i < pageCount; i += 2) {
                    RectF firstRectF = pageSizes.get(i);
                    evenMaxWidth = Math.max(evenMaxWidth, firstRectF.width());
                    if (i + 1 < pageCount) {
                        RectF secondRectF = pageSizes.get(i + 1);
                        oddMaxWidth = Math.max(oddMaxWidth, secondRectF.width());
                    }
                }
                float scale = (viewWidth - spacing) / (evenMaxWidth + oddMaxWidth);
                contentWidth = (evenMaxWidth + oddMaxWidth) * scale * zoom + spacing;
                float evenWidth = evenMaxWidth * scale * zoom;
                float offsetX = (Math.max(viewWidth, contentWidth) - contentWidth) / 2;
                RectF coverPageRectF = scaleRect(getScaledPageSize(0), scale);
                coverPageRectF.offset((contentWidth - coverPageRectF.width()) / 2 + offsetX,
                        reader.topInset);
                pageRects.add(0, coverPageRectF);
                contentHeight = coverPageRectF.height() + spacing + reader.topInset;
                for (int i = 1; i < pageCount; i += 2) {
                    RectF firstRectF = scaleRect(getScaledPageSize(i), scale);
                    firstRectF.offset(evenWidth - firstRectF.width() + offsetX, contentHeight);
                    pageRects.add(i, firstRectF);
                    RectF secondRectF = new RectF();
                    if (i + 1 < pageCount) {
                        secondRectF.set(scaleRect(getScaledPageSize(i + 1), scale));
                        secondRectF.offset(evenWidth + spacing + offsetX, contentHeight);
                        pageRects.add(i + 1, secondRectF);
                    }
                    contentHeight += Math.max(firstRectF.height(), secondRectF.height()) +
                            spacing;
                }
                contentHeight -= spacing;
                contentHeight += reader.bottomMargin;

                if (contentHeight < viewHeight) {
                    float offsetY = (viewHeight - contentHeight) / 2;
                    for (RectF pageRectF : pageRects) {
                        pageRectF.offset(0, offsetY);
                    }
                }
                contentHeight += reader.bottomInset;
            }
        }
    }

    @Override
    public float getContentWidth() {
        return contentWidth;
    }

    @Override
    public RectF getPageSize(int pageIndex) {
        // An index past the end, or no sizes at all, gives a new empty RectF rather than an
        // exception.
        if (pageSizes == null || pageSizes.size() == 0 || pageSizes.size() <= pageIndex) {
            return new RectF();
        }
        return pageSizes.get(pageIndex);
    }

    @Override
    public float getPageScale(int pageIndex) {
        // Before a layout, or for an index without both a size and a placed rect, the scale is 1.
        if (pageSizes == null || pageRects == null || pageSizes.size() == 0 || pageRects.size() ==
                0 || pageSizes.size() <= pageIndex || pageRects.size() <= pageIndex) {
            return 1f;
        }
        RectF pageSizeRectF = pageSizes.get(pageIndex);
        RectF pageRectF = pageRects.get(pageIndex);
        if (pageSizeRectF == null || pageSizeRectF.isEmpty() || pageRectF == null ||
                pageRectF.isEmpty()) {
            return 1f;
        }
        // Ratio of placed width to unscaled width, so zoom is included. Example: a 500-wide page
        // placed 960 wide gives 1.92.
        return pageRectF.width() / pageSizeRectF.width();
    }

    @Override
    public float getContentHeight() {
        return contentHeight;
    }

    @Override
    public RectF getPageRect(int index) {
        // Out-of-range indices give a new empty RectF; otherwise the stored rect itself is
        // returned, so changing it changes the layout.
        if (pageRects == null || pageRects.size() == 0 || pageRects.size() <= index ||
                index < 0) {
            return new RectF();
        }
        return pageRects.get(index);
    }

    @Override
    public PageLayoutBase setZoom(float zoom) {
        // Only stores the value; positions change on the next layoutPages call. Returns this so
        // the setters can be chained.
        this.zoom = zoom;
        return this;
    }

    @Override
    public PageLayoutBase setPageSizes(List<RectF> pageSizes) {
        // The list is stored as given, not copied, and is read again by every later layout and
        // getter.
        this.pageSizes = pageSizes;
        return this;
    }

    @Override
    public PageLayoutBase setFitMode(boolean fitMode) {
        this.fitMode = fitMode;
        return this;
    }

    /**
     * Unscaled page size multiplied by zoom, returned as a new rect; a missing page gives an empty
     * rect.
     */
    public final RectF getScaledPageSize(int pageIndex) {
        if (pageSizes == null || pageSizes.size() == 0 || pageSizes.size() <= pageIndex) {
            return new RectF();
        }
        RectF pageRectF = pageSizes.get(pageIndex);
        return scaleRect(pageRectF, zoom);
    }

    /**
     * Scales all four edges, so a rect with a non-zero origin also moves; the input rect is never
     * changed.
     */
    public final RectF scaleRect(RectF rectF, float scale) {
        return new RectF(rectF.left * scale, rectF.top * scale,
                rectF.right * scale, rectF.bottom * scale);
    }
}
