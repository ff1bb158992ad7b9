/*
 * A Flutter plugin that manages PDF documents over a method channel. Once attached to an engine,
 * it handles three calls. "init" tries license keys with the PDF SDK, "create" opens a
 * DocumentHolder under a fresh integer id and returns that id, and "dispose" removes a document
 * and closes it. Open documents live in a map keyed by id. That map survives detaching, which only
 * tears down channels, so documents can reconnect when the plugin is attached again.
 */
package unnamed;

import android.content.Context;

import com.bririzo.core.document.CPDFSdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class PdfDocumentPlugin implements DocumentManager {
    /**
     * Static, so the status is shared by every plugin instance; it stays -1 until a verify
     * callback reports a code.
     */
    public static int licenseStatus = -1;
    public Context context;
    public MethodChannel channel;
    /**
     * Ids start at 0 and only ever increase, so ids from disposed documents are never handed out
     * again.
     */
    public int idCounter;
    public final Map<Integer, DocumentHolder> documents;

    public PdfDocumentPlugin() {
        super();
        this.idCounter = 0;
        this.documents = new HashMap();
    }

    public static int getLicenseStatus() {
        return licenseStatus;
    }

    public static int setLicenseStatus(int status) {
        licenseStatus = status;
        return status;
    }

    public static Context getContext(PdfDocumentPlugin plugin) {
        return plugin.context;
    }

    /**
     * Post-increment returns the current value and then advances it, so the first create gets 0
     * and the next gets 1.
     */
    public static int nextId(PdfDocumentPlugin plugin) {
        return plugin.idCounter++;
    }

    public static Map<Integer, DocumentHolder> getDocuments(PdfDocumentPlugin plugin) {
        return plugin.documents;
    }

    /**
     * Returns null for an id that was never created or has already been disposed.
     */
    @Override
    public DocumentHolder get(int documentId) {
        return this.documents.get(documentId);
    }

    public void onAttachedToEngine(Context context, BinaryMessenger messenger) {
        this.context = context;
        this.channel = new MethodChannel(messenger, "io.renvenia.paperwork.pdf_document");
        this.channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                // Locking on the plugin instance keeps the id counter and the documents map
                // consistent across calls.
                synchronized(PdfDocumentPlugin.this) {
                    switch(call.method) {
                        case "init": {
                            List keys = (List)((Map)call.arguments).get("android");
                            // Try each license key until the SDK reports status 1000.
                            for(int i = 0; i < keys.size() && PdfDocumentPlugin.getLicenseStatus() != 1000; i++) {
                                CPDFSdk.init(PdfDocumentPlugin.getContext(PdfDocumentPlugin.this), (String)keys.get(i), true,
                                        new CPDFSdk.OnVerifyLicenseListener() {
                                    @Override
                                    public void onVerifyEnd(int code, String message) {
                                        PdfDocumentPlugin.setLicenseStatus(code);
                                    }
                                });
                            }
                            break;
                        }
                        case "create": {
                            String path = (String)call.arguments;
                            // Each document receives the messenger and this plugin so that it can
                            // set up its own channel and look up other documents.
                            DocumentHolder document = new DocumentHolder(PdfDocumentPlugin.getContext(PdfDocumentPlugin.this),
                                    PdfDocumentPlugin.nextId(PdfDocumentPlugin.this), path, messenger, PdfDocumentPlugin.this);
                            PdfDocumentPlugin.getDocuments(PdfDocumentPlugin.this).put(document.id, document);
                            result.success(document.id);
                            break;
                        }
                        case "dispose": {
                            Integer documentId = (Integer)call.arguments;
                            PdfDocumentPlugin.getDocuments(PdfDocumentPlugin.this).remove(documentId).close();
                            result.success(null);
                            break;
                        }
                        default:
                            result.notImplemented();
                    }
                }
            }
        });
        // Documents that were created before a detach get new channels on the new messenger.
        Iterator<DocumentHolder> iter = this.documents.values().iterator();
        while(iter.hasNext()) {
            iter.next().setupChannel(messenger);
        }
    }

    public void onDetachedFromEngine() {
        Iterator<DocumentHolder> iterator = this.documents.values().iterator();
        while(iterator.hasNext()) {
            DocumentHolder document = iterator.next();
            document.disposeChannel();
        }

        // Clearing the handler stops call delivery, and the channel field becomes null until
        // onAttachedToEngine runs again.
        this.channel.setMethodCallHandler(null);
        this.channel = null;
    }

}
