/*
 * Drives the game from a background thread that wakes about every 100 ms. Each tick first lets
 * pr.gs handle keys, then runs one drawing or moving step chosen by pr.gs.mode. It then serves at
 * most one network request named by pr.ca through pr.ld. When a request fails it shows an error
 * Alert and returns to the menu or the table list. The thread starts itself in the constructor, so
 * creating a GameTask is enough to begin ticking.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

public class GameTask extends Thread {
    public Poker pr;
    /**
     * Target length of one tick; the sleep at the end of run pads each tick up to it.
     */
    public static final int period=100; //milliseconds
    /**
     * time is the start of the current tick; processtime is the work part of a tick and circletime
     * the whole tick including the sleep, both in milliseconds.
     */
    public long time, processtime,oldtime=0,circletime=0;
    /**
     * Counts ticks from 0 to 19 and then wraps, so with 100 ms ticks one cycle takes about two
     * seconds.
     */
    public int secCnt;
    public long logotime;
    public int Cnt;
    
    public GameTask(Poker pr) {
        this.pr=pr;
        this.oldtime=0;
        this.secCnt=0;
        // start() is called last, so run() sees pr and the counters already assigned.
        this.start();
    }
    
    public void run() {
        // isAlive is true for the thread that runs this loop, so the condition never stops it; the
        // loop repeats for the thread's whole life.
        while(this.isAlive()) {
            time=System.currentTimeMillis();
            secCnt++;
            if(secCnt==20) secCnt=0;
            Cnt++;
            // Masking with 7 keeps Cnt in 0..7: from 7 the increment gives 8, and 8&7 is 0.
            Cnt=Cnt&7;
            // Keys are handled before the mode dispatch, so a key that changes pr.gs.mode takes
            // effect on the same tick.
            pr.gs.keymove();
            if(pr.gs.mode==GameScreen.MD_GAME) {
                
                pr.gs.move();
                pr.gs.draw();
            }
            else if(pr.gs.mode==GameScreen.MD_LOGO) {
                // While logoy is positive the logo moves 5 units per tick, so from 100 it reaches
                // 0 after 20 ticks, about two seconds. logotime is reset on each of these ticks,
                // so the wait below starts when the logo stops.
                if(pr.gs.logoy>0) {
                    pr.gs.logoy-=5;
                    logotime=time;
                    pr.gs.drawLogo();
                    logotime=time;
                }
                else {
                    // The cover is drawn only once 2000 ms have passed since the last logo step.
                    if(time-logotime>=2000) {
                        oldtime=time;
                        pr.gs.drawCover();
                    }
                }
            }
            else if(pr.gs.mode==GameScreen.MD_COVER) {
                // This compares against the same logotime as the 2000 ms check, so the menu comes
                // 5000 ms after the last logo step, not 5000 ms after the cover.
                if(time-logotime>=5000) {
                    pr.gs.setMenu();
                }
            }
            else if(pr.gs.mode==GameScreen.MD_GAMEOVER) {
                // This branch does not update logotime, so the game-over picture is redrawn until
                // 3000 ms after the last value stored there, and then the logo restarts.
                if(time-logotime>=3000) {
    
                    pr.gs.startLogo();
                }
                else pr.gs.drawGameOver();
            }
            else if(pr.gs.mode==GameScreen.MD_MENU) {
                pr.gs.drawMenu();
            }
            else if(pr.gs.mode==GameScreen.MD_HELP) {
                pr.gs.drawHelp();
            }
            else if(pr.gs.mode==GameScreen.MD_AVATARS) {
                pr.gs.drawAvatars();
            }
            else if(pr.gs.mode==GameScreen.MD_HISCORES) {
                pr.gs.drawHiScores();
            }
            else if(pr.gs.mode==GameScreen.MD_SPLASH) {
                pr.gs.drawSplash();
                // setCurrent runs on every splash tick, making the game screen current again each
                // time.
                Display.getDisplay(pr).setCurrent(pr.gs);
            }
            
            // One request is served per tick and blocks the loop for as long as its network calls
            // take; clearing ca at the end makes each value run once.
            if(pr.ca!=0) {
                //registration or login
                if(pr.ca==4) {
                    // connect only opens a socket when none is open; with one already open, ld.ok
                    // keeps whatever the last Loader call left in it.
                    pr.ld.connect();
                    if(pr.ld.ok) {
                        // A userid of 0 means no account is known, so a player name is asked for;
                        // otherwise the table list is shown.
                        if(pr.ld.userid==0) {
                            pr.drawPlayerName();
                        }
                        else {
                            pr.listTables();
                        }
                    }
                    else {
                        Alert al=new Alert(pr.st.get("Error"), pr.st.get("Connection error!"), null, AlertType.ERROR);
                        pr.gs.setMenu();
                        // setCurrent with an Alert and a second displayable shows the alert first,
                        // then pr.gs, which setMenu has just prepared.
                        Display.getDisplay(pr).setCurrent(al, pr.gs);
                    }
                }
                else if(pr.ca==3) {
                    // The table list is fetched after registering whether or not registration
                    // produced a userid.
                    pr.ld.registerNewUser();
                    pr.listTables();
                }
                else if(pr.ca==2) {
    
                    // A positive result is the joined table id, and -1, -2 and -3 mean full table,
                    // too little money and a ban; any other value shows no alert.
                    int tstate=pr.ld.joinTable(pr.tid);
                    if(tstate>0) {
                        pr.ld.tableState(tstate);
                        if(!pr.ld.ok) {
                            Alert al=new Alert(pr.st.get("Error"), pr.st.get("Connection error!"), null, AlertType.ERROR);
                            // Dropping sc makes the next connect open a fresh socket, and clearing
                            // network and tableid leaves no table joined.
                            pr.ld.sc=null;
                            pr.ld.network=false;
                            pr.ld.tableid=0;
                            pr.gs.setMenu();
                            Display.getDisplay(pr).setCurrent(al, pr.gs);
                        }
                        else {
                            // network is set only after the table state has been read
                            // successfully.
                            pr.ld.network=true;
                            pr.gs.beginSplash();
                        }
                    }
                    else if(tstate==-1) {
                        Alert al=new Alert(pr.st.get("Error"), pr.st.get("The table is full!"), null, AlertType.ERROR);
                        pr.listTables();
                        Display.getDisplay(pr).setCurrent(al, pr.tables);
                    }
                    else if(tstate==-2) {
                        Alert al=new Alert(pr.st.get("Error"), pr.st.get("Not enought money!"), null, AlertType.ERROR);
                        pr.listTables();
                        Display.getDisplay(pr).setCurrent(al, pr.tables);
                    }
                    else if(tstate==-3) {
                        Alert al=new Alert(pr.st.get("Error"), pr.st.get("User is banned!"), null, AlertType.ERROR);
                        pr.listTables();
                        Display.getDisplay(pr).setCurrent(al, pr.tables);
                    }
                    // cmdpressed is cleared after every join attempt, whatever its outcome.
                    pr.cmdpressed=false;
                }
                else if(pr.ca==6) {
    
                    // newTable uses the same -1, -2 and -3 codes as joinTable. Any other value is
                    // taken as the new table's id, and its state is loaded just as after a join.
                    int tablestate=pr.ld.newTable();
                    if(tablestate==-1) {
                        Alert al=new Alert(pr.st.get("Error"), pr.st.get("The table is full!"), null, AlertType.ERROR);
                        pr.listTables();
                        Display.getDisplay(pr).setCurrent(al, pr.tables);

                    }
                    else if(tablestate==-2) {
                        Alert al=new Alert(pr.st.get("Error"), pr.st.get("Not enought money!"), null, AlertType.ERROR);
                        pr.listTables();
                        Display.getDisplay(pr).setCurrent(al, pr.tables);
                    }
                    else if(tablestate==-3) {
                        Alert al=new Alert(pr.st.get("Error"), pr.st.get("User is banned!"), null, AlertType.ERROR);
                        pr.listTables();
                        Display.getDisplay(pr).setCurrent(al, pr.tables);
                    }
                    else {
                        pr.ld.tableid=tablestate;
                        pr.ld.tableState(tablestate);
                        if(!pr.ld.ok) {
                            Alert al=new Alert(pr.st.get("Error"), pr.st.get("Connection error!"), null, AlertType.ERROR);
                            pr.ld.sc=null;
                            pr.ld.network=false;
                            pr.ld.tableid=0;
                            pr.gs.setMenu();
                            Display.getDisplay(pr).setCurrent(al, pr.gs);
                        }
                        else {
                            pr.ld.network=true;
                            pr.gs.beginSplash();
                        }
                    }
                    pr.cmdpressed=false;
                }
                else if(pr.ca==5) {
                    pr.listTables();
                }
                pr.ca=0;
            }
            
           
            
            
            processtime = System.currentTimeMillis() - time;
            // The sleep fills the tick up to period: with processtime 30 the thread sleeps 70 ms,
            // and at 100 ms or more it does not sleep at all.
            long stime= period-processtime;
            if (stime> 0)
                try {
                Thread.sleep(stime);
            } catch(Exception e) {}
            // Measured after the sleep, so this is the real length of the tick.
            circletime= System.currentTimeMillis() - time;
            
            oldtime=time;
            
        }
    }
}
