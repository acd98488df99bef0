package app.ui;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the shard files of the RecentFiles cache: a three-letter prefix and a shard number.
 */
class IndexFileFilter implements FileFilter {

	IndexFileFilter(Object unused) {
	}

	public boolean accept(File file) {
		String name = file.getName();
		if (!file.isFile() || name.length() <= 3)
			return false;
		for (int i = 3; i < name.length(); i++)
			if (!Character.isDigit(name.charAt(i)))
				return false;
		return true;
	}
}
