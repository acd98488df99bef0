/*
 * Handles the find dialog's commands. One command hides the dialog. Two others read the find
 * field, lowercase it unless the wrap checkbox is selected, and call owner.find; an empty term or
 * a failed search is reported in an error dialog. The last term searched is stored on the browser,
 * so the next action can tell whether the search is new.
 */
package app.find;

import app.ui.DialogUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindDialogListener implements ActionListener
{
    private final JavadocBrowser owner;

    FindDialogListener(JavadocBrowser owner)
    {
    this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();

        if (command.equals(decode("")))
        {
            JavadocBrowser.getFindDialog(owner).setVisible(false);
        }
        else if (command.equals(decode("")) || command.equals(decode("")))
        {
            String term = JavadocBrowser.getFindField(owner).getText();

            // Searches aren't case-sensitive unless explicitly asked
            // for.
            if (!JavadocBrowser.getWrapCheck(owner).isSelected())
            {
                term = term.toLowerCase();
            }
            // Compared after lowercasing, so lastMatch holds the same form as term.
            boolean newSearch = !term.equals(JavadocBrowser.getLastMatch(owner));

            // An empty term returns before lastMatch is updated.
            if (term.length() == 0)
            {
                DialogUtils.showError(JavadocBrowser.getFindDialog(owner),
                    decode(""));
                return;
            }
            JavadocBrowser.setSearchTerms(owner, new String[] {term});

            // The third argument is true for only one of the two search commands.
            if (!owner.find(JavadocBrowser.getCaseCheck(owner).isSelected(),
                            JavadocBrowser.getWrapCheck(owner).isSelected(),
                            command.equals(decode("")), newSearch, true))
            {
                DialogUtils.showError(JavadocBrowser.getFindDialog(owner),
                    decode(""));
            }
            // Stored even when nothing was found.
            JavadocBrowser.setLastMatch(owner, term);
        }
    }
    /**
     * XORs each character with a key cycling every five positions.
     */
    private static String decode(String o) {
        char[] chars = o.toCharArray();
        int length = chars.length;
        for (int i=0;i<length;i++) {
            chars[i] ^= (
                (i % 5) == 0 ?
                    0x4e :
                    (i % 5) == 1 ?
                        0x51 :
                        (i % 5) == 2 ?
                            0x7e :
                            (i % 5) == 3 ?
                                0x58 :
                                0x68
            );
        }
        return new String(chars);
    }
}
