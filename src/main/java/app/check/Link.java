/*
 * Singly linked node holding a count and a next link; other classes build it through the package
 * constructor, whose ProxyHandler argument is ignored.
 */
package app.check;

class Link {
	private int count;

	private Link next;
	private final EditorHost owner;

	private Link(EditorHost host) {
		this.owner = host;
	}

	static int getCount(Link link) {
		return link.count;
	}

	static Link getNext(Link link) {
		return link.next;
	}

	static int setCount(Link link, int count) {
		link.count = count;
		return count;
	}

	Link(EditorHost host, ProxyHandler ignored) {
		this(host);
	}

	static Link setNext(Link link, Link next) {
		link.next = next;
		return next;
	}
}
