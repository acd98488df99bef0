/*
 * Constant-table entry that holds a tag and two int fields, width and height, all set by the
 * constructor.
 */
package app.graph;

class NameAndType extends ConstantEntry
{
	public int width;
	public int height;
  	
  	public NameAndType(int x, int y, int z)
  	{
  		tag=x;
  		width=y;
  		height = z;
  	}
  	
}
