// Stand-in for Flutter's PlatformView (the embedding is not served): an Android view that Dart
// places in its UI.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
