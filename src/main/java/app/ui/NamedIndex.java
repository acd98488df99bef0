package app.ui;

/**
 * An index that is shown by its label.
 */
class NamedIndex {
	
	public int index;
	private String label;
	
	public NamedIndex(int index, String label) {
		this.index = index;
		this.label = label;
	}
	
	public String toString() {
		return label;
	}
}
