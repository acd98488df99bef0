/*
 * Drives EvaluationDialog.evaluate with a pattern and a source text. False lists every match with
 * its groups, while true needs the whole source to match.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EvaluationDialogTest {

  @Test
  void wholeMatchAndFindAllReportTheGroups() {
    EvaluationDialog dialog = new EvaluationDialog(null);
    dialog.grammarArea.setText("(a)b");
    dialog.sourceArea.setText("abab");
    // For (a)b over abab there are two matches, each shown as its number followed by group 1 with
    // its text a.
    assertEquals("1\n1a\n2\n1a\n", dialog.evaluate(false));
    // Whole-match mode fails on abab and gives an empty text, but on ab it reports the group.
    assertEquals("", dialog.evaluate(true));
    dialog.sourceArea.setText("ab");
    assertEquals("1a", dialog.evaluate(true));
    dialog.dispose();
  }

  @Test
  void malformedPatternIsReported() {
    EvaluationDialog dialog = new EvaluationDialog(null);
    dialog.grammarArea.setText("(a");
    dialog.sourceArea.setText("a");
    assertFalse(dialog.evaluate(false).isEmpty());
    dialog.dispose();
  }
}
