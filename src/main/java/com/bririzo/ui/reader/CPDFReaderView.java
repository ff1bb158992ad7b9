/*
 * Adds annotation work to ReaderView: conversion between view pixels and page points, tap hit
 * tests on annotations, freehand ink and an undo manager. In ANNOT mode a tap is converted into
 * the space of each child page and tested against that page's annotation rectangles, and a hit
 * opens the context menu. While the touch mode is ADD_ANNOT and the focused type is INK, every
 * touch goes to TInkDrawHelper. The helper keeps strokes in page points, draws them above the
 * pages and, on save, turns them into ink annotations. Each such change goes through
 * onAnnotationChanged into the undo manager, and any change to its history redraws the annotation
 * appearance of every page.
 */
package com.bririzo.ui.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFInkAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.undo.CPDFAnnotationChange;
import com.bririzo.core.undo.CPDFUndoManager;
import com.bririzo.ui.attribute.CPDFInkAttr;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.proxy.CPDFAnnotImplRegistry;
import com.bririzo.ui.proxy.attach.IInkDrawCallback;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The reader the PDF view shows documents through: ReaderView with its view and touch modes, and
 * the padding and bottom margin that the page layouts read as their insets.
 */
public class CPDFReaderView extends ReaderView {

    public enum ViewMode {
        VIEW, ANNOT, PDFEDIT
    }

    public enum TouchMode {
        BROWSE, ADD_ANNOT, EDIT
    }

    /** Shows the context menu of a tapped annotation, or of the ink being drawn (annotation null). */
    public interface ContextMenuShowListener {
        void showContextMenu(CPDFPageView pageView, CPDFAnnotation annotation, PointF at);

        void dismissContextMenu();
    }

    public final CPDFUndoManager undoManager = new CPDFUndoManager();
    public final CPDFReaderAttribute readerAttribute = new CPDFReaderAttribute();
    public final CPDFAnnotImplRegistry annotImplRegistry = new CPDFAnnotImplRegistry();
    /**
     * An inner instance, so it reads this reader's document, current page and scale for its
     * conversions and drawing.
     */
    public final TInkDrawHelper inkDrawHelper = new TInkDrawHelper();
    public ContextMenuShowListener contextMenuShowListener;
    /**
     * Starts as UNKNOWN, so touches reach the ink helper only after the type is set to INK while
     * the touch mode is ADD_ANNOT.
     */
    public CPDFAnnotation.Type focusedType = CPDFAnnotation.Type.UNKNOWN;

    public CPDFReaderView(Context context) {
        super(context);
        // Any change to the history, undo and redo included, redraws the annotation appearances of
        // all page children, not only the page the change was on.
        undoManager.addOnUndoHistoryChangeListener((manager, operation, type) -> invalidateChildrenAp());
    }

    /**
     * The padding becomes the layouts' insets: topInset, bottomInset, and the left one as the
     * sideInset that they apply to both sides. It is not the view's own padding, which would clip
     * zoomed pages short of the view's edges.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        topInset = top;
        bottomInset = bottom;
        sideInset = left;
        // needsLayout is set before requestLayout, so the pass it requests sees the flag.
        needsLayout = true;
        requestLayout();
    }

    /**
     * Extra space below the content, so the last page can scroll above anything laid over the
     * reader's bottom.
     */
    public void setReaderViewBottomMargin(int margin) {
        bottomMargin = margin;
        needsLayout = true;
        requestLayout();
    }

    public void setViewMode(ViewMode mode) {
        viewMode = mode;
    }

    public void setTouchMode(TouchMode mode) {
        touchMode = mode;
    }

    /** The kind of annotation that touches add while the touch mode is ADD_ANNOT. */
    public void setCurrentFocusedType(CPDFAnnotation.Type type) {
        focusedType = type;
    }

    /** The menu that the replaced listener shows is closed. */
    public void setContextMenuShowListener(ContextMenuShowListener listener) {
        if (contextMenuShowListener != null) {
            contextMenuShowListener.dismissContextMenu();
        }
        contextMenuShowListener = listener;
    }

    public ContextMenuShowListener getContextMenuShowListener() {
        return contextMenuShowListener;
    }

    public CPDFUndoManager getUndoManager() {
        return undoManager;
    }

    public CPDFReaderAttribute getReaderAttribute() {
        return readerAttribute;
    }

    public CPDFAnnotImplRegistry getAnnotImplRegistry() {
        return annotImplRegistry;
    }

    public TInkDrawHelper getInkDrawHelper() {
        return inkDrawHelper;
    }

    /** Where a page is on screen (view coordinates). */
    public final RectF pageScreenRect(int pageIndex) {
        // getPageBounds is in content coordinates. The copy is shifted by the scroll offsets,
        // which leaves the rectangle that getPageBounds returned unchanged.
        RectF rect = new RectF(getPageBounds(pageIndex));
        rect.offset(-offsetHorizontal, -offsetVertical);
        return rect;
    }

    /** A view point in the space (points, origin at the bottom left) of a page, or null without one. */
    public final PointF toPage(int pageIndex, float x, float y) {
        // Null when there is no document or page size, or when the page has no area on screen,
        // which keeps the scale below from being zero.
        RectF size = pdfDocument == null ? null : pdfDocument.getPageSize(pageIndex);
        RectF rect = pageScreenRect(pageIndex);
        if (size == null || rect.isEmpty()) {
            return null;
        }
        // Example: a 612 × 792 point page shown 1224 px wide with its top left at (0, -100) has a
        // scale of 2. View point (200, 300) then becomes (100, 792 - 400 / 2) = (100, 592). y is
        // flipped because page space grows upward.
        float scale = rect.width() / size.width();
        return new PointF((x - rect.left) / scale, size.height() - (y - rect.top) / scale);
    }

    /** A view point in the space of the current page (outside its size when off the page). */
    public PointF convertPointToPage(float x, float y) {
        return toPage(getPageNum(), x, y);
    }

    /** A point of a page's space in view coordinates. */
    public PointF convertPointFromPage(CPDFPage page, float x, float y) {
        int pageIndex = page.getPageNum();
        RectF size = page.getSize();
        RectF rect = pageScreenRect(pageIndex);
        // The inverse of toPage: with the example there, page point (100, 592) maps back to view
        // point (200, 300).
        float scale = rect.width() / size.width();
        return new PointF(rect.left + x * scale, rect.top + (size.height() - y) * scale);
    }

    /** Records an annotation put on a page as an undoable change and redraws the page. */
    public void onAnnotationChanged(CPDFAnnotationChange.Operation operation, CPDFAnnotation annotation) {
        undoManager.record(operation, annotation);
        // Only the child of the annotation's own page is redrawn here.
        invalidateChildAp(annotation.getPage().getPageNum());
    }

    /**
     * In ANNOT mode a tap on an annotation shows its context menu; a tap elsewhere closes the menu.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Without a listener the tap is not consumed and no menu is closed.
        if (contextMenuShowListener == null) {
            return false;
        }
        // The menu is closed before the mode is checked, so a tap in any view mode closes an open
        // menu.
        contextMenuShowListener.dismissContextMenu();
        if (viewMode != ViewMode.ANNOT || pdfDocument == null) {
            return false;
        }
        // Each child page is tried in child order; the first hit ends the search and consumes the
        // tap.
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            PointF point = toPage(pageView.getPageNum(), e.getX(), e.getY());
            CPDFPage page = pdfDocument.pageAtIndex(pageView.getPageNum());
            if (point == null || page == null) {
                continue;
            }
            List<CPDFAnnotation> annotations = page.getAnnotations();
            // The list is searched from its end, so where annotations overlap, the one later in
            // the page's list is chosen.
            for (int j = annotations.size() - 1; j >= 0; j--) {
                RectF rect = annotations.get(j).getRect();
                // In page space y grows upward, so a rectangle's top lies above its bottom: a
                // point at y = 300 hits a rectangle with top 400 and bottom 200. Points on the
                // edges count as inside.
                if (point.x >= rect.left && point.x <= rect.right && point.y <= rect.top && point.y >= rect.bottom) {
                    contextMenuShowListener.showContextMenu(pageView, annotations.get(j), new PointF(e.getX(), e.getY()));
                    return true;
                }
            }
        }
        return false;
    }

    /** While ink is drawn, touches go to the ink helper instead of scrolling. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning the helper's result skips super, so neither the pages nor the scroll handling
        // see these touches, even the ones the helper does not consume.
        if (touchMode == TouchMode.ADD_ANNOT && focusedType == CPDFAnnotation.Type.INK) {
            return inkDrawHelper.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The ink is drawn after the children, so it appears above the page bitmaps.
        super.dispatchDraw(canvas);
        inkDrawHelper.draw(canvas);
    }

    /**
     * The ink being drawn: strokes in page space, each with the ink attributes it was drawn with,
     * an undo history of drawn and erased strokes, and onSave writing them as ink annotations.
     */
    public class TInkDrawHelper implements IInkDrawCallback {
        /** One stroke on a page. */
        public class Stroke {
            /**
             * Colour, alpha and width are copied from the ink attributes when the stroke starts,
             * so later changes to the attributes leave the stroke as it was drawn.
             */
            public final int pageIndex, color, alpha;
            public final float width;
            /**
             * The points are in page space, so the stroke stays in place on the page through
             * zooming and scrolling.
             */
            public final List<PointF> points = new ArrayList<>();

            Stroke(int pageIndex, CPDFInkAttr attr) {
                this.pageIndex = pageIndex;
                color = attr.getColor();
                alpha = attr.getAlpha();
                width = attr.getBorderWidth();
            }
        }

        /** A step of the history: strokes drawn (added) or erased. */
        private class Step {
            /**
             * True for a drawing step and false for an erasing one. apply combines it with the
             * direction to decide whether the strokes are added or removed.
             */
            final boolean added;
            final List<Stroke> strokes;

            Step(boolean added, List<Stroke> strokes) {
                this.added = added;
                this.strokes = strokes;
            }
        }

        /**
         * The strokes now shown and saved. Steps hold references to these same Stroke objects, so
         * undo and redo move them in and out of this list.
         */
        public final List<Stroke> strokes = new ArrayList<>();
        /**
         * Used as stacks: push and pop work on the head, so the newest step is undone first.
         */
        private final Deque<Step> undoSteps = new ArrayDeque<>();
        private final Deque<Step> redoSteps = new ArrayDeque<>();
        private Mode mode = Mode.DRAW;
        /**
         * The stroke whose points are being added. It is null between strokes, so move events that
         * did not start with ACTION_DOWN add no points.
         */
        private Stroke current;
        /**
         * The strokes removed by the erase gesture now under way. A new list is made at each
         * ACTION_DOWN, because an earlier list may still be held by a step.
         */
        private List<Stroke> erased = new ArrayList<>();
        private InkUndoRedoCallback callback;

        @Override
        public void setMode(Mode mode) {
            this.mode = mode;
        }

        public void setInkUndoRedoCallback(InkUndoRedoCallback callback) {
            this.callback = callback;
        }

        /** Draws or erases on the current page, and shows the ink menu where a stroke ends. */
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            // Any new touch closes the menu, even one where no page point can be found.
            if (action == MotionEvent.ACTION_DOWN && contextMenuShowListener != null) {
                contextMenuShowListener.dismissContextMenu();
            }
            PointF point = convertPointToPage(event.getX(), event.getY());
            // With no document or no page area the event is not consumed. Because
            // dispatchTouchEvent returns this result, the event goes nowhere else either.
            if (point == null) {
                return false;
            }
            if (mode == Mode.DRAW) {
                if (action == MotionEvent.ACTION_DOWN) {
                    // The ink attributes are read only once, at the start of the stroke.
                    current = new Stroke(getPageNum(), readerAttribute.getAnnotAttribute().getInkAttr());
                    // The stroke is added to the shown strokes at once, so it is drawn while it
                    // grows.
                    strokes.add(current);
                }
                if (current != null) {
                    // Down, every move and up each add their current position. The batched
                    // historical positions of a move event are not read.
                    current.points.add(point);
                }
                if (action == MotionEvent.ACTION_UP && current != null) {
                    // A whole stroke is one undo step, and pushing it clears the redo history.
                    push(new Step(true, List.of(current)));
                    current = null;
                    if (contextMenuShowListener != null) {
                        // A null annotation tells the listener that the menu is for the ink being
                        // drawn. The menu is anchored at the lift-off point in view coordinates.
                        contextMenuShowListener.showContextMenu((CPDFPageView) getChild(getPageNum()), null,
                                new PointF(event.getX(), event.getY()));
                    }
                }
            } else {
                if (action == MotionEvent.ACTION_DOWN) {
                    erased = new ArrayList<>();
                }
                // Ten view pixels expressed in page points: at a scale of 2 the radius is 5
                // points.
                float radius = 10 / getPDFScale(getPageNum());
                // A copy is walked, so strokes can be removed from the live list during the loop.
                for (Stroke stroke : new ArrayList<>(strokes)) {
                    for (PointF p : stroke.points) {
                        // A stroke on the current page is erased when any of its points lies
                        // within the radius plus half its width. With a radius of 5 and a width of
                        // 4, a point 6.5 points away is hit.
                        if (stroke.pageIndex == getPageNum() && Math.hypot(p.x - point.x, p.y - point.y) <= radius + stroke.width / 2) {
                            strokes.remove(stroke);
                            erased.add(stroke);
                            break;
                        }
                    }
                }
                // Only a gesture that erased something becomes a step. Its strokes were already
                // taken off the list while the finger moved.
                if (action == MotionEvent.ACTION_UP && !erased.isEmpty()) {
                    push(new Step(false, erased));
                }
            }
            // Every handled event triggers a redraw, which is how the growing stroke and the
            // erasures appear.
            invalidate();
            return true;
        }

        private void push(Step step) {
            undoSteps.push(step);
            // A new step ends the path that redo could follow, so the redo stack is emptied.
            redoSteps.clear();
            notifyUndoRedo();
        }

        private void apply(Step step, boolean forward) {
            // Going forward, a drawn step's strokes are added and an erased step's are removed;
            // going back, the reverse. Restored strokes go to the end of the list, so they are
            // drawn above the rest.
            if (step.added == forward) {
                strokes.addAll(step.strokes);
            } else {
                strokes.removeAll(step.strokes);
            }
            notifyUndoRedo();
            invalidate();
        }

        @Override
        public void onUndo() {
            if (undoSteps.isEmpty()) {
                return;
            }
            Step step = undoSteps.pop();
            redoSteps.push(step);
            apply(step, false);
        }

        @Override
        public void onRedo() {
            if (redoSteps.isEmpty()) {
                return;
            }
            Step step = redoSteps.pop();
            undoSteps.push(step);
            apply(step, true);
        }

        /** Writes the strokes as ink annotations, one per page and style, and starts afresh. */
        @Override
        public void onSave() {
            // Strokes are grouped by page, colour, alpha and width, and each group becomes one
            // annotation whose ink path holds one list per stroke. Example: strokes A and C in red
            // on page 0 and B in red on page 1 give two annotations, A with C, and B alone.
            List<Stroke> left = new ArrayList<>(strokes);
            while (!left.isEmpty()) {
                Stroke first = left.get(0);
                List<List<PointF>> paths = new ArrayList<>();
                // Walking a copy lets matching strokes be removed from left inside the loop. The
                // first stroke always matches itself, so each pass empties at least one.
                for (Stroke stroke : new ArrayList<>(left)) {
                    if (stroke.pageIndex == first.pageIndex && stroke.color == first.color && stroke.alpha == first.alpha
                            && stroke.width == first.width) {
                        paths.add(stroke.points);
                        left.remove(stroke);
                    }
                }
                CPDFInkAnnotation annotation = (CPDFInkAnnotation) pdfDocument.pageAtIndex(first.pageIndex).addAnnot(CPDFAnnotation.Type.INK);
                annotation.setInkPath(paths);
                annotation.setBorderColor(first.color);
                annotation.setBorderAlpha(first.alpha);
                annotation.setBorderWidth(first.width);
                // The appearance is regenerated after the path and border are set, so it reflects
                // them.
                annotation.updateAp();
                // Each annotation becomes a separate entry in the reader's undo manager.
                onAnnotationChanged(CPDFAnnotationChange.Operation.ADD, annotation);
            }
            // The strokes now exist as annotations, so the ink list and its own history are
            // emptied.
            onClean();
        }

        @Override
        public void onClean() {
            // Forgets the strokes and both histories without saving them; the callback then
            // reports that nothing can be undone or redone.
            strokes.clear();
            undoSteps.clear();
            redoSteps.clear();
            current = null;
            notifyUndoRedo();
            invalidate();
        }

        private void notifyUndoRedo() {
            if (callback != null) {
                callback.onUndoRedoCallback(!undoSteps.isEmpty(), !redoSteps.isEmpty());
            }
        }

        /** Draws the strokes over the pages. */
        public void draw(Canvas canvas) {
            // A new Paint is made for each draw; its round caps and joins smooth the corners
            // between points.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            for (Stroke stroke : strokes) {
                // Strokes whose page the document cannot return are skipped, as are all strokes
                // when there is no document.
                CPDFPage page = pdfDocument == null ? null : pdfDocument.pageAtIndex(stroke.pageIndex);
                if (page == null) {
                    continue;
                }
                Path path = new Path();
                for (PointF p : stroke.points) {
                    PointF at = convertPointFromPage(page, p.x, p.y);
                    // The first point starts the path, then lineTo follows every point, the first
                    // included, so even a stroke with one point has a segment.
                    if (path.isEmpty()) {
                        path.moveTo(at.x, at.y);
                    }
                    path.lineTo(at.x, at.y);
                }
                paint.setColor(stroke.color);
                // setAlpha comes after setColor because setColor also sets the alpha from the
                // colour; this way the stroke's own alpha wins.
                paint.setAlpha(stroke.alpha);
                // The width in page points times the page's scale gives the width in pixels.
                paint.setStrokeWidth(stroke.width * getPDFScale(stroke.pageIndex));
                canvas.drawPath(path, paint);
            }
        }
    }
}
