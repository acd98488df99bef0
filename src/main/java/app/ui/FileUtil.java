package app.ui;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    private static boolean shortcutsSupported =
            System.getProperties().getProperty(decodeString(""), "")
                    .startsWith(decodeString(""));
    // layout of the shortcut file as read below :
    // <4 bytes>        - must be 0x4c
    // <16 bytes>       - skipped
    // <4 bytes flags>  - bit 1 : path element present, bit 0 : path list present
    // <4 + 48 bytes>   - skipped
    // <2 bytes length of path list> <path list>  - only if flags bit 0 is set
    // <8 bytes>        - skipped
    // <path info header> followed by null terminated strings

    /**
     * Crude routine for decoding Windows shortcuts.
     *
     * @param filename
     * @return path as string, or null if not a resolved shortcut
     */
    public static String resolveShortcut(String filename) {
        try (BufferedInputStream in =
                     new BufferedInputStream(new FileInputStream(filename))) {
            if (readInt(in) != 0x4c)
                return null;
            in.skip(0x10);
            int flags = readInt(in);
            if ((flags & 0x02) == 0)
                return null; // no path element
            readInt(in);
            in.skip(0x30);

            if ((flags & 0x01) != 0) {
                in.skip(readShort(in)); // skip path list
            }

            // parse path info
            in.skip(8);
            int infoflags = readInt(in);
            readInt(in);
            int localpath = readInt(in);
            int netname = readInt(in);
            int remname = readInt(in);

            if ((infoflags & 1) != 0) {
                // local path
                in.skip(localpath - 0x1c);
                StringBuffer buf = new StringBuffer();
                int count = readCString(in, buf);
                in.skip(remname - localpath - count);
                readCString(in, buf);
                return buf.toString();

            } else if ((infoflags & 2) != 0) {
                // net path
                in.skip(netname + 0x14 - 0x1c);
                StringBuffer buf = new StringBuffer();
                int count = readCString(in, buf);
                in.skip(remname - (netname + 0x14) - count);
                readCString(in, buf);
                return buf.toString();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private static int readInt(InputStream in) throws IOException {
        return in.read() + (in.read() << 8) +
                (in.read() << 16) + (in.read() << 24);
    }

    private static int readShort(InputStream in) throws IOException {
        return in.read() + (in.read() << 8);
    }

    private static int readCString(InputStream in, StringBuffer buf)
            throws IOException {
        int c;
        int count = 1;
        while ((c = in.read()) != 0) {
            if (c < 0)
                throw new EOFException();
            buf.append((char) c);
            count++;
        }
        return count;
    }

    /**
     * Crude method to resolve windows shortcuts.
     * <p/>
     * Returns the given file unchanged when shortcuts are not supported, when
     * it is null, when UiUtils.isRealDirectory accepts it, or when it cannot
     * be resolved; otherwise returns the shortcut's target.
     *
     * @param file file which may or may not be a shortcut
     * @return the resolved file
     */
    public static File resolveShortcut(File file) {
        if (!shortcutsSupported) return file;
        if (file == null)
            return null;
        if (DialogUtils.isRealDirectory(file))
            return file;
        String name = resolveShortcut(file.getAbsolutePath());
        if (name == null)
            return file;
        return new File(name);
    }


    // lame obfuscation of string
    private static String decodeString(String name) {
        char[] arr = name.toCharArray();
        int k;
        int n = arr.length;
        for (int i = 0; i < n; i++) {
            switch (i % 5) {
                case 0:
                    k = 057;
                    break;
                case 1:
                    k = 010;
                    break;
                case 2:
                    k = 026;
                    break;
                case 3:
                    k = 0152;
                    break;
                case 4:
                    k = 0172;
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            arr[i] = (char) (arr[i] ^ k);
        }

        return new String(arr);
    }

}
