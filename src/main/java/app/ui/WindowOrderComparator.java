/*
 * Orders frames by desktop index, highest first; frames that are iconified or lack an internal
 * frame get -1 and sort last, and equal indices compare as 0.
 */
package app.ui;

import java.util.Comparator;

class WindowOrderComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		InternalFrameBase f1 = (InternalFrameBase)o1;
		InternalFrameBase f2 = (InternalFrameBase)o2;
		int z1 = -1;
		int z2 = -1;
		if (f1.internalFrame != null && !f1.internalFrame.isIcon()) {
			z1 = InternalFrameBase.desktop.getIndexOf(f1.internalFrame);
		}
		if (f2.internalFrame != null && !f2.internalFrame.isIcon()) {
			z2 = InternalFrameBase.desktop.getIndexOf(f2.internalFrame);
		}
		if (z1 < z2) {
			return 1;
		} else if (z1 > z2) {
			return -1;
		}
		return 0;
	}

}
