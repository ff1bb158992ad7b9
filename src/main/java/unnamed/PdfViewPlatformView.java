/*
 * Hosts a PDF reader as a Flutter platform view and drives it from a per-view method channel. The
 * constructor opens the document held by the document manager, sets spacing, colors and listeners,
 * and starts in annotation mode with no tool chosen. Flutter then calls setMode, tool, annotation,
 * undo/redo and save methods through onMethodCall. State flows back to Flutter as canUndo,
 * canRedo, hasChanges, currentPage and drawingDone messages. The inkDrawHelper field is shared
 * state: while it is set, the view is in ink drawing mode, and undo, redo and drawing-mode calls
 * go to it instead of the reader's undo manager.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFCircleAnnotation;
import com.bririzo.core.annotation.CPDFFreetextAnnotation;
import com.bririzo.core.annotation.CPDFLineAnnotation;
import com.bririzo.core.annotation.CPDFSquareAnnotation;
import com.bririzo.core.annotation.CPDFStampAnnotation;
import com.bririzo.core.annotation.CPDFTextAttribute;
import com.bririzo.core.annotation.form.CPDFCheckboxWidget;
import com.bririzo.core.annotation.form.CPDFComboboxWidget;
import com.bririzo.core.annotation.form.CPDFListboxWidget;
import com.bririzo.core.annotation.form.CPDFPushbuttonWidget;
import com.bririzo.core.annotation.form.CPDFRadiobuttonWidget;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.annotation.form.CPDFTextWidget;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.undo.CPDFAnnotationChange;
import com.bririzo.core.undo.CPDFUndoManager;
import com.bririzo.core.undo.OnUndoHistoryChangeListener;
import com.bririzo.tools.common.contextmenu.CPDFContextMenuHelper;
import com.bririzo.tools.common.contextmenu.impl.CFreeTextContextMenuView;
import com.bririzo.tools.common.contextmenu.impl.CInkContextMenuView;
import com.bririzo.tools.common.contextmenu.impl.CShapeContextMenuView;
import com.bririzo.tools.common.contextmenu.impl.CStampContextMenuView;
import com.bririzo.tools.common.utils.view.sliderbar.CSliderBar;
import com.bririzo.tools.common.utils.viewutils.CViewUtils;
import com.bririzo.tools.common.views.pdfproperties.CAnnotationType;
import com.bririzo.tools.common.views.pdfproperties.colorlist.ColorListView;
import com.bririzo.tools.common.views.pdfproperties.pdfstyle.CAnnotStyle;
import com.bririzo.tools.common.views.pdfproperties.pdfstyle.CStyleDialogFragment;
import com.bririzo.tools.common.views.pdfproperties.pdfstyle.CStyleType;
import com.bririzo.tools.common.views.pdfproperties.pdfstyle.CStyleUIParams;
import com.bririzo.tools.common.views.pdfproperties.pdfstyle.manager.CStyleManager;
import com.bririzo.tools.common.views.pdfview.CPDFIReaderViewCallback;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;
import com.bririzo.tools.forms.pdfproperties.pdfcombobox.CustomComboBoxWidgetImpl;
import com.bririzo.tools.forms.pdfproperties.pdflistbox.CustomListBoxWidgetImpl;
import com.bririzo.tools.forms.pdfproperties.pdfsign.CustomSignatureWidgetImpl;
import com.bririzo.tools.viewer.contextmenu.CopyContextMenuView;
import com.bririzo.ui.attribute.CPDFCircleAttr;
import com.bririzo.ui.attribute.CPDFFreetextAttr;
import com.bririzo.ui.attribute.CPDFLineAttr;
import com.bririzo.ui.attribute.CPDFSquareAttr;
import com.bririzo.ui.proxy.CPDFAnnotImplRegistry;
import com.bririzo.ui.proxy.attach.IInkDrawCallback.Mode;
import com.bririzo.ui.proxy.form.CPDFCheckboxWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFComboboxWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFListboxWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFPushbuttonWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFRadiobuttonWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFSignatureWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFTextWidgetImpl;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.CPDFReaderView.TInkDrawHelper;
import com.bririzo.ui.reader.CPDFReaderView.ViewMode;
import com.bririzo.ui.reader.InkUndoRedoCallback;
import com.bririzo.ui.reader.OnFocusedTypeChangedListener;
import com.bririzo.ui.utils.CPDFTextUtils;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.platform.PlatformView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One instance exists per platform view; its channel, reader controller and inflated view are
 * fixed at construction, while inkDrawHelper and documentHolder change as Flutter switches modes
 * and opens the document.
 */
public class PdfViewPlatformView
    implements PlatformView, MethodCallHandler {

  /**
   * The activity that hosts the Flutter view, found by unwrapping the context; dialogs are shown
   * through its support fragment manager.
   */
  public final FragmentActivity activity;
  public final MethodChannel channel;
  public final CPDFViewCtrl viewCtrl;
  public final View view;
  /**
   * Non-null only while setMode has put the reader into ink drawing; undo, redo, setDrawingMode
   * and the undo-state messages depend on this.
   */
  public TInkDrawHelper inkDrawHelper;
  /**
   * Set by openDocument; save reads it, so save must not run before a document was opened.
   */
  public DocumentHolder documentHolder;
  public boolean modeSwitching = false; // guards sendDrawingDone() during mode setup

  public PdfViewPlatformView(
      Context context,
      int viewId,
      Map<String, Object> creationParams,
      BinaryMessenger messenger,
      DocumentManager documentManager) {
    // initialize activity
    Context extractedContext = context;
    // Flutter may hand over a wrapped context, so this walks down getBaseContext until it reaches
    // an Activity or a context that is not a wrapper.
    while (!(extractedContext instanceof Activity) && extractedContext instanceof ContextWrapper) {
      extractedContext = ((ContextWrapper) extractedContext).getBaseContext();
    }
    // A context that does not unwrap to a FragmentActivity makes this cast throw, so the view
    // cannot be built outside such an activity.
    this.activity = (FragmentActivity) extractedContext;

    // Apply locale translations before views are created
    setLocaleTranslations((String) creationParams.get("locale"),
      (Map<String, String>) creationParams.get("translations"));

    // Inflated after the translator is installed, so the translator can replace texts in the
    // inflated views.
    View view = View.inflate(activity, LayoutIds.PDF_VIEW, null);

    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {

      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        // Reads viewCtrl only when the detach happens, which is after the constructor has assigned
        // it; an open context menu would otherwise stay on screen after the view leaves the
        // window.
        viewCtrl.getCPdfReaderView().getContextMenuShowListener().dismissContextMenu();
      }
    });
    this.viewCtrl = view.findViewById(ViewIds.PDF_VIEW_CTRL);
    viewCtrl.enableSliderBar(true);
    viewCtrl.enablePageIndicator(false);
    viewCtrl.addReaderViewCallback(new CPDFIReaderViewCallback() {
      @Override
      public void onMoveToChild(int pageIndex) {
        super.onMoveToChild(pageIndex);
        // Every page change in the reader is forwarded to Flutter as a currentPage message.
        sendCurrentPage(pageIndex);
      }
    });
    CPDFReaderView readerView = viewCtrl.getCPdfReaderView();

    // Configure viewer
    var padding =
        extractedContext.getResources().getDimensionPixelSize(DimenIds.PAGE_PADDING);
    // Spacing between pages is twice the edge padding; for example, a padding of 8 px gives 16 px
    // between pages.
    readerView.setPageSpacing(padding * 2);
    readerView.setPadding(padding, padding, padding, padding);

    Boolean bottomPadding = (Boolean) creationParams.get("bottomPadding");
    if (Boolean.TRUE.equals(bottomPadding)) {
      // With bottomPadding true the bottom margin is eight times the padding, 64 px for an 8 px
      // padding; a missing or false value leaves the margin unchanged.
      readerView.setReaderViewBottomMargin(padding * 8);
    }

    this.view = view;

    // Open document
    var documentId = (Integer) creationParams.get("documentId");
    // startPage is unboxed when passed to openDocument, so a missing startPage throws there.
    var startPage = (Integer) creationParams.get("startPage");
    openDocument(documentManager.get(documentId), startPage);

    // Update canvas color after the PDF is set
    setBackgroundColor(((Number) creationParams.get("backgroundColor")).longValue(), null);

    // Register undo/redo listener
    final CPDFUndoManager undoManager = viewCtrl.getCPdfReaderView().getUndoManager();
    // Undo history must be enabled before the listener can report anything.
    undoManager.enable(true);
    undoManager.addOnUndoHistoryChangeListener(new OnUndoHistoryChangeListener() {
      @Override
      public void onUndoHistoryChanged(CPDFUndoManager undoManager,
          CPDFAnnotationChange.Operation operation,
          CPDFAnnotation.Type annotationType) {
        sendCanUndo(undoManager.canUndo());
        sendCanRedo(undoManager.canRedo());
        // hasChanges mirrors canUndo, so undoing every change tells Flutter the document has no
        // changes again.
        sendHasChanges(undoManager.canUndo());
      }
    });

    // Notify Flutter when the focused type leaves INK, unless the change comes from setMode().
    viewCtrl.addOnPDFFocusedTypeChangeListener(new OnFocusedTypeChangedListener() {
      // Starts as UNKNOWN, matching the type set at the end of the constructor, so the first real
      // change is compared against it.
      private CPDFAnnotation.Type currentType = CPDFAnnotation.Type.UNKNOWN;

      @Override
      public void onTypeChanged(CPDFAnnotation.Type type) {
        // Repeated notifications of the same type are ignored so drawingDone fires once per exit
        // from INK.
        if (currentType == type) return;
        CPDFAnnotation.Type previousType = currentType;
        currentType = type;
        if (previousType == CPDFAnnotation.Type.INK && !modeSwitching) {
          sendDrawingDone();
        }
      }
    });

    // Setup channel
    this.channel = new MethodChannel(messenger, "io.renvenia.paperwork.pdfview/" + viewId);
    // Registered after the document and listeners are set up, so no Flutter call arrives before
    // the view is ready.
    channel.setMethodCallHandler(this);

    // Default config
    viewCtrl.setViewMode(ViewMode.ANNOT);
    // The view starts in annotation mode with no tool selected, the same state setMode gives for
    // annotateBrowse except that the context menus and widget handlers are not yet installed.
    viewCtrl.changeAnnotationType(CPDFAnnotation.Type.UNKNOWN);
  }

  @Override
  public View getView() {
    return view;
  }

  @Override
  public void onMethodCall(MethodCall call, Result result) {
    // Each case casts args to the type that method expects; a wrong type from Flutter throws a
    // ClassCastException here.
    var args = call.arguments;
    switch (call.method) {
      case "setMode":
        // setMode expects a two-element list: the mode name, then whether pending ink strokes are
        // saved when leaving ink drawing.
        final List<?> modeArgs = (List<?>) args;
        final String modeStr = (String) modeArgs.get(0);
        final Boolean save = (Boolean) modeArgs.get(1);
        // The flag is set only for the duration of setMode, so the focused-type listener treats
        // type changes caused there as mode switches and does not send drawingDone.
        modeSwitching = true;
        setMode(modeStr, save, result);
        modeSwitching = false;
        // Force the reader view to redraw after the mode change.
        final CPDFReaderView refreshView = viewCtrl.getCPdfReaderView();
        // The redraw is posted, so it runs after the mode change has been applied and not during
        // this call.
        refreshView.post(new Runnable() {
          @Override
          public void run() {
            refreshView.invalidate();
            refreshView.requestLayout();
          }
        });
        break;
      case "setDrawingMode":
        setDrawingMode((String) args, result);
        break;
      case "addAnnotation":
        addAnnotation((String) args, result);
        break;
      case "setBackgroundColor":
        setBackgroundColor(((Number) args).longValue(), result);
        break;
      case "undo":
        undo(result);
        break;
      case "redo":
        redo(result);
        break;
      case "tuneDrawing":
        // tuneDrawing opens the ink style dialog and does not change the drawing mode.
        showInkStyleDialog(result);
        break;
      case "save":
        save(result);
        break;
      default:
        // Unknown method names are reported back to Flutter as not implemented.
        result.notImplemented();
        break;
    }
  }

  @Override
  public void dispose() {
    // Only the channel handler is detached; the reader and its listeners are left to the view's
    // own lifecycle.
    channel.setMethodCallHandler(null);
  }

  /**
   * Maps a mode name to a view mode, an annotation tool and a choice of widget handlers. readOnly
   * and formFilling both use VIEW with no tool and differ only in widget handlers; annotateDrawing
   * selects INK and annotateBrowse selects no tool in ANNOT mode. An unknown name ends the call as
   * not implemented with no state changed. The result succeeds only after the view, tool, ink
   * helper, context menu and widget handlers are all set.
   */
  public final void setMode(final String modeStr,
                       final Boolean save,
                       final Result result) {
    ViewMode mode;
    CPDFAnnotation.Type annotType;
    boolean registerCustomWidgets;
    switch (modeStr) {
      case "readOnly":
        mode = ViewMode.VIEW;
        annotType = CPDFAnnotation.Type.UNKNOWN;
        registerCustomWidgets = true;
        break;
      case "formFilling":
        mode = ViewMode.VIEW;
        annotType = CPDFAnnotation.Type.UNKNOWN;
        registerCustomWidgets = false;
        break;
      case "annotateDrawing":
        mode = ViewMode.ANNOT;
        annotType = CPDFAnnotation.Type.INK;
        registerCustomWidgets = false;
        break;
      case "annotateBrowse":
        mode = ViewMode.ANNOT;
        annotType = CPDFAnnotation.Type.UNKNOWN;
        registerCustomWidgets = false;
        break;
      default:
        result.notImplemented();
        return;
    }
    // The view mode is set before the tool, so changeAnnotationType runs in the mode it belongs
    // to.
    viewCtrl.setViewMode(mode);
    if (annotType == CPDFAnnotation.Type.UNKNOWN) {
      // UNKNOWN clears the tool instead of selecting one.
      viewCtrl.resetAnnotationType();
    } else {
      viewCtrl.changeAnnotationType(annotType);
    }

    // Save InkDrawHelper reference
    if (annotType == CPDFAnnotation.Type.INK) {
      // The helper is read after INK has been selected, so it is the one for this drawing session.
      inkDrawHelper = viewCtrl.getCPdfReaderView().getInkDrawHelper();
      inkDrawHelper.setInkUndoRedoCallback(new InkUndoRedoCallback() {
        @Override
        public void onUndoRedoCallback(boolean canUndo, boolean canRedo) {
          sendCanUndo(canUndo);
          sendCanRedo(canRedo);
        }
      });
      // A fresh drawing session starts with nothing to undo or redo, so Flutter is told both are
      // false until the helper reports otherwise.
      sendCanUndo(false);
      sendCanRedo(false);
    } else {
      if (inkDrawHelper != null) {
        // The callback is removed first so saving or clearing the strokes does not send ink undo
        // states to Flutter after leaving drawing mode.
        inkDrawHelper.setInkUndoRedoCallback(null);
        if (Boolean.TRUE.equals(save)) {
          // save true commits the pending strokes; false or null discards them.
          inkDrawHelper.onSave();
        } else {
          inkDrawHelper.onClean();
        }
      }
      inkDrawHelper = null;
      final CPDFUndoManager undoManager = viewCtrl.getCPdfReaderView().getUndoManager();
      // Outside ink drawing, the buttons reflect the reader's undo manager again.
      sendCanUndo(undoManager.canUndo());
      sendCanRedo(undoManager.canRedo());
    }

    // Create context menu view (only in ANNOT mode; in VIEW mode just keep copy)
    if (mode == ViewMode.ANNOT) {
      // In annotation mode the context menu covers text selection and the free-text, shape, ink
      // and stamp annotations.
      viewCtrl.getCPdfReaderView().setContextMenuShowListener(new CPDFContextMenuHelper.Builder()
          .setSelectContentMenu(new CopyContextMenuView())
          .setFreeTextContentMenu(new CFreeTextContextMenuView())
          .seShapeContentMenu(new CShapeContextMenuView())
          .setInkContentMenu(new CInkContextMenuView())
          .setStampContentMenu(new CStampContextMenuView())
          .create(viewCtrl));
    } else {
      // In view modes only copying selected text is offered.
      viewCtrl.getCPdfReaderView().setContextMenuShowListener(new CPDFContextMenuHelper.Builder()
          .setSelectContentMenu(new CopyContextMenuView())
          .create(viewCtrl));
    }

    // Register the widget impls for the chosen mode
    registerWidgetImpls(registerCustomWidgets);

    result.success(null);
  }

  /**
   * "pencil", compared case-insensitively, selects drawing; any other value, including null,
   * selects erasing. Outside ink drawing the call has no effect but still succeeds.
   */
  public final void setDrawingMode(String drawingMode, Result result) {
    if (inkDrawHelper != null) {
      if ("pencil".equalsIgnoreCase(drawingMode)) {
        inkDrawHelper.setMode(Mode.DRAW);
      } else {
        inkDrawHelper.setMode(Mode.ERASE);
      }
    }
    result.success(null);
  }

  public final void setBackgroundColor(final Long colorLong, final Result result) {
    // The Flutter side sends an ARGB value, as an Integer when it fits in 32 signed bits and as a
    // Long otherwise. intValue keeps the low 32 bits, so 0xFFFFFFFF (4294967295) becomes -1,
    // which is opaque white. A null value throws.
    viewCtrl.setBackgroundColor(colorLong.intValue());
    viewCtrl.updateSliderBarTheme();

    if (result != null) {
      result.success(null);
    }
  }

  /**
   * Creates an annotation of the given type at a point near the middle of the visible screen on
   * the current page. text, line, circle and square are created and placed at once. signature only
   * opens the style dialog; the stamp is created later when that dialog closes. Any other type, or
   * no usable point, ends the call with success and nothing added.
   */
  public final void addAnnotation(final String type, final Result result) {
    CPDFReaderView readerView = viewCtrl.getCPdfReaderView();
    int pageIndex = readerView.getPageNum();
    final CPDFPage page = readerView.getPDFDocument().pageAtIndex(pageIndex);
    // The annotation needs a point on the page itself; null means no sampled screen point fell on
    // the current page.
    PointF pagePosition = pickTapPoint(readerView, page);
    if (pagePosition == null) {
      result.success(null);
      return;
    }

    // Add annotation
    final CPDFAnnotation annotation;
    switch (type) {
      case "text":
        annotation = createFreeTextAnnotation(readerView, page, pagePosition);
        break;
      case "line":
        annotation = createLineAnnotation(readerView, page, pagePosition);
        break;
      case "circle":
        annotation = createCircleAnnotation(readerView, page, pagePosition);
        break;
      case "square":
        annotation = createSquareAnnotation(readerView, page, pagePosition);
        break;
      case "signature":
        showSignatureStyleDialog(readerView, page, pagePosition);
      default:
        // The signature case also ends here with annotation null, so placeAnnotation is not called
        // now; onStyleDialogDismissed places the stamp later.
        annotation = null;
        break;
    }

    if (annotation != null) {
      placeAnnotation(annotation, readerView, pageIndex, pagePosition);
    }

    // The result succeeds right away, before any delayed tap or dialog has finished.
    result.success(null);
  }


  /**
   * Samples up to twenty screen points around the view centre, converts each to page coordinates
   * and returns the first one inside the page bounds. It returns null when every try misses, for
   * example when the centre of the screen lies in the gap between two pages.
   */
  public final PointF pickTapPoint(CPDFReaderView readerView, CPDFPage page) {
    // Pick a random point near the screen centre that lies on the page
    final PointF screenCenter = new PointF(
        readerView.getWidth() * 0.5f,
        readerView.getHeight() * 0.5f);
    // The same radius, 20% of the width, is used on both axes, so the search area is a square even
    // in a tall view.
    float offsetRadius = readerView.getWidth() * 0.2f;

    // Random tap
    final Random rand = new Random();
    float dx, dy;

    for (int i = 0; i < 20; i++) {
      // dx and dy fall in [-0.5, 0.49]. The tap therefore lands within about ±10% of the view
      // width around the centre. For example, a width of 1000 px gives centre ±100 px on each
      // axis.
      dx = rand.nextInt(100) / 100f - 0.5f;
      dy = rand.nextInt(100) / 100f - 0.5f;
      PointF position = readerView.convertPointToPage(
          screenCenter.x + dx * offsetRadius,
          screenCenter.y + dy * offsetRadius);
      // convertPointToPage can give null, such as for a point outside any page, so it is checked
      // before the bounds.
      if (position != null
          && position.x >= 0
          && position.x < page.getSize().width()
          && position.y >= 0
          && position.y <= page.getSize().height()) {
        return position;
      }
    }
    return null;
  }

  /**
   * Adds the annotation to the page view of pageIndex, then taps its anchor point so the reader
   * selects it and shows its context menu.
   */
  public final void placeAnnotation(
      CPDFAnnotation annotation, CPDFReaderView readerView, int pageIndex, PointF position) {
    // The page view must already exist for pageIndex, which holds here because the page is the one
    // on screen.
    final CPDFPageView pageView = (CPDFPageView) readerView.getChild(pageIndex);
    pageView.addAnnotation(annotation, false);

    // Simulate a tap to show Annotation context menu
    readerView.postDelayed(new Runnable() {
      @Override
      public void run() {
        // The page point is converted back to screen coordinates only when the tap runs, so any
        // scroll or zoom that happened in the 100 ms is taken into account.
        PointF location =
            readerView
                .convertPointFromPage(readerView.getPDFDocument().pageAtIndex(pageIndex),
                    position.x, position.y);
        final MotionEvent event = obtainMotionEvent(location);
        readerView.onSingleTapUp(event);
      }
    }, 100);
  }

  /**
   * Builds an ACTION_UP event at a screen point with down time and event time both set to now and
   * no meta keys, which is all onSingleTapUp is given.
   */
  public final MotionEvent obtainMotionEvent(PointF location) {
    return MotionEvent.obtain(
        SystemClock.uptimeMillis(),
        SystemClock.uptimeMillis(),
        MotionEvent.ACTION_UP,
        location.x,
        location.y,
        0);
  }

  /**
   * Builds a horizontal line centred on the point, as long as a quarter of the page width, with
   * colors, widths and end types copied from the reader's current line settings. For a 600 pt wide
   * page, size is 150 and the line runs from x-75 to x+75.
   */
  public final CPDFLineAnnotation createLineAnnotation(
      CPDFReaderView readerView, CPDFPage page, PointF pagePosition) {
    // Create annotation
    final CPDFLineAnnotation annotation =
        (CPDFLineAnnotation) page.addAnnot(CPDFAnnotation.Type.LINE);
    // Returns null when the page refused the annotation. addAnnotation then skips placing it.
    if (!annotation.isValid()) {
      return null;
    }

    // Set attributes
    final CPDFLineAttr lineAttr = readerView.getReaderAttribute().getAnnotAttribute().getLineAttr();
    annotation.setBorderAlpha(lineAttr.getBorderAlpha());
    annotation.setBorderColor(lineAttr.getBorderColor());
    annotation.setBorderStyle(lineAttr.getBorderStyle());
    annotation.setBorderWidth(lineAttr.getBorderWidth());

    annotation.setFillAlpha(lineAttr.getFillAlpha());
    annotation.setFillColor(lineAttr.getFillColor());

    // The line end types come from the head and tail settings, so a user's arrow choice carries
    // over to new lines.
    annotation.setLineType(lineAttr.getHeadType(), lineAttr.getTailType());

    float size = page.getSize().width() * 0.25f;
    float spacing = size * 0.5f;

    PointF start = new PointF(pagePosition.x - spacing, pagePosition.y);
    PointF end = new PointF(pagePosition.x + spacing, pagePosition.y);
    annotation.setLinePoints(start, end);

    RectF rect = new RectF();
    // Top is above bottom, as page coordinates grow upward. height() is therefore negative, and
    // the offset moves the box down by half its height, centring it: with size 150 the box spans
    // y-18.75 to y+18.75 and x-75 to x+75.
    rect.set(0, size * 0.25f, size, 0);
    rect.offset(pagePosition.x - rect.width() * 0.5f, pagePosition.y + rect.height() * 0.5f);
    annotation.setRect(rect);

    // The appearance stream is rebuilt after every property is set, so the drawn line matches
    // them.
    annotation.updateAp();
    return annotation;
  }
  /**
   * Builds an image stamp centred on the point, one fifth of the page width wide, keeping the
   * image's aspect ratio after EXIF rotation. Failing to read EXIF data leaves the orientation at
   * 0.
   */
  public final CPDFStampAnnotation createStampAnnotation(
      CPDFPage page, PointF pagePosition, String stampPath) {
    int orientation = 0;
    try {
      ExifInterface exifInterface = new ExifInterface(stampPath);
      orientation = exifInterface.getAttributeInt(
          ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_UNDEFINED);
      // Only the three pure rotations are mapped to degrees; mirrored and undefined orientations
      // are treated as 0.
      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          orientation = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          orientation = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          orientation = 270;
          break;
        default:
          orientation = 0;
          break;
      }
    } catch (Exception e) {
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Only the image size is read here; no pixels are decoded.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(stampPath, options);

    float size = page.getSize().width() / 5.0f;
    final RectF stampRect;

    float w, h;
    // For 90 and 270 degrees the stored width and height are swapped, because the image is shown
    // rotated.
    if (orientation == 0 || orientation == 180) {
      w = options.outWidth;
      h = options.outHeight;
    } else {
      w = options.outHeight;
      h = options.outWidth;
    }
    // For a 600 pt page, size is 120; an image stored as 400×200 with 90 degrees rotation gives w
    // 200 and h 400, ratio 2, and a stamp box 120 wide and 240 tall.
    float ratio = h / w;
    stampRect =
        new RectF(
            pagePosition.x - size * 0.5f,
            pagePosition.y + ratio * size * 0.5f,
            pagePosition.x + size * 0.5f,
            pagePosition.y - ratio * size * 0.5f);

    final CPDFStampAnnotation stampAnnot =
        (CPDFStampAnnotation) page.addAnnot(CPDFAnnotation.Type.STAMP);
    stampAnnot.setRect(stampRect);

    // PNG is decoded to a mutable Bitmap before it is set to the stamp
    if (stampPath.endsWith("png")) {
      BitmapFactory.Options mutableOptions = new BitmapFactory.Options();
      mutableOptions.inMutable = true;
      Bitmap bitmap = BitmapFactory.decodeFile(stampPath, mutableOptions);
      if (orientation == 0) {
        stampAnnot.updateApWithBitmap(bitmap);
      } else {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(orientation);
        // The rotation is applied to the pixels themselves, since the stamp box has already been
        // sized for the rotated image.
        Bitmap newImageBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        stampAnnot.updateApWithBitmap(newImageBitmap);
        // Both bitmaps are recycled after updateApWithBitmap, so the stamp must not keep using
        // them afterwards.
        newImageBitmap.recycle();
      }
      bitmap.recycle();
    } else {
      // Other formats are handed to the stamp by path, and the stamp decodes the file itself.
      stampAnnot.setImageStamp(stampPath);
      stampAnnot.updateAp();
    }
    return stampAnnot;
  }

  /**
   * Builds a square as wide as a quarter of the page, centred on the point, with border and fill
   * copied from the reader's current square settings; a page that refuses the annotation gives
   * null.
   */
  public final CPDFSquareAnnotation createSquareAnnotation(
      CPDFReaderView readerView, CPDFPage page, PointF pagePosition) {
    // Create annotation
    final CPDFSquareAnnotation annotation =
        (CPDFSquareAnnotation) page.addAnnot(CPDFAnnotation.Type.SQUARE);
    if (!annotation.isValid()) {
      return null;
    }

    // Set attributes
    final CPDFSquareAttr squareAttr =
        readerView.getReaderAttribute().getAnnotAttribute().getSquareAttr();
    annotation.setBorderAlpha(squareAttr.getBorderAlpha());
    annotation.setBorderColor(squareAttr.getBorderColor());
    annotation.setBorderStyle(squareAttr.getBorderStyle());
    annotation.setBorderWidth(squareAttr.getBorderWidth());
    annotation.setFillAlpha(squareAttr.getFillAlpha());
    annotation.setFillColor(squareAttr.getFillColor());

    float size = page.getSize().width() * 0.25f;
    // Top is size and bottom 0, so the negative height makes the offset centre the box: for size
    // 150 it spans x-75 to x+75 and y-75 to y+75.
    final RectF rectF = new RectF(0, size, size, 0);
    rectF.offset(pagePosition.x - rectF.width() * 0.5f, pagePosition.y + rectF.height() * 0.5f);
    annotation.setRect(rectF);
    annotation.updateAp();

    return annotation;
  }

  /**
   * Works like createSquareAnnotation, but takes its border and fill from the circle settings, so
   * the ellipse fills the same centred square box.
   */
  public final CPDFCircleAnnotation createCircleAnnotation(
      CPDFReaderView readerView, CPDFPage page, PointF pagePosition) {
    // Create annotation
    final CPDFCircleAnnotation annotation =
        (CPDFCircleAnnotation) page.addAnnot(CPDFAnnotation.Type.CIRCLE);

    if (!annotation.isValid()) {
      return null;
    }

    final CPDFCircleAttr circleAttr =
        readerView.getReaderAttribute().getAnnotAttribute().getCircleAttr();
    annotation.setBorderAlpha(circleAttr.getBorderAlpha());
    annotation.setBorderColor(circleAttr.getBorderColor());
    annotation.setBorderStyle(circleAttr.getBorderStyle());
    annotation.setBorderWidth(circleAttr.getBorderWidth());
    annotation.setFillAlpha(circleAttr.getFillAlpha());
    annotation.setFillColor(circleAttr.getFillColor());

    float size = page.getSize().width() * 0.25f;
    final RectF rectF = new RectF(0, size, size, 0);
    rectF.offset(pagePosition.x - rectF.width() * 0.5f, pagePosition.y + rectF.height() * 0.5f);
    annotation.setRect(rectF);

    annotation.updateAp();

    return annotation;
  }

  /**
   * Builds a free-text box holding "Text", sized from the current font settings and centred on the
   * point.
   */
  public final CPDFAnnotation createFreeTextAnnotation(
      CPDFReaderView readerView, CPDFPage page, PointF pagePosition) {
    // Create annotation
    String content = "Text";
    // The page view is needed to measure text with the same font metrics used on screen.
    CPDFPageView pageView = (CPDFPageView) readerView.getChild(page.getPageNum());
    final CPDFFreetextAnnotation annotation =
        (CPDFFreetextAnnotation) page.addAnnot(CPDFAnnotation.Type.FREETEXT);

    if (!annotation.isValid()) {
      return null;
    }

    // Set attributes
    final CPDFFreetextAttr textAttr =
        readerView.getReaderAttribute().getAnnotAttribute().getFreetextAttr();
    CPDFTextAttribute textAttribute = textAttr.getTextAttribute();
    RectF textArea =
        CPDFTextUtils.measureTextArea(
            pageView,
            textAttribute.getFontName(),
            textAttribute.getFontSize(),
            new PointF(0, 0),
            content + " ");
    // Top is set above bottom, as in the other shapes, so the box extends half its height above
    // and half below the point.
    annotation.setRect(
        new RectF(
            pagePosition.x - textArea.width() * 0.5f,
            pagePosition.y + textArea.height() * 0.5f,
            pagePosition.x + textArea.width() * 0.5f,
            pagePosition.y - textArea.height() * 0.5f));
    annotation.setFreetextDa(textAttribute);
    annotation.setFreetextAlignment(textAttr.getAlignment());
    annotation.setAlpha(textAttr.getAlpha());
    annotation.setContent(content);

    annotation.updateAp();
    return annotation;
  }

  /**
   * Opens the ink style dialog; the style manager links it to the reader so changes apply to the
   * ink tool. The result succeeds as soon as the dialog is shown, not when it closes.
   */
  public final void showInkStyleDialog(Result result) {
    CViewUtils.hideKeyboard(viewCtrl);
    final CStyleManager manager = new CStyleManager(viewCtrl);
    CStyleType styleType = CAnnotationType.INK.getStyleType();
    CAnnotStyle annotStyle = manager.getStyle(styleType);
    CStyleUIParams params = CStyleUIParams.defaultStyle(activity, styleType);
    CStyleDialogFragment fragment = CStyleDialogFragment.newInstance(annotStyle);
    fragment.setStyleUiConfig(params);
    manager.setAnnotStyleFragmentListener(fragment);
    fragment.show(activity.getSupportFragmentManager(), "annotStyleDialogFragment");
    result.success(null);
  }

  /**
   * Opens the signature style dialog and keeps the page and point, so the stamp is created when
   * the dialog closes.
   */
  public final void showSignatureStyleDialog(CPDFReaderView readerView, CPDFPage page, PointF pagePosition) {
    CViewUtils.hideKeyboard(viewCtrl);
    final CStyleManager manager = new CStyleManager(viewCtrl);
    CStyleType styleType = CAnnotationType.SIGNATURE.getStyleType();
    CAnnotStyle annotStyle = manager.getStyle(styleType);
    CStyleUIParams params = CStyleUIParams.defaultStyle(activity, styleType);
    CStyleDialogFragment fragment = CStyleDialogFragment.newInstance(annotStyle);
    fragment.setStyleUiConfig(params);
    manager.setAnnotStyleFragmentListener(fragment);
    fragment.setStyleDialogDismissListener(() -> {
      onStyleDialogDismissed(fragment, page, pagePosition, readerView);
    });
    fragment.show(activity.getSupportFragmentManager(), "annotStyleDialogFragment");
  }

  /**
   * Reads the image path the dialog produced; an empty or null path means no signature was made,
   * and nothing is added. Otherwise the stamp is placed at the point chosen before the dialog
   * opened.
   */
  public final void onStyleDialogDismissed(CStyleDialogFragment dialog, CPDFPage page, PointF position, CPDFReaderView readerView) {
    final CAnnotStyle annotStyle = dialog.getAnnotStyle();
    CPDFStampAnnotation annotation = null;
    if (!TextUtils.isEmpty(annotStyle.getImagePath())) {
      annotation = createStampAnnotation(page, position, annotStyle.getImagePath());
    }
    if (annotation == null) {
      return;
    }
    placeAnnotation(annotation, readerView, page.getPageNum(), position);
  }

  public final void  sendHasChanges(boolean hasChanges) {
    channel.invokeMethod(
        "hasChanges",
        hasChanges);
  }
  /**
   * Calls the controller's setPDFDocument by reflection with the holder's document, uri and open
   * error and an empty finish callback. Any failure of that call is rethrown unchecked by
   * invokeMethod.
   */
  public final void openDocument(DocumentHolder holder, int page) {
    invokeMethod(viewCtrl, "setPDFDocument",
        new Class[]{CPDFDocument.class, Object.class, CPDFDocument.PDFDocumentError.class,
            CPDFViewCtrl.COnOpenPdfFinishCallback.class},
        new Object[]{holder.document, holder.uri, holder.getError(),
            (CPDFViewCtrl.COnOpenPdfFinishCallback) () -> {
            }});
    this.documentHolder = holder;

    // Page 0 needs no jump; any other page is shown 200 ms later, after the document has been set.
    if (page != 0) {
      new Handler()
          .postDelayed(
              new Runnable() {
                @Override
                public void run() {
                  viewCtrl.getCPdfReaderView().setDisplayPageIndex(page);
                }
              },
              200);
    }
  }

  public final void save(Result result) {
    // Edit mode is left first, so any pending editing is finished before saving.
    if (documentHolder.hasChanges()) {
      viewCtrl.exitEditMode();
    }
    // Flutter gets an error with code "save" when the holder reports a failed save.
    if (documentHolder.save()) {
      result.success(null);
    } else {
      result.error("save", "The document could not be saved", null);
    }
  }

  /**
   * While drawing with ink, undo works on the strokes of the current session; otherwise it uses
   * the reader's undo manager. Any exception is ignored and Flutter always gets success, so the
   * button state comes only from the canUndo and canRedo messages.
   */
  public final void undo(Result result) {
    try {
      if (inkDrawHelper != null) {
        inkDrawHelper.onUndo();
      } else {
        viewCtrl.getCPdfReaderView().getUndoManager().undo();
      }
    } catch (Exception e) {
      // Undo failures are ignored
    }
    result.success(null);
  }

  /**
   * Mirrors undo: the ink helper takes precedence while it is set, and failures are ignored.
   */
  public final void redo(Result result) {
    try {
      if (inkDrawHelper != null) {
        inkDrawHelper.onRedo();
      } else {
        viewCtrl.getCPdfReaderView().getUndoManager().redo();
      }
    } catch (Exception e) {
      // Redo failures are ignored
    }
    result.success(null);
  }

  // ── Flutter method channel callbacks ────────────────────────────────────────

  public final void sendCanUndo(boolean canUndo) {
    // These messages are sent from the reader's listeners as well as from setMode, so Flutter may
    // get the same value twice.
    channel.invokeMethod("canUndo", canUndo);
  }

  public final void sendCanRedo(boolean canRedo) {
    channel.invokeMethod("canRedo", canRedo);
  }

  public final void sendCurrentPage(int page) {
    channel.invokeMethod("currentPage", page);
  }

  // Called when the focused type leaves INK outside of a setMode() call.
  public final void sendDrawingDone() {
    channel.invokeMethod("drawingDone", null);
  }

  // ── Widget impl registration ─────────────────────────────────────────────────

  public final void registerWidgetImpls(boolean registerCustomWidgets) {
    CPDFAnnotImplRegistry annotImplRegistry = viewCtrl.getCPdfReaderView().getAnnotImplRegistry();
    if (registerCustomWidgets) {
      annotImplRegistry.registImpl(CPDFTextWidget.class, CustomTextWidgetImpl.class);
      annotImplRegistry.registImpl(CPDFCheckboxWidget.class, CustomCheckboxWidgetImpl.class);
      annotImplRegistry.registImpl(CPDFRadiobuttonWidget.class, CustomRadiobuttonWidgetImpl.class);
      annotImplRegistry.registImpl(CPDFListboxWidget.class, DefaultListboxWidgetImpl.class);
      annotImplRegistry.registImpl(CPDFComboboxWidget.class, DefaultComboboxWidgetImpl.class);
      annotImplRegistry.registImpl(CPDFSignatureWidget.class, DefaultSignatureWidgetImpl.class);
      annotImplRegistry.registImpl(CPDFPushbuttonWidget.class, CustomPushbuttonWidgetImpl.class);
    } else {
      annotImplRegistry.registImpl(CPDFTextWidget.class, DefaultTextWidgetImpl.class);
      annotImplRegistry.registImpl(CPDFCheckboxWidget.class, DefaultCheckboxWidgetImpl.class);
      annotImplRegistry.registImpl(CPDFRadiobuttonWidget.class, DefaultRadiobuttonWidgetImpl.class);
      annotImplRegistry.registImpl(CPDFListboxWidget.class, CustomListboxWidgetAdapter.class);
      annotImplRegistry.registImpl(CPDFComboboxWidget.class, CustomComboboxWidgetAdapter.class);
      annotImplRegistry.registImpl(CPDFSignatureWidget.class, CustomSignatureWidgetAdapter.class);
      annotImplRegistry.registImpl(CPDFPushbuttonWidget.class, DefaultPushbuttonWidgetImpl.class);
    }
  }

  /**
   * getDeclaredMethod only finds a method declared by the object's runtime class itself, not an
   * inherited one; setAccessible makes a non-public method callable. A missing method, wrong
   * argument types or an exception thrown by the method all come out as a RuntimeException.
   */
  public static Object invokeMethod(Object object, String name, Class<?>[] types, Object[] params) {
    try {
      // Get the Method object by its name and parameter types
      Method method = object.getClass().getDeclaredMethod(name, types);
      method.setAccessible(true);
      // Invoke the method
      return method.invoke(object, params);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  // ── Localization ────────────────────────────────────────────────────────────

  /** Receives app-localised strings from Flutter and applies them via TextTranslator. */
  public final void setLocaleTranslations(String locale, Map<String, String> translations) {
    // Without a host activity that accepts a translator, the Flutter strings are not used and the
    // built-in texts stay.
    if (!(activity instanceof TranslatorHost)) return;
    TranslatorHost.TextTranslator translator = new LocalizedStrings(locale, translations);
    ((TranslatorHost) activity).setListener(translator);
  }

  /** Maps Flutter-supplied strings to string resource IDs. */
  public static class LocalizedStrings implements TranslatorHost.TextTranslator {
    /**
     * Keyed by string resource ID, so several resources can share one Flutter text.
     */
    public final Map<Integer, String> strings = new HashMap<>();

    /**
     * A single Flutter key can fill several resource IDs that show the same text. Keys that are
     * missing or null leave those resources untranslated, because getText then returns null and
     * onViewCreated keeps the inflated text. translations itself must be non-null.
     */
    public LocalizedStrings(String locale, Map<String, String> translations) {
      // Only put if the Flutter side sent a non-null translation.

      String s;
      // Each line reads one Flutter key and copies its text to every resource ID that shows that
      // text, for example ACTION_DELETE fills three IDs.
      if ((s = translations.get("ACTION_DELETE"))      != null) { strings.put(StringKeys.ACTION_DELETE, s); strings.put(StringKeys.ACTION_DELETE_SECOND, s); strings.put(StringKeys.ACTION_DELETE_THIRD, s); }
      if ((s = translations.get("ACTION_EDIT"))        != null) { strings.put(StringKeys.ACTION_EDIT, s); strings.put(StringKeys.ACTION_EDIT_SECOND, s); }
      if ((s = translations.get("ACTION_COPY"))        != null) { strings.put(StringKeys.ACTION_COPY, s); strings.put(StringKeys.ACTION_COPY_SECOND, s); strings.put(StringKeys.ACTION_COPY_THIRD, s); }
      if ((s = translations.get("ACTION_PROPERTIES"))  != null) { strings.put(StringKeys.ACTION_PROPERTIES, s); }
      // Title / label items
      if ((s = translations.get("TITLE_TEXT"))             != null) { strings.put(StringKeys.TITLE_TEXT, s); strings.put(StringKeys.TITLE_TEXT_SECOND, s); }
      if ((s = translations.get("TITLE_COLOR"))            != null) { strings.put(StringKeys.TITLE_COLOR, s); strings.put(StringKeys.TITLE_COLOR_SECOND, s); }
      if ((s = translations.get("TITLE_OPACITY"))          != null) { strings.put(StringKeys.TITLE_OPACITY, s); strings.put(StringKeys.TITLE_OPACITY_SECOND, s); strings.put(StringKeys.TITLE_OPACITY_THIRD, s); strings.put(StringKeys.TITLE_OPACITY_FOURTH, s); }
      if ((s = translations.get("TITLE_FONT"))             != null) { strings.put(StringKeys.TITLE_FONT, s); }
      if ((s = translations.get("TITLE_STYLE"))            != null) { strings.put(StringKeys.TITLE_STYLE, s); strings.put(StringKeys.TITLE_STYLE_SECOND, s); }
      if ((s = translations.get("TITLE_ALIGNMENT"))        != null) { strings.put(StringKeys.TITLE_ALIGNMENT, s); }
      if ((s = translations.get("TITLE_SIZE"))             != null) { strings.put(StringKeys.TITLE_SIZE, s); }
      if ((s = translations.get("TITLE_DRAW"))             != null) { strings.put(StringKeys.TITLE_DRAW, s); }
      if ((s = translations.get("TITLE_WIDTH"))            != null) { strings.put(StringKeys.TITLE_WIDTH, s); }
      if ((s = translations.get("TITLE_BORDER"))           != null) { strings.put(StringKeys.TITLE_BORDER, s); }
      if ((s = translations.get("TITLE_FILL"))             != null) { strings.put(StringKeys.TITLE_FILL, s); }
      if ((s = translations.get("TITLE_SIGNATURE"))        != null) { strings.put(StringKeys.TITLE_SIGNATURE, s); }
      if ((s = translations.get("TITLE_NEW_SIGNATURE"))    != null) { strings.put(StringKeys.TITLE_NEW_SIGNATURE, s); }
      if ((s = translations.get("TITLE_WARNING"))          != null) { strings.put(StringKeys.TITLE_WARNING, s); strings.put(StringKeys.TITLE_WARNING_SECOND, s); }
      if ((s = translations.get("TITLE_LINE"))             != null) { strings.put(StringKeys.TITLE_LINE, s); }
      if ((s = translations.get("TITLE_ARROW"))            != null) { strings.put(StringKeys.TITLE_ARROW, s); }
      if ((s = translations.get("TITLE_RECTANGLE"))        != null) { strings.put(StringKeys.TITLE_RECTANGLE, s); }
      if ((s = translations.get("TITLE_ELLIPSE"))          != null) { strings.put(StringKeys.TITLE_ELLIPSE, s); }
      if ((s = translations.get("TITLE_START"))            != null) { strings.put(StringKeys.TITLE_START, s); }
      if ((s = translations.get("TITLE_END"))              != null) { strings.put(StringKeys.TITLE_END, s); }
      if ((s = translations.get("BUTTON_CREATE"))          != null) { strings.put(StringKeys.BUTTON_CREATE, s); }
      if ((s = translations.get("BUTTON_OK"))              != null) { strings.put(StringKeys.BUTTON_OK, s); }
      if ((s = translations.get("BUTTON_CANCEL"))          != null) { strings.put(StringKeys.BUTTON_CANCEL, s); strings.put(StringKeys.BUTTON_CANCEL_SECOND, s); }
      if ((s = translations.get("TEXT_SAMPLE"))            != null) { strings.put(StringKeys.TEXT_SAMPLE, s); }
      if ((s = translations.get("TEXT_ENTER_SIGNATURE"))   != null) { strings.put(StringKeys.TEXT_ENTER_SIGNATURE, s); }
      if ((s = translations.get("TEXT_DELETE_CONFIRM"))    != null) { strings.put(StringKeys.TEXT_DELETE_CONFIRM, s); }
      if ((s = translations.get("TEXT_END_UNKNOWN"))       != null) { strings.put(StringKeys.TEXT_END_UNKNOWN, s); }
      if ((s = translations.get("TEXT_END_NONE"))          != null) { strings.put(StringKeys.TEXT_END_NONE, s); }
      if ((s = translations.get("TEXT_END_SQUARE_ARROW"))  != null) { strings.put(StringKeys.TEXT_END_SQUARE_ARROW, s); }
      if ((s = translations.get("TEXT_END_LINE_ARROW"))    != null) { strings.put(StringKeys.TEXT_END_LINE_ARROW, s); }
      if ((s = translations.get("TEXT_END_CIRCLE_ARROW"))  != null) { strings.put(StringKeys.TEXT_END_CIRCLE_ARROW, s); }
      if ((s = translations.get("TEXT_END_DIAMOND_ARROW")) != null) { strings.put(StringKeys.TEXT_END_DIAMOND_ARROW, s); }
      if ((s = translations.get("TEXT_END_TRIANGLE_ARROW"))!= null) { strings.put(StringKeys.TEXT_END_TRIANGLE_ARROW, s); }
    }

    @Override
    public String getText(int resId) {
      // Returns null for any ID with no Flutter text, which tells onViewCreated to keep the
      // inflated text.
      return strings.get(resId);
    }

    /**
     * Called for each newly created view; it reads the resource ID named in the layout and
     * replaces the text only when a translation exists. An EditText is also a TextView, so both
     * its text and its hint are checked.
     */
    @Override
    public void onViewCreated(View view, AttributeSet attrs) {
      Context ctx = view.getContext();
      if (view instanceof TextView) {
        // Only texts given as a resource reference in the layout are found; literal texts give -1
        // and are left alone.
        int res = resolveAttrResourceId(ctx, attrs, android.R.attr.text);
        if (res != -1) {
          String text = getText(res);
          if (text != null) ((TextView) view).setText(text);
        }
      }
      if (view instanceof EditText) {
        int res = resolveAttrResourceId(ctx, attrs, android.R.attr.hint);
        if (res != -1) {
          String hint = getText(res);
          if (hint != null) ((TextView) view).setHint(hint);
        }
      }
      // Color lists and slider bars take their title from the title attribute instead of a text.
      if (view instanceof ColorListView) {
        int res = resolveAttrResourceId(ctx, attrs, android.R.attr.title);
        if (res != -1) {
          String text = getText(res);
          if (text != null) ((ColorListView) view).setTitle(text);
        }
      }
      if (view instanceof CSliderBar) {
        int res = resolveAttrResourceId(ctx, attrs, android.R.attr.title);
        if (res != -1) {
          String text = getText(res);
          if (text != null) ((CSliderBar) view).setTitle(text);
        }
      }
    }

    /**
     * Returns -1 when the attribute is absent or not a resource reference. The TypedArray is
     * recycled before returning, as the platform requires.
     */
    public final int resolveAttrResourceId(Context ctx, AttributeSet attrs, int attr) {
      TypedArray ta = ctx.obtainStyledAttributes(attrs, new int[]{attr});
      int id = ta.getResourceId(0, -1);
      ta.recycle();
      return id;
    }
  }

  // ── Widget impls (registration depends on the view mode) ─────────────────────

  public abstract static class CustomTextWidgetImpl extends com.bririzo.ui.proxy.form.CPDFTextWidgetImpl {}
  public abstract static class CustomCheckboxWidgetImpl extends com.bririzo.ui.proxy.form.CPDFCheckboxWidgetImpl {}
  public abstract static class CustomRadiobuttonWidgetImpl extends com.bririzo.ui.proxy.form.CPDFRadiobuttonWidgetImpl {}
  public abstract static class CustomPushbuttonWidgetImpl extends com.bririzo.ui.proxy.form.CPDFPushbuttonWidgetImpl {}
  public abstract static class CustomListboxWidgetAdapter extends CustomListBoxWidgetImpl {}
  public abstract static class CustomComboboxWidgetAdapter extends CustomComboBoxWidgetImpl {}
  public abstract static class CustomSignatureWidgetAdapter extends CustomSignatureWidgetImpl {}

  /**
   * The Default classes extend the reader's own widget handlers, while the Custom classes above
   * extend the plugin's adapted ones.
   */
  public abstract static class DefaultTextWidgetImpl extends CPDFTextWidgetImpl {}
  public abstract static class DefaultCheckboxWidgetImpl extends CPDFCheckboxWidgetImpl {}
  public abstract static class DefaultRadiobuttonWidgetImpl extends CPDFRadiobuttonWidgetImpl {}
  public abstract static class DefaultListboxWidgetImpl extends CPDFListboxWidgetImpl {}
  public abstract static class DefaultComboboxWidgetImpl extends CPDFComboboxWidgetImpl {}
  public abstract static class DefaultSignatureWidgetImpl extends CPDFSignatureWidgetImpl {}
  public abstract static class DefaultPushbuttonWidgetImpl extends CPDFPushbuttonWidgetImpl {}
}
