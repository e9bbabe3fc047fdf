/*
 * Runs ScriptLauncher on temporary script files and drives Parser over a Lexer directly. The tests
 * check the parsed statements and the error messages of broken scripts.
 */
package app.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import lexer.Lexer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;

/** ScriptLauncher parses the script named by its first argument; the parser reports every token it cannot read. */
public class ScriptLauncherTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Writes text as UTF-8 to a new file in the rule's folder, which JUnit deletes after the test,
     * and returns the file's path.
     */
    private String script(String text) throws Exception {
        File file = dir.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void parsesScriptFileAndFailsWithoutOne() throws Exception {
        ScriptLauncher.run(new String[] {script("print \"hello\" 3;\n")});
        // No argument fails with ArrayIndexOutOfBoundsException and a missing file fails with
        // FileNotFoundException; either is accepted for each case.
        for (String[] args : new String[][] {{}, {new File(dir.getRoot(), "missing.txt").getPath()}}) {
            try {
                ScriptLauncher.run(args);
                fail("ran " + args.length);
            } catch (ArrayIndexOutOfBoundsException | FileNotFoundException expected) {
            }
        }
        try {
            ScriptLauncher.run(new String[] {script("print ;; 3;\n")});
            fail("parsed a statement without a command");
        } catch (ParseException expected) {
            assertEquals("line 1: cannot read 3", expected.getMessage());
        }
    }

    @Test
    public void parserSkipsCommentsAndReportsEachUnreadableToken() throws Exception {
        // Comments run from # to the end of the line, and a quoted string keeps its space. Each
        // statement becomes a list of its words.
        assertEquals("[[print, a b, -2.5], [set, x_1, 7]]", new Parser(new Lexer(new StringReader(
                "# setup\n  print \"a b\" -2.5 ;\nset x_1 7; # done\n"))).parse().toString());
        try {
            new Parser(new Lexer(new StringReader("print \"open\n;1abc;\nset = 1;\nstop"))).parse();
            fail("parsed a broken script");
        } catch (ParseException expected) {
            // All four problems are reported in one exception, one per line, so parsing continues
            // after an unreadable token. The last statement lacks its closing semicolon.
            assertEquals("line 1: cannot read \"open\nline 2: cannot read 1abc\nline 3: cannot read =\nline 4: missing ;",
                    expected.getMessage());
            assertEquals(1, expected.getErrorOffset());
        }
    }
}
