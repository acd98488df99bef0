package parse.lex;

/**
 * The result of a successful match: the groups that matched and where.
 *
 */
public interface MatchResult {

  public int
  getMatchLength();

  public int
  getGroupCount();

  public String
  getGroup(int n);

  public int
  getStart(int n);

  public int
  getEnd(int n);

  public int
  getAbsoluteStart(int n);

  public int
  getAbsoluteEnd(int n);
}
