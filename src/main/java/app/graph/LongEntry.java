/*
 * Constant-table entry that pairs a tag with one long value, both set by the constructor.
 */
package app.graph;

class LongEntry extends ConstantEntry
{
	public long value;
  	
  	public LongEntry(int x, long y)
  	{
  		tag=x;
  		value=y;
  	}
  	
}
