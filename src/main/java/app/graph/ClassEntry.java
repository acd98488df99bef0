/*
 * Holds one list entry for a graph node: the node, its display label, flags, two file references
 * and a free-form property map. Both toString and sorting go by the label.
 */
package app.graph;

import flgl.graph.Node;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.FileEntry;

// List entry for a node; sorted by its label
public class ClassEntry implements Comparable
{
	
	public long timestamp;
	public boolean visible;
	public int index;
	public Node node;
	

	public HashMap properties = new HashMap();

	public ArrayList children;
	
	public String label;
	public boolean selected;
	public FileEntry first;
	public FileEntry second;
	public static final int MODE_SELECT = 0; 
	 
	public static final int MODE_ADD = 1;
	 
	public static final int MODE_DELETE = 2;
	
	public int kind;
	public boolean missing;
	
	public String toString()
	{
		return label;
	}

	
	
    	/**
    	 * Any argument that is not a ClassEntry makes this entry sort first. The label must be
    	 * non-null on both sides, or the comparison throws.
    	 */
    	public int compareTo(Object o)
    	{
		if (!(o instanceof ClassEntry))
			return -1;
		int temp = (label.compareToIgnoreCase(((ClassEntry)o).label));
		// Labels equal apart from case are ordered case-sensitively: "abc" against "ABC" gives 97
		// - 65 = 32, so "ABC" sorts first.
		if (temp==0)
			return label.compareTo(((ClassEntry)o).label);
		else
			return temp;
	}
}
