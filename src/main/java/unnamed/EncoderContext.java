/*
 * Holds the mutable state that the Data Matrix encoders share while they work. They read the
 * character at pos, append codewords, and request a mode switch through newEncoding.
 * updateSymbolInfo sizes the symbol from a codeword count and grows it only when needed, while
 * resetSymbolInfo lets the next sizing shrink it again.
 */
package unnamed;

import com.google.zxing.datamatrix.encoder.SymbolInfo;

/**
 * The state of a Data Matrix encoding: the message, the position pos in it, the codewords written,
 * the encodation to switch to and the smallest symbol that holds the codewords.
 */
public class EncoderContext {
    public final String message;
    public final StringBuilder codewords = new StringBuilder();
    public int pos;
    /**
     * -1 means no switch has been requested; signalEncoderChange stores a mode number.
     */
    public int newEncoding = -1;
    public Symbol symbol;

    public EncoderContext(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public char getCurrentChar() {
        // Throws StringIndexOutOfBoundsException once pos reaches the end, so check
        // hasMoreCharacters first.
        return message.charAt(pos);
    }

    public boolean hasMoreCharacters() {
        return pos < message.length();
    }

    public int getCodewordCount() {
        return codewords.length();
    }

    public void writeCodeword(char codeword) {
        codewords.append(codeword);
    }

    public void writeCodewords(String codewords) {
        this.codewords.append(codewords);
    }

    public void signalEncoderChange(int encoding) {
        newEncoding = encoding;
    }

    /**
     * Picks the smallest symbol that holds count data codewords, keeping the current one while
     * it is big enough.
     */
    public void updateSymbolInfo(int count) {
        // With a current symbol of capacity 3, a count of 3 keeps it and a count of 4 looks up a
        // larger one; SymbolInfo.lookup throws if no symbol is big enough.
        if (symbol == null || count > symbol.getDataCapacity()) {
            symbol = new Symbol(SymbolInfo.lookup(count));
        }
    }

    /**
     * Forgets the symbol, so the next updateSymbolInfo may pick a smaller one.
     */
    public void resetSymbolInfo() {
        symbol = null;
    }

    public Symbol getSymbolInfo() {
        return symbol;
    }

    /**
     * A symbol size; getDataCapacity() is its data capacity in codewords.
     */
    public static class Symbol {
        public final SymbolInfo info;

        public Symbol(SymbolInfo info) {
            this.info = info;
        }

        public int getDataCapacity() {
            return info.getDataCapacity();
        }
    }
}
