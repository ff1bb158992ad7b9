/*
 * Implements ClientListener without declaring any members of its own.
 */
package unnamed;

public final class NullListener implements ClientListener {
}
