package app.ui;

import java.util.Comparator;
import java.util.HashMap;

/**
 * A comparator that orders entries by the positions in a map, falling
 * back to their names.
 */
class ItemOrderComparator
    implements Comparator
{
    private HashMap order;

    public ItemOrderComparator(HashMap order)
    {
	this.order = order;
    }

    public int compare(Object a, Object b)
    {
	CacheEntry aa = (CacheEntry)a;
	CacheEntry ba = (CacheEntry)b;
	Integer ai = (Integer)order.get(aa.getName());
	Integer bi = (Integer)order.get(ba.getName());

	if ((ai != null) && (bi != null))
	{
	    return ai.compareTo(bi);
	}
	if ((ai != null) || (bi != null))
	{
	    return (ai != null) ? -1 : 1;
	}
	return aa.getName().compareToIgnoreCase(ba.getName());
    }
}
