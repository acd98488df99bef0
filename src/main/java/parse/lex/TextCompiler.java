/*
 * Turns pattern text into a Token that carries the engine's compiled Pattern, with Perl5 as the
 * default engine. Any MalformedPatternException becomes a ParseException holding the same message,
 * and char arrays are first converted to Strings.
 */
package parse.lex;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Perl5Compiler;

/**
 * The compiler that PatternCompiler describes, on the ORO engine: Perl5
 * syntax here, the engine's Awk syntax through parse.reader.BinaryCompiler.
 *
 */
public class TextCompiler implements
  PatternCompiler {

  private final org.apache.oro.text.regex.PatternCompiler engine;

  public TextCompiler() {
    this(new Perl5Compiler());
  }

  protected TextCompiler(org.apache.oro.text.regex.PatternCompiler engine) {
    this.engine = engine;
  }

  public Token
  compile(String text) throws ParseException {
    return compile(text, 0);
  }

  /**
   * The type is passed to the engine as its compile option flags; the one-argument forms pass 0.
   */
  public Token
  compile(String text, int type) throws ParseException {
    try {
      return new TokenData(engine.compile(text, type));
    } catch (MalformedPatternException e) {
      throw new ParseException(e.getMessage());
    }
  }

  public Token
  compile(char[] text) throws ParseException {
    return compile(new String(text), 0);
  }

  public Token
  compile(char[] text, int type) throws ParseException {
    return compile(new String(text), type);
  }
}
