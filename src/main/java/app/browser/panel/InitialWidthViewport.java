package app.browser.panel;

import javax.swing.JViewport;

// A JViewport class that kicks off the initial resizing operation of the name
// column. (Needs actual column width of this viewport.)
class InitialWidthViewport extends JViewport
{
	private boolean initialWidthPending;
	private final BrowserPanel owner;

	InitialWidthViewport(BrowserPanel owner)
	{
		this.owner = owner;
		initialWidthPending = true;
	}

	public void reshape(int x, int y, int width, int height)
	{
		if (initialWidthPending && width > 0) {
			BrowserPanel.getTableOf(owner).setNameColumnWidth(width);
			initialWidthPending = false;
		}
		super.reshape(x, y, width, height);
	}
}
