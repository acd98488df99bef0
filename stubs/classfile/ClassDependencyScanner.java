package classfile;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

// Stand-in: reads a class file's own name; a full read also looks for a public static main(String[])
public class ClassDependencyScanner {
	private boolean mainFound;

	/** Returns the class name ('/'-separated), or null when the file is no class file. */
	public String readClassName(File file, boolean full) {
		mainFound = false;
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			if (in.readInt() != 0xCAFEBABE)
				return null;
			in.readInt();
			int count = in.readUnsignedShort();
			String[] utf = new String[count];
			int[] classIndex = new int[count];
			for (int i = 1; i < count; i++) {
				int tag = in.readUnsignedByte();
				switch (tag) {
					case 1: utf[i] = in.readUTF(); break;
					case 7: classIndex[i] = in.readUnsignedShort(); break;
					case 8: case 16: case 19: case 20: in.skipBytes(2); break;
					case 15: in.skipBytes(3); break;
					case 5: case 6: in.skipBytes(8); i++; break;
					default: in.skipBytes(4);
				}
			}
			in.readUnsignedShort();
			String name = utf[classIndex[in.readUnsignedShort()]];
			if (!full)
				return name;
			in.readUnsignedShort();
			in.skipBytes(2 * in.readUnsignedShort());
			skipMembers(in, null);
			skipMembers(in, utf);
			return name;
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	private void skipMembers(DataInputStream in, String[] utf) throws IOException {
		for (int n = in.readUnsignedShort(); n > 0; n--) {
			int flags = in.readUnsignedShort();
			int name = in.readUnsignedShort();
			int type = in.readUnsignedShort();
			if (utf != null && (flags & 9) == 9 && "main".equals(utf[name]) && "([Ljava/lang/String;)V".equals(utf[type]))
				mainFound = true;
			for (int a = in.readUnsignedShort(); a > 0; a--) {
				in.readUnsignedShort();
				in.skipBytes(in.readInt());
			}
		}
	}

	/** Whether the class last read in full declares a public static main(String[]). */
	public boolean hasSameClassReference() {
		return mainFound;
	}
}
