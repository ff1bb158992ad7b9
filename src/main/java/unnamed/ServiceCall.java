/*
 * Runs one call: given a client, completes the task source with the reply.
 */
package unnamed;

/**
 * A call run on a client: it completes the task source from the service's reply.
 */
public interface ServiceCall {
    void accept(Object client, Object taskSource);
}
