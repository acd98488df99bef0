package parse.lex;

/**
 * The interface for matching text against compiled tokens.
 *
 */
public interface Matcher {

  /**
   * Match a segment of a buffer.
   *
   * @param buffer is the buffer containing the region to match
   * @param token is token containing the pattern to match
   * @param length is the length of the segment in the buffer to match
   * @return if the segment matched successfully
   */
  public boolean
  matchesPrefix(char[] buffer, Token token, int length);

  /**
   * Check if the beginning of a string matches a compiled token pattern.
   *
   * @param text is the string to attempt to match with
   * @param token is the token with compiled pattern
   * @return if the pattern matches the beginning of the string or not
   */
  public boolean
  matchesPrefix(String text, Token token);

  /**
   * Check if the beginning of a char buffer matches a compiled token pattern.
   *
   * @param text is the string to attempt to match with
   * @param token is the token with compiled pattern
   * @return if the pattern matches the beginning of the char buffer or not
   */
  public boolean
  matchesPrefix(char[] text, Token token);

  /**
   * Check if the beginning of a segment of text matches a compiled token pattern.
   *
   * @param stext is the segment of text to attempt to match with
   * @param token is the token with compiled pattern
   * @return if the pattern matches the beginning of the segment of text or not
   */
  public boolean
  matchesPrefix(TextSegment stext, Token token);

  /**
   * Check if a string matches a compiled token pattern.
   *
   * @param text is the string to attempt to match with
   * @param token is the token with compiled pattern
   * @return if the pattern matches the string or not
   */
  public boolean
  matches(String text, Token token);

  /**
   * Check if a char buffer matches a compiled token pattern.
   *
   * @param text is the string to attempt to match with
   * @param token is the token with compiled pattern
   * @return if the pattern matches the char buffer or not
   */
  public boolean
  matches(char[] text, Token token);

  /**
   * Check if text contained in a segment matches a compiled token pattern.
   *
   * @param stext is the segment of text to attempt to match with
   * @param token is the token with compiled pattern
   * @return if the pattern matches the segment of text or not
   */
  public boolean
  matches(TextSegment stext, Token token);

  /**
   * Check if a string contains a match of a compiled token pattern.
   *
   * @param text is the string to attempt to match with
   * @param token is the token with compiled pattern
   * @return if the string contains a match of the pattern or not
   */
  public boolean
  contains(String text, Token token);

  /**
   * Check if a char buffer contains a match of a compiled token pattern.
   *
   * @param text is the string to attempt to match with
   * @param token is the token with compiled pattern
   * @return if the char buffer contains a match of the pattern or not
   */
  public boolean
  contains(char[] text, Token token);

  /**
   * Check if a segment of text contains a match of a compiled token pattern.
   *
   * @param stext is the segment of text to attempt to match with
   * @param token is the token with compiled pattern
   * @return if the segment of text contains a match of the pattern or not
   */
  public boolean
  contains(TextSegment stext, Token token);

  /**
   * Query the results of the last attempt at a match.
   *
   * @return the match result
   */
  public MatchResult
  getResult();
}
