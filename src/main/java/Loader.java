/*
 * Exchanges fixed binary messages with a poker server over a socket and copies the replies into
 * pr.gm and pr.gs fields. Each request is a byte array starting with a CM_ command code, followed
 * by big-endian ints from writeInt and length-prefixed strings from writeString; most end with the
 * value of pr.gm.sum as a check. Replies are polled every 50 ms, for up to 100 polls, and most
 * requests are resent up to five times until the reply passes its check. connect must succeed
 * first, because every other call writes to dos and reads from dis. userid, tableid and history
 * tie later requests to the same player and table.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

public class Loader {
    public Poker pr;
    public SocketConnection sc;
    public DataOutputStream dos;
    public DataInputStream dis;
    public InputStream is;
    public OutputStream os;
    /**
     * Stays 0 until registerNewUser receives a confirmed id; GameTask reads 0 as "no account yet".
     */
    public int userid;
    /**
     * Sent with getCmd, move and leaveTable; set by a confirmed join or new table, and reset to 0
     * by leaveTable.
     */
    public int tableid;
    /**
     * Ids of the tables listed by listTables, in list order, so a list index maps to a table id.
     */
    public int[] tablesid=new int[10];
    public boolean network=false;
    /**
     * Sent with each getCmd and replaced by the value found in each table state.
     */
    public int history;
    public String pokerURL,pokerURL2;
    /**
     * Outcome of connect, readData and tableState, which callers read right after those calls; the
     * other requests keep a local ok of their own.
     */
    boolean ok;
    /**
     * True after listTables gets a type 12 reply.
     */
    public boolean chEnd=false;
    /**
     * True after listTables got no usable type 11 or 12 reply.
     */
    public boolean connerror=false;
    public int errorcnt=0;
    
    public static final byte CM_REGISTERUSER  =  1;
    public static final byte CM_LISTTABLES    =  2;
    public static final byte CM_JOINTABLE     =  3;
    public static final byte CM_TABLESTATE    =  4;
    public static final byte CM_GETCMD        =  5;
    public static final byte CM_MOVE          =  6;
    public static final byte CM_NEWTABLE      =  7;
    public static final byte CM_LEAVETABLE    =  8;
    public static final byte CM_HISCORES      =  9;
    
    
    public Loader(Poker pr) {
        this.pr=pr;
        pokerURL="socket://203.0.113.1:14002";
        pokerURL2="socket://203.0.113.2:14002";
        // The descriptor's Poker-Server property, when given, points both at another server.
        String url=pr.getAppProperty("Poker-Server");
        if(url!=null) pokerURL=pokerURL2=url;
    }
    
    /**
     * Truncates a to n characters or pads it on the right with spaces to exactly n:
     * addSpaces("42", 10) gives "42" followed by eight spaces.
     */
    public String addSpaces(String a, int n) {
        String out;
        if(a.length()>n) {
            out=a.substring(0, n);
            return out;
        }
        else {
            out=a;
            while(out.length()<n) {
                out=out+" ";
            }
            return out;
        }
    }
    
    /**
     * Opens the first server address and, if opening or setup throws, the second. When sc is
     * already set nothing happens and ok keeps its previous value.
     */
    public void connect() {
        if(sc==null) {
            try {
                sc = (SocketConnection) Connector.open(pokerURL);
                sc.setSocketOption(SocketConnection.LINGER,5);
                is=sc.openInputStream();
                dis = new DataInputStream (is);
                os=sc.openOutputStream();
                dos = new DataOutputStream(os);
                ok=true;
                
            }
            catch(Exception e) {
                // a first socket that opened but failed its setup is closed
                try { sc.close(); } catch(Exception e2) {}
                try {
                    sc = (SocketConnection) Connector.open(pokerURL2);
                    sc.setSocketOption(SocketConnection.LINGER,5);
                    is=sc.openInputStream();
                    dis = new DataInputStream (is);
                    os=sc.openOutputStream();
                    dos = new DataOutputStream(os);
                    ok=true;
                }
                catch(Exception e1) {
                    // When both addresses fail, sc stays null, so the next call starts again from
                    // the first address.
                    sc=null;
                    ok=false;
                }
            }
        }
    }
    
    // Получить команду сервера
    public byte[] getCmd() {
        try {
            // Layout: byte 0 is the command, 1..4 userid, 5..8 tableid, 9..12 history; no check
            // value is added and the request is sent only once.
            byte[] m=new byte[13];
            m[0]=CM_GETCMD;
            writeInt(userid, m, 1);
            writeInt(tableid, m, 5);
            writeInt(history, m, 9);
            
            dos.write(m);
            dos.flush();
            int wt=0;
            // Waits up to 100 polls of 50 ms, about five seconds, for the first reply byte.
            while(dis.available()==0 && wt<100) {
                try {Thread.sleep(50); } catch(Exception e){}
                wt++;
            }
            // The result is whatever bytes have arrived, which is an empty array if nothing came
            // in time; an exception gives null.
            byte[] kk=new byte[dis.available()];
            dis.read(kk);
            return kk;
        }
        catch(Exception e) {
            return null;
        }
    }
    
    public void hiScores() {
        byte[] m=new byte[9];
        // All ten rows are reset first, so a failed request leaves zeros and empty names.
        for(int i=0; i<10; i++) {
            pr.gs.winnumbers[i]="0";
            pr.gs.winners[i]="";
            pr.gs.wincountry[i]="";
            pr.gs.winscores[i]="0";
        }
        m[0]=CM_HISCORES;
        writeInt(userid, m, 1);
        // 9-byte request: command, userid at 1, check value at 5.
        writeInt(pr.gm.sum(m, 4), m, 5);
        boolean ok=false;
        int cnt=0;
        // This local ok is never set true, so the loop ends only by return or after five sends.
        while(cnt<5 && ok==false) {
            
            try {
                dos.write(m);
                dos.flush();
                int wt=0;
                while(dis.available()==0 && wt<100) {
                    try {Thread.sleep(50); } catch(Exception e){}
                    wt++;
                }
                byte[] kk=new byte[dis.available()];
                dis.read(kk);
                // An empty reply makes kk[0] throw, which ends in the catch below.
                if(kk[0]==99) {
                    int s1=pr.gm.sum(kk, 4);
                    int s2=readInt(kk, kk.length-4);
                    
                    if(s1==s2) {
                        int i=1;
                        int num=0;
                        // Each row holds an int rank, a name as a length byte plus chars, a
                        // country in the same form and an int score; the last four bytes are the
                        // check value. With name "abc" and country "xy", a row starting at 1 ends
                        // at 16: 1+4=5, 5+4=9, 9+3=12, 12+4=16.
                        while(i<kk.length-4) {
                            int number=readInt(kk, i);
                            i+=4;
                            String winner=readString(kk, i);
                            i+=winner.length()+1;
                            String country=readString(kk, i);
                            i+=country.length()+1;
                            int score=readInt(kk, i);
                            i+=4;
                            pr.gs.winnumbers[num]=String.valueOf(number);
                            pr.gs.winners[num]=winner;
                            pr.gs.wincountry[num]=country;
                            pr.gs.winscores[num]=String.valueOf(score);
                            num++;
                        }
                        return;
                    }
                    
                }
            }
            catch(Exception e) {
                System.out.println(e.toString());
                return;
            }
            cnt++;
            
        }
    }
    // Присоединиться к игре
    public int joinTable(int tableid){
        int id=0;
        byte[] m=new byte[13];
        m[0]=CM_JOINTABLE;
        writeInt(userid, m, 1);
        writeInt(tableid, m, 5);
        writeInt(pr.gm.sum(m, 4), m, 9);
        int count=0;
        boolean ok=false;
        while(count<5 && ok==false) {
            
            try {
                
                dos.write(m);
                dos.flush();
                int wt=0;
                while(dis.available()==0 && wt<100) {
                    try {Thread.sleep(50); } catch(Exception e){}
                    wt++;
                }
                id=dis.readInt();
                int echoId=dis.readInt();
                if(id>0) {
                    if(id==echoId) {
                        // The parameter hides the field, so this.tableid is needed to store the
                        // joined id.
                        this.tableid=id;
                        network=true;
                        return id;
                    }
                }
            }
            catch(Exception e) {
                ok=false;
            }
            count++;
        }
        return id;
        
    }
    // Выйти из игры
    public void leaveTable() {
        byte[] m=new byte[10];
        m[0]=CM_LEAVETABLE;
        m[1]=(byte)pr.gm.playerI;
        writeInt(tableid, m, 2);
        writeInt(pr.gm.sum(m, 4), m, 6);
        int cnt=0;
        boolean ok=false;
        while(cnt<5 && ok==false) {
            try {
                dos.write(m);
                dos.flush();
                int wt=0;
                while(dis.available()==0 && wt<100) {
                    try {Thread.sleep(50); } catch(Exception e){}
                    wt++;
                }
                int id=dis.read();
                if(id==99) {
                    tableid=0;
                    return;
                }
            }
            catch(Exception e) {
            }
            cnt++;
        }
        return;
    }
    // Обновить таблицу столов
    public List listTables() {
        connerror=false;
        byte[] m=new byte[5];
        m[0]=CM_LISTTABLES;
        writeInt(userid, m, 1);
        List tl=new List(pr.st.get("Tables"), List.IMPLICIT);
        try {
            byte[] kk=readData(m);
            // A null reply, or one whose checksum never matched, is replaced by type 88, which
            // falls through to connerror.
            if(kk==null || !ok) {
                kk=new byte[1];
                kk[0]=88;
            }
            int pos=0;
            int type=kk[pos];
            chEnd=false;
            if(type==11) {
                pos++;
                chEnd=false;
                int i=0;
                // Rows stop four bytes before the end, where the check value sits: a 21-byte reply
                // gives rows at 1 and 9 and stops at 17.
                while(pos<kk.length-4) {
                    int tid=this.readInt(kk, pos);
                    pos+=4;
                    int plcount=this.readInt(kk, pos);
                    pos+=4;
                    String st=this.addSpaces(""+tid, 10)+plcount+"/5";
                    tl.append(st, null);
                    tablesid[i]=tid;
                    i++;
                }
            }
            else if(type==12) {
                chEnd=true; //the end of tables has been reached
            }
            else {
                connerror=true;
            }
        }
        catch(Exception e) {
            connerror=true;
        }
        return tl;
    }
    
    // Совершить игровое действие
    public void move(int action, int u, int f) {
        byte[] m=new byte[22];
        m[0]=CM_MOVE;
        writeInt(userid, m, 1);
        writeInt(tableid, m, 5);
        m[9]=(byte)action;
        writeInt(u, m, 10);
        writeInt(f, m, 14);
        writeInt(pr.gm.sum(m, 4), m, 18);
        boolean ok=false;
        int cnt=0;
        while(cnt<5 && ok==false) {
            try {
                dos.write(m);
                dos.flush();
                int wt=0;
                while(dis.available()==0 && wt<100) {
                    try {Thread.sleep(50); } catch(Exception e){}
                    wt++;
                }
                byte id=(byte)dis.read();
                if(id==99) {
                    ok=true;
                }
                else {
                    ok=false;
                }
            }
            catch(Exception e) {
                ok=false;
            }
            cnt++;
        }
    }
    
    // Создать новый стол
    public  int newTable() {
        int id=0;
        byte[] m=new byte[13];
        m[0]=CM_NEWTABLE;
        writeInt(userid, m, 1);
        writeInt(pr.gm.sum(m, 4), m, 9);
        int count=0;
        while(count<5) {
            
            try {
                
                dos.write(m);
                dos.flush();
                int wt=0;
                while(dis.available()==0 && wt<100) {
                    try {Thread.sleep(50); } catch(Exception e){}
                    wt++;
                }
                id=dis.readInt();
                int echoId=dis.readInt();
                if(id>0) {
                    if(id==echoId) {
                        tableid=id;
                        network=true;
                        return id;
                    }
                }
            }
            catch(Exception e) {
            }
            count++;
            
        }
        return id;
        
    }
    
    // Чтение данных заданных массивом b
    public byte[] readData(byte[] b) {
        ok=false;
        int count=0;
        byte[] kk=null;
        while(count<5 && ok==false) {
            try {
                
                dos.write(b);
                dos.flush();
                
                // the wait advances the retry counter as well
                while(dis.available()==0 && count<100) {
                    Thread.sleep(50);
                    count++;
                }
                
                int avail=dis.available();
                if(avail>0) {
                    kk=new byte[avail];
                    dis.read(kk);
                    
                    int s1=pr.gm.sum(kk, 4);
                    int s2=readInt(kk, avail-4);
                    
                    if(s1==s2) {
                        ok=true;
                    }
                }
                else {
                    
                    ok=false;
                }
                
            }
            catch(Exception e) {
                ok=false;
            }
            // If the first wait runs out, count is already past 100 and the loop ends after that
            // single send; a reply that arrives but fails the check allows up to five sends.
            count++;
        }
        return kk;
    }
    
    /**
     * Big-endian: bytes 00 00 01 02 give 258. Masking each byte with 0xff keeps a byte such as
     * 0x80 as 128 instead of -128.
     */
    public int readInt(byte[] b, int from) {
        int i=b[from]&0xff;
        i=(i<<8)|(b[from+1]&0xff);
        i=(i<<8)|(b[from+2]&0xff);
        i=(i<<8)|(b[from+3]&0xff);
        return i;
    }
    /**
     * Reads a length byte, then that many bytes, one char each. The length byte is signed, so 128
     * or more reads as a negative count and yields an empty string.
     */
    public String readString(byte[] b, int from) {
        StringBuffer sb=new StringBuffer("");
        int count=b[from];
        for(int i=0; i<count; i++) {
            sb.append((char)b[from+1+i]);
        }
        String s=new String(sb);
        return s;
    }
    /**
     * Returns null for a zero length. At end of stream read gives -1, the negative array size
     * throws, and the catch also returns null; bytes decode with the platform default encoding.
     */
    public String readString(DataInputStream dis)  {
        String s=null;
        try {
            int count=dis.read();
            if(count!=0) {
                byte[] b=new byte[count];
                dis.read(b);
                s=new String(b);
            }
        }
        catch(Exception e) {
        }
        return s;
    }
    /**
     * Sends the avatar and three length-prefixed strings. A reply of 99 followed by the same int
     * twice gives the new userid, which is then saved through pr.save.
     */
    public void registerNewUser() {
        try {
            if(dis==null) {
                Alert al=new Alert(pr.st.get("Error"), pr.st.get("Connection error!"), null, AlertType.ERROR);
                pr.gs.setMenu();
                Display.getDisplay(pr).setCurrent(al, pr.gs);
                return;
            }
            // For a name of 4, a country of 2 and a phone of 5 chars: len is 16, the array 20, and
            // the check value sits at 16.
            int len=pr.gm.userName.length()+pr.gm.userCountry.length()+pr.gm.userPhone.length()+3+2; //3 length bytes for the strings +1 for login cmd + 1 for avatar
            
            byte[] m=new byte[len+4];
            m[0]=CM_REGISTERUSER;
            m[1]=(byte)pr.gm.userAvatar;
            int pos=2;
            writeString(pr.gm.userName, m, pos);
            // Each string takes its length plus one length byte.
            pos+=pr.gm.userName.length()+1;
            writeString(pr.gm.userCountry, m, pos);
            pos+=pr.gm.userCountry.length()+1;
            writeString(pr.gm.userPhone, m, pos);
            int checksum=pr.gm.sum(m, 4);
            
            writeInt(checksum, m, m.length-4);
            
            int count=0;
            while(count<5) {
                // A write failure here is not caught inside the loop; it reaches the outer catch
                // and leaves userid at 0.
                dos.write(m);
                dos.flush();
                int wt=0;
                while(dis.available()==0 && wt<100) {
                    try {Thread.sleep(50); } catch(Exception e){}
                    wt++;
                }
                byte[] kk=new byte[dis.available()];
                try {
                    dis.read(kk);
                    if(kk[0]==99) {
                        int s1=readInt(kk, 1);
                        int s2=readInt(kk, 5);
                        if(s1==s2) {
                            userid=s1;
                            pr.save();
                            return;
                        }
                    }
                    // Any other reply is a refusal: the loop keeps going, and after 5 tries userid
                    // ends up 0.
                }
                catch(Exception e) {
                }
                count++;
            }
            userid=0;
        }
        catch(Exception e) {
            userid=0;
            return;
        }
    }
    
    // Получить состояние стола
    public void tableState(int d) {
        byte[] m=new byte[9];
        m[0]=CM_TABLESTATE;
        writeInt(userid, m, 1);
        writeInt(d, m, 5);
        byte[] kk=readData(m);
        try {
            for(int i=0; i<5; i++) {
                pr.gm.pState[i]=0;
                pr.gm.nick[i]="";
                pr.gm.country[i]="";
                pr.gm.money[i]=0;
            }
            int x=0;
            int i=0;
            // Each of the five seats takes 18 bytes plus the lengths of nick and country: two
            // length bytes, the avatar, money and bet ints, state, previous state, fold flag, two
            // cards, card count and cover flag.
            while(i<5) {
                //string name
                pr.gm.nick[i]=readString(kk, x);
                
                x+=1+pr.gm.nick[i].length();
                pr.gm.country[i]=readString(kk, x);
                x+=1+pr.gm.country[i].length();
                pr.gm.avatar[i]=kk[x];
                x++;
                //money
                pr.gm.money[i]=readInt(kk, x);
                x+=4;
                //bet
                pr.gm.bet[i]=readInt(kk, x);
                x+=4;
                //state of the player
                pr.gm.pState[i]=kk[x];
                x++;
                //previous state
                pr.gm.pState1[i]=kk[x];
                x++;
                //pFold
                if(kk[x]==0) pr.gm.pFold[i]=false; else pr.gm.pFold[i]=true;
                x++;
                //pCards[i][0]
                pr.gm.pCards[i][0]=kk[x]&0xff;
                x++;
                //pCards[i][1]
                pr.gm.pCards[i][1]=kk[x]&0xff;
                x++;
                pr.gm.pCardsNum[i]=kk[x];
                x++;
                if(kk[x]==0) {pr.gm.pCover[i][0]=false; pr.gm.pCover[i][1]=false; } else {
                    pr.gm.pCover[i][0]=true; pr.gm.pCover[i][1]=true;
                }
                x++;
                i++;
            }
            // After the seats come five open cards, then 21 bytes for dealer, mover, round player,
            // open-card count, last bet, bank, all-in flag, round, history, seat number, table
            // state and a final byte.
            i=0;
            while(i<5) {
                pr.gm.oCards[i]=kk[x]&0xff;
                i++;
                x++;
            }
            pr.gm.dealer=kk[x];
            x++;
            pr.gm.movingPl=kk[x];
            x++;
            pr.gm.roundPl=kk[x];
            x++;
            //number of the open cards
            pr.gm.oCardsNum=kk[x];
            x++;
            pr.gm.lastBet=readInt(kk, x);
            x+=4;
            //Bank
            pr.gm.Bank=readInt(kk, x);
            x+=4;
            // allIn flag
            if(kk[x]==0) pr.gm.allin=false; else pr.gm.allin=true;
            x++;
            pr.gm.round=kk[x];
            x++;
            //history
            history=readInt(kk, x);
            x+=4;
            // playerI number; the player's own cards are uncovered
            pr.gm.playerI=kk[x];
            pr.gm.pCover[pr.gm.playerI][0]=false;
            pr.gm.pCover[pr.gm.playerI][1]=false;
            x++;
            // table state
            pr.gm.tableState=kk[x];
            x++;
            int cs=kk[x];
            
            // The derived player count and the move flags are reset only after a full parse.
            pr.gm.plActiveNum=pr.gm.activePlayerNum();
            pr.gs.canmove=false;
            pr.gm.scanmove=false;
        }
        catch(Exception e) {
            
            ok=false;
        }
    }
    
    
    
    /**
     * Inverse of readInt: 258 becomes 00 00 01 02 at from..from+3, and -1 becomes FF FF FF FF,
     * since each step keeps only the low byte.
     */
    public void writeInt(int i, byte[] b, int from) {
        b[from+3]=(byte)(i&0xff); i=i>>8;
        b[from+2]=(byte)(i&0xff);  i=i>>8;
        b[from+1]=(byte)(i&0xff);  i=i>>8;
        b[from]=(byte)(i&0xff);
    }
    /**
     * Writes a length byte and the low 8 bits of each char, so b needs length plus one bytes
     * starting at from; null writes only a zero length.
     */
    public void writeString(String s, byte[] b, int from) {
        if(s!=null) {
            b[from]=(byte)s.length();
            for(int i=0; i<s.length(); i++) {
                b[from+1+i]=(byte)s.charAt(i);
            }
        }
        else {
            b[from]=(byte)0;
        }
    }
}
