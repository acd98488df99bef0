package app.core;

import app.ui.ActionButton;
import app.ui.ActionMenuItem;
import app.ui.CheckBox2;
import app.ui.TreeHandler;
import app.browser.panel.ChoiceResolver;
import app.browser.panel.DebugCallback;
import com.sun.jdi.Accessible;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.AccessWatchpointRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.ModificationWatchpointRequest;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;

// Watchpoint registration and lookup, reference type relation checks, and the popup menus
// shown for field, static and stack entries of the variable tree.
public class Types
   implements DocumentSink, ActionListener, Runnable, ChoiceResolver, DebugCallback {

   private static final boolean DEBUG = false;

   private VirtualMachine vm;
   private EventRequestManager requestManager;
   private HashMap threadStates = new HashMap();

   private static ArrayList pendingList = new ArrayList(0);

   private static int counter;
   private static final int FLAG_ONE = 1;
   private static final int FLAG_EIGHT = 8;
   private static final int MODE_NONE = 0;
   private static final int KIND_ACCESS = 1;
   private static final int KIND_MODIFY = 2;

   private int eventCount = 0;
   private long lastEventTime;

   private static final int STATE_ZERO = 0;
   private static final int STATE_ONE = 1;

   private int depth;
   private int pollIntervalMs = 500;

   private int limit;
   private ThreadReference focusThread;
   private int eventCounterJ;
   private int eventCounterK;
   private HashMap stepRequests;
   private ThreadReference breakpointThread;
   private HashMap keyByClass = new HashMap();
   private HashMap accessWatches = new HashMap();
   private HashMap hookMap = new HashMap();
   private JComponent[] fieldMenuItems;
   private TreeHandler fieldMenu;
   private JComponent[] localMenuItems;
   private TreeHandler localMenu;
   private JComponent[] arrayMenuItems;
   private TreeHandler arrayMenu;
   private JComponent[] staticMenuItems;
   private TreeHandler infoView;
   private JComponent[] objectMenuItems;
   private TreeHandler detailView;
   private JComponent[] stackMenuItems;
   private TreeHandler stackMenu;
   private TreeHandler emptyMenu;

   private int setWatch(String menuLabel, Object object, boolean state) {
      if (requestManager == null) {
         return 0;
      }
      Field field = ((FieldNode)object).field;
      Value instanceValue = ((FieldNode)object).instanceValue;
      if (menuLabel.startsWith(decryptString2(""))) {
         instanceValue = null;
      }
      try {
         if (state) {
            if (menuLabel.endsWith(decryptString2(""))) {
               WatchpointCache cache = (WatchpointCache)hookMap.get(field);
               if (cache == null) {
                  ModificationWatchpointRequest request = requestManager.createModificationWatchpointRequest(field);
                  request.enable();
                  cache = new WatchpointCache();
                  hookMap.put(field, cache);
                  cache.request = request;
               }
               cache.referenceMap.put(instanceValue, null);
            }
            else {
               WatchpointCache cache = (WatchpointCache)accessWatches.get(field);
               if (cache == null) {
                  AccessWatchpointRequest request = requestManager.createAccessWatchpointRequest(field);
                  request.enable();
                  cache = new WatchpointCache();
                  accessWatches.put(field, cache);
                  cache.request = request;
               }
               cache.referenceMap.put(instanceValue, null);
            }
         }
         else {
            if (menuLabel.endsWith(decryptString2(""))) {
               WatchpointCache cache = (WatchpointCache)hookMap.get(field);
               cache.referenceMap.remove(instanceValue);
               if (cache.referenceMap.isEmpty()) {
                  hookMap.remove(field);
                  deleteRequest(cache.request);
               }
            }
            else {
               WatchpointCache cache = (WatchpointCache)accessWatches.get(field);
               cache.referenceMap.remove(instanceValue);
               if (cache.referenceMap.isEmpty()) {
                  accessWatches.remove(field);
                  deleteRequest(cache.request);
               }
            }
         }
         return FLAG_EIGHT;
      }
      catch (VMDisconnectedException e) {
         return 0;
      }
      catch (VMOutOfMemoryException e) {}
      return 0;
   }

   private void repaintAll() {
      Iterator it = hookMap.keySet().iterator();
      while (it.hasNext()) {
         Object next = it.next();
         WatchpointCache cache = (WatchpointCache)hookMap.get(next);
         if (cache.referenceMap.isEmpty()) {
            it.remove();
            deleteRequest(cache.request);
         }
      }
      it = accessWatches.keySet().iterator();
      while (it.hasNext()) {
         Object next = it.next();
         WatchpointCache cache = (WatchpointCache)accessWatches.get(next);
         if (cache.referenceMap.isEmpty()) {
            it.remove();
            deleteRequest(cache.request);
         }
      }
   }

   // 3: same type, 2: class2 extends class1, 4: unrelated, 5: class2 implements class1 directly,
   // 6: interface not directly implemented, 1: class1 is a class and class2 is not
   protected static int typeRelation(ReferenceType class1, ReferenceType class2) {
      try {
         if (class1.equals(class2)) {
            return 3;
         }
         if ((class1 instanceof ClassType) && (class2 instanceof ClassType)) {
            ClassType superClass = ((ClassType)class2).superclass();
            while (superClass != null) {
               if (class1.equals(superClass)) {
                  return 2;
               }
               superClass = superClass.superclass();
            }
            return 4;
         }
         if ((class1 instanceof InterfaceType) && (class2 instanceof ClassType)) {
            if (((ClassType)class2).interfaces().indexOf(class1) >= 0) {
               return 5;
            }
            return 6;
         }
         if (class1 instanceof ClassType) {
            return 1;
         }
         if (implementsInterface((InterfaceType)class1, (InterfaceType)class2)) {
            return 2;
         }
         return 4;
      }
      catch (ClassNotPreparedException | ObjectCollectedException | VMDisconnectedException
            | VMOutOfMemoryException e) {
         return 1;
      }
   }

   private static boolean implementsInterface(InterfaceType class1, InterfaceType class2) {
      try {
         List list = class2.superinterfaces();
         if (list.contains(class1)) {
            return true;
         }
         for (int i = 0; i < list.size(); i++) {
            if (implementsInterface(class1, (InterfaceType)list.get(i))) {
               return true;
            }
         }
         return false;
      }
      catch (ClassNotPreparedException | ObjectCollectedException | VMDisconnectedException
            | VMOutOfMemoryException e) {}
      return false;
   }

   protected static int typeDistance(ReferenceType class1, ReferenceType class2) {
      if ((class1 instanceof ClassType) && (class2 instanceof ClassType)) {
         int i = 0;
         ClassType superClass = (ClassType)class2;
         try {
            while (superClass != null) {
               if (class1.equals(superClass)) {
                  return i;
               }
               superClass = superClass.superclass();
               i--;
            }
            i = 0;
            ClassType superClass2 = (ClassType)class1;
            while (superClass2 != null) {
               if (class2.equals(superClass2)) {
                  return i;
               }
               superClass2 = superClass2.superclass();
               i++;
            }
            return 10000;
         }
         catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {}
         return 10000;
      }
      return 0;
   }

   private static boolean isAccessible(ReferenceType ref, String name, ReferenceType ref2,
         Accessible access) {
      int typeRelation = typeRelation(ref2, ref);
      try {
         if (typeRelation == 2 || typeRelation == 4) {
            if (access.isPrivate()) {
               return false;
            }
            if (((access.isProtected()) && (typeRelation == 4))
                  || (access.isPackagePrivate())) {
               String name2 = ref2.name();
               int i = name2.lastIndexOf('.');
               if (i < 0) {
                  i = 0;
               }
               if (name.length() != i) {
                  return false;
               }
               return (name2.startsWith(name));
            }
         }
      }
      catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {}
      return true;
   }

   private boolean hasAccessWatch(FieldNode fieldNode) {
      if (accessWatches == null) {
         return false;
      }
      WatchpointCache cache = (WatchpointCache)accessWatches.get(fieldNode.field);
      if (cache == null) {
         return false;
      }
      return cache.referenceMap.containsKey(null) || cache.referenceMap.containsKey(fieldNode.instanceValue);
   }

   private boolean hasAccessWatchFor(Field field, ObjectReference objectReference) {
      if (accessWatches == null) {
         return false;
      }
      WatchpointCache cache = (WatchpointCache)accessWatches.get(field);
      if (cache == null) {
         return false;
      }
      return cache.referenceMap.containsKey(null) || cache.referenceMap.containsKey(objectReference);
   }

   private boolean hasAccessWatchState(FieldNode fieldNode, boolean state) {
      WatchpointCache cache = (WatchpointCache)accessWatches.get(fieldNode.field);
      if (cache == null) {
         return false;
      }
      return ( (state) && (cache.referenceMap.containsKey(null))) || (!state)
            && (cache.referenceMap.containsKey(fieldNode.instanceValue));
   }

   private boolean hasModifyWatch(FieldNode fieldNode) {
      if (hookMap == null) {
         return false;
      }
      WatchpointCache cache = (WatchpointCache)hookMap.get(fieldNode.field);
      if (cache == null) {
         return false;
      }
      return cache.referenceMap.containsKey(null) || cache.referenceMap.containsKey(fieldNode.instanceValue);
   }

   private boolean hasModifyWatchState(FieldNode fieldNode, boolean state) {
      if (hookMap == null) {
         return false;
      }
      WatchpointCache cache = (WatchpointCache)hookMap.get(fieldNode.field);
      if (cache == null) {
         return false;
      }
      return ((state) && (cache.referenceMap.containsKey(null))) || ((!state)
            && (cache.referenceMap.containsKey(fieldNode.instanceValue)));
   }

   private boolean hasModifyWatchFor(Field field, ObjectReference objectReference) {
      if (hookMap == null) {
         return false;
      }
      WatchpointCache cache = (WatchpointCache)hookMap.get(field);
      if (cache == null) {
         return false;
      }
      return cache.referenceMap.containsKey(null) || cache.referenceMap.containsKey(objectReference);
   }

   @Override
   public TreeCellEditor createEditor(JTree jTree) {
      return new DefaultTreeCellEditor(jTree, (DefaultTreeCellRenderer)jTree.getCellRenderer(),
            new ArrayRangeEditor(this, jTree));
   }

   @Override
   public String applyValue(Object object) {
      if (object instanceof FieldNode) {
         return new StringBuffer().append(((FieldNode)object).field.name())
               .append(decryptString2("")).append(((FieldNode)object).declaringName).toString();
      }
      return " ";
   }

   private JComponent[] getWindowListener() {
      if (fieldMenuItems == null) {
         fieldMenuItems = new JComponent[] {
            new ActionMenuItem(decryptString2("")),
            new JPopupMenu.Separator(),
            new CheckBox2(decryptString2(""), false),
            new CheckBox2(decryptString2(""), false),
            new CheckBox2(decryptString2(""), false),
            new CheckBox2(decryptString2(""), false),
            null,
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            null,
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")) };
      }
      return fieldMenuItems;
   }

   private TreeHandler hideDialogs() {
      if (fieldMenu == null) {
         fieldMenu = new TreeHandler(fieldMenuItems, this);
      }
      return fieldMenu;
   }

   private JComponent[] getGridRowCount() {
      if (localMenuItems == null) {
         localMenuItems = new JComponent[] {
            new ActionMenuItem(decryptString2("")),
            new JPopupMenu.Separator(),
            new CheckBox2(decryptString2(""), false),
            new CheckBox2(decryptString2(""), false),
            new CheckBox2(decryptString2(""), false),
            new CheckBox2(decryptString2(""), false),
            null,
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            null,
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")) };
      }
      return localMenuItems;
   }

   private TreeHandler getLocalMenu() {
      if (localMenu == null) {
         localMenu = new TreeHandler(new Object[] { localMenuItems[0], localMenuItems[1],
                  localMenuItems[9], localMenuItems[8], localMenuItems[10], localMenuItems[7],
                  localMenuItems[11], localMenuItems[12], localMenuItems[13], localMenuItems[14],
                  new ActionButton(decryptString2(""), new Object[] { localMenuItems[2],
                        localMenuItems[3], localMenuItems[4], localMenuItems[5] }, this),
                  localMenuItems[15], localMenuItems[16] }, this);
      }
      return localMenu;
   }

   private JComponent[] getArrayMenuItems() {
      if (arrayMenuItems == null) {
         arrayMenuItems = new JComponent[] {
            new ActionMenuItem(decryptString2("")),
            new JPopupMenu.Separator(),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            null,
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")) };
      }
      return arrayMenuItems;
   }

   private TreeHandler getArrayMenu() {
      if (arrayMenu == null) {
         arrayMenu = new TreeHandler(arrayMenuItems, this);
      }
      return arrayMenu;
   }

   private JComponent[] getStaticMenuItems() {
      if (staticMenuItems == null) {
         staticMenuItems = new JComponent[] {
            new ActionMenuItem(decryptString2("")),
            new JPopupMenu.Separator(),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            null,
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")) };
      }
      return staticMenuItems;
   }

   private TreeHandler getStaticMenu() {
      if (infoView == null) {
         infoView = new TreeHandler(new Object[] { staticMenuItems[0], staticMenuItems[1], staticMenuItems[4],
                  staticMenuItems[3], staticMenuItems[5], staticMenuItems[2], staticMenuItems[6], staticMenuItems[7],
                  staticMenuItems[8], staticMenuItems[9], null, staticMenuItems[10], staticMenuItems[11] }, this);
      }
      return infoView;
   }

   private JComponent[] getObjectMenuItems() {
      if (objectMenuItems == null) {
         objectMenuItems = new JComponent[] {
            new ActionMenuItem(decryptString2("")),
            new JPopupMenu.Separator(),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            null,
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")) };
      }
      return objectMenuItems;
   }

   private TreeHandler getObjectMenu() {
      if (detailView == null) {
         detailView = new TreeHandler(new Object[] { objectMenuItems[0], objectMenuItems[1], objectMenuItems[4],
                  objectMenuItems[3], objectMenuItems[5], objectMenuItems[2], objectMenuItems[6], objectMenuItems[7],
                  objectMenuItems[8], objectMenuItems[9], null, objectMenuItems[10], objectMenuItems[11],
                  new ActionMenuItem(decryptString2("")),
                  new ActionMenuItem(decryptString2("")) }, this);
      }
      return detailView;
   }

   private JComponent[] getStackMenuItems() {
      if (stackMenuItems == null) {
         stackMenuItems = new JComponent[] {
            new ActionMenuItem(decryptString2("")),
            new JPopupMenu.Separator(),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            null,
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            null,
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")) };
      }
      return stackMenuItems;
   }

   private TreeHandler getStackMenu() {
      if (stackMenu == null) {
         stackMenu = new TreeHandler(stackMenuItems, this);
      }
      return stackMenu;
   }

   private TreeHandler getEmptyMenu() {
      if (emptyMenu == null) {
         emptyMenu = new TreeHandler(new Object[] {
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")) }, this);
      }
      return emptyMenu;
   }

   public void actionPerformed(ActionEvent actionEvent) {
      int mode = MODE_NONE;
      if (actionEvent.getSource() instanceof JCheckBoxMenuItem) {
         if (((JCheckBoxMenuItem)actionEvent.getSource()).getState()) {
            mode = KIND_ACCESS;
         }
      }
      // walk up through submenus to the popup that carries the tree node
      JPopupMenu invoker = (JPopupMenu)((JMenuItem)actionEvent.getSource()).getParent();
      while ((invoker != null) && (!(invoker instanceof TreeHandler))) {
         invoker = (JPopupMenu)invoker.getInvoker().getParent();
      }
      if (invoker == null) {
         return;
      }
      TreeHandler popup = (TreeHandler)invoker;
      Object object = popup.pendingSource;
      Component invoker2 = popup.getInvoker();
      if (invoker2 == null) {
         return;
      }
      for (int i = 0; i < 2; i++) {
         if (invoker2.getParent() != null) {
            invoker2 = invoker2.getParent();
         }
      }
      showValue(actionEvent.getActionCommand(), object, invoker2, mode,
            pollIntervalMs, limit);
   }

   @Override
   public TreeHandler getItem(Object nodeObjec, boolean b, boolean b2, boolean b3) {
      if (nodeObjec == null) {
         return getEmptyMenu();
      }
      try {
         if (nodeObjec instanceof FieldNode) {
            FieldNode fnode = (FieldNode)nodeObjec;
            JComponent[] array = b ? getGridRowCount() : getWindowListener();
            for (int i = 2; i < 6; i++) {
               array[i].setEnabled(false);
            }
            if (vm.canWatchFieldModification()) {
               array[2].setEnabled(true);
               if (!fnode.field.isStatic()) {
                  array[4].setEnabled(true);
               }
            }
            if (vm.canWatchFieldAccess()) {
               array[3].setEnabled(true);
               if (!fnode.field.isStatic()) {
                  array[5].setEnabled(true);
               }
            }
            ((JCheckBoxMenuItem)array[2]).setState(hasModifyWatchState(fnode, false));
            ((JCheckBoxMenuItem)array[3]).setState(hasAccessWatchState(fnode, false));
            ((JCheckBoxMenuItem)array[4]).setState(hasModifyWatchState(fnode, true));
            ((JCheckBoxMenuItem)array[5]).setState(hasAccessWatchState(fnode, true));
            boolean b4 = (fnode.value != null) && (fnode.value instanceof ObjectReference);
            boolean b5 = (b4) || (fnode.getType() instanceof ReferenceType);
            array[7].setEnabled(b4);
            array[8].setEnabled(b5);
            array[9].setEnabled(b5);
            array[13].setEnabled(isReferenceValue(fnode));
            array[16].setEnabled(fnode.isScalar());
            if ((b3) && (fnode.value != null) && (fnode.value instanceof ArrayReference)) {
               array[0].setVisible(true);
               array[1].setVisible(true);
               array[0].setEnabled(arrayLength((ArrayReference)fnode.value) > fnode.previewLength);
            }
            else {
               array[0].setVisible(false);
               array[1].setVisible(false);
            }
            if (b) {
               return getLocalMenu();
            }
            return hideDialogs();
         }
         if (nodeObjec instanceof Item) {
            JComponent[] array2 = null;
            if (b) {
               if (b2) {
                  array2 = getObjectMenuItems();
               }
               else {
                  array2 = getStaticMenuItems();
               }
            }
            else if (b2) {
               array2 = getStackMenuItems();
            }
            else {
               array2 = getArrayMenuItems();
            }
            Item valueItem = (Item)nodeObjec;
            boolean b6 = (valueItem.value != null) && (valueItem.value instanceof ObjectReference);
            boolean b7 = (b6) || (valueItem.getType() instanceof ReferenceType);
            boolean b8 = b6;
            if ((b8) && (nodeObjec instanceof ValueItem)) {
               b8 = ((ValueItem)nodeObjec).isEnabled();
            }
            array2[2].setEnabled(b8);
            array2[3].setEnabled(b7);
            array2[4].setEnabled(b7);
            array2[6].setEnabled(
                  !(nodeObjec instanceof ValueItem) && !(nodeObjec instanceof StaticFieldsNode));
            array2[8].setEnabled(isReferenceValue(valueItem));
            array2[11].setEnabled(valueItem.isScalar());
            if ((b3) && (valueItem.value != null) && (valueItem.value instanceof ArrayReference)) {
               array2[0].setVisible(true);
               array2[1].setVisible(true);
               array2[0].setEnabled(arrayLength((ArrayReference)valueItem.value) > valueItem.previewLength);
            }
            else {
               array2[0].setVisible(false);
               array2[1].setVisible(false);
            }
            if (b) {
               if (b2) {
                  return getObjectMenu();
               }
               return getStaticMenu();
            }
            if (b2) {
               return getStackMenu();
            }
            return getArrayMenu();
         }
      }
      catch (VMDisconnectedException e) {
         return null;
      }
      return null;
   }
}
