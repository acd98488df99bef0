/*
 * Chooses and creates a set of working directories and keeps a sharded on-disk store holding one
 * text blob per file name, grouped by parent directory. resolveDir and setBaseDir pick the root,
 * cache, temp, base and secondary directories, and the plain read and write helpers work on files
 * inside them. A listing file in the cache directory maps each parent directory to a numeric
 * shard. A shard is a pair of files: a header file with a signature line, the parent path and, per
 * entry, its name and a 16-character record of offset, length, capacity and header offset, plus a
 * blob file holding entry contents back to back in slots. entryMap, currentFile and dataEnd hold
 * the header of the one shard loaded last, and failures come back as message strings rather than
 * exceptions.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import nativ.W32Native;

public class RecentFiles {
	private static File rootDir;
	private static File cacheDir;
	private static File tempDir;
	private static File baseDir;
	private static File secondaryDir;
	private static Random random = new Random();
	/**
	 * Becomes true only after setBaseDir manages to create and delete a temporary file in baseDir.
	 */
	private static boolean writable = false;
	/**
	 * Set only by reset(false), and nothing here sets it back to false; while set, most cache
	 * accessors return null or report success without touching disk.
	 */
	private static boolean disabled;
	/**
	 * Maps a parent directory File to its shard Integer, so repeated lookups skip reading the
	 * listing file; only hits are stored, never misses.
	 */
	private static GenerationalCache indexCache = new GenerationalCache(4, 20);
	/**
	 * After one full rebuild succeeds, findIndex's chance of a random rebuild drops from 1 in 30
	 * to 1 in 200.
	 */
	private static boolean indexComplete = false;
	private static IndexFileFilter fileFilter;
	/**
	 * Entry name to a one-element list of type codes for the directory in currentPath, filled by
	 * loadIndex.
	 */
	private static HashMap entryCache = new HashMap();
	private static String currentPath;
	/**
	 * Header file whose entries are in entryMap; it is null while a header is being parsed or
	 * after a parse fails, which forces the next shard operation to reload.
	 */
	private static File currentFile;
	private static HashMap entryMap = new HashMap();
	/**
	 * End of the highest slot in the current blob file (largest offset plus capacity); new slots
	 * are placed here.
	 */
	private static int dataEnd;

	/**
	 * Same as resolveDir with the native profile-directory retry allowed.
	 */
	public static String resolveDirectory(String path) {
		return resolveDir(path, true);
	}
	
	/**
	 * Sets rootDir from an absolute path (made canonical) or from a default under a system
	 * property, creates it and then its cache and temp subdirectories, and returns null when all
	 * three pass checkFile or a message for the first one that fails.
	 */
	public static String resolveDir(final String path, boolean allowInstallerWorkaround) {
		boolean requestedDefault = (path == null);
		String containerPath = System.getProperties().getProperty(decodeString(""), "");
		String candidate = null;
		if (path != null) {
			rootDir = new File(path);
			if (!rootDir.isAbsolute()) {
				// A relative path is rejected with a message that quotes it, before any directory
				// is created.
				return new StringBuffer().append(decodeString("")).append(path).append(decodeString("")).toString();
			}
			try {
				rootDir = rootDir.getCanonicalFile();
			} catch (IOException e1) {
				return new StringBuffer().append(decodeString("")).append(path).append(decodeString("")).toString();
			}
		} else {
			rootDir = new File(containerPath, decodeString(""));
		}
		if (!rootDir.exists()) {
			rootDir.mkdir();
		}
		// This second try at creating a default root happens only when the caller passed null.
		if (!rootDir.exists() && requestedDefault) {
			rootDir = new File(containerPath, decodeString(""));
			if (!rootDir.exists()) {
				rootDir.mkdir();
			}
		}
		if ((candidate = checkFile(rootDir, decodeString(""), false)) != null) {
			// Only for the default root, and only when a system property starts with a given
			// prefix, it retries once under a directory read from a native environment lookup;
			// passing false stops that retry from recursing again.
			if (requestedDefault && allowInstallerWorkaround && System.getProperties().getProperty(decodeString(""), "").startsWith(decodeString(""))) {
				String profileRoot = W32Native.getEnv(decodeString(""));
				if (profileRoot != null) {
					return resolveDir(new StringBuffer().append(profileRoot).append(File.separator).append(decodeString("")).toString(), false);
				}
			}
			return candidate;
		}
		// The cache directory is checked before the temp directory, so a failing cache directory
		// leaves tempDir unset.
		cacheDir = new File(rootDir, decodeString(""));
		if (!cacheDir.exists()) {
			cacheDir.mkdir();
		}
		if ((candidate = checkFile(cacheDir, decodeString(""), false)) != null) {
			return candidate;
		}
		tempDir = new File(rootDir, decodeString(""));
		if (!tempDir.exists()) {
			tempDir.mkdir();
		}
		if ((candidate = checkFile(tempDir, decodeString(""), false)) != null) {
			return candidate;
		}
		return null;
	}

	/**
	 * Requires an absolute path and creates the base directory and a secondary directory inside
	 * it, returning false when either cannot be created or fails checkFile, which shows a dialog
	 * here because showDialog is true.
	 */
	public static boolean setBaseDir(final String path) {
		boolean requestedDefault = (path == null);
		File requested = new File(path);
		if (!requested.isAbsolute()) {
			DialogUtils.showErrorMessage(new StringBuffer().append(decodeString("")).append(path).append(decodeString("")).toString());
			return false;
		}
		if (!requested.exists()) {
			requested.mkdir();
		}
		if (!requested.exists()) {
			return false;
		}
		String candidate;
		if ((candidate = checkFile(requested, decodeString(""), true)) != null) {
			return false;
		}
		baseDir = requested;
		secondaryDir = new File(baseDir, decodeString(""));
		if (!secondaryDir.exists()) {
			secondaryDir.mkdir();
		}
		if (!secondaryDir.exists()) {
			return false;
		}
		if ((candidate = checkFile(secondaryDir, decodeString(""), true)) != null) {
			return false;
		}
		// A secondary directory that cannot be written is still accepted; the method returns true
		// without setting writable.
		if (!secondaryDir.canWrite()) {
			return true;
		}
		try {
			// Writability is probed by really creating and deleting a temporary file in baseDir;
			// if the create throws, writable keeps its earlier value.
			File tempProbe = File.createTempFile(decodeString(""), null, baseDir);
			tempProbe.delete();
			writable = true;
		} catch (IOException e1) {
			return true;
		}
		return true;
	}

	/**
	 * Checks existence, then being a real directory, then readability, and builds a message with
	 * the label and absolute path for the first check that fails; null means all three passed.
	 */
	private static String checkFile(File candidate, String label, boolean showDialog) {
		String result = null;
		if (!candidate.exists()) {
			result = new StringBuffer().append(decodeString("")).append(label).append(decodeString("")).append(candidate.getAbsolutePath()).append(decodeString("")).append(decodeString("")).toString();
		} else if (!DialogUtils.isRealDirectory(candidate)) {
			result = new StringBuffer().append(decodeString("")).append(label).append(decodeString("")).append("").append(candidate.getAbsolutePath()).append(decodeString("")).toString();
		} else if (!candidate.canRead()) {
			result = new StringBuffer().append(decodeString("")).append(label).append(decodeString("")).append("").append(candidate.getAbsolutePath()).append(decodeString("")).append(decodeString("")).toString();
		}
		if (result != null && showDialog) {
			DialogUtils.showErrorMessage(result);
		}
		return result;
	}

	/**
	 * With true only writability is forgotten; with false the store is disabled and the root and
	 * cache directories are dropped.
	 */
	public static void reset(boolean preserveWritability) {
		if (preserveWritability) {
			writable = false;
		} else {
			disabled = true;
			rootDir = null;
			cacheDir = null;
		}
	}
	
	public static boolean isDisabled() {
		return disabled;
	}

	public static File getRootDir() {
		return rootDir;
	}

	public static File getBaseDir() {
		return baseDir;
	}

	public static Object readCacheFile(String fileName) {
		if (disabled) {
			return null;
		}
		return readFile(new File(cacheDir, fileName));
	}
	
	public static File getCacheFile(String fileName) {
		if (disabled) {
			return null;
		}
		return new File(cacheDir, fileName);
	}

	/**
	 * Returns null until setBaseDir has set the secondary directory.
	 */
	public static Object readSideFile(String fileName) {
		if (disabled || secondaryDir == null) {
			return null;
		}
		return readFile(new File(secondaryDir, fileName));
	}

	/**
	 * Reads the whole file with a single read call and returns the char[] when the count read
	 * equals the file's length in bytes, a message when it differs, and null when the target is
	 * not a regular file.
	 */
	public static Object readFile(File target) {
		if (!target.isFile()) {
			return null;
		}
		BufferedReader reader = null;
		Object outcome;
		try {
			reader = new BufferedReader(new FileReader(target));
			char[] payload = new char[(int) target.length()];
			long count = reader.read(payload, 0, (int) target.length());
			if (count != target.length()) {
				outcome = DialogUtils.describeFilePath(target);
			} else {
				outcome = payload;
			}
		} catch (FileNotFoundException e1) {
			outcome = DialogUtils.describeFileError(e1, target, decodeString(""));
		} catch (IOException e1) {
			outcome = DialogUtils.describeFileErrorLabeled(e1, target, decodeString(""));
		}
		DialogUtils.closeQuietly(reader);
		return outcome;
	}

	/**
	 * Returns null both on success and when the store is disabled; any other result is an error
	 * message.
	 */
	public static String writeCacheFile(String fileName, String data) {
		if (disabled) {
			return null;
		}
		return writeFile(new File(cacheDir, fileName), data);
	}

	public static String writeSideFile(String fileName, String data) {
		if (secondaryDir == null) {
			return null;
		}
		return writeFile(new File(secondaryDir, fileName), data);
	}

	/**
	 * Overwrites the target; null means success, otherwise a message names the step that failed,
	 * and the writer is closed on both paths after it was opened.
	 */
	public static String writeFile(File target, String data) {
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(target));
		} catch (IOException e) {
			return DialogUtils.describeFileError(e, target, decodeString(""));
		}
		try {
			writer.write(data, 0, data.length());
		} catch (IOException e) {
			DialogUtils.closeQuietly(writer);
			return DialogUtils.describeFileErrorLabeled(e, target, decodeString(""));
		}
		DialogUtils.closeQuietly(writer);
		return null;
	}

	/**
	 * Reports true while disabled, so callers see a success even though nothing was deleted.
	 */
	public static boolean deleteEntry(String key) {
		if (disabled) {
			return true;
		}
		return new File(cacheDir, key).delete();
	}

	/**
	 * Finds the shard for the path's parent and reads the entry stored under the path's file name;
	 * a String from the lookup (an error) or null (no shard yet) is returned unchanged.
	 */
	public static Object readEntry(String path) {
		if (cacheDir == null) {
			return null;
		}
		String entryName = null;
		Object location = lookupKey(path);
		if (location instanceof Integer) {
			String shardName = ((Integer) location).toString();
			File dataFile = new File(cacheDir, new StringBuffer().append(decodeString("")).append(shardName).toString());
			File indexFile = new File(cacheDir, new StringBuffer().append(decodeString("")).append(shardName).toString());
			File target = new File(path);
			entryName = target.getName();
			Object stored = readEntryFile(dataFile, indexFile, entryName);
			// Null (no entry) and char[] (content) are normal results; any other result is an
			// error String from readEntryFile.
			if (stored == null || stored instanceof char[]) {
				// occasionally drop an entry whose source file no longer exists
				if (random.nextInt(20) == 5 && dataFile.equals(currentFile)) {
					Object[] keys = entryMap.keySet().toArray();
					if (keys.length > 0) {
						int pick = keys.length == 1 ? 0 : random.nextInt(keys.length);
						String neighbor = (String) keys[pick];
						File neighborFile = new File(target.getParentFile(), neighbor);
						if (!neighborFile.exists()) {
							removeEntry(dataFile, indexFile, DialogUtils.parentPath(target), neighborFile.getName());
						}
					}
				}
				return stored;
			}
			// On a read error the message gains the parent path and both shard files are deleted,
			// so the next store finds no data file and starts the shard again through createIndex.
			String failure = new StringBuffer().append((String) stored).append(decodeString("")).append(DialogUtils.parentPath(target)).append(decodeString("")).toString();
			dataFile.delete();
			indexFile.delete();
			return failure;
		}
		return location;
	}

	/**
	 * Stores blob under the path's file name in the shard of its parent directory, creating and
	 * registering a new shard when the directory has none; returns null on success or a message.
	 */
	public static String writeEntry(String path, String blob) {
		if (cacheDir == null) {
			return null;
		}
		String shardName = null;
		Object stored = lookupKey(path);
		if (stored instanceof Integer) {
			shardName = ((Integer) stored).toString();
		} else if (stored != null){
			return (String) stored;
		}
		File target = new File(path);
		int serial = 0;
		File shardFile = null;
		if (shardName == null) {
			outer:
			for (int attempt = 0; attempt < 100; attempt++) {
				// Up to 100 random tries: the low 16 bits of the path hash plus a random value
				// below 65536, taken mod 99999; for example 1000 + 200 gives serial 1200.
				serial = (((char) path.hashCode()) + random.nextInt(65536)) % 99999;
				shardFile = new File(cacheDir, new StringBuffer().append(decodeString("")).append(serial).toString());
				if (!shardFile.exists()) {
					break outer;
				}
			}
			int secondary = 0;
			// If all random tries hit existing files, up to 100 more serials are tried in
			// sequence, wrapping from 99998 to 0.
			while (shardFile.exists() && secondary++ < 100) {
				serial = ((serial + 1) % 99999);
				shardFile = new File(cacheDir, new StringBuffer().append(decodeString("")).append(serial).toString());
			}
			if (shardFile.exists()) {
				return decodeString("");
			}
			shardName = new StringBuffer().append("").append(serial).toString();
			// The new shard is added to the listing before any shard file exists; storeEntry later
			// sees the missing data file and creates it.
			String registerResult = appendIndex(target.getParentFile(), shardName);
			if (registerResult != null) {
				return registerResult;
			}
		}
		return writeEntryAt(shardName, DialogUtils.parentPath(target), target.getName(), blob);
	}

	private static Object lookupKey(String path) {
		return findIndex(DialogUtils.parentPath(new File(path)));
	}

	/**
	 * Returns the cached Integer when present, otherwise scans the listing (one header line, then
	 * alternating parent-path and shard-number lines) and returns the Integer on a match, null
	 * when no line matches, or a message.
	 */
	private static Object findIndex(String parent) {
		File parentDir = new File(parent);
		Integer cacheHit;
		if ((cacheHit = (Integer) indexCache.get(parentDir)) != null) {
			return cacheHit;
		}
		String holder = null;
		File listingFile = new File(cacheDir, decodeString(""));
		// rebuild the listing when missing, and now and then at random
		if (!listingFile.exists() || random.nextInt(indexComplete ? 200 : 30) == 10) {
			holder = rebuildIndex();
			if (holder != null) {
				return holder;
			}
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(listingFile));
		} catch (FileNotFoundException e) {
			return DialogUtils.describeFileError(e, listingFile, decodeString(""));
		}
		try {
			// Skips the header line that rebuildIndex writes first.
			reader.readLine();
			for (;;) {
				String candidateParent = reader.readLine();
				if (candidateParent == null) {
					break;
				}
				String resolved = reader.readLine();
				if (resolved == null) {
					DialogUtils.closeQuietly(reader);
					// An odd number of lines after the header means a truncated pair and gives
					// error code 1.
					return describeError(listingFile, 1);
				}
				// Paths are compared as File objects, not canonically, so two spellings of one
				// directory do not match.
				if (new File(candidateParent).equals(parentDir)) {
					holder = resolved;
					break;
				}
			}
		} catch (IOException e) {
			DialogUtils.closeQuietly(reader);
			return DialogUtils.describeFileErrorLabeled(e, listingFile, decodeString(""));
		}
		DialogUtils.closeQuietly(reader);
		if (holder == null) {
			return holder;
		}
		int level = parseOffset(holder);
		if (level == -1) {
			// A shard field that does not parse as an integer gives error code 2.
			return describeError(listingFile, 2);
		}
		Integer badge = new Integer(level);
		indexCache.put(parentDir, badge);
		return badge;
	}

	/**
	 * Rewrites the listing from every shard file the filter accepts, reading each one's first two
	 * lines as signature and parent path. Shards with a bad signature, an empty or missing parent,
	 * or a parent directory that no longer exists are deleted together with their companion file.
	 * Returns null on success or a message.
	 */
	private static String rebuildIndex() {
		if (fileFilter == null) {
			fileFilter = new IndexFileFilter(null);
		}
		File[] shards = cacheDir.listFiles(fileFilter);
		File listingFile = new File(cacheDir, decodeString(""));
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(listingFile));
		} catch (IOException e) {
			return DialogUtils.describeFileError(e, listingFile, decodeString(""));
		}
		try {
			writer.write(decodeString(""));
		} catch (IOException e) {
			// A partial listing is deleted on write failure so the next lookup sees it missing and
			// rebuilds it.
			DialogUtils.closeQuietly(writer);
			String failure = DialogUtils.describeFileErrorLabeled(e, listingFile, decodeString(""));
			listingFile.delete();
			return failure;
		}
		for (int i = 0; i < shards.length; i++) {
			BufferedReader shardReader = null;
			try {
				shardReader = new BufferedReader(new FileReader(shards[i]));
			} catch (FileNotFoundException e) {
				continue;
			}
			String signature;
			String parentRef;
			try {
				signature = shardReader.readLine();
				parentRef = shardReader.readLine();
			} catch (IOException e) {
				DialogUtils.closeQuietly(shardReader);
				continue;
			}
			DialogUtils.closeQuietly(shardReader);
			File parentDir = null;
			if (parentRef != null) {
				parentDir = new File(parentRef);
			}
			boolean valid = parentRef != null && parentRef.length() != 0 && "".equals(signature) && parentDir.exists();
			if (!valid) {
				shards[i].delete();
				// The companion file name is a different prefix plus the shard name after its
				// first three characters, which are the shard number.
				String indexName = new StringBuffer().append(decodeString("")).append(shards[i].getName().substring(3)).toString();
				new File(shards[i].getParentFile(), indexName).delete();
				continue;
			}
			try {
				writer.write(parentRef);
				// Writing 10 emits a newline, keeping the two-line record format findIndex reads.
				writer.write(10);
				writer.write(shards[i].getName().substring(3));
				writer.write(10);
			} catch (IOException e) {
				DialogUtils.closeQuietly(writer);
				String failure = DialogUtils.describeFileErrorLabeled(e, listingFile, decodeString(""));
				listingFile.delete();
				return failure;
			}
		}
		DialogUtils.closeQuietly(writer);
		// Set only after every shard was handled and the writer was closed.
		indexComplete = true;
		return null;
	}

	/**
	 * Appends one two-line record at the current end of the listing; indexCache is left alone, so
	 * findIndex picks the shard up by reading the listing.
	 */
	private static String appendIndex(File parent, String shardId) {
		File listingFile = new File(cacheDir, decodeString(""));
		String record = new StringBuffer().append(parent.getAbsolutePath()).append("\n").append(shardId).append("\n").toString();
		return writeAt(listingFile, (int) listingFile.length(), record);
	}

	/**
	 * Skips one header line, requires a second line (error code 3), then collects the first line
	 * of each following pair; for the lines h, p, a, 1, b, 2 it returns {"a", "b"}, and a pair
	 * missing its second line gives code 4.
	 */
	public static Object readLines(File source) {
		BufferedReader reader = null;
		ArrayList entries = new ArrayList();
		if (!source.isFile()) {
			return null;
		}
		try {
			reader = new BufferedReader(new FileReader(source));
		} catch (FileNotFoundException e) {
			return DialogUtils.describeFileError(e, source, decodeString(""));
		}
		try {
			reader.readLine();
			if (reader.readLine() == null) {
				DialogUtils.closeQuietly(reader);
				return describeError(source, 3);
			}
			for (;;) {
				String head = reader.readLine();
				if (head == null) {
					break;
				}
				if (reader.readLine() == null) {
					DialogUtils.closeQuietly(reader);
					return describeError(source, 4);
				}
				entries.add(head);
			}
		} catch (IOException e) {
			DialogUtils.closeQuietly(reader);
			return DialogUtils.describeFileErrorLabeled(e, source, decodeString(""));
		}
		DialogUtils.closeQuietly(reader);
		String[] results = new String[entries.size()];
		for (int i = 0; i < results.length; i++) {
			results[i] = (String) entries.get(i);
		}
		return results;
	}
	
	public static ArrayList listEntries(String path) {
		File target = new File(path);
		return lookupList(DialogUtils.parentPath(target), target.getName());
	}

	/**
	 * Synchronized with the other shard methods because all of them share entryMap and the cached
	 * directory state. A null parent goes straight to TypeRegistry; otherwise the parent is
	 * canonicalised (kept as given if that fails) and its type cache is loaded when the directory
	 * changed.
	 */
	public synchronized static ArrayList lookupList(String parent, String name) {
		if (parent == null) {
			return TypeRegistry.typesForName(name);
		}
		File parentDir = new File(parent);
		try {
			parent = parentDir.getCanonicalPath();
		} catch (IOException e) {
		}
		if (!disabled) {
			if ((currentPath == null) || !currentPath.equals(parent)) {
				String warning = loadIndex(parent);
				if (warning != null) {
					// A load problem is only logged; the method still falls through to
					// TypeRegistry for the name.
					MainFrame.log(new StringBuffer().append(decodeString("")).append(warning).append("\n").toString(), 0);
				}
			}
			// loadIndex sets currentPath before anything can fail, so this holds even after a
			// failed load and that directory is not retried until another one is asked for.
			if (parent.equals(currentPath)) {
				ArrayList cached = (ArrayList) entryCache.get(name);
				if (cached != null) {
					return cached;
				}
			}
		}
		return TypeRegistry.typesForName(name);
	}

	/**
	 * Makes parent the current directory, ensures its shard header is loaded, then reads up to 12
	 * bytes at the start of each slot and caches a type code for entries whose content begins with
	 * the marker header. Returns null on success, when no shard or data file exists, or a message.
	 */
	private static String loadIndex(String parent) {
		currentPath = parent;
		entryCache.clear();
		String shardName = null;
		Object location = findIndex(parent);
		if (location instanceof Integer) {
			shardName = ((Integer) location).toString();
			File dataFile = new File(cacheDir, new StringBuffer().append(decodeString("")).append(shardName).toString());
			File indexFile = new File(cacheDir, new StringBuffer().append(decodeString("")).append(shardName).toString());
			if (!dataFile.equals(currentFile)) {
				if (!dataFile.exists()) {
					// Without a data file entryCache stays empty, so every name falls back to
					// TypeRegistry.
					return null;
				}
				String problem = loadIndexFile(dataFile);
				if (problem != null) {
					return problem;
				}
			}
			RandomAccessFile accessor = null;
			try {
				accessor = new RandomAccessFile(indexFile, "");
			} catch (IOException | IllegalArgumentException e) {
				return DialogUtils.describeFileError(e, indexFile, decodeString(""));
			}
			try {
				KeyOffset[] ordered = new KeyOffset[entryMap.size()];
				Iterator entryIter = entryMap.keySet().iterator();
				int source = 0;
				while (entryIter.hasNext()) {
					String key = (String) entryIter.next();
					ordered[source++] = new KeyOffset(key, ((EntryInfo) entryMap.get(key)).offset);
				}
				// Slots are visited in KeyOffset's own ordering before seeking into the blob file.
				Arrays.sort(ordered);
				byte[] buffer = new byte[12];
				for (int i = 0; i < ordered.length; i++) {
					accessor.seek(ordered[i].offset);
					int count = accessor.read(buffer);
					// each entry may start with a header of the form "!<digits>;s\n<type char>"
					if (count < 6 || buffer[0] != '!') {
						continue;
					}
					int cursor = 1;
					while (cursor < count && buffer[cursor] >= '0' && buffer[cursor] <= '9') {
						cursor++;
					}
					// The bound keeps cursor + 3 inside the bytes read: for "!42;s\nX" the cursor
					// stops at 3 on ';', checks positions 3 to 5, and reads the type char at 6,
					// which needs at least 7 bytes.
					if (cursor <= count - 4 && buffer[cursor] == ';' && buffer[cursor + 1] == 's' && buffer[cursor + 2] == '\n') {
						int visual = TypeRegistry.typeOfChar((char) buffer[cursor + 3]);
						// A negative code is not cached, so that name falls back to
						// TypeRegistry.typesForName.
						if (visual >= 0) {
							ArrayList types = new ArrayList();
							types.add(new Integer(visual));
							entryCache.put(ordered[i].key, types);
						}
					}
				}
			} catch (IOException e) {
				return DialogUtils.describeFileErrorLabeled(e, indexFile, decodeString(""));
			}
			DialogUtils.closeQuietly(accessor);
		} else {
			return (String) location;
		}
		return null;
	}
	
	/**
	 * Drops the type cache only when the target's parent is the currently cached directory, so the
	 * next lookupList reloads it.
	 */
	public synchronized static void invalidateIfCurrent(File target) {
		if ((currentPath != null) && currentPath.equals(DialogUtils.parentPath(target))) {
			clearIndex();
		}
	}

	/**
	 * Only the type cache and directory are reset; entryMap and currentFile stay loaded.
	 */
	public synchronized static void clearIndex() {
		entryCache.clear();
		currentPath = null;
	}

	/**
	 * Returns null when the data file is missing or the name has no entry, otherwise reads exactly
	 * the record's length in bytes at its offset in the blob file and returns them as chars; a
	 * short read or an I/O error gives a message.
	 */
	public synchronized static Object readEntryFile(File dataFile, File indexFile, String name) {
		if (!dataFile.exists()) {
			return null;
		}
		if (!dataFile.equals(currentFile)) {
			if (!dataFile.exists()) {
				return null;
			}
			String issue = loadIndexFile(dataFile);
			if (issue != null) {
				return issue;
			}
		}
		EntryInfo record = (EntryInfo) entryMap.get(name);
		if (record == null) {
			return null;
		}
		RandomAccessFile accessor = null;
		try {
			accessor = new RandomAccessFile(indexFile, "");
		} catch (IOException | IllegalArgumentException e) {
			return DialogUtils.describeFileError(e, indexFile, decodeString(""));
		}
		Object result;
		try {
			accessor.seek(record.offset);
			byte[] buffer = new byte[record.length];
			if (accessor.read(buffer) != record.length) {
				return DialogUtils.describeFilePath(indexFile);
			}
			result = new String(buffer).toCharArray();
		} catch (IOException e) {
			result = DialogUtils.describeFileErrorLabeled(e, indexFile, decodeString(""));
		}
		DialogUtils.closeQuietly(accessor);
		return result;
	}
	
	/**
	 * Builds the shard's header and blob file names from the shard number and delegates to
	 * storeEntry.
	 */
	private synchronized static String writeEntryAt(String shardName, String path, String entryName, String blob) {
		File dataFile = new File(cacheDir, new StringBuffer().append(decodeString("")).append(shardName).toString());
		File indexFile = new File(cacheDir, new StringBuffer().append(decodeString("")).append(shardName).toString());
		return storeEntry(dataFile, indexFile, path, entryName, blob);
	}

	/**
	 * A null blob deletes the entry, and a missing data file with a blob creates a new shard. An
	 * existing entry is removed and re-appended when it must grow but is not the last slot, or
	 * when it is over 100 long and the content is under a quarter of it; for example capacity 400
	 * and 90 chars moves it to a new slot of capacity 180 at the end.
	 */
	public synchronized static String storeEntry(File dataFile, File indexFile, String path, String name, String blob) {
		if (!dataFile.exists()) {
			if (blob == null) {
				return null;
			}
			return createIndex(dataFile, indexFile, path, name, blob);
		}
		if (!dataFile.equals(currentFile)) {
			String problem = loadIndexFile(dataFile);
			if (problem != null) {
				return problem;
			}
		}
		if (blob == null) {
			return removeEntry(dataFile, indexFile, path, name);
		}
		int size = blob.length();
		EntryInfo record = (EntryInfo) entryMap.get(name);
		if (record != null) {
			// relocate when the slot cannot grow in place or is far too large
			boolean oversized = (size > record.capacity && record.capacity + record.offset != dataEnd);
			boolean undersized = (size < (record.capacity / 4) && record.capacity > 100);
			if (oversized || undersized) {
				String problem = removeEntry(dataFile, indexFile, path, name);
				if (problem != null) {
					return problem;
				}
			}
		}
		return appendEntry(dataFile, indexFile, name, blob);
	}

	/**
	 * A new name gets a slot at dataEnd with twice its size as capacity, and its header is
	 * appended as a name line and a 16-character record; with a 40-byte header file and name
	 * "a.txt", headerOffset is 46.
	 */
	private static String appendEntry(File dataFile, File indexFile, String name, String blob) {
		int size = blob.length();
		EntryInfo record = (EntryInfo) entryMap.get(name);
		if (record == null) {
			int pos = (int) dataFile.length();
			record = new EntryInfo(dataEnd, size, size * 2, pos + name.length() + 1);
			entryMap.put(name, record);
			dataEnd += record.capacity;
			String problem = writeAt(dataFile, pos, new StringBuffer().append(name).append("\n").append(DialogUtils.encodeFourInts(record.offset, record.length, record.capacity, record.headerOffset)).append("\n").toString());
			if (problem != null) {
				return problem;
			}
		}
		// Only the last slot can grow in place, since its end equals dataEnd; a slot followed by
		// others produces a message.
		if (record.capacity < size) {
			if (record.offset + record.capacity != dataEnd) {
				return decodeString("");
			}
			record.length = size;
			record.capacity = size;
			dataEnd = record.offset + record.capacity;
			// The record holds four 4-character fields, so headerOffset + 4 is the length field
			// and the next 4 characters are capacity.
			writeAt(dataFile, record.headerOffset + 4, new StringBuffer().append(DialogUtils.encodeInt(record.length)).append(DialogUtils.encodeInt(record.capacity)).toString());
		} else if (record.length != size){
			record.length = size;
			String problem = writeAt(dataFile, record.headerOffset + 4, DialogUtils.encodeInt(record.length));
			if (problem != null) {
				return problem;
			}
		}
		// Only length bytes of the slot are meaningful; leftover bytes from earlier, longer
		// content remain but are never read because reads stop at length.
		String problem = writeAt(indexFile, record.offset, blob);
		if (problem != null) {
			return problem;
		}
		return null;
	}

	/**
	 * Seeks and writes in place, so a write past the end extends the file; writeBytes keeps only
	 * the low eight bits of each char, which is why lengths and offsets count chars as bytes.
	 * Returns null or a message.
	 */
	private static String writeAt(File target, int offset, String data) {
		RandomAccessFile sink = null;
		try {
			sink = new RandomAccessFile(target, decodeString(""));
		} catch (IOException | IllegalArgumentException e) {
			return DialogUtils.describeFileError(e, target, decodeString(""));
		}
		String outcome = null;
		try {
			sink.seek(offset);
			sink.writeBytes(data);
		} catch (IOException e) {
			outcome = DialogUtils.describeFileErrorLabeled(e, target, decodeString(""));
		}
		DialogUtils.closeQuietly(sink);
		return outcome;
	}

	/**
	 * Removes the entry, lowers every later slot's offset by the removed capacity, rewrites the
	 * header, then shifts the blob bytes after the gap down over it. For slots A(0,50), B(50,60),
	 * C(110,40), removing B moves C to 50 and truncates the blob file at 90.
	 */
	private static String removeEntry(File dataFile, File indexFile, String path, String name) {
		EntryInfo record = (EntryInfo) entryMap.remove(name);
		if (record == null) {
			return decodeString("");
		}
		entryMap.remove(name);
		for (Iterator entryIter = entryMap.values().iterator(); entryIter.hasNext(); ) {
			EntryInfo current = (EntryInfo) entryIter.next();
			if (current.offset > record.offset) {
				current.offset -= record.capacity;
			}
		}
		// The header is rewritten first because writeIndexFile recomputes dataEnd, which the
		// truncation below relies on.
		String writeResult = writeIndexFile(dataFile, path);
		if (writeResult != null) {
			return writeResult;
		}
		RandomAccessFile blobAccess = null;
		try {
			blobAccess = new RandomAccessFile(indexFile, decodeString(""));
		} catch (IOException | IllegalArgumentException e) {
			return DialogUtils.describeFileError(e, indexFile, decodeString(""));
		}
		// shift everything after the removed slot down over it
		int writeOffset = record.offset;
		int readOffset = record.offset + record.capacity;
		byte[] buffer = new byte[5000];
		try {
			while (true) {
				blobAccess.seek(readOffset);
				int count = blobAccess.read(buffer);
				if (count == -1) {
					blobAccess.setLength(dataEnd);
					break;
				}
				readOffset += count;
				blobAccess.seek(writeOffset);
				blobAccess.write(buffer, 0, count);
				writeOffset += count;
			}
		} catch (IOException e) {
			DialogUtils.describeFileErrorLabeled(e, indexFile, decodeString(""));
		}
		DialogUtils.closeQuietly(blobAccess);
		return null;
	}

	/**
	 * Rewrites the whole header from entryMap, tracking the write position so each entry's
	 * headerOffset lands on the first character of its record line, and recomputes dataEnd as the
	 * largest slot end. With path "/d" and key "a", position starts at 5 and headerOffset becomes
	 * 7.
	 */
	private static String writeIndexFile(File dataFile, String path) {
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(dataFile));
		} catch (IOException e) {
			return DialogUtils.describeFileError(e, dataFile, decodeString(""));
		}
		try {
			writer.write(decodeString(""));
			writer.write(path);
			writer.write("\n");
			int position = 2 + path.length() + 1;
			dataEnd = 0;
			Iterator entryIter = entryMap.keySet().iterator();
			while (entryIter.hasNext()) {
				String key = (String) entryIter.next();
				EntryInfo header = (EntryInfo) entryMap.get(key);
				writer.write(key);
				position += key.length();
				writer.write("\n");
				position++;
				header.headerOffset = position;
				writer.write(DialogUtils.encodeFourInts(header.offset, header.length, header.capacity, header.headerOffset));
				writer.write("\n");
				position += (4 * 4 + 1);
				// HashMap iteration order is arbitrary, so dataEnd must be the maximum over all
				// entries rather than the last one written.
				if ((header.offset + header.capacity) > dataEnd) {
					dataEnd = header.offset + header.capacity;
				}
			}
		} catch (IOException e) {
			DialogUtils.closeQuietly(writer);
			return DialogUtils.describeFileErrorLabeled(e, dataFile, decodeString(""));
		}
		DialogUtils.closeQuietly(writer);
		return null;
	}

	/**
	 * Starts a shard holding one entry at offset 0 and makes it current; capacity is twice the
	 * length but at least 50, so 10 chars get 50 and 40 chars get 80. The header is written before
	 * the blob file.
	 */
	private static String createIndex(File dataFile,  File indexFile, String path, String name, String blob) {
		currentFile = dataFile;
		entryMap.clear();
		int length = blob.length();
		int capacity = length * 2;
		if (capacity < 50) {
			capacity = 50;
		}
		EntryInfo header = new EntryInfo(0, blob.length(), capacity, 2 + path.length() + 1 + name.length() + 1);
		entryMap.put(name, header);
		String writeResult = writeIndexFile(dataFile, path);
		if (writeResult != null) {
			return writeResult;
		}
		BufferedWriter blobWriter = null;
		try {
			blobWriter = new BufferedWriter(new FileWriter(indexFile));
		} catch (IOException e) {
			return DialogUtils.describeFileError(e, indexFile, decodeString(""));
		}
		try {
			blobWriter.write(blob);
		} catch (IOException e) {
			return DialogUtils.describeFileErrorLabeled(e, indexFile, decodeString(""));
		}
		DialogUtils.closeQuietly(blobWriter);
		return null;
	}

	/**
	 * Parses a header file into entryMap and sets currentFile only when it fully validates. Error
	 * codes: 5 for a bad signature or missing path line, 6 for a name without a record, 7 for a
	 * record not 16 characters long, 8 for an invalid record.
	 */
	private static String loadIndexFile(File target) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(target));
		} catch (FileNotFoundException e) {
			return DialogUtils.describeFileError(e, target, decodeString(""));
		}
		// Cleared before parsing so a failed parse leaves no shard loaded and the next access
		// reloads.
		entryMap.clear();
		currentFile = null;
		String sessionPath;
		try {
			String signature = reader.readLine();
			sessionPath = reader.readLine();
			if (sessionPath == null || !signature.equals("")) {
				DialogUtils.closeQuietly(reader);
				return describeError(target, 5);
			}
			EntryInfo record;
			boolean failed = false;
			String key;
			int errorMode = 6;
			dataEnd = 0;
			for (;;) {
				key = reader.readLine();
				if (key == null) {
					failed = false;
					break;
				}
				String infoLine = reader.readLine();
				if (infoLine == null) {
					failed = true;
					errorMode = 6;
					break;
				}
				if (infoLine.length() != 16) {
					failed = true;
					errorMode = 7;
					break;
				}
				record = new EntryInfo(infoLine);
				if (!record.isValid()) {
					failed = true;
					errorMode = 8;
					break;
				}
				entryMap.put(key, record);
				if ((record.offset + record.capacity) > dataEnd) {
					dataEnd = record.offset + record.capacity;
				}
			}
			if (failed) {
				DialogUtils.closeQuietly(reader);
				return describeError(target, errorMode);
			}
		} catch (IOException e) {
			// An IOException of one named class is tolerated and the entries read so far are kept.
			if (!e.getClass().getName().equals(decodeString(""))) {
				DialogUtils.closeQuietly(reader);
				return DialogUtils.describeFileErrorLabeled(e, target, decodeString(""));
			}
		}
		DialogUtils.closeQuietly(reader);
		EntryInfo[] entries = new EntryInfo[entryMap.values().size()];
		entries = (EntryInfo[]) entryMap.values().toArray(entries);
		Arrays.sort(entries);
		// slots must be contiguous, start at zero and hold their content
		for (int i = 0; i < entries.length; i++) {
			EntryInfo current = entries[i];
			// Entries are checked in EntryInfo's own ordering: no slot may hold more than its
			// capacity, the first must start at 0, and each must end where the next begins;
			// A(0,cap 50) followed by B at 60 fails.
			boolean failed = current.length > current.capacity|| (i == 0 && current.offset != 0) || (i < entries.length - 1 && current.offset + current.capacity != entries[i + 1].offset);
			if (failed) {
				return new StringBuffer().append(decodeString("")).append(target.getAbsolutePath()).append(decodeString("")).toString();
			}
		}
		currentFile = target;
		return null;
	}

	/**
	 * Non-numeric text gives -1, which callers treat as an error, so a stored "-1" is rejected as
	 * well.
	 */
	private static int parseOffset(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Message with a numeric code (1 to 8 in this class) and the file's absolute path.
	 */
	private static String describeError(File target, int errorCode) {
		return new StringBuffer().append("").append(errorCode).append(decodeString("")).append(target.getAbsolutePath()).append(decodeString("")).toString();
	}

	public static boolean isWritable() {
		return writable;
	}

	public static File getTempDir() {
		return tempDir;
	}

	/**
	 * Directory of the running Java installation, from the standard java.home property.
	 */
	public static String getRuntime() {
		return System.getProperty("java.home");
	}
	
	/**
	 * XORs each char with a five-value key that repeats every five chars, and is applied to every
	 * message fragment and file name literal in the class.
	 */
	private static String decodeString(String input) {
		char[] buffer = input.toCharArray();
		int length = buffer.length;
		for (int i = 0; i < length; i++) {
			buffer[i] ^= new int[] {0x5F, 0x6A, 0x46, 0x05, 0x28}[i % 5];
		}
		return new String(buffer);
	}
}
