package app.ui;

import java.io.File;

/**
 * File name and path details
 *
 */
public class FileInfo {
	public String checksum;

	public String keyedHash;

	/**
	 * Key, empty if none was given
	 */
	public String key;

	public String description;

	public String absolutePath;

	/**
	 * Filename without extension
	 */
	public String nameWithoutExtension;

	/**
	 * Filename with extension
	 */
	public String fileName;

	/**
	 * Absolute path without extension
	 */
	public String pathWithoutExtension;

	/**
	 * Create file info wrapper
	 */
	public FileInfo(String path, String key, String description) {
		if (path == null) {
			keyedHash = checksum = nameWithoutExtension = pathWithoutExtension = fileName = absolutePath = "";
		} else {
			File f = new File(path);

			checksum = DialogUtils.parentPath(f);

			if (checksum == null)
				checksum = "";

			absolutePath = f.getAbsolutePath();
			fileName = f.getName();

			// Strip the extension
			int pos = fileName.lastIndexOf('.');

			if (pos == -1) {
				nameWithoutExtension = fileName;
				pathWithoutExtension = absolutePath;
			} else {
				nameWithoutExtension = fileName.substring(0, pos);
				pos = absolutePath.lastIndexOf('.');
				pathWithoutExtension = absolutePath.substring(0, pos);
			}

			if (key != null) {
				this.key = key;
				keyedHash = FileUtils.stripSuffix(checksum, this.key);
			} else {
				this.key = "";
				keyedHash = checksum;
			}
		}

		this.description = description;
	}
}
