/*
 * Loads binary data into a byte array read through a DataInputStream, taking it either from the
 * first entry of a zip archive at a URL or from a local file; on the flag path it keeps a
 * RandomAccessFile instead. getInput, seek, atEnd and close all check whether that file is set and
 * act on it or on the in-memory buffer. compact drops bytes already read from the buffer, so later
 * seek positions count from the old read point; callers must fetch getInput again after
 * compacting.
 */
package app.find;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.zip.ZipInputStream;

class BinaryReader {

    private final ArchiveOwner owner;
    /**
     * When non-null, selects random-access mode; every method branches on this field.
     */
    private RandomAccessFile file;
    private byte[] data;
    /**
     * A fresh ByteArrayInputStream has its mark at index 0, so reset in seek returns to the start
     * of data.
     */
    private ByteArrayInputStream buffer;
    private DataInputStream dataIn;
    private DataInput decode;

    public BinaryReader(ArchiveOwner owner, URL url)
            throws IOException {
        this.owner = owner;
        // Only the first zip entry is read; getNextEntry places the stream at its start, and the
        // loop copies 8192-byte chunks until read returns -1, so the entry size need not be known.
        ZipInputStream zipin = new ZipInputStream(url.openStream());
        zipin.getNextEntry();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n;
        byte b[] = new byte[8192];
        while ((n = zipin.read(b, 0, 8192)) >= 0) {
            out.write(b, 0, n);
        }
        data = out.toByteArray();
        buffer = new ByteArrayInputStream(data);
        dataIn = new DataInputStream(buffer);
        zipin.close();
    }

    public BinaryReader(ArchiveOwner owner, String path, boolean useMemoryMap)
            throws IOException {
        this.owner = owner;

        if (useMemoryMap) {
            file = new RandomAccessFile(path, "");
            return;
        }

        File f = new File(path);
        // The whole file is read with one read call; a read returning fewer bytes than the file
        // length is reported as an IOException, not retried.
        int size = (int) (f.length());
        data = new byte[size];
        FileInputStream fin = new FileInputStream(f);

        if (fin.read(data) != size) {
            throw new IOException(decode(""));
        }

        buffer = new ByteArrayInputStream(data);
        dataIn = new DataInputStream(buffer);
        fin.close();
    }

    /**
     * Positions are absolute within the current data array: reset goes back to index 0, then skip
     * moves forward, stopping at the end of the array.
     */
    public void seek(int pos)
            throws IOException {
        if (file != null) {
            file.seek((long) pos);
        } else {
            buffer.reset();
            buffer.skip(pos);
        }
    }

    public DataInput getInput() {
        return (file != null) ? (DataInput) file : (DataInput) dataIn;
    }

    public void close()
            throws IOException {
        if (file != null) {
            file.close();
        } else {
            dataIn.close();
        }
    }

    /**
     * In file mode this only reports the file pointer. In memory mode it keeps just the unread
     * tail, e.g. with 100 bytes and 30 still available, offset is 70, the new array holds 30
     * bytes, and 0 is returned as the new read position. A new DataInputStream is created, so a
     * DataInput fetched earlier no longer reads this data.
     */
    public int compact()
            throws IOException {
        if (file != null) {
            return (int) file.getFilePointer();
        }

        dataIn.close();
        int available = buffer.available();
        int offset = data.length - available;
        byte newdata[] = new byte[available];
        System.arraycopy(data, offset, newdata, 0, available);
        data = newdata;
        buffer = new ByteArrayInputStream(data);
        dataIn = new DataInputStream(buffer);
        return 0;
    }

    public boolean atEnd()
            throws IOException {
        if (file != null) {
            return (file.getFilePointer() >= file.length());
        }

        return (buffer.available() == 0);
    }

    /**
     * XORs each character with one of five keys chosen by index modulo 5; running the result
     * through again gives back the input.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars);
    }
}
