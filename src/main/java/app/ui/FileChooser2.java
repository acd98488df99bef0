/*
 * Extends FileChooser with an optional row of radio buttons for modes, an optional combo of
 * registered types, and a choosable filter for each registered type except type 6. Mode and type
 * choices are read back through getSelectedMode and getSelectedFilterIndex, and setFilterIndex
 * maps a type index to its filter, sending type 6 and negative indexes to accept-all.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

public class FileChooser2 extends FileChooser {
	/**
	 * Null when no modes were given, so the mode methods need modes at construction.
	 */
	private ButtonGroup modeGroup;
	private JComboBox filterCombo;

	public FileChooser2(int dialogType, Component owner, String[] modes, String defaultMode, String title, boolean includeAllOption) {
		this(dialogType, owner, modes, defaultMode, title, includeAllOption, true, 0);
	}

	/**
	 * Type filters are registered through the path that keeps the current filter; accept-all is
	 * set last, which also fills the type combo of a save or custom chooser.
	 */
	public FileChooser2(int dialogType, Component owner, String[] modes, String defaultMode, String title, boolean includeAllOption, boolean includeTypeFilters, int flags) {
        super(dialogType, owner, decodeString2(""), flags);
		GBLPanel panel = getPanel();
		
		if (modes != null) {
			panel.addLabel(title, 33817);
			modeGroup = new ButtonGroup();
			for (int i = 0; i < modes.length; i++) {
				AbstractButton buttonx =  new JRadioButton(modes[i], modes[i].equals(defaultMode));
				buttonx.setMargin(buttonMargin);
                buttonx.setActionCommand(modes[i]);
				modeGroup.add(buttonx);
				// The ternary binds last, so the 1024 bit is left off only for the last mode, and
				// only when includeAllOption is set; with three modes, i = 2 gives 0x8019, while i
				// = 0 and 1 give 0x8019 | 1024.
				int mode = 0x8019 | ((i + 1) >= modes.length && includeAllOption ? 0 : 1024);
                panel.add(buttonx, mode);
			}
		}

		if (includeAllOption) {
			panel.addLabel(decodeString2(""), 33817);
			filterCombo = new ChoiceCombo();
			panel.add(filterCombo, 33817);
			// The leading entry shifts the type names down by one place, which
			// getSelectedFilterIndex undoes.
			filterCombo.addItem(decodeString2(""));
			int typeCount = TypeRegistry.typeCount();
			for (int i = 0; i < typeCount; i++)
				filterCombo.addItem(TypeRegistry.nameOf(i));
		}

		if (includeTypeFilters) {
			int typeCount = TypeRegistry.typeCount();
			for (int i = 0; i < typeCount; i++) {
                // type 6 gets no filter of its own
                if (i != 6)
                    addChoosableFilterSafely(TypeFilter.forType(i));
			}
		}

		setFileFilter(getAcceptAllFileFilter());
	}

	/**
	 * Negative indexes and 6, the type without a filter, select accept-all.
	 */
	public void setFilterIndex(int index) {
		if (index < 0 || index == 6)
			setFileFilter(getAcceptAllFileFilter());
		else
			setFileFilter(TypeFilter.forType(index));
	}
	
	/**
	 * Returns -1 when there is no combo or when the leading entry is chosen; otherwise entry k
	 * gives type k - 1.
	 */
	public int getSelectedFilterIndex() {
		if (filterCombo == null)
			return -1;
		return filterCombo.getSelectedIndex() - 1;
	}

    /**
     * Needs modes at construction and a selected button, otherwise getSelection yields null.
     */
    public String getSelectedMode() {
        return modeGroup.getSelection().getActionCommand();
    }

    public void selectMode(String mode) {
        DialogUtils.selectByText(modeGroup, mode);
    }

    public void setModeEnabled(boolean e) {
        DialogUtils.setAllEnabled(modeGroup, e);
    }
	
		private static String decodeString2(String in) {
		char[] xn = in.toCharArray();
		int N = xn.length;

		for (int i = 0; i<N; i++) {
			int key;
			switch(i%5) {
				case 0: key = 24; break;
				case 1: key = 116; break;
				case 2: key = 17; break;
				case 3: key = 100; break;
				case 4: key = 32; break;
				default: key = 0;
			}

			xn[i] ^= key;

		}

		return new String(xn);
	}
	

}
