/*
 * An abstract unit of work with no state of its own; subclasses supply execute.
 */
package unnamed;

/**
 * A piece of work run later.
 */
public abstract class BaseTask {
    public abstract void execute();
}
