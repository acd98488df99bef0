/*
 * Orders list entries for display. Pairs that are not both MemberEntry compare equal. Other pairs
 * are ordered by member kind, then deeper level first, then qualifier, then the entries' natural
 * order.
 */
package app.graph;

import java.util.Comparator;

class EditState implements Comparator {
    private EditState() {
    }

    public int compare(Object a1, Object a2) {
        if (!(a1 instanceof MemberEntry) || !(a2 instanceof MemberEntry)) return 0;
        MemberEntry entry1 = (MemberEntry) a1;
        MemberEntry entry2 = (MemberEntry) a2;
        int result = entry1.attribute.compareAttributes(entry2.attribute);
        if (result != 0) return result;
        // A higher level sorts first, so level 2 comes before level 0.
        if (entry1.level != entry2.level)
            return entry1.level > entry2.level ? -1 : 1;
        // An entry with no qualifier sorts before one that has a qualifier. Two entries without
        // qualifiers fall through to compareTo.
        if (entry1.qualifier == null) {
            if (entry2.qualifier != null) return -1;
        } else {
            if (entry2.qualifier == null) return 1;
            result = entry1.qualifier.compareTo(entry2.qualifier);
            if (result != 0) return result;
        }
        result = entry1.compareTo(entry2);
        return result;
    }

    EditState(AccessTag t) {
        this();
    }
}
