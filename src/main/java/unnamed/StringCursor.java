package unnamed;

public class StringCursor {
    public int position;
    public String text;

    public StringCursor(String text) {
        super();
        this.position = 0;
        this.text = text;
    }

    public char charAt(int index) {
        if(index < this.text.length()) {
            return this.text.charAt(index);
        }

        return '\u0000';
    }

    public char current() {
        if(this.position < this.text.length()) {
            return this.text.charAt(this.position);
        }

        return '\u0000';
    }

    public int getPosition() {
        return this.position;
    }

    public boolean hasNext() {
        return this.position < this.text.length();
    }

    public int parseBoundedNumber(String errorMessage, int maxValue) throws FormatException {
        int ch = this.charAt(this.position);
        boolean found = false;
        int value = 0;
        while(48 <= ch && ch <= 57) {
            ++this.position;
            value = ch - 48 + value * 10;
            ch = this.charAt(this.position);
            found = true;
        }

        if(!found) {
            throw new FormatException(errorMessage, 5);
        }

        if(value > maxValue) {
            return maxValue;
        }

        if(value < 0) {
            return 0;
        }

        return value;
    }

    public void skip() {
        ++this.position;
    }
}
