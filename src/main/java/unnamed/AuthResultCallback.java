/*
 * Reports how an auth call ended: success with no value, or failure with its Status.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Told how an auth call ended.
 */
public interface AuthResultCallback {
    void onSuccess();

    void onFailure(Status status);
}
