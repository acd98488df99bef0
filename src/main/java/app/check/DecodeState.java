/*
 * Holds plain working fields for a decoding pass; the package constructor ignores its ProxyHandler
 * argument.
 */
package app.check;

class DecodeState {
 	private final EditorHost owner;
	byte pixels[];
	char chars[];
	int offset, limit;
	int passes, start, steps;
	int index, length, count;
	int table[];

	private DecodeState(EditorHost host) {
		this.owner = host;
	}

	DecodeState(EditorHost host, ProxyHandler ignored) {
		this(host);
	}
}
