package app.ui;

import java.awt.Container;

// A command of an editor's menu that the main window answers
public class ComponentHandler {

	public static void handle(Container parent) {
		MainFrame.getInstance().toFront();
	}
}
