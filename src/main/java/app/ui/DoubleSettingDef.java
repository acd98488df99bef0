package app.ui;

/**
 * Options with value of type Double.
 */
public class DoubleSettingDef
	extends SettingDef {

	public DoubleSettingDef(String name, double value, char category, int sign, int flags) {
		super('d', name, category, sign, flags, new Double(value));
	}
}
