/*
 * Constant-table entry that holds a tag and two int fields, x and y, all set by the constructor.
 */
package app.graph;

class MemberRefEntry extends ConstantEntry
{
	public int x;
	public int y;
  	
  	public MemberRefEntry(int z, int first, int second)
  	{
  		tag=z;
  		x=first;
  		y = second;
  	}
  	
}
