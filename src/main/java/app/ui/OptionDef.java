package app.ui;

/**
 * This class contains the data behind a selectable option
 */
public class OptionDef
	extends SettingDef {
	
	public OptionDef(char typeCode, String name, char category, int sign, int flags, Object value) {
		super(typeCode, name, category, sign, flags, value);
	}
}
