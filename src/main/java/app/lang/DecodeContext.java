package app.lang;

/** Extra state a caller may hand to CharDecoder.decode; the decoders here need none. */
public class DecodeContext {
}
