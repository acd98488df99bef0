/*
 * Constant entry with no data; its tag keeps the default value 0.
 */
package app.graph;

class PlaceholderEntry extends ConstantEntry
{
  	
  	public PlaceholderEntry()
  	{
  	}
  	
}
