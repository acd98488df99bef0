/*
 * Orders classes, or other objects by their runtime class, by the name text after the last
 * underscore, ignoring any mangled package prefix.
 */
package app.core;

import java.util.Comparator;

class SimpleNameComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        String n1 = (o1 instanceof Class ? (Class) o1 : o1.getClass()).getName();
        String n2 = (o2 instanceof Class ? (Class) o2 : o2.getClass()).getName();
        // A name with no underscore gives -1 + 1 = 0, so the whole name is compared.
        return n1.substring(n1.lastIndexOf('_')+1)
                .compareTo(n2.substring(n2.lastIndexOf('_')+1));
    }
}
