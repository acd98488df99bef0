package classfile;

// Stand-in: per segment of a source file, its row/column range and one value per column
public class SegmentData {
	public double[][] matrix;
	public int[] startRows;
	public int[] startCols;
	public int[] endRows;
	public int[] endCols;
}
