package app.format;

import app.lang.CharDecoder;

/** The decoder of a file type whose values are formatted by app.format. */
public interface ValueOps extends CharDecoder {
}
