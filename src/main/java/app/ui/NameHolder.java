/*
 * Mutable holder for a single name string, null until assigned.
 */
package app.ui;

public class NameHolder {
	public String name;
}
