/*
 * Constant-table entry that pairs a tag with a String, both set by the constructor.
 */
package app.graph;

class StringValue extends ConstantEntry
{
	public String text;
  	
  	public StringValue(int x, String y)
  	{
  		tag=x;
  		text=y;
  	}
  	
}
