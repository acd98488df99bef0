package app.find;

import app.ui.DialogUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindDialogListener implements ActionListener
{
    private final HelpBrowser owner;

    FindDialogListener(HelpBrowser owner)
    {
    this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();

        if (command.equals(decode("")))
        {
            HelpBrowser.getFindDialog(owner).setVisible(false);
        }
        else if (command.equals(decode("")) || command.equals(decode("")))
        {
            String term = HelpBrowser.getFindField(owner).getText();

            // Searches aren't case-sensitive unless explicitly asked
            // for.
            if (!HelpBrowser.getWrapCheck(owner).isSelected())
            {
                term = term.toLowerCase();
            }
            boolean newSearch = !term.equals(HelpBrowser.getLastMatch(owner));

            if (term.length() == 0)
            {
                DialogUtils.showError(HelpBrowser.getFindDialog(owner),
                    decode(""));
                return;
            }
            HelpBrowser.setSearchTerms(owner, new String[] {term});

            if (!owner.find(HelpBrowser.getCaseCheck(owner).isSelected(),
                            HelpBrowser.getWrapCheck(owner).isSelected(),
                            command.equals(decode("")), newSearch, true))
            {
                DialogUtils.showError(HelpBrowser.getFindDialog(owner),
                    decode(""));
            }
            HelpBrowser.setLastMatch(owner, term);
        }
    }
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
