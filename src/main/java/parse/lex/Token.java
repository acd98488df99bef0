package parse.lex;

/**
 * The interface for examining tokens.
 *
 */
public interface Token {

  /**
   * Query the text of the token.
   *
   * @return the text of the token
   */
  public String
  getText();

  /**
   * Query the type of a token.
   *
   * @return the Token type
   */
  public int
  getType();
}
