package app.lang;

/** Makes the value of a read of one file type; the types here keep the structure as it is read. */
public interface ValueReader {
}
