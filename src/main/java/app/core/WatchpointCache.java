/*
 * Holds a watchpoint request and a WeakHashMap whose entries disappear once their keys are
 * garbage-collected.
 */
package app.core;

import com.sun.jdi.request.WatchpointRequest;

import java.util.WeakHashMap;

class WatchpointCache {
	public WeakHashMap referenceMap;
	public WatchpointRequest request;

	WatchpointCache() {
		referenceMap = new WeakHashMap();
	}

	/**
	 * The VmContext argument is ignored; this constructor only runs the default one.
	 */
	WatchpointCache(VmContext context) {
		this();
	}
}
