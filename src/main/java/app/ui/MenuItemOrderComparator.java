package app.ui;

import java.util.Comparator;

/**
 * Orders MenuHolder components by their target's level, ascending. The check on o1 runs first, so
 * a target that is not Leveled sorts first, and two such targets compare as -1 in both orders.
 */
class MenuItemOrderComparator implements Comparator
{
    public int compare(Object o1, Object o2) {
    	final Object i1 = ((MenuHolder)o1).target;
    	final Object i2 = ((MenuHolder)o2).target;
        if (!(i1 instanceof Leveled)) return -1;
        if (!(i2 instanceof Leveled)) return 1;
        final int closed = ((Leveled)i1).getLevel();
        final int opened = ((Leveled)i2).getLevel();
        if (closed < opened) return -1;
        if (closed > opened) return 1;
        return 0;
    }
}
