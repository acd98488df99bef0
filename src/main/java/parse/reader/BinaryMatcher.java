package parse.reader;

import org.apache.oro.text.awk.AwkMatcher;

/**
 * The matcher of the engine's Awk syntax, for tokens from BinaryCompiler.
 *
 */
public final class BinaryMatcher extends
  parse.lex.TextMatcher {

  public BinaryMatcher() {
    super(new AwkMatcher());
  }
}
