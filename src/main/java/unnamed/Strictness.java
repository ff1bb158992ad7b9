/*
 * Declares three strictness levels: lenient, legacy strict, then strict.
 */
package unnamed;

public enum Strictness {
  LENIENT,

  LEGACY_STRICT,

  STRICT
}
