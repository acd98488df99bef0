package app.menu;

import java.util.ArrayList;

/**
 * One item of a user-defined menu: its name, its value (the lines given for it)
 * and the next item of the same menu.
 */
class AccessTag {
	private String name;
	private Object value;
	private AccessTag next;

	AccessTag(Object value) {
		this.value = value;
	}

	static void setNext(AccessTag tag, AccessTag next) {
		tag.next = next;
	}

	static AccessTag getNext(AccessTag tag) {
		return tag.next;
	}

	static void setName(AccessTag tag, String name) {
		tag.name = name;
	}

	static String getName(AccessTag tag) {
		return tag.name;
	}

	static void setList(AccessTag tag, ArrayList list) {
		tag.value = list;
	}

	static Object getValue(AccessTag tag) {
		return tag.value;
	}
}
