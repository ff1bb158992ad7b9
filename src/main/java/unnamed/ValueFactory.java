/*
 * Supplies an Object on each get; whether it is fresh or shared depends on the implementation.
 */
package unnamed;

/**
 * Provides a value each time it is asked.
 */
public interface ValueFactory {
    Object get();
}
