/*
 * Represents a file that, besides its absolute location, carries an encoded path string and, when
 * relative, a plain relative directory for display. relativizeTo walks up from a base directory
 * until it reaches an ancestor of the file. It emits one marker per level climbed and then escapes
 * separators and percent signs in the rest of the path. fromEncoded decodes the relative form by
 * moving up one parent per %u pair and unescaping %s into the separator. It then builds the entry
 * against that directory, which runs relativizeTo again. canonicalPath normalises a path by
 * splitting it into names and dropping the names consumed by marker elements.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;

/**
 * Extends File class by adding ability to expand and contract
 * path to relative path and memorize this state for later
 * display and editing.
 */

public class FileEntry extends CachedFile {
    /**
     * True only after relativizeTo found a common ancestor with the base directory. In that case
     * relativeDir is non-null.
     */
    protected boolean relative;
    /**
     * Either the escaped relative encoding or the absolute path. getEncodedPath returns it, and
     * equals compares it.
     */
    protected String path;
    /**
     * The relative path up to and including its last separator. It stays null while the entry is
     * absolute.
     */
    protected String relativeDir;

    public FileEntry copy() {
        // The (File, File, ArrayList) constructor with a null base computes an absolute form, and
        // the lines below overwrite it with this entry's three fields. The copy gets a null item
        // list.
        FileEntry entry = new FileEntry(this, null, null);
        entry.relative = relative;
        entry.path = path;
        entry.relativeDir = relativeDir;
        return entry;
    }

    /**
     * This method converts both absolute and relative path to canonical
     * absolute path.
     */
    public static FileEntry fromPath(String path, File parentDir,
                                     ArrayList children) {
        // A path with this prefix is resolved against parentDir. With a null parentDir, new
        // File(null, path) behaves like new File(path).
        if (path.startsWith("")) {
            path = (new File(parentDir, path)).getAbsolutePath();
        }
        // The path is normalised before construction, so the entry is always absolute and relative
        // is false.
        path = canonicalPath(path);
        return new FileEntry(path, children);
    }

    /**
     * Create FileEntry from encoded and expanded path. This method converts
     * encoded relative path to expanded path and then to canonical absolute path.
     */
    public static FileEntry fromEncoded(String path, File parentDir,
                                        ArrayList children) {
        // A path with this prefix is treated as absolute once the prefix is removed.
        if (path.startsWith(xorString(""))) {
            return new FileEntry(path.substring(xorString("").length()), children);
        } else if (path.startsWith(xorString("")) && parentDir != null) {
            // calculates "backwards" path: each "%u" pair moves one directory up
            int len = path.length();
            // Decoding starts after the first two characters of the string.
            int pos = 2;
            // If the base is not a real directory according to DialogUtils, its parent is used as
            // the base, which is the same rule relativizeTo applies.
            if (!DialogUtils.isRealDirectory(parentDir)) {
                parentDir = parentDir.getParentFile();
            }
            File dir = parentDir;
    
            // Each leading %u pair moves dir one level up. For example, with base /a/b/c two pairs
            // leave dir at /a. The loop stops at a plain char, at a % followed by anything other
            // than u, or when dir becomes null. The bound len - 1 keeps charAt(pos + 1) in range.
            while (pos < len - 1) {
                if (path.charAt(pos) == '%') {
                    if (path.charAt(pos + 1) != 'u') {
                        break;
                    }
                    pos += 2;
                    dir = dir.getParentFile();
                    // Climbing past the root leaves dir null, so new File(null, path) below
                    // resolves the rest of the string on its own.
                    if (dir == null) {
                        // we reached root and wandered even further "up"
                        break;
                    }
                } else {
                    // reached regular path part (path.charAt(pos) is regular char)
                    break;
                }
            }

            // calculate the rest of path and see what we got
            char[] cs = new char[len];
            int ix = 0;
            while (pos < len) {
                char c = path.charAt(pos);
                // %s becomes the separator, and % followed by any other char yields that char, so
                // %% gives %. A lone % at the very end is copied as it is. For example, x%sy%%1
                // decodes to x/y%1 where the separator is /.
                if (c == '%' && pos != len - 1) {
                    c = path.charAt(++pos);
                    if (c == 's') {
                        cs[ix++] = File.separatorChar;
                    } else {
                        cs[ix++] = c;
                    }
                } else {
                    cs[ix++] = c;
                }
                pos++;
            }
            path = new String(cs, 0, ix);

            // The decoded path is resolved against the climbed directory. The constructor then
            // re-relativizes against parentDir, so the stored encoding is regenerated rather than
            // copied from the input.
            File targetFile = new File(dir, path);
            return new FileEntry(targetFile, parentDir, children);
        } else {
            // Any other string, or a relative string with no parentDir, is taken as a plain path.
            return new FileEntry(path, children);
        }
    }

    /**
     * A path that starts with the checked string gets a further string prepended to its stored
     * form. relativeDir stays null.
     */
    public FileEntry(String path, ArrayList children) {
        super(path, children);
        relative = false;
        if (path.startsWith(xorString(""))) {
            this.path = xorString("") + path;
        } else {
            this.path = path;
        }
    }

    public FileEntry(File targetFile, File parentDir,
                     ArrayList children) {
        // The absolute path goes to the File superclass. relativizeTo then sets relative, path and
        // relativeDir from the given base.
        super(targetFile.getAbsolutePath(), children);
        relativizeTo(parentDir);
    }

    /**
     * Encodes this entry's path relative to parentDir, walking up from
     * parentDir until a common ancestor is found. Falls back to the
     * absolute path and returns false when there is none.
     */
    public boolean relativizeTo(File parentDir) {
        // The state is reset first, so every early return leaves the entry marked absolute with no
        // relativeDir.
        relative = false;
        relativeDir = null;

        String retval = getAbsolutePath();
        // A directory gets a trailing separator, so /a/b is handled as /a/b/. This call reads the
        // filesystem.
        if (isDirectory() && !retval.endsWith(File.separator)) {
            retval = retval + File.separatorChar;
        }

        // With no base the absolute form is stored and true is returned, even though relative
        // stays false.
        if (parentDir == null) {
            // no base directory: keep the absolute path
            if (retval.startsWith(xorString(""))) {
                this.path = xorString("") + retval;
            } else {
                this.path = retval;
            }
            return true;
        }

        // make sure parentDir is a plain directory
        if (!DialogUtils.isRealDirectory(parentDir)) {
            parentDir = parentDir.getParentFile();
        }

        String parentStr = parentDir.getAbsolutePath();
        // The trailing separator stops a base of /a/b from matching /a/bc through the startsWith
        // test below.
        if (!parentStr.endsWith(File.separator)) {
            parentStr = parentStr + File.separatorChar;
        }

        StringBuffer encoded = new StringBuffer(xorString(""));
        StringBuffer plainPath = new StringBuffer();
        int up = 0;
        // Each pass climbs one level and appends one marker to encoded and one component to
        // plainPath. For example, with file /a/x/f and base /a/b/c, two passes reach /a/ and leave
        // x/f as the remainder.
        while (!retval.startsWith(parentStr)) {
            up++;
            // go one level 'up', see how it goes
            parentDir = parentDir.getParentFile();
            // Climbing past the root without finding a common prefix, as with different filesystem
            // roots, stores the absolute form and returns false.
            if (parentDir == null) {
                // reset path to absolute and return false
                if (retval.startsWith(xorString(""))) {
                    this.path = xorString("") + retval;
                } else {
                    this.path = retval;
                }
                return false;
            }
            parentStr = parentDir.getAbsolutePath();
            if (!parentStr.endsWith(File.separator)) {
                parentStr = parentStr + File.separatorChar;
            }
            encoded.append(xorString(""));
            plainPath.append(xorString("") + File.separatorChar);
        }

        this.relative = true;

        // This is the part of the file path below the common ancestor.
        String remainder = retval.substring(parentStr.length());
        plainPath.append(remainder);
        String relativeStr = new String(plainPath);

        // get clean dir, without file portion
        relativeDir = relativeStr;
        // The text is cut after the last separator, so P/x/f becomes P/x/. A string ending in a
        // separator, as for a directory, is kept whole, and one with no separator becomes empty.
        int lastSep = relativeDir.lastIndexOf(File.separatorChar);
        if (lastSep >= 0 && lastSep < relativeDir.length() - 1) {
            relativeDir = relativeDir.substring(0, lastSep+1);
        } else if (lastSep == -1) {
            relativeDir = "";
        }

        // Separators and percent signs in the remainder are replaced with escape strings, and all
        // other chars are copied unchanged.
        int len = remainder.length();
        for (int i = 0; i < len; i++) {
            char c = remainder.charAt(i);
            if (c == File.separatorChar) {
                encoded.append(xorString(""));
            } else if (c == '%') {
                // escape single percents
                encoded.append(xorString(""));
            } else {
                encoded.append(c);
            }
        }
        this.path = new String(encoded);
        return true;
    }

    /**
     * For a relative entry this returns relativeDir. Otherwise it returns the absolute directory
     * with a trailing separator: the entry itself if it is a directory, or else its parent. It
     * returns an empty string when there is no parent.
     */
    public String getDirPath() {
        String str;
        if (relativeDir == null) {
            File dir;
            if (isDirectory()) {
                dir = this;
            } else {
                dir = this.getParentFile();
            }

            if (dir == null) return "";
            
            str = dir.getAbsolutePath();
            if (!str.endsWith(File.separator)) {
                str = str + File.separatorChar;
            }
            return str;
        } else {
            return relativeDir;
        }
    }

    /**
     * A plain File is compared only through File.equals. Two FileEntry objects must also agree on
     * the relative flag and the encoded path, so the same file relativized against different bases
     * compares unequal.
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof File)) {
            return false;
        }

        if (!(obj instanceof FileEntry)) {
            return super.equals(obj);
        }

        FileEntry other = (FileEntry)obj;
        return other.relative == this.relative && super.equals(obj)
            && other.path.equals(this.path);
    }

    public String getEncodedPath() {
        return path;
    }

    public boolean isRelative() {
        return relative;
    }

    public ArrayList getType() {
        // Returns the same list as getItems().
        return getItems();
    }

    /**
     * Only relative entries are recomputed against the new base. If relativizeTo finds no common
     * ancestor, the entry falls back to absolute.
     */
    public void updateRelative(File parentDir) {
        if (!relative) {
            return;
        }
        relativizeTo(parentDir);
    }

    /**
     * If FileEntry is directory return empty string, else filename.
     */
    public String getDisplayName() {
        if (isDirectory()) return "";
        else return getName();
    }

    public String toString() {
        // relativeDir is set whenever relative is true. For a directory, relativeDir already holds
        // the whole relative path, so the name is not appended.
        if (relative) {
            if (relativeDir.startsWith("")) {
                return relativeDir+(isDirectory() ? "" : getName());
            } else {
                return ""+File.separatorChar+relativeDir+(isDirectory() ? "" : getName());
            }
        } else {
            return getAbsolutePath();
        }
    }

    /**
     * Splits the path into names from last to first and adds the root last. The root's trailing
     * separator is removed unless the root is the only element. It then drops empty elements other
     * than the root, and each marker element removes the next non-marker element in the list,
     * which is the name just before it in the path. The root is never removed. For example, with
     * marker M, /a/b/M/c collects [c, M, b, a, ""]: b is dropped, and the result [c, a, ""] is
     * joined in reverse as /a/c.
     */
    public static String canonicalPath(String path) {
        File f = new File(path);
        ArrayList al = new ArrayList();

        while (f != null) {
            String name = f.getName();
            File oldFile = f;
            f = f.getParentFile();
            // The root is reached when a File has no parent and an empty name.
            if (f == null && name.length() == 0) {
                // add root part
                String parentStr = oldFile.getPath();
                if (parentStr.endsWith(File.separator) && !al.isEmpty()) {
                    parentStr = parentStr.substring(0, parentStr.length() - 1);
                }
                al.add(parentStr);
            } else if (name.length() > 0) {
                al.add(name);
            }
        }

        // drop empty elements but the root; each marker element skips one following element
        int alLen = al.size();
        ArrayList cleanList = new ArrayList(alLen);
        int backs = 0;
        for (int i = 0; i < alLen; i++) {
            String elem = (String)al.get(i);
            if (elem.equals("")) {
                if (i == alLen - 1) {
                    cleanList.add(elem);
                }
                continue;
            }
            
            if (elem.equals(xorString(""))) {
                backs++;
            } else {
                if (backs > 0 && i < alLen-1) {
                    backs--;
                } else {
                    cleanList.add(elem);
                }
            }
        }

        StringBuffer finalPath = new StringBuffer();
        alLen = cleanList.size();
        // The list is in reverse path order, so joining starts at its last element, which is the
        // root.
        finalPath.append((String)cleanList.get(alLen - 1));
        for (int i = alLen - 2; i >= 0; i--) {
            finalPath.append(File.separatorChar);
            finalPath.append((String)cleanList.get(i));
        }
        return finalPath.toString();
    }

    /**
     * Applies the same five-position XOR pattern with its own constants.
     */
    private static String xorString(String str) {
        char[] chars = str.toCharArray();
        final int len = chars.length;
        for (int i = 0; i < len; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char)(c ^ 29);
                    break;
                case 1:
                    c = (char)(c ^ 91);
                    break;
                case 2:
                    c = (char)(c ^ 35);
                    break;
                case 3:
                    c = (char)(c ^ 73);
                    break;
                default:
                    c = (char)(c ^ 70);
            }
            chars[i] = c;
        }
        return new String(chars);
    }
}
