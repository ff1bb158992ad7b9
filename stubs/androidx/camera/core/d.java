// Stand-in for CameraX's image proxy (androidx.camera.core.d; CameraX is not served): the camera
// image that ImageProxyHolder pairs with its rotation.
package androidx.camera.core;

public interface d {
}
