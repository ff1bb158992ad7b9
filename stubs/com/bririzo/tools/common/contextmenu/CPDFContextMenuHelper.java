// Stand-in for the PDF SDK tools' context menu helper (the SDK is not served): shows a row of
// text items over the PDF view at a point, kept inside the view, for a tapped annotation (by its
// kind) or for the ink being drawn, built by the menu view set for that kind; an item closes the
// menu and acts.
package com.bririzo.tools.common.contextmenu;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

import java.util.EnumMap;
import java.util.Map;

public class CPDFContextMenuHelper implements CPDFReaderView.ContextMenuShowListener {
    /** Adds the items of one kind of menu; annotation is null for the ink being drawn. */
    public interface ContextMenuView {
        void createItems(CPDFContextMenuHelper helper, CPDFPageView pageView, CPDFAnnotation annotation);
    }

    private final CPDFViewCtrl viewCtrl;
    private final Map<CPDFAnnotation.Type, ContextMenuView> menus;
    private final ContextMenuView selectMenu;
    private LinearLayout menu;

    CPDFContextMenuHelper(CPDFViewCtrl viewCtrl, Map<CPDFAnnotation.Type, ContextMenuView> menus, ContextMenuView selectMenu) {
        this.viewCtrl = viewCtrl;
        this.menus = menus;
        this.selectMenu = selectMenu;
    }

    public CPDFViewCtrl getViewCtrl() {
        return viewCtrl;
    }

    @Override
    public void showContextMenu(CPDFPageView pageView, CPDFAnnotation annotation, PointF at) {
        dismissContextMenu();
        ContextMenuView view = menus.get(annotation == null ? CPDFAnnotation.Type.INK : annotation.getType());
        if (view == null && annotation != null) view = selectMenu;
        if (view == null) return;
        menu = new LinearLayout(viewCtrl.getContext());
        menu.setBackgroundColor(Color.DKGRAY);
        view.createItems(this, pageView, annotation);
        if (menu.getChildCount() == 0) {
            menu = null;
            return;
        }
        viewCtrl.addView(menu, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // At the point, moved back where the menu would reach past the view's right or bottom edge.
        menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        menu.setX(Math.max(0, Math.min(at.x, viewCtrl.getWidth() - menu.getMeasuredWidth())));
        menu.setY(Math.max(0, Math.min(at.y, viewCtrl.getHeight() - menu.getMeasuredHeight())));
    }

    @Override
    public void dismissContextMenu() {
        if (menu != null) viewCtrl.removeView(menu);
        menu = null;
    }

    /** Adds an item with the text of a string resource (so it shows translated). */
    public void addItem(int textId, Runnable action) {
        TextView item = new TextView(viewCtrl.getContext());
        item.setText(textId);
        item.setTextColor(Color.WHITE);
        int padding = (int) (12 * viewCtrl.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(v -> {
            dismissContextMenu();
            action.run();
        });
        menu.addView(item);
    }

    public static class Builder {
        private final Map<CPDFAnnotation.Type, ContextMenuView> menus = new EnumMap<>(CPDFAnnotation.Type.class);
        private ContextMenuView selectMenu;

        public Builder setSelectContentMenu(ContextMenuView view) {
            selectMenu = view;
            return this;
        }

        public Builder setFreeTextContentMenu(ContextMenuView view) {
            menus.put(CPDFAnnotation.Type.FREETEXT, view);
            return this;
        }

        public Builder seShapeContentMenu(ContextMenuView view) {
            menus.put(CPDFAnnotation.Type.LINE, view);
            menus.put(CPDFAnnotation.Type.SQUARE, view);
            menus.put(CPDFAnnotation.Type.CIRCLE, view);
            return this;
        }

        public Builder setInkContentMenu(ContextMenuView view) {
            menus.put(CPDFAnnotation.Type.INK, view);
            return this;
        }

        public Builder setStampContentMenu(ContextMenuView view) {
            menus.put(CPDFAnnotation.Type.STAMP, view);
            return this;
        }

        public CPDFContextMenuHelper create(CPDFViewCtrl viewCtrl) {
            return new CPDFContextMenuHelper(viewCtrl, menus, selectMenu);
        }
    }
}
