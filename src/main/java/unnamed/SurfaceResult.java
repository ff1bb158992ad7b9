/*
 * An immutable value that pairs a result code with a non-null Surface, with equality, hashing and
 * string form derived from both fields.
 */
package unnamed;

import android.view.Surface;

public final class SurfaceResult extends SurfaceProvision.Result {
    public final int resultCode;
    public final Surface surface;

    public SurfaceResult(int resultCode, Surface surface) {
        this.resultCode = resultCode;
        // Rejecting null here lets equals and hashCode dereference the surface without checks.
        if(surface == null) {
            throw new NullPointerException("Null surface");
        }
        this.surface = surface;
    }

    @Override
    public final int getResultCode() {
        return this.resultCode;
    }

    @Override
    public final Surface getSurface() {
        return this.surface;
    }

    @Override
    public final boolean equals(Object other) {
        if(other == this) {
            return true;
        }

        // Any SurfaceProvision.Result can be equal to this one, since fields are compared through
        // the interface getters.
        if(!(other instanceof SurfaceProvision.Result)) {
            return false;
        }

        SurfaceProvision.Result result = (SurfaceProvision.Result)other;
        return this.resultCode == result.getResultCode() && this.surface.equals(result.getSurface());
    }

    @Override
    public final int hashCode() {
        // Mixes the code and the surface hash with the multiplier 1000003, so two equal results
        // always give the same hash.
        return (this.resultCode ^ 1000003) * 1000003 ^ this.surface.hashCode();
    }

    @Override
    public final String toString() {
        return "Result{resultCode=" + this.resultCode + ", surface=" + this.surface + "}";
    }
}
