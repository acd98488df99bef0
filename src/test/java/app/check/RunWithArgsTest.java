/*
 * Checks the return code of FileChecker.runWithArgs and what it prints to standard output.
 */
package app.check;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class RunWithArgsTest {

	/**
	 * Asserts the return code inside the redirect and puts System.out back in finally, even when
	 * the assertion fails.
	 */
	private static String run(String[] args, int expected) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			assertEquals(expected, FileChecker.runWithArgs(args));
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	void noArgumentStartsTheWindow() {
		// With no arguments the call returns 0 and prints nothing.
		assertEquals("", run(new String[0], 0));
	}

	@Test
	void unknownArgumentPrintsTheUsageAndEnds() {
		String text = run(new String[] { "--no-such-switch" }, 1);
		assertTrue(text.contains("--no-such-switch"));
		// split with limit -1 keeps the trailing empty piece, so pieces minus one counts the
		// newlines: here two printed lines.
		assertEquals(2, text.split("\n", -1).length - 1);
	}

	@Test
	void infoSwitchPrintsAndEnds() {
		// the switch names are hidden: the empty argument matches the first switch
		assertEquals(1, run(new String[] { "" }, 1).split("\n", -1).length - 1);
	}
}
