/*
 * Tests the text matcher with patterns compiled by TextCompiler. Repeated contains calls walk
 * through successive matches with their groups, a prefix match differs from a whole match, the
 * binary compiler and matcher pair works, and a malformed pattern is refused.
 */
package parse.lex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import parse.reader.BinaryCompiler;
import parse.reader.BinaryMatcher;

class TextMatcherTest {

  @Test
  void findsEveryMatchWithItsGroups() throws ParseException {
    Token token = new TextCompiler().compile("(\\w+)=(\\d+)");
    TextSegment text = new TextSegment("a=1, bb=22".toCharArray());
    Matcher m = new TextMatcher();
    // Each contains call resumes after the previous match, and the third call fails because no
    // match is left.
    assertTrue(m.contains(text, token));
    MatchResult r = m.getResult();
    // The count of 3 includes group 0, the whole match.
    assertEquals(3, r.getGroupCount());
    assertEquals("a", r.getGroup(1));
    assertEquals("1", r.getGroup(2));
    assertTrue(m.contains(text, token));
    r = m.getResult();
    assertEquals("bb", r.getGroup(1));
    // "bb=22" starts at offset 5 of "a=1, bb=22", and group 2, "22", ends at 10, the end of the
    // text.
    assertEquals(5, r.getAbsoluteStart(0));
    assertEquals(10, r.getAbsoluteEnd(2));
    assertFalse(m.contains(text, token));
  }

  @Test
  void wholeAndPrefixMatchDiffer() throws ParseException {
    Token token = new TextCompiler().compile("ab");
    Matcher m = new TextMatcher();
    assertTrue(m.matchesPrefix("abc", token));
    assertFalse(m.matches("abc", token));
    assertTrue(m.matches("ab", token));
  }

  @Test
  void binaryModeUsesItsOwnSyntax() throws ParseException {
    Token token = new BinaryCompiler().compile("x[0-9]+");
    Matcher m = new BinaryMatcher();
    assertTrue(m.contains(new TextSegment("..x42.."), token));
    assertEquals("x42", m.getResult().getGroup(0));
  }

  @Test
  void malformedPatternIsRefused() {
    // The group is opened but never closed.
    assertThrows(ParseException.class, () -> new TextCompiler().compile("(a"));
  }
}
