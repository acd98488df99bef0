package classfile;

// Stand-in: one class name that a source file uses
public class ImportItem {
	public String name;

	public ImportItem(String name) {
		this.name = name;
	}
}
