package app.find;

import java.util.EventObject;

/**
 * A topic chosen in the index search: its page, the anchor in it and the
 * words to highlight there.
 */
public class PageEvent extends EventObject {
    private String page;
    private String anchor;
    private String[] title;

    public PageEvent(Object source, String page, String anchor, String[] title) {
        super(source);
        this.page = page;
        this.anchor = anchor;
        this.title = title;
    }

    public String getPage() {
        return page;
    }

    public String getAnchor() {
        return anchor;
    }

    public String[] getTitle() {
        return title;
    }
}
