/*
 * Holds an immutable flag, text and two ints and writes them as a SafeParcelable object, so the
 * creator in CREATOR can rebuild it; the reading side must use the same field numbers, 1 to 4.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A flag, a text and two numbers, written as fields 1 to 4 that ParcelDataCreator reads.
 */
public final class ParcelData extends AbstractSafeParcelable {
    public static final android.os.Parcelable.Creator<ParcelData> CREATOR = new ParcelDataCreator();

    public final boolean flag;
    public final String text;
    public final int thirdValue;
    public final int fourthValue;

    public ParcelData(boolean flag, String text, int thirdValue, int fourthValue) {
        this.flag = flag;
        this.text = text;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The start position is kept so that finishObjectHeader can go back and write the object's
        // total length once all four fields are in.
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeBoolean(out, 1, flag);
        SafeParcelWriter.writeString(out, 2, text, false);
        SafeParcelWriter.writeInt(out, 3, thirdValue);
        SafeParcelWriter.writeInt(out, 4, fourthValue);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
