/*
 * Plain holder for one option: a type code, label, key, type, flags and default value. Each
 * subclass fixes the code for its value kind, such as 'b' with a BoolValue default.
 */
package app.ui;

/**
 * Represents an option used in the OptionsDialog class.
 */
public class SettingDef {
	
	public Object defaultValue;
	public char prefix;
	public String label;
	public char key;
	/**
	 * Subclass constructors pass their sign argument here and their category argument into key.
	 */
	public int type;
	public int flags;

	public SettingDef(char prefix, String label, char key, int type, int flags, Object defaultValue){
		this.prefix = prefix;
		this.label = label;
		this.key = key;
		this.type = type;
		this.flags = flags;
		this.defaultValue = defaultValue;
	}
}
