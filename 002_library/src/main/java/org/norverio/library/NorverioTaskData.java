/*
 * Holds the per-task state of one opened application: its number, title, panels, authorization,
 * connection, status text, group info, and the thread and SwingWorker groups doing its work.
 * nextTask checks the user's rights, numbers the task and builds its panel. dismissTaskData later
 * interrupts the task's threads, cancels its workers and closes its connection. NorverioThread
 * instances join the group from getThreadGroup, and removeFromThreadGroup destroys that group once
 * it is empty. sendMessage writes group messages to user groups linked to a transaction,
 * optionally reaching down the group tree, inside a savepoint.
 */
package org.norverio.library;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JPanel;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Group_messagesTable;
import org.norverio.library.entiteti.Grupa_korisnikaTable;
import org.norverio.library.entiteti.MessagesTable;
import org.norverio.library.entiteti.Transakcije_porukeTable;

/**
 * Klasa NorverioTaskData (Task Data) predstavlja klasu koja se koristi u norverio2 aplikaciji da bi se definisali podaci o
 * pojedinacnom zadatku (aplikaciji).
 */

public class NorverioTaskData
{
    // Brojac zadataka u java virtuelnoj masini
    static Integer taskCounter = 0;
    // Identifikacioni broj zadatka
    int taskNumber = 0;
    // Naziv aplikacije koju prikazuje ovaj zadatak
    String title = null;
    // Tekst koji se prikazuje kada korisnik pusti miš iznad taba
    String tooltip = null;
    // Glavni panel (panel) na kome se prikazuju promenljivi sadrzaji
    private JPanel p = null;
    // Norverio panel koji sadrzi p
    private NorverioPanel ap = null;
    // Norverio unutrasnji prozor u koji se smesta glavni panel p (ili norverio panel)
    private NorverioInternalFrame aif = null;
    // Instanca klase koja implementira ovu aplikaciju
    Object o = null;
    // AUTORIZACIJA
    NorverioAutorizacija auth = null;
    // Connection object
    Connection conn = null;
    // Tekst za statusbar
    String sbtext = "";
    // Tip statusbaru
    private NorverioStatusBar.TIP_SB tipSb;
    // Informacije o grupi korisnika
    private NorverioGroupInfo norverioGroupInfo = null;
    // THREAD GROUP
    private ThreadGroup threadGroup;
    // SWING WORKERS GROUP
    private Vector<NorverioSwingWorker> swingWorkerGroup;
    // BUSY TAB ICON
    private NorverioBusyIconTab busyTab = null;
    /**
     * Set at the start of dismissTaskData and never cleared, so it reads true even while the close
     * thread is still running.
     */
    private boolean startedDismissTaskData = false;
    // BACKEND PID
    private String backendPid;
    /**
     * Lock guarding increments of the shared static task counter.
     */
    private static final Object taskCounterSync = new Object();

    public static NorverioTaskData nextTask(String autorizacija, Connection conn, NorverioGroupInfo grp) throws Exception
    {
        // The string is parsed with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException before any rights check.
        return nextTask(NorverioAutorizacija.getEnum(Integer.valueOf(autorizacija)), conn, grp);
    }
    public static NorverioTaskData nextTask(NorverioAutorizacija autorizacija, NorverioGroupInfo grp) throws Exception
    {
		// Builds a task without a connection, so a limited right cannot switch anything to
		// read-only.
		return nextTask(autorizacija, null, grp);
    }
	public static NorverioTaskData nextTask(NorverioAutorizacija autorizacija, Connection conn, NorverioGroupInfo grp) throws Exception
	{
        try {
            // The dummy_entry authorization skips the rights check entirely, as do administrators
            // of the group.
            if (!autorizacija.equals(NorverioAutorizacija.dummy_entry))
            {
                // Provera prava korisnika na ovu aplikaciju
                if (!grp.isAdministratorFromGroup()) {
                    // The rights array is indexed by the enum value minus one. An entry of 0
                    // denies access, 2 or 3 gives full access, and any other value makes the
                    // connection, if the task has one, read-only.
                    byte[] auth = grp.getAutorizacija();
                    // For example, enum value 5 reads auth[4]. An enum value of 0, or one past the
                    // array's end, throws ArrayIndexOutOfBoundsException, which reaches the
                    // caller.
                    int authInt = auth[autorizacija.getValue() - 1];

                    if (authInt == 0)
                        throw new Exception("Korisnik nema pravo rada za ovaj posao!");
                    // For example, a right of 1 with a connection makes that connection read-only,
                    // while the same right with a null connection changes nothing.
                    if (authInt != 2 && authInt != 3 && conn != null)
                        conn.setReadOnly(true);
                }
            }
            NorverioTaskData td = new NorverioTaskData();
            td.busyTab = new NorverioBusyIconTab(td, false);
            td.norverioGroupInfo = grp;
            // Task numbers start at 1 and grow by one for each task created anywhere in the JVM;
            // the thread group is named after that number.
            synchronized (taskCounterSync) {
                taskCounter += 1;
            }
            td.taskNumber = taskCounter;
            // Threads started through NorverioThread join this group, so dismissTaskData can
            // interrupt them together.
            td.threadGroup = new ThreadGroup(taskCounter.toString());
            // Starts empty; the live vector is handed out by getSwingWorkerGroup, and entries
            // leave through removeFromSwingWorkerGroup.
            td.swingWorkerGroup = new Vector<NorverioSwingWorker>(0);
            td.auth = autorizacija;
            td.setBackendPid(AL.getBackendPid(conn));
            td.conn = conn;
            // The outer panel holds the NorverioPanel in its centre and becomes the task's main
            // panel, which getAppByPanel matches by identity.
            JPanel p = new JPanel();
            td.ap = new NorverioPanel();
            p.setLayout(new BorderLayout());
            p.add(td.ap, BorderLayout.CENTER);
            p.setVisible(true);
            td.setPanel(p);

            return td;
        }
        catch(SQLException ex) {
            AL.logException(ex, "NorverioTaskData nextTask", -1);
            return null;
        }
	}

    // [ckeckStamp]
	public void dismissTaskData()
	{
        // Closing runs on a separate thread so the caller waits at most 10 seconds; after a
        // timeout that thread keeps running on its own.
        startedDismissTaskData = true;
        // otvaramo thread u kome se nalaze operacije u vezi zatvaranja taba i cekamo da se taj thread zavrsi 10 sekundi
        Runnable doClose = new Runnable()
        {
            public void run()
            {
                AL.logInfo("REMOVE PANEL: poziva se threadGroup.interrupt() u NorverioTaskData!");
                threadGroup.interrupt();                                            // interrupt threadove
                AL.logInfo("REMOVE PANEL: zavrsen poziv threadGroup.interrupt() u NorverioTaskData!");
                for (NorverioSwingWorker asw: swingWorkerGroup)
                {
                    AL.logInfo("REMOVE PANEL: poziva se NorverioSwingWorker.cancel(true) u NorverioTaskData!");
                    // cancel(true) also interrupts a worker that is already running.
                    asw.cancel(true);                                               // zaustavi swingWorkerGroup
                    AL.logInfo("REMOVE PANEL: zavrsen poziv NorverioSwingWorker.cancel(true) u NorverioTaskData!");
                }
                AL.logInfo("REMOVE PANEL: poziva se NorverioDbUtility.closeConnection u NorverioTaskData!");
                NorverioDbUtility.closeConnection(conn);
                AL.logInfo("REMOVE PANEL: zavrsen poziv NorverioDbUtility.closeConnection u NorverioTaskData!");
            }
        };
        Thread t = new Thread(doClose);
        t.start();
        // cekamo da se thread zavrsio 10 sekundi
        try {
            // Whether the join finishes, times out or is interrupted, the finally block clears
            // conn and threadGroup, so getConn and getThreadGroup return null afterwards.
            t.join(10000);
        } catch (InterruptedException ex) {
            AL.logException(ex, "NorverioGroupInfo - dismissGroup", -1, false);
            return;
        } finally {
            conn = null;
            threadGroup = null;
        }
	}

    public boolean isStartedDismissTaskData()
    {
        return startedDismissTaskData;
    }

    // [/ckeckStamp]

    public int getTaskNumber()     { return taskNumber; }
	public void setTitle(String s) { title = s; }
	public String getTitle()       { return title; }
   public void setTooltip(String s){tooltip = s;}
    public String getTooltip(){ return tooltip; }
	public void setPanel(JPanel p) { this.p = p; }
	public JPanel getPanel()       { return p; }
    public void setNorverioPanel(NorverioPanel ap) { this.ap = ap; }
	public NorverioPanel getNorverioPanel()       { return ap; }
    public void setNorverioIFrame(NorverioInternalFrame aif) { this.aif = aif; }
	public NorverioInternalFrame getNorverioIFrame()       { return aif; }
	public void setInstance(Object o){ this.o = o; }
	public Object getInstance()    { return o; }
	public void setAuth(NorverioAutorizacija auth) { this.auth = auth; }
	public NorverioAutorizacija getAuth() { return auth; }
	public void setConn(Connection conn) { this.conn = conn; }
	public Connection getConn()    { return conn; }
	public void setSBtext(String s)
    {
        sbtext = s;
    }
    public void setSBtextAndTip(String s, NorverioStatusBar.TIP_SB tip)
    {
        sbtext = s;
        tipSb = tip;

    }

    public String getSBtext()      { return sbtext; }
    public static NorverioAppl getAppByPanel(Vector <NorverioAppl> v, JPanel p)
	{
		// Matches by reference identity on each application's main panel and returns the first
		// hit, or null.
		for (NorverioAppl app:v)
		{
			if (app.getNorverioTaskData().p == p)
				return app;
		}

		return null;
	}
    public static NorverioTaskData getTaskByInstance(Vector <NorverioTaskData> v, Object o)
    {
        // Matches by reference identity on the stored instance and returns the first hit, or null.
        for (NorverioTaskData td:v)
        {
            if (td.o == o)
                return td;
        }
        return null;
    }
    public NorverioGroupInfo getNorverioGroupInfo() {
        return norverioGroupInfo;
    }

    public void setNorverioGroupInfo(NorverioGroupInfo norverioGroupInfo) {
        this.norverioGroupInfo = norverioGroupInfo;
    }

    public String getSchema(NorverioTabele.SCHEMA tableNameEnum)
    {
        try
        {
            // A schema lookup failure is logged and reported as null instead of being thrown.
            return getNorverioGroupInfo().getSchema(tableNameEnum);
        }
        catch(NorverioException ex)
        {
            AL.logException(ex);
            return null;
        }
    }

    public String getSchema(String tableName)
    {
        try
        {
            return getNorverioGroupInfo().getSchema(tableName);
        }
        catch(NorverioException ex)
        {
            AL.logException(ex);
            return null;
        }
    }
    // [ckeckStamp]
    public boolean AmIReallyAdministrator()
    {
        // Throws NullPointerException when no group info has been set.
        return getNorverioGroupInfo().isAdministratorFromGroup();
    }
    // [/ckeckStamp]
    public boolean AmIReallyAdministratorOrDemoUser()
    {
        return AmIReallyAdministrator() ||
                    getNorverioGroupInfo().getImeKorisnika().equals(NorverioConstants.NORVERIO_DEMO_USER);
    }

    /**
     *
     * @param conn NorverioTaskData.getConn()
     * @param transakcija transakcija za koju se vracaju username-i
     * @param title naslov poruke
     * @param body telo poruke
     * @return uspesno - 0 (ako nije bilo problema), ili 3 (ako je nesto krenulo naopako)
     */
    public int sendMessage(Connection conn, NorverioTransakcije transakcija, String title, String body) throws Exception
    {
        // Level 0 reaches every descendant group. The recursion stops only when a level of exactly
        // 1 is reached, and counting down from 0 never hits 1, so the walk ends only at groups
        // without children.
        return sendMessage(conn, transakcija, title, body, 0);
    }

    /**
     *
     * @param conn NorverioTaskData.getConn()
     * @param transakcija transakcija za koju se vracaju username-i
     * @param title naslov poruke
     * @param body telo poruke
     * @param level this function will perform N top down hierarchy search (if level < 0, throw exception)
     * @return uspesno - 0 (ako nije bilo problema), ili 3 (ako je nesto krenulo naopako)
     */
    public int sendMessage(Connection conn, NorverioTransakcije transakcija, String title, String body, int level) throws Exception
    {
        // Level 1 sends only to users in the linked groups themselves. Level 2 adds users of their
        // direct child groups, and so on.
        if (level < 0)
            throw new Exception("sendMessage - Izabrani nivo grupe korisnika je van opsega");

        int bSuccess = 3;
        Savepoint sp = null;
        ResultSet rset = null; Statement stmt = null;
        try
        {
            Transakcije_porukeTable tpT = new Transakcije_porukeTable(conn, getSchema(NorverioTabele.SCHEMA.TRANSAKCIJE_PORUKE));
            ArrayList<Integer> aid_treeGrupe = tpT.getGrupe(transakcija);
            // With no linked groups the result is 3, before any savepoint is taken.
            if (aid_treeGrupe.size()<1)
                return 3;
            // Builds an IN list from the ids, so [4, 7, 9] gives "(4,7,9)". The loop leaves i on
            // the last index, which the next line closes with ")".
            String inSel = "(";
            int i;
            for (i=0; i<aid_treeGrupe.size()-1; i++)
                inSel=inSel+aid_treeGrupe.get(i)+",";
            inSel=inSel+aid_treeGrupe.get(i)+")";
            // Taken before any insert, so a failure rolls back only the rows written by this call.
            sp = conn.setSavepoint();
            Grupa_korisnikaTable gkt = new Grupa_korisnikaTable(conn, getSchema(NorverioTabele.SCHEMA.GRUPA_KORISNIKA));
            String sqlcmd = "select imekorisnika,imegrupe,id_tree from "+getSchema(NorverioTabele.SCHEMA.GRUPA_KORISNIKA)+".grupa_korisnika "+
                            "where aktivan and vazeci and id_tree in "+inSel;
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlcmd);
            HashSet<String> allSkupKorisnika = new HashSet<String>(0);
            while (rset.next())
            {
                // Each row contributes its own user name, plus users of descendant groups when
                // level is not 1.
                HashSet<String> skupKorisnika = new HashSet<String>(0);
                gkt.rsToData(rset);
                skupKorisnika.add(gkt.data.imekorisnika);
                if (level!=1)
                    sendMessageNextLevel(conn, gkt.data.id_tree, skupKorisnika, level - 1);
                // Users already covered by an earlier row are dropped, so each user gets at most
                // one Group_messages row per call. A row whose users were all covered writes no
                // message at all.
                skupKorisnika.removeAll(allSkupKorisnika);
                if (skupKorisnika.size()<1)
                    continue;
                allSkupKorisnika.addAll(skupKorisnika);

                // One message per surviving row, addressed to the group name with an empty touser.
                // Its returned id links the per-user rows below.
                MessagesTable pt = new MessagesTable(conn, NorverioConstants.NORVERIO_ONLY_SCHEMA);
                pt.data.touser = "";
                pt.data.togroup = gkt.data.imegrupe;
                pt.data.tip = transakcija.toString();
                pt.data.title = title;
                pt.data.poruka = body;
                pt.data.fromuser = norverioGroupInfo.getImeKorisnika();
                pt.data.porukazagrupu = true;
                pt.data.idpodfirma = norverioGroupInfo.getPodfirma();
                pt.data.host = (String)AL.getMainField("USER_HOST_IP");
                long idMessage = pt.insertData();

                Group_messagesTable gmt = new Group_messagesTable(conn, NorverioConstants.NORVERIO_ONLY_SCHEMA);
                for (String korisnik:skupKorisnika)
                {
                    // The same gmt object is reused, with its fields overwritten before each
                    // insert.
                    gmt.data.id_message = idMessage;
                    gmt.data.touser = korisnik;
                    gmt.insertData();
                }
            }
            bSuccess = 0;
        }
        catch (Exception ex)
        {
            throw ex;
        }
        finally
        {
            if (sp!=null)
            {
                // bSuccess stays 3 whenever an exception escapes, so any failure after the
                // savepoint rolls back. Before the savepoint exists there is nothing to undo.
                if (bSuccess != 0)
                    conn.rollback(sp);
                else
                    conn.releaseSavepoint(sp);

                if (rset!=null) try {rset.close(); rset=null;} catch(Exception e) {}
                if (stmt!=null) try {stmt.close(); stmt=null;} catch(Exception e) {}
            }
            AL.closeResultSet(rset);
        }

        return bSuccess;
    }

    /**
     * Depth-first walk that adds users of each active, valid child group of id_treeParent to the
     * shared set, skipping id_tree 0. It uses the same level countdown as sendMessage.
     */
    private void sendMessageNextLevel(Connection conn, int id_treeParent, HashSet<String> skupKorisnika, int level) throws Exception
    {
        ResultSet rset = null;
        String sqlcmd = "select imekorisnika,id_tree from "+getSchema(NorverioTabele.SCHEMA.GRUPA_KORISNIKA)+".grupa_korisnika "+
                        "where aktivan and vazeci and parent=? and id_tree<>0";
        try
        {
            rset = AL.executePreparedQuery(conn, sqlcmd, id_treeParent);
            Grupa_korisnikaTable gkt = new Grupa_korisnikaTable(conn, getSchema(NorverioTabele.SCHEMA.GRUPA_KORISNIKA));
            while (rset.next())
            {
                gkt.rsToData(rset);
                skupKorisnika.add(gkt.data.imekorisnika);
                if (level!=1)
                    sendMessageNextLevel(conn, gkt.data.id_tree, skupKorisnika, level - 1);
            }
        }
        finally {AL.closeResultSet(rset);}
    }

    public Vector<NorverioSwingWorker> getSwingWorkerGroup() {
        return swingWorkerGroup;
    }

    public void removeFromSwingWorkerGroup(NorverioSwingWorker sw)
    {
        // Removes by equals, so only the first matching entry goes.
        swingWorkerGroup.remove(sw);
        sw=null;
    }
    public ThreadGroup getThreadGroup() {
        return threadGroup;
    }

    public void removeFromThreadGroup(NorverioThread ath)
    {
        ath=null;
        try
        {
            // ThreadGroup.destroy succeeds only when the group has no live threads and no
            // subgroups; otherwise the IllegalThreadStateException is swallowed and the group
            // stays. The group therefore survives until the last task thread calling this has
            // finished.
            threadGroup.destroy();
            threadGroup = null;
        }   catch (IllegalThreadStateException e) { }
    }
    public void setBusy(boolean busy) {
        // Delegates to the busy icon created in nextTask.
        getBusyTab().setBusy(busy);
    }

    public NorverioBusyIconTab getBusyTab() {
        return busyTab;
    }

    public NorverioStatusBar.TIP_SB getTipSB() {
        return tipSb;
    }

    public String getBackendPid() {
        return backendPid;
    }

    public void setBackendPid(String backendPid) {
        this.backendPid = backendPid;
    }
}
