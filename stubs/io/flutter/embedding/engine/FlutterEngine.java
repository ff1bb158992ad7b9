// Stand-in for Flutter's FlutterEngine (the embedding is not served): no Dart VM, only the Dart
// executor with its messenger, the platform views controller and the listeners told when the
// engine is destroyed.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformViewsController;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {
    /** Told when the engine is destroyed, as the plugins registered on it are detached then. */
    public interface EngineLifecycleListener {
        void onEngineWillDestroy();
    }

    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final List<EngineLifecycleListener> engineLifecycleListeners = new ArrayList<>();

    public FlutterEngine(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    public void addEngineLifecycleListener(EngineLifecycleListener listener) {
        engineLifecycleListeners.add(listener);
    }

    /** Destroys the engine: tells each lifecycle listener. */
    public void destroy() {
        // Flutter's destroy also detaches plugins, platform views and the native engine; this stub
        // only tells the listeners.
        for (EngineLifecycleListener listener : engineLifecycleListeners) listener.onEngineWillDestroy();
    }
}
