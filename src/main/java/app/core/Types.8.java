package app.core;

import app.ui.TreeHandler;
import app.ui.UiUtils;
import app.browser.panel.BrowserPanel;
import app.ui.panel.DebuggerControl;
import app.ui.panel.ValueViewSource;
import com.sun.jdi.Accessible;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.EventRequestManager;

import external.Viewer;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class Types implements DocumentSink, ActionListener, Runnable, ValueViewSource, DebuggerControl {
	private static final boolean DEBUG = false;
	
	private boolean active = true;
	private HashMap threadStates = new HashMap();

	private static ArrayList pendingList = new ArrayList(0);
	private static int counter = 0;

	private int busyCount = 0;

	private boolean stepping;
	private boolean running;
	private ThreadReference currentThread2;
	private int count;
	private static final int FLAG_ONE = 1<<0;
	private static final int FLAG_EIGHT = 1<<3;
	private HashMap stepRequests;

	private HashMap classCache = new HashMap();
	private HashMap methodCache = new HashMap();

	private ThreadReference currentThread;
	private int debugMode = 0;
	private static final int KIND_A = 1;
	private static final int KIND_B = 2;

	private boolean valuesEqual(Value v1, Value v2) {
		if ((v1 == null) != (v2 == null)) {
			return false;
		} else if (v1 == null && v2 == null) {
			return true;
		}
		Type t1 = valueType(v1);
		Type t2 = valueType(v2);
		if (t1 == t2) {
			return true;
		} else if (t1 == null || t2 == null) {
			return false;
		}
		String sig1 = t1.name();
		String sig2 = t2.name();
		if (sig1.equals(sig2)) {
			return true;
		}
		List classes1 = getSupertypeClasses(t1);
		List classes2 = getSupertypeClasses(t2);
		return classes1.equals(classes2);
	}

	public external.viewer.Value getValue(Object edit) {
		if (edit == null) {
			return null;
		}
		return JdiSupport.wrapValue(((Item)edit).value);
	}

	public String getText(Object edit) {
		String str = decryptString2("");
		Type type = ((Item)edit).getType();
		if (type == null) {
			return str;
		}
		return typeName(type);
	}

	public Viewer[] getViewers(Object edit) {
		Type type = ((Item)edit).getType();
		if (type == null) {
			return null;
		}
		List vals = getSupertypeClasses(type);
		Class clazz;
		ArrayList viewers = new ArrayList(vals.size());
		Constructor constructor;
		Throwable thr;
		for (int ii=0; ii < vals.size(); ii++) {
			clazz = (Class)vals.get(ii);
			try {
				constructor = clazz.getConstructor((Class[])null);
				Object obj = constructor.newInstance((Object[])null);
				if (obj instanceof Viewer) {
					viewers.add(obj);
				}
			} catch (NoSuchMethodException exc) {
				viewers.add(new TextViewer(this, decryptString2("")+clazz.getName()+decryptString2("")+decryptString2(""), clazz.getName()));
			} catch (InstantiationException exc) {
				viewers.add(new TextViewer(this, decryptString2("")+clazz.getName()+decryptString2("")+decryptString2(""), clazz.getName()));
			} catch (InvocationTargetException exc) {
				StringWriter sw = new StringWriter();
				thr = exc.getTargetException();
				thr.printStackTrace(new PrintWriter(sw));
				viewers.add(new TextViewer(this, decryptString2("")+clazz.getName()+decryptString2("")+sw.toString(), clazz.getName()));
			} catch (IllegalAccessException exc) {
				viewers.add(new TextViewer(this, decryptString2("")+clazz.getName()+decryptString2(""), clazz.getName()));
			} catch (Throwable exc) {
				StringWriter sw = new StringWriter();
				thr = exc;
				thr.printStackTrace(new PrintWriter(sw));
				viewers.add(new TextViewer(this, decryptString2("")+clazz.getName()+decryptString2("")+sw.toString(), clazz.getName()));
			}
		}
		Viewer[] rVal = null;
		List obj = getSupertypeViewers(type);
		rVal = new Viewer[viewers.size() + obj.size()];
		for (int ii=0; ii < viewers.size(); ii++) {
			rVal[ii] = (Viewer)viewers.get(ii);
		}
		for (int ii=0; ii < obj.size(); ii++) {
			rVal[viewers.size() + ii] = (Viewer)obj.get(ii);
		}
		return rVal;
	}

	/**
	 * Collects the names of the type, its superclasses and its interfaces
	 * and returns the viewers registered for them.
	 */
	private List getSupertypeViewers(Type t) {
		HashMap map = new HashMap();
		map.put(typeName(t), "");
		if (t instanceof ClassType) {
			ClassType ctype = (ClassType)t;
			for (ClassType superType=superclass2(ctype); superType != null; superType=superclass2(superType)) {
				map.put(typeName(superType), "");
			}
			List interfaces = allInterfaces(ctype);
			String name;
			for (int jj=0; jj < interfaces.size(); jj++) {
				name = typeName((InterfaceType)interfaces.get(jj));
				if (! map.containsKey(name)) {
					map.put(name, "");
				}
			}
		}
		return ClassRegistry.getProviders(new ArrayList(map.keySet()));
	}

	/**
	 * Collects the names of the type, its superclasses and its interfaces
	 * and returns the classes registered for them.
	 */
	private List getSupertypeClasses(Type t) {
		HashMap map = new HashMap();
		map.put(typeName(t), "");
		if (t instanceof ClassType) {
			ClassType ctype = (ClassType)t;
			for (ClassType superType=superclass2(ctype); superType != null; superType=superclass2(superType)) {
				map.put(typeName(superType), "");
			}
			List interfaces = allInterfaces(ctype);
			String name;
			for (int jj=0; jj < interfaces.size(); jj++) {
				name = typeName((InterfaceType)interfaces.get(jj));
				if (! map.containsKey(name)) {
					map.put(name, "");
				}
			}
		}
		return ClassRegistry.loadClasses(new ArrayList(map.keySet()));
	}

	public void getZoomValue() {
		if (fieldMenu != null) {
			SwingUtilities.updateComponentTreeUI(fieldMenu);
		}
		if (listView2 != null) {
			SwingUtilities.updateComponentTreeUI(listView2);
		}
		if (arrayMenu != null) {
			SwingUtilities.updateComponentTreeUI(arrayMenu);
		}
		if (menuModelF != null) {
			SwingUtilities.updateComponentTreeUI(menuModelF);
		}
		if (infoView != null) {
			SwingUtilities.updateComponentTreeUI(infoView);
		}
		if (detailView != null) {
			SwingUtilities.updateComponentTreeUI(detailView);
		}
	}
	
	/**
	 * Checks the threads of the VM for one that is neither in the ignored
	 * thread group nor stopped in the ignored class.
	 *
	 * @return true if such a thread exists
	 *         false if none exists or we're not connected to the VM.
	 */
	public boolean getTableMouseListener() {
		if (vm == null) {
			return false;
		}
		Iterator iterator = getSelectedObject().iterator();
		ThreadReference tref;
		while (iterator.hasNext()) {
			tref = (ThreadReference)iterator.next();
			try {
				ThreadGroupReference group = tref.threadGroup();
				if ((group != null) && group.name().equals(decryptString2(""))) {
					continue;
				}
				if ((tref.frameCount() > 0) &&
					declaringTypeName(tref.frame(0)).equals(decryptString2(""))) {
					continue;
				}
			} catch (IncompatibleThreadStateException ee) {
				;
			} catch (ObjectCollectedException exc) {
				;
			} catch (VMDisconnectedException exc) {
				;
			} catch (VMOutOfMemoryException exc) {
				;
			}
			return true;
		}
		return false;
	}

	/**
	 * Stores the target, the method and the argument types and values in
	 * static fields of the helper class in the VM, then resumes the current
	 * thread.
	 */
	private boolean invokeMethod(Object target, final Method method, final List argTypes, final List argVals, boolean resumeAll, boolean toString) {
		try {
			ClassType type = (ClassType)classesByName(decryptString2("")).get(0);
			type.setValue(type.fieldByName(decryptString2("")), vm.mirrorOf(toString));
			type.setValue(type.fieldByName(decryptString2("")), vm.mirrorOf(method.declaringType().name()));
			if (! method.isConstructor()) {
				type.setValue(type.fieldByName(decryptString2("")), vm.mirrorOf(method.name()));
			}
			Field field = type.fieldByName(decryptString2(""));
			if (target instanceof ObjectReference) {
				type.setValue(field, (ObjectReference)target);
			} else {
				type.setValue(field, (ObjectReference)null);
			}
			int length = method.argumentTypeNames().size();
			ArrayType aType = (ArrayType)classesByName(decryptString2("")).get(0);
			ArrayReference vector = aType.newInstance(length);
			Type paramType;
			for (int ii=0; ii < length; ii++) {
				paramType = (Type)argTypes.get(ii);
				if (paramType instanceof PrimitiveType) {
					vector.setValue(ii, vm.mirrorOf("" + paramType.signature()));
				} else if (paramType instanceof ArrayType) {
					vector.setValue(ii, vm.mirrorOf(paramType.signature().replace('/', '.')));
				} else {
					vector.setValue(ii, vm.mirrorOf(paramType.name()));
				}
			}
			field = type.fieldByName(decryptString2(""));
			type.setValue(field, vector);
			vector = aType.newInstance(length);
			Value val;
			for (int ii=0; ii < length; ii++) {
				val = (Value)argVals.get(ii);
				if (val instanceof ObjectReference) {
					vector.setValue(ii, val);
				} else {
					vector.setValue(ii, vm.mirrorOf(val.toString()));
				}
			}
			type.setValue(type.fieldByName(decryptString2("")), vector);
		} catch (Throwable t) {
			return false;
		}
		try {
			currentThread2.resume();
		} catch (ObjectCollectedException exc) {
			return false;
		} catch (VMDisconnectedException exc) {
			return false;
		} catch (VMOutOfMemoryException exc) {
			return false;
		}
		IntBox resumeCount = (IntBox)threadStates.get(currentThread2);
		if (resumeCount != null) {
			resumeCount.value--;
		}
		return true;
	}

	/**
	 * Reads the outcome of a call from the helper class in the VM and shows
	 * either the error it reported or the value it returned.
	 */
	private void showFieldValue() {
		if (launchCommand != null && host != null) {
			host.recordName(launchCommand);
		}
		String exc = null;
		try {
			ClassType type = (ClassType)classesByName(decryptString2("")).get(0);
			StringReference err = (StringReference)type.getValue(type.fieldByName(decryptString2("")));
			if (err != null) {
				err.value();
				UiUtils.showError(parentComponent, decryptString2("")+displayName+decryptString2("")+err);
			} else {
				if (((BooleanValue)type.getValue(type.fieldByName(decryptString2("")))).value()) {
					return; // do nothing
				}
				ObjectReference ref = null;
				Value rVal0 = type.getValue(type.fieldByName(decryptString2("")));
				boolean fuckimage = (rVal0 != null);
				if (rVal0 == null) {
					rVal0 = type.getValue(type.fieldByName(decryptString2("")));
				}
				boolean hasClear = ((rVal0 == null) && ((BooleanValue)type.getValue(type.fieldByName(decryptString2("")))).value());
				if (rVal0 != null) {
					// a field name stored in the helper class selects the field to show
					StringReference s = (StringReference)type.getValue(type.fieldByName(decryptString2("")));
					if (s != null) {
						rVal0 = type.getValue(type.fieldByName(s.value()));
					}
				}
				if (hasClear) {
					UiUtils.showTextDialog(parentComponent, decryptString2("")+displayName, decryptString2(""));
				} else {
					ValueItem val = new ValueItem(this, rVal0);
					if (launchCommand != null && launchCommand.length() > 0 && fuckimage == false) {
						showValue(val, parentComponent, launchCommand, false, null);
					} else {
						showValue(val, parentComponent, null, true, fuckimage ? decryptString2("")+displayName : decryptString2("")+displayName);
					}
				}
			}
		} catch (ClassNotPreparedException e) {
			exc = decryptString2("")+e.getMessage();
		} catch (ObjectCollectedException e) {
			exc = decryptString2("")+e.getMessage();
		} catch (VMDisconnectedException e) {
			exc = decryptString2("")+e.getMessage();
		} catch (VMOutOfMemoryException e) {
			exc = decryptString2("")+e.getMessage();
		}
		if (exc != null) {
			UiUtils.showTextDialog(parentComponent, decryptString2(""), decryptString2("")+displayName+"\n"+exc);
		}
	}

	private void resetState() {
		debugMode = 0;
		displayName = null;
		launchCommand = null;
		parentComponent = null;
	}

	public boolean getSystemTags() {
		return stepping;
	}

	public static boolean hasOtherActiveThread(final VirtualMachine vm, final ThreadReference reference) {
		try {
			List threads = vm.allThreads();
			ThreadReference tref;
			for (Iterator it = threads.iterator(); it.hasNext(); ) {
				tref = (ThreadReference)it.next();
				if (tref.equals(reference)) {
					continue;
				} else if (suspendCount(tref) == 0) {
					return false;
				}
			}
		} catch (VMDisconnectedException exc) {
			// in this case there are no other active threads.
			;
		} catch (VMOutOfMemoryException exc2) {
			// act as if there are no other threads
			;
		}
		return true;
	}
	public boolean handleError(Throwable exc) {
		if (exc instanceof VMDisconnectedException) {
			return false;
		} else {
			return true;
		}
	}
	static int nextId() {
		return counter++;
	}
	static String getString(Types st, StringReference value) {
		return st.stringValue(value);
	}
	static int getArrayLength(Types st, ArrayReference arrayRef) {
		return st.arrayLength(arrayRef);
	}
	static String describeValue(Types st, Value val) {
		return st.valueToString(val);
	}
	static void refreshNode(Types st, JTree tree, DefaultTreeModel treeModel, TreePath path) {
		st.clearNodes(tree, treeModel, path);
	}
	static void addArrayChildren(Types st, JTree tree, DefaultTreeModel treeModel, TreePath path, ArrayType arrayType, boolean showStatic, boolean b3, boolean b4) {
		st.updateChildren(tree, treeModel, path, arrayType, showStatic, b3, b4);
	}
	static void addObjectChildren(Types st, JTree tree, DefaultTreeModel treeModel, TreePath parentPath, List cList, List fieldList, ReferenceType refType, Map h, boolean s0, boolean s1, Value mv, boolean makeRoot) {
		st.updateFields(tree, treeModel, parentPath, cList, fieldList, refType, h, s0, s1, mv, makeRoot);
	}
	static void appendTypeComponent(TypeComponent typeComp, StringBuffer buffer) {
		appendModifiers(typeComp, buffer);
	}
	static boolean canExpand(Types st, FieldNode node) {
		return st.hasModifyWatch(node);
	}
	static boolean canCollapse(Types st, FieldNode node) {
		return st.hasAccessWatch(node);
	}
	static List lookupViewers(Types t, String str) {
		return t.classesByName(str);
	}
	static String arrayTypeName(Types t, ArrayType aType) {
		return t.componentTypeName(aType);
	}
	static Type arrayComponentType(Types t, ArrayType type) {
		return t.componentType(type);
	}
	static void setNodeExpanded(Types t, JTree tree, TreePath path, boolean expanded) {
		t.expandNode(tree, path, expanded);
	}
	static HashMap getSharedMap() {
		return nameMap;
	}
	static LinkedList getSharedQueue() {
		return historyQueue;
	}
	static void recordEntry(HashMap nameCounts, LinkedList nameQueue, Object incoming, String sprefix) {
		addRecentEntry(nameCounts, nameQueue, incoming, sprefix);
	}
	static BrowserPanel getHost(Types t) {
		return t.host;
	}
	static TypedName[] getMethodLocations(Method m) {
		return describeArguments(m);
	}
	static boolean isAccessibleFrom(ReferenceType refType, String key, ReferenceType type2, Accessible acc) {
		return isAccessible(refType, key, type2, acc);
	}
	static String decodeLabel(String iname) {
		return decryptString(iname);
	}
	static HashMap getThreadStates(Types t) {
		return t.threadStates;
	}
	static EventRequestManager getRequestManager(Types t) {
		return t.requestManager;
	}
	static HashMap getViewerMap(Types t) {
		return t.stepRequests;
	}
	static void openEditor(Types t, Item item, Component parent, String launch, boolean fuckimage, String str) {
		t.showValue(item, parent, launch, fuckimage, str);
	}

	static int setDepth(Types t, int i) {
		t.count = i;
		return i;
	}
	static void cleanupThread(Types t, ThreadReference obj) {
		t.suspendQuietly(obj);
	}
	static int setRetryCount(Types t, int i) {
		t.busyCount = i;
		return i;
	}
	static String setLastLabel(Types t, String str) {
		t.errorDetail = str;
		return str;
	}
	// Decodes a string by XOR with a repeating five-character key.
	private static String decryptString2(String str) {
    char[] chars = str.toCharArray();
    int len = chars.length;
    for (int i = 0; i < len; i++) {
      char c = chars[i];
      switch (i % 5){
        case 0:
          c ^= 'M';
          break;
        case 1:
          c ^= '\n';
          break;
        case 2:
          c ^= '!';
          break;
        case 3:
          c ^= '0';
          break;
        default:
          c ^= 'r';
          break;
      }
      chars[i] = c;
    }
    return new String(chars);
  } 

  private JComponent[] menuItemsD;
  private TreeHandler listView2;
  private TreeHandler detailView;
  private String errorDetail;
  private static LinkedList historyQueue;
  private EventRequestManager requestManager;
  private Component parentComponent;
  private String launchCommand;
  private TreeHandler arrayMenu;
  private TreeHandler menuModelF;
  private TreeHandler fieldMenu;
  private String displayName;
  private TreeHandler infoView;

  private static HashMap nameMap;

  private VirtualMachine vm;
  private BrowserPanel host;

}
