package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

/** This listener lays out the frame and revalidates its content pane again
	 after the frame has been deiconified. */
class WindowCloseListener extends WindowAdapter {
	public void windowDeiconified(WindowEvent evt) {
		((JFrame)evt.getSource()).doLayout();
		((JComponent)((JFrame) evt.getSource()).getContentPane()).revalidate() ;
	}
}
