/*
 * Runs the MIDlet's championship screens against the ChampServer that Phone started on a loopback
 * port. Some tests also call Loader's requests directly as other users by swapping ld.userid for
 * the length of a call. The MIDlet and the server are shared by every test, so the tests set
 * userid, the URLs and the connection back when they are done, and toTables registers only when no
 * account exists yet. noServer and the refusing socket point Loader at ports where the
 * championship server does not answer.
 */
import static org.junit.Assert.*;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.Test;

/** Jobs 10-14 of JOBS.md against the championship stand-in, and the protocol rules they rest on. */
public class NetTest {
	Poker pr;

	@Before
	public void up() throws Exception {
		pr = Phone.start();
		Phone.menu();
	}

	Displayable current() {
		return Display.getDisplay(pr).getCurrent();
	}

	// waits for an alert with this text
	boolean alert(String text) {
		// Tests pass the localized text from pr.st.get, because the alert shows the translated
		// string.
		return Phone.waitFor(() -> current() instanceof Alert && ((Alert) current()).getString().equals(text), 10000);
	}

	// New Game > Championship
	void championship() {
		Phone.choose(1);
		// Row 0 of the new-game screen is training, so one 8 moves to the championship row.
		Phone.key(Canvas.KEY_NUM8);
		Phone.key(Canvas.KEY_NUM5);
	}

	int register(String nick) {
		pr.gm.userName = nick;
		pr.gm.userCountry = "Spain";
		pr.gm.userPhone = "123";
		pr.ld.connect();
		pr.ld.registerNewUser();
		// userid is whatever Loader keeps after registering, and it stays 0 when the server
		// refuses.
		return pr.ld.userid;
	}

	void toTables() {
		if (pr.ld.userid == 0)
			register("PLAYER");
		championship();
		// The check compares by identity, so it holds only once the list that listTables built is
		// on display.
		assertTrue(Phone.waitFor(() -> current() == pr.tables && pr.tables != null, 10000));
	}

	ChampServer.Table table(int id) {
		synchronized (Phone.srv) {
			return Phone.srv.table(id);
		}
	}

	// runs r with no server listening where the game connects
	void noServer(Runnable r) throws Exception {
		String url = pr.ld.pokerURL;
		// The connection fields are cleared so the next request does not use a stream that is
		// already open to the real server.
		pr.ld.sc = null;
		pr.ld.dis = null;
		pr.ld.dos = null;
		// Port 0 yields a free port, and the socket closes when the try block ends, so the URL
		// names a port where nothing listens. Both URLs are changed so neither one reaches the
		// server.
		try (ServerSocket s = new ServerSocket(0)) {
			pr.ld.pokerURL = pr.ld.pokerURL2 = "socket://127.0.0.1:" + s.getLocalPort();
		}
		try {
			r.run();
		} finally {
			// Restored in finally, so later tests reach the server even when an assertion inside r
			// fails.
			pr.ld.pokerURL = pr.ld.pokerURL2 = url;
			pr.ld.sc = null;
		}
	}

	@Test
	public void hiScoresListUsersByMoney() throws Exception {
		int ann = register("ANN"), bob = register("BOB");
		// Setting the balances on the server puts BOB at 2500 above ANN at 1500. The list holds
		// names and scores as strings, and winnumbers[0] is the first rank, "1".
		synchronized (Phone.srv) {
			Phone.srv.users.get(ann).money = 1500;
			Phone.srv.users.get(bob).money = 2500;
		}
		Phone.choose(4);
		assertTrue(Phone.waitFor(() -> pr.gs.mode == GameScreen.MD_HISCORES, 10000));
		java.util.List<String> l = java.util.Arrays.asList(pr.gs.winners);
		assertTrue(l.toString(), l.indexOf("BOB") >= 0 && l.indexOf("BOB") < l.indexOf("ANN"));
		assertEquals("2500", pr.gs.winscores[l.indexOf("BOB")]);
		assertEquals("1", pr.gs.winnumbers[0]);
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(GameScreen.MD_MENU, pr.gs.mode);
		// no server listening: the list stays empty and 5 still goes back
		noServer(() -> {
			Phone.choose(4);
			assertTrue(Phone.waitFor(() -> pr.gs.mode == GameScreen.MD_HISCORES, 10000));
			// When the connection fails, the first name stays empty.
			assertEquals("", pr.gs.winners[0]);
			Phone.key(Canvas.KEY_NUM5);
			assertEquals(GameScreen.MD_MENU, pr.gs.mode);
		});
	}

	@Test
	public void registrationChecksInputThenRegistersAndSaves() {
		// With no account id and no name, entering the championship shows the registration form.
		pr.ld.userid = 0;
		pr.gm.userName = "";
		championship();
		assertTrue(Phone.waitFor(() -> current() == pr.reg && pr.reg != null, 10000));
		// The form checks the nick first, then the country, then the phone. Each run fixes the
		// field that failed last, so the next check is the one that raises the alert.
		pr.nick.setString("B@D");
		pr.country.setString("Spain");
		pr.phone.setString("555");
		pr.commandAction(pr.cmOk, pr.reg);
		assertTrue(alert(pr.st.get("Name may consist only of Latin symbols and digits.")));
		pr.nick.setString("NEWBIE1");
		pr.country.setString("Spain2");
		pr.commandAction(pr.cmOk, pr.reg);
		assertTrue(alert(pr.st.get("Country name may consist only of Latin symbols.")));
		pr.country.setString("Spain");
		pr.phone.setString("");
		pr.commandAction(pr.cmOk, pr.reg);
		assertTrue(alert(pr.st.get("Enter your phone number!")));
		// A refused form stays on screen, and the avatar screen is not opened.
		assertNotEquals(GameScreen.MD_AVATARS, pr.gs.mode);
		pr.phone.setString("555");
		pr.commandAction(pr.cmOk, pr.reg);
		assertEquals(GameScreen.MD_AVATARS, pr.gs.mode);
		// One 6 and then 5 on the avatar screen registers the account, which the server stores
		// with avatar 2.
		Phone.key(Canvas.KEY_NUM6);
		Phone.key(Canvas.KEY_NUM5);
		assertTrue(Phone.waitFor(() -> current() == pr.tables, 10000));
		int id = pr.ld.userid;
		assertTrue(id > 0);
		ChampServer.User u = Phone.srv.users.get(id);
		assertEquals("NEWBIE1", u.nick);
		assertEquals(2, u.avatar);
		// Clearing the id and calling load() shows that the new account was saved to the record
		// store.
		pr.ld.userid = 0;
		pr.load();
		assertEquals(id, pr.ld.userid);
		assertEquals("NEWBIE1", pr.gm.userName);
		// with an account: straight to the tables
		pr.commandAction(pr.cmBack, pr.tables);
		assertEquals(GameScreen.MD_MENU, pr.gs.mode);
		toTables();
	}

	@Test
	public void refusedRegistrationGivesUpWithNoAccount() throws Exception {
		String url = pr.ld.pokerURL;
		// a server that answers every request with a refusal byte
		try (ServerSocket s = new ServerSocket(0)) {
			Thread srv = new Thread(() -> {
				try (Socket c = s.accept()) {
					byte[] b = new byte[256];
					// The server replies with a single zero byte to every chunk it reads, so each
					// request gets a refusal.
					while (c.getInputStream().read(b) > 0)
						c.getOutputStream().write(0);
				} catch (IOException e) {
				}
			});
			srv.setDaemon(true);
			srv.start();
			pr.ld.sc = null;
			pr.ld.pokerURL = "socket://127.0.0.1:" + s.getLocalPort();
			// Registering on its own thread means that endless retrying would show up as a thread
			// still alive after 30 seconds, rather than as a hung test.
			Thread r = new Thread(() -> register("REFUSED"));
			r.setDaemon(true);
			r.start();
			r.join(30000);
			assertFalse("registration ends after its tries", r.isAlive());
			assertEquals(0, pr.ld.userid);
		} finally {
			pr.ld.pokerURL = url;
			pr.ld.sc = null;
		}
	}

	@Test
	public void championshipWithoutServerGivesConnectionError() throws Exception {
		noServer(() -> {
			championship();
			assertTrue(alert(pr.st.get("Connection error!")));
			assertEquals(GameScreen.MD_MENU, pr.gs.mode);
		});
	}

	@Test
	public void tablesListNewRefreshJoinAndFull() {
		toTables();
		int me = pr.ld.userid;
		// another user opens a table
		pr.ld.userid = me + 1000;
		// newTable returns the new table's id, which the loop below looks for among the rows of
		// the list.
		int t = pr.ld.newTable();
		pr.ld.userid = me;
		javax.microedition.lcdui.List shown = pr.tables;
		pr.commandAction(pr.cmRefresh, shown);
		// Refresh builds a new List object, so the wait looks for a list other than the one shown
		// before.
		assertTrue(Phone.waitFor(() -> pr.tables != shown && current() == pr.tables, 10000));
		int row = -1;
		for (int i = 0; i < pr.tables.size(); i++)
			if (pr.ld.tablesid[i] == t)
				row = i;
		assertTrue(row >= 0);
		assertTrue(pr.tables.getString(row).endsWith("2/5"));
		// two more fill it up to four, then one joins by selecting it
		for (int k = 2; k <= 3; k++) {
			pr.ld.userid = me + 1000 * k;
			assertEquals(t, pr.ld.joinTable(t));
		}
		pr.ld.userid = me;
		// tableid is cleared before each join, so the id checked afterwards can only come from
		// this join.
		pr.ld.tableid = 0;
		pr.tables.setSelectedIndex(row, true);
		pr.commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, pr.tables);
		assertTrue(Phone.waitFor(() -> pr.gs.mode == GameScreen.MD_GAME, 15000));
		assertEquals(t, pr.ld.tableid);
		// All five seats are filled, each counted as either active or folded.
		assertEquals(5, pr.gm.activePlayerNum() + countFolded());
		// The left soft key followed by 5 leaves the table and returns to the menu.
		Phone.key(GameScreen.KEY_LSK);
		Phone.key(Canvas.KEY_NUM5);
		assertTrue(Phone.waitFor(() -> pr.gs.mode == GameScreen.MD_MENU, 15000));
		// another takes the free seat: the table is full, Loader's join gets -1 and the list's alert shows
		pr.ld.userid = me + 4000;
		assertEquals(t, pr.ld.joinTable(t));
		pr.ld.userid = me + 5000;
		// The server answers -1 to the sixth user once all five seats are taken.
		assertEquals(-1, pr.ld.joinTable(t));
		pr.ld.userid = me;
		pr.ld.tableid = 0;
		toTables();
		javax.microedition.lcdui.List before = pr.tables;
		for (int i = 0; i < pr.tables.size(); i++)
			if (pr.ld.tablesid[i] == t)
				pr.tables.setSelectedIndex(i, true);
		pr.commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, pr.tables);
		assertTrue(alert(pr.st.get("The table is full!")));
		// The refused join rebuilds the list, and the alert is shown over the new list.
		assertNotSame("the list again", before, pr.tables);
		Display.getDisplay(pr).setCurrent(pr.tables); // the user dismisses the alert
		// New makes a table and sits down at it
		pr.commandAction(pr.cmNew, pr.tables);
		assertTrue(Phone.waitFor(() -> pr.gs.mode == GameScreen.MD_GAME, 15000));
		// New creates a table with an id above t and seats the user there.
		assertTrue(pr.ld.tableid > t);
		Phone.key(GameScreen.KEY_LSK);
		Phone.key(Canvas.KEY_NUM5);
		assertTrue(Phone.waitFor(() -> pr.gs.mode == GameScreen.MD_MENU, 15000));
	}

	int countFolded() {
		int n = 0;
		for (int p = 0; p < Game.plNum; p++)
			if (pr.gm.pState[p] != 0 && pr.gm.pFold[p])
				n++;
		return n;
	}

	@Test
	public void networkHandIsPlayedThenTheUserLeaves() {
		toTables();
		pr.commandAction(pr.cmNew, pr.tables);
		// the table's state is read before the splash, and no command yet
		assertTrue(Phone.waitFor(() -> pr.gs.mode == GameScreen.MD_SPLASH, 15000));
		int t = pr.ld.tableid, me = pr.gm.playerI;
		// The stacks are copied before the first move, and each player starts with 1000.
		int[] before = pr.gm.money.clone();
		assertTrue(t > 0);
		assertEquals(1000, before[0]);
		boolean called = false;
		long end = System.currentTimeMillis() + 240000;
		while (pr.gm.round != Game.RD_SHOWDOWN1 && System.currentTimeMillis() < end) {
			if (pr.gs.canmove && pr.gs.mode == GameScreen.MD_GAME) {
				Phone.key(Canvas.KEY_NUM5);
				called = true;
			}
			Phone.waitFor(() -> false, 50);
		}
		assertTrue(called);
		assertEquals(Game.RD_SHOWDOWN1, pr.gm.round);
		// CMD_WIN paid the pot: the money is all there, and the winner has more than before
		assertEquals(0, pr.gm.Bank);
		// The stacks at index 0 and at the user's index add up to what the two held before the
		// hand, so the pot went back to them, and the winner ends with more than it had.
		assertEquals(before[0] + before[me], pr.gm.money[0] + pr.gm.money[me]);
		int w = pr.gm.winPlayer;
		assertTrue(pr.gm.money[w] > before[w]);
		// The server's table is fetched before leaving, so the user's seat can be checked once the
		// leave is done.
		ChampServer.Table st = table(t);
		// leave: the left soft key asks, Yes tells the server and ends in the menu
		Phone.key(GameScreen.KEY_LSK);
		assertEquals(GameScreen.KS_LEAVEMENU, pr.gs.keystate);
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(0, pr.ld.tableid);
		// Yes clears both the local table id and the user's seat on the server.
		assertNull(st.seat[me]);
		assertTrue(Phone.waitFor(() -> pr.gs.mode == GameScreen.MD_MENU, 10000));
	}

	@Test
	public void serverRejectsABadChecksumAndRefusesWithoutMoney() {
		toTables();
		// Byte 0 holds the command, bytes 1 to 4 the user id and bytes 5 to 8 the value of gm.sum.
		// Adding one to that value must make the server refuse, so ok turns false, and the correct
		// value is accepted.
		byte[] m = new byte[9];
		m[0] = Loader.CM_HISCORES;
		pr.ld.writeInt(pr.ld.userid, m, 1);
		pr.ld.writeInt(pr.gm.sum(m, 4) + 1, m, 5);
		pr.ld.readData(m);
		assertFalse(pr.ld.ok);
		pr.ld.writeInt(pr.gm.sum(m, 4), m, 5);
		pr.ld.readData(m);
		assertTrue(pr.ld.ok);
		int me = pr.ld.userid;
		pr.ld.userid = me + 7000;
		int t = pr.ld.newTable();
		// Both the table's opener and the user who joins it are left one below the starting
		// amount, and the server answers -2 to both the join and a new table.
		Phone.srv.users.get(me + 7000).money = Game.beginMoney - 1;
		pr.ld.userid = me + 8000;
		Phone.srv.user(me + 8000).money = Game.beginMoney - 1;
		try {
			assertEquals(-2, pr.ld.joinTable(t));
			assertEquals(-2, pr.ld.newTable());
		} finally {
			// The test's own id is restored even when an assertion fails, because later requests
			// in this class use it.
			pr.ld.userid = me;
		}
	}
}
