/*
 * Tests C40Encoder on Data Matrix text. Each case writes the C40 latch and encodes the message,
 * then compares the codewords with the start of zxing's HighLevelEncoder output and checks where
 * C40 stopped. The cases cover full triplets with an unlatch, a last character left to ASCII, and
 * an early switch decided by look-ahead.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.datamatrix.encoder.HighLevelEncoder;

import org.junit.Test;

public class C40EncoderTest {
    /**
     * Encodes msg in C40 after the C40 latch (230) that the ASCII encodation writes, checks the
     * codewords against zxing's encoder and the position where C40 ended.
     */
    static void assertC40(String msg, int endPosition, int... expected) {
        EncoderContext context = new EncoderContext(msg);
        context.writeCodeword((char) 230);
        new C40Encoder().encode(context);
        StringBuilder want = new StringBuilder();
        for (int codeword : expected) {
            want.append((char) codeword);
        }
        assertEquals(want.toString(), context.codewords.toString());
        // startsWith, because zxing's output goes on past C40 with the rest of the message and
        // padding.
        assertTrue(HighLevelEncoder.encodeHighLevel(msg).startsWith(want.toString()));
        assertEquals(endPosition, context.pos);
        // newEncoding 0 is zxing's ASCII encodation index, so every case hands back to ASCII.
        assertEquals(0, context.newEncoding);
    }

    @Test
    public void encodesTripletsAndUnlatches() {
        // Nine characters make three triplets of two codewords each, then 254 unlatches.
        assertC40("AIMAIMAIM", 9, 230, 91, 11, 91, 11, 91, 11, 254);
        // Digits, lower case (shift 3) and a symbol (shift 2); the last value is left to ASCII
        assertC40("A1B2C3D4aim.AIM", 14, 230, 88, 88, 40, 8, 107, 131, 6, 154, 14, 138, 83, 135, 254);
    }

    @Test
    public void oneCodewordLeftTakesTheLastCharacterWithoutUnlatch() {
        // The tenth character is not consumed (pos stays 9) and no unlatch is written, so that
        // single character goes to ASCII.
        assertC40("AIMAIMAIMA", 9, 230, 91, 11, 91, 11, 91, 11);
    }

    @Test
    public void switchesWhenTheLookAheadTestSaysSo() {
        // The look-ahead favours another encodation for the lower-case run, so C40 stops after
        // nine characters and unlatches.
        assertC40("ABCDEFGHIJKLmnopqrstuvwxyz", 9, 230, 89, 233, 109, 36, 128, 95, 254);
    }
}
