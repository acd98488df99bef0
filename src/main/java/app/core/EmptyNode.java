package app.core;

/**
 * Node without a variable; its label is empty and it has
 * no text or key.
 */
class EmptyNode extends Item {
    private final Types formatter;
   
    /**
     * Create a new empty node.
     */
    private EmptyNode(Types fmt) {
        super(fmt);
	    formatter = fmt;
    }

    /**
     * Return the label for this node, which is empty.
     */
    public String label() {
	return "";
    }

    /**
     * Get the text name for this empty node 
     */
    public String getText() {
	return null;
    }
    
    /**
     * Get the text key for this empty node
     */
    public String getKey() {
	return null;
    }

    // Constructor reachable from other classes of the package
    EmptyNode(Types fmt, VmContext access) {
	this(fmt);
    }
}
