package parse.reader;

import org.apache.oro.text.awk.AwkCompiler;

/**
 * The compiler of the engine's Awk syntax, whose tokens BinaryMatcher takes.
 *
 */
public final class BinaryCompiler extends
  parse.lex.TextCompiler {

  public BinaryCompiler() {
    super(new AwkCompiler());
  }
}
