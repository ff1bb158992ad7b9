/*
 * Checked exception whose three constructors pass a message, a cause, or both straight to
 * Exception.
 */
package unnamed;

public class EncodingException extends Exception {
    public EncodingException(String message) {
        super(message);
    }

    public EncodingException(String message, Throwable cause) {
        super(message, cause);
    }

    public EncodingException(Throwable cause) {
        super(cause);
    }
}
