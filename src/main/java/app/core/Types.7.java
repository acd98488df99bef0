package app.core;

import classfile.ErrorValue;
import classfile.EvalResult;
import classfile.ExpressionEvaluator;
import app.ui.AppController;
import app.ui.DialogUtils;
import app.browser.panel.BrowserPanel;
import app.browser.panel.ChoiceItem;
import app.browser.panel.ChoiceResolver;
import app.browser.panel.DebugCallback;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VoidValue;
import com.sun.jdi.request.EventRequestManager;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import javax.swing.JList;

public class Types implements AccessTag, ActionListener,Runnable,ChoiceResolver, DebugCallback
{
    private static final boolean DEBUG = false;
    private VirtualMachine vm;
    private EventRequestManager requestManager;
    private BrowserPanel host;
    private boolean active = true;
    private HashMap threadStates = new HashMap();
    private static ArrayList pendingList = new ArrayList(0);
    private static int counter = 0;
    private boolean stepping = false;
    private boolean connected = false;
    private ThreadReference stoppedThread;
    private int stoppedDepth;
    private ThreadReference stepThread;
    private int count;
    private static final int FLAG_ONE = 1;
    private String label;
    private int pendingLine;
    private int lastState = -2;
    private boolean attached;
    private static int globalDepth = 0;
    private static final int MAX_EVENTS = 9;
    private int busyCount = 0;
    private int debugMode = 0;
    private String errorDetail;
    private String displayName;
    private String launchCommand;
    private Component parentComponent;
    private static HashMap classNameMap;
    private static HashMap nameMap;
    private static LinkedList pendingQueue;
    private static LinkedList historyQueue;
    private static HashMap argumentTable;
    private static String[][] defaultArguments;
    private static HashMap optionMap;
    public List suggestArguments(ChoiceItem choiceItem, int index, String typeName)
    {
        ArrayList suggestions = new ArrayList();
        if (argumentTable == null)
        {
            argumentTable = new HashMap();
            for (int i = 0; i < defaultArguments.length; i++)
            {
                String[] vals = defaultArguments[i];
                String key = vals[0];
                List list = new ArrayList(vals.length - 1);
                for (int j = 1; j < vals.length; j++)
                    list.add(vals[j]);
                argumentTable.put(key, list);
            }
        }
        boolean addNull = true;
        if (choiceItem != null)
        {
            String[] names = MethodInfo.argumentsOf((MethodInfo)choiceItem);
            typeName = TypeNames.normalize(names[index]);
        }
        List defaults = (List)argumentTable.get(typeName);
        if (defaults != null)
        {
            if (typeName.indexOf('.') < 0)
                addNull = false;
            suggestions.addAll(defaults);
        }
        if (addNull && !suggestions.contains(decryptString("")))
            suggestions.add(decryptString(""));
        if (choiceItem != null)
        {
            TypeComponent method = MethodInfo.methodOf((MethodInfo)choiceItem);
            CacheKey key = new CacheKey(method.name(), method.signature(), typeName(method.declaringType()), index);
            List recent = (List)classNameMap.get(key);
            if (recent != null)
            {
                for (int j = 0; j < recent.size() && suggestions.size() < 10; j++)
                {
                    Object item = recent.get(j);
                    if (!suggestions.contains(item))
                        suggestions.add(item);
                }
            }
        }
        List byType = (List)nameMap.get(typeName);
        if (byType != null)
        {
            for (int j = 0; j < byType.size() && suggestions.size() < 10; j++)
            {
                Object item = byType.get(j);
                if (!suggestions.contains(item))
                    suggestions.add(item);
            }
        }
        if (host == null)
            return suggestions;
        for (int index2 = 0; index2 < host.getTotalCount() && suggestions.size() < 25; index2++)
        {
            LocalItem item = (LocalItem)host.getObjectForRow(index2);
            Type type = item.getType();
            if (type != null && typeName(type).equals(typeName) && !suggestions.contains(LocalItem.getPrefix(item)))
                suggestions.add(LocalItem.getPrefix(item));
        }
        return suggestions;
    }
    public boolean executeAction(ChoiceItem choiceItem, String[] values, Object target, boolean isStatic, boolean singleThread, String methodName, Component parent, String prefix)
    {
        if (busyCount != 0)
        {
            String s1 = decryptString("");
            if (errorDetail != null)
                s1 += decryptString("") + errorDetail + "";
            DialogUtils.showError(parent, s1);
            return false;
        }
        if (AppController.hasFileSupport())
        {
            DialogUtils.showError(parent, decryptString(""));
            return false;
        }
        MethodInfo methodInfo = (MethodInfo)choiceItem;
        Method method = MethodInfo.methodOf(methodInfo);
        StringBuffer sb = new StringBuffer();
        if (method.isConstructor())
        {
            sb.append(decryptString(""));
            sb.append(MethodInfo.classNameOf(methodInfo));
        }
        if (!method.isConstructor())
        {
            sb.append(prefix);
            sb.append("");
            sb.append(method.name());
        }
        sb.append("");
        busyCount = 1;
        errorDetail = sb + decryptString("");
        AppController.getInstance().showPanel();
        try
        {
            if (isStatic && method.isAbstract())
            {
                String s = decryptString("");
                DialogUtils.showError(parent, s);
                busyCount = 0;
                errorDetail = null;
                return false;
            }
            if (isStatic &&
                (method.declaringType() instanceof InterfaceType))
            {
                String s = decryptString("");
                DialogUtils.showError(parent, s);
                busyCount = 0;
                errorDetail = null;
                return false;
            }
            String name = method.name();
            String signature = method.signature();
            String className = typeName(method.declaringType());
            if (!isStatic)
            {
                if (target instanceof ObjectReference)
                {
                    try
                    {
                        ObjectReference obj = (ObjectReference)target;
                        ReferenceType ref = obj.referenceType();
                        if ((ref instanceof ClassType) &&
                                !ref.equals(method.declaringType()))
                        {
                            method = ((ClassType)ref).concreteMethodByName(name, signature);
                            if (method == null)
                            {
                                String s = decryptString("");
                                DialogUtils.showError(parent, s);
                                busyCount = 0;
                                errorDetail = null;
                                return false;
                            }
                        }
                    }
                    catch (ClassNotPreparedException e)
                    {
                        String s = decryptString("");
                        DialogUtils.showError(parent, s);
                        busyCount = 0;
                        errorDetail = null;
                        return false;
                    }
                    catch (ObjectCollectedException e)
                    {
                        String s = decryptString("");
                        DialogUtils.showError(parent, s);
                        busyCount = 0;
                        errorDetail = null;
                        return false;
                    }
                }
            }
            StackFrameRef stackRef = getSelectedFrame();
            if (stackRef == null)
            {
                String s = decryptString("");
                DialogUtils.showError(parent, s);
                busyCount = 0;
                errorDetail = null;
                return false;
            }
            if (!hasOtherActiveThread(vm, stackRef.getThread()))
            {
                String s = decryptString("");
                DialogUtils.showError(parent, s);
                busyCount = 0;
                errorDetail = null;
                return false;
            }
            List argTypes2 = method.argumentTypeNames();
            List argTypes = null;
            try
            {
                argTypes = method.argumentTypes();
            }
            catch (ClassNotLoadedException e)
            {
                // load the argument classes by name when they are not loaded yet
                argTypes = new ArrayList();
                for (int item = 0; item < argTypes2.size(); item++)
                {
                    String typeName = (String)argTypes2.get(item);
                    ReferenceType type = this.loadClass(typeName, stackRef.getThread());
                    if (type == null)
                    {
                        String s = decryptString("") + e.className() + decryptString("");
                        DialogUtils.showError(parent, s);
                        busyCount = 0;
                        errorDetail = null;
                        return false;
                    }
                    argTypes.add(type);
                }
            }
            if (values.length != argTypes.size())
            {
                String s = decryptString("");
                DialogUtils.showError(parent, s);
                busyCount = 0;
                errorDetail = null;
                return false;
            }
            stepping = true;
            ArrayList arguments = new ArrayList();
            for (int i = 0; i < values.length; i++)
            {
                EvalResult result = ExpressionEvaluator.evaluate(null, values[i], stackRef, vm, this, (Type) argTypes.get(i), true, true);
                Value value = (Value)result.value;
                if (value instanceof ErrorValue)
                {
                    String s = decryptString("") + (i + 1) + decryptString("") + value.toString();
                    DialogUtils.showError(parent, s);
                    busyCount = 0;
                    errorDetail = null;
                    return false;
                }
                else
                {
                    arguments.add(value);
                    String item = (String)argTypes2.get(i);
                    if (i > 0)
                        sb.append(decryptString(""));
                    if (result.needsLabel)
                    {
                        sb.append(decryptString(""));
                        sb.append(item);
                        sb.append(decryptString(""));
                        sb.append(values[i]);
                        sb.append("");
                    }
                    else
                        sb.append(values[i]);
                    CacheKey key = new CacheKey(name, signature, className, i);
                    addRecentEntry(classNameMap, pendingQueue, key,
                                    values[i]);
                    addRecentEntry(nameMap, historyQueue, item, values[i]);
                }
            }
            if (values.length > 0)
                host.hideDialogs();
            sb.append("");
            if (isStatic)
                sb.append(decryptString(""));
            if (!isStatic &&
                    AppController.getInstance().hasProject() &&
                    debugMode == 0 &&
                    stoppedThread != null)
            {
                busyCount = 0;
                debugMode = 2;
                displayName = sb.toString();
                launchCommand = methodName;
                parentComponent = parent;
                if (invokeMethod(target, method, argTypes,arguments, isStatic, singleThread))
                    return true;
            }
            busyCount = 2;
            errorDetail = sb.toString();
            ThreadReference threadRef = stackRef.getThread();
            MethodInvoker invoker = new MethodInvoker(this, target, threadRef, method, argTypes,arguments, singleThread, parent, methodName, isStatic, sb.
                                                                    toString());
            Thread thread = new Thread(invoker);
            thread.start();
            try
            {
                thread.join(100L);
            }
            catch (InterruptedException e)
            {
            }
            return true;
        }
        catch (VMDisconnectedException disconnected)
        {
            String s = decryptString("");
            DialogUtils.showError(parent, s);
            busyCount = 0;
            errorDetail = null;
            return false;
        }
        catch (VMOutOfMemoryException memory)
        {
            String s = decryptString("");
            DialogUtils.showError(parent, s);
            busyCount = 0;
            errorDetail = null;
            return false;
        }
    }

    private boolean openNamedTree(String text, Component parent)
    {
        AppController.getInstance().showPanel();
        try
        {
            StackFrameRef frame = this.getSelectedFrame();
            if (frame == null)
            {
                String s = decryptString("");
                DialogUtils.showError(parent, s);
                return false;
            }
            if (!hasOtherActiveThread(vm, frame.getThread()))
            {
                String s = decryptString("");
                DialogUtils.showError(parent, s);
                return false;
            }
            EvalResult result = ExpressionEvaluator.evaluate(null, text, frame, this.vm, this, null, true, true);
            Value value = (Value)result.value;
            if (value instanceof ErrorValue)
            {
                ErrorValue error = (ErrorValue)value;
                ObjectReference objRef = error.getReference();
                if (objRef != null)
                {
                    LocalItem item = new LocalItem(this, objRef);
                    showValue(item, parent, null, true, decryptString(""));
                }
                else
                {
                    String s = decryptString("") + value;
                    DialogUtils.showError(parent, s);
                }
                return false;
            }
            if (value instanceof VoidValue)
                DialogUtils.showTextDialog(parent, decryptString(""), decryptString(""));
            else
            {
                LocalItem item = new LocalItem(this, value);
                this.showValue(item, parent, null, true, decryptString(""));
            }
            count = 6;
            return true;
        }
        catch (VMDisconnectedException disconnected)
        {
            String s = decryptString("");
            DialogUtils.showError(parent, s);
        }
        catch (VMOutOfMemoryException memory)
        {
            String s = decryptString("");
            DialogUtils.showError(parent, s);
        }
        return false;
    }
    private int showItem(Object item, Component parent, int tabIndex, boolean openTree)
    {
        if (busyCount != 0)
        {
            confirmDiscard(parent);
            return 0;
        }
        int found;
        if (item instanceof Item)
            found = showTypedValue(((Item)item).getType(), parent, tabIndex, openTree);
        else
            found = showValueByName((String) item, parent,
                                   tabIndex);
        if (found == 0 && host != null)
            host.updateDirty();
        return found;
    }
    private int showValueByName(String name, Component parent,int tabIndex)
    {
        List types = classesByName(name);
        Type fieldType;
        if (types.size() > 0)
            fieldType = (Type)types.get(0);
        else
        {
            beginUpdate();
            ThreadReference thread = getActiveThread();
            fieldType = loadClass(name, thread);
            this.endUpdate();
            if (fieldType == null)
            {
                String s = decryptString("") + name + decryptString("");
                DialogUtils.showError(parent, s);
                return 0;
            }
        }
        return showTypedValue(fieldType, parent, tabIndex, false);
    }
    private int showTypedValue(Type fieldType, Component parent, int tabIndex, boolean openTree)
    {
        if (fieldType == null)
        {
            String s = decryptString("");
            DialogUtils.showError(parent, s);
            return 0;
        }
        String fullName = typeName(fieldType);
        if (!openTree)
        {
            fullName += decryptString("");
            List types = classesByName(fullName);
            if (types.size() > 0)
                fieldType = (Type)types.get(0);
            else
            {
                this.beginUpdate();
                ThreadReference thread = this.getActiveThread();
                fieldType = loadClass(fullName, thread);
                endUpdate();
                if (fieldType == null)
                {
                    String s = decryptString("") + fullName + decryptString("");
                    DialogUtils.showError(parent, s);
                    return 0;
                }
            }
        }
        beginUpdate();
        host.openTypeEditor(this, fieldType, fullName, parent);
        endUpdate();
        return 0;
    }
    private static HashMap primitiveTypes()
    {
        if (optionMap != null)
            return optionMap;
        optionMap = new HashMap(8);
        optionMap.put(decryptString(""), "");
        optionMap.put(decryptString(""), "");
        optionMap.put(decryptString(""), "");
        optionMap.put(decryptString(""), "");
        optionMap.put(decryptString(""), "");
        optionMap.put(decryptString(""), "");
        optionMap.put(decryptString(""), "");
        optionMap.put(decryptString(""), "");
        return optionMap;
    }
    public ReferenceType loadClass(String className, ThreadReference thread)
    {
        if (thread == null)
            return null;
        if (suspendCount(thread) != 1)
            return null;
        int idx = className.indexOf('[');
        String baseName = className;
        int bracketPairCount = 0;
        if (idx >= 0)
            baseName = className.substring(0, idx);
        // each "[]" pair after the base name is one array dimension
        if (idx >= 0)
            bracketPairCount = (className.length() - idx) / 2;
        HashMap primitives = primitiveTypes();
        String primitiveName = (String)primitives.get(baseName);
        if (primitiveName != null)
            baseName = primitiveName;
        String javaName = baseName;
        if (bracketPairCount > 0)
        {
            String prefix = "";
            for (int i = 0; i < bracketPairCount; i++)
                prefix += '[';
            if (primitiveName != null)
                javaName = prefix + baseName;
            else
                javaName = prefix + "" + baseName + ';';
        }
        String classClassName = decryptString("");
        List classClassList = this.classesByName(classClassName);
        if (classClassList.size() == 0)
            return null;
        Type type = (Type) classClassList.get(0);
        if (!(type instanceof ClassType))
            return null;
        ClassType classClassType = (ClassType)type;
        String methodName = decryptString("");
        String methodSig = decryptString("");
        List methodsList = classClassType.methodsByName(methodName, methodSig);
        if (methodsList.size() == 0)
            return null;
        Method forNameMethod = null;
        for (int item = 0; item < methodsList.size(); item++)
        {
            Method method = (Method)methodsList.get(item);
            if (method.isStatic())
            {
                forNameMethod = method;
                break;
            }
        }
        if (forNameMethod == null)
            return null;
        java.util.ArrayList args = new java.util.ArrayList(1);
        args.add(vm.mirrorOf(javaName));
        ReferenceType refType = null;
        try
        {
            startPolling();
            com.sun.jdi.Value result = classClassType.invokeMethod(thread, forNameMethod, args, 0);
            if (result instanceof com.sun.jdi.ClassObjectReference)
            {
                com.sun.jdi.ClassObjectReference classObjRef = (com.sun.jdi.ClassObjectReference)result;
                refType = classObjRef.reflectedType();
            }
        }
        catch (Throwable t)
        {
        }
        suspendQuietly(thread);
        stopPolling();
        return refType;
    }
    public boolean newArray(Object componentType, int count, Component parent,
                            String variableName)
    {
        ArrayReference arrayRef = null;
        try
        {
            arrayRef = ((ArrayType)componentType).newInstance(count);
        }
        catch (ObjectCollectedException ex)
        {
            String s = decryptString("") + typeName((Type) (ArrayType)componentType) + decryptString("");
            DialogUtils.showError(parent, s);
            return false;
        }
        catch (VMOutOfMemoryException memory)
        {
            String s = decryptString("");
            DialogUtils.showError(parent, s);
            return false;
        }
        catch (VMDisconnectedException disconnected)
        {
            String s = decryptString("");
            DialogUtils.showError(parent, s);
            return false;
        }
        LocalItem item = new LocalItem(this, arrayRef);
        if (variableName != null && variableName.length() > 0)
            showValue(item, parent, variableName, false, null);
        else
        {
            StringBuffer newExpr = new StringBuffer(decryptString(""));
            String typeName = typeName((Type) componentType);
            int idx = typeName.indexOf('[');
            if (idx >= 0)
            {
                newExpr.append(typeName.substring(0, idx + 1));
                newExpr.append(String.valueOf(count));
                newExpr.append(typeName.substring(idx + 1));
            }
            showValue(item, parent, null, true,
                                             decryptString("")+newExpr);
        }
        return true;
    }
    private StackFrameRef getSelectedFrame()
    {
        StackFrameRef context = (StackFrameRef)selectedEntry(false);
        if (context != null)
            return context;
        if (stoppedThread == null)
            return null;
        if (!isAtBreakpoint(stoppedThread))
            return null;
        return new StackFrameRef(stoppedThread, 0);
    }
    private ThreadReference getActiveThread()
    {
        ThreadReference thread = (ThreadReference)selectedEntry(true);
        if (thread != null)
            return thread;
        if (stoppedThread == null)
            return null;
        if (!isAtBreakpoint(stoppedThread))
            return null;
        return stoppedThread;
    }

    public Object getSelectedThread()
    {
        return selectedEntry(true);
    }

    private Object selectedEntry(boolean simpleMode)
    {
        JList list = this.host.getListView();
        int idx = list.getSelectedIndex();
        if (idx == -1)
            return null;
        LocationInfo locInfo = (LocationInfo)list.getModel().getElementAt(idx);
        if (locInfo.isError())
            return null;
        if (simpleMode)
            return locInfo.thread;
        return new StackFrameRef(locInfo.thread, idx);
    }

    private ReferenceType getSelectedType()
    {
        StackFrameRef frame = (StackFrameRef)selectedEntry(false);
        if (frame == null)
            return null;
        return frame.getDeclaringType();
    }
    private static String getPackageName(ReferenceType type)
    {
        String result = "";
        if (type != null)
        {
            String name = typeName(type);
            int idx = name.lastIndexOf('.');
            if (idx >= 0)
                result = name.substring(0, idx);
        }
        return result;
    }
    public void run()
    {
        while (cancelled && vm != null)
        {
            if (cancelled)
                DialogUtils.sleepMillis(50);
            if (cancelled)
                suspendThread(false, true);
        }
    }
    private Thread worker;
    private boolean cancelled;
    public void startPolling()
    {
        if (worker == null)
            worker = new Thread(this);
        cancelled = true;
        worker.start();
    }
    public void stopPolling()
    {
        if (!cancelled)
            return;
        cancelled = false;
        worker.interrupt();
        worker = null;
    }

    public Value findValue(String name)
    {
        Item item = (LocalItem)host.lookupObject(name);
        if (item == null)
            return null;
        return item.value;
    }
    public boolean isReferenceValue(Object obj)
    {
        Item  item = (Item)obj;
        Type type = item.getType();
        if (type == null) return false;
        return (type instanceof ReferenceType) && item.value != null;
    }
}
