package unnamed;

/**
 * Text that does not have the expected form; code tells what kind of fault it is.
 */
public class FormatException extends Exception {
	public final int code;

	public FormatException(String message, int code) {
		super(message);
		this.code = code;
	}
}
