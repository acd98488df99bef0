package app.graph;

import app.ui.Changeable;
import app.ui.ComponentHandler;
import app.ui.Document2;
import app.ui.DocumentWindow;
import app.ui.InternalFrameBase;
import app.ui.MainFrame;
import app.ui.OpenListener;
import app.ui.OpenListener2;
import app.ui.ProcessLauncher;
import app.ui.Refreshable;
import app.ui.Settings;
import app.ui.ToolBar;
import app.ui.UiUtils;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.graph.Node;
import flgl.gui_util.GBLPanel;
import flgl.util.DPoint;
import java.awt.Component;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JToolBar;

public class GraphEditor extends InternalFrameBase implements ActionListener, DropTargetListener, LayoutDoubleClickObserver,
		LayoutSelectionObserver, Layout.PopupObserver, Changeable, Refreshable
{
	private Document2 				currentDoc;
	
	public void actionPerformed(final ActionEvent event)
	{
		String command = event.getActionCommand();
		boolean isSelected = false;
		if (event.getSource() instanceof AbstractButton) isSelected = ((AbstractButton) event.getSource()).isSelected();
		
		if (command.equals(decodeString("")))
			fireStateChanged(false);
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, 16, isSelected);
			refreshVisibility(true);
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, 32, isSelected);
			refreshVisibility(true);
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, 64, isSelected);
			refreshVisibility(true);
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, 2, isSelected);
			refreshVisibility(true);
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, 1, isSelected);
			refreshVisibility(true);
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, 4, isSelected);
			refreshVisibility(true);
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, 8, isSelected);
			refreshVisibility(true);
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, 65536, isSelected);
			refreshVisibility(true);
		}
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, 131072, isSelected);
			refreshVisibility(true);
		}
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, 262144, isSelected);
			refreshVisibility(true);
		}
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, 524288, isSelected);
			refreshVisibility(true);
		}
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, 16777216, !isSelected);
		}
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, 33554432, !isSelected);
		}
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, 134217728, !isSelected);
		}
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, 268435456, !isSelected);
		}
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, 536870912, !isSelected);
		}
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, 67108864, !isSelected);
		}
		else if (command.equals(decodeString("")))
			notifySelectedClasses(true);
		else if (command.equals(decodeString("")))
			notifySelectedClasses(false);
		else if (command.equals(decodeString("")))
			checkSourceFiles(true, null);
		else if (command.equals(decodeString("")))
			checkSourceFiles(false, null);
		else if (command.equals(decodeString("")))
			layout.removeBends(true);
		else if (command.equals(decodeString("")))
			layout.selectAttached(1);
		else if (command.equals(decodeString("")))
			layout.selectAttached(2);
		else if (command.equals(decodeString("")))
			layout.selectAttached(3);
		else if (command.equals(decodeString("")))
			layout.selectAttached(1, true);
		else if (command.equals(decodeString("")))
			layout.selectAttached(2, true);
		else if (command.equals(decodeString("")))
			layout.selectAttached(3, true);
		else if (command.equals(decodeString("")))
			layout.selectAll();
		else if (command.equals(decodeString("")))
		{
			layout.hideNodes(true);
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
		{
			layout.hideNodes(false);
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
		{
			layout.showAllNodes();
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
			showOptionsDialog();
		else if (command.equals(decodeString("")))
			applyRadialLayout(false);
		else if (command.equals(decodeString("")))
			applyDownLayout(false);
		else if (command.equals(decodeString("")))
			applySpringLayout();
		else if (command.equals(decodeString("")))
		{
			dialog.setVisible(false);
			
			fireStateChanged(false);
		}
		else if (command.equals(decodeString("")))
		{
			auxFlags = updateFlags(auxFlags, 1, isSelected);
			
			selectedNode.setTemporarilyHidden((auxFlags & 1) == 0);
			if ((auxFlags & 1) != 0)
			{
				DPoint position = layout.fromFractionalPosition(0.5, 0.5, null);
				selectedNode.setPosition(position);
			}
			updateListEntry((auxFlags & 1) != 0);
			layout.Repaint(null, null);
		}
		else if (command.equals(decodeString("")))
		{
			auxFlags = updateFlags(auxFlags, 2, isSelected);
			layout.Repaint(null, null);
		}
		else if (command.equals(decodeString("")))
		{
			auxFlags = updateFlags(auxFlags, 4, isSelected);
			layout.Repaint(null, null);
		}
		else if (command.equals(decodeString("")))
		{
			auxFlags = updateFlags(auxFlags, 8, isSelected);
			layout.Repaint(null, null);
		}
		else if (command.equals(decodeString("")))
		{
			auxFlags = updateFlags(auxFlags, 16, isSelected);
			layout.Repaint(null, null);
		}
		else if (command.equals(decodeString("")))
		{
			auxFlags = updateFlags(auxFlags, 32, isSelected);
			layout.Repaint(null, null);
		}
		else if (command.equals(decodeString("")))
		{
			auxFlags = updateFlags(auxFlags, 64, isSelected);
			layout.Repaint(null, null);
		}
		else if (command.equals(decodeString("")))
		{
			auxFlags = updateFlags(auxFlags, 128, isSelected);
			Node.setAntialiasedText((auxFlags & 0x80) != 0);
			layout.Repaint(null, null);
		}
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, 128, isSelected);
			updateSelection(3);
		}
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, 1073741824, isSelected);
			updateSelection(3);
		}
		else if (command.equals(decodeString("")))
		{
			flags = updateFlags(flags, Integer.MIN_VALUE, isSelected);
			updateSelection(3);
		}
		else if (command.startsWith(decodeString("")))
		{
			flags = updateFlags(flags, 1048576, isSelected);
			updateSelection(3);
		}
		else if (command.equals(decodeString("")))
			printGraph(false);
		else if (command.equals(decodeString("")))
			printGraph(true);
		else if (command.equals(decodeString("")))
			Settings.getSystemSettings().showOptionsDialog(MainFrame.getInstance(), 3);
		else if (command.equals(decodeString("")))
			currentDoc.getSettings().showOptionsDialog(MainFrame.getInstance(), 3);
		else if (command.equals(decodeString("")))
			showFirstDialog();
		else if (command.equals(decodeString("")))
			showSecondDialog();
		else if (command.equals(decodeString("")))
			showThirdDialog();
		else if (command.equals(decodeString("")))
			ComponentHandler.handle(getContentPane());
		else if (command.equals(decodeString("")))
			MainFrame.handleComponent(getContentPane());
		else if (command.equals(decodeString("")))
			MainFrame.getInstance().getReady().applyTo(getContentPane());
		else if (command.equals(decodeString("")))
			MainFrame.getInstance().exit();
		else if (command.equals(decodeString("")))
			applyAfterCheck(getContentPane(), actionOne);
		else if (command.equals(decodeString("")))
			Settings.getSystemSettings().showSettings(MainFrame.getInstance(), 3, 2);
		else if (command.equals(decodeString("")))
			currentDoc.getSettings().showSettings(MainFrame.getInstance(), 3, 2);
		else if (command.equals(decodeString("")))
			DocumentWindow.setViewMode(isSelected ? 1 : 0);
		else if (command.equals(decodeString("")))
		{
			graphView.setVisible(isSelected);
			auxFlags = updateFlags(auxFlags, 256, !isSelected);
			
			getContentPane().validate();
		}
		else if (command.equals(decodeString("")))
		{
			bottomPanel.setVisible(isSelected);
			auxFlags = updateFlags(auxFlags, 512, !isSelected);
			
			getContentPane().validate();
		}
		else if (command.equals(decodeString("")))
		{
			toolBar.setVisible(isSelected);
			getContentPane().validate();
		}
		else if (command.equals(decodeString("")))
			runOnSelectedFile(false, false, actionTwo);
		else if (command.equals(decodeString("")))
			runOnSelectedFile(true, false, actionThree);
		else if (command.equals(decodeString("")))
			runOnSelectedFile(false, true, actionFour);
		else if (command.equals(decodeString("")))
			runOnSelectedFile(true, true, actionFive);
		else if (command.equals(decodeString("")))
		{
			if (externalFrame != null) UiUtils.bringToFrontOf(externalFrame, isSelected);
		}
		else
			UiUtils.showWarningWithTitle(getFrame(), decodeString(""), decodeString(""));
	}
	private void applyAfterCheck(final Component parent, final OpenListener listener)
	{
		if (!ProcessLauncher.checkAbort(parent)) return;
		
		syncFileTimes();
		fireStateChanged(false);
		
		openFileSyncDialog(listener);
	}
	public void setMaximize(boolean maximize)
	{
		reload(maximize);
	}
	private void updateListEntry(boolean visible)
	{
		DefaultListModel dataModel = (DefaultListModel) edgeList.getModel();
		if (!visible) dataModel.removeElement(decodeString(""));
		else dataModel.addElement(decodeString(""));
	}
	
	private static final int FILTER_FLAG = 0x10000000;
	private static final int FLAG_SIGN_BIT = 0x80000000;
	private int flags = 0x070F007F;
	
	private static final int FLAG_COMPRESSION = 0x1;
	private static final int FLAG_SPARSE = 0x2;
	private static final int FLAG_GHOSTED = 0x10;
	private int auxFlags = 11;
	
	private static final int FLAG_NONE = 0x00000000;
	
	private Layout layout = new Layout();
	
	private JToolBar toolBar;
	private JList edgeList;
	private ToolBar graphView;
	private GBLPanel bottomPanel;
	private Node selectedNode;
	
	private OpenListener2 actionOne, actionTwo, actionThree, actionFour, actionFive;
	JDialog dialog = null;
}
