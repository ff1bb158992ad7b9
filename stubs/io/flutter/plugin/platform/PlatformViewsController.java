// Stand-in for Flutter's PlatformViewsController (the embedding is not served): holds the view
// registry and, for the Dart side of the stand-in, creates platform views into the activity's
// container.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final PlatformViewRegistry registry = new PlatformViewRegistry();
    public final Map<Integer, PlatformView> views = new HashMap<>();
    private Context context;
    private ViewGroup container;

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public void attach(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    /** Stand-in for the engine's own upkeep: nothing to do without a Flutter engine. */
    public void W() {
    }

    /** The Dart side creates a view of a registered type, as a Flutter widget would. */
    public PlatformView createPlatformView(String viewType, int viewId, Object creationParams) {
        PlatformViewFactory factory = registry.factories.get(viewType);
        if (factory == null) throw new IllegalStateException("no view factory for " + viewType);
        PlatformView view = factory.create(context, viewId, creationParams);
        // Flutter throws for an id in use; here the old view leaves the map but stays shown.
        views.put(viewId, view);
        // Flutter sizes views from Dart's layout; here each fills the container.
        if (container != null) container.addView(view.getView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** The Dart side disposes a view it created. */
    public void disposePlatformView(int viewId) {
        PlatformView view = views.remove(viewId);
        if (view == null) return;
        if (container != null) container.removeView(view.getView());
        view.dispose();
    }
}
