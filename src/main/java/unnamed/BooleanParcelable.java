package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class BooleanParcelable extends SafeParcelableBase {
    public static final Parcelable.Creator<BooleanParcelable> CREATOR = new BooleanCreator();

    public final boolean value;

    public BooleanParcelable(boolean value) {
        this.value = (Boolean) Preconditions.k(value);
    }

    @Override
    public final boolean equals(Object object) {
        // Equality and hash use only value, so any two instances holding the same flag are
        // interchangeable.
        if (!(object instanceof BooleanParcelable)) {
            return false;
        }

        BooleanParcelable that = (BooleanParcelable) object;
        return this.value == that.value;
    }

    @Override
    public final int hashCode() {
        return HashUtil.hash(this.value);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.a(out);
        // The value is stored as field 1, and the reading side must use that same number.
        SafeParcelWriter.g(out, 1, this.value);
        SafeParcelWriter.b(out, start);
    }
}
