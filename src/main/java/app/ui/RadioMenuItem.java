package app.ui;

import java.awt.Dimension;

import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * A radio menu item with an optional name, mnemonic and accelerator.
 * A hidden item takes no space.
 */
public class RadioMenuItem extends JRadioButtonMenuItem {

	/**
	 * Returns the preferred size of the item.  This will
	 * collapse a hidden item.
	 *
	 * @return the dimensions of this component
	 */
	public Dimension getPreferredSize() {
		return !isVisible() ? ActionButton.emptySize()
							: super.getPreferredSize();
	}

	/**
	 * Constructor RadioMenuItem
	 *
	 * @param label
	 * @param name
	 * @param enabled
	 */
	public RadioMenuItem(String label, String name, boolean enabled) {
		this(label, name, '\0', 0, 0, enabled);
	}

	/**
	 * Constructor RadioMenuItem
	 *
	 * @param label
	 * @param enabled
	 */
	public RadioMenuItem(String label, boolean enabled) {
		this(label, null, '\0', 0, 0, enabled);
	}

	/**
	 * Constructor RadioMenuItem
	 *
	 * @param label
	 * @param mnemonic
	 * @param enabled
	 */
	public RadioMenuItem(String label, char mnemonic, boolean enabled) {
		this(label, null, mnemonic, 0, 0, enabled);
	}

	/**
	 * Constructor RadioMenuItem
	 *
	 * @param label
	 * @param name
	 * @param key
	 * @param enabled
	 */
	public RadioMenuItem(String label, String name, int key, boolean enabled) {
		this(label, name, (char)0, key, 0, enabled);
	}

	/**
	 * Construct a radio menu item with an accel sequence.
	 *
	 * @param label
	 * @param key
	 * @param accel
	 * @param enabled
	 */
	public RadioMenuItem(String label, int key, int accel, boolean enabled) {
		this(label, null, (char)0, key, accel, enabled);
	}

	/**
	 * Constructor RadioMenuItem
	 *
	 * @param label
	 * @param name
	 * @param key
	 * @param accel
	 * @param enabled
	 */
	public RadioMenuItem(String label, String name, int key, int accel,
			boolean enabled) {
		this(label, name, (char)0, key, accel, enabled);
	}

	/**
	 * Constructor RadioMenuItem
	 *
	 * @param label
	 * @param name
	 * @param mnemonic
	 * @param key
	 * @param accel
	 * @param enabled
	 */
	public RadioMenuItem(String label, String name, char mnemonic, int key,
			int accel, boolean enabled) {
		super(label, enabled);

		if (name != null) {
			setName(name);
		}

		if (mnemonic != 0) {
			setMnemonic(mnemonic);
		}

		if (key > 0) {
			super.setAccelerator(KeyStroke.getKeyStroke(key, accel));
		}
	}
}
