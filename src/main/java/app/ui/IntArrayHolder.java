/*
 * Mutable holder for an int array reference, null until assigned.
 */
package app.ui;

public class IntArrayHolder {
	public int[] values;
}
