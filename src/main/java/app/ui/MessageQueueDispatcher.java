/*
 * On each timer tick, takes one entry from the task state and logs it, either as a QueuedMessage
 * with level and newline flag or as a plain string. When the state is visible the tick returns
 * without rescheduling. When enabled was set and nothing was taken, the task is finished;
 * otherwise the timer is scheduled again.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageQueueDispatcher implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		if (ProcessLauncher.getTaskState().visible)
			return;

		// Enabled is read before take, and together with an empty result it decides whether
		// polling stops.
		boolean timerWasEnabled = ProcessLauncher.getTaskState().enabled;

		Object o = ProcessLauncher.getTaskState().take();

		if (o != null) {
			if (o instanceof QueuedMessage) {
				QueuedMessage q = (QueuedMessage) o;
				MainFrame.logMessage(q.message, q.level, q.newLine);
			} else {
				MainFrame.println((String) o);
			}
		}

		if (timerWasEnabled && o == null) {
			ProcessLauncher.finishTaskRaw();
		} else {
			ProcessLauncher.getTaskTimer().schedule();
		}
	}
}
