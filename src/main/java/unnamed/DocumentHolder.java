/*
 * Wraps one PDF document, identified by an integer id, and exposes it to Flutter over a method
 * channel named after that id. The constructor creates the document, but only open() loads it from
 * the parsed URI. Incoming calls are dispatched by method name to open, save, page rendering, text
 * extraction, page editing and compression, and each one answers through the call's result. A
 * successful save also calls "saved" back on the Dart side, and close() closes the document and
 * then detaches the handler.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;

import com.bririzo.core.common.CPDFDocumentException;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DocumentHolder {
  public final CPDFDocument document;

  public final Uri uri;
  public final DocumentManager manager;
  public final int id;
  public MethodChannel channel;
  /**
   * Starts as success and is overwritten with the library's answer each time open() runs;
   * getError() reports it.
   */
  public CPDFDocument.PDFDocumentError error = CPDFDocument.PDFDocumentError.PDFDocumentErrorSuccess;

  public DocumentHolder(
          Context context,
          int id,
          String file,
          BinaryMessenger messenger,
          DocumentManager manager
  ) {
    this.id = id;
    this.uri = Uri.parse(file);
    document = CPDFDocument.createDocument(context);
    this.manager = manager;
    setupChannel(messenger);
  }

  public static DocumentManager getManager(DocumentHolder document) {
    return document.manager;
  }

  public void setupChannel(BinaryMessenger messenger) {
    // The id is appended to the channel name, so each holder gets its own channel and calls for
    // different documents never share a handler.
    channel = new MethodChannel(
            messenger,
            "io.renvenia.paperwork.pdf_document/" + id
    );
    MethodChannel.MethodCallHandler handler = new MethodChannel.MethodCallHandler() {
      @Override
      public void onMethodCall(
              MethodCall call,
              MethodChannel.Result result
      ) {
        Object arguments = call.arguments;

        switch (call.method) {
          case "open":
            result.success(open());
            break;
          case "save":
            if (save()) {
              result.success(null);
            } else {
              result.error("save", "The document could not be saved", null);
            }
            break;

          case "getPageCount":
            result.success(document.getPageCount());
            break;
          case "renderPage": {
            // Expects a map with integer page, maxWidth, maxHeight and dpi entries plus a
            // compression string; renderPage shows how the limits and dpi pick the scale.
            Map<String, Object> args = (Map<String, Object>) arguments;
            int pageNumber = (int) args.get("page");
            int maxWidth = (int) args.get("maxWidth");
            int maxHeight = (int) args.get("maxHeight");
            int dpi = (int) args.get("dpi");
            String compression = (String) args.get("compression");
            Bitmap bitmap = renderPage(pageNumber, maxWidth, maxHeight, dpi);
            Map<String, Object> map = new HashMap<>();
            // ARGB_8888 stores four bytes per pixel, so the row bytes divided by four give the
            // pixel width; for example, 1224 row bytes give 306.
            map.put("width", bitmap.getRowBytes() / 4);
            map.put("height", bitmap.getHeight());
            byte[] bytes;
            switch (compression) {
              case "png": {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, data);
                bytes = data.toByteArray();
                break;
              }
              case "jpeg": {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, data);
                bytes = data.toByteArray();
                break;
              }
              default: {
                // any other format falls back to raw pixels
                ByteBuffer data = ByteBuffer
                        .allocate(4 * bitmap.getWidth() * bitmap.getHeight());
                bitmap.copyPixelsToBuffer(data);
                bytes = data.array();
                // The reply reports "none" for any unrecognized name, so the caller knows the
                // bytes are unencoded pixels, width times height times four bytes long.
                compression = "none";
                break;
              }
            }
            map.put("data", bytes);
            map.put("compression", compression);
            // Recycled only after encoding or copying has finished; the bitmap's pixels cannot be
            // used afterwards.
            bitmap.recycle();
            result.success(map);
            break;
          }
          case "extractText": {
            int page = (int) arguments;
            result.success(extractText(page));
            break;
          }
          case "deletePage": {
            int page = (int) arguments;
            result.success(document.removePages(new int[]{page}));
            break;
          }
          case "movePage": {
            List<Integer> args = (List<Integer>) arguments;
            result.success(document.movePage(args.get(0), args.get(1)));
            break;
          }
          case "duplicatePage": {
            int page = (int) arguments;
            // Copies the page from this same document and inserts the copy directly after the
            // original.
            result.success(document.importPages(document, new int[]{page}, page + 1));
            break;
          }
          case "addPages": {
            int docId = (int) arguments;
            // The source is another holder, looked up by id through the shared manager. All of its
            // pages, listed as 0 to pageCount minus 1, are appended after this document's last
            // page.
            DocumentHolder doc = getManager(DocumentHolder.this).get(docId);
            int pageCount = doc.document.getPageCount();
            int[] pages = new int[pageCount];
            for (int i = 0; i < pageCount; ++i) {
              pages[i] = i;
            }
            result.success(document.importPages(doc.document, pages, document.getPageCount()));
            break;
          }
          case "compress":
            result.success(compress((String) call.arguments));
            break;
          default:
            result.notImplemented();
            break;
        }
      }
    };
    channel.setMethodCallHandler(handler);
  }

  public boolean compress(String output) {
    try {
      // Writes an optimized copy to the given output path; the library's exception is turned into
      // false.
      return document.saveAsCompressOptimize(output, CPDFDocument.PDFDocumentCompressLevel.MICRO);
    } catch (CPDFDocumentException exception) {
      return false;
    }
  }

  public void disposeChannel() {
    if (channel != null) {
      channel.setMethodCallHandler(null);
      channel = null;
    }
  }

  public String extractText(int page) {
    CPDFPage openPage = document.pageAtIndex(page);
    CPDFTextPage textPage = openPage.getTextPage();
    // A page without a text layer yields an empty string; otherwise the text inside the whole page
    // rectangle is returned.
    if (textPage == null) return "";
    return textPage.getBoundedText(openPage.getSize());
  }

  public CPDFDocument.PDFDocumentError getError() {
    return error;
  }

  public boolean hasChanges() {
    return document.hasChanges();
  }

  public int open() {
    // Stores the open result in error before returning that result's ordinal minus two to the
    // caller.
    return (error = document.open(uri)).ordinal() - 2;
  }

  public void close() {
    // The document is closed first, and then the handler is removed so that no further calls reach
    // this holder.
    document.close();
    disposeChannel();
  }

  public Bitmap renderPage(int pageNumber, int maxWidth, int maxHeight, int dpi) {
    RectF pageSize = document.getPageSize(pageNumber);
    float scale;
    // A dpi of zero means fit to the limits. For example, a 612 by 792 point page with maxWidth
    // 306 and maxHeight 0 gets scale 0.5. A page already within both limits keeps scale 1, so it
    // is never enlarged.
    if (dpi == 0) {
      scale = 0.0f;
      if ((maxWidth > 0) && (pageSize.width() > maxWidth)) {
        scale = Math.max(0.0f, maxWidth / pageSize.width());
      }
      if ((maxHeight > 0) && (pageSize.height() > maxHeight)) {
        // When both limits apply, the smaller of the two factors wins, so the page fits both.
        scale = scale == 0.0f ? maxHeight / pageSize.height() : Math.min(scale, maxHeight / pageSize.height());
      }
      if (scale == 0.0f) {
        scale = 1;
      }
    } else {
      // page sizes are in points, 72 per inch
      scale = dpi / 72.0f;
    }
    // Sizes are truncated to whole pixels; with dpi 144 the same 612 by 792 page becomes 1224 by
    // 1584.
    int width = (int) (scale * pageSize.width());
    int height = (int) (scale * pageSize.height());
    Bitmap renderBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    // Renders the full page rectangle onto a white background, filling the whole bitmap.
    document.renderPageAtIndex(
            renderBitmap,
            pageNumber,
            width,
            height,
            0,
            0,
            (int) pageSize.width(),
            (int) pageSize.height(),
            Color.WHITE,
            0xFF,
            0,
            true,
            true
    );
    return renderBitmap;
  }

  public boolean save() {
    try {
      // A plain save is tried first; only when it reports false is the document written again in
      // full, non-incremental form.
      if (!document.save()) {
        document.save(CPDFDocument.PDFDocumentSaveType.PDFDocumentSaveNoIncremental);
      }
      // Reached unless one of the save calls throws. An exception skips the notification and
      // answers false.
      notifySaved();
      return true;
    } catch (CPDFDocumentException ignored) {
      return false;
    }
  }

  public final void notifySaved() {
    // Tells the Dart side that a save completed; the channel field must still be set when this
    // runs.
    channel.invokeMethod("saved", null);
  }
}
