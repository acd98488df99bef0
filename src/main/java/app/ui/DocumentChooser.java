package app.ui;

import java.awt.Component;

import javax.swing.JCheckBox;

/**
 * The chooser of the file for a new project, with the choice to show the project and to add files to it.
 */
class DocumentChooser extends FileChooser {
	private JCheckBox refreshBox = new JCheckBox("Show it", true);
	private JCheckBox showBox = new JCheckBox("Add files", true);

	DocumentChooser(Component owner) {
		super(TYPE_SAVE, owner, "Project");
		getPanel().add(refreshBox, 33817);
		getPanel().add(showBox, 33817);
		configure();
	}

	boolean shouldRefresh() {
		return refreshBox.isSelected();
	}

	boolean shouldShow() {
		return showBox.isSelected();
	}
}
