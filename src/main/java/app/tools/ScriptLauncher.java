/*
 * Opens the file named by args[0], wraps it in a Lexer feeding a Parser, and parses it, closing
 * the reader afterwards.
 */
package app.tools;

import java.io.FileReader;

import lexer.Lexer;

public class ScriptLauncher {
  public static void run(String[] args)
      throws Exception {
  	String filename = args[0];
  	
  	try (FileReader reader = new FileReader(filename)) {
  		Lexer in = new Lexer(reader);
      Parser parser = new Parser(in);
      parser.parse();
  	}
  }
}
