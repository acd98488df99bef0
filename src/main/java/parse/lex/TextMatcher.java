/*
 * Runs compiled Tokens through an ORO PatternMatcher. The String and char[] forms call the engine
 * directly and leave no state behind. The TextSegment forms build an engine input over the
 * segment, starting at its cursor, then write the new offset and any match span back into the
 * segment. getResult reads whatever match the engine last recorded, so it reflects the most recent
 * call on this matcher.
 */
package parse.lex;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * The matcher that Matcher describes, on the ORO engine. Tokens come from
 * TextCompiler; a TextSegment keeps its cursor and mark across calls, so a
 * loop over contains finds every match in turn.
 *
 */
public class TextMatcher implements
  Matcher {

  private final PatternMatcher engine;

  public TextMatcher() {
    this(new Perl5Matcher());
  }

  protected TextMatcher(PatternMatcher engine) {
    this.engine = engine;
  }

  private static Pattern
  pattern(Token token) {
    return ((TokenData) token).pattern;
  }

  private static PatternMatcherInput
  input(TextSegment stext) {
    // The input covers only the segment's slice of the shared array. The cursor is set as an
    // offset into that same array, not into the slice.
    PatternMatcherInput in = new PatternMatcherInput(stext.chars, stext.start, stext.length());
    in.setCurrentOffset(stext.cursor);
    return in;
  }

  private static boolean
  update(TextSegment stext, PatternMatcherInput in, boolean found) {
    // The cursor takes whatever offset the engine leaves behind, even on failure. The mark changes
    // only when a match is found, so an old mark survives a failed search.
    stext.cursor = in.getCurrentOffset();
    if (found) {
      stext.setMark(in.getMatchBeginOffset(), in.getMatchEndOffset());
    }
    return found;
  }

  public boolean
  matchesPrefix(char[] buffer, Token token, int length) {
    return engine.matchesPrefix(buffer, pattern(token), length);
  }

  public boolean
  matchesPrefix(String text, Token token) {
    return engine.matchesPrefix(text, pattern(token));
  }

  public boolean
  matchesPrefix(char[] text, Token token) {
    return engine.matchesPrefix(text, pattern(token));
  }

  public boolean
  matchesPrefix(TextSegment stext, Token token) {
    PatternMatcherInput in = input(stext);
    return update(stext, in, engine.matchesPrefix(in, pattern(token)));
  }

  public boolean
  matches(String text, Token token) {
    return engine.matches(text, pattern(token));
  }

  public boolean
  matches(char[] text, Token token) {
    return engine.matches(text, pattern(token));
  }

  public boolean
  matches(TextSegment stext, Token token) {
    PatternMatcherInput in = input(stext);
    return update(stext, in, engine.matches(in, pattern(token)));
  }

  public boolean
  contains(String text, Token token) {
    return engine.contains(text, pattern(token));
  }

  public boolean
  contains(char[] text, Token token) {
    return engine.contains(text, pattern(token));
  }

  public boolean
  contains(TextSegment stext, Token token) {
    PatternMatcherInput in = input(stext);
    return update(stext, in, engine.contains(in, pattern(token)));
  }

  public MatchResult
  getResult() {
    // The engine keeps only its latest match, so this must come before the next matching call on
    // this matcher.
    org.apache.oro.text.regex.MatchResult m = engine.getMatch();
    if (m == null) {
      return null;
    }
    // Group offsets from the engine are relative to the start of the match. base records where the
    // whole match begins in the input, so together they place each group.
    GroupSpans r = new GroupSpans(m.groups());
    r.base = m.beginOffset(0);
    r.text = m.group(0);
    for (int i = 0; i < r.starts.length; i++) {
      r.starts[i] = m.begin(i);
      r.ends[i] = m.end(i);
    }
    return r;
  }
}
