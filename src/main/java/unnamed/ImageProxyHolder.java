/*
 * Pairs a CameraX ImageProxy with a rotation value as an ImageEntry and adds no behavior of its
 * own.
 */
package unnamed;

import androidx.camera.core.ImageProxy;

public class ImageProxyHolder implements ImageEntry {
    public final ImageProxy imageProxy;
    public final int rotation;

    public ImageProxyHolder(ImageProxy imageProxy, int rotation) {
        super();
        this.imageProxy = imageProxy;
        this.rotation = rotation;
    }
}
