/*
 * Panel used as a card in SharedTabPanel: describe returns its card name, built once from a prefix
 * and GraphEditor.nextId. toString reports the editor's file set.
 */
package app.graph;

import javax.swing.JPanel;

public class ListPanel
		extends JPanel
		implements Describable
{
	public ListPanel(GraphEditor owner)
	{
		super(false);
		config = owner;
		title =
				TITLE_PREFIX + GraphEditor.nextId();
	}

	public String describe()
	{
		return title;
	}

	public String toString()
	{
		return GraphEditor.fileSetOf(config).toString();
	}

	private String title;
	private final GraphEditor config;

	private static final String TITLE_PREFIX;

	private static String decode(String s)
	{
		char[] c = s.toCharArray();
		for (int i = 0, j = c.length; i < j; i++)
		{
			switch (i % 5)
			{
			case 0:
				c[i] ^= 28;
				break;
			case 1:
				c[i] ^= 58;
				break;
			case 2:
				c[i] ^= 107;
				break;
			case 3:
				c[i] ^= 121;
				break;
			default:
				c[i] ^= 43;
				break;
			}
		}
		return new String(c);
	}

	static
	{
		TITLE_PREFIX = decode("");
	}
}
