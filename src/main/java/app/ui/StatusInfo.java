package app.ui;

/**
 * A named expression and the place where its tree is to be shown.
 */
public class StatusInfo {
	public String name;
	public Object position;

	public StatusInfo(String name, Object position) {
		this.name = name;
		this.position = position;
	}
}
