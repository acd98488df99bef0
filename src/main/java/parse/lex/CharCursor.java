package parse.lex;

/**
 * Class to represent a buffer cursor for accessing the characters in text.
 *
 */
final class CharCursor {

  /** The End Of File character. */
  static final char EOF = 0xFFFF;

  /** Index of current character in the buffer. */
  int pos;

  /** Input text buffer. */
  char[] chars;

  /**
   * Constructor for use by code working with a character buffer.
   *
   * @param textChars the buffer to work with
   * @param i the index to initialize the current position to
   */
  CharCursor(char[] textChars, int i) {
    chars = textChars;
    pos = i;
  }

  /**
   * Constructor for use by code working with a character buffer.
   *
   * @param textChars the buffer to work with
   */
  CharCursor(char[] textChars) {
    this(textChars, 0);
  }

  /**
   * Query the character at the current index.
   *
   * @return the character presently indexed
   */
  char current() {
    return charAt(pos);
  }

  /**
   * Query the character at a position in buffer.
   *
   * @param i is the index of character to return
   * @return the character at the index specified, or EOF if out of range
   */
  char charAt(int i) {
    if (i >= chars.length || i < 0) {
      return EOF;
    } else {
      return chars[i];
    }
  }

  /**
   * Query the character at an offset from the current position.
   *
   * @param offset is the number of characters after the current position
   * @return the character that is 'offset' number of characters ahead
   *         of the current position
   */
  char peekAt(int offset) {
    return charAt(pos + offset);
  }

  int length() {
    return chars.length;
  }

  int getPosition() {
    return pos;
  }

  void setPosition(int pos_) {
    pos = pos_;
  }

  /**
   * Query if we are at the end of the buffer or not.
   *
   * @return true if at the end of the buffer, otherwise false
   */
  boolean isAtEnd() {
    return (pos >= chars.length);
  }

  /**
   * Advance the index forward and return the character at that new location.
   *
   * @param offset the number of characters to advance forward
   * @return the character at the new index, or EOF at the end of the buffer
   */
  char advance(int offset) {
    pos = pos + offset;
    if (isAtEnd()) {
      pos = chars.length;
      return EOF;
    } else {
      return chars[pos];
    }
  }

  /**
   * Advance ahead one character at a time.
   *
   * @return the character after advancing ahead one character
   */
  char next() {
    return advance(1);
  }

  /**
   * Retreat back from the current position.
   *
   * @param offset the number of characters back to jump (numbers greater than
   *        the current position will set it to the front of the buffer)
   * @return the character at the new position
   */
  char retreat(int offset) {
    pos = pos - offset;
    if (pos < 0) {
      pos = 0;
    }
    return chars[pos];
  }

  /**
   * Go back one character in the buffer.
   *
   * @return the character at the new position
   */
  char previous() {
    return retreat(1);
  }

  /**
   * Grab the current character and advance forward.
   *
   * @return the current character before advancing.
   */
  char consumeNext() {
    char ch = current();
    next();
    return ch;
  }

  /**
   * Grab the current character and go back.
   *
   * @return the current character before retreating.
   */
  char consumeBack() {
    char ch = current();
    previous();
    return ch;
  }

  /**
   * Create a string from the content of the buffer.
   *
   * @param offset where the new string should begin in the buffer (0 for front)
   * @return a new string made from the character buffer after (and including)
   *         the offset
   */
  String substringFrom(int offset) {
    return new String(chars, offset, chars.length - offset);
  }

  /**
   * Create a string from the content of the buffer.
   *
   * @return a new string made from the character buffer
   */
  public String toString() {
    return substringFrom(0);
  }
}
