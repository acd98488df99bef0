package parse.lex;

/**
 * A TextSegment describes a segment of a string or character buffer,
 * together with a cursor and a marked range inside it.
 *
 */
public final class TextSegment {

  /** The source string, or null when the source is a char buffer. */
  String source;

  /** The source char buffer, or null when the source is a String. */
  char[] charSource;

  /** A cache char buffer of the source text (either copied or referenced). */
  char[] chars;

  /** An auxiliary buffer, cleared on every reset. */
  char[] reserved;

  /** Segment Start index into the source text. */
  int start;

  /** Segment End index into the source text. */
  int end;

  /** Segment Cursor index into the source text. */
  int cursor;

  /** A record of an offset where this is marked (start index). */
  int markStart = -1;

  /** A record of an offset where this is marked (end index). */
  int markEnd = -1;

  public TextSegment(String s, int start_, int end_) {
    reset(s, start_, end_);
  }

  public TextSegment(String s) {
    this(s, 0, s.length());
  }

  public TextSegment(char[] ary, int start_, int end_) {
    reset(ary, start_, end_);
  }

  public TextSegment(char[] ary) {
    this(ary, 0, ary.length);
  }

  public int length() {
    return end - start;
  }

  /**
   * Reset a TextSegment to contain a new string.
   *
   * @param s      the new source string
   * @param start_ the starting index
   * @param end_   the length of the segment
   */
  public void reset(String s, int start_, int end_) {
    source = s;
    charSource = null;
    reserved = null;
    chars = source.toCharArray();
    setCursor(start_);
    setStart(start_);
    setEnd(start + end_);
  }

  /**
   * Reset a TextSegment to contain a new string.
   *
   * @param s the new source string
   */
  public void reset(String s) {
    reset(s, 0, s.length());
  }

  /**
   * Reset a TextSegment to contain a new char array.
   *
   * @param ary    the new source char array
   * @param start_ the starting index
   * @param end_   the length of the segment
   */
  public void reset(char[] ary, int start_, int end_) {
    source = null;
    reserved = null;
    charSource = ary;
    chars = charSource;
    setCursor(start_);
    setStart(start_);
    setEnd(start + end_);
  }

  /**
   * Reset a TextSegment to contain a new char array.
   *
   * @param ary the new source char array
   */
  public void reset(char[] ary) {
    reset(ary, 0, ary.length);
  }

  /**
   * Returns the character at specified index in this segment.
   *
   * @param index the index of the character
   * @return the character at the index
   */
  public char charAt(int index) {
    return chars[start + index];
  }

  /**
   * Return a String containing the segment from the start_ to end_ index.
   *
   * @param start_ the starting index
   * @param end_   the end (exclusive) index
   * @return the string contained in the range
   */
  public String substring(int start_, int end_) {
    return new String(chars, start + start_, end_ - start_);
  }

  /**
   * Return a String containing the segment from the start_ to end index.
   *
   * @param start_ the starting index
   * @return the string starting from start_ up to end of segment
   */
  public String substringFrom(int start_) {
    int offset = start_ + start;
    return new String(chars, offset, end - offset);
  }

  /**
   * Return the Source of the TextSegment.
   *
   * @return the source (either String or Char array)
   */
  public Object getSource() {
    if (source == null) {
      return charSource;
    } else {
      return source;
    }
  }

  /**
   * Return the associated characters buffer.
   *
   * @return the characters of the source text segment
   */
  public char[] getChars() {
    return chars;
  }

  /**
   * Query if at the end of the segment by comparing the cursor index
   * against the end index.
   *
   * @return true if cursor is at or beyond the end index, otherwise false
   */
  public boolean isAtEnd() {
    return (cursor >= end);
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return end;
  }

  public int getCursor() {
    return cursor;
  }

  public void setStart(int start_) {
    start = start_;
  }

  public void setEnd(int end_) {
    end = end_;
  }

  public void setCursor(int cur) {
    cursor = cur;
    setMark(-1, -1);
  }

  /**
   * Set the mark fields for the TextSegment.
   *
   * @param start_ the mark start index
   * @param end_   the mark end index
   */
  public void setMark(int start_, int end_) {
    markStart = start_;
    markEnd = end_;
  }

  /**
   * Create and return a string starting (inclusive) from the
   * segment start position and ending (exclusive) before the segment end position.
   *
   * @return a string containing the segment characters
   */
  public String toString() {
    return new String(chars, start, length());
  }

  /**
   * Create and return a string starting (inclusive) from the
   * segment start position and ending (exclusive) before the mark start position.
   *
   * @return a string containing the segment characters before the mark start
   */
  public String getTextBeforeMark() {
    return new String(chars, start, markStart - start);
  }

  /**
   * Create and return a string starting (inclusive) from the
   * mark end position and ending (exclusive) before the segment end position.
   *
   * @return a string containing the segment characters after the mark end
   */
  public String getTextAfterMarkEnd() {
    return new String(chars, markEnd, end - markEnd);
  }

  /**
   * Create and return a string starting (inclusive) from the
   * mark start position and ending (exclusive) before the mark end position.
   *
   * @return a string containing the segment characters matching the current mark
   */
  public String getMarkedText() {
    return new String(chars, markStart, markEnd - markStart);
  }

  public int getMarkStart() {
    return markStart;
  }

  public int getMarkEnd() {
    return markEnd;
  }
}
