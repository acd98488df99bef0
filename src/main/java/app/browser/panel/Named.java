package app.browser.panel;

public interface Named {

	void accept(String name);

}
