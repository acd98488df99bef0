package external.viewer;

import external.Viewer;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Abstract class for a simple textual view which uses a JTextArea as its display.
 * The value to display is converted to text using the abstract 
 * method getDisplayText.
**/

public abstract class TextAreaView extends JScrollPane implements Viewer
{

	private JTextArea textArea = new JTextArea();

	/**
	 * Return the view's name.
	**/
	public abstract String getName();

	/**
	 * Return a String representing the viewed Value.
	**/
	public abstract String getDisplayText(Value value, DebugContext context)
				throws ViewerException;

	// Constructor
	public TextAreaView()
	{
		textArea.setEditable(false);
		setViewportView(textArea);
	}

	// Viewer methods
	public JComponent getComponent()
	{
		return this;
	}

	public abstract int getPriority();

	public void update(Value value, DebugContext context)
			throws ViewerException
	{
		textArea.setText(getDisplayText(value, context));
		textArea.setCaretPosition(0);
	}

	public void setFrozen()
	{
	}
}
