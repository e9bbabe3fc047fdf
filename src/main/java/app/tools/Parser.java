/*
 * Groups the lexer's tokens into statements. A statement opens with a WORD token, takes any later
 * token that is neither SYMBOL nor ERROR, and closes at a ; symbol. A bad token marks the
 * statement as broken, and the rest of it up to the next ; is dropped without further errors.
 */
package app.tools;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import lexer.Lexer;

/**
 * Reads a script of statements "command argument... ;" to its end. The arguments are words,
 * numbers or strings. Every token it cannot read is reported in one ParseException.
 */
public class Parser {

    public final Lexer lexer;

    public Parser(Lexer lexer) {
        this.lexer = lexer;
    }

    public List<List<String>> parse() throws IOException, ParseException {
        List<List<String>> statements = new ArrayList<>();
        StringBuilder errors = new StringBuilder();
        // Set from the first error only. It becomes the ParseException's error offset, which here
        // holds a line number rather than a character position.
        int firstErrorLine = 0;
        List<String> statement = null;
        boolean broken = false;
        int line = 0;
        Lexer.Token token;
        while ((token = lexer.next()) != null) {
            line = token.line;
            if (token.kind == Lexer.Kind.SYMBOL && token.text.equals(";")) {
                // Neither a lone ; (an empty statement) nor a broken statement is added.
                if (statement != null && !broken)
                    statements.add(statement);
                statement = null;
                broken = false;
            } else if (broken) {
                // Tokens after an error are skipped until ; resets broken, so one bad token yields
                // exactly one error line.
                continue;
            } else if (statement == null ? token.kind == Lexer.Kind.WORD
                    : token.kind != Lexer.Kind.SYMBOL && token.kind != Lexer.Kind.ERROR) {
                if (statement == null)
                    statement = new ArrayList<>();
                statement.add(token.text);
            } else {
                if (errors.length() == 0)
                    firstErrorLine = token.line;
                errors.append("line ").append(token.line).append(": cannot read ").append(token.text).append('\n');
                broken = true;
            }
        }
        // A statement still open at the end of input is reported as missing ; at the last token's
        // line.
        if (statement != null && !broken) {
            if (errors.length() == 0)
                firstErrorLine = line;
            errors.append("line ").append(line).append(": missing ;\n");
        }
        if (errors.length() > 0)
            throw new ParseException(errors.toString().trim(), firstErrorLine);
        return statements;
    }
}
