/*
 * Feeds text into a NotesPanel in pieces, first as a string and then as bytes. It checks that the
 * pieces join into lines and that a registered Notifier is called once per completed line its
 * pattern fits. reset empties the editor behind the panel.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import app.check.Notifier;
import app.check.Source;
import app.check.TextBuffer;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import parse.lex.MatchResult;
import parse.lex.TextCompiler;
import parse.lex.Token;

class NotesPanelTest {

  @Test
  void insertedPiecesMakeLinesAndMatchingLinesReachTheListener() throws Exception {
    NotesPanel pane = new NotesPanel("Console");
    Token pattern = new TextCompiler().compile("^warning: (\\w+)");
    ArrayList<String> seen = new ArrayList<String>();
    pane.addListener(new Notifier() {
      public Token getConnection() {
        return pattern;
      }

      public String handleCommand(MatchResult match) {
        seen.add(match.getGroup(1));
        return null;
      }
    });
    // The first piece stops mid-word, so the warning line exists only once the byte piece
    // completes it.
    pane.insertText("one\nwarn", 0);
    // 13 is the byte count of this piece. Its trailing thr starts a third, unfinished line, which
    // makes three lines in all.
    pane.insertBytes("ing: disk\nthr".getBytes(), 13, 0);
    Source s = NotesPanel.getEditorOf(pane);
    assertEquals(3, s.getLineCount());
    TextBuffer b = s.getText(1, 1, 1, s.getLineLength(1) - 1, 0, 0);
    assertEquals("warning: disk", new String(b.bytes, 0, b.length));
    assertEquals(1, seen.size());
    assertEquals("disk", seen.get(0));
    pane.reset();
    assertEquals(0, s.getLineCount());
  }
}
