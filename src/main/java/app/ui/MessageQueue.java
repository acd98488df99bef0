package app.ui;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Queue of pending output messages
 *
 */
public class MessageQueue {
	/**
	 * Flag with no synchronization, unlike the list methods below.
	 */
	public boolean visible = true;
	public boolean enabled = true;

	/**
	 * Entries are either plain Strings from add or QueuedMessage objects from addMessage, and take
	 * callers must check which.
	 */
	private LinkedList messages = new LinkedList();

	public synchronized void add(String message) {
		messages.add(message);
	}

	public synchronized void addMessage(String message, int type, boolean newLine) {
		messages.add(new QueuedMessage(message, type, newLine));
	}

	/**
	 * Removes the oldest entry. On an empty list removeFirst throws NoSuchElementException, which
	 * becomes null here.
	 */
	public synchronized Object take() {
		try {
			return messages.removeFirst();
		} catch (NoSuchElementException e) {
			return null;
		}
	}

	public synchronized void clear() {
		messages.clear();
	}
}
