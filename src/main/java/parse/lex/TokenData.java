package parse.lex;

import java.io.Serializable;

/**
 * Class to represent a single input token and its associated data.
 *
 */
public final class TokenData implements
  Token, Serializable, Cloneable {

  static final int FLAG_ONE = 1 << 0;

  static final int FLAG_TWO = 1 << 1;

  static final int FLAG_FOUR = 1 << 2;

  static final int FLAG_EIGHT = 1 << 3;

  static final int FLAG_ONE_TWO = FLAG_ONE | FLAG_TWO;

  /** The text of the token as a string. */
  String text;

  /** The text of the token as an array of characters. */
  char[] textChars;

  /** The position of the token. */
  int start, end;

  /** Line number where the token begins. */
  int line;

  /** Column number of where the token begins. */
  int column;

  boolean hasEscapes;

  boolean isClosed;

  int flags;

  int depth;

  /** The type of the token. */
  int type;

  char[] prefixChars;

  char[] suffixChars;

  /** Package-private constructor of a token. */
  /** The engine's compiled form of this token. */
  org.apache.oro.text.regex.Pattern pattern;

  TokenData() {
  }

  TokenData(org.apache.oro.text.regex.Pattern p) {
    pattern = p;
    text = p.getPattern();
    type = p.getOptions();
  }

  public String
  getText() {
    return text;
  }

  public int
  getType() {
    return type;
  }
}
