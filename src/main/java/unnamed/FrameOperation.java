/*
 * A one-method step that maps a request object to a result object.
 */
package unnamed;

/**
 * One step of frame processing: takes a request and gives its result.
 */
public interface FrameOperation {
    Object apply(Object request);
}
