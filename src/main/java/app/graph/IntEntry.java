/*
 * Constant-table entry that pairs a tag with one int index, both set by the constructor.
 */
package app.graph;

class IntEntry extends ConstantEntry
{
	public int index;
  	
  	public IntEntry(int x, int y)
  	{
  		tag=x;
  		index=y;
  	}
  	
}
