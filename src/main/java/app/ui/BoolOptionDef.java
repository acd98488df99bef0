package app.ui;

/**
 * This class contains the data behind an option with a String value.
 */
public class BoolOptionDef
	extends OptionDef {

	public BoolOptionDef(String name, String value, char category, int sign, int flags) {
		super('S', name, category, sign, flags, value);
	}
}
