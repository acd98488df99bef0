/*
 * Sorts frames by desktop index, highest first; frames without an internal frame go last, and
 * iconified frames keep their index.
 */
package app.ui;

import java.util.Comparator;

class WindowReverseComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		InternalFrameBase f1 = (InternalFrameBase)o1;
		InternalFrameBase f2 = (InternalFrameBase)o2;
		if (f1.internalFrame == null) {
			if (f2.internalFrame == null) {
				return 0;
			}
			return 1;
		} else if (f2.internalFrame == null) {
			return -1;
		}
		return InternalFrameBase.desktop.getIndexOf(f1.internalFrame) < InternalFrameBase.desktop.getIndexOf(f2.internalFrame) ? 1 : -1;
	}

}
