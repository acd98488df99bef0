/*
 * Toggle button that draws one of two ShapeIcons, has no margin, and stays square by taking its
 * height from a reference component. Before each paint, both icons are resized to the area inside
 * the insets, so whichever icon Swing picks for the selection state fills the button.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JToggleButton;

public class ButtonBase extends JToggleButton {

	private ShapeIcon selectedIcon;
	private ShapeIcon icon;
	private Component sizeReference;

	private static Insets noMargin = new Insets(0, 0, 0, 0);

	public ButtonBase(ShapeIcon sel, ShapeIcon unsel, Component sizeRef) {
		selectedIcon = sel;
		icon = unsel;
		{
			setIcon(unsel);
			setSelectedIcon(sel);
		}
		sizeReference = sizeRef;
	}

	public Dimension getPreferredSize() {
		Dimension dim = sizeReference.getPreferredSize();
		// Width is forced to the reference height, so a reference that prefers 120x24 gives a
		// 24x24 button.
		dim.width = dim.height;
		return dim;
	}

	public Dimension getMaximumSize() {
		// Maximum equals preferred, so layouts never stretch the button past square.
		return getPreferredSize();
	}

	public Dimension getMinimumSize() {
		Dimension dim = sizeReference.getMinimumSize();
		dim.width = dim.height;
		return dim;
	}

	public Insets getMargin() {
		// Returns one shared zero Insets, so later margin changes have no effect.
		return noMargin;
	}

	public void paintComponent(Graphics g) {
		Insets mIn = getInsets();
		{
			{
				// Both icons are sized, not just the current one, so a change of selection shows a
				// correctly sized icon at once.
				selectedIcon.setSize(getWidth() - mIn.left - mIn.right,
					getHeight() - mIn.top - mIn.bottom);
				icon.setSize(getWidth() - mIn.left - mIn.right,
					getHeight() - mIn.top - mIn.bottom);
			}

		}
		super.paintComponent(g);
	}

}
