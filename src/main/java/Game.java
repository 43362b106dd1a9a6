/*
 * Holds the state of a five-seat hold'em-style table and runs each hand, both offline against
 * robots and from server commands. Offline, start seats everyone and calls DealCards. circle is
 * then polled: it posts blinds, lets robots act through rbAction and the local player through
 * plAction, moves to the next street when nextPlr sets nextround, and compares hands with
 * checkComb at showdown. winPlayer pays the bank. With pr.ld.network set, circle passes each tick
 * to processCommand, which writes server values into the same arrays. Progress pauses while any
 * animation flag on pr.gs is set.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;

public class Game {
	public Poker pr;

	/* Cards */

	public int[] coloda = new int[52], oCards = new int[5];
	/**
	 * The number of community cards that count for hand evaluation. DealCards, CMD_CLEAR and
	 * CMD_CARDS reset it to 0.
	 */
	public int oCardsNum;
	/**
	 * Hand categories. checkComb multiplies the category by 100000000, so a higher constant always
	 * beats a lower one. The ace-low straight flush (401) sits below other straight flushes (411),
	 * and the ace-low straight (301) sits below other straights (302). CD_FL4 and CD_ST4 are draws
	 * that checkComb only reports when its m argument is false.
	 */
	public static final int CD_0 = 0, CD_2 = 200, CD_ST4 = 201, CD_3 = 300, CD_ST = 302, CD_FL4 = 211,
			CD_FL = 311, CD_22 = 220, CD_32 = 320, CD_4 = 400,
			CD_KSF = 401, CD_SF = 411, CD_RF = 500, CD_COVER = 154, CD_KST = 301, CD_ANI1 = 151, CD_ANI2 = 152;

	/**
	 * Action codes. They are stored in actions[] and passed to playerTalk. AC_READY marks a seat
	 * whose last action has already been handled.
	 */
	public static final int // actions
			AC_READY = 0, AC_POSTSB = 1, AC_POSTBB = 2, AC_FOLD = 3, AC_CALL = 4, AC_RAISE = 5, AC_SHOW = 6, AC_ALLIN = 7;
	/**
	 * Count of cards still in coloda; getCard draws from indices 0..colLen-1.
	 */
	public int colLen;

	/* Players */

	public static final int plNum = 5, PS_EMPTY = 0, PS_PLAYER = 1, PS_ROBOT = 2,
			PS1_EMPTY = 0, PS1_WAITBLIND = 1, PS1_INGAME = 2, RD_DEAL = 0,
			RD_PREFLOP = 1, RD_FLOP = 2, RD_TURN = 3, RD_RIVER = 4,
			RD_SHOWDOWN = 5, RD_SHOWDOWN1 = 6, CMD_JOIN = 1, CMD_POSTBL = 2,
			CMD_FOLD = 3, CMD_CALL = 4, CMD_RAISE = 5, CMD_ALLIN = 6,
			CMD_LEAVE = 7, CMD_CARDS = 8, CMD_OPEN = 9,
			CMD_WIN = 10, CMD_BANK = 11, CMD_PRIKUP = 12, CMD_CLEAR = 13,
			CMD_CANMOVE = 14, CMD_EMPTY = 127, TS_WAIT = 0, TS_GAME = 1,
			TS_EMPTY = 2;

	/**
	 * Two hole-card codes per seat. A code is rank*10+suit, and 0 means no card.
	 */
	public int[][] pCards = new int[plNum][2];
	public int[] pCardsNum = new int[plNum];
	/**
	 * pFold marks seats out of the current hand. nextPl, nextPlr, prevPl and activePlayerNum skip
	 * those seats just as they skip empty ones.
	 */
	public boolean[] oCover = new boolean[5], pFold = new boolean[plNum];
	/**
	 * True means the card is face down. DealCards and CMD_CLEAR leave only the local player's pair
	 * face up.
	 */
	public boolean[][] pCover = new boolean[5][2];
	/**
	 * bet is the amount each seat has put in on the current street that has not yet gone into
	 * Bank. money is the seat's remaining stack. pState uses the PS_* values.
	 */
	public int[] pState = new int[plNum], actions = new int[plNum], pState1 = new int[plNum], bet = new int[plNum], money = new int[plNum], avatar = new int[plNum];
	public String[] nick = new String[plNum], country = new String[plNum];
	/**
	 * movingPl is the seat whose turn it is. lastPl is written as a side effect of
	 * activePlayerNum. lastBet is the amount a call adds and the level a raise must exceed.
	 * plActiveNum is a cached active count used by the seat-stepping methods.
	 */
	public int playerI, movingPl, lastPl, plActiveNum = plNum, winPlayer, tableState, Bank,
			lastBet = bigBlind;
	/**
	 * roundPl is the seat that closes the current betting round: nextPlr sets nextround when the
	 * turn steps off it. cnt is the blind-posting step used by circle_old.
	 */
	public int round, cnt, bbPlayer, action, dealer, bet0, roundPl;
	public int playerNum, plAction;
	public boolean nextround;
	public static final int plTimeLimitMax = 30000;
	/**
	 * 0 means the local player is not being waited on. It is set to plTimeLimitMax when their turn
	 * opens and cleared after they act.
	 */
	public int plTimeLimit;
	/**
	 * At deal time, a seat holding less than beginMoney is emptied. smallBet and bigBet are raise
	 * and turn bet sizes.
	 */
	public static final int beginMoney = 100, smallBet = 20, bigBet = 40, smallBlind = 5, bigBlind = 10;
	public boolean allin;	public boolean winplayer;	public String userName = "";	public int userAvatar;
	public String userCountry, userPhone;
	/**
	 * Written only by circle_old at showdown, one packed hand value per seat.
	 */
	public long pComb[] = new long[plNum];
	public long winComb;
	/**
	 * Total of all stacks, summed at the end of DealCards.
	 */
	public int sum;

	public Game(Poker pr) {
		this.pr = pr;
		userName = "";
	}

	/**
	 * Starts an offline hand. It builds a fresh deck, resets seats, and stops with game over or
	 * the logo screen if needed. Otherwise it moves the dealer button and draws the five community
	 * cards and two hole cards for each occupied seat. All cards are drawn here, and later streets
	 * only reveal them.
	 */
	public void DealCards() {
		newColoda();
		plActiveNum = plNum;
		pState[0] = PS_PLAYER;
		pFold[0] = false;
		for (int p = 1; p < plNum; p++) {
			pState[p] = PS_ROBOT;
			pFold[p] = false;
		}

		// test if need stop playing
		for (int p = 0; p < plNum; p++) {
			// A seat holding 95 chips, for example, drops out here and is skipped by every
			// seat-stepping method from then on.
			if (money[p] < beginMoney)
				pState[p] = PS_EMPTY;
		}
		if (pState[playerI] == PS_EMPTY) { // game over
			pr.gs.leavefrommenu = false;
			pr.gs.gameOver();
			return;
		}
		// activePlayerNum counts only occupied, unfolded seats. One seat left, or none, ends
		// offline play at the logo screen.
		if (activePlayerNum() <= 1) {
			pr.gs.startLogo();
			return;
		}

		// plActiveNum was just set to plNum, so nextPl really advances, and the button moves to
		// the next occupied seat.
		dealer = nextPl(dealer);
		nextround = false;
		movingPl = nextPl(dealer);

		round = 0;
		pr.gs.dealToPl = nextPl(dealer);
		pr.gs.ocardmoving = false;
		pr.gs.showingplayer = -1;
		pr.gs.showingcard = -1;
		pr.gs.movingwin = false;
		winPlayer = -1;
		// The loop bound is plNum, which equals the five community slots.
		for (int p = 0; p < plNum; p++) {
			oCards[p] = getCard();
			oCover[p] = false;
			bet[p] = 0;
		}
		for (int p = 0; p < plNum; p++) {
			pCardsNum[p] = 0;
			bet[p] = 0;
			if (pState[p] == PS_EMPTY)
				continue;
			pCards[p][0] = getCard();
			pCards[p][1] = getCard();
			// Only the local human's hole cards are dealt face up; robot cards stay covered until
			// shown.
			if (pState[p] == PS_PLAYER) {
				pCover[p][0] = false;
				pCover[p][1] = false;
			} else {
				pCover[p][0] = true;
				pCover[p][1] = true;
			}
			pFold[p] = false;
		}
		oCardsNum = 0;
		Bank = 0;
		lastBet = 0;
		allin = false;
		sum = 0;
		beginflop = false;
		for (int a = 0; a < plNum; a++)
			sum += money[a];
	}

	/**
	 * Sorts in place in ascending order. On pass i, each later element smaller than a[i] is
	 * swapped in, so a[i] ends as the minimum of a[i..]. Because card codes are rank*10+suit, the
	 * result is ordered by rank, then by suit.
	 */
	public void Sort(int[] a) {
		int k, i, j;
		k = a.length;
		for (i = 0; i < k - 1; i++)
			for (j = k - 1; j > i; j--) {
				if (a[i] > a[j]) {
					int t = a[j];
					a[j] = a[i];
					a[i] = t;
				}
			}
	}

	/**
	 * Single-step turn handler used by circle_old. A robot acts at once; for the human, input and
	 * the timer are armed only when plTimeLimit is 0, so repeated calls do not restart the
	 * countdown. When one seat remains, that seat is paid, using lastPl as set by the
	 * activePlayerNum call in the condition.
	 */
	public void action() {
		if (activePlayerNum() > 1) { // at least 2 players
			if (pState[movingPl] == PS_ROBOT) { // robot action
				rbAction();
			} else if (pState[movingPl] == PS_PLAYER) { // player action
				if (plTimeLimit == 0 && round <= RD_SHOWDOWN) { // start waiting
					pr.gs.canmove = true;
					plTimeLimit = plTimeLimitMax;
					pr.gs.keystate = GameScreen.KS_GAME;
				}
			}
		} else {
			winPlayer(lastPl); // one active player - win
		}
	}

	/**
	 * Counts seats that are occupied and not folded. lastPl is left on the highest such index, so
	 * when the count is 1 it names the only remaining seat. With a count of 0, lastPl is
	 * unchanged.
	 */
	public int activePlayerNum() {
		int n = 0;
		for (int p = 0; p < plNum; p++)
			if (pState[p] != PS_EMPTY && !pFold[p]) {
				n++;
				lastPl = p;
			}
		return n;
	}

	/**
	 * Evaluates seat a's hole cards plus the first oCardsNum community cards. It also leaves comb,
	 * rank, subr, rank2, subr2 and textRank for callers. With m false, three or more cards of one
	 * suit and no made hand rate as CD_FL4; robots pass false.
	 */
	public long checkComb(int a, boolean m) {
		int[] s = new int[oCardsNum + 2];
		s[0] = pCards[a][0];
		s[1] = pCards[a][1];
		int v1, v2;
		// v1 and v2 are the higher and lower hole-card ranks. They become the last two tie-break
		// digits of the packed value.
		if (s[0] > s[1]) {
			v1 = s[0] / 10;
			v2 = s[1] / 10;
		} else if (s[0] < s[1]) {
			v1 = s[1] / 10;
			v2 = s[0] / 10;
		} else {
			v1 = s[1] / 10;
			v2 = s[0] / 10;
		}
		for (int c = 0; c < oCardsNum; c++) {
			s[c + 2] = oCards[c];
		}
		Sort(s);
		comb = CD_0;
		rank = 1;
		subr = 0;
		rank2 = 1;
		subr2 = 0;
		int f1 = 0, f2 = 0, ff = 0, ff1 = 0;
		// Scans ranks from high to low, counting runs of equal ranks. The first finished group
		// (size above 1) goes to rank/subr, the second to f1/f2, and a group still open at the end
		// stays in rank2/subr2. Example: ranks 2,5,5,9,9,9,K give rank=3, subr=9 at the first 5,
		// then f1=2, f2=5 at the 2.
		int ov = s[oCardsNum + 1] / 10;
		for (int k = oCardsNum; k >= 0; k--) {
			if (s[k] == 0) {
			} else {
				int v = s[k] / 10;
				if (ov == v) {
					rank2++; // check max rank repeat
					subr2 = v;
				} else if (ff == 0 && rank2 > 1) {
					rank = rank2;
					subr = subr2;
					rank2 = 1;
					subr2 = 0;
					ff = 1;
				} else if (ff1 == 0 && rank2 > 1) {
					f1 = rank2;
					f2 = subr2;
					rank2 = 1;
					subr2 = 0;
					ff1 = 1;
				}
				ov = v;
			}
		}
		if (rank < rank2) {
			int r = rank, r1 = subr;
			rank = rank2;
			subr = subr2;
			rank2 = r;
			subr2 = r1;
		} // swap values
		if (rank < f1) {
			int r = rank, r1 = subr;
			rank = f1;
			subr = f2;
			f1 = r;
			f2 = r1;
		}
		if (rank2 <= f1) {
			rank2 = f1;
			subr2 = f2;
		}
		// If no group was closed during the scan, the group still open at the end becomes the main
		// group.
		if (rank == 1) {
			rank = rank2;
			subr = subr2;
			rank2 = 1;
			subr2 = 0;
		}
		if (rank == 2 && rank2 == 2 && subr < subr2) { // two pair
			int t1 = subr2;
			subr2 = subr;
			subr = t1;
		}
		if (rank == 2 && rank2 == 3) { // 3 from pair
			int t = rank2, t1 = subr2;
			rank2 = rank;
			subr2 = subr;
			rank = t;
			subr = t1;
		}
		// Two sets of three: the higher set counts as the trips and the lower as the pair, so the
		// hand scores as a full house.
		if (rank == 3 && rank2 == 3) { // two trinity
			if (subr < subr2) {
				int t1 = subr2;
				subr2 = subr;
				rank2 = 2;
				subr = t1;
			} else
				rank2 = 2;
		}
		// With no repeated rank, the main tie-break rank is the highest card.
		if (rank == 1) {
			subr = s[oCardsNum + 1] / 10;
		}
		boolean straight = false;
		boolean flush = false;
		int fset = 0;
		boolean ks = false;
		boolean ksf = false; // straight flush
		int sv = 0;
		boolean areset = false; // straight starts from the ace as low card
		// Counts cards per suit (1..4) in a five-slot array. max keeps the largest count even
		// without a flush, for the draw test near the end. On a tie, the strict comparison keeps
		// the higher suit number.
		int cards[] = new int[plNum];
		for (int k = 0; k <= oCardsNum + 1; k++)
			cards[s[k] % 10]++;
		int max = cards[4], flushSuit = 4;
		for (int k = 3; k >= 1; k--)
			if (cards[k] > max) {
				max = cards[k];
				flushSuit = k;
			}
		if (max >= 5) {
			max = 5;
			flush = true;
		}
		if (flush) {
			// fset is the highest rank in the flush suit, used as the flush tie-break.
			for (int k = (oCardsNum + 1); k >= 0; k--)
				if (s[k] % 10 == flushSuit) {
					fset = s[k] / 10;
					break;
				}

			// try check retract straights from AS to 5S
			if ((s[0] / 10 == 2) && (s[oCardsNum + 1] / 10 == 14)) {
				int run = 1;
				int lastsetc = -1;
				for (int k = (oCardsNum + 1); k >= 0; k--) {
					if (s[k] % 10 == flushSuit) {
						if (lastsetc == -1) {
							lastsetc = s[k] / 10;
							sv = lastsetc;
							if (lastsetc == 14) {
								ks = true;
							} else {
								ks = false;
							}
						} else {
							int c = s[k] / 10;
							if (c + 1 == lastsetc) {
								run++;
								lastsetc = c;
							} else if (c != lastsetc && run < 5) {
								run = 1;
								sv = c;
								lastsetc = c;
							}
						}
					}
				}
				if (run >= 5) {
					ksf = true;
					areset = false;
					subr = sv;
				} else {
					// The ace of the flush suit counts as 1 below the 2; without it no run starts.
					run = 1;
					lastsetc = ks ? 1 : 0;
					for (int k = 0; k <= oCardsNum + 1; k++) {
						if (s[k] % 10 == flushSuit) {
							int c = s[k] / 10;
							if (c - 1 == lastsetc) {
								run++;
								lastsetc = c;
							}
						}
					}
					if (run >= 5) {
						ksf = true;
						areset = true;
						subr = lastsetc;
					} else {
						// Four of a kind and a full house outrank a flush, so their group rank is
						// kept in subr rather than replaced by the flush's top card.
						if (rank == 4 || (rank == 3 && rank2 == 2))
						{}
						else {
							subr = fset;
						}
					}
				}
			} else {
				// Descends through flush-suit ranks. run counts consecutive ranks, and a gap
				// resets it only while it is still below 5. sv takes the top card when a new run
				// takes its first step. Example: ranks 13,9,8,7,6,5 reset at 9, set sv=9 at 8, and
				// reach run 5 at 5: a 9-high straight flush.
				int run = 1;
				int lastsetc = -1;
				int num = 0;
				for (int k = (oCardsNum + 1); k >= 0; k--)
					if (s[k] % 10 == flushSuit) {
						if (lastsetc == -1) {
							lastsetc = s[k] / 10;
							sv = lastsetc;
							if (lastsetc == 14) {
								ks = true;
							} else {
								ks = false;
							}
						} else {
							int c = s[k] / 10;
							if (c + 1 == lastsetc) {
								run++;
								if (num == 0 && run < 5)
									sv = lastsetc;
								lastsetc = c;
								num = 1;
							} else if (c != lastsetc) {
								num = 0;
								if (run < 5) {
									run = 1;
								}
								lastsetc = c;
							}
						}
					}
				if (run >= 5) {
					ksf = true;
					areset = false;
					subr = sv;
				} else {
					if (rank == 4 || (rank == 3 && rank2 == 2))
					{}
					else {
						subr = fset;
					}
				}
			}
		} else {
			// No flush. The same two-pass straight search as above runs over all ranks, including
			// duplicates, which neither extend nor break a run.
			if ((s[0] / 10 == 2) && (s[oCardsNum + 1] / 10 == 14)) {
				int run = 1;
				int lastsetc = -1;
				for (int k = (oCardsNum + 1); k >= 0; k--) {
					if (lastsetc == -1) {
						lastsetc = s[k] / 10;
						sv = lastsetc;
						if (lastsetc == 14) {
							ks = true;
						} else {
							ks = false;
						}
					} else {
						int c = s[k] / 10;
						if (c + 1 == lastsetc) {
							run++;
							lastsetc = c;
						} else if (c != lastsetc && run < 5) {
							run = 1;
							sv = c;
							lastsetc = c;
						}
					}
				}
				if (run >= 5) {
					areset = false;
					straight = true;
					subr = sv;
				} else {
					// the ace and the 2
					run = 2;
					lastsetc = -1;
					// Starts at the lowest card, a 2, and looks for 3, 4 and 5 in order. subr ends
					// on the top of the run, for example 5 for A-2-3-4-5.
					for (int k = 0; k <= oCardsNum + 1; k++) {
						if (lastsetc == -1) {
							lastsetc = s[k] / 10;
						} else {
							int c = s[k] / 10;
							if (c - 1 == lastsetc) {
								run++;
								lastsetc = c;
							}
						}
					}
					if (run >= 5) {
						areset = true;
						straight = true;
						subr = lastsetc;
					}
				}
			} else {
				// Same descending run search as the flush case, over every card. A rank equal to
				// the previous one is skipped.
				int run = 1;
				int lastsetc = -1;
				int num = 0;
				for (int k = (oCardsNum + 1); k >= 0; k--)
					if (lastsetc == -1) {
						lastsetc = s[k] / 10;
						sv = lastsetc;
						if (lastsetc == 14) {
							ks = true;
						} else {
							ks = false;
						}
					} else {
						int c = s[k] / 10;
						if (c + 1 == lastsetc) {
							run++;
							if (num == 0 && run < 5)
								sv = lastsetc;
							lastsetc = c;
							num = 1;
						} else if (c != lastsetc) {
							num = 0;
							if (run < 5) {
								run = 1;
							}
							lastsetc = c;
						}
					}

				if (run >= 5) {
					straight = true;
					subr = sv;
				}
			}
		}
		// Packs tie-breaks as two digits each: main group, second group, high hole card, low hole
		// card. Example: nines full of fives with K,9 in the hole gives 9051309. The largest
		// possible value, 14141414, stays below 100000000, so categories never overlap.
		subr = subr * 1000000 + subr2 * 10000 + v1 * 100 + v2;
		if (ksf) {
			// An ace-high straight flush is royal. An ace-low one also has sv of 14 from the first
			// pass, which is why areset is checked.
			if (sv == 14 && !areset) {
				comb = CD_RF;
				textRank = "Royal Flush";
			} else {
				if (areset)
					comb = CD_KSF;
				else
					comb = CD_SF;
				textRank = "Straight Flush";
			}
		} else if (rank == 4) {
			comb = CD_4;
			textRank = "Four of a Kind";
		} else if (rank == 3 && rank2 == 2) {
			comb = CD_32;
			textRank = "Full House";
		} else if (flush) {
			comb = CD_FL;
			textRank = "Flush";
		} else if (straight) {
			if (areset)
				comb = CD_KST;
			else
				comb = CD_ST;
			textRank = "Straight";
		} else if (rank == 3) {
			comb = CD_3;
			textRank = "Three of a Kind";
		} else if (rank == 2 && rank2 == 2) {
			comb = CD_22;
			textRank = "Two Pairs";
		} else if (rank == 2) {
			comb = CD_2;
			textRank = "One Pair";
		} else if (max > 2 && !m) { 
			comb = CD_FL4;
			textRank = "Probably Flash";
		} else if (max > 2 && !m) {  
			comb = CD_ST4;	 
			textRank = "Probably Straight";
		} else {
			comb = CD_0;
			textRank = "High Card";
		}
		// Example: the full house above returns 320*100000000 + 9051309 = 32009051309.
		return comb * 100000000L + subr;
	}

	/**
	 * Outputs of the most recent checkComb call; rbAction reads comb right after calling it.
	 */
	public boolean beginflop;	public int subr, rank, subr2, rank2, comb;
	public String textRank;

	/**
	 * Offline game loop, polled repeatedly. Each call does at most one step: post blinds, move to
	 * a new street, take one robot or human turn, or show one hand at showdown. Nothing runs while
	 * an animation flag is set. In network mode the whole tick goes to processCommand.
	 */
	public void circle() { 
		if (tableState == TS_WAIT) {
			dealer = -1;
			movingPl = -1;
		}
		if (pr.gs.cardmoving || pr.gs.ocardmoving || pr.gs.cardsfolding
				|| pr.gs.movingwin) // check if running animation
			return; // animation of running

		if (pr.ld.network) {
			processCommand();
			return;
		}

		// Pays the last remaining seat at once. winPlayer sets round to RD_SHOWDOWN1, so the
		// betting branch below is skipped.
		if (activePlayerNum() <= 1) {
			winPlayer(lastPl); // one active player - win
		}

		if (round == RD_DEAL) { // post blinds
			postBlinds();
		} else if (round < RD_SHOWDOWN) { // preflop - river
			// nextround means the turn has just passed roundPl, so the street's betting is closed.
			// Under all-in the bets stay per seat, so winPlayer can return amounts above the
			// winner's bet.
			if (nextround) { 
				if (!allin)
					sborBanka();

				if (allin) {
					round = RD_SHOWDOWN;
					pr.gs.movePrikup(5);
					return;
				}

				// Reaching RD_SHOWDOWN returns with nextround still true. On the next tick the
				// first shown hand becomes the baseline winner.
				round++;
				if (round >= RD_SHOWDOWN)
					return;

				nextround = false;
				// On the flop, betting closes at the dealer, and the first active seat after the
				// dealer acts first. The turn raises lastBet to at least bigBet (40). Each
				// movePrikup call gets the street's card count: 3, 4 or 5.
				if (round == RD_FLOP) { // flop
					pr.gs.movePrikup(3);
					roundPl = dealer;
					movingPl = nextPl(dealer);
				} else if (round == RD_TURN) { 
					if (lastBet < bigBet)
						lastBet = bigBet;
					pr.gs.movePrikup(4);
				} else if (round == RD_RIVER) { 
					pr.gs.movePrikup(5);
				}
			}

			// movePrikup may have started an animation; the turn waits until it ends.
			if (pr.gs.cardmoving || pr.gs.ocardmoving || pr.gs.cardsfolding
					|| pr.gs.movingwin) // check if running animation
				return; // animation still running

			// player or robot move
			if (movingPl == playerI) { 
				if (plTimeLimit == 0) { // start waiting
					pr.gs.canmove = true;
					plTimeLimit = plTimeLimitMax;
					pr.gs.keystate = GameScreen.KS_GAME;
				}
			} else { // robots actions
				rbAction();	 
				// After a robot goes all-in, the closing seat becomes the seat before it, so every
				// other seat gets one more turn before the street closes.
				if (action == AC_ALLIN) // all in
					roundPl = prevPl(movingPl);
				movingPl = nextPlr(movingPl);
			}
			if (action == AC_ALLIN)
				allin = true;
		}
		if (round >= RD_SHOWDOWN) { // showdown
			lastBet = 0;
			if (round == RD_SHOWDOWN) { // showdowm
				// The first seat shown becomes the winner. Later seats replace it only with a
				// strictly higher packed value, so on a tie the earlier seat wins.
				if (nextround) { 
					long comb = checkComb(movingPl, true);
					winPlayer = movingPl; // set winning player
					winComb = comb; // set winning combination
					pr.gs.show(movingPl); 
					pr.gs.playerTalk(movingPl, AC_SHOW, 0); 
					nextround = false;
					movingPl = nextPlr(movingPl);
				} else {
					long comb = checkComb(movingPl, true);
					if (comb > winComb) {
						winPlayer = movingPl; // set winning player
						winComb = comb; // set winning combination
					} 
					pr.gs.show(movingPl); 
					pr.gs.playerTalk(movingPl, AC_SHOW, 0); 
					movingPl = nextPlr(movingPl);
					// nextPlr set nextround while stepping past roundPl, so every seat has now
					// shown. The next tick pays through winPlayer.
					if (nextround) {
						round = RD_SHOWDOWN1;
						winplayer = true;
					}
				}
			} else { // set winner
				if (winplayer) {
					winPlayer(winPlayer);
					pr.gs.showingplayer = -1;
					nextround = false;
					winplayer = false;
				}
			}
		}
	}

	/**
	 * Older variant of the game loop.
	 */
	public void circle_old() {
		if (pr.gs.ocardmoving || pr.gs.movingwin) // check if running animation
			return; // animation of running
		if (pr.gs.state == GameScreen.ST_DEALING || pr.gs.cardmoving || pr.gs.ocardmoving) // card move
			return;
		switch (round) {
		// cnt runs the blinds in order: 1 after the small blind, 2 after the big blind, and back
		// to 0 once dealing starts.
		case RD_DEAL: // post blinds
			if (movingPl == nextPl(dealer)) {
				bet[movingPl] = smallBlind;
				money[movingPl] -= smallBlind;
				pr.gs.playerTalk(movingPl, AC_POSTSB, smallBlind);
				cnt = 1;
			} else if (cnt == 1) {
				bet[movingPl] = bigBlind;
				money[movingPl] -= bigBlind;
				bbPlayer = movingPl;
				pr.gs.playerTalk(movingPl, AC_POSTBB, bigBlind);
				cnt = 2;
			} else if (cnt == 2) { // deal cards
				deal();
				cnt = 0;
			}
			break;
		case RD_PREFLOP: // preflop
			action();
			// beginflop marks that the turn has come back to the big blind; postcircle reads it to
			// start the flop.
			if (movingPl == bbPlayer) { // finished one round
				beginflop = true;
			} else {
				beginflop = false;
			}
			break;
		case RD_FLOP: // flop
			action();
			break;
		case RD_TURN: // turn
			action();
			break;
		case RD_RIVER: // river
			action();
			break;
		case RD_SHOWDOWN: // showdowm			 
			if (nextround) {
				long comb = checkComb(movingPl, true);
				winPlayer = movingPl; // set winning player
				winComb = comb; // set winning combination
				pr.gs.show(movingPl); // show player cards
				nextround = false;
			} else {
				if (pr.gs.showingplayer == -1) {
					long comb = checkComb(movingPl, true);
					pComb[movingPl] = comb; // set player combination
					if (comb > winComb) {
						winPlayer = movingPl; // set winning player
						winComb = comb; // set winning combination
					}
					pr.gs.playerTalk(movingPl, AC_SHOW, 0);
					movingPl = nextPlr(movingPl);
					if (nextround) {
						round = RD_SHOWDOWN1;
						winplayer = true;
						break;
					}
					pr.gs.show(movingPl); // show player cards
				}
			}
			break;
		case RD_SHOWDOWN1: // set winner
			if (winplayer) {
				winPlayer(winPlayer);
				pr.gs.showingplayer = -1;
				nextround = false;
				winplayer = false;
			}
			break;
		}
	}

	/**
	 * Starts the hole-card dealing animation. plActiveNum is refreshed so seat stepping uses the
	 * current active count. Any failure while loading or playing the deal sound is ignored.
	 */
	public void deal() {
		pr.gs.state = GameScreen.ST_DEALING;
		plActiveNum = activePlayerNum();
		for (int p = 0; p < plNum; p++) {
			pCardsNum[p] = 0; // forget hole cards
		}
		pr.gs.cardmoving = true; // start move one hole card
		if (pr.gs.sound) {
			try {
				pr.gs.closeSounds();
				InputStream io = getClass().getResourceAsStream("/cards.mid");
				pr.gs.cardsSnd = Manager.createPlayer(io, "audio/midi");
				pr.gs.cardsSnd.prefetch();
				pr.gs.cardsSnd.start();
			} catch (Exception e) {
			}
		}
	}

	public int getCard() {
		// nextInt()&127 gives 0..127; times colLen, shifted right by 7, this maps to 0..colLen-1.
		// Example: colLen 52 and 100 give 5200>>7 = 40. The chosen card is replaced by the last
		// undealt one, so the first colLen entries stay undealt. An empty deck returns 0.
		int i = colLen * (pr.gs.rnd.nextInt() & 127) >> 7;
		if (colLen > 0) {
			int k = coloda[i];
			--colLen;
			coloda[i] = coloda[colLen];
			return k;
		} else
			return 0;
	}

	/**
	 * Builds the ordered deck as rank*10+suit, with ranks 2..14 and suits 1..4. Example: rank 14,
	 * suit 3 is 143.
	 */
	public void newColoda() {
		int idx = 0;
		for (int r = 2; r <= 14; r++)
			for (int i = 1; i <= 4; i++, idx++) {
				coloda[idx] = r * 10 + i;
			}
		colLen = 52;
	}

	/**
	 * Returns the next occupied, unfolded seat, counting up and wrapping from 4 to 0. When
	 * plActiveNum is 1 or less, p is returned unchanged and no loop runs.
	 */
	public int nextPl(int p) {
		if (plActiveNum > 1) {
			do {
				p++;
				if (p >= plNum)
					p = 0;
			} while (pState[p] == PS_EMPTY || pFold[p]);
			return p;
		}
		return p;
	}

	/**
	 * Same as nextPl, but sets nextround when the step starts from roundPl. Example: roundPl 2 and
	 * p 2 give nextround true, and the street closes.
	 */
	public int nextPlr(int p) {
		nextround = false;
		if (plActiveNum > 1) {
			do {
				if (p == roundPl)
					nextround = true;
				p++;
				if (p >= plNum)
					p = 0;
			} while (pState[p] == PS_EMPTY || pFold[p]);
			return p;
		}
		return p;
	}

	/**
	 * Applies the local player's action a with amount b. In network mode it only sends the move
	 * and disables input; processCommand later applies the server's result. Offline, a call always
	 * adds the full lastBet, not the difference from the seat's current bet. Example: preflop the
	 * big blind has 10 in and calls 20, so its bet becomes 30.
	 */
	public void plAction(int a, int b) {
		movingPl = playerI;
		if (pr.ld.network) {
			scanmove = false;
			plTimeLimit = 0;
			pr.gs.canmove = false;
			try {
				pr.ld.move(a, b, lastBet);
			} catch (Exception e) {
			}
			return;
		}

		// Once someone is all-in, any non-fold becomes a call capped at the seat's stack.
		if (allin) {
			if (a != AC_FOLD) {
				a = AC_CALL;
				if (money[movingPl] <= lastBet) {
					bet[movingPl] += money[movingPl];
					b = money[movingPl];
					money[movingPl] = 0;
				} else {
					bet[movingPl] += lastBet;
					money[movingPl] -= lastBet;
					b = lastBet;
				}
			}
		} else if (a == AC_ALLIN) { 
			sborBanka();
			lastBet = money[movingPl]; // save last bet
			bet[movingPl] += money[movingPl];
			money[movingPl] = 0;
			allin = true; 
			roundPl = movingPl;
		} else if (a == AC_RAISE) { 
			// A raise from a stack no larger than lastBet turns into an all-in; b of -1 tells
			// playerTalk it was an all-in.
			if (money[movingPl] <= lastBet) { // check if go allin			
				a = AC_RAISE;
				bet[movingPl] += money[movingPl];
				money[movingPl] = 0;
				b = -1;
				allin = true;
			} else {
				a = AC_RAISE;
				bet[movingPl] += b;
				money[movingPl] -= b;
				lastBet = b;
			}
		} else if (a == AC_CALL) { // call
			if (money[movingPl] <= lastBet) { // check if go allin
				a = AC_RAISE;
				bet[movingPl] += money[movingPl];
				money[movingPl] = 0;
				b = -1;
				allin = true;
			} else {
				a = AC_CALL;
				bet[movingPl] += lastBet;
				money[movingPl] -= lastBet;
				b = lastBet;
			}
		}
		if (a == AC_FOLD) { // fold
			pFold[movingPl] = true;
		}
		plTimeLimit = 0;
		pr.gt.secCnt = 1;	
		pr.gs.playerTalk(playerI, a, b);
		if (a == AC_FOLD) { // fold
			pr.gs.moveFold(playerI);
		}

		pr.gs.canmove = false;
		if (pr.ld.network)
			pr.ld.move(a, b, lastBet);
		if (a == AC_ALLIN) // allin
			roundPl = prevPl(movingPl);
		movingPl = nextPlr(movingPl);
	}

	/**
	 * Offline blinds. The small blind is the seat after the dealer and the big blind the seat
	 * after that. A seat that cannot cover its blind is folded and posts nothing. Blinds go
	 * straight into Bank. lastBet becomes 20 (bigBlind*2), betting closes on the big blind, and
	 * the seat after it is dealt to first and acts first.
	 */
	public void postBlinds() {
		movingPl = nextPl(dealer); // small blind
		if (money[movingPl] < smallBlind) {
			pFold[movingPl] = true;
		} else {
			money[movingPl] -= smallBlind;
			bet[movingPl] = smallBlind;
		}

		movingPl = nextPl(movingPl); // big blind
		if (money[movingPl] < bigBlind) {
			pFold[movingPl] = true;
		} else {
			money[movingPl] -= bigBlind;
			bet[movingPl] = bigBlind;
		}

		sborBanka();
		lastBet = bigBlind << 1;
		roundPl = movingPl;
		pr.gs.dealToPl = nextPl(movingPl);
		deal();
		movingPl = nextPl(movingPl);
		round = RD_PREFLOP;
		scanmove = false;
	}

	/**
	 * Turn advance used alongside circle_old. Once no animation runs and the current seat's action
	 * has been handled, it resets the seat to AC_READY and steps on. It then jumps to showdown
	 * under all-in, or opens the next street when nextround or beginflop is set.
	 */
	public void postcircle() {
		if (pr.gs.ocardmoving || pr.gs.movingwin) // check if running animation
			return; // animation of running
		nextround = false;
		if (activePlayerNum() <= 1 && round != RD_DEAL)
			winPlayer(lastPl); // one active player - win

		if (round == RD_DEAL && !(pr.gs.cardmoving || pr.gs.ocardmoving)) {
			actions[movingPl] = AC_READY;
			movingPl = nextPlr(movingPl);
		} else if (!pr.gs.cardmoving && !pr.gs.ocardmoving && actions[movingPl] != AC_READY) {
			actions[movingPl] = AC_READY;	 
			movingPl = nextPlr(movingPl);
		}

		if (nextround && allin) {
			if (oCardsNum < 5)
				pr.gs.movePrikup(5);
			sborBanka();
			round = RD_SHOWDOWN;
		}
		if (beginflop && round == RD_PREFLOP) { // begin flop
			pr.gs.movePrikup(3);
			round = RD_FLOP;
			movingPl = nextPlr(dealer);
			nextround = false;
			beginflop = false;
		} else if (nextround && !pr.gs.ocardmoving && !pr.gs.ocardmoving) { 
			sborBanka();
			if (round == RD_FLOP) {
				pr.gs.movePrikup(4);
				round = RD_TURN;
			} else if (round == RD_TURN) {
				pr.gs.movePrikup(5);
				round = RD_RIVER;
			} else if (round == RD_RIVER) {
				round = RD_SHOWDOWN;
			}
			actions[playerI] = AC_READY;	 
		}
	}

	/**
	 * Mirror of nextPl, stepping down and wrapping from 0 to 4.
	 */
	public int prevPl(int p) {
		if (plActiveNum > 1) {
			do {
				p--;
				if (p < 0)
					p = plNum - 1;
			} while (pState[p] == PS_EMPTY || pFold[p]);
			return p;
		}
		return p;
	}

	/**
	 * Set when a CMD_CANMOVE names the local seat; processCommand enables input only while it is
	 * true.
	 */
	public boolean scanmove;

	/**
	 * Applies one queued server command per call; nothing is read while a key code is pending.
	 * Layout: byte 0 is the type, bytes 1..4 a history int, and the last 4 bytes a checksum of all
	 * earlier bytes. A command is dropped when the checksum fails or the history equals the last
	 * one applied. A bad seat byte throws from seat, and the outer catch drops the rest of that
	 * command.
	 */
	public void processCommand() { 
		if (pr.gs.keycode != 0)
			return;
		try {
			byte[] cmd = pr.ld.getCmd();
			if (cmd == null)
				return;
			switch (cmd[0]) {
			case CMD_CANMOVE: // move signal
				// Example: for a 10-byte command, sum(cmd, 4) adds bytes 0..5 and is compared with
				// the int at bytes 6..9.
				if (sum(cmd, 4) != pr.ld.readInt(cmd, cmd.length - 4)
						|| pr.ld.history == pr.ld.readInt(cmd, 1)) {
					pr.gs.stest = "#";
					return;
				}
				pr.gs.stest = "";
				pr.ld.history = pr.ld.readInt(cmd, 1);
				movingPl = seat(cmd[5]);
				if (playerI == movingPl)
					scanmove = true;
				break;
			case CMD_CLEAR: // clear
				if (sum(cmd, 4) != pr.ld.readInt(cmd, cmd.length - 4)
						|| pr.ld.history == pr.ld.readInt(cmd, 1)) {
					pr.gs.stest = "#";
					return;
				}
				pr.gs.stest = "";
				tableState = TS_EMPTY;
				pr.ld.history = pr.ld.readInt(cmd, 1);
				tableState = cmd[5];
				for (int p = 0; p < plNum; p++) {
					pCardsNum[p] = 0;
					pFold[p] = false;
					pCover[p][0] = true;
					pCover[p][1] = true;
				}
				pCover[playerI][0] = false;
				pCover[playerI][1] = false;
				oCardsNum = 0;
				allin = false;
				lastBet = 0;
				scanmove = false;
				round = RD_DEAL;
				break;
			case CMD_JOIN: // join
				if (sum(cmd, 4) != pr.ld.readInt(cmd, cmd.length - 4)
						|| pr.ld.history == pr.ld.readInt(cmd, 1))
					return;
				pr.ld.history = pr.ld.readInt(cmd, 1);
				// Join layout: seat at 5, money int at 6..9, table state at 10, dealer at 11, fold
				// flag at 13, avatar at 14, nick string at 15, and country right after the nick
				// plus one byte.
				int p = seat(cmd[5]); // place
				money[p] = pr.ld.readInt(cmd, 6); // money
				tableState = cmd[10]; // state
				dealer = seat(cmd[11]); // dealer
				if (cmd[13] == 0) {
					pFold[p] = false;
				} else {
					pFold[p] = true;
				}
				avatar[p] = cmd[14];
				nick[p] = pr.ld.readString(cmd, 15);
				country[p] = pr.ld.readString(cmd, 15 + nick[p].length() + 1);
				pState[p] = PS_PLAYER;
				pCardsNum[p] = 0;
				plActiveNum = activePlayerNum();
				break;
			case CMD_POSTBL: // blinds positing
				if (sum(cmd, 4) != pr.ld.readInt(cmd, cmd.length - 4)
						|| pr.ld.history == pr.ld.readInt(cmd, 1)) {
					pr.gs.stest = "#";
					return;
				}
				pr.gs.stest = "";
				tableState = TS_GAME;
				pr.ld.history = pr.ld.readInt(cmd, 1);
				movingPl = seat(cmd[5]); // small blind placer
				money[movingPl] = pr.ld.readInt(cmd, 6); // money
				bet[movingPl] = cmd[10]; // small blind
				movingPl = seat(cmd[11]); // big blind placer
				money[movingPl] = pr.ld.readInt(cmd, 12); // money
				bet[movingPl] = cmd[16]; // big blind
				roundPl = seat(cmd[17]);
				movingPl = seat(cmd[18]); // next action
				// Seat p's state byte is at 19+2p and its fold flag right after it.
				for (p = 0; p < plNum; p++) {
					pState[p] = cmd[19 + (p << 1)];
					if (cmd[19 + (p << 1) + 1] == 0) {
						pFold[p] = false;
					} else {
						pFold[p] = true;
					}
				}
				sborBanka();
				roundPl = movingPl;
				pr.gs.dealToPl = nextPl(movingPl);
				round = RD_PREFLOP;
				scanmove = false;
				break;
			case CMD_FOLD:
			case CMD_CALL:
			case CMD_RAISE:
			case CMD_ALLIN: // call, fold, raise,allin
				if (sum(cmd, 4) != pr.ld.readInt(cmd, cmd.length - 4)
						|| pr.ld.history == pr.ld.readInt(cmd, 1)) {
					pr.gs.stest = "#";
					return;
				}
				pr.gs.stest = "";
				if (cmd[0] == CMD_FOLD) {
					action = AC_FOLD;
				} else if (cmd[0] == CMD_CALL) {
					action = AC_CALL;
				} else if (cmd[0] == CMD_RAISE) {
					action = AC_RAISE;
				} else if (cmd[0] == CMD_ALLIN) {
					action = AC_ALLIN;
				}
				pr.ld.history = pr.ld.readInt(cmd, 1);
				// Action layout: seat 5, money 6, bet 10, round bet 14, lastBet 18, next seat 22,
				// closing seat 23, all-in flag 24. Money and bet come from the server rather than
				// being computed here.
				movingPl = seat(cmd[5]); // player
				money[movingPl] = pr.ld.readInt(cmd, 6); // money
				bet[movingPl] = pr.ld.readInt(cmd, 10); // bet
				bet0 = pr.ld.readInt(cmd, 14); // round bet
				lastBet = pr.ld.readInt(cmd, 18); // last bet
				pr.gs.playerTalk(movingPl, action, bet[movingPl]);
				if (action == AC_FOLD) { // fold
					pr.gs.moveFold(movingPl);
				}
				movingPl = seat(cmd[22]);
				roundPl = seat(cmd[23]);
				if (cmd[24] == 0) {
					allin = false;
				} else {
					allin = true;
				}
				plTimeLimit = 0;
				break;
			case CMD_LEAVE: // leave
				if (sum(cmd, 4) != pr.ld.readInt(cmd, cmd.length - 4)
						|| pr.ld.history == pr.ld.readInt(cmd, 1)) {
					pr.gs.stest = "#";
					return;
				}
				pr.gs.stest = "";
				pr.ld.history = pr.ld.readInt(cmd, 1);
				p = seat(cmd[5]);
				nick[p] = "";
				country[p] = "";
				money[p] = 0;
				bet[p] = 0;
				pState[p] = PS_EMPTY;
				Bank = pr.ld.readInt(cmd, 6);
				tableState = cmd[10];
				plActiveNum = activePlayerNum();
				if (p == playerI) {
					pr.gs.leavefrommenu = false;
					pr.gs.gameOver();
				}
				break;
			case CMD_BANK: // bank
				if (sum(cmd, 4) != pr.ld.readInt(cmd, cmd.length - 4)
						|| pr.ld.history == pr.ld.readInt(cmd, 1)) {
					pr.gs.stest = "#";
					return;
				}
				pr.gs.stest = "";
				pr.ld.history = pr.ld.readInt(cmd, 1);
				// The server has collected the street, so per-seat bets are cleared after Bank is
				// set.
				Bank = pr.ld.readInt(cmd, 5); // bank
				for (p = 0; p < plNum; p++) {
					bet[p] = 0;
				}
				break;
			case CMD_CARDS: // players and open cards
				if (sum(cmd, 4) != pr.ld.readInt(cmd, cmd.length - 4)
						|| pr.ld.history == pr.ld.readInt(cmd, 1)) {
					pr.gs.stest = "#";
					return;
				}
				pr.gs.stest = "";
				pr.ld.history = pr.ld.readInt(cmd, 1);
				dealer = seat(cmd[5]); // dealer
				movingPl = seat(cmd[6]); // first action
				pr.gs.dealToPl = nextPl(movingPl);
				for (p = 0; p < plNum; p++) {
					// Card codes reach 144, above the signed byte range, so & 0xFF restores them.
					// Example: 144 arrives as -112 and masks back to 144.
					oCards[p] = cmd[7 + p] & 0xFF; // open cards
				}
				for (p = 0; p < plNum; p++) {
					// Hole cards for seat p are at bytes 12+2p and 13+2p.
					pCards[p][0] = cmd[12 + (p << 1)] & 0xFF; // hole cards
					pCards[p][1] = cmd[12 + (p << 1) + 1] & 0xFF;
				}
				lastBet = bigBlind << 1;
				oCardsNum = 0;
				Bank = 0;
				allin = false;
				scanmove = false;
				sum = 0;
				beginflop = false;
				deal();
				plTimeLimit = 0;
				break;
			case CMD_PRIKUP: // flop, turn, river
				if (sum(cmd, 4) != pr.ld.readInt(cmd, cmd.length - 4)
						|| pr.ld.history == pr.ld.readInt(cmd, 1)) {
					pr.gs.stest = "#";
					return;
				}
				pr.gs.stest = "";
				pr.ld.history = pr.ld.readInt(cmd, 1);
				// Street layout: card count 5, round 6, next seat 7, closing seat 8, community
				// cards 9..13, lastBet int 14.
				pr.gs.movePrikup(cmd[5]); // new round here
				round = cmd[6]; // round
				movingPl = seat(cmd[7]); // action
				roundPl = seat(cmd[8]); // first action
				for (p = 0; p < 5; p++) {
					oCards[p] = cmd[9 + p] & 0xFF; // open cards
				}
				lastBet = pr.ld.readInt(cmd, 14); // last bet
				plTimeLimit = 0;
				break;
			case CMD_OPEN: // show cards players
				if (sum(cmd, 4) != pr.ld.readInt(cmd, cmd.length - 4)
						|| pr.ld.history == pr.ld.readInt(cmd, 1)) {
					pr.gs.stest = "#";
					return;
				}
				pr.gs.stest = "";
				pr.ld.history = pr.ld.readInt(cmd, 1);
				movingPl = seat(cmd[5]); // open cards
				pr.gs.show(movingPl);
				// The int at 6 is passed to playerTalk as the shown value. Hole cards are at 11
				// and 12, and the next seat at 10.
				int wc = pr.ld.readInt(cmd, 6);
				pCards[movingPl][0] = cmd[11] & 0xFF; // hole cards
				pCards[movingPl][1] = cmd[12] & 0xFF;
				pr.gs.playerTalk(movingPl, AC_SHOW, wc);
				movingPl = seat(cmd[10]); // next player
				break;
			case CMD_WIN: // winner
				if (sum(cmd, 4) != pr.ld.readInt(cmd, cmd.length - 4)
						|| pr.ld.history == pr.ld.readInt(cmd, 1)) {
					pr.gs.stest = "#";
					return;
				}
				pr.gs.stest = "";
				try {
				pr.ld.history = pr.ld.readInt(cmd, 1);
				movingPl = seat(cmd[5]); // winner
				winPlayer = movingPl;
				// Unlike winPlayer, no payout is computed here: the final stacks come from the
				// server, 4 bytes per seat from offset 10.
				winComb = pr.ld.readInt(cmd, 6); // combination
				for (p = 0; p < plNum; p++) { // player money
					money[p] = pr.ld.readInt(cmd, 10 + (p << 2));
					bet[p] = 0;
				}
				Bank = 0;
				lastBet = 0;
				pr.gs.folddx = 0;
				if (activePlayerNum() > 1) { // cards open fold
					pr.gs.show(winPlayer);
					pr.gs.playerTalk(winPlayer, AC_SHOW, 0);
				}

				pr.gs.movingwin = true;
				round = RD_SHOWDOWN1;
				if (winPlayer == playerI) {
					if (pr.gs.sound) {
						try {
							pr.gs.closeSounds();
							InputStream io = getClass().getResourceAsStream(
									"/win.mid");
							pr.gs.winSnd = Manager.createPlayer(io, "audio/midi");
							pr.gs.winSnd.prefetch();
							pr.gs.winSnd.start();
						} catch (Exception e) {
						}
					}
					if (pr.gs.vibration) {
						try {
							Display.getDisplay(pr).vibrate(1000);
						} catch (Exception e) {
						}
					}
				} else {
					if (!pFold[playerI]) { // loss
						if (pr.gs.sound) {
							try {
								pr.gs.closeSounds();
								InputStream io = getClass().getResourceAsStream(
										"/lose.mid");
								pr.gs.loseSnd = Manager.createPlayer(io, "audio/midi");
								pr.gs.loseSnd.prefetch();
								pr.gs.loseSnd.start();
							} catch (Exception e) {
							}
						}
					}
				}
				} catch (Exception e) {					
				}
				break;
			case CMD_EMPTY:
				return;
			default:
				break;
			}
			// let the player move when it is his turn
			if (movingPl == playerI && !pr.gs.cardmoving && !pr.gs.ocardmoving
					&& activePlayerNum() > 1 && round < RD_SHOWDOWN && scanmove) {
				if (plTimeLimit == 0 && round < RD_SHOWDOWN && round != RD_DEAL) { // start waiting
					pr.gs.canmove = true;
					plTimeLimit = plTimeLimitMax;
					pr.gs.keystate = GameScreen.KS_GAME;
				}
			} else {
				pr.gs.canmove = false;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Chooses and applies a robot's move for movingPl. The result is left in action and bet0,
	 * money, bet, lastBet and allin are updated, and the move is announced. Preflop the robot uses
	 * only its hole ranks and suits. Later streets use the checkComb category with draws counted,
	 * so on the turn and river a draw (CD_FL4 is above CD_2) still calls.
	 */
	public void rbAction() {
		action = AC_CALL;
		bet0 = lastBet;
		switch (round) {
		case RD_PREFLOP: // preflop
			int lo = pCards[movingPl][0] / 10, 
			hi = pCards[movingPl][1] / 10, 
			s0 = pCards[movingPl][0] % 10,
			s1 = pCards[movingPl][1] % 10;
			if (lo > hi) { 
				int t = hi;
				hi = lo;
				lo = t;
			}
			// Hole ranks are reordered so lo <= hi. Raising needs a pair above 10 or suited
			// cards with a jack or better, and kings or aces raise 50.
			if ((lo == hi && lo > 10) || (s0 == s1 && hi >= 11)) {
				action = AC_RAISE;
				if (lo >= 13) {
					bet0 = 50;
				} else {
					bet0 = smallBet;
				}
			} else if ((lo == hi && lo > 7)
					|| (s0 == s1 && hi >= 10) || hi == lo + 1
					|| (hi == 14 && lo >= 11)) {
				action = AC_CALL;
				bet0 = lastBet;
			} else {
				if (activePlayerNum() > 1) {
					action = AC_FOLD;
				} else {
					action = AC_CALL;
					bet0 = lastBet;
				}
			}
			break;
		case RD_FLOP: // flop
			checkComb(movingPl, false);
			// Flop sizing: a full house or better raises 100, an ace-low straight or better raises
			// 50, and two pair up to that level raises smallBet. Trips (300) sit in the smallBet
			// band.
			if (comb >= CD_32) {
				action = AC_RAISE;
				bet0 = 100;
			} else if (comb >= CD_KST) {
				action = AC_RAISE;
				bet0 = 50;
			} else if (comb >= CD_22) {
				action = AC_RAISE;
				bet0 = smallBet;
			} else {
				action = AC_CALL;
				bet0 = lastBet;
			}
			break;
		case RD_TURN: // turn
		case RD_RIVER: // river
			checkComb(movingPl, false);
			// Four of a kind or better goes all-in: bet0 of -1 marks it, and lastBet becomes the
			// robot's whole stack.
			if (comb >= CD_4) {
				action = AC_ALLIN;
				bet0 = -1;
				lastBet = money[movingPl];
			} else if (comb >= CD_32) {
				action = AC_RAISE;
				bet0 = 100;
			} else if (comb >= CD_KST) {
				action = AC_RAISE;
				bet0 = 50;
			} else if (comb >= CD_22) {
				action = AC_RAISE;
				bet0 = smallBet;
			} else if (comb >= CD_2) {
				action = AC_CALL;
				bet0 = lastBet;
			} else {
				if (activePlayerNum() > 1) {
					action = AC_FOLD;
				} else {
					action = AC_CALL;
					bet0 = lastBet;
				}
			}
			break; 
		}
		if (action == AC_ALLIN) {
			sborBanka();
		}
		// A raise that does not exceed lastBet becomes a call. Example: lastBet 20 and a smallBet
		// raise of 20 become a call of 20.
		if (action == AC_RAISE && bet0 <= lastBet) {
			action = AC_CALL;
			bet0 = lastBet;
		}

		if (allin) {
			if (action != AC_FOLD) {
				action = AC_CALL;
				if (money[movingPl] <= lastBet) {
					bet[movingPl] += money[movingPl];
					bet0 = money[movingPl];
					money[movingPl] = 0;
				} else {
					bet[movingPl] += lastBet;
					bet0 = lastBet;
					money[movingPl] -= lastBet;
				}
			}
		} else if (bet0 == -1) { // all in
			lastBet = money[movingPl]; // save last bet
			bet[movingPl] += money[movingPl];
			money[movingPl] = 0;
			allin = true; 
		} else if (action == AC_RAISE) { // raise
			// A raise larger than the stack becomes an all-in with the whole stack.
			if (money[movingPl] < bet0) { // check if go allin
				action = AC_ALLIN;
				bet[movingPl] += money[movingPl]; 
				money[movingPl] = 0;
				bet0 = -1;
				allin = true; 				
			} else {
				action = AC_RAISE;
				bet[movingPl] += bet0; 
				money[movingPl] -= bet0;
				lastBet = bet0;
			}
		} else if (action == AC_CALL) { // call
			if (money[movingPl] <= lastBet) { // check if go allin
				action = AC_ALLIN;
				bet[movingPl] += money[movingPl]; 
				money[movingPl] = 0;
				bet0 = -1;
				allin = true; 
			} else {
				action = AC_CALL;
				bet[movingPl] += lastBet; 
				money[movingPl] -= lastBet;
				bet0 = lastBet;
			}
		}

		if (action == AC_FOLD) { // fold
			pFold[movingPl] = true;
		}
		// Recorded so postcircle can tell that this seat has acted.
		actions[movingPl] = action;
		pr.gs.playerTalk(movingPl, actions[movingPl], bet0);
		if (action == AC_FOLD) { // fold
			pr.gs.moveFold(movingPl);
		}
	}

	/**
	 * Moves every occupied seat's street bet into Bank and zeroes it; bets on empty seats are left
	 * as they are.
	 */
	public void sborBanka() {
		for (int a = 0; a < plNum; a++) { 
			if (pState[a] != PS_EMPTY) {
				Bank += bet[a];
				bet[a] = 0;
			}
		}
	}

	/**
	 * Occupies seat i with a starting stack of 1000 chips.
	 */
	public void sit(int i, int p, String s, String c, int rt) {
		pState[i] = p;
		nick[i] = s;
		country[i] = c;
		money[i] = 1000;
		avatar[i] = rt;
		bet[i] = 0;
	}

	/**
	 * Robot names, indexed by the same number start uses as the robot's avatar.
	 */
	public static final String[] rbnames = { "RUSLAN", "OLEG", "ANDREW", "LOLA", "LENA" };

	/**
	 * Starts offline play. The local player takes seat 0, using a localized default name and
	 * avatar 0 when no user name is set. Robots fill seats 1..4 with name and avatar index n,
	 * skipping the player's avatar index. Example: avatar 2 gives robots 0, 1, 3 and 4. The first
	 * hand is then dealt.
	 */
	public void start() {
		pr.gs.keystate = GameScreen.KS_GAME;
		plTimeLimit = 0;
		String s = userName;
		int r = userAvatar;		
		if (s.length() == 0) {
			s = pr.st.get("Player");
			r = 0;
		}
		sit(0, PS_PLAYER, s, userCountry, r);
		playerI = 0;
		
		int n = 0;
		for (int k = 1; k < plNum; k++) {
			if (n == r)
				n++;
			sit(k, PS_ROBOT, rbnames[n], "", n);
			n++;
		}
		DealCards();
		pr.ld.network = false;
		pr.ld.tableid = 0;
		pr.gs.mode = GameScreen.MD_GAME;
		tableState = TS_GAME;
	}

	/**
	 * Accepts -1..4 and throws IllegalArgumentException for any other value.
	 */
	private int seat(int p) {
		if (p < -1 || p >= plNum)
			throw new IllegalArgumentException();
		return p;
	}

	/**
	 * Adds all bytes as unsigned values, except the last offset bytes.
	 */
	public int sum(byte[] b, int offset) {
		int s = 0;
		for (int k = 0; k < b.length - offset; k++) {
			s += b[k] & 0xFF;
		}
		return s;
	}

	/**
	 * Awards the pot to seat p and starts the win animation and sounds. Under all-in, any seat
	 * that bet more than the winner this street first gets the excess back. Example: winner 30,
	 * other 100 gives the other 70 back and leaves its bet at 30. The remaining street bets are
	 * then collected, and the winner takes the whole Bank.
	 */
	public void winPlayer(int p) {
		movingPl = p;
		winPlayer = p; 
		if (allin) { // check if all in
			for (int a = 0; a < plNum; a++) { 
				if (pState[a] != PS_EMPTY) {
					if (bet[a] > bet[winPlayer]) {
						money[a] += bet[a] - bet[winPlayer];
						bet[a] = bet[winPlayer];					
					}
				}
			}
		} else {
			money[p] += Bank; 
			Bank = 0;
		}
		sborBanka();		
		money[winPlayer] += Bank;
		Bank = 0;
		lastBet = 0;
		pr.gs.folddx = 0;
		// The winner's cards are shown only when the hand was not won by everyone else folding.
		if (activePlayerNum() > 1) { // some player open cards fold
			pr.gs.show(p);
			pr.gs.playerTalk(p, AC_SHOW, 0);
		}

		pr.gs.movingwin = true;
		round = RD_SHOWDOWN1;
		if (p == playerI) {
			if (pr.gs.sound) {
				try {
					pr.gs.closeSounds();
					InputStream io = getClass().getResourceAsStream("/win.mid");
					pr.gs.winSnd = Manager.createPlayer(io, "audio/midi");
					pr.gs.winSnd.prefetch();
					pr.gs.winSnd.start();
				} catch (Exception e) {
				}
			}
			if (pr.gs.vibration) {
				try {
					Display.getDisplay(pr).vibrate(1000);
				} catch (Exception e) {
				}
			}
		} else {
			// The loss sound plays only if the local player was still in the hand.
			if (!pFold[playerI]) { // loss
				if (pr.gs.sound) {
					try {
						pr.gs.closeSounds();
						InputStream io = getClass().getResourceAsStream(
								"/lose.mid");
						pr.gs.loseSnd = Manager.createPlayer(io, "audio/midi");
						pr.gs.loseSnd.prefetch();
						pr.gs.loseSnd.start();
					} catch (Exception e) {
					}
				}
			}
		}
	}
}
