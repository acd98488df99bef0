package app.ui;

/**
 * Options with value of type String.
 */
public class StringSettingDef
	extends SettingDef {

	public StringSettingDef(String name, String value, char category, int sign, int flags) {
		super('s', name, category, sign, flags, value);
	}
}
