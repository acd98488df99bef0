/*
 * Runs popup-menu commands for a ButtonStrip's entries. It goes from the clicked item to its
 * JPopupMenu, then to the invoking MenuHolder, whose target is an InternalFrameBase or a JFrame.
 * One command sets the strip's auto-hide from a check-box item. The others restore, maximize,
 * minimize or hide the target, through InternalFrameBase methods or, for frames, through setState
 * or the reflected method from ButtonStrip.getFrameStateMethod.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;

class PopupActionListener implements ActionListener
{
    private final ButtonStrip parentStrip;

    PopupActionListener(ButtonStrip parentStrip) {
        this.parentStrip = parentStrip;
    }

    public void actionPerformed(ActionEvent event) {
    	// Items not placed directly in a JPopupMenu, and popups not opened by a MenuHolder, are
    	// ignored.
    	final Container container = ((Component)event.getSource()).getParent();
        if (!(container instanceof JPopupMenu)) return;
        
    	final Component invoker = ((JPopupMenu)container).getInvoker();
    	if (!(invoker instanceof MenuHolder)) return;
        final Object target = ((MenuHolder)invoker).target;
        
    	final String actionCmd = event.getActionCommand();
        // The auto-hide branch needs both the command and a check-box source, and it is tested
        // before the target type, so it applies to either kind of target.
        if (actionCmd.equals(xorString("")) && event.getSource() instanceof JCheckBoxMenuItem) {
        	final boolean autoExpand = ((JCheckBoxMenuItem)event.getSource()).getState();
            ButtonStrip.setAutoHideOf(parentStrip, autoExpand);
            parentStrip.revalidate();
            parentStrip.repaint();
        }
        else if (target instanceof InternalFrameBase) {
            InternalFrameBase document = (InternalFrameBase)target;
            if (actionCmd.equals(xorString(""))) {
                document.restore();
            }
            else if (actionCmd.equals(xorString(""))) {
                document.maximize();
            }
            else if (actionCmd.equals(xorString(""))) {
                document.setMinimized(true);
            }
            else if (actionCmd.equals(xorString(""))) {
                document.setMaximize(true);
            }
        } else {
            // Any target that is not an InternalFrameBase is treated as a JFrame; a target of
            // another type would throw ClassCastException here.
            JFrame frame = (JFrame)target;
            if (actionCmd.equals(xorString(""))) {
                // If the reflected state method exists, it is invoked with 0 (the value of
                // Frame.NORMAL) and any failure is swallowed; otherwise setState(Frame.NORMAL) is
                // used.
                if (ButtonStrip.getFrameStateMethod() != null) {
                	try {
                		ButtonStrip.getFrameStateMethod().invoke(frame, new Integer(0));
                	}catch (Throwable e) { }
                }
                else frame.setState(Frame.NORMAL);
            }
            else if (actionCmd.equals(xorString(""))) {
                // This command has no setState fallback: without the reflected method, the frame
                // stays as it is.
                if (ButtonStrip.getFrameStateMethod() != null) {
                	try {
                		ButtonStrip.getFrameStateMethod().invoke(frame, new Integer(Frame.MAXIMIZED_BOTH));
                	}catch (Throwable e) { }
                }
            }
            else if (actionCmd.equals(xorString(""))) {
                frame.setState(Frame.ICONIFIED);
            }
            else if (actionCmd.equals(xorString(""))) {
                // Hides the frame without disposing it, so it can be made visible again.
                frame.setVisible(false);
            }
        }
    }

    /**
     * XORs each character with a key that cycles through five fixed characters by index mod 5.
     */
    private static String xorString(String str) {
    	char[] data = str.toCharArray();
    	int n = data.length;
    	
    	for (int i = 0; i < n; i++) {
    		int key = -1;
    		switch (i % 5) {
    			case 0:
    				key = (int)'=';
    				break; 	
    			case 1:
    				key = (int)'&';
    				break;  	 	
    			case 2:
    				key = (int)'X';
    				break;		
    			case 3:
    				key = (int)'6';	
    				break;	
    			default:
    				key = (int)'T';	 
    		}
    		data[i] = (char)(data[i] ^ key);
    	}
    	
    	return new String(data);
    }
}
