package app.ui;

/**
 * This class contains the data behind a toggleable option that
 * can be on/off.
 */
public class ChoiceOptionDef
	extends OptionDef {
	
	public ChoiceOptionDef(String name, boolean value, char category, int length) {
		super('B', name, category, 0, length, new BoolValue(value));
	}
	
}
