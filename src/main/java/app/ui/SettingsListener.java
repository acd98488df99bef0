package app.ui;

/**
 * A callback that is told the index of a changed option
 * through onIndexChanged.
 */
public interface SettingsListener {
	public void onIndexChanged(int index);
}
