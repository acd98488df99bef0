/*
 * Turns the search field's text into a URL and shows it. The text is first parsed as a full URL;
 * if that fails, it is parsed again with a decoded prefix in front, so plain text without a scheme
 * can still form a URL.
 */
package app.find;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

class SearchFieldListener implements ActionListener
{
    private final JavadocBrowser owner;

    SearchFieldListener(JavadocBrowser owner)
    {
    this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Try the text as a full URL first, then with a prefix added.
        URL url = null;
        String query = JavadocBrowser.getSearchField(owner).getText();

        try
        {
            url = new URL(query);
        }
        catch (MalformedURLException malf)
        {
        }
        // Only a failed first parse reaches this point.
        if (url == null)
        {
            try
            {
                url = new URL(decode("")+query);
            }
            catch (MalformedURLException ex)
            {
            }
        }
        // If both parses fail, url is still null and showPage receives null.
        owner.showPage(url);
    }
    /**
     * XORs each character with a key that cycles every five positions; the same call reverses
     * itself.
     */
    private static String decode(String o) {
        char[] chars = o.toCharArray();
        int length = chars.length;
        for (int i=0;i<length;i++) {
            chars[i] ^= (
                (i % 5) == 0 ?
                    0x16 :
                    (i % 5) == 1 ?
                        0x61 :
                        (i % 5) == 2 ?
                            0x48 :
                            (i % 5) == 3 ?
                                0x19 :
                                0x1a
            );
        }
        return new String(chars);
    }
}
