/*
 * Creates one GoogleAuthService on the first getService call and returns that same instance
 * afterwards; the method is synchronized so two threads never create two instances.
 */
package unnamed;

import com.google.android.gms.auth.account.GoogleAuthService;

/**
 * A client of the Play services auth service, bound on first use.
 */
public class ServiceClient implements ClientApi.Client {
    private Object service;

    public final synchronized Object getService() {
        if (service == null) {
            service = new GoogleAuthService();
        }
        return service;
    }
}
