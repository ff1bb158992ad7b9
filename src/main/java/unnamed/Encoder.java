/*
 * A strategy interface: each implementation works on the shared EncoderContext it is passed.
 */
package unnamed;

/**
 * One Data Matrix encodation mode: encodes from the context's position on.
 */
public interface Encoder {
    void encode(EncoderContext context);
}
