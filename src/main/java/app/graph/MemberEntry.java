/*
 * Wraps a ClassMember with an order number, optional qualifier and nesting level for list display.
 * The natural order compares the members first and then the order numbers. Level and qualifier are
 * handled only by EditState's comparator.
 */
package app.graph;

class MemberEntry implements Comparable {
    public ClassMember attribute;
    public int order;
    public String qualifier;
    public int level;

    public MemberEntry(ClassMember member, int order, String qualifier, int level) {
        attribute = member;
        this.order = order;
        this.qualifier = qualifier;
        this.level = level;
    }

    public int compareTo(Object x) {
        // This entry sorts before any argument that is not a MemberEntry, null included.
        if (!(x instanceof MemberEntry)) return -1;
        MemberEntry entry = (MemberEntry) x;
        int result = attribute.compareTo(entry.attribute);
        if (result != 0) return result;
        // Ties between equal members are broken by order, so order 2 comes before order 5. Entries
        // that differ only in qualifier or level compare equal here.
        if (order != entry.order) return order < entry.order ? -1 : 1;
        return 0;
    }

    public String toString() {
        // When a qualifier is present, it is appended after the member text and closed with a
        // bracket.
        if (qualifier != null) return new StringBuffer().append(attribute.toString()).append(decode("")).append(qualifier).append("]").toString();
        return attribute.toString();
    }

    // XORs each character with a repeating five-value key
    private static String decode(String string) {
        char[] arr = string.toCharArray();
        int len = arr.length;
        int bit = 0;
        while (bit < len) {
            arr[bit] = (char) (arr[bit] ^ ((bit % 5) == 0 ? '\"' : (bit % 5) == 1 ? 'T' : (bit % 5) == 2 ? '\u0011' : (bit % 5) == 3 ? 'j' : '?'));
            bit++;
        }
        return new String(arr);
    }
}
