/*
 * Static guards that throw at the first broken condition: IllegalArgumentException from
 * checkArgument, IllegalStateException from checkState, and NullPointerException from the two null
 * checks, which hand their argument back so they can sit inside an assignment.
 */
package unnamed;

public abstract class Preconditions {

    public static void checkArgument(boolean expression, String errorMessage) {
        // The message is built by the caller before the call, so any string concatenation is paid
        // even when the check passes.
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static void checkState(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * Returns its argument, so a call can check and assign in one expression. No message is
     * attached.
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    /**
     * Same as requireNonNull, with a message for the NullPointerException.
     */
    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        } else {
            return reference;
        }
    }

}
