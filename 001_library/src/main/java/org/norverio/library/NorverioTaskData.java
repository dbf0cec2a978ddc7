/*
 * Bundles what one opened task needs: its Swing panel, authorization, database connection, group
 * info, thread group and swing-worker list. nextTask creates it and dismissTaskData tears it down.
 * nextTask checks the group's per-authorization byte before building anything, numbers the task
 * from a shared counter and wraps a NorverioPanel in a BorderLayout panel. NorverioThread
 * instances join the task's thread group and call removeFromThreadGroup when done, while swing
 * workers are kept in a list so they can be cancelled. sendMessage writes one message per user
 * group tied to a transaction, plus one row per recipient, inside a savepoint on the given
 * connection.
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
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Group_messagesTable;
import org.norverio.library.entiteti.Grupa_korisnikaTable;
import org.norverio.library.entiteti.MessagesTable;
import org.norverio.library.entiteti.Transakcije_porukeTable;

/**
 * <p>Title: </p>
 * NorverioTaskData
 * <p>Description: <br>
 * Jedan objekat za vezu između panela, konekcije, autorizacije, ikonice i sl.
 *</p>
 *
 */
public class NorverioTaskData{
    /**
     * Shared by all instances and incremented once per created task, so task numbers start at 1.
     */
    static Integer taskCounter    = 0;
    int       taskNumber    = 0;
    String    title         = null;
    String    tooltip       = null;
    /**
     * Outer panel handed to callers; nextTask places ap at its center, and getAppByPanel matches
     * tasks by this reference.
     */
    private JPanel    p             = null;
    private NorverioPanel ap            = null;
    private NorverioInternalFrame aif           = null;
    Object    o             = null;
    NorverioAutorizacija     auth          = null;
    Connection conn          = null;
    String    sbtext        = "";
    /**
     * Only set through setSBtextAndTip; setSBtext leaves it unchanged.
     */
    private NorverioStatusBar.TIP_SB tipSb;
    private NorverioGroupInfo norverioGroupInfo = null;
    private ThreadGroup threadGroup;
    private Vector<NorverioSwingWorker> swingWorkerGroup;
    private NorverioBusyIconTab busyTab = null;
    /**
     * Set at the start of dismissTaskData and never cleared, so other code can see that teardown
     * has begun.
     */
    private boolean startedDismissTaskData = false;

    public static NorverioTaskData nextTask(String autorizacija, Connection conn,
                                         NorverioGroupInfo grp) throws Exception {
        // Parses the string as a decimal integer and maps it through NorverioAutorizacija.getEnum;
        // a non-numeric string throws NumberFormatException.
        return nextTask(NorverioAutorizacija.getEnum(
                Integer.valueOf(autorizacija).intValue()), conn, grp);
    }

    public static NorverioTaskData nextTask(NorverioAutorizacija autorizacija, NorverioGroupInfo grp) throws Exception {
        // Same as the three-argument form with no connection, so the read-only step has nothing to
        // act on.
        return nextTask(autorizacija, null, grp);
    }

    public static NorverioTaskData nextTask(NorverioAutorizacija autorizacija,
                                         Connection conn, NorverioGroupInfo grp) throws Exception {
        try {
            // Group administrators and the dummy_entry authorization skip the rights check
            // entirely.
            if (!grp.isAdministratorFromGroup()) {
                if (!autorizacija.equals(NorverioAutorizacija.dummy_entry)) {
                    byte[] auth = grp.getAutorizacija();
                    // Authorization values are 1-based here: value 1 reads auth[0], value 5 reads
                    // auth[4].
                    byte autoriz = auth[autorizacija.getValue() - 1];
                    // Byte 0 denies the task, 2 or 3 leave the connection writable, and any other
                    // byte makes it read-only; a null connection is left as it is.
                    if (autoriz == 0){
                        throw new Exception("Korisnik nema pravo rada za ovaj posao!");
                    }
                    else if (autoriz == 2 || autoriz == 3){
                    }
                    else if (conn != null) conn.setReadOnly(true);
                }
            }
            NorverioTaskData td = new NorverioTaskData();
            td.busyTab = new NorverioBusyIconTab(td, false);
            td.setNorverioGroupInfo(grp);
            synchronized (taskCounter) {
                taskCounter++;
            }
            // Read after the increment, so the first task gets number 1.
            td.taskNumber = taskCounter;
            // The thread group is named after the task number; NorverioThread instances created for
            // this task join it.
            td.threadGroup= new ThreadGroup(taskCounter.toString());
            td.swingWorkerGroup=new Vector<NorverioSwingWorker>(0);
            td.auth = autorizacija;
            td.conn = conn;

            JPanel p = new JPanel();
            td.ap = new NorverioPanel();
            p.setLayout(new BorderLayout());
            p.add(td.ap, BorderLayout.CENTER);
            p.setVisible(true);
            td.setPanel(p);
            return td;
        } catch (SQLException ex) {
            AL.logException(ex,"NorverioTaskData nextTask",-1);
        }
        return null;

    }

    /**
     * Marks the task as closing, then interrupts its thread group, cancels every registered swing
     * worker and closes the connection on a separate thread. The caller waits at most 10 seconds
     * for that thread; conn and threadGroup are then nulled whether or not it has finished.
     */
    public void dismissTaskData(){
        startedDismissTaskData = true;
        Runnable doClose = new Runnable(){
          public void run(){
              threadGroup.interrupt();
              for(NorverioSwingWorker asw:swingWorkerGroup)asw.cancel(true);
              NorverioDbUtility.closeConnection(conn);
          }
        };
        Thread t= new Thread(doClose);
        t.start();
        try{t.join(10*1000);}
        catch(InterruptedException ex){
          AL.logException(ex,"NorverioGroupInfo - dismissGroup",-1);
        }
        finally{
          conn = null;
          threadGroup = null;
        }
    }
    public boolean isStartedDismissTaskData(){
        return startedDismissTaskData;
    }
    public int getTaskNumber(){return taskNumber;}
    public void setTitle(String s){
        title = s;
    }

    public String getTitle(){
        return title;
    }

    public void setTooltip(String s){
        tooltip = s;
    }

    public String getTooltip(){
        return tooltip;
    }

    public void setPanel(JPanel p){
        this.p = p;
    }

    public JPanel getPanel(){
        return p;
    }

    public void setNorverioPanel(NorverioPanel ap){
        this.ap = ap;
    }

    public NorverioPanel getNorverioPanel(){
        return ap;
    }

    public void setNorverioIFrame(NorverioInternalFrame aif){
        this.aif=aif;
    }

    public NorverioInternalFrame getNorverioIFrame(){
        return aif;
    }
    public void setInstance(Object o){
        this.o = o;
    }

    public Object getInstance(){
        return o;
    }

    public void setAuth(NorverioAutorizacija auth){
        this.auth = auth;
    }

    public NorverioAutorizacija getAuth(){
        return auth;
    }

    public void setConn(Connection conn){
        this.conn = conn;
    }

    public Connection getConn(){
        return conn;
    }


    public void setSBtext(String s){
        sbtext = s;
    }
    public void setSBtextAndTip(String s, NorverioStatusBar.TIP_SB tip){
        sbtext = s;
        this.tipSb = tip;
    }
    public String getSBtext(){
        return sbtext;
    }

    public static NorverioAppl getAppByPanel(Vector<NorverioAppl> v,JPanel p)
    {
        NorverioAppl app = null;
        for(Iterator<NorverioAppl> it=v.iterator(); it.hasNext();){
            app = it.next();
            // Compares panels by reference, not equals, and returns the first match or null.
            if(app.getNorverioTaskData().p==p)return app;
        }
        return null;
    }

    public static NorverioTaskData getTaskByInstance(Vector<NorverioTaskData> v,
            Object o) {
        NorverioTaskData td = null;
        for (Iterator<NorverioTaskData> it = v.iterator(); it.hasNext(); ) {
            td = it.next();
            // Reference comparison against the object stored with setInstance; returns null when
            // no task holds it.
            if (td.o == o)
                return td;
        }
        return null;
    }
    public NorverioGroupInfo getNorverioGroupInfo(){
      return norverioGroupInfo;
    }
    public void setNorverioGroupInfo(NorverioGroupInfo norverioGroupInfo){
      this.norverioGroupInfo = norverioGroupInfo;
    }

    public String getSchema(NorverioTabele.SCHEMA tableNameEnum){
        try {
            // Delegates to the group info; a NorverioException is logged and null returned, so SQL
            // built from the result must expect null.
            return getNorverioGroupInfo().getSchema(tableNameEnum);
        } catch (NorverioException ex) {
             AL.logException(ex);
        }
        return null;
    }
    public String getSchema(String tableName){
        try {
            return getNorverioGroupInfo().getSchema(tableName);
        } catch (NorverioException ex) {
            AL.logException(ex);
        }
        return null;
    }
    public boolean AmIReallyAdministrator(){
        return getNorverioGroupInfo().isAdministratorFromGroup();
    }

    public boolean AmIReallyAdministratorOrDemoUser() {
      return AmIReallyAdministrator() ||
          getNorverioGroupInfo().getImeKorisnika().equals(
           NorverioConstants.NORVERIO_DEMO_USER);
    }


    public int sendMessage(Connection conn,NorverioTransakcije transakcija,
                            String title,String body)
      throws Exception {
      // Level 0 reaches every descendant subgroup, as traced in the level handling below.
      return sendMessage(conn,transakcija,title,body,0);
    }

    /**
     * Salje poruku grupama vezanim za transakciju i njihovim podgrupama do zadatog nivoa.
     */
    public int sendMessage(Connection conn,NorverioTransakcije transakcija,
                           String title,String body,int level)
        throws Exception {
      // Level 1 covers only the groups linked to the transaction, and level 2 adds their direct
      // subgroups. Level 0 passes -1 into the recursion, which never meets its stop test at 1, so
      // it descends to the bottom of the tree.
      if(level < 0) throw new Exception(
          "sendMessage - Izabrani nivo grupe korisnika je van opsega");

      // Returns 3 when no groups are linked to the transaction and 0 once every row was processed;
      // failures propagate as exceptions.
      int i, bSuccess = 3; //3 nije jos pocelo
      Savepoint sp = null;
      ResultSet rset = null;
      Statement stmt = null;
      try {
        Transakcije_porukeTable tpT = new Transakcije_porukeTable(conn,
            getSchema(NorverioTabele.SCHEMA.TRANSAKCIJE_PORUKE));

        ArrayList<Integer>aid_treeGrupe = tpT.getGrupe(transakcija);
        // Returns before any savepoint is set, so there is nothing to roll back.
        if(aid_treeGrupe.size() < 1) return 3;

        // Builds an SQL IN list from the ids: [4, 7, 9] gives "(4,7,9)". A single id 5 leaves the
        // loop unrun, so i stays 0 and the result is "(5)".
        String inSel = "(";
        for (i = 0; i < aid_treeGrupe.size() - 1; i++) {
          inSel += aid_treeGrupe.get(i) + ",";
        }
        inSel += aid_treeGrupe.get(i) + ")";

        // Everything written from here on is rolled back to this savepoint if the method leaves
        // before bSuccess becomes 0.
        sp = conn.setSavepoint();
        Grupa_korisnikaTable gkt = new Grupa_korisnikaTable(conn,
            getSchema(NorverioTabele.SCHEMA.GRUPA_KORISNIKA));

        String sqlcmd = "select imekorisnika,imegrupe,id_tree from " +
                        getSchema(NorverioTabele.SCHEMA.GRUPA_KORISNIKA) +
                        ".grupa_korisnika where aktivan and vazeci and id_tree in " +
                        inSel;

        stmt = conn.createStatement();
        rset = stmt.executeQuery(sqlcmd);
        HashSet<String> allSkupKorisnika = new HashSet<String> (0);
        while(rset.next()){
          HashSet<String> skupKorisnika = new HashSet<String> (0);

          gkt.rsToData(rset);
          skupKorisnika.add(gkt.data.imekorisnika);
          //1 - bez podgrupa -- stop
          if(level == 1){
            ;
          }
          else sendMessageNextLevel(conn,gkt.data.id_tree,skupKorisnika,level - 1);

          // Keeps recipients distinct across groups: if the first group yields {u1, u2} and the
          // second {u2, u3}, the second message goes to u3 only. A group whose users were all
          // reached earlier gets no message at all.
          skupKorisnika.removeAll(allSkupKorisnika);//distinct
          if (skupKorisnika.size() < 1)continue;
          allSkupKorisnika.addAll(skupKorisnika);//novi               SEND

          MessagesTable pt = new MessagesTable(conn,
              NorverioConstants.NORVERIO_ONLY_SCHEMA);
          // An empty touser with porukazagrupu true marks a message addressed to group imegrupe.
          // Individual recipients go into group_messages rows keyed by the id that insertData
          // returns.
          pt.data.touser = "";
          pt.data.togroup = gkt.data.imegrupe;
          pt.data.tip = transakcija.toString();
          pt.data.title = title;
          pt.data.poruka = body;
          pt.data.fromuser = this.norverioGroupInfo.getImeKorisnika();
          pt.data.porukazagrupu = true;
          pt.data.idpodfirma = this.norverioGroupInfo.getPodfirma();
          pt.data.host = (String) AL.getMainField("USER_HOST_IP");
          long idMessage = pt.insertData();
          Group_messagesTable gmt = new Group_messagesTable(conn,
              NorverioConstants.NORVERIO_ONLY_SCHEMA);
          for (String korisnik : skupKorisnika) {
            gmt.data.id_message = idMessage;
            gmt.data.touser = korisnik;
            gmt.insertData();
          }
        }
        bSuccess = 0;
      }
      catch (Exception ex) {
        throw ex;
      }
      finally {
        // The savepoint decides the outcome: rollback after any failure once it was set, release
        // on success.
        if (sp != null) {
          if (bSuccess != 0) {
            conn.rollback(sp);
          }
          else {
            conn.releaseSavepoint(sp);
          }
          if(rset != null)try {
            rset.close();
            rset = null;
          }
          catch (Exception ex1) {}
          if(stmt != null)try {
            stmt.close();
            stmt = null;
          }
          catch (Exception ex1) {}
        }
        AL.closeResultSet(rset);
      }
      return bSuccess;
    }
    /**
     * Rekurzivno dodaje korisnike aktivnih podgrupa zadate grupe.
     * @param conn Connection
     * @param id_treeParent int
     * @param skupKorisnika HashSet
     * @param level int
     * @throws Exception
     */
    private void sendMessageNextLevel(Connection conn, int id_treeParent,
                                      HashSet<String> skupKorisnika,int level)
        throws Exception {
      ResultSet rset = null;
      // parent=? is bound to id_treeParent through AL.executePreparedQuery, and id_tree<>0 keeps
      // row 0 from being treated as a child.
      String sqlcmd = "select imekorisnika,id_tree from " +
          getSchema(NorverioTabele.SCHEMA.GRUPA_KORISNIKA) +
          ".grupa_korisnika where aktivan and vazeci and parent=? and id_tree<>0";
      try {
        rset = AL.executePreparedQuery(conn,sqlcmd,id_treeParent);
        Grupa_korisnikaTable gkt = new Grupa_korisnikaTable(conn,getSchema(NorverioTabele.SCHEMA.GRUPA_KORISNIKA));
        while (rset.next()) {
          gkt.rsToData(rset);
          // The set belongs to the caller, so users found at every depth collect into the one set
          // for the top-level group row.
          skupKorisnika.add(gkt.data.imekorisnika);

          //1 - bez daljih podgrupa -- stop
          if(level == 1){
            continue;
          }
          else sendMessageNextLevel(conn,gkt.data.id_tree,skupKorisnika,level - 1);
        }
      }
      finally{AL.closeResultSet(rset);}
    }

    public Vector<NorverioSwingWorker> getSwingWorkerGroup() {
        return swingWorkerGroup;
    }

    /**
     * Removes the worker from the list that dismissTaskData cancels.
     */
    public void removeFromSwingWorkerGroup(NorverioSwingWorker asw) {
        swingWorkerGroup.remove(asw);
        asw = null;
    }

    public ThreadGroup getThreadGroup(){
      return threadGroup;
    }
    /**
     * Pokusava da unisti grupu niti; ako jos ima aktivnih niti, grupa ostaje.
     * @param ath NorverioThread
     */
    public void removeFromThreadGroup(NorverioThread ath){
      // ThreadGroup.destroy throws IllegalThreadStateException while the group still has threads
      // or was already destroyed. That exception is swallowed, leaving the field as it was, so the
      // field is nulled only after a successful destroy.
      ath = null;
      try{
        threadGroup.destroy();
        threadGroup = null;
      }catch(IllegalThreadStateException ex){
      }
    }

    public void setBusy(boolean busy) {
      // Forwards to the tab created in nextTask.
      getBusyTab().setBusy(busy);
    }
    public NorverioBusyIconTab getBusyTab() {
        return busyTab;
    }

    public NorverioStatusBar.TIP_SB getTipSB() {
        return tipSb;
    }

}
