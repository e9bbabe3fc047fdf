package app.tools;

import java.io.FileReader;

import lexer.Lexer;

public class ScriptLauncher {
  public static void run(String[] args)
      throws Exception {
  	// args[0] must hold the script path; an empty args array throws here.
  	String filename = args[0];
  	
  	Lexer in = new Lexer(new FileReader(filename));
    Parser parser = new Parser(in);
    parser.parse();
  }
}
