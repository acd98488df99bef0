package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTextArea;

public class ParentBackgroundTextArea extends JTextArea {

	public ParentBackgroundTextArea(int r, int c) { super(r, c); }

	public void setBackground(Color c) {
		Component par = getParent();
		// Follows the parent's background; ignored while there is no parent.
		if (par != null) super.setBackground(par.getBackground());
	}

}
