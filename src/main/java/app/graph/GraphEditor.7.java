package app.graph;

import app.core.BytecodeScanner;
import app.ui.Changeable;
import app.ui.InternalFrameBase;
import app.ui.Refreshable;
import app.ui.UiUtils;
import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.util.DPoint;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class GraphEditor extends InternalFrameBase implements ActionListener, DropTargetListener,
		LayoutDoubleClickObserver, LayoutSelectionObserver, Layout.PopupObserver, Changeable,
		Refreshable {
	private int flags = 118423679;
	
	private static final int FLAG_TWO = 2;
	private static final int FLAG_FOUR = 4;
	
	private static final int FLAG_512 = 512;

	private static final int PAINT_NO_SPECIAL = 0;

	private Layout layout = new Layout();
	private JList nodeList;
	private JLabel infoLabel2;
	private JPanel leftPanel;

	private DPoint centerPoint;

	private boolean[] dirtyFlags = new boolean[1];
	private int[] foundIndexes = new int[1];
	
	private Object clipboard;

	private static ArrayList allItems; // ClassMembers, MemberEntries

	private static int entryLabelBase;
	private static int entryLabelClaimed;
	private static int entryLabelVisited;
	private static MemberEntryComparator comparator;

	
	public void drop(DropTargetDropEvent dropTargetDropEvent) {
		if (!dropTargetDropEvent.isDataFlavorSupported(
			DataFlavor.javaFileListFlavor) ||
			(dropTargetDropEvent.getSourceActions() & DnDConstants.ACTION_COPY) ==
				0) {
			dropTargetDropEvent.rejectDrop();
			return;
		}

		dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_COPY);

		List data = null;
		try {
			data = (List)dropTargetDropEvent.getTransferable().getTransferData(
							DataFlavor.javaFileListFlavor);
			} catch (IOException e) {
		    } catch (UnsupportedFlavorException e) {
		    	}
				
		if (data == null) {
			dropTargetDropEvent.dropComplete(false);
			return;
			}

		HashMap pathnames = new HashMap();
		for (int i = 0; i < data.size(); i++) {
			pathnames.put((File)data.get(i), "");
			}

		dropTargetDropEvent.dropComplete(true);

		Point dropPoint = dropTargetDropEvent.getLocation();
		centerPoint = layout.fromScreenPosition(dropPoint.x, dropPoint.y, null);
		notifyListenersAdded(data);
		fireStateChanged(true);
		centerPoint = null;
		}

	
	
	public void selectionsChanged(boolean plusControl) {
		updateSelection(2);
		}

	public void updateSelection(int options) {
		Object selectedUserObject = layout.getSelectedObject();

		if (selectedUserObject == clipboard &&
			(!(selectedUserObject instanceof GraphNode) ||
			(options & 1) == 0)) {
			if ((selectedUserObject instanceof GraphNode
				|| selectedUserObject instanceof GraphEdge) &&
				(options & 2) == 0) {
				UiUtils.bringToFront(leftPanel);
				}
			return;
			}

		DefaultListModel listModel = (DefaultListModel)nodeList.getModel();

		if (selectedUserObject == null) {
			if (clipboard != null) {
				listModel.clear();
				infoLabel2.setText(" ");
				}
			clipboard = null;
			return;
			}
		else if (selectedUserObject instanceof GraphEdge
			|| selectedUserObject instanceof GraphNode) {
			}
		else {
			return;
			}

		if ((options & 2) == 0) {
			UiUtils.bringToFront(leftPanel);
			}

		clipboard = selectedUserObject;

		ArrayList items = null;
		boolean resource = false;

		if (clipboard instanceof GraphEdge) {
			GraphEdge edge = (GraphEdge)clipboard;

			items = GraphEdge.collectItems(edge);

			GraphNode head = (GraphNode)edge.getHead();
			GraphNode tail = (GraphNode)edge.getTail();

			infoLabel2.setText(
				head.source.className +
				decodeString("") +
				tail.source.className);
			}

		else { // GraphNode selected
			GraphNode node = (GraphNode)clipboard;

			items = node.source.members;

			String separator = (node.source.flags & 0x2000) != 0 ? "" : "";
			infoLabel2.setText(separator + node.source.className);
			resource = (node.source.flags & 0x1000) != 0;

			if (items != null && (flags & 0x40000000) != 0) {
				HashMap stopAt = new HashMap(items.size());
				HashMap itemsHash = new HashMap(items.size());
				for (int i = 0; i < items.size(); i++) {
					stopAt.put(items.get(i), "");
					itemsHash.put(new MemberEntry(
						(ClassMember)items.get(i), PAINT_NO_SPECIAL, null, 0), "");
					}

				Enumeration edges = layout.getGraph().getEdges();
				
				// Maps each head node to the tail nodes of its edges of kind 0 or 1
				HashMap neighbours = new HashMap();
				while (edges.hasMoreElements()) {
					GraphEdge edge = (GraphEdge)edges.nextElement();
					if (GraphEdge.getKind(edge) == 0 ||
						GraphEdge.getKind(edge) == 1) {
						ArrayList list = (ArrayList)neighbours.get(edge.getHead());
						if (list == null) {
							list = new ArrayList();
							neighbours.put(edge.getHead(), list);
							}
						list.add(edge.getTail());
						}
					}
					
				ArrayList currentGeneration = new ArrayList();
				currentGeneration.add(node);
				
				HashMap reached = new HashMap();
				reached.put(node, "");
				
				int level = 1;
				
				while(true) {
					Iterator it = currentGeneration.iterator();
					ArrayList nextGeneration = new ArrayList();
					while(it.hasNext()) {
						ArrayList targetList = (ArrayList)neighbours.get(it.next());
						if (targetList == null) {
							continue;
							}
						Iterator its = targetList.iterator();
						ArrayList beenReached = new ArrayList();
						while(its.hasNext()) {
							Object item = its.next();
							if(reached.containsKey(item)) {
								beenReached.add(item);
								}
							else {
								reached.put(item, "");
								nextGeneration.add(item);
								}
							}
						targetList.removeAll(beenReached);
						}
					if(nextGeneration.size() == 0) {
						break;
						}
					currentGeneration = nextGeneration;
					level++;
					}
				
				// Depth-first walk over the search tree, using explicit stacks
				// instead of recursion.
				
				int visitIndice[] = new int[level];
				GraphNode visitNode[] = new GraphNode[level];
				HashMap stopAts[] = new HashMap[level];
				
				int depth = 0;
				visitNode[0] = node;
				stopAts[0] = stopAt;

				boolean stopNode = (node.source.flags & 0x200) != 0;

				String rootName = node.source.className;
				int ix = rootName.lastIndexOf('.');
				String prefix = "";
				if(ix >= 0) {
					prefix = rootName.substring(0, ix);
					}
				
				while(true) {
					GraphNode currentNode = visitNode[depth];
					ArrayList currentList = (ArrayList)neighbours.get(currentNode);
					if(currentList == null ||
						visitIndice[depth] >= currentList.size()) {
						// pop
						stopAts[depth] = null;
						visitIndice[depth] = 0;
						depth--;
						if(depth < 0) {
							break;
							}
						continue;
						}
					// push
					visitIndice[depth]++;
					depth++;
					GraphNode destinationNode = (GraphNode)currentList.get(
						visitIndice[depth - 1] - 1);
					visitNode[depth] = destinationNode;
					stopAts[depth] = new HashMap();
					
					boolean destinationIsResource =
						(destinationNode.source.flags & 0x200) != 0;
					
					// Fill stopAts[depth] and itemsHash
					
					ArrayList destinationMembers = destinationNode.source.members;
					for(int i = 0; destinationMembers != null &&
						i < destinationMembers.size(); i++) {
						ClassMember member = (ClassMember)destinationMembers.get(i);

						if(!stopNode && destinationIsResource &&
							ClassMember.isHidden(member)) {
							continue;
							}
						
						if(member.isExcluded()) {
							continue;
							}
						
						boolean hasBeenVisited = false; 
						for(int i2 = depth - 1; i2 >= 0; i2--) {
							if(stopAts[i2].containsKey(member)) {
								hasBeenVisited = true;
								break;
								}
							}
						
						boolean claimed = false;
						int memberFlags = ClassMember.getFlags(member);
						if ((memberFlags & 2) != 0) {
							claimed = true;
							}
						String destinationName = destinationNode.source.className;
						if ((memberFlags & 5) == 0) {
							if (ix != destinationName.lastIndexOf('.')) {
								claimed = true;
								}
							else if (destinationName.startsWith(prefix) == false) {
								claimed = true;
								}
							}
						
						stopAts[depth].put(member, "");

						if(!hasBeenVisited && !claimed || (flags & 0x100000) != 0) {
							itemsHash.put(new MemberEntry(member,
								entryLabelBase + (hasBeenVisited ? entryLabelVisited : 0)
									+ (claimed ? entryLabelClaimed : 0),
								destinationName, depth), "");
							}
						}
					}
				items = new ArrayList(itemsHash.keySet());
				if ((flags & 0x80000000) != 0) {
					Collections.sort(items, comparator);
					}
				else {
					Collections.sort(items);
					}
				}
			} // Edge or Node?

		listModel.clear();

		if (resource) {
			listModel.addElement(ClassMember.noSourceLabel());
			return;
			}

		listModel.addElement(ClassMember.noMembersLabel());

		if (items == null) {
			items = allItems;
			}

		Iterator it = items.iterator();
		boolean addedPublic = false;
		boolean addedProtected = false;
		boolean beenSpaced = false;
		
		boolean filterThis = clipboard instanceof GraphNode &&
				(flags & 0x80) == 0;
		
		while (it.hasNext()) {
			
			Object o = it.next();
			ClassMember member;
			if (o instanceof ClassMember) {
				member = (ClassMember)o;
				}
			else {
				member = ((MemberEntry)o).member;
				}
			
			if(filterThis &&
				(ClassMember.getFlags(member) & 0x2000) != 0) {
				continue;
				}

			if (addedPublic == false && member.isVisible()) {
				if (beenSpaced == false) {
					listModel.addElement(ClassMember.separatorLabel());
					}
				listModel.addElement(ClassMember.visibleHeader());
				beenSpaced = false;
				addedPublic = true;
				}
			if (addedProtected == false && member.isVisible() &&
					member.isExcluded() == false) {
				if (beenSpaced == false) {
					listModel.addElement(ClassMember.separatorLabel());
					}
				listModel.addElement(ClassMember.activeHeader());
				addedProtected = true;
				}
			listModel.addElement(o);
			beenSpaced = true;
			}
		if (addedPublic == false) {
			if (beenSpaced == false) {
				listModel.addElement(ClassMember.separatorLabel());
				}
			listModel.addElement(ClassMember.visibleHeader());
			}
		if (addedProtected == false) {
			if (addedPublic == false) {
				listModel.addElement(ClassMember.separatorLabel());
				}
			listModel.addElement(ClassMember.activeHeader());
			}
		}
	
	public void nodeDoubleClicked(Node node) {
		if (!(node instanceof GraphNode)) {
			return;
			}

		GraphNode cn = (GraphNode)node;

		File file = cn.source.file;
		if (file == null) {
			showMessage(decodeString(""));
			return;
			}
		if (!file.exists()) {
			showMessage(decodeString("") +
				file.getAbsolutePath() + decodeString(""));
			return;
			}
		
		ArrayList geishas = new ArrayList();
		geishas.add(file);
		notifyListenersRemoved(geishas);
		}

	public void edgeDoubleClicked(Edge dummy) {
		}
	
	public void showMessage(String s) {
		UiUtils.showError(getDialogParent(), s);
		}
	
	private String readMembers(DataInputStream in,
		int membersCount, ConstantEntry pool[], String nodeName,
		ArrayList uoMembers, HashMap uoCachedRefs, ErrorSink errorSink)
		throws ArrayIndexOutOfBoundsException, IOException, ClassFormatException {

		for (int i = 0; i < membersCount; i++) {
			
			int flags = in.readUnsignedShort();			
			int nameIdx = in.readUnsignedShort();
			int descriptorIdx = in.readUnsignedShort();
			
			if(errorSink != null && errorSink.secondBit >= 0 &&
				errorSink.targetName.equals(stringArg(pool, nameIdx)) &&
				errorSink.targetDescriptor.equals(stringArg(pool, descriptorIdx))) {
				errorSink.secondBit = -1;
				}
	
			int attribCount = in.readUnsignedShort();

			dirtyFlags[0] = false;
			
			for(int i1 = 0; i1 < attribCount; i1++) {
				if (uoMembers != null) {
					String s = readAttribute(in, pool, dirtyFlags, null, null, null);
					if(s != null) {
						return s;
						}
					}
				else {
					in.readUnsignedShort();
					in.skipBytes(in.readInt());
					}
				}
			
			if(dirtyFlags[0]) {
				flags |= 0x2000;
				}

			if (uoMembers != null) {
				uoMembers.add(new ClassMember(stringArg(pool, nameIdx),
					stringArg(pool, descriptorIdx), nodeName, flags));
				uoCachedRefs.remove(new Integer(descriptorIdx));
				}
			}
		return null;
		}
	
	private String readMethodsWithCode(DataInputStream in,
		int membersCount, ConstantEntry pool[], String nodeName,
		ArrayList uoMembers, HashMap uoCachedRefs, HashMap genKiller, ErrorSink errorSink)
		throws ArrayIndexOutOfBoundsException, IOException, ClassFormatException {

		for(int i = 0; i < membersCount; i++) {
			
			int flags = in.readUnsignedShort();
			int nameIdx = in.readUnsignedShort();
			int descriptorIdx = in.readUnsignedShort();
			
			if(errorSink != null && errorSink.secondBit >= 0 &&
				errorSink.targetName.equals(stringArg(pool, nameIdx)) &&
				errorSink.targetDescriptor.equals(stringArg(pool, descriptorIdx))) {
				errorSink.secondBit = -1;
				}
			
			int attribCount = in.readUnsignedShort();

			if(errorSink == null) {
				dirtyFlags[0] = false;
				foundIndexes[0] = -1;
				}
			
			if(errorSink != null && errorSink.lineState == -1 &&
				errorSink.targetName.equals(stringArg(pool, nameIdx)) &&
				errorSink.targetDescriptor.equals(stringArg(pool, descriptorIdx))) {
				errorSink.lineState = -2; // means scan for line number
				}
			
			for(int i1 = 0; i1 < attribCount; i1++) {
				if(errorSink == null) {
					String s = readAttribute(in, pool, dirtyFlags, foundIndexes,
						null, null);
					if(s != null) {
						return s;
						}
					}
				else {
					String s = readAttribute(in, pool, null, null, null, errorSink);
					if(s != null) {
						return s;
						}
					}
				}
			
			if(uoMembers != null) {
				if(dirtyFlags[0]) {
					flags |= 0x2000;
					}
				
				ClassMember cm = new ClassMember(stringArg(pool, nameIdx),
					stringArg(pool, descriptorIdx), nodeName, flags);
				
				if(dirtyFlags[0] && foundIndexes[0] >= 0) {
					ConstantEntry poolEntry = pool[foundIndexes[0]];
					if(poolEntry == null || poolEntry instanceof MemberRefEntry == false) {
						throw new ClassFormatException(null);
						}
					MemberRefEntry methodref = (MemberRefEntry)poolEntry;
					String className = resolveClassName(pool, methodref.classIndex);
					NameAndType nameAndType = objectArg(pool, methodref.nameAndTypeIndex);
					String name = stringArg(pool, nameAndType.nameIndex);
					String descriptor = stringArg(pool, nameAndType.descriptorIndex);
					ClassMember cm1 = new ClassMember(name, descriptor, className);
					genKiller.put(ClassMember.getName(cm) + " " +
						ClassMember.getDescriptor(cm), cm1);
					}

				uoMembers.add(cm);
				
				uoCachedRefs.remove(new Integer(descriptorIdx));
				}
			}
		return null;
		}

	private String readAttribute(DataInputStream in, ConstantEntry pool[],
			boolean[] monkey, int[] foundIndex, int[] indexStartpathExceptions,
			ErrorSink errorSink)
			throws ArrayIndexOutOfBoundsException, IOException, ClassFormatException {
		String attributeName = stringArg(pool, in.readUnsignedShort());
		if (monkey != null) {
			if (monkey[0] == false) {
				if (attributeName.equals(decodeString(""))) {
					monkey[0] = true;
					}
				}
			}
		int attributeLength = in.readInt();
		if(indexStartpathExceptions != null &&
			attributeName.equals(decodeString(""))) {
			indexStartpathExceptions[0] = in.readUnsignedShort();
			}
		else if(foundIndex != null && attributeName.equals(decodeString(""))) {
			in.readUnsignedShort(); // max stack
			in.readUnsignedShort(); // max locals
			// Next is the length of the code that follows
			int sizeCode = in.readInt();
			if (sizeCode < 4) {
				in.skipBytes(attributeLength - 8);
				}
			else {
				// Look at the last four bytes of the code only
				in.skipBytes(sizeCode - 4);
				int lastmostByte = in.readUnsignedByte();
				int recentTwoBytes = in.readUnsignedShort();
				int lastBytes = in.readUnsignedByte();
				in.skipBytes(attributeLength - 8 - sizeCode); // rest of the attribute
				if(recentTwoBytes < pool.length &&
					lastBytes >= 0xac && lastBytes <= 0xb1 && // *return
					(lastmostByte >= 0xb2 && lastmostByte <= 0xb5 // getstatic etc.
					|| lastmostByte == 0xb7) && // invokespecial
					pool[recentTwoBytes] != null &&
					(pool[recentTwoBytes].tag == 9 ||
					pool[recentTwoBytes].tag == 10 ||
					pool[recentTwoBytes].tag == 11)
					) {
					foundIndex[0] = recentTwoBytes;
					}
				}
			}
		else if(errorSink != null && attributeName.equals(decodeString("")) &&
			(errorSink.firstBit >= 0 || errorSink.secondBit >= 0 ||
			errorSink.lineState == -2)) {
			in.readUnsignedShort(); // max stack
			in.readUnsignedShort(); // max locals
			// Next is the length of the code that follows
			int sizeCode = in.readInt();
			
			boolean dous = errorSink.firstBit >= 0 || errorSink.secondBit >= 0;
			byte opcode[] = null;
			
			if (dous) {
				opcode = new byte[sizeCode];
				for(int i = 0; i < sizeCode; i++) {
	        		opcode[i] = (byte)in.readUnsignedByte();
					}
				}
			else {
				opcode = null;
				in.skipBytes(sizeCode);
				}
			
			// Only in Code is there an exception_table:
			int sizeExceptions = in.readUnsignedShort();
			in.skipBytes(sizeExceptions * 8);
			
			// Now "attributes_count" and "attribute_info[attributes_count]".

			int countAttributes = in.readUnsignedShort();
			
			HashMap byteCodeStartToLineNum = new HashMap();
			
			for (int i = 0; i < countAttributes; i++) {
				String whatever = stringArg(pool, in.readUnsignedShort());
				
				int attLength = in.readInt();
				
				if(whatever.equals(decodeString(""))) {
					int lineNumberTableLength = in.readUnsignedShort();
					for (int j = 0; j < lineNumberTableLength; j++) {
						int bytecodeStart = in.readUnsignedShort();  
						int sourceLine = in.readUnsignedShort();

						byteCodeStartToLineNum.put(new Integer(bytecodeStart),
							new Integer(sourceLine));
						}
					}
				else {
					in.skipBytes(attLength);
					}
				}
			
			if(byteCodeStartToLineNum.size() > 0) {
				errorSink.resultFlags |= 1;
				ArrayList lines = new ArrayList(byteCodeStartToLineNum.keySet());
				Collections.sort(lines);
				
				if(errorSink.lineState == -2) {
					errorSink.lineState = (Integer)byteCodeStartToLineNum.get(lines.get(0));
					}
				
				if(dous) {
					if(errorSink.firstBit >= 0) {
						int rawMayhemArray[] = BytecodeScanner.scan(
							opcode, sizeCode, errorSink.firstBit);
						remapValues(rawMayhemArray, lines, byteCodeStartToLineNum);
	
						for(int i = 0; i < rawMayhemArray.length; i++) {
							errorSink.firstHits.put(
								new Integer(rawMayhemArray[i]), "");
							}
						}
					
					if(errorSink.secondBit >= 0) {
						int rawMayhemArray[] = BytecodeScanner.scan(
							opcode, sizeCode, errorSink.secondBit);
						remapValues(rawMayhemArray, lines, byteCodeStartToLineNum);
						
						for(int i = 0; i < rawMayhemArray.length; i++) {
							errorSink.secondHits.put(
								new Integer(rawMayhemArray[i]), "");
							}
						return null;
						}
					}
				}
			
			}
		else {
			in.skipBytes(attributeLength);
			}
		return null;
		}
	
	// Replaces each bytecode offset in values by the value mapped to the
	// greatest key (keys sorted ascending) not above that offset.
	private static void remapValues(int[] values, ArrayList keys, HashMap vault) {
		final int infinityStartpath = Integer.MAX_VALUE;
						
		int pointer = 0;
		int value = 0;
		int size = keys.size();
		
		Integer compare = pointer < size ? (Integer)keys.get(pointer++) :
			new Integer(infinityStartpath);

		int max = -1;
		
		for(int i = 0; i < values.length; i++) {
			while(values[i] >= compare.intValue()) {
				value = ((Integer)vault.get(compare)).intValue();
				if(value < max) {
					value = max;
					}
				compare = pointer < size ? (Integer)keys.get(pointer++) :
					new Integer(infinityStartpath);
				}
			values[i] = value;
			}
		}
	
	}
