/*
 * Orders any two objects by the String order of their toString values, so a String key can be
 * compared against SearchEntry elements.
 */
package app.find;

import java.util.Comparator;

class ToStringComparator implements Comparator
{
    public int compare(Object a, Object b)
    {
        return a.toString().compareTo(b.toString());
    }
}
