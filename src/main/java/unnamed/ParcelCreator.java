/*
 * Rebuilds CodedValue objects from a Parcel by reading a single int and mapping it through
 * CodedValue.fromCode.
 */
package unnamed;

public final class ParcelCreator implements android.os.Parcelable.Creator {
    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
        try {
            return CodedValue.fromCode(parcel.readInt());
        }
        catch(CodedValue.UnknownCodeException exception) {
            // An int with no matching code is wrapped in an unchecked exception, because
            // createFromParcel cannot throw checked ones.
            throw new RuntimeException(exception);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        return new CodedValue[size];
    }
}
