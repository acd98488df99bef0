package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class ProcessOutputPoller implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean hasTerminated = false;
		int length = 0;
		int maxLength = 0;

		if (ProcessLauncher.getProcess() == null)
			return;

		// Read the process termination state
		try {
			ProcessLauncher.setExitCode(ProcessLauncher.getProcess().exitValue());
			hasTerminated = true;

			// Short pause before reading the remaining output
			DialogUtils.sleepMillis(250);
		} catch (IllegalThreadStateException e1) {
			// still running
		}

		// Read the process output streams
		try {
			if (ProcessLauncher.getErrorStream() != null) {
				while (true) {
					length = ProcessLauncher.getErrorStream().available();

					if (length <= 0)
						break;

					int count = ProcessLauncher.getErrorStream().read(ProcessLauncher.getReadBuffer(), ProcessLauncher.getPendingBytes(),
							Math.min(length, ProcessLauncher.getReadBuffer().length - ProcessLauncher.getPendingBytes()));

					if (count <= 0) {
						break;
					}

					ProcessLauncher.addPendingBytes(count);

					if (!hasTerminated) {
						break;
					}

					// Process has exited - keep draining, writing out whenever the buffer is full

					if (ProcessLauncher.getPendingBytes() == ProcessLauncher.getReadBuffer().length) {
						ProcessLauncher.writeBytesRaw(ProcessLauncher.getReadBuffer(), 0, ProcessLauncher.getPendingBytes());
						ProcessLauncher.setPendingBytes(0);
					}
				}
			}

			length = maxLength = 0;

			if (ProcessLauncher.getStdoutStream() != null) {
				if ((length = ProcessLauncher.getStdoutStream().available()) > 0) {
					byte[] tempBuf = new byte[1000];
					ProcessLauncher.getStdoutStream().read(tempBuf, 0, Math.min(length, tempBuf.length));
				}
			}

		} catch (IOException e1) {
			// do nothing
		}

		// Write out the buffered output, one line at a time while the process is running
		if (ProcessLauncher.getPendingBytes() > 0) {
			// Write the whole buffer if it is full or the process has ended

			if (ProcessLauncher.getPendingBytes() == ProcessLauncher.getReadBuffer().length || hasTerminated) {
				ProcessLauncher.writeBytesRaw(ProcessLauncher.getReadBuffer(), 0, ProcessLauncher.getPendingBytes());
				ProcessLauncher.setPendingBytes(0);
			} else {
				boolean eolFound = false;

				// Find newline in buffer
				for (int i = 0; i < ProcessLauncher.getPendingBytes(); i++) {
					if (ProcessLauncher.getReadBuffer()[i] == '\n') {
						ProcessLauncher.writeBytesRaw(ProcessLauncher.getReadBuffer(), 0, i + 1);

						// Shift remaining data in buffer down
						if (ProcessLauncher.getPendingBytes() - i - 1 > 0)
							System.arraycopy(ProcessLauncher.getReadBuffer(), i + 1, ProcessLauncher.getReadBuffer(), 0,
									ProcessLauncher.getPendingBytes() - i - 1);
						ProcessLauncher.subtractPendingBytes(i + 1);
						eolFound = true;
						break;
					}
				}

				if (!eolFound) {
					ProcessLauncher.writeBytesRaw(ProcessLauncher.getReadBuffer(), 0, ProcessLauncher.getPendingBytes());
					ProcessLauncher.setPendingBytes(0);
				}
			}
		}

		// Process has ended so clean up, otherwise keep polling
		if (hasTerminated) {
			ProcessLauncher.setProcess(null);
			if (MainFrame.getInstance().getEngine() == null)
				ProcessLauncher.cleanupRaw(false, false);
		} else
			ProcessLauncher.getOutputTimer().schedule();
	}
}
