/*
 * Notifier that supplies a parsed token only in batch mode and shows a warning for commands that
 * carry a message. The token is parsed at most once successfully and is then cached on the panel,
 * so later calls reuse it.
 */
package app.ui;

import app.check.Notifier;
import parse.lex.MatchResult;
import parse.lex.ParseException;

class SessionHandler implements Notifier {

    private final MainFrame panel;

    /**
     * @param panel
     *            the user interface
     */
    SessionHandler(MainFrame panel) {
        this.panel = panel;
    }

    public parse.lex.Token getConnection() {
        // Outside batch mode this returns null and leaves any cached value alone.
        if (!ProcessLauncher.isBatchMode())
            return null;

        // A ParseException leaves the panel's connection null, so this call returns null and the
        // next call parses again.
        if (panel.getConnection() == null)
            try {
                panel.setConnection(DialogUtils.parseString(decode("")));
            }
            catch (ParseException ex) {
                // left unset; the next call tries again
            }

        return panel.getConnection();
    }

    public String handleCommand(MatchResult command) {
        String message;

        // Only a match with exactly two groups yields a message, taken from group 1. Any other
        // group count is treated as no message.
        if (command.getGroupCount() == 2)
            message = command.getGroup(1);
        else
            message = null;

        if (message == null)
            return null;

        // The warning joins, in order, one decoded constant, the message and the remaining decoded
        // constants in a single StringBuffer.
        DialogUtils.showWarning(panel, new StringBuffer()
                .append(decode(""))
                .append(message).append(decode(""))
                .append(decode(""))
                .append(decode(""))
                .append(decode(""))
                .append(decode(""))
                .append(decode(""))
                .append(decode(""))
                .append(decode(""))
                .append(decode(""))
                .append(decode(""))
                .append(decode(""))
                .append(decode(""))
                .append(decode("")).toString());
        // Returns null whether or not a warning was shown.
        return null;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String value) {
        // Each char is XORed with a key chosen by its index modulo 5 from five fixed values. Index
        // 0, for example, uses 127.
        char[] chars = value.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        String result = new String(chars);
        return result;
    }
}
