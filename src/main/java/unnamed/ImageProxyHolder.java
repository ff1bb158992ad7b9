package unnamed;

/**
 * Pairs imageProxy with a rotation value. Neither can be reassigned after construction.
 */
public class ImageProxyHolder implements ImageEntry {
    public final androidx.camera.core.d imageProxy;
    public final int rotation;

    public ImageProxyHolder(androidx.camera.core.d imageProxy, int rotation) {
        super();
        this.imageProxy = imageProxy;
        this.rotation = rotation;
    }
}
