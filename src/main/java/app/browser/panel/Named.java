/*
 * Lets an object be given a name through one setter.
 */
package app.browser.panel;

public interface Named {

	void setName(String name);

}
