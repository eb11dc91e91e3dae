// Stand-in for brigadier's StringReader: a cursor over command text with word, number and quote readers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

/** Reads tokens from a string, moving a cursor. Errors carry the input and cursor for display. */
public class StringReader {
    /**
     * These are private exception types. Brigadier instead raises the shared ones from
     * CommandSyntaxException.BUILT_IN_EXCEPTIONS, so code that compares an error's type against
     * those will not match errors from this stub.
     */
    private static final SimpleCommandExceptionType EXPECTED_INT = simple("Expected integer");
    private static final SimpleCommandExceptionType EXPECTED_LONG = simple("Expected long");
    private static final SimpleCommandExceptionType EXPECTED_DOUBLE = simple("Expected double");
    private static final SimpleCommandExceptionType EXPECTED_FLOAT = simple("Expected float");
    private static final SimpleCommandExceptionType EXPECTED_BOOL = simple("Expected bool");
    private static final SimpleCommandExceptionType EXPECTED_QUOTE = simple("Expected quote to start a string");
    private static final SimpleCommandExceptionType UNCLOSED_QUOTE = simple("Unclosed quoted string");
    private static final DynamicCommandExceptionType INVALID_INT = dynamic("Invalid integer '%s'");
    private static final DynamicCommandExceptionType INVALID_LONG = dynamic("Invalid long '%s'");
    private static final DynamicCommandExceptionType INVALID_DOUBLE = dynamic("Invalid double '%s'");
    private static final DynamicCommandExceptionType INVALID_FLOAT = dynamic("Invalid float '%s'");
    private static final DynamicCommandExceptionType INVALID_BOOL = dynamic("Invalid bool, expected true or false but found '%s'");
    private static final DynamicCommandExceptionType INVALID_ESCAPE = dynamic("Invalid escape sequence '%s' in quoted string");
    private static final DynamicCommandExceptionType EXPECTED_SYMBOL = dynamic("Expected '%s'");

    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    /** A copy at the same position. */
    public StringReader(StringReader other) {
        this.string = other.string;
        this.cursor = other.cursor;
    }

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    private static DynamicCommandExceptionType dynamic(String format) {
        return new DynamicCommandExceptionType(v -> new LiteralMessage(String.format(format, v)));
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public String getRead() {
        return string.substring(0, cursor);
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public int getRemainingLength() {
        return string.length() - cursor;
    }

    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    public boolean canRead() {
        return canRead(1);
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char peek(int offset) {
        return string.charAt(cursor + offset);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) cursor++;
    }

    public static boolean isAllowedNumber(char c) {
        return c >= '0' && c <= '9' || c == '.' || c == '-';
    }

    public static boolean isQuotedStringStart(char c) {
        return c == '"' || c == '\'';
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    /** Reads the longest run of number characters; the cursor is restored on failure. */
    private String readNumber(SimpleCommandExceptionType expected) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && isAllowedNumber(peek())) cursor++;
        String number = string.substring(start, cursor);
        if (number.isEmpty()) throw expected.createWithContext(this);
        return number;
    }

    private CommandSyntaxException invalid(DynamicCommandExceptionType type, int start, String value) {
        cursor = start;
        return type.createWithContext(this, value);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String number = readNumber(EXPECTED_INT);
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            throw invalid(INVALID_INT, start, number);
        }
    }

    public long readLong() throws CommandSyntaxException {
        int start = cursor;
        String number = readNumber(EXPECTED_LONG);
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException e) {
            throw invalid(INVALID_LONG, start, number);
        }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String number = readNumber(EXPECTED_DOUBLE);
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            throw invalid(INVALID_DOUBLE, start, number);
        }
    }

    public float readFloat() throws CommandSyntaxException {
        int start = cursor;
        String number = readNumber(EXPECTED_FLOAT);
        try {
            return Float.parseFloat(number);
        } catch (NumberFormatException e) {
            throw invalid(INVALID_FLOAT, start, number);
        }
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) cursor++;
        return string.substring(start, cursor);
    }

    /** Reads a string in double or single quotes; backslash escapes the quote and itself. */
    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char quote = peek();
        if (!isQuotedStringStart(quote)) throw EXPECTED_QUOTE.createWithContext(this);
        skip();
        return readStringUntil(quote);
    }

    private String readStringUntil(char terminator) throws CommandSyntaxException {
        StringBuilder out = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c != terminator && c != '\\') {
                    cursor--;
                    throw INVALID_ESCAPE.createWithContext(this, String.valueOf(c));
                }
                out.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == terminator) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw UNCLOSED_QUOTE.createWithContext(this);
    }

    /** A quoted string if one starts here, else an unquoted word. */
    public String readString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char next = peek();
        if (isQuotedStringStart(next)) {
            skip();
            return readStringUntil(next);
        }
        return readUnquotedString();
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String value = readString();
        if (value.isEmpty()) throw EXPECTED_BOOL.createWithContext(this);
        if (value.equals("true")) return true;
        if (value.equals("false")) return false;
        throw invalid(INVALID_BOOL, start, value);
    }

    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) throw EXPECTED_SYMBOL.createWithContext(this, String.valueOf(c));
        skip();
    }
}
