/*
 * Orders JComponents by x coordinate from left to right, with equal x comparing as 0; any element
 * that is not a JComponent makes the cast throw.
 */
package app.ui;

import java.util.Comparator;

import javax.swing.JComponent;

class XPositionComparator implements Comparator
{
    public int compare(Object o1, Object o2) {
    	final int t1 = ((JComponent)o1).getX();
    	final int t2 = ((JComponent)o2).getX();
        if (t1 < t2) return -1;
        if (t1 > t2) return 1;
        return 0;
    }
}
