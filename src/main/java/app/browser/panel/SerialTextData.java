/*
 * Serializable text holder that TextTransferable2 returns for its second flavor.
 */
package app.browser.panel;

import java.io.Serializable;

public class SerialTextData implements Serializable {

	public String text;

}
