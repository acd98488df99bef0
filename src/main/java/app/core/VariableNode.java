package app.core;

abstract class VariableNode extends Item {
    private final Types formatter;
    private VariableNode(Types fmt) {
	super(fmt);   
	formatter = fmt;    
    }

    // Get the java field or local variable for this value
    public abstract Object getVariable();

    // Constructor reachable from subclasses
    VariableNode(Types fmt, VmContext access) {
	this(fmt);
    }
}
