/*
 * A single callback method that receives the dispatch target as a plain Object.
 */
package unnamed;

/**
 * Called with the target of the dispatcher it is dispatched through.
 */
public interface DispatchCallback {
    void onDispatch(Object target);
}
