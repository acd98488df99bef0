/*
 * Constant-table entry that pairs a tag with one int value, both set by the constructor.
 */
package app.graph;

class ClassRefEntry extends ConstantEntry
{
	public int value;
  	
  	public ClassRefEntry(int x, int y)
  	{
  		tag=x;
  		value=y;
  	}
  	
}
