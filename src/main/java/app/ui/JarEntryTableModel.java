/*
 * Table model listing a jar's entries in four columns: file name, parent path, formatted size and
 * formatted time. setJarFile copies the entries into two arrays, one kept in enumeration order and
 * one that sortEntries either sorts with the comparator or restores to that order, depending on
 * the dialog's view mode. Sizes and times use formatters shared through JarManagerDialog.
 */
package app.ui;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.table.AbstractTableModel;

class JarEntryTableModel extends AbstractTableModel {
	private JarFile jarFile;
	private JarEntry[] originalEntries;
	private JarEntry[] entries;
	private Comparator comparator;
	private final JarManagerDialog settings;

	public JarEntryTableModel(JarManagerDialog settings, Comparator aComparator)
	{
		this.settings = settings;
		comparator = aComparator;
	}

	public void setJarFile(JarFile jarFile)
	{
		this.jarFile = jarFile;
		// A null jar clears both arrays, so getRowCount reports zero rows.
		if (jarFile == null) {
			entries = null;
			originalEntries = null;
			fireTableDataChanged();
			return;
		}
		// Both arrays are sized by size() and filled in enumeration order, sharing the same
		// JarEntry objects.
		int jarSize = this.jarFile.size();
		entries = new JarEntry[jarSize];
		originalEntries = new JarEntry[jarSize];
		Enumeration jarEntries = jarFile.entries();
		int i = 0;
		while (jarEntries.hasMoreElements()) {
			originalEntries[i] = entries[i] = (JarEntry) jarEntries.nextElement();
			i++;
		}
		sortEntries();
		fireTableDataChanged();
	}

	public void sortEntries()
	{
		if (entries == null)
			return;
		// View mode 0 keeps enumeration order by refilling entries from originalEntries, which
		// undoes any earlier sort; any other mode sorts entries in place.
		if (JarManagerDialog.getViewMode(settings) != 0)
			Arrays.sort(entries, comparator);
		else
			for (int i = 0; i < originalEntries.length; i++)
				entries[i] = originalEntries[i];
	}

	public int getRowCount()
	{
		return entries == null ? 0 : entries.length;
	}

	public int getColumnCount()
	{
		return 4;
	}

	public String getColumnName(int column)
	{
		switch (column) {
		case 0:
			return decode("");
		case 1:
			return decode("");
		case 2:
			return decode("");
		case 3:
			return decode("");
		default:
			return null;
		}
	}

	public Object getValueAt(int row, int column)
	{
		ZipEntry zipEntry = this.entries[row];
		switch (column) {
		case 0:
			return new File(zipEntry.getName()).getName();
		case 1:
			// On a system whose separator is '/', "a/b/c.txt" gives "a/b/"; a top-level entry has
			// no parent and yields null.
			String path = new File(zipEntry.getName()).getParent();
			if (path != null && !path.endsWith(File.separator))
				path += File.separator;
			return path;
		case 2:
			return JarManagerDialog.getNumberFormat() .format(zipEntry.getSize());
		case 3:
			// The shared date object is set to this entry's time before formatting, so it keeps
			// the last formatted row's time afterwards.
			JarManagerDialog.getStartDate().setTime(zipEntry.getTime());
			return JarManagerDialog.getDateFormat()
				.format(JarManagerDialog.getStartDate());
		default:
			return null;
		}
	}

	public JarEntry[] getEntries()
	{
		return entries;
	}
	/**
	 * Each character is XORed with one of five key values chosen by its index modulo 5, so the key
	 * repeats every five characters and applying it twice returns the input.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		int stringLength = chars.length;

		for (int i = 0; i < stringLength; ++i) {
			int step = i % 5;
			int keyCharacter = 33;

			switch (step) {
			case 0:
				keyCharacter = 101;
				break;
			case 1:
				keyCharacter = 54;
				break;
			case 2:
				keyCharacter = 56;
				break;
			case 3:
				keyCharacter = 119;
				break;
			case 4:
			default:
				keyCharacter = 33;
				break;
			}

			chars[i] = (char) (chars[i] ^ keyCharacter);
		}

		return new String(chars);
	}
}
