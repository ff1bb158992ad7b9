package unnamed;

/**
 * The EXIF metadata of a camera frame, carried along with its data.
 */
public class ExifData {
}
