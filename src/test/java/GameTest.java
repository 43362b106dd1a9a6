/*
 * Drives the one shared Poker MIDlet through Phone's key presses and checks the fields of its
 * screen and game as the game loop takes each key. Phone.start creates the MIDlet only once, so
 * every test gets the same instance, and up() brings it back to the main menu with no game
 * running. training() enters a training hand and turn() waits for the user's move. Each check
 * after a key waits with waitFor, because the game loop runs on its own thread and changes state
 * on its own schedule.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** Jobs 1-8 of JOBS.md, driven with the phone's keys. */
public class GameTest {
	Poker pr;

	@Before
	public void up() throws Exception {
		pr = Phone.start();
		Phone.menu();
	}

	/**
	 * Picks main-menu item 1, presses 5 on the screen that follows, then allows up to ten seconds
	 * for the deal to reach the preflop round in game mode.
	 */
	void training() {
		Phone.choose(1);
		Phone.key(Canvas.KEY_NUM5);
		assertTrue(Phone.waitFor(() -> pr.gs.mode == GameScreen.MD_GAME && pr.gm.round == Game.RD_PREFLOP, 10000));
	}

	// waits for the user's turn, answering nothing
	boolean turn() {
		return Phone.waitFor(() -> pr.gs.canmove && pr.gs.mode == GameScreen.MD_GAME, 60000);
	}

	@Test
	public void startShowsLogoCoverThenMenuWithoutContinue() {
		// startModes holds each mode change seen until the menu appears, so the first logo, the
		// first cover and the last menu entry must come in that order.
		int l = Phone.startModes.indexOf(GameScreen.MD_LOGO), c = Phone.startModes.indexOf(GameScreen.MD_COVER);
		assertTrue(Phone.startModes.toString(), l >= 0 && c > l
				&& Phone.startModes.lastIndexOf(GameScreen.MD_MENU) > c);
		// menui0 is 1 at start, but 0 when the menu is opened during a hand, where item 0 resumes
		// the game.
		assertEquals(1, pr.gs.menui0);
	}

	@Test
	public void trainingPlaysHandsToShowdownAndPaysThePot() {
		// the last hand's round closer is the new dealer
		pr.gm.dealer = 0;
		pr.gm.roundPl = 1;
		training();
		// Right after the deal the pot holds only the two blinds, so no one has acted yet.
		assertEquals(5, pr.gm.activePlayerNum());
		assertEquals(Game.smallBlind + Game.bigBlind, pr.gm.Bank);
		assertTrue(Phone.waitFor(() -> !pr.gs.cardmoving, 5000));
		for (int p = 0; p < Game.plNum; p++)
			assertEquals(2, pr.gm.pCardsNum[p]);
		assertTrue(turn());
		assertEquals("preflop betting", Game.RD_PREFLOP, pr.gm.round);
		// Every chip is counted: each stack, each open bet and the pot. Once a hand's pot has been
		// paid, the stacks alone must add up to this total.
		int total = 0;
		for (int p = 0; p < Game.plNum; p++)
			total += pr.gm.money[p] + pr.gm.bet[p];
		total += pr.gm.Bank;
		boolean named = false;
		for (int hand = 0; hand < 4 && !named; hand++) {
			long end = System.currentTimeMillis() + 120000;
			while (pr.gm.round != Game.RD_SHOWDOWN1 && System.currentTimeMillis() < end) {
				// The user answers each turn with 5, the same key the network test counts as a
				// call.
				if (pr.gs.canmove)
					Phone.key(Canvas.KEY_NUM5);
				// named becomes true once, at the showdown with all five open cards dealt, the
				// speech text on screen equals the rank text the game computed.
				if (pr.gm.round == Game.RD_SHOWDOWN && pr.gs.talkingcnt > 0
						&& pr.gs.talkText.equals(pr.gm.textRank) && pr.gm.oCardsNum == 5)
					named = true;
				// A condition that is never true turns waitFor into a 50 ms pause, so the loop
				// checks the state about twenty times a second.
				Phone.waitFor(() -> false, 50);
			}
			assertEquals(Game.RD_SHOWDOWN1, pr.gm.round);
			assertTrue(Phone.waitFor(() -> pr.gm.Bank == 0, 5000));
			int sum = 0;
			for (int p = 0; p < Game.plNum; p++)
				sum += pr.gm.money[p];
			assertEquals(total, sum);
			// the next hand is dealt
			assertTrue(Phone.waitFor(() -> pr.gm.round == Game.RD_PREFLOP, 20000));
		}
		assertTrue("a showdown names the hands", named);
	}

	@Test
	public void userRaisesFoldsAndRunsOutOfTime() {
		training();
		assertTrue(turn());
		int money = pr.gm.money[0], bet = pr.gm.bet[0];
		Phone.key(Canvas.KEY_NUM6);
		assertEquals(GameScreen.KS_RAISEMENU, pr.gs.keystate);
		// The raise menu is filled by the loop after key 6, so its five rows must be waited for.
		Phone.waitFor(() -> pr.gs.rm_len == 5, 1000);
		// amounts above the current bet of 20: All, 500, 100, 40, then Cancel
		assertEquals(5, pr.gs.rm_len);
		// The menu opens on row 3, the smallest amount, 40. One 8 reaches Cancel at row 4, and
		// later one 2 from the same starting row reaches 100 at row 2.
		Phone.key(Canvas.KEY_NUM8);
		assertEquals(4, pr.gs.rm_seli);
		Phone.key(Canvas.KEY_NUM5);
		assertEquals("Cancel closes the menu only", money, pr.gm.money[0]);
		assertEquals(GameScreen.KS_GAME, pr.gs.keystate);
		Phone.key(Canvas.KEY_NUM6);
		Phone.key(Canvas.KEY_NUM2);
		Phone.key(Canvas.KEY_NUM5);
		// The chosen 100 moves from the stack to the bet and becomes lastBet.
		assertEquals(money - 100, pr.gm.money[0]);
		assertEquals(bet + 100, pr.gm.bet[0]);
		assertEquals(100, pr.gm.lastBet);
		assertTrue(turn());
		// Key 4 folds at once.
		Phone.key(Canvas.KEY_NUM4);
		assertTrue(pr.gm.pFold[0]);
		// next hand: the time bar runs out
		assertTrue(Phone.waitFor(() -> !pr.gm.pFold[0] && pr.gm.round == Game.RD_PREFLOP, 120000));
		assertTrue(turn());
		// Cutting the limit to 500 while the user's turn is running makes the time bar run out
		// within the five-second wait, and the game then folds the user.
		pr.gm.plTimeLimit = 500;
		assertTrue(Phone.waitFor(() -> pr.gm.pFold[0], 5000));
	}

	@Test
	public void userUnderBeginMoneyGetsGameOverThenLogo() {
		training();
		// With the stack at 60 the user folds, and the hand's end leads through the splash and
		// game over back to the logo.
		pr.gm.money[0] = 60;
		assertTrue(turn());
		Phone.key(Canvas.KEY_NUM4);
		assertTrue(Phone.waitFor(() -> pr.gs.mode == GameScreen.MD_SPLASH, 120000));
		assertTrue(Phone.waitFor(() -> pr.gs.mode == GameScreen.MD_GAMEOVER, 5000));
		assertTrue(Phone.waitFor(() -> pr.gs.mode == GameScreen.MD_LOGO, 5000));
	}

	@Test
	public void noRobotLeftGoesToLogo() {
		training();
		// With every robot stack at zero no opponent is left, so the game goes to the logo while
		// the user still holds at least the starting amount.
		for (int p = 1; p < Game.plNum; p++)
			pr.gm.money[p] = 0;
		assertTrue(Phone.waitFor(() -> pr.gs.mode == GameScreen.MD_LOGO, 120000));
		assertTrue(pr.gm.money[0] >= Game.beginMoney);
	}

	@Test
	public void menuDuringGameContinuesTheHand() {
		training();
		// The left soft key opens the menu with item 0 shown, and choosing it returns to the same
		// round and pot.
		Phone.key(GameScreen.KEY_LSK);
		assertEquals(GameScreen.MD_MENU, pr.gs.mode);
		assertEquals(0, pr.gs.menui0);
		int round = pr.gm.round, bank = pr.gm.Bank;
		Phone.choose(0);
		assertEquals(GameScreen.MD_GAME, pr.gs.mode);
		assertEquals(round, pr.gm.round);
		assertEquals(bank, pr.gm.Bank);
	}

	@Test
	public void helpScrollsAndGoesBack() {
		Phone.choose(2);
		assertEquals(GameScreen.MD_HELP, pr.gs.mode);
		assertTrue(Phone.waitFor(() -> pr.gs.helplen > 0, 2000));
		// At the top, 2 leaves helpy at 0. Two hundred presses of 8 reach the bottom, which then
		// stays fixed under another 8, and one 2 scrolls back by one font height.
		Phone.key(Canvas.KEY_NUM2);
		assertEquals(0, pr.gs.helpy);
		for (int i = 0; i < 200; i++)
			Phone.key(Canvas.KEY_NUM8);
		int bottom = pr.gs.helpy;
		assertTrue(bottom < -pr.gs.helplen * pr.gs.fnsh / 2);
		Phone.key(Canvas.KEY_NUM8);
		assertEquals(bottom, pr.gs.helpy);
		Phone.key(Canvas.KEY_NUM2);
		assertEquals(bottom + pr.gs.fnsh, pr.gs.helpy);
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(GameScreen.MD_MENU, pr.gs.mode);
		assertEquals(2, pr.gs.selecteditem);
	}

	@Test
	public void optionsToggleAndAreBackAfterARestart() {
		// The options rows are sound, vibration and language, in that order. Phone.start turned
		// sound off, so the first 5 turns it on.
		Phone.choose(3);
		assertEquals(1, pr.gs.menumode);
		boolean vib = pr.gs.vibration;
		Phone.key(Canvas.KEY_NUM5);
		assertTrue(pr.gs.sound);
		Phone.key(Canvas.KEY_NUM8);
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(!vib, pr.gs.vibration);
		Phone.key(Canvas.KEY_NUM8);
		Phone.key(Canvas.KEY_NUM5);
		assertEquals("the language row", 1, pr.st.locint);
		// Changing the fields in memory and then calling load() shows that each toggle was already
		// written to the record store.
		pr.gs.sound = false;
		pr.gs.vibration = vib;
		pr.st.setLocale("en");
		pr.load();
		assertTrue(pr.gs.sound);
		assertEquals(!vib, pr.gs.vibration);
		assertEquals(1, pr.st.locint);
		// The following keys put sound and language back, because later tests share this MIDlet
		// and its stored options.
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(0, pr.st.locint);
		Phone.key(Canvas.KEY_NUM2);
		Phone.key(Canvas.KEY_NUM2);
		Phone.key(Canvas.KEY_NUM5);
		assertFalse(pr.gs.sound);
		Phone.key(Canvas.KEY_NUM4);
		assertEquals(0, pr.gs.menumode);
	}

	@Test
	public void aboutShowsLogoAndCoverThenMenu() {
		// About replays the logo and the cover before the menu returns.
		Phone.choose(5);
		assertEquals(GameScreen.MD_LOGO, pr.gs.mode);
		assertTrue(Phone.waitFor(() -> pr.gs.mode == GameScreen.MD_COVER, 10000));
		assertTrue(Phone.waitFor(() -> pr.gs.mode == GameScreen.MD_MENU, 10000));
	}
}
