/*
 * Swing component that paints its EditorHost's lines and routes mouse input to it: a press takes
 * the focus, then either opens the host's popup or reports a left click's line and click count;
 * focus changes set active and repaint.
 */
package app.check;

import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The drawing surface of an EditorHost; active while it has the focus.
 */
class Panel extends JComponent implements MouseListener, FocusListener {
	boolean active;
	private final EditorHost host;

	Panel(EditorHost host) {
		this.host = host;
		setOpaque(true);
		setBackground(java.awt.Color.white);
		setFocusable(true);
		addMouseListener(this);
		addFocusListener(this);
	}

	/**
	 * The whole area is filled first because the component declares itself opaque, so Swing paints
	 * nothing beneath it.
	 */
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		host.paintLines(g);
	}

	public void mousePressed(MouseEvent e) {
		requestFocus();
		if (e.isPopupTrigger())
			host.showPopup(e.getX(), e.getY());
		else if (SwingUtilities.isLeftMouseButton(e))
			host.lineClicked(host.lineAt(e.getY()), e.getClickCount());
	}

	/**
	 * The popup is checked on release as well as press because platforms differ in which event is
	 * the popup trigger.
	 */
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger())
			host.showPopup(e.getX(), e.getY());
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void focusGained(FocusEvent e) {
		active = true;
		repaint();
	}

	public void focusLost(FocusEvent e) {
		active = false;
		repaint();
	}
}
