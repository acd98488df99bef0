package classfile;

import java.util.ArrayList;

// Stand-in: the classes a source file names, as ImportItems (explicit ones, then the others)
public class ImportSet {
	public String name;
	public ArrayList names = new ArrayList();
	public ArrayList extraNames = new ArrayList();
}
