package app.ui;

/**
 * Represents an option used in the OptionsDialog class.
 */
public class SettingDef {
	
	public Object value;
	public char typeCode;
	public String name;
	public char category;
	public int length;
	public int flags;

	public SettingDef(char typeCode, String name, char category, int flags, int length, Object value){
		this.typeCode = typeCode;
		this.name = name;
		this.category = category;
		this.flags = flags;
		this.length = length;
		this.value = value;
	}
}
