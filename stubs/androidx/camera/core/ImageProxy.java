// Stand-in for CameraX's ImageProxy (androidx.camera.core.ImageProxy; CameraX is not served): the
// camera image that ImageProxyHolder pairs with its rotation.
package androidx.camera.core;

/**
 * Empty here; CameraX's ImageProxy declares close, getWidth, getHeight and getImageInfo.
 */
public interface ImageProxy {
}
