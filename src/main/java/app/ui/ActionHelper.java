package app.ui;

import java.awt.event.ActionListener;

// Carries out the commands of a FindPanel
interface ActionHelper extends ActionListener {
	boolean isFilterLocked();
}
