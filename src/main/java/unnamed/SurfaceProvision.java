/*
 * An abstract type whose nested Result pairs a result code with the Surface it concerns;
 * implementations supply both values.
 */
package unnamed;

import android.view.Surface;

/**
 * The provision of a Surface to a camera.
 */
public abstract class SurfaceProvision {
    /**
     * What became of a provided Surface: a result code and the Surface itself.
     */
    public abstract static class Result {
        public abstract int getResultCode();

        public abstract Surface getSurface();
    }
}
