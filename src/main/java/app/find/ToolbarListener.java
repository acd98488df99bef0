/*
 * Maps two toolbar commands, each compared with a decoded constant, to back and forward navigation
 * of the browser's main pane; any other command is ignored.
 */
package app.find;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarListener implements ActionListener
{
    private final JavadocBrowser owner;

    ToolbarListener(JavadocBrowser owner)
    {
    this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();

        // The commands are compared in order, so a command matching both constants goes back.
        if (command.equals(decode("")))
        {
            JavadocBrowser.getMainPane(owner).goBack();
        }
        else if (command.equals(decode("")))
        {
            JavadocBrowser.getMainPane(owner).goForward();
        }
    }
    /**
     * XORs each character with a key that cycles every five positions; since XOR undoes itself,
     * running the routine on its own output restores the input.
     */
    private static String decode(String o) {
        char[] chars = o.toCharArray();
        int length = chars.length;
        for (int i=0;i<length;i++) {
            chars[i] ^= (
                (i % 5) == 0 ?
                    0x9 :
                    (i % 5) == 1 ?
                        0x42 :
                        (i % 5) == 2 ?
                            0x2a :
                            (i % 5) == 3 ?
                                0x71 :
                                0x31
            );
        }
        return new String(chars);
    }
}
