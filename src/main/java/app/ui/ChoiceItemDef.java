package app.ui;

/**
 * Options with values of type Integer for numbers that can't be fractional.
 */
public class ChoiceItemDef
	extends SettingDef {
	
	public int minValue;
	public int maxValue;

	public ChoiceItemDef(String name, int value, int min, int max, char category, int sign, int flags) {
		super('i', name, category, sign, flags, new Integer(value));
		minValue = min;
		maxValue = max;
	}
}
