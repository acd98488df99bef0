/*
 * Constant-table entry that pairs a tag with one float value, both set by the constructor.
 */
package app.graph;

class FloatEntry extends ConstantEntry
{
	public float value;
  	
  	public FloatEntry(int x, float y)
  	{
  		tag=x;
  		value=y;
  	}
  	
}
