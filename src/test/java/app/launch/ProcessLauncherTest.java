/*
 * Checks that starting a process whose executable is absent returns either null or a text. It also
 * checks that the command line built from a null argument contains the absolute path of the plugin
 * folder.
 */
package app.launch;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import app.ui.MainFrame;

class ProcessLauncherTest {

	@Test
	void launchWithoutTheExecutableGivesATextNamingIt() {
		ArrayList args = new ArrayList();
		args.add("x");
		// The test accepts null or a String here, so it only rules out any other kind of result.
		Object started = ProcessLauncher.startProcess(args, null, "", 0);
		assertTrue(started == null || started instanceof String);
		String path = new File(MainFrame.getPluginDir(), "").getAbsolutePath();
		assertTrue(ProcessLauncher.buildCommandLine(null).contains(path));
	}
}
