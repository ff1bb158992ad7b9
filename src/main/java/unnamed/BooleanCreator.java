/*
 * Rebuilds a BooleanParcelable from a safe-parcel stream. It reads the object header to learn
 * where the object ends, then walks the field headers up to that point, keeping field 1 and
 * skipping everything else.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a BooleanParcelable: its value is field 1; other fields are skipped.
 */
public final class BooleanCreator implements Parcelable.Creator<BooleanParcelable> {
    @Override
    public BooleanParcelable createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Stays false when field 1 is absent; if the field appears twice, the last one wins.
        boolean value = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) == 1) {
                value = SafeParcelReader.readBoolean(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the object's end, so a misaligned parcel is
        // rejected rather than yielding a value.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new BooleanParcelable(value);
    }

    @Override
    public BooleanParcelable[] newArray(int size) {
        return new BooleanParcelable[size];
    }
}
