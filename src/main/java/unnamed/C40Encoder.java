package unnamed;

/**
 * C40 encoding has the following characteristics:
 * <ul>
 *   <li>character values 0-2 have a special meaning</li>
 *   <li>character value 3 is a space</li>
 *   <li>character values 4-13 represent digits '0'-'9'</li>
 *   <li>character values 14-39 represent letters 'A'-'Z'</li>
 *   <li>remaining character values are encoded as 2-value sequences, where the
 *   first value is the shift value (0, 1 or 2) and the second value represents
 *   the character following a specific shift</li>
 * </ul>
 * Three C40 values are encoded in a 16-bit value as follows:
 * <p>
 * <code>V = ((V1 * 40 * 40) + (V2 * 40) + V3 + 1)</code>
 * </p>
 * <p>
 * The two bytes resulting from the encoding of the three values are then made
 * available.
 * </p>
 */
public class C40Encoder implements Encoder {

  @Override
  public void encode(EncoderContext context) {
    StringBuilder buffer = new StringBuilder();
    while (context.hasMoreCharacters()) {
      char c = context.getCurrentChar();
      context.pos++;

      int lastCharSize = encodeChar(c, buffer);

      // Every three values pack into two codewords. Example: 7 buffered values hold 2 full
      // triplets, giving 4 codewords.
      int unwrittenCharsSize = (buffer.length() / 3) << 1;

      int curCodewordCount = context.getCodewordCount() + unwrittenCharsSize;
      context.updateSymbolInfo(curCodewordCount);
      int available = context.getSymbolInfo().getDataCapacity() - curCodewordCount;

      if (!context.hasMoreCharacters()) {
        // End of data: step back over characters that would leave an incomplete triplet
        StringBuilder removed = new StringBuilder();
        // The test is the same as available != 2.
        if ((buffer.length() % 3) == 2 && (available < 2 || available > 2)) {
          lastCharSize = backtrack(context, buffer, removed, lastCharSize);
        }
        // Backtracks while one value is left over, unless the last character was a single value
        // and exactly one codeword remains.
        while ((buffer.length() % 3) == 1 && (lastCharSize <= 3 && available != 1 || lastCharSize > 3)) {
          lastCharSize = backtrack(context, buffer, removed, lastCharSize);
        }
        break;
      }

      if ((buffer.length() % 3) == 0) {
        // Checked only on a triplet boundary, so a switch reaches finish with rest 0 and no
        // partial triplet.
        int count = EncodingUtil.lookAheadTest(context.getMessage(), context.pos, getEncodingMode());
        if (count != getEncodingMode()) {
          // Switch to another encodation
          context.signalEncoderChange(0);
          break;
        }
      }
    }
    finish(context, buffer);
  }

  /**
   * Handle "end of data" situations
   *
   * @param context the encoder context
   * @param buffer  the buffer with the remaining encoded characters
   */
  public void finish(EncoderContext context, StringBuilder buffer) {
    int unwrittenCharsSize = (buffer.length() / 3) << 1;
    int rest = buffer.length() % 3;

    int curCodewordCount = context.getCodewordCount() + unwrittenCharsSize;
    context.updateSymbolInfo(curCodewordCount);
    int available = context.getSymbolInfo().getDataCapacity() - curCodewordCount;
    if (rest == 2) {
      // Value 0 pads the last two values to a full triplet.
      buffer.append('\0'); //Shift 1
      while (buffer.length() >= 3) {
        writeTriplet(context, buffer);
      }
      if (context.hasMoreCharacters()) {
        context.writeCodeword('\u00fe');
      }
    } else if (available == 1 && rest == 1) {
      while (buffer.length() >= 3) {
        writeTriplet(context, buffer);
      }
      if (context.hasMoreCharacters()) {
        context.writeCodeword('\u00fe');
      }
      context.pos--;
    } else if (rest == 0) {
      while (buffer.length() >= 3) {
        writeTriplet(context, buffer);
      }
      if (available > 0 || context.hasMoreCharacters()) {
        context.writeCodeword('\u00fe');
      }
    } else {
      // Reached when one value is left and available is not 1.
      throw new IllegalStateException("Unexpected case. Please report!");
    }
    context.signalEncoderChange(0);
  }

  public final int backtrack(EncoderContext context, StringBuilder buffer, StringBuilder sb,
                             int lastCharSize) {
    int len = buffer.length();
    // Drops the last character's values, then re-encodes the character now at pos into sb. Returns
    // that character's value count.
    buffer.delete(len - lastCharSize, len);
    context.pos--;
    char c = context.getCurrentChar();
    lastCharSize = encodeChar(c, sb);
    context.resetSymbolInfo();
    return lastCharSize;
  }

  public int encodeChar(char c, StringBuilder sb) {
    if (c == ' ') {
      sb.append('\3');
      return 1;
    }
    if (c >= '0' && c <= '9') {
      // Example: '5' (53) becomes 53 - 48 + 4 = 9, and 'A' (65) becomes 14.
      sb.append((char) (c - 48 + 4));
      return 1;
    }
    if (c >= 'A' && c <= 'Z') {
      sb.append((char) (c - 65 + 14));
      return 1;
    }
    if (c < ' ') {
      sb.append('\0'); //Shift 1 Set
      sb.append(c);
      return 2;
    }
    if (c <= '/') {
      sb.append('\1'); //Shift 2 Set
      sb.append((char) (c - 33));
      return 2;
    }
    if (c <= '@') {
      sb.append('\1'); //Shift 2 Set
      sb.append((char) (c - 58 + 15));
      return 2;
    }
    if (c <= '_') {
      sb.append('\1'); //Shift 2 Set
      sb.append((char) (c - 91 + 22));
      return 2;
    }
    if (c <= 127) {
      sb.append('\2'); //Shift 3 Set
      sb.append((char) (c - 96));
      return 2;
    }
    // Characters above 127 take the 2-value prefix and then the encoding of c - 128. Example: 193
    // gives 1, 30, 14, which is 3 values.
    sb.append("\1\u001e"); //Shift 2, Upper Shift
    int len = 2;
    len += encodeChar((char) (c - 128), sb);
    return len;
  }

  public static void writeTriplet(EncoderContext context, StringBuilder buffer) {
    context.writeCodewords(packTriplet(buffer, 0));
    buffer.delete(0, 3); //Remove 3 characters
  }

  /**
   * Packs a triplet of C40 values into a two character string.
   *
   * @param buffer    buffer to read a triplet from
   * @param startIndex the starting index of a triplet
   * @return the encoded triplet as two characters
   */
  public static String packTriplet(CharSequence buffer, int startIndex) {
    // Example: 'A', 'B', 'C' as 14, 15, 16 give 22400 + 600 + 16 + 1 = 23017. That is 89 * 256 +
    // 233, so the two chars are 89 and 233.
    int val = buffer.charAt(startIndex) * 1600;
    val += buffer.charAt(startIndex + 1) * 40;
    val += buffer.charAt(startIndex + 2);
    val++;

    char b1 = (char) (val / 256);
    char b2 = (char) (val % 256);
    return new String(new char[]{b1, b2});
  }

  /**
   * This is compared with the result of lookAheadTest to decide whether to stay in this encoder.
   */
  public int getEncodingMode() {
    return 1;
  }
}
