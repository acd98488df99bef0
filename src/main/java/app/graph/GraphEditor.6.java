package app.graph;

import app.ui.Changeable;
import app.ui.FileEntry;
import app.ui.InternalFrameBase;
import app.ui.MainFrame;
import app.ui.Refreshable;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.graph.Graph;
import flgl.graph.Node;
import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

// internal frame for editing dependency graphs
public class GraphEditor extends InternalFrameBase
    implements ActionListener, DropTargetListener,
               LayoutDoubleClickObserver, LayoutSelectionObserver,
               Layout.PopupObserver, Changeable, Refreshable
{
    // graph layout the contents
    private Layout layout = new Layout();

    // configuration options used to generate contents of this graph editor
    private int configBits = 118423679;
    private static final int FILTER_HIDDEN = 1 << 29;

    private static final int FLAG_HIDDEN_NODES = 1 << 30;
    private static final int FLAG_TWO = 1 << 1;
    private static final int FLAG_FOUR = 1 << 2;
    private static final int FLAG_512 = 1 << 9;
    private static final int FLAG_NONE = 0;

    // which node or edge types actually appear in the graph
    private int colorFlags;

    // styles of the node and edge kinds
    private static NodeStyle[] nodeStyles;
    private static EdgeStyle[] edgeStyles;

    // reads a class file; mode 0 only records the basic data of the class,
    // mode 1 adds pending edges for the classes it refers to, mode 2 looks
    // for the member references described by sink; returns an error
    // message, or null
    private String loadClassRecord(DataInputStream stream, HashMap nameSet,
        List edges, int mode, FileEntry file, FileEntry source, ErrorSink sink)
    {
        int i;
        int superclassInd, classInd;
        ClassEntry entry = null;
        boolean checkMembers;
        HashMap pendingMap, othersMap, entryMap;
        String className, errorMsg;

        try {
            // check class file signature
            if (stream.readInt() != 0xCAFEBABE)
                return decodeString("");
            stream.readUnsignedShort(); // skip file version data
            stream.readUnsignedShort();
            int constantsCount = stream.readUnsignedShort();
            ConstantEntry[] pool = new ConstantEntry[constantsCount];

            // now build constant pool table
            if ((errorMsg = readConstantPool(stream, pool, constantsCount)) !=
                null)
                return errorMsg;

            int accessFlags = stream.readUnsignedShort();
            classInd = stream.readUnsignedShort(); // index in constant pool
            superclassInd = stream.readUnsignedShort();
            checkMembers = false;
            String superclass = resolveClassName(pool, superclassInd);
            if (mode == 2 && sink.className.equals(superclass))
                checkMembers = true;
            className = stringArg(pool,
                    intArg(pool, classInd)).replace('/','.');

            if (mode == 0) {
                entry = (ClassEntry)nameSet.get(className);
                if (entry == null)
                    entry = new ClassEntry();
                entry.flags = accessFlags & 0xffbf;
                entry.name = className;
                entry.classFile = file;
                entry.sourceFile = source;
                entry.timestamp = source.lastModified();
                entry.loaded = true;
                entry.methodMap.clear();
                // a class without interfaces, fields and methods
                if ((entry.flags & 0x200) == 0 &&
                    stream.readUnsignedShort() == 0 &&
                    stream.readUnsignedShort() == 0 &&
                    stream.readUnsignedShort() == 0)
                    entry.flags |= 0x2000;
                if (superclass.startsWith(decodeString("")) ||
                    superclass.startsWith(decodeString(""))) {
                    if (!superclass.equals(decodeString("")) &&
                        !superclass.equals(decodeString("")))
                        entry.flags |= 0x40;
                    else
                        entry.flags |= 0x8000;
                }
                nameSet.put(className, entry);
                return null;
            }

            if (mode == 1) { // add edge to the superclass
                entry = (ClassEntry)nameSet.get(className);
                if (entry == null)
                    return new StringBuffer().append(
                        decodeString("")).append(
                        className).append(decodeString("")).toString();
                if (!isIncludedClass(entry))
                    return null; // no relevant class, done
                if (superclassInd > 0) {
                    addReference(resolveClassName(pool, superclassInd),
                        className, 16777216, 0, nameSet, edges);
                }
            }
            int ifacesCount = stream.readUnsignedShort(); // interface count
            pendingMap = null;
            othersMap = null;
            entryMap = null;
            if (mode == 1) {
                // an interface extends its interfaces (type 0), a class
                // implements them (type 1)
                int refType = (entry.flags & 0x200) != 0 ? 0 : 1;
                for (i = 0; i < ifacesCount; i++) {
                    addReference(resolveClassName(pool,
                        stream.readUnsignedShort()), className,
                        33554432, refType, nameSet, edges);
                }

                // class constants other than the class itself
                pendingMap = new HashMap();
                othersMap = new HashMap();
                for (i = 1; i < constantsCount; i++) {
                    if (i != classInd && pool[i] != null &&
                        pool[i].tag == 7) {
                        String refClassName = resolveClassName(pool, i);
                        PendingEdge other = addReference(refClassName,
                            className, 67108864, 2, nameSet, edges);
                        if (other != null) {
                            pendingMap.put(new Integer(i), other);
                            othersMap.put(refClassName, "");
                        }
                    }
                }

                // field, method and interface method references
                entryMap = new HashMap();
                for (i = 1; i < constantsCount; i++) {
                    if (pool[i] != null &&
                        (pool[i].tag == 9 ||
                         pool[i].tag == 10 ||
                         pool[i].tag == 11)) {
                        MemberRefEntry fieldEntry = (MemberRefEntry)pool[i];
                        int targetClassInd = fieldEntry.classIndex;
                        boolean tempSelf = targetClassInd == classInd ? true :
                                           false;
                        if (tempSelf)
                            targetClassInd = superclassInd;
                        String targetClassName =
                            resolveClassName(pool, targetClassInd);
                        NameAndType type =
                            objectArg(pool, fieldEntry.nameAndTypeIndex);
                        String memberName = stringArg(pool, type.nameIndex);
                        String memberType = stringArg(pool,
                            type.descriptorIndex);
                        ClassMember fieldMember = new ClassMember(
                            memberName, memberType, targetClassName);
                        if (tempSelf) {
                            entryMap.put(new Integer(type.descriptorIndex),
                                fieldMember);
                        } else {
                            PendingEdge pe =
                                (PendingEdge)pendingMap.get(
                                new Integer(targetClassInd));
                            if (pe != null)
                                pe.members.add(fieldMember);
                        }
                    }
                }

                entry.members = new ArrayList();
            } else { // context search for the member references in sink
                if (sink.expectedModified > 0) {
                    if (file != null && file.getName().endsWith(
                            decodeString("")) &&
                        sink.expectedModified < file.lastModified())
                        MainFrame.log(new StringBuffer().append(
                            decodeString("")).append(
                            file.getPath()).append(decodeString("")).append(
                            decodeString("")).toString(),
                            3);
                    else if (sink.expectedModified != source.lastModified()) {
                        MainFrame.log(new StringBuffer().append(
                            decodeString("")).append(
                            source.getPath()).append(decodeString("")).append(
                            decodeString("")).toString(),
                            3);
                    }
                }
                sink.refIndex = -1; // reset reference indices
                sink.selfRefIndex = -1;
                for (i = 1; i < constantsCount; i++) {
                    if (pool[i] == null)
                        continue;
                    if (pool[i].tag != 9 &&
                        pool[i].tag != 10 &&
                        pool[i].tag != 11)
                        continue;
                    MemberRefEntry fieldEntry = (MemberRefEntry)pool[i];
                    int targetClassInd = fieldEntry.classIndex;
                    boolean tempSelf;
                    if (checkMembers && targetClassInd == classInd)
                        tempSelf = true;
                    else if (!resolveClassName(pool, targetClassInd).equals(
                                sink.className))
                        continue;
                    else
                        tempSelf = false;
                    NameAndType type = objectArg(pool,
                        fieldEntry.nameAndTypeIndex);
                    if (!stringArg(pool, type.nameIndex).equals(
                            sink.memberName) ||
                        !stringArg(pool, type.descriptorIndex).equals(
                            sink.memberType))
                        continue;
                    if (tempSelf)
                        sink.selfRefIndex = i;
                    else
                        sink.refIndex = i;
                    if (!checkMembers && sink.refIndex >= 0 ||
                        checkMembers && sink.refIndex >= 0 &&
                        sink.selfRefIndex >= 0)
                        break;
                }
                if (sink.searchMode != -1) {
                    if (!checkMembers && sink.refIndex < 0)
                        return null;
                    if (checkMembers && sink.refIndex < 0 &&
                        sink.selfRefIndex < 0)
                        return null;
                }
                stream.skipBytes(ifacesCount * 2);
            }
            int fieldsCount = stream.readUnsignedShort(); // field count

            // read fields
            ArrayList members = null;
            if (entry != null)
                members = entry.members;
            if ((errorMsg = readMembers(stream, fieldsCount, pool, className,
                    members, entryMap, sink)) != null)
                return errorMsg;

            // read methods
            int methodsCount = stream.readUnsignedShort();
            HashMap methodMap = null;
            if (entry != null)
                methodMap = entry.methodMap;
            if ((errorMsg = readMethodsWithCode(stream, methodsCount, pool,
                    className, members, entryMap, methodMap,
                    sink)) != null)
                return errorMsg;

            if (mode != 1)
                return null; // done with context search

            // collect the classes named in member descriptors
            HashMap missingEdges = new HashMap();
            for (i = 0; i < members.size(); i++) {
                ClassMember member = (ClassMember)members.get(i);
                String type = ClassMember.descriptorOf(member);
                collectClassNames(type, 0, type.length(), missingEdges);
                // public static member with the wanted name and descriptor
                if (!ClassMember.isMethod(member))
                    continue;
                if (!ClassMember.nameOf(member).equals(decodeString("")))
                    continue;
                if (!type.equals(decodeString("")))
                    continue;
                if ((ClassMember.modifiersOf(member) & 9) != 9)
                    continue;
                entry.flags |= 0x4000;
            }
            ArrayList namesSet = new ArrayList(missingEdges.keySet());
            for (i = 0; i < namesSet.size(); i++) {
                String refName = (String)namesSet.get(i);
                if (!refName.equals(
                    className) && // do not self-reference
                !othersMap.containsKey(refName) &&
                (PendingEdge)pendingMap.get(new Integer(classInd)) ==
                null) {
                    addReference(refName, className, 67108864,
                        2, nameSet, edges);
                }
            }

            // members referenced on the class itself go to the edge of
            // its superclass
            if (entryMap.size() > 0) {
                PendingEdge other =
                    (PendingEdge)pendingMap.get(new Integer(superclassInd));
                if (other == null) {
                    other = addReference(resolveClassName(pool, superclassInd),
                        className, 67108864, 2,
                        nameSet, edges);
                }
                if (other != null) {
                    for (Iterator it2 = entryMap.values().iterator();
                         it2.hasNext(); ) {
                        Object field = it2.next();
                        if (!other.members.contains(field))
                            other.members.add(field);
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException ae1) {
            return decodeString("");
        } catch (IOException except) {
            return new StringBuffer().append(
                decodeString("")).append(
                except.getMessage()).append("").toString();
        } catch (ClassCastException ae2) {
            return decodeString("");
        } catch (ClassFormatException fe) {
            return decodeString("");
        }
        return null;
    }

    // appends a readable form of the type descriptor starting at index1;
    // formalName, if not null, follows the type; for a method descriptor
    // flag selects formalName instead of the return type; returns the
    // position behind the parsed type
    private static int appendTypeDescriptor(String value, int index1,
        int endPos, String formalName, StringBuffer buffer,
        boolean flag)
    {
        if (value.charAt(index1) == '(') { // method signature
            StringBuffer buff2 = new StringBuffer();
            buff2.append('(');
            boolean f = true;
            for (++index1; index1 < endPos && value.charAt(index1) != ')';
                 f = false) {
                // recursive call, but do not generate formal name
                if (!f)
                    buff2.append(decodeString(""));
                index1 = appendTypeDescriptor(value, index1, endPos, null,
                    buff2, false);
            }
            if (++index1 >= endPos)
                return index1; // error
            buff2.append(')');
            if (flag)
                buffer.append(formalName);
            else
                // return type
                appendTypeDescriptor(value, index1, endPos, formalName,
                    buffer, false);
            buffer.append((Object)buff2);
            return endPos;
        }
        int arraySize = 0; // count array dimensionality
        while (index1 < endPos && value.charAt(index1) == '[') {
            index1++;
            arraySize++;
        }
        if (index1 >= endPos) {
            buffer.append("");
            return index1;
        }
        switch (value.charAt(index1)) {
        case 'B':
            buffer.append(decodeString(""));
            break;
        case 'C':
            buffer.append(decodeString(""));
            break;
        case 'D':
            buffer.append(decodeString(""));
            break;
        case 'F':
            buffer.append(decodeString(""));
            break;
        case 'I':
            buffer.append(decodeString(""));
            break;
        case 'J':
            buffer.append(decodeString(""));
            break;
        case 'L':
            int p = value.indexOf(';', index1);
            if (p < 0) {
                buffer.append("");
                return endPos;
            }
            buffer.append(
                value.substring(index1 + 1, p).replace('/', '.'));
            index1 = p; // skip semicolon
            break;
        case 'S':
            buffer.append(decodeString(""));
            break;
        case 'V':
            buffer.append(decodeString(""));
            break;
        case 'Z':
            buffer.append(decodeString(""));
            break;
        default:
            buffer.append("");
            break;
        }
        for (int j = 0; j < arraySize; j++) {
            buffer.append(decodeString(""));
        }
        if (formalName != null) {
            buffer.append(" ");
            buffer.append(formalName);
        }
        return index1 + 1; // skip past type field
    }

    // helper member function; isolates all references objects inside method
    // argument and/or return types, and adds them to the set 'others';
    // returns index position behind last position parsed
    private static int collectClassNames(String value, int index1, int endPos,
        HashMap others)
    {
        if (value.charAt(index1) == '(') { // method signature
            for (++index1; index1 < endPos && value.charAt(index1) != ')';) {
                index1 = collectClassNames(value, index1, endPos, others);
            }
            if (++index1 >= endPos)
                return index1; // error
            index1 = collectClassNames(value, index1, endPos, others);
            return endPos;
        }
        while (index1 < endPos && value.charAt(index1) == '[')
            index1++;
        if (index1 >= endPos)
            return index1;
        if (value.charAt(index1) == 'L') {
            int p = value.indexOf(';', index1);
            if (p < 0) {
                return endPos;
            }
            String refName = value.substring(index1 + 1,
                p).replace('/', '.');
            others.put(refName, "");
            index1 = p; // skip semicolon
        }
        return index1 + 1; // skip past type field
    }

    // resolve class name for class in constant pool
    private String resolveClassName(ConstantEntry[] pool, int index) throws
        ArrayIndexOutOfBoundsException, ClassFormatException
    {
        return stringArg(pool,
            intArg(pool, index)).replace('/', '.');
    }

    // context help functions: add new pending or implied class edge for
    // possibly new dependency node to nameSet; returns pending edge context
    // object in case of success, null if filters result in being ignored
    private PendingEdge addReference(String className, String referringClass,
        int bitFlag, int type, HashMap nameSet, List edges)
    {
        ClassEntry other = (ClassEntry)nameSet.get(className);
        if (other == null && (configBits & bitFlag) != 0 &&
            acceptsName(className)) {
            // generate class for implied edge
            other = new ClassEntry();
            other.flags = 4096;
            other.referenced = true;
            other.name = className;
            nameSet.put(className, other);
        }
        if (other != null && isIncludedClass(other) &&
            ((other.flags & 0x1000) == 0 ||
             (configBits&bitFlag) != 0)) {
            other.referenced = true;
            PendingEdge other2 = new PendingEdge(this, null);
            other2.type = type;
            other2.targetName = className;
            other2.sourceName = referringClass;
            other2.members = new ArrayList();
            edges.add(other2);
            return other2;
        }
        return null;
    }

    // determine whether given class state is selected for inclusion from
    // current filter state
    private boolean isIncludedClass(ClassEntry entry) {
        if (!acceptsName(entry.name))
            return false;
        if ((configBits & FILTER_HIDDEN) == 0 &&
            (entry.flags & 0x2000) != 0)
            return false;
        return true;
    }

    // determine if candidate class name is acceptable for current filters
    private boolean acceptsName(String className) {
        if (className.startsWith(""))
            return true;

        // filter out non-applicable package names
        if ((configBits & 0x8000000) == 0) {
            if (isExcludedPackage(className))
                return false;
        } else if ((configBits & 0x10000000) == 0 &&
            className.equals(decodeString("")))
            return false;
        if (className.startsWith(""))
            return false;
        return true;
    }

    // filter names of well-known standard packages
    private static boolean isExcludedPackage(String className) {
        return className.startsWith(decodeString("")) ||
        className.startsWith(decodeString("")) ||
        className.startsWith(decodeString("")) ||
        className.startsWith(decodeString(""));
    }

    // reads the constant pool entries 1..count-1; always returns null
    private String readConstantPool(DataInputStream stream,
        ConstantEntry[] pool, int count) throws IOException
    {
        ConstantEntry newConstant;
        int i = 1;
        int tag;

        // build constant pool table from class file data
        while (i < count) {
            tag = stream.readUnsignedByte();
            switch (tag) {
            case 3: // integer
                newConstant = new IntEntry(tag, stream.readInt());
                break;
            case 4: // float
                newConstant = new FloatEntry(tag, stream.readFloat());
                break;

            // these need special handling since they occupy two slots in pool
            case 5: // long
                newConstant = new LongEntry(tag, stream.readLong());
                pool[i++] = newConstant;
                newConstant = new PlaceholderEntry();
                break;
            case 6: // double
                newConstant = new DoubleEntry(tag, stream.readDouble());
                pool[i++] = newConstant;
                newConstant = new PlaceholderEntry();
                break;

            case 7: // class
            case 8: // string
                newConstant = new ClassRefEntry(tag, stream.readUnsignedShort());
                break;
            case 9: // field reference
            case 10: // method reference
            case 11: // interface method reference
                newConstant = new MemberRefEntry(tag, stream.readUnsignedShort(),
                    stream.readUnsignedShort());
                break;
            case 12: // name and type
                newConstant = new NameAndType(tag,
                    stream.readUnsignedShort(), stream.readUnsignedShort());
                break;
            case 1: // utf8
                newConstant = new StringValue(tag, stream.readUTF());
                break;
            default: // unknown tags leave the slot empty
                newConstant = null;
                break;
            }
            pool[i++] = newConstant;
        }
        return null;
    }

    // apply user settings possibly changed visibility settings for nodes
    // and/or containment relations
    public void refreshVisibility(boolean updateSel) {
        Graph graph = layout.getGraph();
        Node node = graph.firstNode();
        while (node != null) {
            node.setTemporarilyHidden(isNodeHidden(node));
            node = graph.nextNode(node);
        }
        Enumeration edges = graph.getEdges();
        while (edges.hasMoreElements()) {
            GraphEdge edge = (GraphEdge)edges.nextElement();
            int style = edge.getEdgeType();
            if (style == 0)
                edge.setTemporarilyHidden((configBits & 0x10000)
                    == 0);
            else if (style == 3)
                edge.setTemporarilyHidden((configBits & 0x80000)
                    == 0);
            else if (style == 1)
                edge.setTemporarilyHidden((configBits & 0x40000)
                    == 0);
            else if (style == 2)
                edge.setTemporarilyHidden((configBits
                    & 0x20000) == 0);
        }
        recomputeColorFlags();
        if (updateSel)
            layout.Repaint(null, null);
    }

    // test if node should be hidden from current filter settings
    private boolean isNodeHidden(Node node) {
        String name = node.getLabel();
        int pos = name.indexOf('\n');

        // only the first line of the label
        if (pos >= 0)
            name = name.substring(0, pos);

        if ((configBits & 2) == 0 &&
            name.indexOf('$') >= 0) // must be inner class or member
            return true; // inner classes hidden
        if ((configBits & 1) == 0) {
            int p = name.indexOf('$');
            if (p >= 0 && p < name.length() - 1) {
                char ch = name.charAt(p + 1);
                if ('1' <= ch && ch <= '9')
                    return true;
            }
        }
        int flags = ((GraphNode)node).classEntry.flags;
        if ((flags & 0x1000) != 0) { // implied classes
            if ((configBits & 0x40) == 0)
                return true;
            else
                return false;
        }
        if ((configBits & 4) == 0 &&
            (flags & 1) != 0) // public
            return true;
        if ((configBits & 8) == 0 &&
            (flags & 1) == 0) // not public
            return true;
        if ((configBits & 0x20) == 0 &&
            (flags & 0x200) != 0) // interfaces
            return true;
        if ((configBits & 0x10) == 0 &&
            (flags & 0x200) == 0) // classes
            return true;
        return false;
    }

    // generate color type flags bitfield array from visible nodes and
    // edges
    public void recomputeColorFlags() {
        colorFlags = 0;
        Graph graph = layout.getGraph();
        Node node = graph.firstNode();
        while (node != null) {
            if (node.isVisible()) {
                Color color = node.getBackground();
                if (color.equals(nodeStyles[0].color))
                    colorFlags |= 1;
                else if (color.equals(nodeStyles[1].color))
                    colorFlags |= FLAG_TWO;
                else if (color.equals(nodeStyles[3].color))
                    colorFlags |= 8;
                else if (color.equals(nodeStyles[2].color))
                    colorFlags |= FLAG_FOUR;
            }
            node = graph.nextNode(node);
        }
        Enumeration edges = graph.getEdges();
        while (edges.hasMoreElements()) {
            GraphEdge edge = (GraphEdge)edges.nextElement();
            if (!edge.isVisible())
                continue;
            int style = edge.getEdgeType();
            if (style >= 0 && style < edgeStyles.length)
                colorFlags |= (16 << style); // edge kinds start at bit 4
        }
    }
    // helper method that accepts a drag of a file list for copying
    private void acceptFileDrag(DropTargetDragEvent event) {
        if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor) &&
            (event.getSourceActions() & DnDConstants.ACTION_COPY) != 0)
            event.acceptDrag(DnDConstants.ACTION_COPY);
        else
            event.rejectDrag();
    }

    public void dragEnter(DropTargetDragEvent event) {
        acceptFileDrag(event);
    }

    public void dragOver(DropTargetDragEvent event) {
        acceptFileDrag(event);
    }

    public void dropActionChanged(DropTargetDragEvent event) {
        acceptFileDrag(event);
    }

    public void dragExit(DropTargetEvent event) {
    } // no-op
}
