// Stand-in for Flutter's PlatformViewFactory (the embedding is not served): builds the platform
// view of a view type from the id and creation params that Dart gives.
package io.flutter.plugin.platform;

import android.content.Context;

/**
 * Flutter's factory takes a creation-params codec; this one has none.
 */
public abstract class PlatformViewFactory {
    public abstract PlatformView create(Context context, int viewId, Object args);
}
