package app.check;

/**
 * The caret of a Selection.
 */
class LineMarkerImpl extends Model {
	LineMarkerImpl(Selection selection) {
		super(selection);
	}
}
