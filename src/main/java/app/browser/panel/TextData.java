/*
 * Serializable text holder that TextTransferable2 returns for its first flavor.
 */
package app.browser.panel;

import java.io.Serializable;

public class TextData implements Serializable {

	public String text;

}
