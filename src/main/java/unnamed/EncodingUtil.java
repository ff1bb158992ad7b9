/*
 * Picks the next Data Matrix mode by adding up, for each mode, the fractional codeword cost of the
 * characters that follow. Every mode except the current one starts with a latch cost. After four
 * characters it rounds the costs up and returns as soon as one mode clearly beats the others. At
 * the end of the message it returns the cheapest mode, preferring ASCII and falling back to C40
 * when several others tie.
 */
package unnamed;

/**
 * The Data Matrix look-ahead test (ISO/IEC 16022, annex P). Modes: 0 ASCII, 1 C40, 2 Text,
 * 3 X12, 4 EDIFACT, 5 Base 256.
 */
public abstract class EncodingUtil {
    /**
     * Returns the mode that encodes the message from startpos on in the fewest codewords, judged
     * on the characters seen so far, starting from currentMode.
     */
    public static int lookAheadTest(CharSequence msg, int startpos, int currentMode) {
        // Fractional codeword counts; leaving the current mode costs a latch
        float[] counts = currentMode == 0 ? new float[]{0, 1, 1, 1, 1, 1.25f} : new float[]{1, 2, 2, 2, 2, 2.25f};
        // The current mode needs no latch, so its cost starts at 0; from C40, for example, the
        // costs are {1, 0, 2, 2, 2, 2.25}.
        counts[currentMode] = 0;
        int[] n = new int[6];
        for (int p = startpos; ; ) {
            if (p == msg.length()) {
                int min = roundUp(counts, n);
                if (n[0] == min) {
                    return 0;
                }
                int found = 1, count = 0;
                for (int m = 1; m < 6; m++) {
                    if (n[m] == min) {
                        found = m;
                        count++;
                    }
                }
                return count == 1 ? found : 1;
            }
            char c = msg.charAt(p++);
            boolean digit = c >= '0' && c <= '9', upper = c >= 'A' && c <= 'Z', extended = c > 127;
            // ASCII packs two digits per codeword, so a digit adds 0.5; any other character first
            // rounds up a pending half codeword and then adds 1, or 2 above 127. For "12A" from
            // ASCII this gives 0.5, then 1, then 2.
            counts[0] = digit ? counts[0] + 0.5f : (float) Math.ceil(counts[0]) + (extended ? 2 : 1);
            // C40 fits three basic characters in two codewords; other ASCII needs a shift (4/3),
            // and characters above 127 cost 8/3. Text differs only in using lowercase as its basic
            // set.
            counts[1] += digit || upper || c == ' ' ? 2f / 3 : extended ? 8f / 3 : 4f / 3;
            counts[2] += digit || (c >= 'a' && c <= 'z') || c == ' ' ? 2f / 3 : extended ? 8f / 3 : 4f / 3;
            // X12 has no shift set, so any character outside its set costs 10/3, or 13/3 above
            // 127.
            counts[3] += digit || upper || c == ' ' || isX12Terminator(c) ? 2f / 3 : extended ? 13f / 3 : 10f / 3;
            // EDIFACT packs four values from the range ' ' to '^' into three codewords.
            counts[4] += c >= ' ' && c <= '^' ? 3f / 4 : extended ? 17f / 4 : 13f / 4;
            // Base 256 spends one codeword per character.
            counts[5] += 1;
            // p has already been advanced, so this counts the characters read; starting at 0, the
            // first early decision comes after the fourth character.
            if (p - startpos < 4) {
                continue;
            }
            roundUp(counts, n);
            // ASCII wins as soon as it is strictly cheaper than every other mode.
            if (n[0] < min(n, 0)) {
                return 0;
            }
            // Base 256 wins when it is cheaper than ASCII, or at least two codewords cheaper than
            // C40, Text, X12 and EDIFACT.
            if (n[5] < n[0] || n[5] + 1 < Math.min(Math.min(n[1], n[2]), Math.min(n[3], n[4]))) {
                return 5;
            }
            // EDIFACT, then Text, then X12, each win only when they are at least two codewords
            // cheaper than every other mode.
            for (int m : new int[]{4, 2, 3}) {
                if (n[m] + 1 < min(n, m)) {
                    return m;
                }
            }
            // C40 must be at least two codewords cheaper than ASCII, Text, EDIFACT and Base 256,
            // and then also beat X12, either strictly or on a tie through the scan below.
            if (n[1] + 1 < Math.min(Math.min(n[0], n[2]), Math.min(n[4], n[5]))) {
                if (n[1] < n[3]) {
                    return 1;
                }
                if (n[1] == n[3]) {
                    // X12 wins when a terminator comes before the next character X12 lacks
                    for (int q = p; q < msg.length(); q++) {
                        char t = msg.charAt(q);
                        if (isX12Terminator(t)) {
                            return 3;
                        }
                        if (!(t == ' ' || (t >= '0' && t <= '9') || (t >= 'A' && t <= 'Z'))) {
                            break;
                        }
                    }
                    return 1;
                }
            }
        }
    }

    /**
     * Returns true for CR, '*' and '>', the characters X12 encodes beyond space, digits and
     * capitals.
     */
    static boolean isX12Terminator(char c) {
        return c == '\r' || c == '*' || c == '>';
    }

    /**
     * Rounds each count up into n; returns the smallest.
     */
    static int roundUp(float[] counts, int[] n) {
        // A partial codeword still costs a whole one, so 2.25 becomes 3.
        int min = Integer.MAX_VALUE;
        for (int m = 0; m < 6; m++) {
            n[m] = (int) Math.ceil(counts[m]);
            min = Math.min(min, n[m]);
        }
        return min;
    }

    /**
     * The smallest of n leaving out mode skip.
     */
    static int min(int[] n, int skip) {
        // Five modes always remain after the skip, so Integer.MAX_VALUE is never returned.
        int min = Integer.MAX_VALUE;
        for (int m = 0; m < 6; m++) {
            if (m != skip) {
                min = Math.min(min, n[m]);
            }
        }
        return min;
    }
}
