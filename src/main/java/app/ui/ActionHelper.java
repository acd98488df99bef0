package app.ui;

import java.awt.event.ActionListener;

// Carries out the commands of a FileOpenPanel
interface ActionHelper extends ActionListener {
	boolean isFilterLocked();
}
