package parse.lex;

/**
 * Class to store the group spans of a matcher.
 *
 */
final class GroupSpans implements
  MatchResult {

  /** The absolute position of this buffer in the main text stream. */
  int base;

  /** Array of the start positions of the groups in the buffer. */
  int[] starts;

  /** Array of the end positions of the groups in the buffer. */
  int[] ends;

  /** String containing the matched text. */
  String text;

  GroupSpans(int n) {
    starts = new int[n];
    ends = new int[n];
  }

  public int
  getMatchLength() {
    int len = ends[0] - starts[0];
    if (len > 0) {
      return len;
    } else {
      return 0;
    }
  }

  public int
  getGroupCount() {
    return starts.length;
  }

  public String
  getGroup(int n) {
    if (n < starts.length) {
      int offset = starts[n];
      int end = ends[n];
      int len = text.length();
      if (offset >= 0 && end >= 0) {
        if (offset < len && end <= len && end > offset) {
          return text.substring(offset, end);
        } else if (offset <= end) {
          return "";
        }
      }
    }
    return null;
  }

  public int
  getStart(int n) {
    if (n < starts.length) {
      int offset = starts[n];
      int end = ends[n];
      if (offset >= 0 && end >= 0) {
        return offset;
      }
    }
    return -1;
  }

  public int
  getEnd(int n) {
    if (n < starts.length) {
      int offset = starts[n];
      int end = ends[n];
      if (offset >= 0 && end >= 0) {
        return end;
      }
    }
    return -1;
  }

  public int
  getAbsoluteStart(int n) {
    if (n < starts.length) {
      int offset = starts[n];
      int end = ends[n];
      if (offset >= 0 && end >= 0) {
        return base + offset;
      }
    }
    return -1;
  }

  public int
  getAbsoluteEnd(int n) {
    if (n < ends.length) {
      int offset = starts[n];
      int end = ends[n];
      if (offset >= 0 && end >= 0) {
        return base + end;
      }
    }
    return -1;
  }

  public String
  toString() {
    return getGroup(0);
  }
}
