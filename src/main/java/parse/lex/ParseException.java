package parse.lex;

/**
 * Class to represent a pattern that could not be compiled.
 *
 */
public class ParseException extends
  Exception {

  public ParseException() {
  }

  public ParseException(String msg) {
    super(msg);
  }
}
