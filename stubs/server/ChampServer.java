/*
 * Stand-in for the championship server, which can't be had here: a plain server on loopback for
 * the game's binary socket protocol (Loader's CM_* requests, Game's CMD_* table commands), all in
 * memory. It keeps users, tables that each seat a house player of the server's own, a queue of
 * table commands for each seated user, a plain hand loop and the hi-scores.
 * It leaves out: storage, bans, the championship's end, side pots, bets that go round again after
 * a raise, and poker hand ranking: the showdown's winner is picked by a plain rule (winner()).
 *
 * Start: java stubs/server/ChampServer.java PORT
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChampServer {
	// requests (Loader.CM_*), table commands (Game.CMD_*) and actions (Game.AC_*)
	static final int CM_REGISTERUSER = 1, CM_LISTTABLES = 2, CM_JOINTABLE = 3, CM_TABLESTATE = 4, CM_GETCMD = 5,
			CM_MOVE = 6, CM_NEWTABLE = 7, CM_LEAVETABLE = 8, CM_HISCORES = 9;
	static final int CMD_JOIN = 1, CMD_POSTBL = 2, CMD_FOLD = 3, CMD_CALL = 4, CMD_RAISE = 5, CMD_ALLIN = 6,
			CMD_LEAVE = 7, CMD_CARDS = 8, CMD_OPEN = 9, CMD_WIN = 10, CMD_BANK = 11, CMD_PRIKUP = 12,
			CMD_CLEAR = 13, CMD_CANMOVE = 14, CMD_EMPTY = 127;
	static final int AC_FOLD = 3, AC_CALL = 4, AC_RAISE = 5, AC_ALLIN = 7;
	// as in Game: five seats, 1000 to start with, beginMoney to sit down, the blinds
	static final int SEATS = 5, START = 1000, BEGIN_MONEY = 100, SMALL_BLIND = 5, BIG_BLIND = 10;
	// whole request lengths, command byte included; registration is read field by field
	static final int[] LEN = { 0, 0, 5, 13, 9, 13, 22, 13, 10, 9 };

	static class User {
		int id, avatar, money = START;
		String nick, country = "", phone = "";
		boolean ready; // has read the table's state since it sat down
		LinkedList<byte[]> cmds = new LinkedList<byte[]>();
	}

	static class Table {
		int id, history, dealer = -1, moving, roundPl, round, bank, lastBet, openNum, state, waiting = -1,
				action, amount;
		boolean allin;
		User[] seat = new User[SEATS];
		boolean[] in = new boolean[SEATS], fold = new boolean[SEATS];
		int[] bet = new int[SEATS], open = new int[5];
		int[][] cards = new int[SEATS][2];
	}

	final ServerSocket ss;
	final Map<Integer, User> users = new HashMap<Integer, User>();
	final List<Table> tables = new ArrayList<Table>();
	int nextUser = 1, nextTable = 1;
	long pause = 1000; // ms before the house acts and between hands

	public static void main(String[] a) throws IOException {
		new ChampServer(Integer.parseInt(a[0])).serve();
	}

	public ChampServer(int port) throws IOException {
		ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public void serve() {
		try {
			while (true) {
				final Socket s = ss.accept();
				new Thread() {
					public void run() {
						client(s);
					}
				}.start();
			}
		} catch (IOException e) {
		}
	}

	static int sum(byte[] b, int n) {
		int s = 0;
		for (int k = 0; k < n; k++)
			s += b[k] & 0xFF;
		return s;
	}

	static int readInt(byte[] b, int i) {
		return (b[i] & 0xFF) << 24 | (b[i + 1] & 0xFF) << 16 | (b[i + 2] & 0xFF) << 8 | (b[i + 3] & 0xFF);
	}

	// a message: the bytes given, then the checksum of them all
	static byte[] sealed(ByteArrayOutputStream bo) {
		byte[] b = bo.toByteArray();
		DataOutputStream o = new DataOutputStream(bo);
		try {
			o.writeInt(sum(b, b.length));
		} catch (IOException e) {
		}
		return bo.toByteArray();
	}

	static void str(DataOutputStream o, String s) throws IOException {
		o.write(s.length());
		o.writeBytes(s);
	}

	static String str(DataInputStream in, ByteArrayOutputStream all) throws IOException {
		byte[] b = new byte[in.read()];
		in.readFully(b);
		all.write(b.length);
		all.write(b);
		return new String(b, "ISO-8859-1");
	}

	// Serves one phone: each request is answered in one write.
	void client(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			int c;
			while ((c = in.read()) > 0 && c < LEN.length) {
				ByteArrayOutputStream all = new ByteArrayOutputStream();
				all.write(c);
				User reg = null;
				if (c == CM_REGISTERUSER) {
					reg = new User();
					reg.avatar = in.read();
					all.write(reg.avatar);
					reg.nick = str(in, all);
					reg.country = str(in, all);
					reg.phone = str(in, all);
					byte[] cs = new byte[4];
					in.readFully(cs);
					all.write(cs);
				} else {
					byte[] rest = new byte[LEN[c] - 1];
					in.readFully(rest);
					all.write(rest);
				}
				byte[] m = all.toByteArray();
				byte[] r;
				synchronized (this) {
					r = answer(c, m, reg);
				}
				out.write(r);
				out.flush();
			}
			s.close();
		} catch (IOException e) {
		}
	}

	byte[] answer(int c, byte[] m, User reg) throws IOException {
		boolean signed = c != CM_LISTTABLES && c != CM_TABLESTATE && c != CM_GETCMD;
		if (signed && sum(m, m.length - 4) != readInt(m, m.length - 4))
			return new byte[] { 0 }; // refused: the checksum is wrong
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bo);
		Table t = m.length < 9 ? null : table(readInt(m, c == CM_LEAVETABLE ? 2 : 5));
		User u = c == CM_REGISTERUSER || c == CM_LEAVETABLE ? null : user(readInt(m, 1));
		switch (c) {
		case CM_REGISTERUSER:
			reg.id = nextUser++;
			users.put(reg.id, reg);
			o.write(99);
			o.writeInt(reg.id);
			o.writeInt(reg.id);
			return bo.toByteArray();
		case CM_LISTTABLES:
			o.write(11);
			for (int i = 0; i < tables.size() && i < 10; i++) {
				o.writeInt(tables.get(i).id);
				o.writeInt(seated(tables.get(i)));
			}
			return sealed(bo);
		case CM_NEWTABLE:
		case CM_JOINTABLE:
			if (u != null && u.money >= BEGIN_MONEY && c == CM_NEWTABLE)
				t = newTable();
			int id = u == null ? -1 : u.money < BEGIN_MONEY ? -2 : t == null || seated(t) == SEATS ? -1 : sit(t, u);
			o.writeInt(id);
			o.writeInt(id);
			return bo.toByteArray();
		case CM_TABLESTATE:
			return t == null || seatOf(t, u) < 0 ? new byte[] { 0 } : state(t, u);
		case CM_GETCMD:
			if (t != null && seatOf(t, u) >= 0 && !u.cmds.isEmpty())
				return u.cmds.removeFirst();
			return new byte[] { (byte) CMD_EMPTY };
		case CM_MOVE:
			if (t != null && t.waiting >= 0 && t.waiting == seatOf(t, u)) {
				t.action = m[9];
				t.amount = readInt(m, 10);
				t.waiting = -1;
				notifyAll();
			}
			return new byte[] { 99 };
		case CM_LEAVETABLE:
			if (t != null && m[1] >= 0 && m[1] < SEATS && t.seat[m[1]] != null)
				leave(t, m[1]);
			return new byte[] { 99 };
		case CM_HISCORES:
			List<User> l = new ArrayList<User>(users.values());
			Collections.sort(l, (a, b) -> b.money - a.money);
			o.write(99);
			for (int i = 0; i < l.size() && i < 10; i++) {
				o.writeInt(i + 1);
				str(o, l.get(i).nick);
				str(o, l.get(i).country);
				o.writeInt(l.get(i).money);
			}
			return sealed(bo);
		}
		return new byte[] { 0 };
	}

	// A phone may keep an account from an earlier run of this server: it is taken as a new user.
	User user(int id) {
		User u = users.get(id);
		if (u == null && id > 0) {
			u = new User();
			u.id = id;
			u.nick = "User" + id;
			users.put(id, u);
			nextUser = Math.max(nextUser, id + 1);
		}
		return u;
	}

	Table table(int id) {
		for (Table t : tables)
			if (t.id == id)
				return t;
		return null;
	}

	int seatOf(Table t, User u) {
		for (int p = 0; p < SEATS; p++)
			if (u != null && t.seat[p] == u)
				return p;
		return -1;
	}

	int seated(Table t) {
		int n = 0;
		for (User u : t.seat)
			if (u != null)
				n++;
		return n;
	}

	Table newTable() {
		final Table t = new Table();
		t.id = nextTable++;
		User house = new User();
		house.nick = "HOUSE";
		house.ready = true;
		t.seat[0] = house;
		tables.add(t);
		new Thread() {
			public void run() {
				synchronized (ChampServer.this) {
					loop(t);
				}
			}
		}.start();
		return t;
	}

	int sit(Table t, User u) {
		int p = seatOf(t, u);
		if (p < 0) {
			p = 0;
			while (t.seat[p] != null)
				p++;
			t.seat[p] = u;
			t.fold[p] = true;
			t.bet[p] = 0;
			ByteArrayOutputStream bo = cmd(CMD_JOIN, p);
			int4(bo, u.money);
			bo.write(t.state);
			bo.write(Math.max(t.dealer, 0));
			bo.write(0);
			bo.write(1); // folded until the next hand
			bo.write(u.avatar);
			try {
				str(new DataOutputStream(bo), u.nick);
				str(new DataOutputStream(bo), u.country);
			} catch (IOException e) {
			}
			send(t, bo);
		}
		u.ready = false;
		return t.id;
	}

	void leave(Table t, int p) {
		t.seat[p] = null;
		t.in[p] = false;
		t.fold[p] = true;
		if (t.waiting == p)
			notifyAll();
		ByteArrayOutputStream bo = cmd(CMD_LEAVE, p);
		int4(bo, t.bank);
		bo.write(t.state);
		send(t, bo);
	}

	// The table's whole record for the user u (Loader.tableState); its queue starts after it.
	byte[] state(Table t, User u) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bo);
		int me = seatOf(t, u);
		for (int p = 0; p < SEATS; p++) {
			User s = t.seat[p];
			str(o, s == null ? "" : s.nick);
			str(o, s == null ? "" : s.country);
			o.write(s == null ? 0 : s.avatar);
			o.writeInt(s == null ? 0 : s.money);
			o.writeInt(t.bet[p]);
			o.write(s == null ? 0 : 1);
			o.write(s == null ? 0 : 1);
			o.write(t.fold[p] ? 1 : 0);
			o.write(p == me && t.in[p] ? t.cards[p][0] : 0);
			o.write(p == me && t.in[p] ? t.cards[p][1] : 0);
			o.write(t.in[p] ? 2 : 0);
			o.write(p == me ? 0 : 1);
		}
		for (int k = 0; k < 5; k++)
			o.write(t.open[k]);
		o.write(Math.max(t.dealer, 0));
		o.write(t.moving);
		o.write(t.roundPl);
		o.write(t.openNum);
		o.writeInt(t.lastBet);
		o.writeInt(t.bank);
		o.write(t.allin ? 1 : 0);
		o.write(t.round);
		o.writeInt(t.history);
		o.write(me);
		o.write(t.state);
		u.cmds.clear();
		u.ready = true;
		return sealed(bo);
	}

	// a table command: its code, the next history id (filled in by send) and a seat
	static ByteArrayOutputStream cmd(int c, int seat) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bo.write(c);
		bo.write(new byte[4], 0, 4);
		if (seat > -2)
			bo.write(seat);
		return bo;
	}

	static void int4(ByteArrayOutputStream bo, int i) {
		bo.write(new byte[] { (byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i }, 0, 4);
	}

	// Queues the command for every user seated at the table.
	void send(Table t, ByteArrayOutputStream bo) {
		byte[] b = bo.toByteArray();
		t.history++;
		for (int k = 0; k < 4; k++)
			b[1 + k] = (byte) (t.history >> (24 - 8 * k));
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		all.write(b, 0, b.length);
		byte[] m = sealed(all);
		for (User u : t.seat)
			if (u != null && u.id != 0)
				u.cmds.add(m);
	}

	void doze(long ms) {
		try {
			wait(ms);
		} catch (InterruptedException e) {
		}
	}

	boolean hasUsers(Table t) {
		for (User u : t.seat)
			if (u != null && u.id != 0)
				return true;
		return false;
	}

	// The hand loop of one table, under the server's lock; it ends when no user sits there.
	void loop(Table t) {
		while (hasUsers(t)) {
			doze(pause * 3);
			if (t.seat[0].money < BEGIN_MONEY)
				t.seat[0].money = START;
			int n = 0;
			for (int p = 0; p < SEATS; p++) {
				t.in[p] = t.seat[p] != null && t.seat[p].ready && t.seat[p].money >= BIG_BLIND;
				if (t.in[p])
					n++;
			}
			if (n >= 2)
				hand(t);
		}
		tables.remove(t);
	}

	int next(Table t, int p) {
		for (int k = 0; k < SEATS; k++) {
			p = (p + 1) % SEATS;
			if (t.in[p] && !t.fold[p])
				return p;
		}
		return -1;
	}

	int active(Table t) {
		int n = 0;
		for (int p = 0; p < SEATS; p++)
			if (t.in[p] && !t.fold[p])
				n++;
		return n;
	}

	void hand(Table t) {
		t.state = 1;
		t.bank = 0;
		t.allin = false;
		t.openNum = 0;
		t.round = 0;
		for (int p = 0; p < SEATS; p++) {
			t.fold[p] = !t.in[p];
			t.bet[p] = 0;
		}
		ByteArrayOutputStream bo = cmd(CMD_CLEAR, t.state);
		send(t, bo);
		t.dealer = next(t, t.dealer);
		int sb = next(t, t.dealer), bb = next(t, sb);
		t.moving = next(t, bb);
		bo = cmd(CMD_POSTBL, sb);
		blind(t, bo, sb, SMALL_BLIND);
		bo.write(bb);
		blind(t, bo, bb, BIG_BLIND);
		bo.write(bb);
		bo.write(t.moving);
		for (int p = 0; p < SEATS; p++) {
			bo.write(t.seat[p] == null ? 0 : 1);
			bo.write(t.fold[p] ? 1 : 0);
		}
		send(t, bo);
		// a shuffled deck, cards coded rank*10+suit as Game.newColoda
		List<Integer> deck = new ArrayList<Integer>();
		for (int r = 2; r <= 14; r++)
			for (int s = 1; s <= 4; s++)
				deck.add(r * 10 + s);
		Collections.shuffle(deck);
		bo = cmd(CMD_CARDS, t.dealer);
		bo.write(t.moving);
		for (int k = 0; k < 5; k++)
			bo.write(t.open[k] = deck.remove(0));
		for (int p = 0; p < SEATS; p++)
			for (int k = 0; k < 2; k++)
				bo.write(t.cards[p][k] = t.in[p] ? deck.remove(0) : 0);
		send(t, bo);
		t.lastBet = BIG_BLIND << 1; // as Game takes it after the blinds
		for (t.round = 1; t.round <= 4 && active(t) > 1; t.round++) {
			if (t.round > 1) {
				t.openNum = t.round + 1;
				t.moving = next(t, t.dealer);
				bo = cmd(CMD_PRIKUP, -2);
				bo.write(t.openNum);
				bo.write(t.round);
				bo.write(t.moving);
				bo.write(t.dealer);
				for (int k = 0; k < 5; k++)
					bo.write(t.open[k]);
				int4(bo, t.lastBet);
				send(t, bo);
			}
			betting(t);
			for (int p = 0; p < SEATS; p++) {
				t.bank += t.bet[p];
				t.bet[p] = 0;
			}
			bo = cmd(CMD_BANK, -2);
			int4(bo, t.bank);
			send(t, bo);
		}
		int w = active(t) == 1 ? next(t, -1) : winner(t);
		if (active(t) > 1)
			for (int p = next(t, t.dealer), k = active(t); k > 0; p = next(t, p), k--) {
				bo = cmd(CMD_OPEN, p);
				int4(bo, 0);
				bo.write(next(t, p));
				bo.write(t.cards[p][0]);
				bo.write(t.cards[p][1]);
				send(t, bo);
			}
		if (w >= 0 && t.seat[w] != null)
			t.seat[w].money += t.bank;
		t.bank = 0;
		t.round = 6;
		bo = cmd(CMD_WIN, Math.max(w, 0));
		int4(bo, 0);
		for (int p = 0; p < SEATS; p++)
			int4(bo, t.seat[p] == null ? 0 : t.seat[p].money);
		send(t, bo);
	}

	void blind(Table t, ByteArrayOutputStream bo, int p, int b) {
		t.seat[p].money -= b;
		t.bet[p] = b;
		int4(bo, t.seat[p].money);
		bo.write(b);
	}

	// One pass round the table: each player in the round, with money left, acts once.
	void betting(Table t) {
		t.roundPl = t.moving;
		int[] order = new int[SEATS];
		int n = 0;
		for (int k = 0, p = t.moving; k < SEATS; k++, p = (p + 1) % SEATS)
			if (t.in[p] && !t.fold[p])
				order[n++] = p;
		for (int i = 0; i < n && active(t) > 1; i++) {
			int p = order[i];
			if (t.fold[p] || t.seat[p] == null || t.seat[p].money == 0)
				continue;
			t.moving = p;
			send(t, cmd(CMD_CANMOVE, p));
			t.action = AC_CALL;
			if (t.seat[p].id != 0) { // a user: waits for its CM_MOVE, a minute at most
				t.waiting = p;
				long end = System.currentTimeMillis() + 60000;
				while (t.waiting == p && t.seat[p] != null && System.currentTimeMillis() < end)
					doze(end - System.currentTimeMillis());
				if (t.waiting == p || t.seat[p] == null)
					t.action = AC_FOLD;
				t.waiting = -1;
			} else
				doze(pause); // the house always calls
			act(t, p);
		}
	}

	void act(Table t, int p) {
		User u = t.seat[p];
		int c = CMD_CALL;
		if (t.action == AC_FOLD || u == null) {
			t.fold[p] = true;
			c = CMD_FOLD;
		} else {
			int a = t.action == AC_ALLIN ? u.money : t.action == AC_RAISE ? Math.max(t.amount, 0) : t.lastBet;
			if (a >= u.money) {
				a = u.money;
				c = CMD_ALLIN;
				t.allin = true;
			} else if (t.action == AC_RAISE) {
				c = CMD_RAISE;
				t.lastBet = a;
			}
			u.money -= a;
			t.bet[p] += a;
		}
		ByteArrayOutputStream bo = cmd(c, p);
		int4(bo, u == null ? 0 : u.money);
		int4(bo, t.bet[p]);
		int4(bo, t.bet[p]);
		int4(bo, t.lastBet);
		bo.write(Math.max(next(t, p), 0));
		bo.write(t.roundPl);
		bo.write(t.allin ? 1 : 0);
		send(t, bo);
	}

	// The plain rule of this stand-in, no poker ranking: the highest sum of the two hole cards'
	// ranks wins, the first such seat after the dealer on a tie.
	int winner(Table t) {
		int w = -1, best = -1;
		for (int p = next(t, t.dealer), k = active(t); k > 0; p = next(t, p), k--) {
			int v = t.cards[p][0] / 10 + t.cards[p][1] / 10;
			if (v > best) {
				best = v;
				w = p;
			}
		}
		return w;
	}
}
