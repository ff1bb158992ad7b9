/*
 * An enum whose parcel form is only its int code; fromCode maps a code back to its value and
 * rejects codes that no value has.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A value known by its int code, which is all it writes to a parcel.
 */
public enum CodedValue implements Parcelable {
    OK(0),
    FAILED(1);

    public static final Parcelable.Creator<CodedValue> CREATOR = new ParcelCreator();

    public final int code;

    CodedValue(int code) {
        this.code = code;
    }

    /**
     * A linear search over values(): fromCode(1) returns FAILED, while fromCode(2) throws
     * UnknownCodeException, a checked exception that callers must handle.
     */
    public static CodedValue fromCode(int code) throws UnknownCodeException {
        for (CodedValue value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        throw new UnknownCodeException(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the code rather than the ordinal or name, so the codes must stay unique and
        // unchanged for both the writer and the reader of the parcel.
        out.writeInt(code);
    }

    /** A code that no value has. */
    public static final class UnknownCodeException extends Exception {
        public UnknownCodeException(int code) {
            super("Unknown code " + code);
        }
    }
}
