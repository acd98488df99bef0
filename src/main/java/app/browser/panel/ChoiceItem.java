package app.browser.panel;

/**
 * An entry of the ItemChooserDialog list: a method or constructor to call.
 */
public interface ChoiceItem extends Comparable {

	public String getClassName();

	public int getKind();

	public int getFlags();

	public boolean isVisible();

	public boolean passesFilter();

	public Object[] getArguments();

	public boolean isMainMethod();

	public boolean isStatic();
}
