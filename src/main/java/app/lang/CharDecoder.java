package app.lang;

import app.ui.Settings;

/** Turns the bytes of a file of one type into the characters shown; returns how many were written. */
public interface CharDecoder {
	public int decode(Settings settings, byte[] data, char[] out, int offset, int length, DecodeContext extra);
}
