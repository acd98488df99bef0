/*
 * Brings back the window behind a MenuHolder event source. An InternalFrameBase gets reset2(), and
 * any other target is cast to JFrame, set to Frame.NORMAL and brought to the front.
 */
package app.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class RestoreWindowListener implements ActionListener
{
    public void actionPerformed(ActionEvent evt) {
    	final Object target = ((MenuHolder)evt.getSource()).target;
        if (target instanceof InternalFrameBase) {
            ((InternalFrameBase)target).reset2();
        } else {
            ((JFrame)target).setState(Frame.NORMAL);
            ((JFrame)target).toFront();
        }
    }
}
