/*
 * Base type for this package's constant entries. It holds only the int tag, which every subclass
 * except PlaceholderEntry sets in its constructor.
 */
package app.graph;

public class ConstantEntry {

	public int tag;
	
}
