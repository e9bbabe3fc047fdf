package lexer;

import java.io.IOException;
import java.io.Reader;

import app.io.PeekableReader;

/**
 * Splits a script into words, numbers, quoted strings and one-character symbols. Blanks and
 * comments from '#' to the end of the line are skipped; a string left open is an ERROR token.
 */
public class Lexer {

    public enum Kind { WORD, NUMBER, STRING, SYMBOL, ERROR }

    public static class Token {
        public final Kind kind;
        public final String text;
        public final int line;

        public Token(Kind kind, String text, int line) {
            this.kind = kind;
            this.text = text;
            this.line = line;
        }
    }

    public final PeekableReader in;
    public int line = 1;

    public Lexer(Reader reader) {
        in = new PeekableReader(reader);
    }

    /** Returns the next token, or null (and closes the reader) at the end of the script. */
    public Token next() throws IOException {
        int c;
        while ((c = in.peek(0)) != -1 && (c == '#' || Character.isWhitespace(c))) {
            if (c == '#')
                in.readUntil('\n');
            else if (in.read() == '\n')
                line++;
        }
        if (c == -1) {
            in.close();
            return null;
        }
        if (c == '"') {
            in.read();
            String text = in.readUntilAnyOf("\"\n");
            if (in.peek(0) != '"')
                return new Token(Kind.ERROR, '"' + text, line);
            in.read();
            return new Token(Kind.STRING, text, line);
        }
        if (isWordChar(c) || (c == '-' && Character.isDigit(in.peek(1)))) {
            StringBuilder text = new StringBuilder().append((char) in.read());
            while (isWordChar(in.peek(0)))
                text.append((char) in.read());
            String s = text.toString();
            if (s.matches("-?\\d+(\\.\\d+)?"))
                return new Token(Kind.NUMBER, s, line);
            return new Token(Character.isLetter(c) || c == '_' ? Kind.WORD : Kind.ERROR, s, line);
        }
        return new Token(Kind.SYMBOL, String.valueOf((char) in.read()), line);
    }

    private static boolean isWordChar(int c) {
        return c != -1 && (Character.isLetterOrDigit(c) || c == '_' || c == '.');
    }
}
