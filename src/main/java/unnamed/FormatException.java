/*
 * A checked exception that keeps only its message.
 */
package unnamed;

/**
 * Text that does not have the expected form.
 */
public class FormatException extends Exception {
    public FormatException(String message, int code) {
        super(message);
    }
}
