/*
 * A multi-select chooser for both files and folders whose panel adds a pattern field, three
 * checkboxes and a match-limit field. Each getter reads its control at call time, and commit
 * stores the current folder so the next chooser opens there.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/** The chooser of the files to search, with the pattern and the search options below the buttons. */
class FindFilesChooser extends FileChooser {

    private final JTextField pattern = new JTextField(20);

    private final JCheckBox projectFiles = new JCheckBox("Files of the open projects");

    private final JCheckBox subfolders = new JCheckBox("Subfolders", true);

    private final JCheckBox binary = new JCheckBox("Binary pattern syntax");

    private final JTextField maxCount = new JTextField("0", 5);

    FindFilesChooser(Component owner) {
        super(TYPE_SUBMIT, owner, "", 0);
        setMultiSelectionEnabled(true);
        setFileSelectionMode(FILES_AND_DIRECTORIES);
        getPanel().addLabel("Pattern", 0x8001);
        getPanel().add(pattern, 0x800b);
        getPanel().add(projectFiles, 0x8001);
        getPanel().add(subfolders, 0x8001);
        getPanel().add(binary, 0x8001);
        getPanel().addLabel("Most matches (0: all)", 0x8001);
        getPanel().add(maxCount, 0x8001);
    }

    /**
     * Returns the state of the open-projects checkbox.
     */
    boolean isIncludeDirs() {
        return projectFiles.isSelected();
    }

    String getTypeName() {
        return pattern.getText();
    }

    /** The pattern's compile flags: none are offered. */
    int getDepth() {
        return 0;
    }

    boolean isRecursive() {
        return subfolders.isSelected();
    }

    /**
     * Returns the state of the binary-pattern-syntax checkbox.
     */
    boolean isFollowLinks() {
        return binary.isSelected();
    }

    /**
     * The text is trimmed, so " 12 " gives 12. Text that does not parse, including an empty field,
     * gives 0, which the label treats as all matches. Negative numbers pass through unchanged.
     */
    int getMaxCount() {
        try {
            return Integer.parseInt(maxCount.getText().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The next chooser starts in this folder. */
    void commit() {
        MainFrame.setRecentDir(getCurrentDirectory());
    }
}
