package app.check;

import parse.lex.MatchResult;
import parse.lex.Token;

/**
 * A listener of a Source: gives a pattern and is told of each line that matches it.
 */
public interface Notifier {
	Token getConnection();

	String handleCommand(MatchResult match);
}
