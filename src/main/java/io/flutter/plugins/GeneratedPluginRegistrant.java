/*
 * Wires the document plugin and the PDF view into one engine. A single PdfDocumentPlugin is
 * attached with the engine's context and Dart messenger, and its detach is hooked to the engine's
 * lifecycle. A view factory is then registered under the view type string, and it hands every new
 * view that same messenger and plugin.
 */
package io.flutter.plugins;

import android.content.Context;

import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import unnamed.PdfDocumentPlugin;
import unnamed.PdfViewPlatformView;

/**
 * Registers the app's own plugins on the engine, as Flutter apps keep it in their source: the PDF
 * documents channel and the PDF viewer platform view, which finds documents through the plugin.
 * The plugin is detached when the engine is destroyed.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        // Created once per registerWith call and captured by the factory below, so every view made
        // on this engine shares this one instance.
        PdfDocumentPlugin documentPlugin = new PdfDocumentPlugin();
        documentPlugin.onAttachedToEngine(flutterEngine.getContext(), messenger);
        flutterEngine.addEngineLifecycleListener(documentPlugin::onDetachedFromEngine);
        flutterEngine.getPlatformViewsController().getRegistry().registerViewFactory(
                "io.renvenia.paperwork.pdfview", new PlatformViewFactory() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public PlatformView create(Context context, int viewId, Object args) {
                        // args must be a Map or null; the generic cast is unchecked, so wrong key
                        // or value types only show up where the view reads them.
                        return new PdfViewPlatformView(context, viewId, (Map<String, Object>) args,
                                messenger, documentPlugin);
                    }
                });
    }
}
