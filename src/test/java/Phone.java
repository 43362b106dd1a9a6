import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: the stand-in server on a free loopback port, and the real Poker started once in
 * MicroEmulator's headless mode, pointed at it by the descriptor's setting; keys as a user presses them.
 */
public class Phone {
	static Poker pr;
	static ChampServer srv;
	static int port;
	static final List<Integer> startModes = new ArrayList<Integer>();

	static synchronized Poker start() throws Exception {
		// One emulator per JVM: every test gets the same MIDlet, so menu() clears what a test
		// leaves.
		if (pr != null)
			return pr;
		// Port 0 takes a free port.
		srv = new ChampServer(0);
		port = srv.ss.getLocalPort();
		Thread s = new Thread(srv::serve);
		s.setDaemon(true);
		s.start();
		File jad = File.createTempFile("poker", ".jad");
		jad.deleteOnExit();
		String text = new String(Files.readAllBytes(Paths.get("stubs/poker.jad")), "UTF-8");
		try (FileOutputStream o = new FileOutputStream(jad)) {
			o.write(text.replace(":14002", ":" + port).getBytes("UTF-8"));
		}
		// Headless.main does not return while the MIDlet runs, so it gets a daemon thread.
		Thread t = new Thread(() -> Headless.main(new String[] { "--usesystemclassloader", "--quit", "--device",
				"org/microemu/device/large/device.xml", "--propertiesjad", jad.getPath(), "Poker" }));
		t.setDaemon(true);
		t.start();
		// startApp sets gt last, so a non-null gt means the parts are built.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Poker
				&& ((Poker) MIDletBridge.getCurrentMIDlet()).gt != null, 30000);
		pr = (Poker) MIDletBridge.getCurrentMIDlet();
		pr.gs.sound = false; // no audio device here
		// the screens the start goes through
		long end = System.currentTimeMillis() + 30000;
		while (pr.gs.mode != GameScreen.MD_MENU && System.currentTimeMillis() < end) {
			// Polled every 20 ms, so a screen shown for less time may not be recorded.
			if (startModes.isEmpty() || startModes.get(startModes.size() - 1) != pr.gs.mode)
				startModes.add(pr.gs.mode);
			Thread.sleep(20);
		}
		startModes.add(pr.gs.mode);
		return pr;
	}

	static boolean waitFor(BooleanSupplier c, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!c.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	// presses a key and waits until the game loop has taken it
	static void key(int c) {
		pr.gs.keyPressed(c);
		// The game loop clears keycode when it takes the key; after 3 s this goes on regardless.
		waitFor(() -> pr.gs.keycode == 0, 3000);
	}

	// back to the main menu with no game running
	static void menu() {
		pr.ld.network = false;
		pr.ld.tableid = 0;
		pr.gs.keystate = GameScreen.KS_GAME;
		pr.gs.newgame = true;
		pr.gs.setMenu();
		Display.getDisplay(pr).setCurrent(pr.gs);
		waitFor(() -> pr.gs.mode == GameScreen.MD_MENU, 3000);
	}

	// moves to a main menu item and selects it
	static void choose(int item) {
		while (pr.gs.selecteditem < item)
			key(Canvas.KEY_NUM8);
		while (pr.gs.selecteditem > item)
			key(Canvas.KEY_NUM2);
		key(Canvas.KEY_NUM5);
	}
}
