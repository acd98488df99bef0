package parse.lex;

/**
 * A linked stack frame.
 *
 */
final class Frame2 {

  int depth;

  int start;

  int end;

  int count;

  boolean active;

  int depthOnStop;

  int queueDepth;

  int state;

  /** The linked frame. */
  Frame2 parent;
}
