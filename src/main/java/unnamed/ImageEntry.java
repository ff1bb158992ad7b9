package unnamed;

/**
 * A camera image handed on with its metadata.
 */
public interface ImageEntry {
}
