/*
 * Computes page placement for a reader in one pass: callers hand over unscaled page sizes and a
 * zoom through the chained setters, run layoutPages, then read positions, scales and the content
 * size through the getters. layoutPages reads the reader's mode flags, view size and insets, and
 * picks one of six branches: single or paired pages, vertical or horizontal, with or without a
 * lone cover. Each branch derives one fit scale from the largest page or pair, then places each
 * rect in turn while a running content width or height grows. Zoom, spacing and the view size live
 * in inherited fields shared with the base layout.
 */
package unnamed;

import android.graphics.RectF;

import com.bririzo.ui.reader.ReaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out every page of the document for ReaderView's current mode. It turns the unscaled sizes
 * in pages into rectangles in content coordinates (pageRects, same index) and sets the total
 * scrollable content size.
 */
public class PagedPageLayout extends PageLayoutBase {

    public boolean fitMode = false;

    public float startX = 0;

    public float startY = 0;

    /**
     * Largest unscaled width of two pages side by side, not counting the gap. Filled only in the
     * double-page branches, where a lone page counts with a zero-width partner.
     */
    public float maxSpreadWidth = 0F;

    /**
     * Tallest single page among those pairs, unscaled. Together with the width it picks the fit
     * scale of the double-page branches.
     */
    public float maxSpreadHeight = 0F;

    /**
     * Widest unscaled page. Filled only in the single-page branches and used with maxPageHeight to
     * choose the fit scale.
     */
    public float maxPageWidth = 0F;

    /**
     * Tallest unscaled page, possibly a different page from the widest one.
     */
    public float maxPageHeight = 0F;

    /**
     * Unscaled page sizes as RectF, one per page index. The layout reads them but never changes
     * them.
     */
    public List<RectF> pages;

    /**
     * Rebuilt by each layoutPages run with the same indices as pages. Stays null until the first
     * run over a non-empty pages list.
     */
    public ArrayList<RectF> pageRects;

    /**
     * Total scrollable width after the last layoutPages run, in the same coordinates as pageRects.
     * Zero before the first run.
     */
    public float contentWidth;

    /**
     * Total scrollable height, including the insets and bottomMargin that layoutPages adds at the
     * end.
     */
    public float contentHeight;

    /**
     * Read on every layoutPages run for mode flags, view size, insets and margins, so changes
     * there take effect only at the next run.
     */
    public ReaderView readerView;

    /**
     * Leaves pages and pageRects null. setPageSizes and then layoutPages must run before the
     * getters return anything but empty rects, zero sizes and a scale of 1.
     */
    public PagedPageLayout(ReaderView readerView)
    {
        this.readerView = readerView;
    }

    /**
     * Page size multiplied by zoom. Gives an empty rect when pages is null or empty or the index
     * is out of range. Example: 600x800 at zoom 1.5 gives 900x1200.
     */
    private RectF getScaledRect(int index) {
        RectF srcRect = new RectF();
        if (this.pages != null && this.pages.size() != 0)
        {
            if (this.pages.size() <= index) {
                return srcRect;
            } else {
                return scaleRect(this.pages.get(index), this.zoom);
            }
        } else {
            return srcRect;
        }
    }

    /**
     * Returns a new rect, so the entry in pages keeps its unscaled size. The corners are
     * multiplied too, so a non-zero origin moves as well.
     */
    private RectF scaleRect(RectF rect, float ratio) {
        // Example: (10, 20, 610, 820) at ratio 2 gives (20, 40, 1220, 1640).
        return new RectF(rect.left * ratio, rect.top * ratio, rect.right * ratio, rect.bottom * ratio);
    }

    /**
     * Does nothing when pages is null or empty, so pageRects and the content size keep the values
     * of the previous run. Otherwise it resets the running values, picks the branch from the
     * reader's flags, fills pageRects in index order and finally adds bottomMargin.
     */
    @Override
    public void layoutPages() {
        if (this.pages != null && this.pages.size() != 0)
        {
            // The maxima grow with Math.max and the content size grows with +=, so all of them
            // must start from zero on every run.
            this.startX = 0.0F;
            this.startY = 0.0F;
            this.maxSpreadWidth = 0.0F;
            this.maxSpreadHeight = 0.0F;
            this.maxPageWidth = 0.0F;
            this.maxPageHeight = 0.0F;
            // In single-page layouts only doublePageMode and verticalMode choose the branch.
            // coverPageMode matters only with doublePageMode, where it splits the four paired
            // branches below.
            boolean verticalMode = this.readerView.isVerticalMode();
            boolean coverPageMode = this.readerView.isCoverPageMode();
            boolean doublePageMode = this.readerView.isDoublePageMode();
            int totalPageCount = this.pages.size();
            // A fresh list each run keeps rects from a longer earlier document from staying
            // behind. Pages are added in index order, so add(i, ...) always appends.
            this.pageRects = new ArrayList<>(totalPageCount);
            // The view size is stored in the inherited fields, and the later steps of this run
            // read it from there.
            this.viewWidth = this.readerView.getWidth();
            this.viewHeight = this.readerView.getHeight();
            this.contentWidth = 0.0F;
            this.contentHeight = 0.0F;
            // Assigned in each branch before use. Some branches reassign it per page, so it is not
            // one value across the document.
            float pageScale;
            if (!doublePageMode && verticalMode) {
                // single pages, vertical scrolling
                for(int i = 0; i < totalPageCount; ++i) {
                    RectF pageSize = this.pages.get(i);
                    // The maxima come from unscaled sizes, so zoom does not affect which way the
                    // fit goes.
                    this.maxPageWidth = Math.max(this.maxPageWidth, pageSize.width());
                    this.maxPageHeight = Math.max(this.maxPageHeight, pageSize.height());
                }

                // Fit the largest page box to the view: if it is relatively wider than the view,
                // fit the width, otherwise fit the height. The two maxima may come from different
                // pages. Example: box 600x800 (0.75) in view 1080x1920 (0.5625) fits the width, so
                // the scale is 1080/600 = 1.8.
                float pageRatio = this.maxPageWidth / this.maxPageHeight;
                // Starts as the view height. Only the branch without fitEachPageWidth and without
                // fixedSideInset lowers it.
                float fitHeight = this.viewHeight;
                float viewRatio = this.viewWidth / this.viewHeight;
                int sidePadding = this.readerView.sideInset * 2;
                // Example: view width 1080, zoom 2 and sideInset of 10 give 2160 - 20 = 2140.
                float maxContentWidth = this.viewWidth * this.zoom - sidePadding;
                // In this branch pageScale only sizes contentWidth. Each page's own scale is taken
                // from alignWidth inside the loop below.
                if (this.readerView.fitEachPageWidth) {
                    if (pageRatio > viewRatio) {
                        pageScale = this.viewWidth / this.maxPageWidth;
                    } else {
                        pageScale = fitHeight / this.maxPageHeight;
                    }

                    float alignWidth;
                    // Example: fit scale 1.8 for a 600-wide page box at zoom 2 gives alignWidth
                    // 2160, which becomes contentWidth because it exceeds a 1080 view.
                    if (this.readerView.fixedSideInset) {
                        alignWidth = this.maxPageWidth * pageScale * this.zoom;
                        this.contentWidth = Math.max(alignWidth, this.viewWidth);
                    } else {
                        alignWidth = this.maxPageWidth * pageScale;
                        float maxWidth = this.viewWidth - sidePadding;
                        // After this clamp alignWidth never exceeds maxWidth, so contentWidth is
                        // always maxWidth times zoom.
                        alignWidth = !(alignWidth <= maxWidth) ? maxWidth : alignWidth;
                        this.contentWidth = Math.max(alignWidth, maxWidth) * this.zoom;
                    }

                    for(int i = 0; i < totalPageCount; ++i) {
                        RectF pageSize = this.getScaledRect(i);
                        // With fixedSideInset the target is the zoomed view width less both side
                        // insets. Otherwise pages are stretched to contentWidth, which already
                        // includes zoom.
                        if (this.readerView.fixedSideInset) {
                            alignWidth = maxContentWidth;
                        } else {
                            alignWidth = this.contentWidth;
                        }

                        // In this branch every page is stretched to the same width, whatever its
                        // own size. Zoom is already inside pageSize.
                        float finalScale = alignWidth / pageSize.width();
                        RectF pageRect = this.scaleRect(pageSize, finalScale);
                        // The centring width differs from the target width above. Example with
                        // fixedSideInset: view 1080, zoom 1 and sideInset 10 give pages 1060 wide
                        // in a contentWidth of 1080, so dLeft is 10, one sideInset on each side.
                        if (this.readerView.fixedSideInset) {
                            alignWidth = this.contentWidth;
                        } else {
                            alignWidth = Math.max(this.viewWidth, this.contentWidth);
                        }

                        // Centre horizontally within alignWidth. A page shorter than the view
                        // (with half a spacing to spare) gets a slot one view-height tall and is
                        // centred in it. Taller pages are stacked with spacing between them, none
                        // before the first, and the trailing spacing is removed after the last.
                        // Example: view 1920, page 1200, spacing 20 gives dTop 360, and the
                        // content grows by 1920.
                        final float dLeft = (alignWidth - pageRect.width()) / 2.0F;
                        final float dTop = (this.viewHeight - pageRect.height()) / 2.0F;
                        // Compares the top margin a centred page would have with half a spacing. A
                        // page whose margin would fall under that, including any page taller than
                        // the view, is stacked rather than given its own slot.
                        if (dTop < (float)(this.spacing / 2)) {
                            if (i == 0) {
                                pageRect.offset(dLeft, this.contentHeight);
                            } else {
                                pageRect.offset(dLeft, this.contentHeight + (float)this.spacing);
                            }

                            this.contentHeight += pageRect.height() + (float)this.spacing;
                            if (i == totalPageCount - 1) {
                                this.contentHeight -= (float)this.spacing;
                            }
                        } else {
                            pageRect.offset(dLeft, this.contentHeight + dTop);
                            // A slot page advances the height by exactly one view height and adds
                            // no spacing.
                            this.contentHeight += this.viewHeight;
                        }
                        this.pageRects.add(i, pageRect);
                    }
                } else {
                    // Here all pages share one pageScale, so their relative sizes are kept.
                    // Without fixedSideInset, the padding is taken off the fitted width.
                    if (pageRatio > viewRatio) {
                        // Example: a box 600 wide in a 1080 view with sideInset 10 gives 1080/600
                        // = 1.8 with fixedSideInset and 1060/600, about 1.77, without it.
                        if (this.readerView.fixedSideInset) {
                            pageScale = this.viewWidth / this.maxPageWidth;
                        } else {
                            pageScale = (this.viewWidth - sidePadding) / this.maxPageWidth;
                        }
                    } else {
                        // Without fixedSideInset the target height is capped at the padded view
                        // width. pageScale holds that width only for a moment before it is
                        // overwritten just below. Example: view 1080x1920, box 300x1000 and
                        // sideInset 10: the cap lowers 1920 to 1060, so the scale is 1.06 instead
                        // of 1.92.
                        if (!this.readerView.fixedSideInset) {
                            pageScale = this.viewWidth - sidePadding;
                            if (fitHeight > pageScale) {
                                fitHeight = pageScale;
                            }
                        }

                        pageScale = fitHeight / this.maxPageHeight;
                    }

                    float alignWidth;
                    if (this.readerView.fixedSideInset) {
                        alignWidth = this.maxPageWidth * pageScale * this.zoom;
                        this.contentWidth = Math.max(alignWidth, this.viewWidth);
                    } else {
                        // The widest page at the shared scale and zoom sets the content width.
                        this.contentWidth = this.maxPageWidth * pageScale * this.zoom;
                    }

                    for(int i = 0; i < totalPageCount; ++i) {
                        RectF pageSize = this.getScaledRect(i);
                        if (this.readerView.fixedSideInset) {
                            // With fixedSideInset, each page is scaled to maxContentWidth alone,
                            // replacing the shared scale for this page.
                            pageScale = maxContentWidth / pageSize.width();
                        }

                        // The page gets zoom from getScaledRect and the fit scale here. Example: a
                        // 600x800 page at zoom 1.5 and scale 1.8 ends up 1620x2160.
                        RectF pageRect = this.scaleRect(pageSize, pageScale);
                        // Without fixedSideInset, pages narrower than the widest keep their own
                        // width and are centred in the same alignWidth instead of being stretched.
                        if (this.readerView.fixedSideInset) {
                            alignWidth = this.contentWidth;
                        } else {
                            alignWidth = Math.max(this.viewWidth, this.contentWidth);
                        }

                        final float dLeft = (alignWidth - pageRect.width()) / 2.0F;
                        final float dTop = (this.viewHeight - pageRect.height()) / 2.0F;
                        // Same slot and stacking rules as in the fitEachPageWidth branch above.
                        if (dTop < (float)(this.spacing / 2)) {
                            if (i == 0) {
                                pageRect.offset(dLeft, this.contentHeight);
                            } else {
                                pageRect.offset(dLeft, this.contentHeight + (float)this.spacing);
                            }

                            this.contentHeight += pageRect.height() + (float)this.spacing;
                            if (i == totalPageCount - 1) {
                                this.contentHeight -= (float)this.spacing;
                            }
                        } else {
                            pageRect.offset(dLeft, this.contentHeight + dTop);
                            this.contentHeight += this.viewHeight;
                        }

                        this.pageRects.add(i, pageRect);
                    }
                }
            } else if (!doublePageMode && !verticalMode) {
                // single pages, horizontal scrolling
                for(int i = 0; i < totalPageCount; ++i) {
                    RectF pageSize = this.pages.get(i);
                    // As in the vertical branch, the fit is chosen from the largest unscaled width
                    // and height.
                    this.maxPageWidth = Math.max(this.maxPageWidth, pageSize.width());
                    this.maxPageHeight = Math.max(this.maxPageHeight, pageSize.height());
                }

                // Example: box 600x800 (0.75) in a landscape view 1920x1080 (about 1.78) fits the
                // height, giving 1080/800 = 1.35.
                if (this.maxPageWidth / this.maxPageHeight > this.viewWidth / this.viewHeight) {
                    pageScale = this.viewWidth / this.maxPageWidth;
                } else {
                    pageScale = this.viewHeight / this.maxPageHeight;
                }

                // The content is never shorter than the view.
                this.contentHeight = Math.max(this.maxPageHeight * this.zoom * pageScale, this.viewHeight);
                if (this.readerView.fitEachPageWidth) {
                    // With fitEachPageWidth, each page is scaled to the zoomed view width, whatever
                    // its width.
                    pageScale = this.viewWidth * this.zoom;

                    for(int i = 0; i < totalPageCount; ++i) {
                        RectF pageSize = this.getScaledRect(i);
                        // Dividing by the zoomed width makes each page exactly viewWidth times
                        // zoom wide. Example: view 1080 at zoom 1.5 gives 1620-wide pages, so
                        // dLeft is -270 and the pages are placed edge to edge with spacing.
                        RectF pageRect = this.scaleRect(pageSize, pageScale / pageSize.width());
                        // Pages run left to right. A page narrower than the view gets a slot one
                        // view-width wide and is centred in it. Wider pages are placed edge to
                        // edge with spacing between them, with the last trailing spacing removed.
                        // The top is centred in contentHeight but never above topInset.
                        final float dLeft = (this.viewWidth - pageRect.width()) / 2.0F;
                        float top = (this.contentHeight - pageRect.height()) / 2.0F;
                        if (top < this.readerView.topInset) {
                            top = this.readerView.topInset;
                        }

                        // Same test as in the vertical branches, turned to the horizontal axis:
                        // dLeft is compared with half a spacing.
                        if (dLeft < (float)(this.spacing / 2)) {
                            if (i == 0) {
                                pageRect.offset(this.contentWidth, top);
                            } else {
                                pageRect.offset(this.contentWidth + (float)this.spacing, top);
                            }

                            this.contentWidth += pageRect.width() + (float)this.spacing;
                            if (i == totalPageCount - 1) {
                                this.contentWidth -= (float)this.spacing;
                            }
                        } else {
                            pageRect.offset(this.contentWidth + dLeft, top);
                            this.contentWidth += this.viewWidth;
                        }

                        this.pageRects.add(i, pageRect);
                    }
                } else {
                    for(int i = 0; i < totalPageCount; ++i) {
                        // Otherwise every page uses the shared fit scale on top of zoom.
                        RectF pageRect = this.scaleRect(this.getScaledRect(i), pageScale);
                        // Same slot and stacking rules as the fitEachPageWidth loop above, with
                        // the top clamped to topInset.
                        final float dLeft = (this.viewWidth - pageRect.width()) / 2.0F;
                        float top = (this.contentHeight - pageRect.height()) / 2.0F;
                        if (top < this.readerView.topInset) {
                            top = this.readerView.topInset;
                        }

                        if (dLeft < (float)(this.spacing / 2)) {
                            if (i == 0) {
                                pageRect.offset(this.contentWidth, top);
                            } else {
                                pageRect.offset(this.contentWidth + (float)this.spacing, top);
                            }

                            this.contentWidth += pageRect.width() + (float)this.spacing;
                            if (i == totalPageCount - 1) {
                                this.contentWidth -= (float)this.spacing;
                            }
                        } else {
                            pageRect.offset(this.contentWidth + dLeft, top);
                            this.contentWidth += this.viewWidth;
                        }

                        this.pageRects.add(i, pageRect);
                    }
                }

                // contentHeight was made at least viewHeight above, so this always adds topInset
                // and bottomInset in this branch.
                if (this.contentHeight >= this.viewHeight || this.maxPageHeight >= this.contentHeight) {
                    this.contentHeight += this.readerView.topInset + this.readerView.bottomInset;
                }
            } else if (doublePageMode && verticalMode && !coverPageMode) {
                // page pairs, vertical scrolling
                for(int i = 0; i < totalPageCount; i += 2) {
                    RectF firstSize = this.pages.get(i);
                    RectF secondSize = new RectF();
                    if (i + 1 < totalPageCount) {
                        secondSize.set(this.pages.get(i + 1));
                    }

                    // An odd last page counts alone, because its empty partner adds zero width and
                    // height to the maxima.
                    this.maxSpreadWidth = Math.max(this.maxSpreadWidth, firstSize.width() + secondSize.width());
                    this.maxSpreadHeight = Math.max(this.maxSpreadHeight, Math.max(firstSize.height(), secondSize.height()));
                }

                // Fit the widest pair plus one spacing gap. Example: two 600x800 pages, spacing
                // 20, view 1080x1920: 1220/800 = 1.525 > 0.5625, so the scale is 1080/1220, about
                // 0.885.
                if (((float)this.spacing + this.maxSpreadWidth) / this.maxSpreadHeight > this.viewWidth / this.viewHeight) {
                    pageScale = this.viewWidth / ((float)this.spacing + this.maxSpreadWidth);
                } else {
                    pageScale = this.viewHeight / this.maxSpreadHeight;
                }

                // Example continued at zoom 1: 1220 times 1080/1220 is exactly 1080, so
                // contentWidth stays at the view width.
                this.contentWidth = Math.max(this.maxSpreadWidth * this.zoom * pageScale, this.viewWidth);

                for(int i = 0; i < totalPageCount; i += 2) {
                    // Each page gets zoom from getScaledRect and the shared pair scale on top. The
                    // right rect stays empty when i is the last index.
                    RectF leftRect = this.scaleRect(this.getScaledRect(i), pageScale);
                    RectF rightRect = new RectF();
                    if (i + 1 < totalPageCount) {
                        rightRect.set(this.scaleRect(this.getScaledRect(i + 1), pageScale));
                    }

                    // Centres the pair, including the gap between its pages, across the content
                    // width.
                    final float dLeft = (this.contentWidth - leftRect.width() - (float)this.spacing - rightRect.width()) / 2.0F;
                    // The taller page of the pair decides whether the row fits the view.
                    float maxHeight = Math.max(leftRect.height(), rightRect.height());
                    final float dTop;
                    // If the pair fits in the view height, each page is centred in a slot one
                    // view-height tall. maxHeight is then reused as the right page's top offset.
                    if ((float)this.spacing + maxHeight < this.viewHeight) {
                        dTop = (this.viewHeight - leftRect.height()) / 2.0F;
                        leftRect.offset(dLeft, this.contentHeight + dTop);
                        if (i + 1 < totalPageCount) {
                            maxHeight = (this.viewHeight - rightRect.height()) / 2.0F;
                            // The right page sits one spacing after the left page's right edge,
                            // and each page is centred vertically on its own.
                            rightRect.offset(leftRect.right + (float)this.spacing, this.contentHeight + maxHeight);
                        }

                        // A slot row adds one view height and no spacing, so rows that fit are
                        // separated only by their centring.
                        this.contentHeight += this.viewHeight;
                    } else {
                        // Taller pairs are centred within the taller page of the pair. Rows after
                        // the first start half a spacing below the running height, so consecutive
                        // rows are one full spacing apart.
                        final float leftDTop = (maxHeight - leftRect.height()) / 2.0F;
                        if (i == 0) {
                            leftRect.offset(dLeft, this.contentHeight + leftDTop);
                        } else {
                            leftRect.offset(dLeft, this.contentHeight + (float)(this.spacing / 2) + leftDTop);
                        }

                        if (i + 1 < totalPageCount) {
                            dTop = (maxHeight - rightRect.height()) / 2.0F;
                            if (i == 0) {
                                rightRect.offset(leftRect.right + (float)this.spacing, this.contentHeight + dTop);
                            } else {
                                rightRect.offset(leftRect.right + (float)this.spacing, this.contentHeight + (float)(this.spacing / 2) + dTop);
                            }
                        }

                        // Each stacked row adds its height plus half a spacing, and the last row
                        // takes that half back off.
                        this.contentHeight += maxHeight + (float)(this.spacing / 2);
                        if (i + 2 >= totalPageCount) {
                            this.contentHeight -= (float)(this.spacing / 2);
                        }
                    }

                    // The right rect stays empty when an odd last page has no partner, so nothing
                    // is added for it.
                    this.pageRects.add(i, leftRect);
                    if (!rightRect.isEmpty()) {
                        this.pageRects.add(i + 1, rightRect);
                    }
                }
            } else if (doublePageMode && verticalMode && coverPageMode) {
                // cover page alone, then page pairs, vertical scrolling
                this.maxSpreadWidth = this.pages.get(0).width();
                // The cover seeds the maxima on its own, so a cover wider than any pair still sets
                // the fit scale.
                this.maxSpreadHeight = this.pages.get(0).height();

                for(int i = 1; i < totalPageCount; i += 2) {
                    RectF firstSize = this.pages.get(i);
                    RectF secondSize = new RectF();
                    if (i + 1 < totalPageCount) {
                        secondSize.set(this.pages.get(i + 1));
                    }

                    this.maxSpreadWidth = Math.max(this.maxSpreadWidth, firstSize.width() + secondSize.width());
                    this.maxSpreadHeight = Math.max(this.maxSpreadHeight, Math.max(firstSize.height(), secondSize.height()));
                }

                // Same fit rule as the branch without a cover, over the cover and the pairs after
                // it.
                if (((float)this.spacing + this.maxSpreadWidth) / this.maxSpreadHeight > this.viewWidth / this.viewHeight) {
                    pageScale = this.viewWidth / ((float)this.spacing + this.maxSpreadWidth);
                } else {
                    pageScale = this.viewHeight / this.maxSpreadHeight;
                }

                this.contentWidth = Math.max(this.maxSpreadWidth * this.zoom * pageScale, this.viewWidth);
                RectF firstRect = this.scaleRect(this.getScaledRect(0), pageScale);
                // Centres the cover across the full content width. Its top stays 0 unless it gets
                // a view-height slot below.
                float dLeft = (this.contentWidth - firstRect.width()) / 2.0F;
                float dTop = 0.0F;
                // A cover that fits gets a slot one view-height tall. Otherwise the content height
                // becomes the cover height plus half a spacing.
                if ((float)(this.spacing / 2) + firstRect.height() < this.viewHeight) {
                    dTop = (this.viewHeight - firstRect.height()) / 2.0F;
                    // contentHeight is set rather than added to, since the cover is the first row.
                    this.contentHeight = this.viewHeight;
                } else {
                    // Example: spacing 20 and a 2000-tall cover in a 1920 view give contentHeight
                    // 2010, with the cover at the top.
                    this.contentHeight = (float)(this.spacing / 2) + firstRect.height();
                }

                firstRect.offset(dLeft, dTop);
                this.pageRects.add(0, firstRect);

                // Pairs start at index 1, so they are 1-2, 3-4 and so on, and with an even page
                // count the last page stands alone. Example: 4 pages give cover 0, pair 1-2, and
                // page 3 alone.
                for(int i = 1; i < totalPageCount; i += 2) {
                    RectF leftRect = this.scaleRect(this.getScaledRect(i), pageScale);
                    RectF rightRect = new RectF();
                    if (i + 1 < totalPageCount) {
                        rightRect.set(this.scaleRect(this.getScaledRect(i + 1), pageScale));
                    }

                    dLeft = (this.contentWidth - leftRect.width() - (float)this.spacing - rightRect.width()) / 2.0F;
                    float maxHeight = Math.max(leftRect.height(), rightRect.height());
                    // Same row rules as the branch without a cover, except that a stacked row
                    // always gets the half spacing before it.
                    if ((float)this.spacing + maxHeight < this.viewHeight) {
                        dTop = (this.viewHeight - leftRect.height()) / 2.0F;
                        leftRect.offset(dLeft, this.contentHeight + dTop);
                        if (i + 1 < totalPageCount) {
                            dTop = (this.viewHeight - rightRect.height()) / 2.0F;
                            rightRect.offset(leftRect.right + (float)this.spacing, this.contentHeight + dTop);
                        }

                        this.contentHeight += this.viewHeight;
                    } else {
                        dTop = (maxHeight - leftRect.height()) / 2.0F;
                        // Every pair row here starts half a spacing below the running height, the
                        // first one included, because the cover sits above it.
                        leftRect.offset(dLeft, this.contentHeight + (float)(this.spacing / 2) + dTop);
                        if (i + 1 < totalPageCount) {
                            dTop = (maxHeight - rightRect.height()) / 2.0F;
                            rightRect.offset(leftRect.right + (float)this.spacing, this.contentHeight + (float)(this.spacing / 2) + dTop);
                        }

                        this.contentHeight += maxHeight + (float)(this.spacing / 2);
                        if (i + 2 >= totalPageCount) {
                            this.contentHeight -= (float)(this.spacing / 2);
                        }
                    }

                    this.pageRects.add(i, leftRect);
                    if (!rightRect.isEmpty()) {
                        this.pageRects.add(i + 1, rightRect);
                    }
                }
            } else if (doublePageMode && !verticalMode && !coverPageMode) {
                // page pairs, horizontal scrolling
                for(int i = 0; i < totalPageCount; i += 2) {
                    RectF firstSize = this.pages.get(i);
                    RectF secondSize = new RectF();
                    if (i + 1 < totalPageCount) {
                        secondSize.set(this.pages.get(i + 1));
                    }

                    // Pair maxima as in the vertical paired branch. The fit below also counts one
                    // spacing gap in the width.
                    this.maxSpreadWidth = Math.max(this.maxSpreadWidth, firstSize.width() + secondSize.width());
                    this.maxSpreadHeight = Math.max(this.maxSpreadHeight, Math.max(firstSize.height(), secondSize.height()));
                }

                // Example: two 600x800 pages, spacing 20, view 1920x1080: 1220/800 is about 1.53,
                // below about 1.78, so the height fits and the scale is 1080/800 = 1.35.
                if ((this.maxSpreadWidth + (float)this.spacing) / this.maxSpreadHeight > this.viewWidth / this.viewHeight) {
                    pageScale = this.viewWidth / (this.maxSpreadWidth + (float)this.spacing);
                } else {
                    pageScale = this.viewHeight / this.maxSpreadHeight;
                }

                // Pages are centred vertically in this height, so it is fixed before the loop.
                this.contentHeight = Math.max(this.maxSpreadHeight * this.zoom * pageScale, this.viewHeight);

                for(int i = 0; i < totalPageCount; i += 2) {
                    // Both pages get zoom and the shared scale, as in the vertical paired branch.
                    RectF leftRect = this.scaleRect(this.getScaledRect(i), pageScale);
                    RectF rightRect = new RectF();
                    if (i + 1 < totalPageCount) {
                        rightRect.set(this.scaleRect(this.getScaledRect(i + 1), pageScale));
                    }

                    // Each page is centred vertically in contentHeight, but its top never goes
                    // above topInset.
                    final float dTop = (this.contentHeight - leftRect.height()) / 2.0F;
                    final float leftTop;
                    if (dTop < this.readerView.topInset) {
                        leftTop = this.readerView.topInset;
                    } else {
                        leftTop = dTop;
                    }

                    // A pair narrower than the view gets a slot one view-width wide and is centred
                    // in it. Wider pairs advance by both widths plus two spacings: half before,
                    // one between, and half after. The last half after is dropped on the final
                    // pair.
                    if (leftRect.width() + rightRect.width() + (float)this.spacing < this.viewWidth) {
                        // Example: view 1080, spacing 20 and two pages 400 wide give dLeft 130, so
                        // the pair spans 130 to 950 within its slot.
                        final float dLeft = ((this.viewWidth - leftRect.width() - (float)this.spacing - rightRect.width()) / 2.0F);
                        leftRect.offset(this.contentWidth + dLeft, leftTop);
                        this.contentWidth += this.viewWidth;
                    } else {
                        if (i == 0) {
                            leftRect.offset(this.contentWidth, leftTop);
                        } else {
                            leftRect.offset(this.contentWidth + (float)(this.spacing / 2), leftTop);
                        }

                        this.contentWidth += leftRect.width() + rightRect.width() + (float)(this.spacing * 2);
                        // The final pair gives back half a spacing of the two it added.
                        if (i + 2 >= totalPageCount) {
                            this.contentWidth -= (float)(this.spacing / 2);
                        }
                    }

                    // Must run after the left page has been moved, because the right page's x
                    // comes from leftRect.right.
                    if (i + 1 < totalPageCount) {
                        final float rightDTop = (this.contentHeight - rightRect.height()) / 2.0F;
                        final float rightTop;
                        if (rightDTop < this.readerView.topInset) {
                            rightTop = this.readerView.topInset;
                        } else {
                            rightTop = rightDTop;
                        }

                        rightRect.offset(leftRect.right + (float)this.spacing, rightTop);
                    }

                    // Pages are appended in index order, and an empty right rect is left out as in
                    // the vertical branches.
                    this.pageRects.add(i, leftRect);
                    if (!rightRect.isEmpty()) {
                        this.pageRects.add(i + 1, rightRect);
                    }
                }

                // contentHeight was made at least viewHeight above, so topInset and bottomInset are
                // always added here.
                if (this.contentHeight >= this.viewHeight || this.maxSpreadHeight >= this.contentHeight) {
                    this.contentHeight += this.readerView.topInset + this.readerView.bottomInset;
                }
            } else if (doublePageMode && !verticalMode && coverPageMode) {
                // cover page alone, then page pairs, horizontal scrolling
                this.maxSpreadWidth = this.pages.get(0).width();
                // As in the vertical cover branch, the cover seeds the maxima and is placed before
                // the pair loop.
                this.maxSpreadHeight = this.pages.get(0).height();

                for(int i = 1; i < totalPageCount; i += 2) {
                    RectF firstSize = this.pages.get(i);
                    RectF secondSize = new RectF();
                    if (i + 1 < totalPageCount) {
                        secondSize.set(this.pages.get(i + 1));
                    }

                    this.maxSpreadWidth = Math.max(this.maxSpreadWidth, firstSize.width() + secondSize.width());
                    this.maxSpreadHeight = Math.max(this.maxSpreadHeight, Math.max(firstSize.height(), secondSize.height()));
                }

                // Same fit as the paired horizontal branch, now over the cover and the pairs after
                // it.
                if ((this.maxSpreadWidth + (float)this.spacing) / this.maxSpreadHeight > this.viewWidth / this.viewHeight) {
                    pageScale = this.viewWidth / (this.maxSpreadWidth + (float)this.spacing);
                } else {
                    pageScale = this.viewHeight / this.maxSpreadHeight;
                }

                // At least one view tall, so the cover and the pairs can be centred in it.
                this.contentHeight = Math.max(this.maxSpreadHeight * this.zoom * pageScale, this.viewHeight);
                RectF firstRect = this.scaleRect(this.getScaledRect(0), pageScale);
                // The cover is centred in contentHeight, but never above topInset.
                float dTop = (this.contentHeight - firstRect.height()) / 2.0F;
                if (dTop < this.readerView.topInset) {
                    dTop = this.readerView.topInset;
                }

                float dLeft = 0.0F;
                // A cover narrower than the view takes one view-width slot. A wider cover takes
                // its width plus half a spacing.
                if (firstRect.width() + (float)this.spacing < this.viewWidth) {
                    dLeft = (this.viewWidth - firstRect.width()) / 2.0F;
                    this.contentWidth = this.viewWidth;
                } else {
                    // contentWidth is set here rather than added to, since the cover is the first
                    // column.
                    this.contentWidth = firstRect.width() + (float)(this.spacing / 2);
                }

                // The cover sits at the start, with dLeft 0 unless it got a view-wide slot.
                firstRect.offset(dLeft, dTop);
                this.pageRects.add(0, firstRect);

                for(int i = 1; i < totalPageCount; i += 2) {
                    RectF leftRect = this.scaleRect(this.getScaledRect(i), pageScale);
                    RectF rightRect = new RectF();
                    if (i + 1 < totalPageCount) {
                        rightRect.set(this.scaleRect(this.getScaledRect(i + 1), pageScale));
                    }

                    // Vertical placement uses the same topInset clamp as the cover.
                    float leftTop = (this.contentHeight - leftRect.height()) / 2.0F;
                    if (leftTop < this.readerView.topInset) {
                        leftTop = this.readerView.topInset;
                    }

                    // pairWidth leaves out the gap, which is added in the test and in the advance.
                    float pairWidth = leftRect.width() + rightRect.width();
                    if ((float)this.spacing + pairWidth < this.viewWidth) {
                        dLeft = ((this.viewWidth - leftRect.width() - (float)this.spacing - rightRect.width()) / 2.0F);
                        leftRect.offset(this.contentWidth + dLeft, leftTop);
                        this.contentWidth += this.viewWidth;
                    } else {
                        // Every pair after the cover starts half a spacing past the running width.
                        leftRect.offset(this.contentWidth + (float)(this.spacing / 2), leftTop);
                        this.contentWidth += pairWidth + (float)(this.spacing * 2);
                        if (i + 2 >= totalPageCount) {
                            this.contentWidth -= (float)(this.spacing / 2);
                        }
                    }

                    // The right page gets its own centred top, clamped to topInset, so pages of
                    // unequal height each sit in the middle.
                    if (i + 1 < totalPageCount) {
                        float rightTop = (this.contentHeight - rightRect.height()) / 2.0F;
                        if (rightTop < this.readerView.topInset) {
                            rightTop = this.readerView.topInset;
                        }

                        rightRect.offset(leftRect.right + (float)this.spacing, rightTop);
                    }

                    this.pageRects.add(i, leftRect);
                    if (!rightRect.isEmpty()) {
                        this.pageRects.add(i + 1, rightRect);
                    }
                }

                // contentHeight is at least viewHeight here too, so both insets are always added.
                if (this.contentHeight >= this.viewHeight || this.maxSpreadHeight >= this.contentHeight) {
                    this.contentHeight += this.readerView.topInset + this.readerView.bottomInset;
                }
            }

            // Added after every mode's own extra height.
            this.contentHeight += this.readerView.bottomMargin;
        }
    }

    /**
     * Zero until the first layoutPages run over a non-empty page list.
     */
    @Override
    public float getContentWidth() {
        return contentWidth;
    }

    /**
     * Returns the unscaled rect held in pages itself, not a copy, so changing it changes the input
     * of the next layout. Out-of-range indices and an unset or empty list give a new empty rect.
     */
    @Override
    public RectF getPageSize(int pageIndex) {
        RectF rect = new RectF();
        if (this.pages != null && this.pages.size() != 0) {
            return this.pages.size() <= pageIndex ? rect : this.pages.get(pageIndex);
        } else {
            return rect;
        }
    }

    /**
     * Laid-out width over unscaled width, so it combines zoom and the fit scale. Example: a
     * 600-wide page laid out 1080 wide gives 1.8. Gives 1 before any layout, for out-of-range
     * indices, or when either rect is empty.
     */
    @Override
    public float getPageScale(int pageIndex) {
        float scale = 1.0F;
        if (this.pages != null && this.pageRects != null && this.pages.size() != 0 && this.pageRects.size() != 0) {
            if (this.pages.size() <= pageIndex) {
                return scale;
            } else if (this.pageRects.size() <= pageIndex) {
                return scale;
            } else {
                RectF page = this.pages.get(pageIndex);
                RectF rect = this.pageRects.get(pageIndex);
                if (page != null && !page.isEmpty()) {
                    return rect != null && !rect.isEmpty() ? rect.width() / page.width() : scale;
                } else {
                    return scale;
                }
            }
        } else {
            return scale;
        }
    }

    @Override
    public float getContentHeight() {
        return contentHeight;
    }

    /**
     * Returns the rect held in pageRects itself. A later layoutPages builds a new list and new
     * rects, so a kept reference still shows the old placement. Out-of-range indices give a new
     * empty rect.
     */
    @Override
    public RectF getPageRect(int pageIndex) {
        RectF rect = new RectF();
        if (this.pageRects != null && this.pageRects.size() != 0) {
            return this.pageRects.size() <= pageIndex ? rect : this.pageRects.get(pageIndex);
        } else {
            return rect;
        }
    }

    /**
     * Only stores the zoom; nothing moves until layoutPages runs again. Returns this for chaining.
     */
    @Override
    public PageLayoutBase setZoom(float zoom) {
        this.zoom = zoom;
        return this;
    }

    /**
     * Keeps the list reference, not a copy, so later changes to that list show up at the next
     * layoutPages run.
     */
    @Override
    public PageLayoutBase setPageSizes(List<RectF> pages) {
        this.pages = pages;
        return this;
    }

    @Override
    public PageLayoutBase setFitMode(boolean fitMode) {
        this.fitMode = fitMode;
        return this;
    }
}
