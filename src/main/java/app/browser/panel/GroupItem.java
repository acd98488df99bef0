/*
 * Gives a labelled group a sort key and display text. Groups sort by rank first, then by order,
 * then by label text, and the rank also picks the decoration placed around the label when the
 * group is shown.
 */
package app.browser.panel;

public class GroupItem implements Comparable {
    public int rank;
    public int order;
    public String label;

    private final ItemChooserDialog owner;

    public GroupItem(ItemChooserDialog owner, String label, int rank, int order) {
        this.owner = owner;
        this.rank = rank;
        this.order = order;
        this.label = label;
    }

    /**
     * The argument must be a GroupItem, or the cast throws ClassCastException. For example, rank 1
     * sorts before rank 2 whatever the order; with equal ranks, order 3 sorts before order 7; only
     * when both match do the labels decide, as plain String comparison.
     */
    public int compareTo(Object obj) {
        GroupItem group = (GroupItem)obj;
        if (this.rank < group.rank) return -1;
        if (this.rank > group.rank) return 1;
        if (this.order < group.order) return -1;
        if (this.order > group.order) return 1;
        return this.label.compareTo(group.label);
    }

    /**
     * Ranks 2, 4, 5 and 6 each choose their own prefix, and rank 6 also adds a suffix. Every other
     * rank falls through to the standard prefix.
     */
    public String toString() {
        // Some ranks get their own decoration around the label
        if (rank == 2) {
            return decode("") + label;
        }
        
        if (rank == 4) {
            return decode("") + label;
        }
        
        if (rank == 5) {
            return decode("") + label;
        }
        
        if (rank == 6) {
            return decode("") + label + decode("");
        }
        
        // Return the standard label for the group
        return decode("") + label;
    }
    
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] ^= (i % 5) == 0 ? (int)103 : (i % 5) == 1 ? (int)67 : (i % 5) == 2 ? (int)5 : (i % 5) == 3 ? (int)124 : (int)108;
        }
        return new String(cs);
    }
}
