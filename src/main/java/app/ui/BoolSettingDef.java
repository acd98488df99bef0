package app.ui;

/**
 * Options with value of type BoolValue.
 */
public class BoolSettingDef
	extends SettingDef {

	public BoolSettingDef(String name, boolean value, char category, int flags) {
		super('b', name, category, 0, flags, new BoolValue(value));
	}
}
