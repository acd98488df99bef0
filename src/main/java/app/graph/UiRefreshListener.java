/*
 * On each refresh, reapplies the current look and feel to the whole component tree of the shared
 * tab panel.
 */
package app.graph;

import app.ui.Refreshable;

import javax.swing.SwingUtilities;

class UiRefreshListener implements Refreshable {

	
@Override
	public void refresh()
	{
		SwingUtilities.updateComponentTreeUI(GraphEditor.callSharedTabPanel());
	}
}
