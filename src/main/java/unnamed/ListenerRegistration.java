/*
 * Records a listener registration as its RegisterMethod. That method carries the key the listener
 * is stored under, the features the client must support, and whether those features should be
 * resolved first. Its abstract register call is what adds the listener on a client and reports
 * through a task source.
 */
package unnamed;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A listener's registration: the method that registers it on a client.
 */
public final class ListenerRegistration {
    public final RegisterMethod registerMethod;

    public ListenerRegistration(RegisterMethod registerMethod) {
        this.registerMethod = registerMethod;
    }

    /** Registers a listener on a client; the library's caller supplies register. */
    public abstract static class RegisterMethod {
        /**
         * Has the same type as the keys of ConnectedClient's registration map.
         */
        private final ListenerSlot.Key key;
        /**
         * Stored as given, so the caller's array is shared rather than copied.
         */
        private final Feature[] features;
        private final boolean resolveFeatures;

        protected RegisterMethod(ListenerSlot.Key key, Feature[] features, boolean resolveFeatures) {
            this.key = key;
            this.features = features;
            this.resolveFeatures = resolveFeatures;
        }

        public abstract void register(ClientApi.Client client, TaskCompletionSource source);

        public ListenerSlot.Key getListenerKey() {
            return key;
        }

        public Feature[] getRequiredFeatures() {
            return features;
        }

        public boolean shouldResolveFeatures() {
            return resolveFeatures;
        }
    }
}
