/*
 * Holds the game's user-facing text in two languages and chooses which one get returns. The
 * constructor reads the device locale, settles the choice through setLocale and fills a Hashtable
 * that maps each English phrase to its alternate-language text. get passes English keys through
 * unchanged when the locale is "en" and looks them up when it is "ru". setLocale keeps locale and
 * locint in step, and locint's values 0 and 1 match the row order of the static two-row tables
 * handsstr and help, which are shared by every caller without an instance.
 */
import java.util.Hashtable;

public class Strings {
	
	/**
	 * Ten rows of five ints each; the row count equals the number of names in each row of
	 * handsstr.
	 */
	public static final int hands[][]=new int[][]{
			{144,134,124,114,104},
			{114,104, 94, 84, 74},
			{ 91, 92, 93, 94,141},
			{ 91, 92, 93,131,132},
			{144,104, 74, 84, 44},
			{114,102, 91, 83, 72},
			{134,133,132,111, 52},
			{ 53, 51, 92, 93,102},
			{132,134, 92,103,112},
			{133,114, 62, 53, 32}};
	
	public static final String[][] handsstr={
			{	"Royal Flush", 	"Straight Flush",	"Four of a Kind",
				"Full House",	"Flush",			"Straight",
				"Three of a Kind",	"Two Pairs",	"One Pair",
				"High Card"},
			{	"\u0420\u043e\u044f\u043b \u0424\u043b\u0435\u0448",	"\u0421\u0442\u0440\u0438\u0442 \u0424\u043b\u0435\u0448",		"\u041a\u0430\u0440\u0435",	
				"\u0424\u0443\u043b\u043b-\u0445\u0430\u0443\u0441",		"\u0424\u043b\u0435\u0448",				"\u0421\u0442\u0440\u0438\u0442",
				"\u0422\u0440\u043e\u0439\u043a\u0430",	 	"\u0414\u0432\u0435 \u043f\u0430\u0440\u044b",		"\u041f\u0430\u0440\u0430",
				"\u0421\u0442\u0430\u0440\u0448\u0430\u044f \u043a\u0430\u0440\u0442\u0430"}
	};
			
	/**
	 * Holds "en" or "ru" once the constructor returns, because construction ends in setLocale,
	 * which stores one of those two literals. get compares it with ==, which matches only the
	 * interned literal "ru", so change it through setLocale rather than by direct assignment.
	 */
	public String locale;
	/**
	 * 0 when locale is "en" and 1 when it is "ru", always written together with locale in
	 * setLocale; these are the valid row indices of handsstr and help.
	 */
	public int locint;
	
	/**
	 * Filled only in the constructor and read only by get; it is a raw Hashtable, so get casts
	 * each value back to String.
	 */
	private Hashtable translations=new Hashtable();
	
	/**
	 * Each instance builds its own copy of the translation table; the static arrays are not
	 * touched here.
	 */
	public Strings() {
		// Returns null when the platform does not define this property, and that case falls to the
		// "en" default below.
		locale=System.getProperty("microedition.locale");
		// Keeps only the first two characters, lowercased, so "ru-RU" becomes "ru" and "EN-us"
		// becomes "en"; a property value shorter than two characters makes substring throw
		// StringIndexOutOfBoundsException.
		if(locale!=null)
			locale=locale.substring(0,2).toLowerCase();
		else
			locale="en";	
		
		// Exact, case-sensitive comparison after the lowercasing above, so any code other than
		// "ru" selects English. The setLocale("en") that follows overrides this branch, so every
		// new instance starts with locale "en" and locint 0 and switches only when a caller later
		// invokes setLocale("ru").
		if (locale.compareTo("ru")!=0) 
			setLocale("en");
		else
			setLocale("ru");
		
		//Force locale
		setLocale("en");
		
		// Keys must match the argument to get character for character, including case, spelling
		// and trailing punctuation. Under "ru", a key absent from this table makes get return
		// "###"; under "en", the key text itself comes back. Putting a key a second time replaces
		// the earlier value.
		translations.put("Menu","\u041c\u0435\u043d\u044e");
		translations.put("Continue","\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c");
		translations.put("New Game","\u041d\u043e\u0432\u0430\u044f \u0418\u0433\u0440\u0430");
		translations.put("Training","\u0422\u0440\u0435\u043d\u0438\u0440\u043e\u0432\u043a\u0430");
		translations.put("Championship","\u0427\u0435\u043c\u043f\u0438\u043e\u043d\u0430\u0442");
		translations.put("Enter Name:","\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u0418\u043c\u044f:");
		translations.put("Help","\u041f\u043e\u043c\u043e\u0449\u044c");
		translations.put("About","\u041e \u041f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0435");
		translations.put("Exit","\u0412\u044b\u0445\u043e\u0434");
		translations.put("Back","\u041d\u0430\u0437\u0430\u0434");
		translations.put("Options","\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438");
		translations.put("Sounds","\u0417\u0432\u0443\u043a\u0438");
		translations.put("Vibration","\u0412\u0438\u0431\u0440\u0430\u0446\u0438\u044f");
		translations.put("HI-SCORES","\u041f\u041e\u0411\u0415\u0414\u0418\u0422\u0415\u041b\u0418");
		translations.put("Loading...","\u0417\u0430\u0433\u0440\u0443\u0436\u0430\u0435\u0442\u0441\u044f...");
		translations.put("Connection is not available","\u0421\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435 \u043d\u0435 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u043e");
		translations.put("Empty","\u041f\u0443\u0441\u0442\u043e");
		translations.put("Error","\u041e\u0448\u0438\u0431\u043a\u0430");
		// Long messages are keyed by their full English sentence, so any edit to that sentence at
		// a call site must be copied here or the lookup misses.
		translations.put("Name may consist only of Latin symbols and digits.",
			"\u0418\u043c\u044f \u043c\u043e\u0436\u0435\u0442 \u0441\u043e\u0441\u0442\u043e\u044f\u0442\u044c \u0442\u043e\u043b\u044c\u043a\u043e \u0438\u0437 \u043b\u0430\u0442\u0438\u043d\u0441\u043a\u0438\u0445 \u0441\u0438\u043c\u0432\u043e\u043b\u043e\u0432 \u0438 \u0446\u0438\u0444\u0440.");
		translations.put("Country name may consist only of Latin symbols.",
			"\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u0441\u0442\u0440\u0430\u043d\u044b \u043c\u043e\u0436\u0435\u0442 \u0441\u043e\u0441\u0442\u043e\u044f\u0442\u044c \u0442\u043e\u043b\u044c\u043a\u043e \u0438\u0437 \u043b\u0430\u0442\u0438\u043d\u0441\u043a\u0438\u0445 \u0441\u0438\u043c\u0432\u043e\u043b\u043e\u0432.");
		translations.put("Enter your phone number!","\u041d\u043e\u043c\u0435\u0440 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0430 \u043f\u0443\u0441\u0442\u043e\u0439!");
		translations.put("The championship has ended!","\u0427\u0435\u043c\u043f\u0438\u043e\u043d\u0430\u0442 \u0437\u0430\u043a\u043e\u043d\u0447\u0435\u043d!");		
		translations.put("Refresh","\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c");
		translations.put("The table is full!","\u0421\u0442\u043e\u043b \u043f\u043e\u043b\u043d\u044b\u0439!");
		translations.put("Not enought money!","\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0434\u0435\u043d\u0435\u0433!");
		translations.put("GAME OVER","\u0418\u0413\u0420\u0410 \u041e\u041a\u041e\u041d\u0427\u0415\u041d\u0410");
		translations.put("All","\u0412\u0441\u0435");
		translations.put("Small Blind","\u041c\u0430\u043b\u044b\u0439 \u0411\u043b\u0430\u0439\u043d\u0434");
		translations.put("Big Blind","\u0411\u043e\u043b\u044c\u0448\u043e\u0439 \u0411\u043b\u0430\u0439\u0434");
		translations.put("Fold","\u041f\u0430\u0441");
		translations.put("Call","\u0423\u0440\u0430\u0432\u043d\u044f\u0442\u044c");
		translations.put("Raise","\u0421\u0442\u0430\u0432\u043a\u0430");
		// These ten entries carry the same values as handsstr[1], in the order of handsstr[0], so
		// hand names are available both by phrase through get and by index through handsstr.
		translations.put("Royal Flush","\u0420\u043e\u044f\u043b \u0424\u043b\u0435\u0448");
		translations.put("Straight Flush","\u0421\u0442\u0440\u0438\u0442 \u0424\u043b\u0435\u0448");
		translations.put("Four of a Kind","\u041a\u0430\u0440\u0435");
		translations.put("Full House","\u0424\u0443\u043b\u043b-\u0445\u0430\u0443\u0441");
		translations.put("Flush","\u0424\u043b\u0435\u0448");
		translations.put("Straight","\u0421\u0442\u0440\u0438\u0442");
		translations.put("Three of a Kind","\u0422\u0440\u043e\u0439\u043a\u0430");
		translations.put("Two Pairs","\u0414\u0432\u0435 \u043f\u0430\u0440\u044b");
		translations.put("One Pair","\u041f\u0430\u0440\u0430");
		translations.put("High Card","\u0421\u0442\u0430\u0440\u0448\u0430\u044f \u043a\u0430\u0440\u0442\u0430");
		translations.put("Tables","\u0421\u0442\u043e\u043b\u044b");
		translations.put("New","\u041d\u043e\u0432\u044b\u0439");
		translations.put("Leave the table?","\u041f\u043e\u043a\u0438\u043d\u0443\u0442\u044c \u0441\u0442\u043e\u043b?");
		translations.put("Yes","\u0414\u0430");
		translations.put("No","\u041d\u0435\u0442");
		translations.put("Registration","\u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044f");
		translations.put("Nick","\u041d\u0438\u043a");
		translations.put("Country","\u0421\u0442\u0440\u0430\u043d\u0430");
		translations.put("Phone number","\u041d\u043e\u043c\u0435\u0440 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0430");
		translations.put("Cancel","\u041e\u0442\u043c\u0435\u043d\u0430");
		translations.put("Connection error!","\u041e\u0448\u0438\u0431\u043a\u0430 \u0441\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u044f!");
		translations.put("Please select Avatar","\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430 \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0410\u0432\u0430\u0442\u0430\u0440");
		translations.put("Wait for Big Blind","\u041e\u0436\u0438\u0434\u0430\u043d\u0438\u0435 \u0411\u043e\u043b\u044c\u0448\u043e\u0433\u043e \u0411\u043b\u0438\u043d\u0434\u0430");
		translations.put("Select","\u0412\u044b\u0431\u0440\u0430\u0442\u044c");
		translations.put("Bank","\u0411\u0430\u043d\u043a");
		// The value stored here is identical to the one stored for "Raise", so under "ru" get
		// returns the same text for "Pot" and "Raise".
		translations.put("Pot","\u0421\u0442\u0430\u0432\u043a\u0430");
		translations.put("User is banned!","\u041f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044c \u0437\u0430\u043a\u0440\u044b\u0442!");
	}
	
	/**
	 * Under "ru" it returns the table entry for s, otherwise s itself, and any null result becomes
	 * the placeholder "###". For example, with locale "en" get("Fold") gives "Fold"; with locale
	 * "ru" get("Fold") gives the stored value and get("Unknown") gives "###"; get(null) gives
	 * "###" in either locale.
	 */
	public String get(String s)
	{
		String ret=s;
		// This is a reference comparison. It holds because setLocale assigns the literal "ru", and
		// identical string literals are the same interned object; a "ru" built at run time and
		// stored in the public field directly would fail it.
		if(locale=="ru")
		{
			// Hashtable.get throws NullPointerException on a null key, so null is handled before
			// the lookup.
			if(s!=null)ret=(String)translations.get(s);
			else ret=null;
		}
		// The placeholder means callers never receive null, and a missing key shows up as "###"
		// wherever the result is drawn or concatenated.
		if(ret==null)ret="###";
		return ret;
	}
	
	/**
	 * Reduces any argument to one of two states: exactly "ru" gives locale "ru" and locint 1, and
	 * everything else, including "RU" or "ru-RU", gives "en" and 0. A null argument makes
	 * compareTo throw NullPointerException. The parameter shadows the field, hence the this.
	 * prefix below.
	 */
	public void setLocale(String locale)
	{
		if(locale.compareTo("ru")==0)
		{
			// Stores the literal rather than the parameter, so the == test in get holds even when
			// the argument was built at run time.
			this.locale="ru";
			this.locint=1;
		}
		else
		{
			// Every argument that is not exactly "ru" lands here, which makes English the default
			// for unknown codes.
			this.locale="en";
			this.locint=0;
		}
	}
	

	
	public static final String help[][] = {
		
		//ENGLISH
		{"Championship is conducted",
		 "by rules of the most popular",
		 "variety of poker: Texas",
		 "Holdem.",
		 
		 "Basic task - to collect the",
		 "greatest combination from",
		 "5 cards. Combination is made",
		 "from two your cards (Hole",
		 "Cards) and 5 general",
		 "(Community Cards) in",
		 "any proportion (2 cards",
		 "from 7 do not participate",
		 "in combination). Combinations",
		 "(hands of pokers) of pokers",
		 "are located in a next order:",
		 
		 "","@0","-Royal Flush","",
		 "@1","-Straight Flush","",
		 "@2","-Four of a Kind","",
		 "@3","-Full House","",
		 "@4","-Flush","",
		 "@5","-Straight","",
		 "@6","-Three of a Kind","",
		 "@7","-Two Pairs","",
		 "@8","-One Pair","",
		 "@9","-High Card","",
		 
		 "Colours are equivalent. If",
		 "for two players have",
		 "identical combinations then",
		 "wins combination with",
		 "a senior card.",
		 "Two players sittings after",
		 "the dealer (distributor) make",
		 "rates blindly (Small Blind &",
		 "Big Blind), after that players",
		 "get two pocket cards.",
		 "The first circle of trade",
		 "begins - Preflop.",
		 "Every player can",
		 "heave up a rate (Raise),",
		 "even (Call), or whip off",
		 "the cards (Fold).",
		 "Blinds put the last.",
		 "After it three cards",
		 "of buying are laid out",
		 "in opened (Flop) and taking",
		 "into account shown cards",
		 "another circle of trade",
		 "is conducted. Every circle",
		 "of trade begins with a player,",
		 "sitting after a dealer.",
		 "Then there are laid out",
		 "4 buying cards (Turn) and",
		 "the next circle of trade is",
		 "conducted, in which players",
		 "also can lift on, even rates",
		 "or pass.",
		 "On a table is laid out the",
		 "last fifth card of buying",
		 "(River) and the last circle",
		 "of trade is conducted.",
		 "After that, remaining players",
		 "are unsealed. Wins the player,",
		 "who has collected the best",
		 "combination.",
		 
		 "","Interface:",
		 "In a card of the player are",
		 "indicated: nick, the amount",
		 "of money.",
		 "Dealer it is marked",
		 "with button,",
		 "The player who should go",
		 "is marked with the arrow.",
		 "If the turn has passed to",
		 "player, the arrow starts",
		 "to blink, and in the bottom",
		 "part of the screen there are",
		 "three buttons", 
		 "('Fold', 'Call', 'Raise')",
		 "and the line of timer.",
		 "On each turn player",
		 "has 30 sec.,",
		 "if he hasn't the time to play,",
		 "he - Fold.",
		 
		 "","Controls:",
		 "4 & < - Fold,",
		 "5 & ok - Call,",
		 "6 & > - Raise.",
		 "Left Soft Key -",
		 "to leave the network game/",
		 "leave into the menu.",
		 
		 "","The additional information",
		 "you can receive on the",
		 "web site www.cardgames.example"},		 
		
		//RUSSIAN
		{"\u0427\u0435\u043c\u043f\u0438\u043e\u043d\u0430\u0442 \u043f\u0440\u043e\u0432\u043e\u0434\u0438\u0442\u0441\u044f \u043f\u043e",
		 "\u043f\u0440\u0430\u0432\u0438\u043b\u0430\u043c \u0441\u0430\u043c\u043e\u0439 \u043f\u043e\u043f\u0443\u043b\u044f\u0440\u043d\u043e\u0439",
		 "\u0440\u0430\u0437\u043d\u043e\u0432\u0438\u0434\u043d\u043e\u0441\u0442\u0438 \u043f\u043e\u043a\u0435\u0440\u0430:",
		 "\u0422\u0435\u0445\u0430\u0441\u0441\u043a\u0438\u0439 \u0425\u043e\u043b\u0434\u0435\u043c.",
		 
		 "\u041e\u0441\u043d\u043e\u0432\u043d\u0430\u044f \u0437\u0430\u0434\u0430\u0447\u0430 \u2013 \u0441\u043e\u0431\u0440\u0430\u0442\u044c",
		 "\u043d\u0430\u0438\u0432\u044b\u0441\u0448\u0443\u044e \u043a\u043e\u043c\u0431\u0438\u043d\u0430\u0446\u0438\u044e",
		 "\u0438\u0437 5 \u043a\u0430\u0440\u0442. \u041a\u043e\u043c\u0431\u0438\u043d\u0430\u0446\u0438\u044f",
		 "\u0441\u043e\u0441\u0442\u0430\u0432\u043b\u044f\u0435\u0442\u0441\u044f \u0438\u0437 \u0434\u0432\u0443\u0445 \u0441\u0432\u043e\u0438\u0445",
		 "(\u043a\u0430\u0440\u043c\u0430\u043d\u043d\u044b\u0445) \u043a\u0430\u0440\u0442 \u0438 5 \u043e\u0431\u0449\u0438\u0445",
		 "(\u043f\u0440\u0438\u043a\u0443\u043f) \u0432 \u043b\u044e\u0431\u043e\u0439 \u043f\u0440\u043e\u043f\u043e\u0440\u0446\u0438\u0438",
		 "(2 \u043a\u0430\u0440\u0442\u044b \u0438\u0437 7 \u0432 \u043a\u043e\u043c\u0431\u0438\u043d\u0430\u0446\u0438\u0438",
		 "\u043d\u0435 \u0443\u0447\u0430\u0441\u0442\u0432\u0443\u044e\u0442). \u041f\u043e\u043a\u0435\u0440\u043d\u044b\u0435",
		 "\u043a\u043e\u043c\u0431\u0438\u043d\u0430\u0446\u0438\u0438 (\u043f\u043e\u043a\u0435\u0440\u043d\u044b\u0435 \u0440\u0443\u043a\u0438)",
		 "\u0440\u0430\u0441\u043f\u043e\u043b\u043e\u0436\u0435\u043d\u044b \u0432 \u0441\u043b\u0435\u0434\u0443\u044e\u0449\u0435\u043c \u043f\u043e\u0440\u044f\u0434\u043a\u0435:",
		 
		 "","@0","-\u0420\u043e\u044f\u043b \u0424\u043b\u0435\u0448","",
		 "@1","-\u0421\u0442\u0440\u0438\u0442 \u0424\u043b\u0435\u0448","",
		 "@2","-\u041a\u0430\u0440\u0435","",
		 "@3","-\u0424\u0443\u043b\u043b-\u0445\u0430\u0443\u0441","",
		 "@4","-\u0424\u043b\u0435\u0448","",
		 "@5","-\u0421\u0442\u0440\u0438\u0442","",
		 "@6","-\u0422\u0440\u043e\u0439\u043a\u0430","",
		 "@7","-\u0414\u0432\u0435 \u043f\u0430\u0440\u044b","",
		 "@8","-\u041f\u0430\u0440\u0430","",
		 "@9","-\u0421\u0442\u0430\u0440\u0448\u0430\u044f \u043a\u0430\u0440\u0442\u0430","",
		 
		 "\u041c\u0430\u0441\u0442\u0438 \u0440\u0430\u0432\u043d\u043e\u0446\u0435\u043d\u043d\u044b. \u0415\u0441\u043b\u0438 \u0443 \u0434\u0432\u0443\u0445",
		 "\u0438\u0433\u0440\u043e\u043a\u043e\u0432 \u043e\u0434\u0438\u043d\u0430\u043a\u043e\u0432\u044b\u0435 \u043a\u043e\u043c\u0431\u0438\u043d\u0430\u0446\u0438\u0438,",
		 "\u0432\u044b\u0438\u0433\u0440\u044b\u0432\u0430\u0435\u0442 \u043a\u043e\u043c\u0431\u0438\u043d\u0430\u0446\u0438\u044f \u0441\u043e",
		 "\u0441\u0442\u0430\u0440\u0448\u0435\u0439 \u043a\u0430\u0440\u0442\u043e\u0439.",
		 "\u0414\u0432\u0430 \u0438\u0433\u0440\u043e\u043a\u0430 \u0441\u0438\u0434\u044f\u0449\u0438\u0435 \u043f\u043e\u0441\u043b\u0435 \u0434\u0438\u043b\u0435\u0440\u0430",
		 "(\u0440\u0430\u0437\u0434\u0430\u044e\u0449\u0435\u0433\u043e) \u0434\u0435\u043b\u0430\u044e\u0442 \u0441\u0442\u0430\u0432\u043a\u0438",
		 "\u0432\u0441\u043b\u0435\u043f\u0443\u044e (\u043c\u0430\u043b\u044b\u0439 \u0438 \u0431\u043e\u043b\u044c\u0448\u043e\u0439 \u0431\u043b\u0430\u0439\u043d\u0434),",
		 "\u043f\u043e\u0441\u043b\u0435 \u0447\u0435\u0433\u043e \u0438\u0433\u0440\u043e\u043a\u0430\u043c \u0440\u0430\u0437\u0434\u0430\u044e\u0442\u0441\u044f",
		 "\u043f\u043e \u0434\u0432\u0435 \u043a\u0430\u0440\u043c\u0430\u043d\u043d\u044b\u0435 \u043a\u0430\u0440\u0442\u044b.",
		 "\u041d\u0430\u0447\u0438\u043d\u0430\u0435\u0442\u0441\u044f \u043f\u0435\u0440\u0432\u044b\u0439 \u043a\u0440\u0443\u0433",
		 "\u0442\u043e\u0440\u0433\u043e\u0432\u043b\u0438 - \u041f\u0440\u0435\u0444\u043b\u043e\u043f.",
		 "\u041a\u0430\u0436\u0434\u044b\u0439 \u0438\u0433\u0440\u043e\u043a \u043c\u043e\u0436\u0435\u0442",
		 "\u043f\u043e\u0434\u043d\u044f\u0442\u044c \u0441\u0442\u0430\u0432\u043a\u0443 (Raise),",
		 "\u0443\u0440\u0430\u0432\u043d\u044f\u0442\u044c (Call),",
		 "\u0438\u043b\u0438 \u0441\u0431\u0440\u043e\u0441\u0438\u0442\u044c \u0441\u0432\u043e\u0438 \u043a\u0430\u0440\u0442\u044b",
		 "(Fold).",
		 "\u041f\u043e\u0441\u043b\u0435\u0434\u043d\u0438\u043c\u0438 \u0441\u0442\u0430\u0432\u044f\u0442 \u0431\u043b\u0430\u0439\u043d\u0434\u044b.",
		 "\u041f\u043e\u0441\u043b\u0435 \u044d\u0442\u043e\u0433\u043e \u0432\u044b\u043a\u043b\u0430\u0434\u044b\u0432\u0430\u044e\u0442\u0441\u044f",
		 "\u0432 \u043e\u0442\u043a\u0440\u044b\u0442\u0443\u044e \u0442\u0440\u0438 \u043a\u0430\u0440\u0442\u044b",
		 "(\u0424\u043b\u043e\u043f) \u043f\u0440\u0438\u043a\u0443\u043f\u0430 \u0438 \u0441 \u0443\u0447\u0435\u0442\u043e\u043c",
		 "\u043e\u0442\u043a\u0440\u044b\u0442\u044b\u0445 \u043a\u0430\u0440\u0442 \u043f\u0440\u043e\u0432\u043e\u0434\u0438\u0442\u0441\u044f",
		 "\u0435\u0449\u0435 \u043e\u0434\u0438\u043d \u043a\u0440\u0443\u0433 \u0442\u043e\u0440\u0433\u043e\u0432\u043b\u0438.",
		 "\u041a\u0430\u0436\u0434\u044b\u0439 \u043a\u0440\u0443\u0433 \u0442\u043e\u0440\u0433\u043e\u0432\u043b\u0438",
		 "\u043d\u0430\u0447\u0438\u043d\u0430\u0435\u0442\u0441\u044f \u0441 \u0438\u0433\u0440\u043e\u043a\u0430,",
		 "\u0441\u0438\u0434\u044f\u0449\u0435\u0433\u043e \u043f\u043e\u0441\u043b\u0435 \u0434\u0438\u043b\u0435\u0440\u0430.",
		 "\u0417\u0430\u0442\u0435\u043c \u0432\u044b\u043a\u043b\u0430\u0434\u044b\u0432\u0430\u0435\u0442\u0441\u044f 4 \u043a\u0430\u0440\u0442\u0430",
		 "\u043f\u0440\u0438\u043a\u0443\u043f\u0430 (\u0422\u043e\u0440\u043d) \u0438 \u043f\u0440\u043e\u0432\u043e\u0434\u0438\u0442\u0441\u044f",
		 "\u0441\u043b\u0435\u0434\u0443\u044e\u0449\u0438\u0439 \u043a\u0440\u0443\u0433 \u0442\u043e\u0440\u0433\u043e\u0432\u043b\u0438,",
		 "\u043d\u0430 \u043a\u043e\u0442\u043e\u0440\u043e\u043c \u0438\u0433\u0440\u043e\u043a\u0438 \u0442\u0430\u043a\u0436\u0435",
		 "\u043c\u043e\u0433\u0443\u0442 \u043f\u043e\u0434\u043d\u0438\u043c\u0430\u0442\u044c, \u0443\u0440\u0430\u0432\u043d\u0438\u0432\u0430\u0442\u044c",
		 "\u0441\u0442\u0430\u0432\u043a\u0438 \u0438\u043b\u0438 \u043f\u0430\u0441\u043e\u0432\u0430\u0442\u044c.",
		 "\u041d\u0430 \u0441\u0442\u043e\u043b \u0432\u044b\u043a\u043b\u0430\u0434\u044b\u0432\u0430\u0435\u0442\u0441\u044f",
		 "\u043f\u043e\u0441\u043b\u0435\u0434\u043d\u044f\u044f \u043f\u044f\u0442\u0430\u044f \u043a\u0430\u0440\u0442\u0430 \u043f\u0440\u0438\u043a\u0443\u043f\u0430",
		 "(\u0420\u0438\u0432\u0435\u0440) \u0438 \u043f\u0440\u043e\u0432\u043e\u0434\u0438\u0442\u0441\u044f \u043f\u043e\u0441\u043b\u0435\u0434\u043d\u0438\u0439",
		 "\u043a\u0440\u0443\u0433 \u0442\u043e\u0440\u0433\u043e\u0432\u043b\u0438. \u041f\u043e\u0441\u043b\u0435 \u0447\u0435\u0433\u043e",
		 "\u043e\u0441\u0442\u0430\u0432\u0448\u0438\u0435\u0441\u044f \u0438\u0433\u0440\u043e\u043a\u0438 \u0432\u0441\u043a\u0440\u044b\u0432\u0430\u044e\u0442\u0441\u044f.",
		 "\u041f\u043e\u0431\u0435\u0436\u0434\u0430\u0435\u0442 \u0438\u0433\u0440\u043e\u043a \u0441\u043e\u0431\u0440\u0430\u0432\u0448\u0438\u0439",
		 "\u043d\u0430\u0438\u043b\u0443\u0447\u0448\u0443\u044e \u043a\u043e\u043c\u0431\u0438\u043d\u0430\u0446\u0438\u044e."}
		};
	
}
