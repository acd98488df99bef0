package parse.lex;

/**
 * The interface for compiling patterns into tokens.
 *
 */
public interface PatternCompiler {

  /**
   * Compile string pattern to a token.
   *
   * @param text is the pattern to compile
   * @return the token representing the compiled pattern
   * @throws ParseException if the pattern was incorrectly specified
   */
  public Token
  compile(String text) throws ParseException;

  /**
   * Compile string pattern to a token.
   *
   * @param text is the pattern to compile
   * @param type the type to associate with this pattern
   * @return the token representing the compiled pattern
   * @throws ParseException if the pattern was incorrectly specified
   */
  public Token
  compile(String text, int type) throws ParseException;

  /**
   * Compile char buffer pattern to a token.
   *
   * @param text is the pattern to compile
   * @return the token representing the compiled pattern
   * @throws ParseException if the pattern was incorrectly specified
   */
  public Token
  compile(char[] text) throws ParseException;

  /**
   * Compile char buffer pattern to a token.
   *
   * @param text is the pattern to compile
   * @param type the type to associate with this pattern
   * @return the token representing the compiled pattern
   * @throws ParseException if the pattern was incorrectly specified
   */
  public Token
  compile(char[] text, int type) throws ParseException;
}
