// Stand-in for the PDF SDK's licence check (the SDK is not served): a licence server that refuses
// every key. No key is made and nothing here treats a licence as valid.
package com.bririzo.core.document;

import android.content.Context;

public class CPDFSdk {
    /** The code reported for every key; the app waits for 1000, which is never sent. */
    public static final int LICENSE_REFUSED = 1001;

    public interface OnVerifyLicenseListener {
        void onVerifyEnd(int code, String message);
    }

    /** Checks a licence key: the stand-in refuses it and tells the listener so. */
    public static void init(Context context, String key, boolean online, OnVerifyLicenseListener listener) {
        if (listener != null) {
            listener.onVerifyEnd(LICENSE_REFUSED, "licence refused: no licence server");
        }
    }
}
