package unnamed;

/**
 * The base of the helpers that call Context in a way that depends on the Android version.
 */
public abstract class ContextCompatBase {
}
