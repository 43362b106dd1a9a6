import static org.junit.Assert.*;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Job 9: menu Exit ends the MIDlet, and with it the emulator's JVM, so it runs in a JVM of its own. */
public class ExitTest {
	public static void main(String[] a) throws Exception {
		Phone.start();
		// Item 6 of the main menu is Exit.
		Phone.choose(6);
		Thread.sleep(20000);
		System.exit(3); // still running: Exit did not end the MIDlet
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
				"ExitTest").inheritIO().start();
		// 90 s covers the emulator's start too; exit value 3 means main's wait ran out.
		assertTrue(p.waitFor(90, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}
}
