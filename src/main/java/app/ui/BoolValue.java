package app.ui;

/**
 * A yes/no value written as '1' or '0'.
 */
public class BoolValue {
	
	protected boolean value;

	public BoolValue(boolean value) {
		this.value = value;
	}

	/**
	 * Returns a bool value object by taking the character version of one. 
	 * '0' is false, any other character is true.
	 */
	public BoolValue(char c) {
		value = (c != '0');
	}
	
	public String toString() {
		return value ? "1" : "0";
	}

	/**
	 * @return Returns true if this value is true. The character
	 * version of true is '1'.
	 */
	public boolean getValue() {
		return value;
	}

	public boolean equals(Object obj) {
		return (obj instanceof BoolValue) && (((BoolValue) obj).value == value);
	}
}
