package app.core;

import java.util.Comparator;

class SimpleNameComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        String n1 = ((Class) o1).getName();
        String n2 = ((Class) o2).getName();
        return n1.substring(n1.lastIndexOf('_')+1)
                .compareTo(n2.substring(n2.lastIndexOf('_')+1));
    }
}
