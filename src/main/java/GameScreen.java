/*
 * Draws every screen of a five-seat poker game into an off-screen image and turns key presses into
 * menu moves and player actions. Each draw method paints into scrGr and then calls repaint and
 * serviceRepaints, and paint only copies that buffer to the display. The mode field picks the
 * screen and keystate picks the in-game overlay. keyPressed stores one key code, which keymove
 * later reads and clears. Seats are kept by absolute index in pr.gm but drawn by screen slot, with
 * slot 4 being the user; rel2abs and abs2rel convert between the two. The moving and showing
 * methods each advance an animation by one step per call, and change card counts or cover flags in
 * pr.gm when it finishes.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameScreen extends Canvas {

    /**
     * Screen modes stored in mode. Apart from the left soft key, keymove acts only in MD_GAME,
     * MD_MENU, MD_HELP, MD_HISCORES and MD_AVATARS.
     */
    public static final int MD_PAUSE = 0, MD_GAME = 1, MD_MENU = 2, MD_LOGO = 3, MD_COVER = 4, MD_HELP = 5, MD_HISCORES = 6, MD_GAMEOVER = 7, MD_AVATARS = 8, MD_SPLASH=9;
    /**
     * In-game overlay stored in keystate: KS_RAISEMENU shows the raise list and KS_LEAVEMENU the
     * leave-table prompt, and each takes the navigation keys away from normal play.
     */
    public static final int KS_GAME = 0, KS_RAISEMENU = 1, KS_LEAVEMENU = 2;
    /**
     * Values of menumode; MM_MAIN, MM_OPTIONS and MM_NEWGAME index rows of menu.
     */
    public static final int MM_MAIN = 0, MM_OPTIONS = 1, MM_NEWGAME = 2, MM_HISCORES = 3, MM_LOCSCORES = 4, MM_ONHISCORES = 5;
    public static final int ST_GAME = 0, ST_DEALING = 1;
    /**
     * Frame indices into the small-button strip drawn by drawSButton.
     */
    public static final int BS_BACK = 0, BS_UP = 1, BS_DOWN = 2, BS_RIGHT = 3;
    /**
     * Rows of the action-button sprite sheet drawn by drawButton.
     */
    public static final int BT_FOLD = 0, BT_CALL = 1, BT_RAISE = 2;
    /**
     * Special entries of rmenu: RM_ALL is the all-in choice and RM_CANCEL closes the list.
     */
    public static final int RM_ALL = -1, RM_CANCEL = -2;
    /**
     * Soft-key codes; keyPressed passes these through without mapping them to game actions.
     */
    public static final int KEY_LSK=-6, KEY_RSK=-7;
    public static final int cardsDX=21;
    public static final int plH=48;
    public int scrW, scrH;
    public Poker pr;
    public Graphics scrGr;
    public DirectGraphics scrDGr;
    public Image scr;
    public Random rnd;
    public Font fns;
    public int fnsh;
    public boolean newgame=true;
    public Image avatarImg;
    public Image cardsImg;
    public Image[][] playerImg = new Image[5][2];
    public Image fishkiImg, dilerImg, activeImg, buttonsImg;
    public Image podsvetkaImg, plpodsvetkaImg, check, shopcheck;
    public Image tableImg, cardCoverImg, cardImg, gameoverImg, backImg, selAvatarImg, barImg;
    public Image menuImg, buttons, logo;
    /**
     * Dealer-marker centres per screen slot, looked up through abs2rel.
     */
    public static final int[][] dealerxy = {{75, 148}, {137, 108}, {60, 228}, {167, 182}, {144, 273}};
    /**
     * Active-marker centres per screen slot; drawActive also uses the slot to pick the marker's
     * sprite row.
     */
    public static final int[][] activexy = {{67 , 135}, {134, 97}, {48 , 223}, {177, 167}, {155, 282}};
    public static final int clText=0x00ffffff, 
    		clTimeBr=0x00fec72f, 
    		clTimeLimit=0x00c61d0e, 
    		clGreen=0x00008000, 
    		clWhGreen=0x0000B000,
    		clShadow=0;
    public static final int clMenuBg=0x00710b0a, clMenuBr=0x00c71808, clMenuSel=0x00c71808,
    		clMenuSh=0, clMenuTx=0x00ffffff, clTalkBg=0x00ffffff, clTalkText=0;
    public static final int plrH0=85, plrW0 = 49, plrH1=112, plrW1 = 60;
    public static final int cardcoverdx=2, cardcoverdy=4, carddx=2, carddy=8;
    /**
     * Top-left of each slot's face-down card pair.
     */
    public static final int[][] cardsxy = {{84, 117},{145, 117}, {66, 195}, {165, 195}, {115, 253}};
    /**
     * Name plate position per slot; the third value is the text anchor, 17 being HCENTER|TOP.
     */
    public static final int[][] cardxy = {{50, 33,17}, {187, 33,17}, {25, 98,17}, {214, 98,17}, {25, 289,17}};
    /**
     * Avatar positions for slots 0 to 3 only; the user's slot 4 has no avatar.
     */
    public static final int[][] playerxy = {{31, 56}, {157, 56}, {1, 120}, {178, 120}};
    public static final int[] prikupxy={93, 155};
    public static final int[] bankxy={120, 220};
    /**
     * Bubble position and anchor flags per slot. Slot 4 sits at the same point as bankxy, which is
     * why draw hides the bank text while the user talks.
     */
    public static final int[][] talkxy={{68, 66, 20}, {171, 66, 24}, {42, 132, 20}, {198, 132, 24},{120, 220, 17}};
    /**
     * Frame sequence for the menu arrows, indexed by pr.gt.Cnt, so that counter must stay within 0
     * to 7 here.
     */
    public static final int[] animenu={0, 1, 2, 3, 3, 2, 1, 0};
    /**
     * Top-left of each slot's face-up card pair.
     */
    public static final int[][] pcardsxy = {{79,114},{123,114}, {61,191}, {143,191}, {102,247}};
    public static final int actW=16, actH=16;
    public static final int helpx0=18;
    public static final int avW=44, avH=66;
    /**
     * Raise choices from highest down. drawRaiseMenu shows only the entries above the current bet
     * and relabels the next one as Cancel.
     */
    public static final int[] rmenu={RM_ALL, 500, 100, 40, 20, 0, RM_CANCEL};
    public static final String[] leaveMenu={"Leave the table?","Yes","No"};
    public static final int covW=8, covH=12;
    public static final int crdW=18, crdH=28;
    /**
     * For each chip value, in the order of nominal: x, y, width and height of its sprite in
     * fishkiImg.
     */
    public static final int[][] fishkiOffset={{0,0,12,8},{12,0,11,7},{23,0,10,6},{33,0,9,6},{42,0,8,5},{50,0,6,4},{56,0,6,4}};
    public static final int dy=0, fishkaDY=1;
    public static final int AnimW=51, AnimH=14, ButW=45, ButH=16, SButW=14;
    public static final int Vo=32, Vr=64;
    public static final int prikupH=48;
    /**
     * Punctuation glyph order: a character's index here plus symZN is its glyph index.
     */
    public static final String strZN=".,/()?!- ^";
    public static final int symW=10, symH=10, symNum=46, symZN=36, sym0=26, symSP=50,
    		sym2W=9, sym2H=8, sym3Num=45;
    /**
     * Chip values, largest first, so the division in drawSum yields a greedy breakdown.
     */
    public int[] nominal={100, 50, 20, 10, 5, 2, 1};
    int splashcnt, splashdec;
    public static final int tableVY=8;
    public int keycode, keystate;
    public int ytitle=16;
    public static final int xDealer=2, xActive=20;
    public static final int xCards=20, xNick=2, xBet=160, xBank=170, xTalk=20;
    public static final int yDealer=26, yActive=26, yMoney=14, yNick=0, yBet=14, yBank=14;
    public int ytcard, xtcard;
    public static final int prikupX=5, prikupY=5;
    public static final int timeH=6, timeW=174, timeX=32; 
    public int timeY=3;
    /**
     * Graphics anchor combinations. The letters l, c and r mean LEFT, HCENTER and RIGHT; t, b and
     * bs mean TOP, BOTTOM and BASELINE; cc is HCENTER|VCENTER. For example, lt is 4|16=20.
     */
    public static final int cb=33, cbs=65, lb=36, lbs=68, cc=3, rb=40, rbs=72, ct=17, lt=20, rt=24;
    public boolean localhiscores;
    /**
     * Per-slot countdown of the gesture frames each avatar still has to show.
     */
    public int[] gesture=new int[4];
    public Player melody, cardsSnd, winSnd, loseSnd;
    public int buttonY;
    public int helpDY, helpy, helpy0, helpyn, helplen;
    public int xcard, ycard, vxcard, vycard, dealToPl;
    /**
     * Raise list state. rm_seli is the highlighted row, and rm_len is the row count from the last
     * drawRaiseMenu, which keymove uses to clamp the highlight and find the cancel row.
     */
    public int rm_seli, rm_len=6, rm_height, itemH=10;
    public static final int rm_width=45;
    /**
     * Leave prompt state. Row 0 is the question, so lm_seli stays at 1 (Yes) or 2 (No).
     */
    public int lm_seli=1, lm_len=3, lm_width=100;
    public boolean helpFromMenu, hiscoresFromMenu, leavefrommenu;
    public String[][] menu={{"Continue", "New Game", "Help", "Options", "HI-SCORES", "About", "Exit"},
    		{"Sounds", "Vibration", "Language"},
    		{"Training", "Championship"}};
    /**
     * menui0 is the first visible row of the current menu, and is 1 when Continue is hidden;
     * selecteditem indexes menu[menumode].
     */
    public int mode, state, mode0, menumode, menulen, selecteditem, menui0, menuitemh=16;
    public String menutitle;
    public Image[] symbols=new Image[symNum];
    public Image[] symbols2=new Image[symNum];
    public Image[] symbols3=new Image[symNum];
    /**
     * Pixel advance per glyph for drawString and getStrWidth, with 45 entries covering glyphs 0 to
     * 44.
     */
    public byte[] symdx={6, 6, 6, 6, 5, 5, 6, 5, 2, 4, 5, 4, 8, 6, 6, 5, 6, 6, 5, 6, 6, 6, 8, 6, 6, 5, 5, 3, 5, 5, 5,
    		4, 5, 4, 5, 5, 2, 2, 3, 3, 3, 5, 2, 3, 5};
    public boolean noconnection, sound=true, vibration=true, emptytable;
    public int showingcard=0, showingplayer=-1, foldingPlayer=-1, folddx, oCardsTo, numcard;
    public boolean cardsfolding=false, movingwin=false, cardmoving=false, perevorot=false, ocardmoving=false;
    public int ytable=0, tabletoy=0, yFirst;
    public int[] yPlayer=new int[5];
    public boolean canmove=false;
    public String[] winnumbers=new String[10], winners=new String[10], 
    		wincountry=new String[10], winscores=new String[10];
    public int logoy, av, selavatar=1, test;
    /**
     * talkingcnt counts the frames the bubble stays up; talkingpl is the absolute seat that is
     * speaking.
     */
    public int talkH, talkingcnt, talkingpl;
    public String talkText;
    public int V;
    public String stest="";

    public GameScreen(Poker pr) {
		this.pr=pr;
    	// Full-screen mode is set before the size is read, so the buffer covers the whole display.
    	setFullScreenMode(true);
        scrW = getWidth();
        scrH = getHeight();
        // The action and soft buttons occupy the bottom ButH pixels.
        buttonY=scrH-ButH;
        try {
           	scr = Image.createImage(scrW, scrH);
            scrGr =scr.getGraphics();
            scrDGr = DirectUtils.getDirectGraphics(scrGr);
        } catch (Exception e) {
        }
        rnd=new Random(System.currentTimeMillis());
        fns = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fnsh=fns.getHeight();
        scrGr.setFont(fns);
        allocate();
    }
	
    /**
     * Maps an absolute seat to its screen slot, as the inverse of rel2abs. The user lands in slot
     * 4 and the following seats in slots 2, 0, 1 and 3. For example, with playerI 1, seat 3 gives
     * (5+3-1)%5=2, which becomes slot 0.
     */
    public int abs2rel(int player){
    	int rel=(5+player-pr.gm.playerI)%5;
    	switch (rel){
    	case 0: rel=4; break;
    	case 1: rel=2; break;
    	case 2: rel=0; break;
    	case 3: rel=1; break;
    	case 4: rel=3; break;
    	}
    	return rel;
    }
    
	/**
	 * Loads every image and glyph sheet inside one try, so the first resource that fails leaves
	 * that image and all later ones null.
	 */
	public void allocate() {
	   try {
       		cardsImg =Image.createImage("/images/cards.png");
       		for (int i=0; i<5; i++){
           		playerImg[i][0] =Image.createImage("/images/player"+i+"0.png");
           		playerImg[i][1] =Image.createImage("/images/player"+i+"1.png");
       		}
            barImg =Image.createImage("/images/bar.png");
           	fishkiImg =Image.createImage("/images/fishki.png");
           	dilerImg   =Image.createImage("/images/diler.png");
           	activeImg  =Image.createImage("/images/active.png");
           	buttonsImg =Image.createImage("/images/buttons.png");
           	podsvetkaImg  =Image.createImage("/images/podsvetka.png");
           	plpodsvetkaImg  =Image.createImage("/images/plpodsvetka.png");
            tableImg =Image.createImage("/images/table.png");
            cardCoverImg =Image.createImage("/images/cardcover.png");
            cardImg =Image.createImage("/images/card.png");
            avatarImg =Image.createImage("/images/avatars.png");
            gameoverImg =Image.createImage("/images/gameover.png");
            selAvatarImg =Image.createImage("/images/selavatar.png");
			backImg =Image.createImage("/images/back.png");
			menuImg =Image.createImage("/images/menuanim.png");
            check =Image.createImage("/images/check.png");
            buttons =Image.createImage("/images/sbuttons.png");
			loadSymbols();
			loadSymbols2();
			loadSymbols3();
		} catch (Exception err) {
		}
	}
      /**
       * Starts the fade-in with the frame count rising from 0; drawSplash starts the game when the
       * count reaches 12.
       */
      public void beginSplash(){
    	mode=MD_SPLASH;
        splashcnt=0;
        splashdec=1;
      }
      /**
       * Starts the fade-out with the count falling from 12 to 0. drawSplash then goes to the menu
       * or to gamePost, depending on leavefrommenu.
       */
      public void beginSplashDec(){
      	mode=MD_SPLASH;
        splashcnt=12;
        splashdec=-1;
      }
      /**
       * Stops, deallocates and closes each sound player in its own try, so an error in one step
       * does not skip the others, then drops the reference.
       */
      public void closeSounds(){
  		if (cardsSnd != null) {
  		    try {
  		        cardsSnd.stop();
  		     } catch (Exception e) {
  		     }
  		    try {
  		        cardsSnd.deallocate();
  		      } catch (Exception e) {
  		      }
  		    try {
  		        cardsSnd.close();
  		        } catch (Exception e) {
  		        }
  		    cardsSnd = null;
  		}
  		if (winSnd != null) {
  		    try {
  		        winSnd.stop();
  		      } catch (Exception e) {
  		      }
  		    try {
  		        winSnd.deallocate();
  		      } catch (Exception e) {
  		      }
  		    try {
  		        winSnd.close();
  		       } catch (Exception e) {

  		       }
  		    winSnd = null;
  		}
  		if (loseSnd != null) {
  		    try {
  		        loseSnd.stop();
  		      } catch (Exception e) {
  		      }
  		    try {
  		        loseSnd.deallocate();
  		      } catch (Exception e) {
  		      }
  		    try {
  		        loseSnd.close();
  		    } catch (Exception e) {
  		    }
  		    loseSnd = null;
  		}
      }
      
	/**
	 * Paints one table frame. Drawing errors inside the try end that part of the frame, but the
	 * animation steps and the buttons after it still run.
	 */
	public void draw() {
		scrGr.setClip(0,0,scrW,scrH);
		try {                        
            scrGr.drawImage(tableImg, 0, 0, lt);
            // Slots 0 to 3 get avatars, and pst picks the frame. Frames 2 and 3 alternate on Cnt
            // parity while the seat talks. Frame 1 is a gesture held for 8 frames, started at
            // random with a chance of 4 in 256 per frame. Frame 0 is shown otherwise.
            for (int p=0; p<4; p++) {
        			int pl = rel2abs(p);
        			if (pr.gm.pState[pl] != Game.PS_EMPTY) {
        			    av=pr.gm.avatar[pl];
        			    int pst=0;
        			    if (pl == talkingpl && talkingcnt>0) {
     			       			pst=2;
       			       			if ((pr.gt.Cnt&1)!=0)
       			       				pst=3;
        			    } else {
        			    	if (gesture[p]>0) {
        			    		pst=1;
        			    		gesture[p]--;
        			    	} else if ((rnd.nextInt()&0xff)<4) {
        			    		gesture[p]=8;
        			    		pst=1;
        			    	}
    			    	}
       			    	drawPlayer(p, av, pst);
        			}
            }
			
            scrGr.setClip(0,0,scrW,scrH);
            for (int k=0; k<5; k++) {
            	int ppl=rel2abs(k);
            	if (pr.gm.pState[ppl]!=Game.PS_EMPTY) {
                	// Face-down pairs overlap by a small offset; slot 4 spreads its pair sideways
                	// by covW-1 instead.
                	if (pr.gm.pCover[ppl][0]) {
               	if (k<4) {
	                  	if (pr.gm.pCardsNum[ppl]>0)
	                		scrGr.drawImage(cardCoverImg, cardsxy[k][0], cardsxy[k][1], lt);
	                	if (pr.gm.pCardsNum[ppl]>1)
	                		scrGr.drawImage(cardCoverImg, cardsxy[k][0]+cardcoverdx, cardsxy[k][1]+cardcoverdy, lt);
               	} else {
	                  	if (pr.gm.pCardsNum[ppl]>0)
	                		scrGr.drawImage(cardCoverImg, cardsxy[k][0], cardsxy[k][1], lt);
	                	if (pr.gm.pCardsNum[ppl]>1)
	                		scrGr.drawImage(cardCoverImg, cardsxy[k][0]+covW-1, cardsxy[k][1]+(cardcoverdy>>1), lt);
               	}
                	} else {
                		if (pr.gm.pCardsNum[ppl]>0)
	                		drawCard(pr.gm.pCards[ppl][0], pcardsxy[k][0], pcardsxy[k][1]);
                		// Face-up cards sit side by side, the second overlapping the first by one
                		// pixel (crdW-1 is 17).
                		if (pr.gm.pCardsNum[ppl]>1)
	                 		drawCard(pr.gm.pCards[ppl][1], pcardsxy[k][0]+crdW-1, pcardsxy[k][1]);
                   	scrGr.setClip(0,0,scrW,scrH);
                	}
                }                    				
            }
            // table cards: three in the first row, the rest in the second
            int px=prikupxy[0], py=prikupxy[1];
            for (int k=0; k<pr.gm.oCardsNum; k++){
          		drawCard(pr.gm.oCards[k], px, py);
        		px+=17;
        		// Each card steps 17 pixels; after the third, the second row starts 9 pixels
        		// further right and 27 pixels down.
        		if (k==2) {
        			px=prikupxy[0]+9;
        			py+=27;
        		}
            }
            // The card being turned is drawn at the spot after the last shown card, with numcard
            // as its current animation frame.
            if (ocardmoving)
        		drawCard(numcard, px, py);
	            scrGr.setClip(0,0,scrW,scrH);
			boolean ttalk;
			// The bank text is hidden while the user speaks, since the user's bubble sits at
			// bankxy.
			ttalk = talkingcnt>0 && talkingpl==pr.gm.playerI;
			if (!ttalk) {
			            // Bank and pot appear from preflop onward when both are non-zero, or from
			            // showdown on, and never while cards are being dealt.
			            if (((pr.gm.round>=Game.RD_SHOWDOWN) || (pr.gm.Bank!=0 && pr.gm.lastBet!=0)) && pr.gm.round>=Game.RD_PREFLOP && !cardmoving) {
					if (pr.gm.Bank >0 ) drawString(pr.st.get("Bank")+" "+pr.gm.Bank,bankxy[0],bankxy[1],ct,true);
					if (pr.gm.lastBet>0) drawString(pr.st.get("Pot")+" "+pr.gm.lastBet,bankxy[0],bankxy[1]+8,ct,true);
					}
			}
				// Markers show only during play; any other table state also ends the user's turn.
				if (pr.gm.tableState==Game.TS_GAME){
		            scrGr.drawImage(dilerImg, dealerxy[abs2rel(pr.gm.dealer)][0], dealerxy[abs2rel(pr.gm.dealer)][1], cc);
		            // blinks while the user is to move
		            if (!canmove || (pr.gt.secCnt&2)!=0)
		            	drawActive(pr.gm.movingPl);
		                    }
				else
					canmove=false;
				// In the showdown, the winner's face-up pair flashes a highlight on odd Cnt while
				// the win animation runs.
				if (pr.gm.round==Game.RD_SHOWDOWN1 && movingwin && !pr.gm.pCover[pr.gm.winPlayer][0] && pr.gm.pCardsNum[pr.gm.winPlayer]==2) { 
					int npl=abs2rel(pr.gm.winPlayer);
		        	if ((pr.gt.Cnt&1)!=0) {
			            scrGr.setClip(0,0,scrW,scrH);
		        		scrGr.drawImage(plpodsvetkaImg, pcardsxy[npl][0]-2-1, pcardsxy[npl][1]-3, lt);
		        	}
				}
	            for (int k=0; k<5; k++) {
	            	drawPCard(k);
	            }
				if (talkingcnt>0)
		        	drawTalk();
		} catch (Exception err) {
		}
		// Animations advance once per frame, after the frame has been painted, so each step
		// appears in the next frame.
		if (cardmoving)
			movingCard();
		if (ocardmoving)
			movingoCard();
		if (movingwin)
			movingWin();
		// The leave prompt replaces the action buttons; otherwise the buttons show only on the
		// user's turn.
		if (keystate==KS_LEAVEMENU) { //leavemenu
			drawLeaveMenu(0, scrH);
		} else if (canmove) {
			  // Buttons are right-aligned in 45-pixel steps. Fold needs at least one other active
			  // player, and Raise is hidden once someone is all in.
			  if (pr.gm.activePlayerNum()>1)
				  drawButton(BT_FOLD, scrW-135-4, buttonY);
			  drawButton(BT_CALL, scrW-90-2, buttonY);
			  if (!pr.gm.allin)
				  drawButton(BT_RAISE, scrW-45, buttonY);
			  // drawTime also counts the timer down, so the limit only runs while it is drawn
			  // here.
			  if (pr.gm.plTimeLimit>0)
					drawTime();
			  if (keystate==KS_RAISEMENU)
			        drawRaiseMenu(scrW-45, buttonY);
	        }
	    	scrGr.setClip(0,0,scrW,scrH);
            repaint();
			serviceRepaints();
	}
	
	/**
	 * Clips a 16 by 16 box centred on the slot's marker point and shifts the sheet up 16 pixels
	 * per slot, so each slot shows its own row.
	 */
	public void drawActive(int pl) {
		int k=abs2rel(pl);
		int x=activexy[k][0]-(actW>>1), y=activexy[k][1]-(actH>>1);
		int svy=actH*k;
		scrGr.setClip(x,y,actW,actH);
		scrGr.drawImage(activeImg,x,y-svy, lt);
	}
	
	  
	/**
	 * Avatars sit in a grid sheet: avt picks the column and pst the row, each cell avW by avH.
	 */
	public void drawAvatar(int avt, int pst, int x, int y) {
		int offx=avt*avW, offy=pst*avH;
		scrGr.setClip(x,y,avW,avH);
		scrGr.drawImage(avatarImg,x-offx,y-offy, lt);
	}
	
	/**
	 * Lays out five avatars: three centred across the upper half and two centred just below the
	 * middle, matching the moves in keymove's MD_AVATARS case. The frame around the chosen avatar
	 * shows only on ticks where pr.gt.Cnt is 4 or more.
	 */
	public void drawAvatars() {
		int itemW=avW, x = (scrW>>1)-(3*avW>>1), y = (scrH>>1)-avH;
		scrGr.setClip(0,0,scrW,scrH);
		scrGr.drawImage(backImg, 0, 0, lt);
		drawString(pr.gm.userName, scrW>>1, y-2, cb,true);
	    drawString(pr.st.get("Please select Avatar"), scrW>>1, y+2*avH+2, ct,true);
		for (int k=0; k<5; k++) {
			drawAvatar(k, 0, x, y);
			if (k==selavatar && pr.gt.Cnt>=4) {
				scrGr.drawImage(selAvatarImg, x, y, lt);
			}
			x += itemW;
			if (k==2) {
				x=(scrW>>1)-itemW;
				y=scrH>>1;
			}
		}
        repaint();
		serviceRepaints();
 	}
	
	/**
	 * Shows row action of the button sheet through a ButW by ButH clip.
	 */
	public void drawButton(int action, int x, int y) {
		int offy=action*ButH;
		scrGr.setClip(x,y,ButW,ButH);
		scrGr.drawImage(buttonsImg, x, y-offy, lt);
	}
	
	/**
	 * Covers the whole screen with the background picture; drawing errors are ignored.
	 */
	public void drawCanva() {
		try {
	        scrGr.setClip(0,0,scrW,scrH);
	        scrGr.drawImage(backImg, 0, 0, lt);
		} catch (Exception err) {
		}
			
	}
	
    public void drawCard(int card, int x, int y) {
    	// A suit digit of 0 gives a negative row offset, so codes must end in 1 to 9.
    	int suit=card%10;
    	// Card codes are rank*10+suit: suit is the last digit and picks the sprite row, rank
    	// starts at 2 and picks the column. E.g. card 34 draws the tile at column 1, row 3, giving
    	// offsets 18 and 84.
    	int offx=crdW*(card/10 -2), offy=crdH*(suit-1);
    	scrGr.setClip(x,y,crdW,crdH);
    	scrGr.drawImage(cardsImg, x-offx, y-offy, lt);
    }
     
    /**
     * Loads the cover image for this one draw and drops it again. It then records the time in
     * pr.gt.logotime and starts the theme if sound is on.
     */
    public void drawCover() {
		logo = null;
        try {
            logo = Image.createImage("/images/cover.png");
        } catch (Exception e) {
        	
        }
        scrGr.drawImage(logo, 0, 0, lt);
        logo = null;
        mode=MD_COVER;
        repaint();
		serviceRepaints();
        pr.gt.logotime = System.currentTimeMillis();
		if (sound) {
    		loadSound();
    	}
    }
    
    /**
     * Fills the screen black, centres the game-over picture and switches mode.
     */
    public void drawGameOver() {
    	 scrGr.setClip(0,0,scrW,scrH);
         scrGr.setColor(0);
 		scrGr.fillRect(0, 0, scrW, scrH);
    	scrGr.drawImage(gameoverImg, scrW>>1, scrH>>1, cc);
		 mode=MD_GAMEOVER;
         repaint();
		serviceRepaints();
    }
    
    /**
     * Draws the help text scrolled by helpy, which is 0 at the top and grows more negative as the
     * user scrolls down. Lines are clipped to the band from helpy0 to helpyn. Lines above the view
     * are skipped, and drawing stops past the bottom.
     */
    public void drawHelp() {
        helpy0=ytitle+(fnsh<<1)+4;
        helpyn=scrH-ButH-fnsh;
		drawCanva();
		drawTitle(pr.st.get("Help"));
		scrGr.setClip(0, helpy0, scrW, helpyn-helpy0);
		int y=helpy+helpy0-fnsh;
		helplen=pr.st.help[pr.st.locint].length;
		for (int i=0; i<helplen; i++) {
			y+=fnsh;
			if (y>=(helpy0-fnsh)) {
				String s=pr.st.help[pr.st.locint][i];
				// "@n" lines show the sample hand n
				if (s.startsWith("@")) {
					if (y>scrH)
						break;
					int j=Integer.parseInt(s.substring(1));
					int x=helpx0;
					for (int k=0; k<5; k++) {
						drawCard(pr.st.hands[j][k], x, y);
						x+=cardsDX;
					}
					// A hand takes crdH pixels; the loop adds fnsh back before the next line.
					y+=crdH-fnsh;
				} else {
					if (y>helpyn)
						break;
					drawString(pr.st.help[pr.st.locint][i], helpx0, y, lt, clText, clShadow);
				}
			}
		}
		if (helpy<0) {
			drawSButton(BS_UP, (scrW>>1)-SButW, scrH-20);
		}
		// Down stays available until the view reaches the end of the text. For example, 30 lines
		// of 12 pixels in a 200-pixel view stop at helpy -160.
		if (helpy>-(helplen*fnsh-(helpyn-helpy0))) {
			drawSButton(BS_DOWN, scrW>>1, scrH-20);
		}
        repaint();
		serviceRepaints();
    }
    
    /**
     * Shows the ten score rows, skipping any whose number is the string 0. Each row has a
     * right-aligned rank, the name, a centred country and a right-aligned score.
     */
    public void drawHiScores(){
        final int helpy0=48, dY=16, hx=64, hxn=130, hxb=192;
		scrGr.drawImage(backImg, 0, 0, lt);
		drawTitle(pr.st.get("HI-SCORES"));
		for (int k=0; k<10; k++) {
        	int y=helpy0+dY*(k+2);
           	if (winnumbers[k].compareTo("0")!=0) {
		    drawString(winnumbers[k]+". ", hx, y, rt, true);
		    drawString(winners[k], hx, y, lt, true);
		    drawString(wincountry[k], hxn, y, ct, true);
		    drawString(winscores[k], hxb, y, rt, true);
             }
         } 
        repaint();
		serviceRepaints();
     }
    /**
     * Draws the three-row leave prompt so that its bottom edge sits at y. The highlighted row is
     * drawn with the other glyph set over the selection bar.
     */
    public void drawLeaveMenu(int x, int y) {
			rm_height=itemH*lm_len;
			    y-=rm_height;
			scrGr.setClip(x,y,lm_width, rm_height);
			scrGr.setColor(clMenuBg);
			scrGr.fillRect(x,y,lm_width, rm_height);
			// selected item
			scrGr.setColor(clMenuSel);
			scrGr.fillRect(x,y+itemH*lm_seli,lm_width,itemH);
			// items
			for (int i=0; i<lm_len; i++) {
				String s=pr.st.get(leaveMenu[i]);
				if (i==lm_seli)
					drawString(s, x+(lm_width>>1), y+itemH*i+1, ct, false);
				else 
					drawString(s, x+(lm_width>>1), y+itemH*i+1, ct, true);
			}
			// frame
			scrGr.setColor(clMenuBr);
			scrGr.drawRect(x, y, lm_width-1, rm_height-1);
		}
    
	/**
	 * Draws the logo on black, centred and shifted down by logoy.
	 */
	public void drawLogo() {
		scrGr.setColor(0);
		scrGr.fillRect(0, 0, scrW, scrH);
		scrGr.drawImage(logo, scrW>>1, (scrH>>1)+logoy, cc);
        repaint();
		serviceRepaints();
     }
    
    /**
     * Centres the visible rows vertically. With scrH 320 and six rows of 16 pixels, the first row
     * starts at (320-96)/2=112.
     */
    public void drawMenu() {
        int y=0, x=scrW>>1;
		// Continue is hidden until a game has begun.
		if (menumode==MM_MAIN && newgame)
			menui0=1;
		else menui0=0;
		menulen = menu[menumode].length;
        y=(scrH-(menulen-menui0)*menuitemh)>>1;
		drawCanva();
		drawTitle(pr.st.get(menutitle));
        for (int k=menui0; k<menulen; k++) {
        	String s;
        	// The third options row shows a fixed language label chosen by pr.st.locint instead of
        	// a menu string.
        	if (menumode==MM_OPTIONS && k==2) {
        		if (pr.st.locint==0) s="\u0420\u0443\u0441\u0441\u043a\u0438\u0439";
        		else s="English";
        	} else s=pr.st.get(menu[menumode][k]);
        	// A ^ prefix marks an option that is on; a space keeps the text aligned when it is
        	// off.
        	if (menumode==MM_OPTIONS) { //options
        		if (k==0) { // sounds
        			if (sound)
            			s="^"+s;
        			else 
        				s=" "+s;
        		} else if (k==1) { //vibration
        			if (vibration)
            			s="^"+s;
        			else 
        				s=" "+s;
        		}
        	}
        	// The selected row gets animated arrows on both sides, each placed half the text width
        	// plus 8 pixels from the centre. The width is taken at 10 pixels per character, as
        	// drawString1 uses.
        	if (k==selecteditem) { //selected item
				scrGr.setClip(x-56, y, 112, 14);
        		int w2=s.length()*10>>1, dbte=8;
				drawMenuAnim(animenu[pr.gt.Cnt], x+w2+dbte, y, true);
				drawMenuAnim(animenu[pr.gt.Cnt], x-w2-dbte, y, false);
				scrGr.setClip(0,0,scrW,scrH);
				drawString1(s, x, y+1, ct);
        	} else {
				scrGr.setClip(0,0,scrW,scrH);
                drawString1(s, x, y+1, ct);
        	}
	        y+=menuitemh;
        }
		scrGr.setClip(0,0,scrW,scrH);
		// Submenus show a back button at the lower right.
		if (menumode!=MM_MAIN)
			drawSButton(BS_BACK, scrW-SButW-6, scrH-20);
        repaint();
		serviceRepaints();
    }
    /**
     * Shows frame a of the arrow sheet. With left set, it takes the sheet's second column and
     * shifts the box so it ends at x instead of starting there; drawMenu places that arrow to the
     * right of the text.
     */
    public void drawMenuAnim(int a, int x, int y, boolean left) {
		int offx=0, offy=a*AnimH;
		if (left) {
			offx=AnimW;
			x-=AnimW;
		}
		scrGr.setClip(x,y,AnimW,AnimH);
		scrGr.drawImage(menuImg,x-offx, y-offy, lt);
    }
	
	/**
	 * Draws the name plate for slot k: the plate image left of x, then the nickname cut to 33
	 * pixels with a trailing dot, then the money. Amounts over 999999 show in thousands, so
	 * 1234567 becomes 1234K.
	 */
	public void drawPCard(int k) {
		int p=rel2abs(k);
	    	scrGr.setClip(0,0,scrW,scrH);
		if (pr.gm.pState[p]!=Game.PS_EMPTY) {
			int x=cardxy[k][0], y=cardxy[k][1], anchor=cardxy[k][2];
		    	try {
		    	scrGr.drawImage(cardImg, x-crdW,y, lt);
		    	scrGr.setClip(x-17,y+2, 35,17);
		    	String s=pr.gm.nick[p];
	    		if (getStrWidth(s)>33) {
	    			while (getStrWidth(s)>33) {
	    				s=s.substring(0, s.length()-1);
	    			}
	    			s=s+'.';
	    		}
		    	drawString(s, x, y+1, anchor, true);
			    int smny=pr.gm.money[p];
			    String mnystr=String.valueOf(smny);
			    if (smny>999999)
			    	mnystr=(smny/1000)+"K";
			    drawString(mnystr, x, y+10, anchor, true);
		        } catch (Exception err) {
		        }
		}
	}
	
	/**
	 * Frames are w pixels wide, and slots 2 and 3 use the larger second sheet. Odd slots draw the
	 * sheet mirrored, which reverses the frame order, so frame pst is found at (3-pst)*w. For
	 * example, pst 1 with w 49 gives an offset of 98.
	 */
	public void drawPlayer(int k, int avt, int pst) {
		int offx, x=playerxy[k][0], y=playerxy[k][1], w=plrW0,h=plrH0,
				flip=0;
		if (k>=2) {
			w=plrW1; h=plrH1;
		}
		offx=pst*w;
		// right-hand players use the mirrored frames
		if ((k&1)==1) {
			offx=((3-pst)*w);
			flip=DirectGraphics.FLIP_HORIZONTAL; 
		}
	    try {
			scrGr.setClip(x,y, w, h);
	    	scrDGr.drawImage(playerImg[avt][k>>1], x-offx, y, lt,flip);
	     } catch (Exception err) {
	    } 		
	}
	
	/**
	 * Counts the rows to show. The scan stops at the first raise not above lastBet, and that
	 * position becomes the Cancel row. For example, lastBet 30 stops at 20 (index 4), giving All,
	 * 500, 100, 40 and Cancel; lastBet 0 stops at 0, giving six rows.
	 */
	public void drawRaiseMenu(int x, int y) {
        int i;
        for (i = 1; i < 7 && rmenu[i] > pr.gm.lastBet; i++) ;
        rm_len=i+1;
        // Keeps the highlight inside the list when the bet has grown since the last frame.
        if (rm_seli>rm_len-1)
              	rm_seli=rm_len-1;
		rm_height=itemH*rm_len;
		    y-=rm_height;
		scrGr.setClip(x,y,rm_width, rm_height);

		scrGr.setColor(clMenuBg);
		scrGr.fillRect(x,y,rm_width, rm_height);

		// selected item
		scrGr.setColor(clMenuSel);
		scrGr.fillRect(x,y+itemH*rm_seli,rm_width,itemH);
		// items
		for (i=0; i<rm_len; i++) {
			String s=String.valueOf(rmenu[i]);
			if (i==rm_len-1)
				s=pr.st.get("Cancel");
			else if (rmenu[i]==RM_ALL)
				s=pr.st.get("All");
			if (i==rm_seli)
				drawString(s, x+(rm_width>>1), y+itemH*i+1, ct, false);
			else 
				drawString(s, x+(rm_width>>1), y+itemH*i+1, ct, true);
		}
		// frame
		scrGr.setColor(clMenuBr);
		scrGr.drawRect(x, y, rm_width-1, rm_height-1);
	}
    
    /**
     * Clips a square SButW wide and slides the strip left by a frames.
     */
    public void drawSButton(int a, int x, int y) {
    	scrGr.setClip(x, y, SButW, SButW);
    	scrGr.drawImage(buttons, x-a*SButW, y, lt);
    }
    
      /**
       * Reloads the splash picture every fourth tick and draws it, then steps splashcnt by
       * splashdec. Counting up, ticks 0, 4 and 8 show splash1 to splash3; counting down, ticks 12,
       * 8 and 4 show splash3 to splash1.
       */
      public void drawSplash() {
		if ((splashcnt%4)==0) {
	        try {
	            logo = null;
	            int sp=splashcnt/4+1;
	            if (splashdec==-1)
	            	sp--;
	            logo = Image.createImage("/images/splash"+sp+".png");
			    scrGr.setClip(0, 0, scrW, scrH);
			} catch (Exception e) {
	        }
		}
		try {
            scrGr.drawImage(logo, 0, 0, lt);
		} catch (Exception e) {
        }
        repaint();
		serviceRepaints();
        splashcnt += splashdec;
        // At the top of the count, a local game starts and a network game just switches to the
        // table screen.
        if (splashdec == 1) {
        	if (splashcnt >= 12) {
        		logo = null;
        		if (!pr.ld.network) {
        			pr.gm.start();
        		} else {
                    mode = MD_GAME;
                    keystate=KS_GAME;
                    Display.getDisplay(pr).setCurrent(this);
        		}
        	}
        } else if (splashcnt <= 0) {
        	if (leavefrommenu)
        		setMenu();
        	else gamePost();
        }
      }
      /**
       * Outlined text in the phone font: five copies in clbg, each offset by one pixel, then the
       * text in clfg on top.
       */
      public void drawString(String s, int x, int y, int anchor, int clfg, int clbg) {
    	  if (s!=null) {
    		  scrGr.setClip(0, 0, scrW, scrH);
    		  scrGr.setColor(clbg);
    		  scrGr.drawString(s, x-1, y, anchor);
    		  scrGr.drawString(s, x, y-1, anchor);
    		  scrGr.drawString(s, x+1, y+1, anchor);
    		  scrGr.drawString(s, x, y+1, anchor);
    		  scrGr.drawString(s, x+1, y, anchor);
			  scrGr.setColor(clfg);
    		  scrGr.drawString(s, x, y, anchor);
    	  }
      }
      /**
       * Bitmap text. The total width from symdx shifts x for RIGHT or HCENTER anchors, and
       * BASELINE or BOTTOM raise y; glyphs are then drawn left to right. inv true uses symbols2,
       * false uses symbols3.
       */
      public void drawString(String s, int x, int y, int anchor, boolean inv) {
    	  if (s!=null) {
	       	    int sw=0;
	       	 for (int k=0; k<s.length(); k++) {
	       		char c=s.charAt(k);
	       		sw+=symdx[charInd(c)];
	       	 }
				if ((anchor&Graphics.RIGHT)!=0)
		            x-=sw;
				else if ((anchor&Graphics.HCENTER)!=0)
		            x-=sw>>1;
				if ((anchor&Graphics.BASELINE)!=0)
		            y-=6;
				else if ((anchor&Graphics.BOTTOM)!=0)
		            y-=sym2H;
			for (int k=0; k<s.length(); k++) {
				char c=s.charAt(k);
				int ii=charInd(c);
				Image id=inv?symbols2[ii]:symbols3[ii];
				scrGr.drawImage(id, x, y, lt);
				x+=symdx[ii];
			}
        }
      }
      
      public int charInd(char c) {
		int ind=0;
  		// Letters of both cases share one glyph, digits start at sym0, and the punctuation in
  		// strZN starts at symZN. Any other character, and ^ past the last width in symdx, falls
  		// back to the first punctuation glyph.
  		if (c>='A' && c<='Z') 
			ind=c-'A';
		else if (c>='a' && c<='z') 
			ind=c-'a';
		else if (c>='0' && c<='9') 
			ind=sym0+c-'0';
		else {
			ind=strZN.indexOf(c);
			if (ind<0 || symZN+ind>=symdx.length) ind=0;
			ind+=symZN;
		}
		return ind;
      }

      /**
       * Large bitmap text with a fixed 10-pixel advance; spaces advance without drawing. Unlike
       * charInd, ^ maps to glyph 45, which exists in this 46-glyph set.
       */
      public void drawString1(String s, int x, int y, int anchor) {
    	  if (s!=null) {
	       	    int sw=s.length()*symW;
				if ((anchor&Graphics.RIGHT)!=0)
		            x-=sw;
				else if ((anchor&Graphics.HCENTER)!=0)
		            x-=sw>>1;
				if ((anchor&Graphics.BASELINE)!=0)
		            y-=6;
				else if ((anchor&Graphics.BOTTOM)!=0)
		            y-=8;
			for (int k=0; k<s.length(); k++) {
				char c=s.charAt(k);
				int ii=0;
				if (c>='A' && c<='Z') 
					ii=c-'A';
				else if (c>='a' && c<='z') 
					ii=c-'a';
				else if (c==' ')
					ii=symSP;
				else if (c>='0' && c<='9') 
					ii=sym0+c-'0';
				else {
					ii=strZN.indexOf(c);
					if (ii<0) ii=0;
					ii+=symZN;
				}
				if (ii!=symSP)
					scrGr.drawImage(symbols[ii], x, y, lt);
				x+=symW;
			}
        }
      }
      /**
       * Draws a chip stack for sum. The greedy loop gives each chip value its own column, each
       * chip drawn one pixel higher than the last, and the total is centred beneath. For example,
       * 157 becomes one 100, one 50, one 5 and one 2. Zero or negative sums draw nothing.
       */
      public void drawSum(int sum, int x0, int y0) {//sum is positive
    	  int rest=sum;
    	  if (rest<=0)
    		  return;
    	  int x=x0, y, y1=-1;
        for (int i=0; i<7; i++) {
        	int value=rest/nominal[i];
        	rest%=nominal[i];
        	if (value>0) {
        		int fx=fishkiOffset[i][0], fy=fishkiOffset[i][1],
        			fw=fishkiOffset[i][2], fh=fishkiOffset[i][3];
        		y=y0-(fh>>1);
        		// The label's y comes from the first column drawn, which holds the largest chip
        		// used.
        		if (y1<0)
        			y1=y0+(fh>>1)+2;
        		for (int j=0; j<value; j++) {
				    scrGr.setClip(x, y, fw, fh);
		        	scrGr.drawImage(fishkiImg, x-fx, y-fy, lt);
	        		y--;
        		}
				x+=fw;
        	}
        }
        drawString(String.valueOf(sum), (x0+x)>>1, y1, ct, clText, clShadow);
      }//drawSum
        
	/**
	 * The bubble is the text width plus 10 pixels of margin, and the anchor flags shift it left.
	 * Each call counts talkingcnt down by one, so a bubble set by playerTalk shows for 10 frames.
	 */
	public void drawTalk() {
		int k=abs2rel(talkingpl);
		int x=talkxy[k][0];
		int y=talkxy[k][1];
		int a=talkxy[k][2];
		int w=10;
		for (int i=0; i<talkText.length(); i++) {
			char c=talkText.charAt(i);
			w+=symdx[charInd(c)];
		}
		talkH=18;
			if ((a&Graphics.RIGHT)!=0)
	            x-=w;
			else if ((a&Graphics.HCENTER)!=0)
	            x-=w>>1;
		scrGr.setClip(x, y, w, talkH);
		scrGr.setColor(clTalkBg);
		scrGr.fillRoundRect(x, y, w-1, talkH-1, 15, 15);
		scrGr.setColor(clTalkText);
        drawString(talkText, x+5, y+5, lt, false);
		scrGr.drawRoundRect(x, y, w-1, talkH-1, 15, 15);
		talkingcnt--;
		if (talkingcnt<=0) talkingcnt=0;
	}
	
	/**
	 * The red fill is the remaining share of time, plTimeLimit*timeW/plTimeLimitMax. Each call
	 * also subtracts pr.gt.circletime, and at zero the user folds automatically.
	 */
	public void drawTime() {
		int x=timeX, y=timeY;
		scrGr.setClip(x, y, timeW, timeH);
        int fr=pr.gm.plTimeLimit*timeW/Game.plTimeLimitMax;
		scrGr.setColor(clTimeLimit);
		scrGr.fillRect(x, y, fr, timeH);
		scrGr.setColor(clTimeBr);
		scrGr.drawRect(x, y, timeW-1, timeH-1);
        pr.gm.plTimeLimit -= pr.gt.circletime;
        // time is up: fold
        if (pr.gm.plTimeLimit<=0) {
            pr.gm.plTimeLimit=0;
			pr.gm.plAction(Game.AC_FOLD, 0);
        }
	}
    /**
     * Centres the title with arrow frame 2 on both sides, 3 pixels beyond half the text width at
     * 10 pixels per character.
     */
    public void drawTitle(String title) {
		int hw=(title.length()*symW>>1)+3;
		drawMenuAnim(2, (scrW>>1)+hw, ytitle-1, true);
	    drawMenuAnim(2, (scrW>>1)-hw, ytitle-1, false);
		scrGr.setClip(0,0,scrW,scrH);
        drawString1(title, scrW>>1, ytitle, ct);
    }
      /**
       * Drops the references to most images and all three glyph sets, then asks for a collection.
       */
      public void free() {
    		cardsImg = null;
    		for (int k=0; k<5; k++) {
        		playerImg[k][0]=null;
        		playerImg[k][1]=null;
    		}
            barImg = null;
            activeImg  = null;
            buttonsImg =null;
            podsvetkaImg = null;
            plpodsvetkaImg=null;
			backImg = null;
			menuImg =null;
            check=null;
            buttons =null;
            melody=null;
	        tableImg =null;
	        cardCoverImg =null;
	        cardImg =null;
            avatarImg = null;
	        gameoverImg =null;
	        selAvatarImg =null;
            freeSymbols();
            freeSymbols2();
   			gc();
      }
	  public void freeSymbols() {
	  		for (int i=0; i<symNum; i++)
	  			symbols[i]=null;
      }
	  public void freeSymbols2() {
		  for (int i=0; i<symNum; i++) {
	  			symbols2[i]=null;
	  			symbols3[i]=null;
		  }
	  }

	public void gameOver(){
		leavefrommenu=false;
		beginSplashDec();
	}

  public void gamePost() {
	  	newgame=true;
		   mode = MD_GAMEOVER;
		   pr.gt.logotime = System.currentTimeMillis();
  }
      /**
       * Requests garbage collection and pauses 30 ms.
       */
      public void gc() {
        System.gc();
        try {Thread.sleep(30);} catch (Exception e) {}
      }
      /**
       * Pixel width of s in the small bitmap font, the same sum drawString uses for alignment.
       */
      public int getStrWidth(String s) {
       	 int sw=0;
     	 for (int k=0; k<s.length(); k++) {
       		char c=s.charAt(k);
       		sw+=symdx[charInd(c)];
     	 }
       	 return sw;
    }
      
	  /**
	   * Turns direction and fire keys into the number keys 2, 8, 4, 6 and 5, so keymove only has
	   * to check number codes; soft keys are left as they are.
	   */
	  public void keyPressed(int c) {
			if ((c != KEY_LSK) && (c != KEY_RSK)) {
		        switch (getGameAction(c)) {
		        case Canvas.UP:
		            c = KEY_NUM2;
		            break;
		        case Canvas.DOWN:
		            c = KEY_NUM8;
		            break;
		        case Canvas.LEFT:
		            c = KEY_NUM4;
		            break;
		        case Canvas.RIGHT:
		            c = KEY_NUM6;
		            break;
		        case Canvas.FIRE:
		            c = KEY_NUM5;
		            break;
		        }
			}
	      // One write, so the game loop never takes a key and then sees it again.
	      this.keycode = c;
	  }
	  public void keyReleased(int keyCode) {
	  }
	    /**
	     * Runs with the key stored by keyPressed and clears it, so each press acts once. The left
	     * soft key is handled first in every mode except avatars: at a network table (tableid
	     * above 0) it opens the leave prompt, otherwise the main menu.
	     */
	    public void keymove() {
			if (keycode == 0)
				return;
	        // Left soft key
	        if (keycode==KEY_LSK) {
	        	 if (mode != MD_AVATARS) {
	        		 if (pr.ld.tableid>0) {
	        	    	 keystate=KS_LEAVEMENU;
	        	     }
	        		 else setMenu();
	        	     }
		        	 keycode=0;
		        	 return;
		         } else if (keycode==KEY_RSK && mode == MD_GAME) {
					 keycode = 0;
					 return;
		         }
			switch (mode) {
			case MD_GAME:
				switch (keystate) {
				case KS_GAME:
					// Table keys act only on the user's turn.
					if (canmove) {
					    switch (keycode) {
				        case KEY_NUM2: // scroll up
						    if (ytable < 0) {
						        ytable += tableVY;
						    }
							keycode=0;
				            break;
				        case KEY_NUM4: // fold
							if (canmove && pr.gm.activePlayerNum()>1) {
								pr.gm.plAction(Game.AC_FOLD,0);
								keycode=0;
							}
							break;
				        case KEY_NUM5: // call
							if (canmove) {
								pr.gm.plAction(Game.AC_CALL,pr.gm.lastBet);
								keycode=0;
							}
							break;
				        case KEY_NUM6: // raise menu
							if (canmove && !pr.gm.allin) {
							    // The raise list opens on its last value, the smallest raise above
							    // the bet, using rm_len from the last draw.
							    rm_seli=rm_len-2;
								keystate=KS_RAISEMENU;
								keycode=0;
							}
							break;
				        case KEY_NUM8: // scroll down
						    if (ytable + pr.gm.plActiveNum * plH > scrH - plH) {
						        ytable -= tableVY;
						    }
							keycode=0;
				            break; 
					    }
					}
					break;
				case KS_RAISEMENU:
				    switch (keycode) {
			        case KEY_NUM2:
			        case KEY_NUM3:
		                if (rm_seli > 0)
		                	rm_seli--;
			            break;
			        case KEY_NUM5:
			        case KEY_NUM6:
			        	keystate=KS_GAME;
	                	// The list closes in every case; the last row cancels without acting.
	                	if (rm_seli==rm_len-1) break; //cancelled by user 
                        if (rmenu[rm_seli] == RM_ALL) { // allin
                            // All in stakes the user's whole stack.
                            pr.gm.plAction(Game.AC_ALLIN, pr.gm.money[pr.gm.playerI]);
                        } else {
                        	pr.gm.plAction(Game.AC_RAISE, rmenu[rm_seli]);
                        }
	                	break;
			        case KEY_NUM8:
			        case KEY_NUM9:
		                if (rm_seli < rm_len - 1)
		                	rm_seli++;
			            break;
				    }
					keycode=0;
				    break;
				case KS_LEAVEMENU:
				    switch (keycode) {
			        case KEY_NUM2: // up
			                  if (lm_seli>1)
			                	  	lm_seli--;
			            break;
			        case KEY_NUM8: //down
			                  if (lm_seli<2)
			                	  	lm_seli++;
			            break; 
			        case KEY_NUM5:
	                	// Yes leaves the table and fades out with leavefrommenu set, so the fade
	                	// ends in the menu; No just closes the prompt.
	                	if (lm_seli==1) { //ok
	                		keystate=KS_GAME;
	                		newgame=true;
	            			try {
	            				pr.ld.leaveTable();
	        					leavefrommenu=true;
	        					beginSplashDec(); 
	        				} catch (Exception e) {}
	            		}
	                	keystate=KS_GAME;
						keycode=0;
						return;
				    }
					break;
				}
				break;
			case MD_MENU: // menu
				if (mode==MD_MENU) {
				    if (keycode == KEY_NUM2) { //up
		                  if (selecteditem>menui0)
		                       selecteditem--;
				    } else if (keycode == KEY_NUM8) { //down
		                  if (selecteditem<menulen-1)
		                       selecteditem++;
				    } else if (keycode == KEY_NUM5 || keycode == KEY_LSK) {
				        	if (menumode==MM_MAIN) {
								switch (selecteditem) {
								case 0: // continue
									// Continue works only once a game exists, and it stops the
									// theme when sound is on.
									if (!newgame) {
										mode=MD_GAME;
										if (sound)
											try {
												melody.stop();
												melody.close();
												melody=null;
											} catch (Exception e) {}
									}
									break; 
								case 1: // new game
				        			menumode=MM_NEWGAME;
				        			selecteditem=0;
				        			menutitle="New Game";
					        		break; 
								case 2:	// help
									keycode=0;
							   		helpFromMenu=true;
					                loadHelp();
									break; 
								case 3:	// options
				        			menumode=MM_OPTIONS;
				        			selecteditem=0;
				        			menutitle="Options";
					        		break; 
								case 4:	//HI-SCORES
									loadHiScores();
									break;
								case 5:	//about
									startLogo();
									break;
								case 6:
									pr.quit();
									break;
								}
				        	} else if (menumode==MM_NEWGAME) { // new game
				        		// Training starts a local game through the fade-in; championship
				        		// only sets pr.ca to 4.
				        		if (selecteditem==0) { // training
				        			newgame=false;
				        			pr.ld.network=false;
				        			beginSplash();
				        		} else if (selecteditem==1) { // championship
				        			pr.ca=4;
				        		}
				        		if (sound)
				        			try {
				        				melody.stop();
				        				melody.close();
				        				melody=null;
				        			} catch (Exception e) {}
				        		keycode=0;
				        	} else if (menumode==MM_OPTIONS) {
				        		// Turning sound on loads the theme if needed and starts it;
				        		// turning it off stops the theme without releasing it.
				        		if (selecteditem==0) { // sound
				        			sound=!sound;
				        			if (sound) {
				        				if (melody==null) {
				        					loadSound();
				        				}
				        				try {
											melody.start();
										} catch (Exception e) { }
				        			} else {
				        				try {
											melody.stop();
										} catch (Exception e) { }
				        			}
				        		} else if (selecteditem==1) // vibration
				        			vibration=!vibration;
				        		else  {
				        			// The language row swaps between the two locales.
				        			if (pr.st.locint==0) 
				        				pr.st.setLocale("ru");
				        			else
				        				pr.st.setLocale("en");
				        		}
				        		// Option changes are saved immediately.
				        		pr.save();
				        	}
				        } else if (keycode == KEY_RSK || keycode ==KEY_NUM4) { //back
				        	// Back returns to the parent menu with the row that opened this one
				        	// selected.
				        	if (menumode==MM_NEWGAME) { // new game
				    	    	menumode=MM_MAIN;
				    	    	menutitle="Menu";
				    	    	selecteditem=1;
				    	    } else if (menumode==MM_OPTIONS) { //options
				    	    	menumode=MM_MAIN;
				    	    	menutitle="Menu";
				    	    	selecteditem=3;
				    	    } else if (menumode==MM_HISCORES) { //local/general hiscores
				    	    	menumode=MM_MAIN;
				    	    	menutitle="Menu";
				    	    	selecteditem=4;
				    	    } else if (menumode==4) { // general  hiscores
				    	    	menumode=MM_HISCORES;
				    	    	menutitle="HI-SCORES";
				    	    	selecteditem=0;
				    	    } else if (menumode==5) { // local hiscores
				    	    	menumode=MM_HISCORES;
				    	    	menutitle="HI-SCORES";
				    	    	selecteditem=1;
				    	    }
				        }
				    }
				break;
			case MD_HELP:
			    // Scrolls by one line height, within the same bounds as the arrows in drawHelp.
			    if (keycode == KEY_NUM2) {
					if (helpy<0)
					    helpy += helpDY;
				} else if (keycode == KEY_NUM8) {
					if (helpy>-(helplen*fnsh-(helpyn-helpy0)))
						helpy -= helpDY;
				} else if (keycode == KEY_NUM5 || keycode == KEY_LSK) {
				    	// Leaving help goes to the main menu with Help selected, or back to the
				    	// mode saved in mode0.
				    	if (helpFromMenu) {
				    	   	mode=MD_MENU;
				    	   	menumode=MM_MAIN;
				    	   	menutitle="Menu";
				    	   	selecteditem=2;
				    	} else {
				    		mode=mode0;
				    	}
				}
			    break;
			case MD_HISCORES:
				if (keycode == KEY_NUM5 || keycode == KEY_LSK) {
     		    	mode=MD_MENU;
     		    	menumode=MM_MAIN;
    	    		menutitle="Menu";
    		    	selecteditem=4;
    		    }
    		    break;
			case MD_AVATARS:
				switch (keycode) {
				// Avatars form a grid of three over two: 0 to 2 on top, 3 and 4 below. Down from 2
				// would reach 5 and is clamped to 4; left stops at 0 and 3, right at 2 and 4.
				case KEY_NUM8:
					if (selavatar<=2) {
						selavatar+=3;
						if (selavatar==5)
							selavatar=4;
					}
					break;
				case KEY_NUM4:
					if (selavatar==0 || selavatar==3) 
						break;
					selavatar--;
					break;
				case KEY_NUM2:
					if (selavatar>2) 
						selavatar-=3;
					break;
				case KEY_NUM6:
					if (selavatar==2 || selavatar==4) 
						break;
					selavatar++;
					break;
				case KEY_NUM5:
					// Confirming stores the chosen avatar and sets pr.ca to 3.
					pr.gm.userAvatar=selavatar;
					pr.ca=3;
					break;
				}
				break;
		}
		keycode=0;
	  }
    /**
     * Reloads the background, sets the scroll step to one text line and switches to help.
     */
    public void loadHelp() {
    	try {
			backImg =Image.createImage("/images/back.png");
    	} catch (Exception e) {}
	    helpDY=fnsh;
	    mode=MD_HELP;
	}
    
    /**
     * Shows a loading screen and pushes it to the display before pr.ld is asked to connect and
     * fetch scores; mode stays MD_PAUSE until those calls return.
     */
    public void loadHiScores() {
    	mode=MD_PAUSE;
	    scrGr.setClip(0, 0, scrW, scrH);
		scrGr.drawImage(backImg, 0, 0, lt);
		drawTitle(pr.st.get("HI-SCORES"));
		drawString(pr.st.get("Loading..."), scrW>>1, 39, ct, true);
  		repaint();
		serviceRepaints();
  		pr.ld.connect();
  		pr.ld.hiScores();
  		keycode=0;
  		mode=MD_HISCORES;
    }

    /**
     * Creates the theme player only when none exists; a loop count of -1 repeats the MIDI file
     * until it is stopped. Errors are ignored.
     */
    public void loadSound() {
    	if (melody==null) {
	        try {
	        	cardsSnd = null;
	            winSnd = null;
	            loseSnd = null;
        		melody = Manager.createPlayer(getClass().getResourceAsStream("/theme.mid"), "audio/midi");
        	    melody.setLoopCount(-1);
		        melody.prefetch();
			    melody.start();
	        } catch (Exception e) {}
    	}
    }

	/**
	 * Cuts 46 glyphs of 10 by 10 from a sheet 17 glyphs wide; for example, glyph 20 comes from
	 * (30, 10).
	 */
	public void loadSymbols() {
		Image im;
		try {
			im = Image.createImage("/images/symbols.png");
  			int dsx=10,dsy=10,sx,sy;
    		for (int k=0; k<symNum; k++) {
    			sx=(k%17)*dsx;
    			sy=(k/17)*dsy;
    			symbols[k] = Image.createImage(im, sx, sy, dsx, dsy, 0);
    		}
    	} catch (Exception err){}
    		im=null;
	}
	/**
	 * Cuts 45 glyphs of 9 by 8 from a sheet 15 glyphs wide; for example, glyph 16 comes from (9,
	 * 8).
	 */
	public void loadSymbols2() {
		final int sym2Num=45, w=9, h=8, sym2x=15;
		Image imm;
		try {
			imm= Image.createImage("/images/symbols2.png");
    		for (int j=0; j<sym2Num; j++) {
    			int sx=(j%sym2x)*w;
    			int sy=(j/sym2x)*h;
    			symbols2[j] = Image.createImage(imm, sx, sy, w, h, 0);
    		}
    	} catch (Exception err){}
    		imm=null;
	}
	/**
	 * Cuts the second small glyph set the same way as loadSymbols2, taking sym3Num glyphs.
	 */
	public void loadSymbols3() {
		final int w=9, h=8, sym3x=15;
		Image imm;
		try {
			imm= Image.createImage("/images/symbols3.png");
    		for (int j=0; j<sym3Num; j++) {
    			int sx=(j%sym3x)*w;
    			int sy=(j/sym3x)*h;
    			symbols3[j] = Image.createImage(imm, sx, sy, w, h, 0);
    		}
    	} catch (Exception err){}
    		imm=null;
	}
	
	/**
	 * Advances the game logic only when pr.gt.secCnt is 0.
	 */
	public void move() {
       if (pr.gt.secCnt == 0)
    	pr.gm.circle();
	}
	
  /**
   * Puts the card straight at the target position with no velocity.
   */
  public void moveCard(int fromx, int fromy, int x, int y, boolean overturn, int speed) {
	    vxcard=0;
	    vycard=0;
	    xcard=x;
	    ycard=y;
    }

	/**
	 * Marks the seat folded and empties its hand immediately.
	 */
	public void moveFold(int player) {
	    pr.gm.pFold[player]=true;
	    pr.gm.pCardsNum[player]=0;
	}
	
	/**
	 * Starts turning table cards until i are shown, and does nothing if that many are already out.
	 * For example, after the flop movePrikup(4) turns one card.
	 */
	public void movePrikup(int i) {
		  if (pr.gm.oCardsNum<i) {
			  ocardmoving=true;
	 		  oCardsTo=i;
	   	      numcard=Game.CD_COVER;
		    }
		  }

	/**
	 * Deals one card per call: the target seat gains a card and dealing moves on to pr.gm.nextPl.
	 * It stops once the seat to be dealt already holds two.
	 */
	public void movingCard() {
		if (pr.gm.pCardsNum[dealToPl]>=2) {
			cardmoving=false;
		} else {
			pr.gm.pCardsNum[dealToPl]++;
			dealToPl=pr.gm.nextPl(dealToPl);
		}
  	  }
	
	/**
	 * Slides the folding cards by V per call; past -59 the seat is marked folded and its hand
	 * emptied.
	 */
	public void movingFold() {
	    folddx-=V;
	    if (folddx<-59) {
	        cardsfolding=false;
			pr.gm.pFold[foldingPlayer]=true;
			pr.gm.pCardsNum[foldingPlayer]=0;
	        foldingPlayer=-1;
	       }
	  }
	
	/**
	 * Counts folddx down by one per call; once it passes -30 the win animation ends and a local
	 * game deals the next hand.
	 */
	public void movingWin() {
	    folddx--;
	    if (folddx<-30) { 
	        movingwin=false;
			if (!pr.ld.network)
		    	pr.gm.DealCards();
	       }
	  }

	
	/**
	 * Each call advances the turning frame, and the third call adds the card to oCardsNum. The
	 * next card then starts from the cover, until oCardsTo is reached, so turning three cards
	 * takes nine calls.
	 */
	public void movingoCard() {
	    boolean over=false;
	    // card image codes 154, 151, 152 form the turning animation
	    if (numcard==Game.CD_COVER)
	    	numcard=Game.CD_ANI1;
	    else if (numcard==Game.CD_ANI1)
	    	numcard=Game.CD_ANI2;
	    else over=true;
	    if (over)
	    	pr.gm.oCardsNum++;
	    if (over) {
		   if (pr.gm.oCardsNum<oCardsTo) {
		   		numcard=Game.CD_COVER;
		   } else
		   		ocardmoving=false;
		}
	  }

 	/**
 	 * Copies the finished off-screen frame to the display.
 	 */
 	protected void paint(Graphics g) {
 		g.drawImage(scr,0,0,lt);
 	}

	/**
	 * Turns both of seat k's cards face up.
	 */
	public void show(int k) {
        pr.gm.pCover[k][0] = false;
        pr.gm.pCover[k][1] = false;
	  }


    /**
     * Sets the bubble text for seat pl's action and shows it for 10 frames. For raises, sum 0
     * reads as a check and -1 as calling all in. A show evaluates the seat's hand with checkComb
     * and displays its rank name.
     */
    public void playerTalk(int pl, int plact, int sum) {
            talkingcnt=10;
			talkingpl=pl;
			String actstr="";
			switch (plact) {
			case Game.AC_POSTSB: //small blind
				actstr=pr.st.get("Small Blind")+" ("+sum+")";
				break;
			case Game.AC_POSTBB: //big blind
				actstr=pr.st.get("Big Blind")+" ("+sum+")";
				break;
			case Game.AC_FOLD: //fold
				actstr=pr.st.get("Fold");
				break;
			case Game.AC_CALL:
				actstr=pr.st.get("Call")+" ("+sum+")";
				break;
			case Game.AC_RAISE:
				if (sum==0) {
					actstr=pr.st.get("Check");
				} else if (sum==-1){
					actstr=pr.st.get("Call")+" ("+pr.st.get("All")+")";
				} else {
					actstr=pr.st.get("Raise")+" ("+sum+")";
				}
				break;
			case Game.AC_SHOW: //showdown
				{
				pr.gm.checkComb(pl, true);
				actstr=pr.st.get(pr.gm.textRank);
				}
				break;
			case Game.AC_ALLIN:
				if (sum==-1) {
					actstr=pr.st.get("Call")+" ("+pr.st.get("All")+")";
				} else {
					actstr=pr.st.get("Raise")+" ("+sum+")";
				}
				break;
			}
			talkText=actstr;
	  }
	
 	/**
 	 * Picks the table scroll target. If the moving seat's row would reach the bottom plH band, the
 	 * table scrolls to keep it above that band with 5 pixels spare; otherwise it rests at 5. For
 	 * example, scrH 320 and row 250 give 320-5-48-48-250=-31.
 	 */
 	public void postmove() {
        if (yPlayer[pr.gm.movingPl]+plH+5>scrH-plH)
            tabletoy=scrH-5-plH-plH-yPlayer[pr.gm.movingPl];
        else
            tabletoy=5;
	}

    // relative player to absolute
    public int rel2abs(int k) {
    	// Slot 4 is the user, and slots 0 to 3 hold the seats at offsets 2, 3, 1 and 4; abs2rel
    	// undoes this mapping.
    	int p=0;
    	switch (k) {
    	case 0: p=(pr.gm.playerI+2)%5; break;
    	case 1: p=(pr.gm.playerI+3)%5; break;
    	case 2: p=(pr.gm.playerI+1)%5; break;
    	case 3: p=(pr.gm.playerI+4)%5; break;
    	case 4: p=pr.gm.playerI; break;
    	}
    	return p;
    }
    

    /**
     * Returns to the main menu and starts the theme if sound is on and it is not playing. Because
     * menumode was just set to main, Continue is hidden exactly when newgame is set.
     */
    public void setMenu() {
		if (sound) {
	    	if (melody==null) {
	    		loadSound();
	    	} else if (melody.getState()!=Player.STARTED) {
	        	try {
					melody.start();
				} catch (Exception mediaException) {
				}
	    	}
		}
        menumode=MM_MAIN;
        menutitle="Menu";
		mode=MD_MENU;
		if (menumode==MM_MAIN && newgame)
			menui0=1;
		else menui0=0;
		selecteditem=menui0;
		if (sound) loadSound();
    }

	/**
	 * Turns seat showingplayer's cards one after the other. A covered card steps through the
	 * turning frames in numcard. When the frames finish, or the card is already face up, the card
	 * is uncovered and the turn moves to card 1. After card 1 the sequence ends with showingplayer
	 * at -1.
	 */
	public void showing() {
	    boolean over=false;
	    if (pr.gm.pCover[showingplayer][showingcard]) {
		    if (numcard==Game.CD_COVER)
		    	numcard=Game.CD_ANI1;
		    else if (numcard==Game.CD_ANI1)
		    	numcard=Game.CD_ANI2;
		    else over=true;
	   } else
		   over=true;
	    if (over) {
	    	pr.gm.pCover[showingplayer][showingcard]=false;
	    	if (showingcard==0)
	    		showingcard=1;
	    	else {
	    		showingcard=0;
	    	    showingplayer=-1;
	    	}
	    }
     }
      
    /**
     * Loads the logo for drawLogo and starts it logoy, half a screen below centre. It also sets
     * newgame so the menu hides Continue afterwards.
     */
    public void startLogo() {
        scrGr.setClip(0, 0, scrW, scrH);
        try {
            logo = Image.createImage("/images/logo.png");
        } catch (Exception e) {}
        logoy = scrH>>1;
        newgame=true;
        mode = MD_LOGO;
    }
}
