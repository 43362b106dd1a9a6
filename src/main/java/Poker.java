import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet: creates the parts, keeps the options and the account in a RecordStore, and holds
 * the championship's registration form and tables list.
 */
public class Poker extends MIDlet implements CommandListener {
    public GameScreen gs;
    public Game gm;
    public Loader ld;
    public Strings st;
    public GameTask gt;
    // pending request for the game loop (GameTask), the table to join, and the tables list
    public int ca, tid;
    public List tables;
    public boolean cmdpressed;
    public Form reg;
    public TextField nick, country, phone;
    public Command cmOk, cmCancel, cmNew, cmRefresh, cmBack;
    
    public void startApp() {
        // After pauseApp the game goes on where it was; the loop is started once.
        if(gt!=null) return;
        st=new Strings();
        gm=new Game(this);
        ld=new Loader(this);
        gs=new GameScreen(this);
        // load writes into gs, st, ld and gm, so all four are built first; with no record they
        // keep what their constructors set.
        load();
        gs.startLogo();
        Display.getDisplay(this).setCurrent(gs);
        // GameTask starts its thread at once and reads gs, so it comes last.
        gt=new GameTask(this);
    }
    
    public void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) {
        gs.closeSounds();
        try {
            // A null melody, or a close that fails, is caught here so destroyApp still returns.
            gs.melody.close();
        } catch(Exception e) {}
    }
    
    public void quit() {
        // notifyDestroyed does not call destroyApp, so quit runs it first to close the sounds.
        destroyApp(true);
        notifyDestroyed();
    }
    
    // Reads back what save() stored.
    public void load() {
        try {
            // The store holds one record, id 1, because the first record added to a new
            // RecordStore gets id 1.
            RecordStore rs=RecordStore.openRecordStore("poker", true);
            if(rs.getNumRecords()>0) {
                // The fields are read in the order save writes them; a shorter record throws part
                // way and keeps the fields read so far.
                DataInputStream in=new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                gs.sound=in.readBoolean();
                gs.vibration=in.readBoolean();
                st.setLocale(in.readUTF());
                ld.userid=in.readInt();
                gm.userName=in.readUTF();
                gm.userCountry=in.readUTF();
                gm.userPhone=in.readUTF();
                gm.userAvatar=in.readInt();
            }
            rs.closeRecordStore();
        } catch(Exception e) {}
    }
    
    // Stores the options and the account.
    public void save() {
        try {
            ByteArrayOutputStream bo=new ByteArrayOutputStream();
            DataOutputStream out=new DataOutputStream(bo);
            out.writeBoolean(gs.sound);
            out.writeBoolean(gs.vibration);
            out.writeUTF(st.locale);
            out.writeInt(ld.userid);
            out.writeUTF(gm.userName);
            // writeUTF throws on null, so an unset country or phone is stored as an empty string.
            out.writeUTF(gm.userCountry==null?"":gm.userCountry);
            out.writeUTF(gm.userPhone==null?"":gm.userPhone);
            out.writeInt(gm.userAvatar);
            byte[] b=bo.toByteArray();
            RecordStore rs=RecordStore.openRecordStore("poker", true);
            // Rewriting record 1 keeps the store at one record.
            if(rs.getNumRecords()>0) rs.setRecord(1, b, 0, b.length);
            else rs.addRecord(b, 0, b.length);
            rs.closeRecordStore();
        } catch(Exception e) {}
    }
    
    // Registration form, shown when the server knows no account yet.
    public void drawPlayerName() {
        reg=new Form(st.get("Registration"));
        // A null text gives an empty field; a stored text over 16 characters makes the TextField
        // constructor throw.
        nick=new TextField(st.get("Nick"), gm.userName, 16, TextField.ANY);
        country=new TextField(st.get("Country"), gm.userCountry, 16, TextField.ANY);
        phone=new TextField(st.get("Phone number"), gm.userPhone, 16, TextField.PHONENUMBER);
        reg.append(nick);
        reg.append(country);
        reg.append(phone);
        cmOk=new Command(st.get("Select"), Command.OK, 1);
        cmCancel=new Command(st.get("Cancel"), Command.CANCEL, 2);
        reg.addCommand(cmOk);
        reg.addCommand(cmCancel);
        reg.setCommandListener(this);
        Display.getDisplay(this).setCurrent(reg);
    }
    
    public void listTables() {
        // The list is replaced on every call, so its commands are added again below.
        tables=ld.listTables();
        if(ld.connerror || ld.chEnd) {
            String s=ld.chEnd?"The championship has ended!":"Connection is not available";
            Alert al=new Alert(st.get("Error"), st.get(s), null, AlertType.ERROR);
            gs.setMenu();
            // When the alert closes, gs shows with its menu already set.
            Display.getDisplay(this).setCurrent(al, gs);
            return;
        }
        cmNew=new Command(st.get("New"), Command.SCREEN, 1);
        cmRefresh=new Command(st.get("Refresh"), Command.SCREEN, 2);
        cmBack=new Command(st.get("Back"), Command.BACK, 3);
        tables.addCommand(cmNew);
        tables.addCommand(cmRefresh);
        tables.addCommand(cmBack);
        tables.setCommandListener(this);
        // A refused join or new table (cmdpressed still set) shows its alert over the list.
        if(!cmdpressed) Display.getDisplay(this).setCurrent(tables);
    }
    
    // true when s holds only Latin letters, and digits where d is set
    boolean latin(String s, boolean d) {
        // An empty string passes, so the nick's length is checked on its own; an empty country is
        // allowed.
        for(int i=0; i<s.length(); i++) {
            char c=s.charAt(i);
            // Only ASCII letters count; accented letters fail.
            if(!((c>='A' && c<='Z') || (c>='a' && c<='z') || (d && c>='0' && c<='9'))) return false;
        }
        return true;
    }
    
    public void commandAction(Command c, Displayable d) {
        // Cancel and Back come before the cmdpressed test, so they work while a join is pending.
        if(c==cmCancel || c==cmBack) {
            gs.setMenu();
            Display.getDisplay(this).setCurrent(gs);
        }
        else if(c==cmOk) {
            String s=null;
            // Only the first failed check is shown.
            if(nick.getString().length()==0 || !latin(nick.getString(), true))
                s="Name may consist only of Latin symbols and digits.";
            else if(!latin(country.getString(), false))
                s="Country name may consist only of Latin symbols.";
            else if(phone.getString().length()==0)
                s="Enter your phone number!";
            if(s!=null) {
                Display.getDisplay(this).setCurrent(new Alert(st.get("Error"), st.get(s), null, AlertType.ERROR), reg);
                return;
            }
            // Nothing is saved here; the avatar screen takes over.
            gm.userName=nick.getString();
            gm.userCountry=country.getString();
            gm.userPhone=phone.getString();
            gs.mode=GameScreen.MD_AVATARS;
            Display.getDisplay(this).setCurrent(gs);
        }
        // a join or a new table is asked once until GameTask has run it
        else if(cmdpressed) return;
        else if(c==List.SELECT_COMMAND) {
            // tablesid must hold one id per list row, in the list's order.
            tid=ld.tablesid[tables.getSelectedIndex()];
            cmdpressed=true;
            ca=2;
        }
        else if(c==cmNew) {
            cmdpressed=true;
            ca=6;
        }
        else if(c==cmRefresh) ca=5;
    }
}
