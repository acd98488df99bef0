/*
 * Tree node that lists the static fields of one JDI reference type. label() and getText() name the
 * type through Types.typeName. populateChildren collects the static fields from allFields() and
 * reads all their current values from the target VM in one getValues call. It then passes the
 * fields, the type's visible fields and those values to Types.addObjectChildren, which builds the
 * child nodes. The Types builder given at construction goes both to the Item superclass and to
 * that helper call.
 */
package app.core;

import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.Field;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class StaticFieldsNode extends Item {
    /**
     * Protected so that subclasses such as StaticFieldsDetailNode can reach the JDI type.
     */
    protected com.sun.jdi.ReferenceType type;
    private final Types builder;

    public StaticFieldsNode(Types builder, com.sun.jdi.ReferenceType type) {
        super(builder);
        this.builder = builder;

        this.type = type;
    }

    /**
     * The label for the tree node.
     */
    public String label() {
        // The label is three xorString5 pieces followed by the type name from Types.typeName.
        StringBuffer str = new StringBuffer(xorString5(""));
        str.append(xorString5(""));
        str.append(xorString5("")).append(Types.typeName(type)).append("");

        return new String(str);
    }

    public void populateChildren(
        JTree tree,
        DefaultTreeModel model,
        TreePath path,
        boolean includeSyntheticFields,
        boolean includeConstants,
        boolean showQualifiedNames
    ) {
        // Class-not-prepared, object-collected, VM-disconnected and VM-out-of-memory failures are
        // caught and ignored, so the method returns normally without reporting them.
        try {
            // In JDI, allFields() also includes fields inherited from superclasses and interfaces,
            // so inherited statics are listed too.
            Iterator iter = type.allFields().iterator();
            List staticFields = new ArrayList();
            while (iter.hasNext()) {
                Field field = (Field)iter.next();
                // Only static fields are kept, because ReferenceType.getValues accepts only static
                // fields.
                if (field.isStatic()) {
                    staticFields.add(field);
                }
            }

            // In JDI, visibleFields() leaves out fields hidden by a declaration of the same name.
            // It is passed next to the full static list.
            List visible = type.visibleFields();
            // The values come from a single batched getValues call, in the order of staticFields.
            Types.addObjectChildren(
                builder, tree, model, path, staticFields, visible, type,
                type.getValues(staticFields), includeSyntheticFields,
                includeConstants, null, showQualifiedNames
            );
        } catch (ClassNotPreparedException e) {
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
    }

    public Type getType() {
        return type;
    }

    public String getText() {
        return Types.typeName(type);
    }

    /**
     * A static-fields node has no key, so this returns null.
     */
    public String getKey() {
        return null;
    }

    /**
     * Same scheme as the other helpers: each char is XORed with one of five constants, chosen by
     * its index mod 5.
     */
    private static String xorString5(String str) {
        char[] chars = str.toCharArray();
        final int len = chars.length;
        for (int i = 0; i < len; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char)(c ^ 88);
                    break;
                case 1:
                    c = (char)(c ^ 91);
                    break;
                case 2:
                    c = (char)(c ^ 85);
                    break;
                case 3:
                    c = (char)(c ^ 31);
                    break;
                default:
                    c = (char)(c ^ 62);
            }
            chars[i] = c;
        }
        return new String(chars);
    }
}
