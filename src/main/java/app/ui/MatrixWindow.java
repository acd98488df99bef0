/*
 * Shows one value row per segment as stacked colored bars in an internal frame and keeps it in
 * step with a model's caret and selection. The segment data gives each segment's start and end row
 * and column. rebuildIndex maps every source row to the first and last segment touching it, and
 * selectRange and computeRowRange use those maps to turn positions into inclusive segment ranges.
 * drawRows paints from scrollPos on, using the shared selection range, caret range, per-segment
 * visibility and maxValue. Freezing or detaching the model stops this syncing, and the matrix can
 * be saved as text.
 */
package app.ui;

import classfile.SegmentData;
import flgl.gui_util.GBLPanel;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DecimalFormat;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollBar;
import javax.swing.filechooser.FileFilter;

public class MatrixWindow extends InternalFrameBase
	implements ActionListener {

	private JMenuBar menuBar;

	private GBLPanel contentPanel;
	private JLabel infoLabel;
	private JLabel titleLabel;
	private JScrollBar horizontalScroll;
	private JCheckBox followBox;
	private MatrixCanvas canvas;
	private JScrollBar verticalScroll;

	private SegmentData data;

	/**
	 * Indexed [segment][column]; one row per segment of data, with columns matching columnNames,
	 * weights and colors.
	 */
	private double[][] values;

	private String title;
	private String subtitle;
	private String[] columnNames;
	private Color[] colors;
	private double[] weights;
	private boolean[] columnVisible;

	/**
	 * Number of checked columns, kept at least 1 by computeMaxValue; drawRows divides the bar
	 * length by it so that stacked bars fit.
	 */
	private int visibleCount = 1;

	private ShellOperation model;

	/**
	 * While true, selectRange and setVisibleRange ignore updates, fireSelection sends nothing and
	 * the follow checkbox is disabled.
	 */
	private boolean frozen;

	private ActionMenuItem saveItem;

	// selection data (inclusive)
	private int selectedStart = -1;
	private int selectedEnd = -1;
	/**
	 * Set along with each new selection; selectRange treats an unchanged range as a no-op only
	 * while this is not -1.
	 */
	private int hoverStart = -1;

	private int markIndex = -1;

	// per segment: whether one of its rows is shown
	private boolean[] rowHasSegment;
	// per row: first/last segment index touching it
	private int[] startRowIndex;
	private int[] endRowIndex;
	// for follow mode:
	private int lowRow = -2;
	/**
	 * Upper end of the inclusive segment range around the caret, drawn as orange markers;
	 * computeRowRange sets it together with lowRow.
	 */
	private int highRow;
	private int currentRow = 0;

	private boolean followMode = false;

	/**
	 * In drawRows these gate the value bars, the selection background and the caret markers, in
	 * that order.
	 */
	private boolean showFirst = true;
	private boolean showSecond = true;
	private boolean showThird = true;

	private boolean compact = false;

	private String fileName;
	private String fileDir;

	private ActionListener menuListener = new CheckboxMenuListener(this);

	/**
	 * Largest single weighted value among the visible columns, replaced by 1 when all are 0, so
	 * drawRows never divides by zero.
	 */
	private double maxValue;

	private static DecimalFormat numberFormat = new DecimalFormat();

	/**
	 * Looked up by reflection in the static initializer; if any lookup throws, only helperMethod
	 * is reset to null.
	 */
	private static Class helperClass;
	private static java.lang.reflect.Method helperMethod;
	private static java.lang.reflect.Method getterMethod;
	private static java.lang.reflect.Method secondMethod;
	private static java.lang.reflect.Method thirdMethod;

	// first segment row shown
	private int scrollPos = 0;
	/**
	 * Number of segment rows that fit on the canvas, set by each drawRows call and 0 before the
	 * first; selectRange scrolls with it.
	 */
	private int pageSize = 0;
	private int rowsPerPage = 5;
	/**
	 * setZoom stores value/10 here, and getLineHeight multiplies it by 16.
	 */
	private double zoomFactor = 0.7;

	private boolean needsLayout;

	private boolean normalized;

	private static FileFilter fileFilter;
	private FileChooser fileDialog;

	static {
		numberFormat.setMaximumFractionDigits(1);
		numberFormat.setDecimalSeparatorAlwaysShown(false);

		try {
			helperClass = Class.forName(decodeString(""));
			Class fdType = Class.forName(decodeString(""));
			helperMethod = fdType.getMethod(decodeString(""), helperClass);

			Class fdState = Class.forName(decodeString(""));
			getterMethod = fdState.getMethod(decodeString(""), (Class[]) null);
			secondMethod = fdState.getMethod(decodeString(""), (Class[]) null);
			thirdMethod = fdState.getMethod(decodeString(""), (Class[]) null);
		} catch (Throwable t) {
			helperMethod = null;
		}

		String ext = decodeString("");

		fileFilter = new FileExtensionFilter(ext, decodeString(""));
	}

	public MatrixWindow(SegmentData data, boolean nextToModel, String title,
		String subtitle, String[] columns, Color[] colors, double[] weights,
		ShellOperation model, String fileName, boolean[] showRows) {
		super(nextToModel ? 1 : 0, IconLoader.load(decodeString("")));

		this.data = data;
		this.title = title;
		this.subtitle = subtitle;
		columnNames = columns;
		this.colors = colors;
		this.weights = weights;
		this.model = model;

		updateTitle(fileName);

		// columnVisible must exist before setValues, whose computeMaxValue reads it, and setValues
		// must precede rebuildIndex, which sizes its maps from values.
		columnVisible = new boolean[columnNames.length];
		// Only the last column starts visible, so visibleCount is 1 and weights are not applied at
		// first.
		columnVisible[columnVisible.length - 1] = true;
		setValues(this.data.matrix, true);

		rebuildIndex();

		if (showRows != null) {
			updateRowVisibility(showRows);
		}

		Container content = getContentPane();
		content.setLayout(new BorderLayout());

		contentPanel = new GBLPanel();
		content.add(contentPanel);

		infoLabel = new JLabel(" ");
		titleLabel = new JLabel(decodeString(""));

		horizontalScroll = new JScrollBar(JScrollBar.HORIZONTAL);
		horizontalScroll.addAdjustmentListener(new HorizontalScrollListener(this));
		followBox = new JCheckBox(decodeString(""), false);
		followBox.addActionListener(new FollowToggleListener(this));
		verticalScroll = new JScrollBar(JScrollBar.HORIZONTAL);
		verticalScroll.addAdjustmentListener(new VerticalScrollListener(this));
		canvas = new MatrixCanvas(this);

		layoutControls();

		menuBar = buildMenuBar();
		setMenuBar(menuBar);

		resizeToDefault();
		cascade();
		getFrame().validate();
		setMaximizedInternal(isExclusive());
	}

	/**
	 * Three quarters of the available width and two thirds of its height; e.g. 1200 by 900 gives
	 * 900 by 600.
	 */
	protected void resizeToDefault() {
		Dimension available = getAvailableSize(true);
		getFrame().setSize((available.width * 3) / 4, (available.height * 2) / 3);
	}

	// constraints are GBLPanel layout codes
	private void layoutControls() {
		contentPanel.setVisible(false);
		contentPanel.removeAll();

		verticalScroll.setOrientation(compact ? Adjustable.VERTICAL : Adjustable.HORIZONTAL);

		if (compact) {
			contentPanel.add(infoLabel, 1035);
			contentPanel.add(titleLabel, 34049);
			contentPanel.add(horizontalScroll, 1035);
			contentPanel.add(followBox, 33793);
			contentPanel.add(canvas, 1438);
			contentPanel.add(verticalScroll, 1413);
		} else {
			contentPanel.add(infoLabel, 1547);
			contentPanel.add(titleLabel, 1280);
			contentPanel.add(horizontalScroll, 1034);
			contentPanel.add(followBox, 1025);
			contentPanel.add(canvas, 1439);
			contentPanel.add(verticalScroll, 1419);
		}

		contentPanel.setVisible(true);
	}

	public void clearFile() {
		// Does nothing once detached; otherwise it disables saving, retitles the window and drops
		// the segment maps and the row filter.
		if (model == null) return;

		model = null;
		saveItem.setEnabled(false);
		updateTitle(null);

		// erase drawing
		rowHasSegment = null;
		startRowIndex = null;
		endRowIndex = null;
		canvas.repaint();
	}

	private void updateTitle(String fileName) {
		String title = decodeString("");
		// fileName and fileDir change only when there is a model and a non-null name, so
		// updateTitle(null) keeps the previous ones.
		if (model != null && fileName != null) {
			File file = new File(fileName);
			this.fileName = file.getName();
			fileDir = DialogUtils.parentPath(file);
		}

		String containerTitle = "";

		if (model == null) {
			containerTitle = decodeString("");
		} else if (frozen) {
			containerTitle += decodeString("");
		}
		title += this.fileName + containerTitle;
		if (fileDir != null) {
			title += decodeString("") + fileDir;
		}
		setTitle(title);

		// Re-registers under linkKey, which depends on fileName, so the entry follows a renamed
		// file.
		MainFrame.getInstance().addEntry(linkKey(), this);
	}

	public void changeFile(String fileName) {
		updateTitle(fileName);
	}

	private JMenuBar buildMenuBar() {
		JMenuBar bar = new AppMenuBar((HorizontalScrollListener) null);

		JMenu fileMenu = new ActionButton(decodeString(""), 'F', null, 
			new JMenuItem[] { new ActionMenuItem(decodeString(""), 'S'),
			null, saveItem = new ActionMenuItem(decodeString(""), 'D'),
			null, new ActionMenuItem(decodeString(""), 'x') }, this);
		fileMenu.insert(menuItem, 2);
		bar.add(fileMenu);
		ActionButton displayMenu = new ActionButton(decodeString(""), 'D', null);
		for (int i = 0; i < columnNames.length; ++i) {
			displayMenu.addItem(new JCheckBoxMenuItem(columnNames[i], columnVisible[i]), menuListener);
		}
		bar.add(displayMenu);
		// The initial states of these check items must agree with the fields that actionPerformed
		// sets from them, because the handlers read the item state instead of flipping the field.
		bar.add(new ActionButton(decodeString(""), 'V', null, new JMenuItem[] {
			new CheckBox2(decodeString(""), false), null,
			new CheckBox2(decodeString(""), true), new CheckBox2(decodeString(""), true),
			new CheckBox2(decodeString(""), true) }, this));

		return bar;
	}

	public void setMaximize(boolean maximize) {
		dispose2();
	}

	public void actionPerformed(ActionEvent _e) {
		String command = _e.getActionCommand();
		if (command.equals(decodeString(""))) {
			dispose2();
			return;
		}
		if (command.equals(decodeString(""))) {
			openSaveDialog();
			return;
		}
		if (command.startsWith(decodeString(""))) {
			if (model != null) {
				model.closeInspector();
			}
			return;
		}

		if (command.equals(decodeString(""))) {
			boolean layoutCompact = ((JCheckBoxMenuItem)_e.getSource()).getState();
			if (layoutCompact == compact) return;

			compact = layoutCompact;

			// The size is read before relayout and swapped into the preferred size, so bars keep
			// their length when the orientation turns; e.g. a 600 by 200 canvas asks for 200 by
			// 600.
			int canvasWidth = canvas.getWidth();
			int canvasHeight = canvas.getHeight();

			layoutControls();

			markIndex = -1;
			infoLabel.setText(" ");

			canvas.setPreferredSize(new Dimension(canvasHeight, canvasWidth));

			contentPanel.validate();
			getFrame().setSize(1, 1);
			super.pack2();
			return;
		}

		if (command.equals(decodeString(""))) {
			showThird = ((JCheckBoxMenuItem)_e.getSource()).getState();
			canvas.repaint();
			return;
		}
		if (command.equals(decodeString(""))) {
			showSecond = ((JCheckBoxMenuItem)_e.getSource()).getState();
			canvas.repaint();
			return;
		}
		if (command.equals(decodeString(""))) {
			showFirst = ((JCheckBoxMenuItem)_e.getSource()).getState();
			canvas.repaint();
			return;
		}
	}

	public void dispose2() {
		// Returns early when the internal frame is already closing, so a second call does not
		// repeat the teardown.
		if (internalFrame != null && closing) return;

		if (model != null) {
			model.closeInspector();
		}

		if (fileDialog != null) {
			fileDialog.getDialog().dispose();
		}

		getFrame().transferFocus();

		super.dispose2();
		DialogUtils.removeActionListenerRecursive(menuBar, this);
		menuBar.removeAll();

		MainFrame.getInstance().unregister(this);
	}

	public void setData(SegmentData data, boolean[] showRows) {
		this.data = data;
		setValues(this.data.matrix, false);
		rebuildIndex();

		if (showRows != null) {
			updateRowVisibility(showRows);
		}

		selectedEnd = -1;
		selectedStart = -1;
		hoverStart = -1;
		markIndex = -1;
		infoLabel.setText(" ");
		canvas.repaint();

		if (frozen) {
			frozen = false;
			updateTitle(null);
		}
	}

	// index rows
	private void rebuildIndex() {
		// Needs at least one segment, with segments sorted by position. startRowIndex[r] is the
		// first segment ending at or after row r, and endRowIndex[r] is the last segment starting
		// at or before it. E.g. segments on rows 0-1, 1-3 and 5-5 give [0,0,1,1,2,2] and
		// [0,1,1,1,1,2], so row 4 maps to the empty range 2..1.
		int numRows = data.endRows[values.length - 1];
		startRowIndex = new int[numRows + 1];
		endRowIndex = new int[numRows + 1];
		int pos = 0;
		for (int i = 0; i <= numRows; ++i) {
			while (pos < values.length
				&& data.endRows[pos] < i) {
				++pos;
			}
			startRowIndex[i] = pos;
		}
		pos = values.length - 1;
		for (int i = numRows; i >= 0; --i) {
			while (pos >= 0 && data.startRows[pos] > i) {
				--pos;
			}
			endRowIndex[i] = pos;
		}

		refreshSelection();
	}

	private void refreshSelection() {
		if (model == null) {
			lowRow = -2;
			return;
		}
		computeRowRange(model.getCaretLine(), model.getCaretLine());
		if (followMode) {
			scrollPos = currentRow;
		}
	}

	public void setFrozen(boolean yes) {
		if (this.frozen == yes) return;
		frozen = yes;
		updateTitle(null);

		if (frozen) {
			followMode = false;
			followBox.setEnabled(false);
			lowRow = -2;
		} else {
			followMode = followBox.isSelected();
			followBox.setEnabled(true);
			refreshSelection();
		}

		canvas.repaint();
	}

	private void setValues(double[][] values, boolean normalized) {
		this.values = values;

		needsLayout = true;
		computeMaxValue();
		this.normalized = normalized;
	}

	private void computeMaxValue() {
		// Weights apply only when two or more columns are visible. E.g. columns weighted 0.5 and 2
		// with values 4 and 3 give 2 and 6, so the max is 6; row sums do not count.
		visibleCount = 0;
		for (int i = 0; i < columnVisible.length; ++i) {
			if (columnVisible[i]) {
				++visibleCount;
			}
		}
		if (visibleCount < 1) visibleCount = 1;

		double max = 0;
		for (int i = 0; i < values.length; ++i) {
			for (int j = 0; j < values[i].length; ++j) {
				if (columnVisible[j]) {
					double value = values[i][j];
					if (visibleCount > 1) {
						value *= weights[j];
					}
					if (value > max) {
						max = value;
					}
				}
			}
		}
		if (max == 0) max = 1;
		maxValue = max;
	}

	private void fireSelection() {
		// Maps the selection back to source positions, from the start of the first selected
		// segment to the end of the last; selectedStart and selectedEnd must be valid indices.
		if (model != null && !frozen) {
			model.setSelection(data.startRows[selectedStart], data.startCols[selectedStart],
				data.endRows[selectedEnd], data.endCols[selectedEnd], false);
		}
	}

	public void selectRange(int startRow, int startColumn, int endRow, int endColumn) {
		// Converts a row and column range into the segments it overlaps and scrolls them into
		// view; startRow -1 clears the selection.
		if (frozen) return;

		if (startRow == -1) {
			// deselect
			if (selectedStart == -1) return;
			selectedStart = -1;
			canvas.repaint();
			return;
		}

		// Rows past the maps are clamped to the last mapped row; the walks then skip segments that
		// end before the start position or start after the end position.
		int numRows = startRowIndex.length;

		int firstIndex = startRowIndex[startRow >= numRows ? numRows - 1 : startRow];
		int lastIndex = endRowIndex[endRow >= numRows ? numRows - 1 : endRow];
		while (firstIndex < values.length && 
			(data.endRows[firstIndex] < startRow
				|| (data.endRows[firstIndex] == startRow
				&& data.endCols[firstIndex] < startColumn))) {
			++firstIndex;
		}
		if (firstIndex == values.length) --firstIndex;
		while (lastIndex >= 0 && 
			(data.startRows[lastIndex] > endRow
				|| (data.startRows[lastIndex] == endRow
				&& data.startCols[lastIndex] > endColumn))) {
			--lastIndex;
		}
		if (lastIndex == -1) ++lastIndex;
		if (firstIndex > lastIndex) {
			// none from matrix
			if (selectedStart == -1) return;
			selectedStart = -1;
			canvas.repaint();
			return;
		}
		if (hoverStart != -1 && firstIndex == selectedStart && lastIndex == selectedEnd) {
			return;
		}
		selectedStart = firstIndex;
		hoverStart = firstIndex;
		selectedEnd = lastIndex;
		// The end is brought onto the last visible row first, then the start is brought into view
		// if hidden, and the start wins. E.g. with scrollPos 10 and pageSize 5, selection 16..17
		// gives 13 and selection 8..20 gives 8.
		int newPos = scrollPos;
		if (selectedEnd > scrollPos + pageSize - 1) {
			newPos = selectedEnd - pageSize + 1;
		}
		if (selectedStart < newPos) {
			newPos = selectedStart;
		}
		if (newPos != scrollPos) {
			verticalScroll.setValue(newPos);
		} else {
			canvas.repaint();
		}
	}

	public void applyFilter(boolean[] showRows) {
		updateRowVisibility(showRows);
		canvas.repaint();
	}

	public void updateRowVisibility(boolean[] showRows) {
		// The array is reused when it is large enough. A segment is shown when any row in its span
		// is true in showRows, which must cover every end row; e.g. rows 3-5 with only row 5 true
		// is shown.
		if (rowHasSegment == null || rowHasSegment.length < values.length) {
			rowHasSegment = new boolean[values.length];
		}
		for (int i = 0; i < values.length; ++i) {
			int firstRow = data.startRows[i];
			int lastRow = data.endRows[i];
			int index = firstRow;
			while (index <= lastRow && !showRows[index]) {
				++index;
			}
			rowHasSegment[i] = (index <= lastRow);
		}
	}

	// see also selectRange
	public void setVisibleRange(int startRow, int endRow) {
		if (frozen) return;
		// Repaints only when the caret range changed; in follow mode a non-negative lowRow also
		// becomes the scroll position.
		int oldLow = lowRow;
		int oldHigh = highRow;
		computeRowRange(startRow, endRow);
		if (oldLow != lowRow || oldHigh != highRow) {
			if (followMode && lowRow >= 0) {
				scrollPos = lowRow;
			}
			canvas.repaint();
		}
	}

	// translate to indexed rows (monotonous)
	// (currentRow is clipped to [0, values.length-1])
	private void computeRowRange(int startRow, int endRow) {
		// A start row past every mapped row gives lowRow values.length, and the end row is
		// clamped. With segments on rows 0-1, 1-3 and 5-5, caret rows 4..4 give the empty range
		// 2..1 and currentRow 2.
		if (startRow >= startRowIndex.length) {
			lowRow = values.length;
		} else {
			lowRow = startRowIndex[startRow];
		}
		if (endRow >= startRowIndex.length) {
			endRow = startRowIndex.length - 1;
		}
		highRow = endRowIndex[endRow];
		currentRow = lowRow;
		if (currentRow < 0) currentRow = 0;
		if (currentRow >= values.length) currentRow = values.length - 1;
	}

	private void openSaveDialog() {
		if (fileDialog == null) {
			fileDialog = new FileChooser(1, activeFrame, "");
			fileDialog.addChoosableFileFilter(fileFilter);
			fileDialog.addCustomFilterRow();
			fileDialog.setFileFilter(fileFilter);
			fileDialog.getDialog().pack();
			fileDialog.getDialog().setLocationRelativeTo(activeFrame);
			fileDialog.addActionListener(new SaveDialogListener(this));
		}
		if (fileDir != null) {
			fileDialog.setCurrentDirectory(new File(fileDir));
			int dotPos = fileName.lastIndexOf('.');
			if (dotPos >= 0) {
				String newName = fileName.substring(0, dotPos) + decodeString("");
				File selectedFile = new File(fileDir, newName);
				fileDialog.setSelectedFile(selectedFile);
			}
		}
		fileDialog.setDialogTitle(decodeString("") + fileName + decodeString(""));
		fileDialog.setDialogVisible(true);
	}

	private boolean saveToFile(File file, Component parent) {
		// Returns false if overwriting is declined, the file cannot be opened or writing fails;
		// the writer is closed after either write outcome.
		if (file.exists()) {
			if (!DialogUtils.confirmFileAction(parent, file)) return false;
		}

		Writer writer = null;
		try {
			writer = new FileWriter(file);
		} catch (IOException _e) {
			DialogUtils.showError(parent,
				DialogUtils.describeFileErrorLabeled(_e, file, decodeString("")));
			return false;
		}

		try {
			writer.write(toText());
		} catch (IOException _e) {
			DialogUtils.showError(parent,
				DialogUtils.describeFileErrorLabeled(_e, file, decodeString("")));
			DialogUtils.closeQuietly(writer);
			return false;
		}
		DialogUtils.closeQuietly(writer);
		return true;
	}

	public String toText() {
		// Space-separated column names, then weights, then one line per segment with its 1-based
		// number and values; e.g. a first row of 3.0 and 4.5 gives 1 3.0 4.5.
		StringBuffer text = new StringBuffer();

		for (int i = 0; i < columnNames.length; ++i) {
			if (i > 0) text.append(" ");
			text.append(columnNames[i]);
		}
		text.append("\n");
		for (int i = 0; i < weights.length; ++i) {
			if (i > 0) text.append(" ");
			text.append(weights[i]);
		}
		text.append("\n");
		for (int i = 0; i < values.length; ++i) {
			text.append("" + (i + 1));
			for (int j = 0; j < values[0].length; ++j) {
				text.append(" " + values[i][j]);
			}
			text.append("\n");
		}

		return new String(text);
	}

	protected void onClose() {
		super.onClose();
		dispose2();
	}

	public void setVisible(boolean show) {
		super.setVisible(show);
		if (show) {
			MainFrame.getInstance().addNode(linkKey(), this);
		} else {
			MainFrame.getInstance().unregister(this);
		}
	}

	private String linkKey() {
		return decodeString("") + fileName + "";
	}

	void showColumn(String name, boolean show) {
		for (int i = 0; i < columnNames.length; ++i) {
			if (columnNames[i].equals(name)) {
				columnVisible[i] = show;
			}
		}
		computeMaxValue();
		canvas.repaint();
	}

	void setZoom(int value) {
		// Values below 1 count as 1. E.g. 7 gives 0.7 and a line height of 11, while 0 gives 0.1,
		// which getLineHeight raises to 2.
		zoomFactor = Math.max(1, value) / 10.0;
		canvas.repaint();
	}

	int getLineHeight() {
		return Math.max(2, (int) (16 * zoomFactor));
	}

	void setScrollPos(int pos) {
		scrollPos = pos;
		canvas.repaint();
	}

	void setFollowMode(boolean follow) {
		followMode = follow;
		refreshSelection();
		canvas.repaint();
	}

	// draws the rows from scrollPos on: stacked bars of the shown columns
	void drawRows(java.awt.Graphics g, boolean vertical, int offset, int height, int rows, int length) {
		// pageSize is at least 1, and the scrollbar maximum is at least pageSize so the extent
		// fits. Each row draws its selection background, then its caret marker, then its bars,
		// which are skipped when showFirst is off or the segment is filtered out.
		pageSize = Math.max(1, rows);
		verticalScroll.setValues(scrollPos, pageSize, 0, Math.max(values.length, pageSize));
		for (int k = scrollPos; k < values.length && k < scrollPos + pageSize; ++k) {
			int pos = offset + (k - scrollPos) * height;
			if (showSecond && k >= selectedStart && k <= selectedEnd && selectedStart != -1) {
				g.setColor(new Color(0xc8, 0xd8, 0xf0));
				fillBar(g, vertical, pos, height, 0, length + 8);
			}
			if (showThird && k >= lowRow && k <= highRow) {
				g.setColor(Color.orange);
				fillBar(g, vertical, pos, height, 0, 3);
			}
			if (!showFirst || (rowHasSegment != null && !rowHasSegment[k])) {
				continue;
			}
			// Bars stack from 4, and each spans value/maxValue of length/visibleCount. E.g. with
			// length 300, two columns and maxValue 6, weighted values 6 and 2 give 150 and 50, and
			// the second bar starts at 154.
			int start = 4;
			for (int j = 0; j < columnNames.length; ++j) {
				if (!columnVisible[j]) continue;
				double value = values[k][j] * (visibleCount > 1 ? weights[j] : 1);
				int size = (int) (value / maxValue * length / visibleCount);
				g.setColor(colors[j]);
				fillBar(g, vertical, pos + 1, height - 2, start, size);
				start += size;
			}
		}
	}

	/**
	 * When vertical, rows run downward and bars grow right from start; otherwise bars grow up from
	 * the canvas bottom. E.g. height 200, start 4 and size 50 fill y 146 to 196.
	 */
	private void fillBar(java.awt.Graphics g, boolean vertical, int pos, int height, int start, int size) {
		if (vertical) {
			g.fillRect(start, pos, size, height);
		} else {
			g.fillRect(pos, canvas.getHeight() - start - size, height, size);
		}
	}

	/**
	 * These static accessors give same-package code access to private state; the setters return
	 * the value they assign.
	 */
	static boolean saveTo(MatrixWindow w, File file, Component parent) {
		return w.saveToFile(file, parent);
	}

	static boolean isCompact(MatrixWindow w) {
		return w.compact;
	}

	static int getScrollPos(MatrixWindow w) {
		return w.scrollPos;
	}

	static int getPageSize(MatrixWindow w) {
		return w.pageSize;
	}

	static int getSelectedStart(MatrixWindow w) {
		return w.selectedStart;
	}

	static int getSelectedEnd(MatrixWindow w) {
		return w.selectedEnd;
	}

	static int setSelectedStart(MatrixWindow w, int index) {
		return w.selectedStart = index;
	}

	static int setSelectedEnd(MatrixWindow w, int index) {
		return w.selectedEnd = index;
	}

	static int setHoverStart(MatrixWindow w, int index) {
		return w.hoverStart = index;
	}

	static void fireSelectionOf(MatrixWindow w) {
		w.fireSelection();
	}

	/**
	 * XORs each character with a five-value key that cycles by position, so applying it twice
	 * restores the input.
	 */
	private static String decodeString(String enc) {
		char[] chars = enc.toCharArray();
		for (int i = 0, imax = chars.length; i < imax; i++) {
			int code;
			switch (i % 5) {
				case 0: code = 46; break;
				case 1: code = 38; break;
				case 2: code = 41; break;
				case 3: code = 25; break;
				default: code = 81; break;
			}
			chars[i] ^= code;
		}
		return new String(chars);
	}

}
