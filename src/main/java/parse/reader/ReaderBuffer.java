package parse.reader;

import java.io.IOException;
import java.io.Reader;

/**
 * The buffer which holds the streamed I/O.
 *
 */
public final class ReaderBuffer {

  /** The default buffer size. */
  static final int defaultBufferSize = 2048;

  /** The Reader to read from. */
  private Reader reader;

  /** The size of the buffer to use. */
  private int bufferSize;

  /** Array of characters to store values from the reader. */
  char[] buffer;

  /** Flag indicating if the End of file is reached. */
  boolean eof;

  /** Number of valid characters in the buffer. */
  int length;

  /** Offset from main text stream where this buffer resides. */
  int baseOffset;

  /** Position in buffer cursor points to. */
  int position;

  /** Constructor. */
  ReaderBuffer() {
    this.position = 0;
  }
  /**
   * Constructor with a reader and buffer size.
   *
   * @param read is the input stream to read from
   * @param size is the number of characters in the buffer stream
   */
  public ReaderBuffer(Reader read, int size) {
    reader = read;
    bufferSize = size;
    buffer = new char[bufferSize];
    position = 0;
    length = 0;
    baseOffset = 0;
    eof = false;
  }

  /**
   * Constructor with a reader, using default buffer size.
   *
   * @param read is the input stream to read from
   */
  public ReaderBuffer(Reader read) {
    this(read, defaultBufferSize);
  }

  /**
   * Method to expand the buffer while reading in a text stream.
   *
   * @param offset is the index of the first buffered character to keep
   * @return the number of characters kept from the old buffer, or the
   *         current length if nothing more could be read
   * @throws IOException if the underlying reader has an error reading
   */
  int expandBuffer(int offset) throws IOException {
    // Return if the end of the file has already been reached
    // meaning we can't make any additional changes.
    if (eof) {
      return length;
    }
    // Create a new buffer large enough for the kept characters
    // plus one more block from the reader.
    int newLength = (length - offset);
    char[] newBuffer = new char[bufferSize + newLength];
    int nread = reader.read(newBuffer, newLength, bufferSize);
    // If nothing could be read we are at the end of the input.
    // Otherwise the kept characters are copied in front of the
    // newly read ones.
    if (nread <= 0) {
      eof = true;
      if (nread == 0) {
        throw new IOException(unscramble(""));
      }
      return length;
    } else {
      baseOffset += offset;
      length += (nread - offset);
      System.arraycopy(buffer, offset, newBuffer, 0, newLength);
      buffer = newBuffer;
      return newLength;
    }
  }

  /**
   * Method to refill the buffer with the next block of the text stream.
   *
   * @return true if more input was read, false at the end of the text stream
   * @throws IOException if the underlying reader has an error reading
   */
  boolean refill() throws IOException {
    baseOffset += length;
    length = reader.read(buffer);
    eof = (length == -1);
    return (!eof);
  }

  /**
   * Query function for the end of file position.
   *
   * @return true when the end of file is reached, otherwise false.
   */
  public boolean isEof() {
    return eof;
  }

  /**
   * Decodes an obfuscated string.
   *
   * @param text the string to decode
   * @return the decoded string
   */
  private static String
  unscramble(String text) {
    char[] chars = text.toCharArray();
    int len = chars.length;
    for (int i = 0; i < len; ++i) {
      int index = i;
      char ch = chars[index];
      int key = 0;
      switch (i % 5) {
        case 0:
          key = 35;
          break;
        case 1:
          key = 51;
          break;
        case 2:
          key = 61;
          break;
        case 3:
          key = 127;
          break;
        default:
          key = 87;
          break;
      }
      chars[index] = (char) (ch ^ key);
    }
    return new String(chars);
  }
}
