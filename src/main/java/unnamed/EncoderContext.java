package unnamed;

import com.google.zxing.datamatrix.encoder.SymbolInfo;

/**
 * The state of a Data Matrix encoding: the message, the position d in it, the codewords written,
 * the encodation to switch to and the smallest symbol that holds the codewords.
 */
public class EncoderContext {
    public final String message;
    public final StringBuilder codewords = new StringBuilder();
    public int d;
    public int newEncoding = -1;
    public Symbol symbol;

    public EncoderContext(String message) {
        this.message = message;
    }

    public String d() {
        return message;
    }

    public char c() {
        return message.charAt(d);
    }

    public boolean i() {
        return d < message.length();
    }

    public int a() {
        return codewords.length();
    }

    public void r(char codeword) {
        codewords.append(codeword);
    }

    public void s(String codewords) {
        this.codewords.append(codewords);
    }

    public void o(int encoding) {
        newEncoding = encoding;
    }

    /**
     * Picks the smallest symbol that holds count data codewords, keeping the current one while
     * it is big enough.
     */
    public void q(int count) {
        if (symbol == null || count > symbol.a()) {
            symbol = new Symbol(SymbolInfo.lookup(count));
        }
    }

    /**
     * Forgets the symbol, so the next q may pick a smaller one.
     */
    public void k() {
        symbol = null;
    }

    public Symbol g() {
        return symbol;
    }

    /**
     * A symbol size; a() is its data capacity in codewords.
     */
    public static class Symbol {
        public final SymbolInfo info;

        public Symbol(SymbolInfo info) {
            this.info = info;
        }

        public int a() {
            return info.getDataCapacity();
        }
    }
}
