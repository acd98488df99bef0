package app.check;

/**
 * The caret of an EditorHost: the line it stands on.
 */
public class Model {
	int caret;
	private final EditorHost context;

	Model(EditorHost host) {
		this.context = host;
	}

	static EditorHost getContext(Model m) {
		return m.context;
	}

	// moves the caret to a line and selects it
	static void setSelectionRange(Model m, int line, boolean scroll, boolean extend) {
		EditorHost host = m.context;
		if (line < 0 || line >= host.getLineTotal())
			return;
		host.select(line, 1, line, host.getLineLength(line) - 1, scroll);
		m.caret = line;
	}
}
