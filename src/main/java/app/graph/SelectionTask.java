/*
 * Session task that stores a method name, its arguments, a confirm flag and a parent component,
 * and on apply forwards them to the engine's invokeStaticMethod. The engine passed to apply must
 * also be a Types, or the cast throws ClassCastException.
 */
package app.graph;

import app.ui.SessionTask;
import app.core.DocumentSink;
import app.core.Types;

import java.awt.Component;

class SelectionTask implements SessionTask {

private String name;

private String[] arguments;

private boolean confirm;

private Component parent;

public SelectionTask (String name, String[] arguments, boolean confirm, Component parent) {
	this.name = name;
	this.arguments = arguments;
	this.confirm = confirm;
	this.parent = parent;
}

	
	@Override
	public void apply(DocumentSink engine)
	{
		((Types) engine).invokeStaticMethod(name, arguments, confirm, parent);
	}
	
}
