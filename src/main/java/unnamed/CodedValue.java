package unnamed;

/**
 * A value known by its int code (ParcelCreator reads the code). The app's code names no value,
 * so none is declared and every code read is unknown.
 */
public enum CodedValue {
	;

	public static CodedValue fromCode(int code) throws UnknownCodeException {
		throw new UnknownCodeException(code);
	}

	/** A code that no value has. */
	public static final class UnknownCodeException extends Exception {
		public UnknownCodeException(int code) {
			super("Unknown code " + code);
		}
	}
}
