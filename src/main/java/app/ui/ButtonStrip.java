/*
 * A Swing panel that shows item buttons side by side in equal-width slots and can collapse to a
 * thin edge. Items are added per target object and found again by identity. Layout sorts the
 * children with one of two shared comparators, and a pinned child keeps its own location while its
 * slot stays reserved. Showing and hiding are deferred through lazily built timers guarded by two
 * pending flags, each of which clears the other. The helper listener classes reach the private
 * state through the static accessors taking a strip, and a static initializer looks up optional
 * methods by reflection; the frame and lock-state queries fall back when those are absent.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.MouseInputListener;

/**
 * A strip of item buttons laid out side by side, which can collapse
 * when auto-hide is on and it is not pinned.
 */
public class ButtonStrip extends JPanel {

	/**
	 * Built on the first scheduleShow with a delay of 500 and reused on every later call.
	 */
	private UpdateTimer showTimer;
	private ActionListener showAction;
	private UpdateTimer hideTimer;
	private ActionListener hideAction;
	private boolean autoHide;
	private boolean pinned;
	private boolean expanded;
	/**
	 * Set from outside through setPinned; while non-null the strip never collapses, layout leaves
	 * this child where it is, and getComponent reports it at index 0.
	 */
	private JComponent pinnedComponent;
	private int pinnedIndex;
	private boolean dragging;
	public MouseInputListener dragListener;
	/**
	 * Both comparators are assigned in the static initializer, before any strip exists.
	 */
	public static Comparator positionOrder;
	public static Comparator sizeOrder;
	private static final int DEFAULT_SPACING = 1;
	/**
	 * One shared instance is returned by every getMinimumSize call, so callers must not change it.
	 */
	private static Dimension ZERO_SIZE;
	private ActionListener menuAction;
	/**
	 * Static, so each new strip overwrites these three and they refer to the menu items of the
	 * last strip built.
	 */
	private static ActionMenuItem firstMenuItem;
	private static ActionMenuItem secondMenuItem;
	private static ActionMenuItem thirdMenuItem;
	CheckBox2 pinMenuItem;
	private JPopupMenu contextMenu;
	private MouseListener popupListener;
	private static Method frameStateMethod;
	private static Method extendedStateMethod;
	private static Method lockingKeyMethod;
	private static ActionListener sharedAction;
	private ActionListener menuSelectAction;
	private JCheckBoxMenuItem autoHideCheck;
	private JPopupMenu autoHideMenu;
	/**
	 * scheduleShow clears hidePending and scheduleHide clears showPending, so a later request
	 * overrides an earlier one of the other kind.
	 */
	private boolean showPending;
	private boolean hidePending;
	static Class frameClass;
	static Class toolkitClass;

	/**
	 * Creates the strip.
	 */
	public ButtonStrip() {
		// JPanel's constructor calls updateUI before any field below is assigned, which is why
		// updateUI checks both menus for null.
		super(false);
		this.dragListener = new DockDragHandler(this);
		this.menuAction = new PopupActionListener(this);
		// The array mixes strings and menu items; the assignments inside it store the three action
		// items in the static fields and the check box in pinMenuItem as a side effect of building
		// the popup.
		this.contextMenu = new StripPopup(this, new Object[] { "",
	        ButtonStrip.firstMenuItem =
	        new ActionMenuItem(unscramble("")),
	        ButtonStrip.secondMenuItem =
	        new ActionMenuItem(unscramble("")),
	        ButtonStrip.thirdMenuItem =
	        new ActionMenuItem(unscramble("")),
	        unscramble(""),
	        this.pinMenuItem = new CheckBox2(
	              unscramble(""),
	              false) }, this.menuAction);
		this.popupListener = new ContextMenuPopper(this);

		this.menuSelectAction = new OptionToggleListener(this);
		this.autoHideCheck = new CheckBox2(unscramble(""),
				false);
		this.autoHideMenu = new AutoHidePopup(this, new JMenuItem[] {
	  this.autoHideCheck }, this.menuSelectAction);

		setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

		// This local shadows the popupListener field: the adapter is installed on the strip
		// itself, while the field's listener is only handed out through getPopupListener.
		MouseListener popupListener = new MenuMouseAdapter(this);
		addMouseListener(popupListener);
	}

	/**
	 * Method add
	 *
	 * @param comp
	 *
	 * @return
	 *
	 * @see MouseListener
	 */
	public Component add(Component comp) {
		// The same handler serves as mouse and motion listener, so every child added through this
		// overload can be dragged.
		comp.addMouseListener(this.dragListener);
		comp.addMouseMotionListener(this.dragListener);

		return super.add(comp);
	}

	/**
	 * Method doLayout
	 */
	public void doLayout() {
		layoutChildren(positionOrder);
	}

	/**
	 * Method layoutBySize
	 */
	public void layoutBySize() {
		layoutChildren(sizeOrder);
	}

	/**
	 * Method layoutChildren
	 *
	 * @param cmp
	 */
	private void layoutChildren(Comparator cmp) {
		// getComponents hands back a new array, so the sort below orders only this copy and leaves
		// the container's own child order unchanged.
		Component[] children = getComponents();

		if (children.length == 0) {
			return;
		}

		Arrays.sort(children, cmp);

		// The full slot width is eight times the font size; for a 12-point font each child gets 96
		// pixels.
		int maxSpace = getFont().getSize() * (4 + 4);

		Insets insets = getInsets();
		int width = getWidth() - insets.left - insets.right;
		int extra = 0;

		// When the slots do not fit, the width is shared out and the remainder goes one pixel at a
		// time to the first children: width 100 with 3 children gives a base of 33 and an extra of
		// 1, so the widths are 34, 33 and 33.
		if ((maxSpace * children.length) > width) {
			maxSpace = width / children.length;
			extra = width - (maxSpace * children.length);
		}

		int locX = insets.left;

		for (int i = 0; i < children.length; ++i) {
			// Every child must be a JComponent, or this cast throws.
			JComponent child = (JComponent) children[i];
			Dimension size = child.getPreferredSize();

			size.width = maxSpace;

			if (extra > 0) {
				++size.width;
				--extra;
			}

			// Collapsed children keep their width but get a height of zero.
			if (isCollapsed()) {
				size.height = 0;
			}

			child.setSize(size);

			// The pinned child is still sized and still advances locX, so its slot stays reserved
			// while its location is left as it was set.
			if (child != this.pinnedComponent) {
				child.setLocation(locX, insets.top);
			}

			locX += size.width;
		}
	}

	/**
	 * Method getPreferredSize
	 *
	 * @return
	 */
	public Dimension getPreferredSize() {
		Insets insets = getInsets();

		// Collapsed, the height is the insets plus 1 and the width is left at 0 for the parent's
		// layout to decide.
		if (isCollapsed()) {
			return new Dimension(0, insets.top + insets.bottom +
					ButtonStrip.DEFAULT_SPACING);
		}

		Component[] components = getComponents();
		// The height is that of the tallest child's preferred size, never less than
		// DEFAULT_SPACING, plus the insets.
		int height = DEFAULT_SPACING;

		for (int i = 0; i < components.length; ++i) {
			JComponent cc = (JComponent) components[i];
			Dimension size = cc.getPreferredSize();

			if (size.height > height) {
				height = size.height;
			}
		}

		return new Dimension(0, height + insets.top + insets.bottom);
	}

	/**
	 * Method isCollapsed
	 *
	 * @return
	 */
	private boolean isCollapsed() {
		// Any visible popup or a pinned component keeps the strip expanded; otherwise it is
		// collapsed only with auto-hide on and the pin flag off.
		return (!this.contextMenu.isVisible() &&
				!this.autoHideMenu.isVisible() &&
				(this.pinnedComponent == null))
		? (this.autoHide && !this.pinned) : false;
	}

	/**
	 * Method getMinimumSize
	 *
	 * @return
	 */
	public Dimension getMinimumSize() {
		return ButtonStrip.ZERO_SIZE;
	}

	/**
	 * Method getComponent
	 *
	 * @param n
	 *
	 * @return
	 */
	public Component getComponent(int n) {
		// The pinned child trades places with index 0: with children A, B and C and C pinned,
		// index 0 gives C, index 2 gives A and index 1 gives B. getComponents is not overridden
		// and keeps the real order.
		Component com = super.getComponent(n);

		if (com == this.pinnedComponent) {
			return super.getComponent(0);
		}

		return (n == 0) ? ((this.pinnedComponent == null) ? com
													  : this.pinnedComponent)
									  : com;
	}

	/**
	 * Method updateUI
	 */
	public void updateUI() {
		super.updateUI();
		doLayout();

		// Null during the call from the superclass constructor, before the menus are created.
		if (this.contextMenu != null) {
			SwingUtilities.updateComponentTreeUI(this.contextMenu);
		}

		if (this.autoHideMenu != null) {
			SwingUtilities.updateComponentTreeUI(this.autoHideMenu);
		}
	}

	/**
	 * Method setLabel
	 *
	 * @param id
	 * @param text
	 */
	public void setLabel(Object id, String text) {
		AbstractButton button = findItem(id);

		if (button != null) {
			button.setText(text);

			// Revalidates because the new text can change the button's preferred size.
			this.revalidate();
			this.repaint();
		}
	}

	/**
	 * Method addItem
	 *
	 * @param target
	 * @param label
	 */
	public void addItem(Object target, String label) {
		MenuHolder item = new MenuHolder(this, target, label);

		add(item);
		// The very large x places the new item beyond every existing item until the next layout
		// gives it a slot.
		item.setLocation(Integer.MAX_VALUE, 0);
		this.revalidate();
		this.repaint();
	}

	/**
	 * Method removeItem
	 *
	 * @param target
	 */
	public void removeItem(Object target) {
		MenuHolder item = findItem(target);

		if (item != null) {
			remove(item);
			this.revalidate();
			this.repaint();
		}
	}

	/**
	 * Method repaintItem
	 *
	 * @param target
	 */
	public void repaintItem(Object target) {
		Component comp = findItem(target);

		if (comp != null) {
			comp.repaint();
		}
	}

	/**
	 * Method getFrameState
	 *
	 * @param target
	 *
	 * @return
	 */
	private static int getFrameState(Object target) {
		// Internal frames report their own state; any other target must be a JFrame, or the cast
		// throws.
		if (target instanceof InternalFrameBase) {
			return ((InternalFrameBase)target).getFrameState();
		}

		JFrame frame = (JFrame)target;

		// The reflected method is tried first, and any failure falls through to the plain
		// getState.
		if (ButtonStrip.extendedStateMethod != null) {
			try {
				return ((Integer)ButtonStrip.extendedStateMethod
					.invoke(frame, (Object[]) null)).intValue();
			} catch (Throwable ignore) {
			}
		}

		return frame.getState();
	}

	/**
	 * Method getLockStates
	 *
	 * @param target
	 *
	 * @return
	 */
	private static int getLockStates(Object target) {
		// Internal frames report their capabilities instead of lock states.
		if (target instanceof InternalFrameBase) {
			return ((InternalFrameBase)target).getCapabilities();
		}

		JFrame frame = (JFrame)target;
		// 1 is returned when the reflected method is missing or any of the three calls fails.
		int lockStates = 1;

		if (ButtonStrip.lockingKeyMethod != null) {
			try {
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				Boolean capsOn = (Boolean)ButtonStrip.lockingKeyMethod
					.invoke(toolkit, new Integer(0));
				Boolean numOn = (Boolean)ButtonStrip.lockingKeyMethod
					.invoke(toolkit, new Integer(1));
				Boolean scrollOn = (Boolean)ButtonStrip.lockingKeyMethod
					.invoke(toolkit, new Integer(6));
				lockStates = (capsOn.booleanValue() ? 0 : 0) +
		  (numOn.booleanValue() ? 1 : 0) +
		  (scrollOn.booleanValue() ? 6 : 0);
			} catch (Throwable ignore) {
			}
		}

		return lockStates;
	}

	/**
	 * Method findItem
	 *
	 * @param target
	 *
	 * @return
	 */
	public MenuHolder findItem(Object target) {
		// Matches by reference, not equals, and returns the first MenuHolder for the target; other
		// children are skipped, and the result is null when nothing matches.
		Component[] components = getComponents();

		for (int i = 0; i < components.length; ++i) {
			if ((components[i] instanceof MenuHolder) &&
					(((MenuHolder)components[i]).target == target)) {
				return (MenuHolder)components[i];
			}
		}

		return null;
	}

	/**
	 * Internal helper to schedule an `un-collapse' operation
	 */
	private void scheduleShow() {
		// Without auto-hide nothing is scheduled and neither flag changes; a pending hide is
		// dropped even when the strip is pinned and no show follows.
		if (!this.autoHide) {
			return;
		}

		if (this.hidePending) {
			this.hidePending = false;
		}

		if (this.pinned) {
			return;
		}

		if (this.showTimer == null) {
			this.showAction = new ExpandListener(this);
			this.showTimer = new UpdateTimer(500, this.showAction);
		}

		this.showPending = true;
		this.showTimer.schedule();
	}

	/**
	 * Internal helper to schedule a collapse operation
	 */
	private void scheduleHide() {
		// Mirrors scheduleShow: a pending show is dropped first, and a hide is scheduled only when
		// the pin flag is set.
		if (!this.autoHide) {
			return;
		}

		if (this.showPending) {
			this.showPending = false;
		}

		if (!this.pinned) {
			return;
		}

		if (this.hideTimer == null) {
			this.hideAction = new CollapseListener(this);
			this.hideTimer = new UpdateTimer(500, this.hideAction);
		}

		this.hidePending = true;
		this.hideTimer.schedule();
	}

	/**
	 * Returns true if this strip is set to auto-hide.
	 *
	 * @return boolean
	 */
	public boolean isAutoHide() {
		return this.autoHide;
	}

	/**
	 * Method setAutoHide
	 *
	 * @param autoHide
	 */
	public void setAutoHide(boolean autoHide) {
		this.autoHide = autoHide;
	}

	/**
	 * Method sortItems
	 */
	public void sortItems() {
		Component[] components = getComponents();

		if (components.length == 0) {
			return;
		}

		// Levels follow the sorted position order, not the container's child order.
		Arrays.sort(components, positionOrder);

		int level = 0;

		// Only MenuHolders whose target is Leveled use up a level: with positions P, Q and R where
		// only P and R qualify, they get levels 0 and 1.
		for (int i = 0; i < components.length; ++i) {
			if (components[i] instanceof MenuHolder) {
				MenuHolder l = (MenuHolder)components[i];

				if (l.target instanceof Leveled) {
					((Leveled)l.target).setLevel(level++);
				}
			}
		}
	}

	/**
	 * Accessor for the auto-hide state of a strip
	 *
	 * @param a the target strip
	 *
	 * @return boolean the state
	 */
	static boolean getAutoHide(ButtonStrip a) {
		// These package-level accessors let the separate listener classes read and change private
		// state; each setter returns the value it stored.
		return a.autoHide;
	}

	/**
	 * Method getAutoHideCheck
	 *
	 * @param a
	 *
	 * @return
	 */
	static JCheckBoxMenuItem getAutoHideCheck(ButtonStrip a) {
		return a.autoHideCheck;
	}

	/**
	 * Method getAutoHideMenu
	 *
	 * @param a
	 *
	 * @return
	 */
	static JPopupMenu getAutoHideMenu(ButtonStrip a) {
		return a.autoHideMenu;
	}

	/**
	 * Method scheduleShowOf
	 *
	 * @param a
	 */
	static void scheduleShowOf(ButtonStrip a) {
		a.scheduleShow();
	}

	/**
	 * Method scheduleHideOf
	 *
	 * @param a
	 */
	static void scheduleHideOf(ButtonStrip a) {
		a.scheduleHide();
	}

	/**
	 * Method setPinned
	 *
	 * @param a
	 * @param obj
	 */
	static JComponent setPinned(ButtonStrip a, JComponent obj) {
		return a.pinnedComponent = obj;
	}

	/**
	 * Method setDragging
	 *
	 * @param a
	 * @param set
	 */
	static boolean setDragging(ButtonStrip a, boolean set) {
		return a.dragging = set;
	}

	/**
	 * Method setPinnedIndex
	 *
	 * @param a
	 * @param i
	 */
	static int setPinnedIndex(ButtonStrip a, int i) {
		return a.pinnedIndex = i;
	}

	/**
	 * Method getPinned
	 *
	 * @param a
	 *
	 * @return
	 */
	static JComponent getPinned(ButtonStrip a) {
		return a.pinnedComponent;
	}

	/**
	 * Method isDragging
	 *
	 * @param a
	 *
	 * @return
	 */
	static boolean isDragging(ButtonStrip a) {
		return a.dragging;
	}

	/**
	 * Method getPinnedIndex
	 *
	 * @param a
	 *
	 * @return
	 */
	static int getPinnedIndex(ButtonStrip a) {
		return a.pinnedIndex;
	}

	/**
	 * Method setAutoHideOf
	 *
	 * @param a
	 * @param set
	 */
	static boolean setAutoHideOf(ButtonStrip a, boolean set) {
		return a.autoHide = set;
	}

	/**
	 * Method getFrameStateMethod
	 *
	 * @return
	 */
	static Method getFrameStateMethod() {
		return ButtonStrip.frameStateMethod;
	}

	/**
	 * Method isPinnedFlag
	 *
	 * @param a
	 *
	 * @return
	 */
	static boolean isPinnedFlag(ButtonStrip a) {
		return a.pinned;
	}

	/**
	 * Method readFrameState
	 *
	 * @param target
	 *
	 * @return
	 */
	static int readFrameState(Object target) {
		return getFrameState(target);
	}

	/**
	 * Method readLockStates
	 *
	 * @param target
	 *
	 * @return
	 */
	static int readLockStates(Object target) {
		return getLockStates(target);
	}

	/**
	 * Method getFirstMenuItem
	 *
	 * @return
	 */
	static ActionMenuItem getFirstMenuItem() {
		return ButtonStrip.firstMenuItem;
	}

	/**
	 * Method getSecondMenuItem
	 *
	 * @return
	 */
	static ActionMenuItem getSecondMenuItem() {
		return ButtonStrip.secondMenuItem;
	}

	/**
	 * Method getThirdMenuItem
	 *
	 * @return
	 */
	static ActionMenuItem getThirdMenuItem() {
		return ButtonStrip.thirdMenuItem;
	}

	/**
	 * Method getContextMenu
	 *
	 * @param a
	 *
	 * @return
	 */
	static JPopupMenu getContextMenu(ButtonStrip a) {
		return a.contextMenu;
	}

	/**
	 * Method loadClass
	 *
	 * @param className
	 *
	 * @return
	 */
	static Class loadClass(String className) {
		// Turns the checked exception into an Error; in the static initializer the catch of
		// Throwable still handles it.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Method getSharedAction
	 *
	 * @return
	 */
	static ActionListener getSharedAction() {
		return ButtonStrip.sharedAction;
	}

	/**
	 * Method getPopupListener
	 *
	 * @param a
	 *
	 * @return
	 */
	static MouseListener getPopupListener(ButtonStrip a) {
		return a.popupListener;
	}

	/**
	 * Method isShowPending
	 *
	 * @param a
	 *
	 * @return
	 */
	static boolean isShowPending(ButtonStrip a) {
		return a.showPending;
	}

	/**
	 * Method setPinnedFlag
	 *
	 * @param a
	 * @param set
	 */
	static boolean setPinnedFlag(ButtonStrip a, boolean set) {
		return a.pinned = set;
	}

	/**
	 * Method setShowPending
	 *
	 * @param a
	 * @param set
	 */
	static boolean setShowPending(ButtonStrip a, boolean set) {
		return a.showPending = set;
	}

	/**
	 * Method isHidePending
	 *
	 * @param a
	 *
	 * @return
	 */
	static boolean isHidePending(ButtonStrip a) {
		return a.hidePending;
	}

	/**
	 * Method setHidePending
	 *
	 * @param a
	 * @param set
	 */
	static boolean setHidePending(ButtonStrip a, boolean set) {
		return a.hidePending = set;
	}

	static {
		ButtonStrip.positionOrder = new XPositionComparator();
		ButtonStrip.sizeOrder = new MenuItemOrderComparator();
		ButtonStrip.ZERO_SIZE = new Dimension(0, 0);

		// optional methods looked up by reflection; all stay null if any is missing
		try {
			// The frame class is loaded only once; the second lookup reuses the cached class.
			ButtonStrip.frameStateMethod = ((ButtonStrip.frameClass != null)
				? ButtonStrip.frameClass : (ButtonStrip.frameClass = loadClass(
					unscramble(""))))
		  .getMethod(unscramble(""),
				new Class[] { Integer.TYPE });
			ButtonStrip.extendedStateMethod = ((ButtonStrip.frameClass != null)
				? ButtonStrip.frameClass
				: (ButtonStrip.frameClass = loadClass(unscramble(""))))
		  .getMethod(unscramble(""), (Class[]) null);
			ButtonStrip.lockingKeyMethod = ((ButtonStrip.toolkitClass != null)
				? ButtonStrip.toolkitClass
				: (ButtonStrip.toolkitClass = loadClass(
					unscramble(""))))
		  .getMethod(unscramble(""),
				new Class[] { Integer.TYPE });
		} catch (Throwable e) {
			// Reset together, so a failure part-way never leaves a mix of found and missing
			// methods.
			ButtonStrip.frameStateMethod = null;
			ButtonStrip.extendedStateMethod = null;
			ButtonStrip.lockingKeyMethod = null;
		}

		ButtonStrip.sharedAction = new RestoreWindowListener();
	}

/**
 * Each character is XORed with a mask picked by its index modulo 5, so applying the method twice
 * gives back the input, and an empty string gives an empty string.
 */
private static String unscramble(String enc) {
    char[] arr = enc.toCharArray();
    for (int i = 0; i < arr.length; i++) {
        int mask;
        switch (i % 5) {
            case 0: mask = 45; break;
            case 1: mask = 57; break;
            case 2: mask = 62; break;
            case 3: mask = 79; break;
            default: mask = 36; break;
        }
        arr[i] ^= mask;
    }
    return new String(arr);
  }

}
