/*
 * Holder for one frame history step: a page URL, the frame element and a target URL, all public
 * and unset until filled.
 */
package app.find;

import java.net.URL;

import javax.swing.text.Element;

class FrameHistoryEntry
{
    public URL url;
    public Element element;
    public URL targetUrl;

    FrameHistoryEntry()
    {
    }
}
