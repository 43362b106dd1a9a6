import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The rules the jobs rest on: hand ranking, the deck, paying the pot and the robots' choices. */
public class RulesTest {
	/**
	 * Ranking needs no Poker, so none is given.
	 */
	Game g = new Game(null);

	// hole cards a, b and the open cards
	long comb(int a, int b, int... open) {
		g.pCards[0][0] = a;
		g.pCards[0][1] = b;
		for (int k = 0; k < open.length; k++)
			g.oCards[k] = open[k];
		g.oCardsNum = open.length;
		return g.checkComb(0, true);
	}

	@Test
	public void sampleHandsOfHelpAreRankedInTheirOrder() {
		long last = Long.MAX_VALUE;
		for (int j = 0; j < Strings.hands.length; j++) {
			int[] h = Strings.hands[j];
			long c = comb(h[0], h[1], h[2], h[3], h[4]);
			assertEquals(Strings.handsstr[0][j], g.textRank);
			// Each sample ranks below the one before it.
			assertTrue(Strings.handsstr[0][j], c < last);
			last = c;
		}
	}

	@Test
	public void kickersAceLowStraightFlushAndTwoTrips() {
		// the same pair of nines: the higher hole card wins
		assertTrue(comb(141, 61, 92, 93, 24, 34, 112) > comb(131, 61, 92, 93, 24, 34, 112));
		// A-2-3-4-5 is a straight, below 2-3-4-5-6
		long low = comb(141, 22, 33, 44, 51, 83, 103);
		assertEquals("Straight", g.textRank);
		assertTrue(comb(62, 22, 33, 44, 51, 83, 103) > low);
		// a flush beats a straight
		long flush = comb(21, 71, 91, 111, 131, 42, 53);
		assertEquals("Flush", g.textRank);
		assertTrue(flush > comb(61, 72, 83, 94, 102, 22, 33));
		// two trips count as a full house of the higher one
		comb(91, 92, 93, 131, 132, 133, 22);
		assertEquals("Full House", g.textRank);
		// subr/1000000 is the top rank: trips of nines and of kings give kings, 13.
		assertEquals(13, g.subr / 1000000);
	}

	@Test
	public void straightsAroundTheAceAreOnlyRealRuns() {
		// A, K, 2, 3, 4 is no straight, in mixed suits or in one
		comb(141, 132, 23, 34, 41, 83, 92);
		assertEquals("High Card", g.textRank);
		comb(141, 131, 21, 31, 41, 92, 83);
		assertEquals("Flush", g.textRank);
		// an ace and a two beside a run from seven to the jack
		comb(141, 22, 73, 84, 91, 102, 113);
		assertEquals("Straight", g.textRank);
		// Jack high, 11; the ace does not extend the run.
		assertEquals(11, g.subr / 1000000);
		comb(141, 21, 71, 81, 91, 101, 111);
		assertEquals("Straight Flush", g.textRank);
		// a queen-high straight flush with the ace of its suit is no royal flush
		comb(141, 121, 111, 101, 91, 81, 33);
		assertEquals("Straight Flush", g.textRank);
	}

	@Test
	public void deckHas52DistinctCardsThenNone() throws Exception {
		Poker pr = Phone.start();
		Game d = new Game(pr);
		d.newColoda();
		Set<Integer> seen = new HashSet<Integer>();
		for (int i = 0; i < 52; i++) {
			int c = d.getCard();
			assertTrue(c / 10 >= 2 && c / 10 <= 14 && c % 10 >= 1 && c % 10 <= 4);
			seen.add(c);
		}
		assertEquals(52, seen.size());
		// An empty deck gives 0.
		assertEquals(0, d.getCard());
	}

	Game table(Poker pr) {
		Game t = new Game(pr);
		for (int p = 0; p < Game.plNum; p++) {
			t.pState[p] = p == 0 ? Game.PS_PLAYER : Game.PS_ROBOT;
			t.money[p] = 1000;
			// Every seat starts with 1000 and a weak hand: a two of its own suit and a seven.
			t.pCards[p][0] = 21 + p;
			t.pCards[p][1] = 72;
		}
		t.playerI = 0;
		return t;
	}

	@Test
	public void winnerTakesThePotAndAllInReturnsWhatOthersBetAboveIt() throws Exception {
		Poker pr = Phone.start();
		Phone.menu();
		try {
			Game t = table(pr);
			t.Bank = 100;
			t.bet[1] = 20;
			t.bet[2] = 20;
			t.pFold[3] = t.pFold[4] = t.pFold[0] = true;
			t.winPlayer(2);
			// 1000 plus the pot of 100 and both bets of 20 gives 1140. The loser's bet was never
			// taken from its money, so it stays at 1000.
			assertEquals(1140, t.money[2]);
			assertEquals(1000, t.money[1]);
			assertEquals(0, t.Bank);
			// all in: the winner bet 200; 500 from another is 300 back to its owner
			t = table(pr);
			t.allin = true;
			t.bet[1] = 200;
			t.bet[2] = 500;
			t.bet[3] = 100;
			t.winPlayer(1);
			// 500 less the winner's 200 returns 300, giving 1000+300.
			assertEquals(1300, t.money[2]);
			assertEquals(1000 + 200 + 200 + 100, t.money[1]);
		} finally {
			// winPlayer starts a move on the shared screen; it is stopped for the next test.
			pr.gs.movingwin = false;
		}
	}

	@Test
	public void robotsRaiseOnStrongHandsCallMiddleOnesAndFoldWeakOnes() throws Exception {
		Poker pr = Phone.start();
		Phone.menu();
		Game t = table(pr);
		t.movingPl = 1;
		t.round = Game.RD_PREFLOP;
		t.lastBet = 20;
		t.pCards[1][0] = 141;
		t.pCards[1][1] = 142;
		t.rbAction();
		assertEquals(Game.AC_RAISE, t.action);
		// The raise put 50 in.
		assertEquals(950, t.money[1]);
		t.pCards[1][0] = 81;
		t.pCards[1][1] = 92;
		t.rbAction();
		assertEquals(Game.AC_CALL, t.action);
		t.pCards[1][0] = 21;
		t.pCards[1][1] = 72;
		t.rbAction();
		assertEquals(Game.AC_FOLD, t.action);
		assertTrue(t.pFold[1]);
		// on the river four of a kind goes all in
		t.pFold[1] = false;
		t.round = Game.RD_RIVER;
		t.pCards[1][0] = 91;
		t.pCards[1][1] = 92;
		t.oCards = new int[] { 93, 94, 22, 33, 54 };
		t.oCardsNum = 5;
		t.rbAction();
		assertEquals(Game.AC_ALLIN, t.action);
		assertEquals(0, t.money[1]);
		assertTrue(t.allin);
	}
}
