/*
 * Groups the pieces needed to build a service client. A ClientBuilder makes a Client from a
 * context, a looper, a config, options and the connection listeners, and it can report scopes
 * implied by those options.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/**
 * An API of a service: the builder of its clients, the client and the options it is built with.
 */
public final class ClientApi {
    /**
     * The private constructor makes ClientApi a namespace for its nested types only.
     */
    private ClientApi() {
    }

    /** A client of a service. */
    public interface Client {
    }

    /** Options a client is built with. */
    public interface Options {
        /** The options of an API that takes none. */
        final class DefaultOptions implements Options {
        }
    }

    /** Builds the clients of an API. */
    public abstract static class ClientBuilder {
        public abstract Client buildClient(Context context, Looper looper, ClientConfig config, Object options,
                ConnectionListener connected, ConnectionFailureListener failed);

        /** The scopes the options ask for without naming them: none unless a builder says so. */
        public List getImpliedScopes(Object options) {
            // Returns the shared immutable empty list, so callers must not add to the default
            // result.
            return Collections.emptyList();
        }
    }
}
