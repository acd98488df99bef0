package app.ui;

public class TableEditor extends TableModelEditor implements Listener {

	protected Outcome binding;

	public TableEditor(int cols) {
		super(cols);
	}

	public void onResult(Outcome binding) {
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
