/*
 * Applies a check-box menu item's state to a ButtonStrip's auto-hide setting. For one specific
 * action command, it passes the item's state to ButtonStrip.setAutoHideOf, then lays out and
 * repaints the strip.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

class OptionToggleListener implements ActionListener
{
    private final ButtonStrip parentStrip;

    OptionToggleListener(ButtonStrip parentStrip) {
        this.parentStrip = parentStrip;
    }

    public void actionPerformed(ActionEvent event) {
        // Events with any other command are ignored. The source of a matching event must be a
        // JCheckBoxMenuItem, or the cast on the next line throws ClassCastException.
        if (!event.getActionCommand().equals(xorString(""))) return;
    	final boolean autoExpand = ((JCheckBoxMenuItem)event.getSource()).getState();
        ButtonStrip.setAutoHideOf(parentStrip, autoExpand);
        parentStrip.revalidate();
        parentStrip.repaint();
    }

    /**
     * XORs each character with a key that cycles through five fixed characters by index mod 5, so
     * the same call also reverses it.
     */
    private static String xorString(String str) {
    	char[] data = str.toCharArray();
    	int n = data.length;
    	
    	for (int i = 0; i < n; i++) {
    		int key = -1;
    		switch (i % 5) {
    			case 0:
    				key = (int)'Y';
    				break; 	
    			case 1:
    				key = (int)'_';
    				break;  	 	
    			case 2:
    				key = (int)'h';
    				break;		
    			case 3:
    				key = (int)'a';	
    				break;	
    			default:
    				key = (int)'E';	 
    		}
    		data[i] = (char)(data[i] ^ key);
    	}
    	
    	return new String(data);
    }
}
