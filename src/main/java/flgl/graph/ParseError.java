package flgl.graph;

/** an error in GML input */
public class ParseError extends Exception {
  public ParseError(String message) {
    super(message);
  }
}
