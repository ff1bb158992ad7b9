/*
 * Wraps one boolean so it can travel in an Android Parcel in the SafeParcelable format; equality
 * and hashing depend on that value alone, and CREATOR is the factory Android uses to read it back.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class BooleanParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<BooleanParcelable> CREATOR = new BooleanCreator();

    public final boolean value;

    public BooleanParcelable(boolean value) {
        this.value = Preconditions.requireNonNull(value);
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof BooleanParcelable)) {
            return false;
        }

        BooleanParcelable that = (BooleanParcelable) object;
        return this.value == that.value;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.value);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The returned header start is needed by finishObjectHeader to complete the object; the
        // boolean is written between the two calls as field id 1.
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeBoolean(out, 1, this.value);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
