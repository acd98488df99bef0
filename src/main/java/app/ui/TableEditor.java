/*
 * Numeric text editor that, once onResult binds a LayoutListener, sends values to and reads values
 * from that listener as doubles instead of its own text.
 */
package app.ui;

public class TableEditor extends TableModelEditor implements ListenerTarget {

	protected LayoutListener binding;

	public TableEditor(int cols) {
		super(cols);
	}

	public void onResult(LayoutListener binding) {
		this.binding = binding;
	}

	public void setValue2(Object o) {
		if (binding != null)
			binding.setFieldValue(((Double) o).doubleValue(), this);
		else
			super.setValue2(o);
	}

	public Object reset() {
		if (binding != null)
			return new Double(binding.getFieldValue(this));
		else
			return super.reset();
	}

}
