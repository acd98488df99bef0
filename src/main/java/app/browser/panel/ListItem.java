package app.browser.panel;

/**
 * Wrapper for an object shown in a list. Equality and hash code are
 * those of the wrapped object, while the displayed text is built from
 * a prefix, an optional marker and a suffix.
 */
public class ListItem {

    /** The object to list */
    public Object value;
    
    /** Text shown before the marker and the suffix */
    public String prefix = "";
    
    /** Any suffixed text (optional) */
    public String suffix;
    
    /** Optionally indicate a favorite */
    public boolean favorite;

    /** Whether to flag this item as locked */
    public boolean locked;
    
    /** Optionally indicate that the item be pinned */
    public boolean pinned;
    
    /** Optionally indicate that the item be starred */
    public boolean starred;
    
    public Object data;

    public ListItem(Object value) {
        this.value = value;
    }

    public boolean equals(Object o) {
        if (!(o instanceof ListItem)) {
            return false;
        }
        return value.equals(((ListItem)o).value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        String prefixText = prefix;
        if (favorite) {
            prefixText += decode("");
        } else if (starred) {
            prefixText += decode("");
        } else if (locked) {
            prefixText += decode("");
        } else if (pinned) {
            prefixText += decode("");
        }
        return prefixText + (suffix != null ? suffix : "");
    }
    
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] ^= (i % 5) == 0 ? 40 : (i % 5) == 1 ? 97 : (i % 5) == 2 ? 40 : (i % 5) == 3 ? 89 : 59;
        }
        return new String(cs);
    }
}
