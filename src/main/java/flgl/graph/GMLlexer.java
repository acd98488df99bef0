/*
 * Reads one token per nextToken call, skipping whitespace and # comments to the end of the line
 * and counting lines for error messages; the token's characters are left in text. Strings run
 * between double quotes and may span lines; keys start with a letter or underscore; numbers start
 * with a digit, sign or dot.
 */
package flgl.graph;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

/** splits GML text into keys, numbers, strings and brackets */
public class GMLlexer {
  static final int EOF = 0, KEY = 1, INTEGER = 2, REAL = 3, STRING = 4, OPEN = 5, CLOSE = 6;

  /** text of the last token */
  String text;

  private PushbackReader in;
  private int line = 1;

  public GMLlexer(Reader reader) {
    in = new PushbackReader(reader);
  }

  int nextToken() throws IOException, ParseError {
    int c = in.read();
    while (c == '#' || Character.isWhitespace(c)) {
      if (c == '#') {
        while (c != '\n' && c != -1) {
          c = in.read();
        }
      }
      // The comment loop stops on the newline, so it is counted here.
      if (c == '\n') {
        line++;
      }
      c = in.read();
    }
    StringBuffer buf = new StringBuffer();
    if (c == -1) {
      return EOF;
    }
    if (c == '[' || c == ']') {
      return c == '[' ? OPEN : CLOSE;
    }
    if (c == '"') {
      while ((c = in.read()) != '"') {
        if (c == -1) {
          throw new ParseError("unterminated string at line " + line);
        }
        line += c == '\n' ? 1 : 0;
        buf.append((char) c);
      }
      // &quot; is undone before &amp;, so the escaped text &amp;quot; comes back as &quot; and not
      // as a quote.
      text = buf.toString().replace("&quot;", "\"").replace("&amp;", "&");
      return STRING;
    }
    boolean isKey = Character.isLetter(c) || c == '_';
    if (!isKey && !Character.isDigit(c) && "+-.".indexOf(c) < 0) {
      throw new ParseError("unexpected '" + (char) c + "' at line " + line);
    }
    // A number takes any run of digits, signs, dots and e, so 1-2 is one token; it is only
    // rejected when it is parsed as a Long or Double.
    while (c != -1 && (isKey ? Character.isLetterOrDigit(c) || c == '_'
        : Character.isDigit(c) || "+-.eE".indexOf(c) >= 0)) {
      buf.append((char) c);
      c = in.read();
    }
    // The character that ended the token is pushed back so the next call reads it.
    if (c != -1) {
      in.unread(c);
    }
    text = buf.toString();
    if (isKey) {
      return KEY;
    }
    // 1.5 and 2e3 are REAL; 42 and -7 are INTEGER.
    return text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0
        ? REAL : INTEGER;
  }

  ParseError error(String what) {
    return new ParseError(what + " at line " + line);
  }
}
