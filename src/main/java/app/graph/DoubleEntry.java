/*
 * Constant-table entry that pairs a tag with one double value, both set by the constructor.
 */
package app.graph;

class DoubleEntry extends ConstantEntry
{
	public double value;
  	
  	public DoubleEntry(int x, double y)
  	{
  		tag=x;
  		value=y;
  	}
  	
}
