/*
 * Lets a user view and edit three lists of catalog codes, SLIKE, ZVUK and VIDEO, each shown as a
 * table of icon, code and opis inside a collapsible task pane. The lists arrive as
 * semicolon-joined strings, either read from the slike, zvuk and video columns of one row of
 * sema.table by readAll or passed to setAll; loadArray splits them and loadModel fills each
 * MyModel row by looking the code up in the catalog tables. Dodati opens a NorverioBrowseDBTable
 * whose AddGroupMySignaler callback appends the chosen rows, and Izbaciti removes the selected
 * codes. The OK button reports old and new joined strings through a "NorverioMultimediaOK"
 * property change, and a click in column 0 opens a splash image or an audio or video player. The
 * mime lookup tables are static and filled once by initHash, so every instance shares them.
 */
package org.norverio.library;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * Panel holding the three editable lists together with the saved strings they started from, so
 * that the OK handler can report both the old and the new values.
 */
public class NorverioMultimedia extends NorverioPanel {

    //"slike,zvuk,video"
    public static final int SLIKE=1;
    /**
     * SLIKE, ZVUK and VIDEO are the selectors passed to dodati and izbaciti and held by
     * AddGroupMySignaler; each switch on them picks the catalog table, the field list and the
     * model that belong to one list.
     */
    public static final int ZVUK=2;
    public static final int VIDEO=3;

    /**
     * Used by every query in the class: readAll, loadModel, the icon lookups and the
     * AddGroupMySignaler fetches.
     */
    private Connection conn;
    /**
     * Together with table, names the record table that readAll reads; both are formatted straight
     * into its SQL text.
     */
    private String sema;
    private String table;
    /**
     * Id of the record last read by readAll; nothing else in this class reads it.
     */
    private long id;
    /**
     * Joined code strings as last loaded, for example "A;B". The OK handler sends them as the old
     * values, so they have to keep the loaded state while the tables are being edited.
     */
    private String gSlike="";
    private String gZvuk="";
    private String gVideo="";

    /**
     * Split forms of the joined strings, produced by loadArray; setAll and readAll hand them to
     * loadModel, and setAll also uses them to decide which panes to expand.
     */
    private Vector<String> aSlike;
    private Vector<String> aZvuk;
    private Vector<String> aVideo;

    private JXTable slikeTable;
    private JXTable zvukTable;
    private JXTable videoTable;
    /**
     * One model per list. The tables, the getResult methods and the OK handler all read these same
     * instances.
     */
    private MyModel slikeModel;
    private MyModel zvukModel;
    private MyModel videoModel;

    private JButton sbDodati;
    private JButton sbIzbaciti;
    private JButton zbDodati;
    private JButton zbIzbaciti;
    private JButton vbDodati;
    private JButton vbIzbaciti;

    /**
     * Static and shared by all instances, keyed by the mime code (sifra) of norverio.mime_types;
     * they stay null until initHash completes its query.
     */
    private static Hashtable<String,String> mimetypes;
    private static Hashtable<String,String> patterns;
    private static Hashtable<String,String> icons;
    /**
     * Extension patterns from every mime row, split by whether the row's mimetype starts with
     * "audio".
     */
    private static String[] sndExtensions;
    private static String[] vidExtensions;

    /**
     * Shared blocker restricted to this panel; dodati turns blocking on and AddGroupMySignaler
     * turns it off again.
     */
    private NorverioBlocker blocker;

    /**
     * When false, the Dodati and Izbaciti buttons are created but never added, so none of the
     * lists can be edited.
     */
    private boolean izmena;
    private int splashSeconds;       //trajanje prikaza slike u sekundama
    /**
     * When true, the OK/Prekid button bar is placed at the top of the panel.
     */
    private boolean okprekid;

    private NorverioTaskData td;

    /**
     * At most one player of each kind exists at a time; SelectionListener creates it and a
     * "NorverioMediaPrekid" listener disposes it and sets the field back to null.
     */
    private NorverioMPlayerAudio playerAudio;
    private NorverioMPlayerVideo playerVideo;

    //da bude dostupan i nakon konstrukcije
    JXTaskPane slikeGroup=null;
    /**
     * setAll uncollapses each of these panes whose loaded list is non-empty.
     */
    JXTaskPane zvukGroup=null;
    JXTaskPane videoGroup=null;


    /**
     * Uses okprekid false and izmena true, so there is no OK/Prekid bar but the add and remove
     * buttons are shown.
     */
    public NorverioMultimedia(NorverioTaskData td,Connection conn,String sema,String table) {
        this(td,conn,sema,table,false,true);
    }

    //predaju se vec zavrsene sifre - string
    public String getResultSlike(){
            // Joins the model's current codes with ';', so edits made since loading are included;
            // for example codes A and B give "A;B" and an empty table gives "".
            Vector<String> vs=slikeModel.getVSifra();
            String slike=saveArray(vs);

            return slike;
    }
    public String getResultZvuk(){
            Vector<String> vz=zvukModel.getVSifra();
            String zvuk=saveArray(vz);

            return zvuk;
    }
    public String getResultVideo(){
            Vector<String> vv=videoModel.getVSifra();
            String video=saveArray(vv);

            return video;
    }


    /**
     * Keeps both the OK and the Prekid buttons, because samoPrekid is false.
     */
    public NorverioMultimedia(NorverioTaskData td,Connection conn,String sema,String table,
            final boolean okprekid,boolean izmena) {
      this(td,conn,sema,table,okprekid,izmena,false);
    }


    /**
     * samoPrekid keeps only the Prekid button and relabels it OK, so closing never raises the OK
     * event; that button bar is only added when okprekid1 is true.
     */
    public NorverioMultimedia(NorverioTaskData td1,Connection conn1,String sema1,String table1,
                           final boolean okprekid1,boolean izmena1,boolean samoPrekid) {

        super();

        // This value is overwritten by izmena1 a few steps below, so the parameter decides.
        this.izmena=true;
        this.splashSeconds=3;
        this.td=td1;
        this.conn=conn1;
        this.sema=sema1;
        this.table=table1;
        this.izmena=izmena1;
        this.okprekid=okprekid1;


        // Only the first instance loads the static mime tables. If its query fails before the
        // tables are assigned, mimetypes stays null and the next instance tries again.
        if(this.mimetypes==null){
            initHash(conn);
        }


        JPanel panelb=new JPanel();

        JLabel bgap1=new JLabel(" ");

        NorverioOKbutton bOK=new NorverioOKbutton();
        // Builds the old and new triples of joined strings. Component.firePropertyChange sends
        // nothing when both values are non-null and equal, and Vector equality compares elements,
        // so a press with no edits fires no event. For example, old "A;B" and new "A" after
        // removing B differ, so the event fires.
        bOK.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    //da li doslo do promene u poljima forme
                    Vector<String> vs=slikeModel.getVSifra();
                    String slike=saveArray(vs);
                    Vector<String> vz=zvukModel.getVSifra();
                    String zvuk=saveArray(vz);
                    Vector<String> vv=videoModel.getVSifra();
                    String video=saveArray(vv);

                    Vector<String> vsold=new Vector<String>(0);
                    vsold.add(getGSlike());
                    vsold.add(getGZvuk());
                    vsold.add(getGVideo());

                    Vector<String> vsnew=new Vector<String>(0);
                    vsnew.add(slike);
                    vsnew.add(zvuk);
                    vsnew.add(video);

                    firePropertyChange("NorverioMultimediaOK",vsold,vsnew);
                }
        });

        NorverioPrekidbutton bPrekid=new NorverioPrekidbutton();
        bPrekid.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // false and true always differ, so this event fires on every press.
                    firePropertyChange("NorverioMultimediaPrekid",false,true);
                }
        });

        // With samoPrekid the caller only learns that the panel closed, through
        // "NorverioMultimediaPrekid", and gets no result strings from this event.
        if(!samoPrekid){
            panelb.add(bOK);
            panelb.add(bgap1);
        }else{
            bPrekid.setText("OK");
            bPrekid.setToolTipText("<HTML>Pritiskom na <B>OK</B> <BR>nastavljamo sa daljim radom</HTML>");

        }

        panelb.add(bPrekid);

        JXTaskPaneContainer taskPane=new JXTaskPaneContainer();


        JLabel sgap1c=new JLabel(" ");
        JLabel sgap2=new JLabel("     ");
        JLabel zgap1c=new JLabel(" ");
        JLabel zgap2=new JLabel("     ");
        JLabel vgap1c=new JLabel(" ");
        JLabel vgap2=new JLabel("     ");

        String ttIzmeniti="<HTML>Pritiskom na <B>Izmeniti</B> menja se<BR>sadrzaj selektiranog reda</HTML>";
        String ttDodati="<HTML>Pritiskom na <B>Dodati</B> dodaje se<BR>novi sadrzaj u spisku</HTML>";
        String ttIzbaciti="<HTML>Pritiskom na <B>Izbaciti</B> izbacuje se<BR>sadrzaj selektiranog reda iz spiska</HTML>";


        // Shared preferred viewport size for all three tables.
        Dimension dim=new Dimension(800,200);

        // The name given here becomes the header of column 0, and loadModel compares this same
        // naziv string to choose how to build icons.
        slikeModel=new MyModel("Slika");
        // Column 0 cells get a tooltip here. The check uses the view column index, so the tooltip
        // follows whichever column is shown first.
        slikeTable=new JXTable(slikeModel) {
            public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
                Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
                if (c instanceof JComponent && vColIndex == 0 ) {
                    JComponent jc = (JComponent)c;
                    jc.setToolTipText("<html>Pritisnite levu tipku na mousu da bi videli sliku u originalu<br>Nakon izvesnog vremena slika će sama nestati sa ekrana</html>");
                }
                return c;
            }
        };
        // A row height of 64 pixels leaves room for the icon in column 0.
        slikeTable.setRowHeight(64);
        slikeTable.setPreferredScrollableViewportSize(dim);
        // Column selection has to be on so that SelectionListener can tell a click in column 0
        // from a click on the code or opis.
        slikeTable.setColumnSelectionAllowed(true);
        slikeTable.setRowSelectionAllowed(true);
        // One listener is attached to both the row and the column selection models, so a single
        // click can reach it twice; its cnt toggle handles that.
        SelectionListener listener = new SelectionListener(slikeTable);
        slikeTable.getSelectionModel().addListSelectionListener(listener);
        slikeTable.getColumnModel().getSelectionModel().addListSelectionListener(listener);

        zvukModel=new MyModel("Zvuk");
        zvukTable=new JXTable(zvukModel) {
            public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
                Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
                if (c instanceof JComponent && vColIndex == 0 ) {
                    JComponent jc = (JComponent)c;
                    jc.setToolTipText("<html>Pritisnite levu tipku na mousu da bi pokrenuli zvučni zapis</html>");
                }
                return c;
            }
        };
        zvukTable.setRowHeight(64);
        zvukTable.setPreferredScrollableViewportSize(dim);
        zvukTable.setColumnSelectionAllowed(true);
        zvukTable.setRowSelectionAllowed(true);
        SelectionListener listenerz = new SelectionListener(zvukTable);
        zvukTable.getSelectionModel().addListSelectionListener(listenerz);
        zvukTable.getColumnModel().getSelectionModel().addListSelectionListener(listenerz);

        videoModel=new MyModel("Video");
        videoTable=new JXTable(videoModel) {
            public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
                Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
                if (c instanceof JComponent && vColIndex == 0 ) {
                    JComponent jc = (JComponent)c;
                    jc.setToolTipText("<html>Pritisnite levu tipku na mousu da bi pokrenuli video zapis</html>");
                }
                return c;
            }
        };
        videoTable.setRowHeight(64);
        videoTable.setPreferredScrollableViewportSize(dim);
        videoTable.setColumnSelectionAllowed(true);
        videoTable.setRowSelectionAllowed(true);
        SelectionListener listenerv = new SelectionListener(videoTable);
        videoTable.getSelectionModel().addListSelectionListener(listenerv);
        videoTable.getColumnModel().getSelectionModel().addListSelectionListener(listenerv);

        //SlikeGroup
        slikeGroup=new JXTaskPane();
        slikeGroup.setTitle("Spisak slika");
        slikeGroup.setLayout(new BorderLayout());
        // Starts collapsed; setAll expands the pane once it has loaded entries.
        slikeGroup.setCollapsed(true);

          JPanel sbp=new JPanel();
          sbDodati=new JButton("Dodati");
          sbDodati.setBackground(new java.awt.Color(197, 228, 255));
          // Opens the catalog browser for the SLIKE list; rows are added later, when
          // AddGroupMySignaler receives the choice.
          sbDodati.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  dodati(SLIKE);
              }
          });
          NorverioToolTip sbDodatiTT=new NorverioToolTip();
          sbDodatiTT.setTTText(ttDodati);
          sbDodatiTT.setObj(sbDodati);

          sbIzbaciti=new JButton("Izbaciti");
          sbIzbaciti.setBackground(new java.awt.Color(255, 224, 224));
          sbIzbaciti.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  izbaciti(SLIKE);
              }
          });
          NorverioToolTip sbIzbacitiTT=new NorverioToolTip();
          sbIzbacitiTT.setTTText(ttIzbaciti);
          sbIzbacitiTT.setObj(sbIzbaciti);

          // The buttons exist either way but are added only in edit mode, so a read-only panel
          // shows just the table.
          if(izmena){
                sbp.add(sbDodati);
                sbp.add(sgap2);
                sbp.add(sbIzbaciti);
         }

        // The button row sits above a spacer label, with the table in the south region of the
        // pane.
        slikeGroup.add(sbp,BorderLayout.NORTH);
        slikeGroup.add(sgap1c,BorderLayout.CENTER);

        JScrollPane ssp=new JScrollPane(slikeTable);
        ssp.getVerticalScrollBar().setUnitIncrement(50);  //prevent mouse scrolling from too fast
        slikeGroup.add(ssp,BorderLayout.SOUTH);

        taskPane.add(slikeGroup);

        //ZvukGroup
        zvukGroup=new JXTaskPane();
        zvukGroup.setTitle("Spisak zvučnih sadržaja");
        zvukGroup.setLayout(new BorderLayout());
        zvukGroup.setCollapsed(true);

          JPanel zbp=new JPanel();
          zbDodati=new JButton("Dodati");
          zbDodati.setBackground(new java.awt.Color(197, 228, 255));
          zbDodati.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  dodati(ZVUK);
              }
          });
          NorverioToolTip zbDodatiTT=new NorverioToolTip();
          zbDodatiTT.setTTText(ttDodati);
          zbDodatiTT.setObj(zbDodati);

          zbIzbaciti=new JButton("Izbaciti");
          // Removes the selected rows from the ZVUK table, matching them by code.
          zbIzbaciti.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  izbaciti(ZVUK);
              }
          });
          NorverioToolTip zbIzbacitiTT=new NorverioToolTip();
          zbIzbaciti.setBackground(new java.awt.Color(255, 224, 224));
          zbIzbacitiTT.setTTText(ttIzbaciti);
          zbIzbacitiTT.setObj(zbIzbaciti);

          if(izmena){
                zbp.add(zbDodati);
                zbp.add(zgap2);
                zbp.add(zbIzbaciti);
          }

        zvukGroup.add(zbp,BorderLayout.NORTH);
        zvukGroup.add(zgap1c,BorderLayout.CENTER);

        JScrollPane zsp=new JScrollPane(zvukTable);
        zsp.getVerticalScrollBar().setUnitIncrement(50);  //prevent mouse scrolling from too fast
        zvukGroup.add(zsp,BorderLayout.SOUTH);

        taskPane.add(zvukGroup);

        //VideoGroup
        videoGroup=new JXTaskPane();
        videoGroup.setTitle("Spisak video zapisa");
        videoGroup.setLayout(new BorderLayout());
        videoGroup.setCollapsed(true);

          JPanel vbp=new JPanel();
          vbDodati=new JButton("Dodati");
          vbDodati.setBackground(new java.awt.Color(197, 228, 255));
          // Same flow as the other Dodati buttons, with the VIDEO catalog.
          vbDodati.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  dodati(VIDEO);
              }
          });
          NorverioToolTip vbDodatiTT=new NorverioToolTip();
          vbDodatiTT.setTTText(ttDodati);
          vbDodatiTT.setObj(vbDodati);

          vbIzbaciti=new JButton("Izbaciti");
          vbIzbaciti.setBackground(new java.awt.Color(255, 224, 224));
          vbIzbaciti.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  izbaciti(VIDEO);
              }
          });
          NorverioToolTip vbIzbacitiTT=new NorverioToolTip();
          vbIzbacitiTT.setTTText(ttIzbaciti);
          vbIzbacitiTT.setObj(vbIzbaciti);

          if(izmena){
                vbp.add(vbDodati);
                vbp.add(vgap2);
                vbp.add(vbIzbaciti);
          }

        videoGroup.add(vbp,BorderLayout.NORTH);
        videoGroup.add(vgap1c,BorderLayout.CENTER);

        JScrollPane vsp=new JScrollPane(videoTable);
        vsp.getVerticalScrollBar().setUnitIncrement(50);  //prevent mouse scrolling from too fast
        videoGroup.add(vsp,BorderLayout.SOUTH);

        taskPane.add(videoGroup);

        //upravljanje
        setLayout(new BorderLayout());
        // The OK/Prekid bar is shown only when okprekid is set, whatever samoPrekid chose to put
        // inside it.
        if(okprekid)
            add(panelb,BorderLayout.NORTH);
        JScrollPane sp=new JScrollPane(taskPane);
        sp.getVerticalScrollBar().setUnitIncrement(50);  //prevent mouse scrolling from too fast
        add(sp,BorderLayout.CENTER);


        // Blocking applies only to this panel, so the browser added inside it stays usable while
        // the lists underneath are blocked.
        blocker=NorverioBlocker.Instance();
        blocker.setRestrictedComponents(new Component[] {this});

    }

    /**
     * Turns blocking on before the browser opens. The only paths that turn it off are the failure
     * branch here and the first step of AddGroupMySignaler.signalReceived.
     */
    private void dodati(int sta){

        blocker.setBlockingEnabled(true);
        AddGroupMySignaler ms=new AddGroupMySignaler(sta);

        String polja="";
        String tabela="";
        // Picks the catalog table and its browse columns; an unknown sta leaves both empty and
        // builds a query with no field list and no table name.
        switch(sta){
            case SLIKE:
                tabela="slike";
                polja="id,sifra,opis";
                break;
            case ZVUK:
                tabela="zvuk";
                polja="id,sifra,sifra_mime,opis";
                break;
            case VIDEO:
                tabela="video";
                polja="id,sifra,sifra_mime,opis";
                break;
        }

        // Only active and valid catalog rows are offered, sorted by code.
        String sqlcmd=String.format("select %s from %s.%s where aktivan and vazeci order by sifra",polja,
                                            NorverioConstants.NORVERIO_ONLY_SCHEMA,tabela);

        NorverioBrowseDBTable mif=null;
        try{
            // The signaler is passed as the browse listener, so the user's choice comes back
            // through signalReceived with the same sta.
            mif=new NorverioBrowseDBTable(conn,(String)null,(NorverioBrowseDBListener)ms,2,null,sqlcmd);
            mif.setTitle("Izbor sadrzaja iz kataloga '"+tabela+"'");
            add(mif,BorderLayout.SOUTH);
        }catch(SQLException ex){
            // On failure any partly built browser is disposed and blocking is lifted, so the panel
            // does not stay locked.
            if(mif!=null)
            mif.dispose();
            blocker.setBlockingEnabled(false);
            AL.logException(ex);
        }
    }

    /**
     * Removes every selected row of the chosen list and then refreshes that table once.
     */
    private void izbaciti(int sta){

        JXTable table=null;
        switch(sta){
            case SLIKE:
                table=slikeTable;
                break;
            case ZVUK:
                table=zvukTable;
                break;
            case VIDEO:
                table=videoTable;
                break;
        }

        // The selected rows are translated into codes before removal, and MyModel.removeItem
        // deletes by code.
        MyModel model=(MyModel)table.getModel();
        int[] selRows=table.getSelectedRows();

        if(selRows.length>0){

            // Rows are removed by their code in column 1 rather than by index. All codes are read
            // before any removal, so earlier removals cannot shift the rows still to be read.
            String[] codes=new String[selRows.length];
            for(int i=0; i<selRows.length; i++){
                codes[i]=(String) model.getValueAt(selRows[i], 1);
            }
            for(int i=0; i<codes.length; i++){
                model.removeItem(codes[i]);
            }

            // A single full refresh after all removals, instead of one event per row.
            switch(sta){
            case SLIKE:
                slikeModel.fireTableDataChanged();
                break;
            case ZVUK:
                zvukModel.fireTableDataChanged();
                break;
            case VIDEO:
                videoModel.fireTableDataChanged();
                break;
            }
        }
    }

    /**
     * Empties all three tables and leaves gSlike, aSlike and the other saved values unchanged, so
     * a later OK still compares against the loaded strings.
     */
    public void resetAll(){

        MyModel slikeModel=(MyModel)slikeTable.getModel();
        MyModel zvukModel=(MyModel)zvukTable.getModel();
        MyModel videoModel=(MyModel)videoTable.getModel();

        // The count is read before the loop, and each pass removes whatever is currently in row 0;
        // with 3 rows, row 0 is read and removed three times, until the table is empty.
        int rowCount = slikeModel.getRowCount();
        for(int i=0; i< rowCount; i++){
                String tmp=(String) slikeTable.getValueAt(0, 1);
                slikeModel.removeItem(tmp);
        }
        rowCount = zvukModel.getRowCount();
        for(int i=0; i< rowCount; i++){
                String tmp=(String) zvukTable.getValueAt(0, 1);
                zvukModel.removeItem(tmp);
        }
        rowCount = videoModel.getRowCount();
        for(int i=0; i< rowCount; i++){
                String tmp=(String) videoTable.getValueAt(0, 1);
                videoModel.removeItem(tmp);
        }

        slikeModel.fireTableDataChanged();
        zvukModel.fireTableDataChanged();
        videoModel.fireTableDataChanged();
    }

    /**
     * Callback for the browser opened by dodati; sta records which list the chosen catalog rows go
     * into.
     */
    private class AddGroupMySignaler implements NorverioBrowseDBListener {

            int sta;

            public AddGroupMySignaler(int sta){

                this.sta=sta;
            }

            public void signalReceived(NorverioBrowseDBSignalEvent evt){

                // Unblocks first, so the panel is usable again even when the signal carries no
                // data and the method returns early.
                blocker.setBlockingEnabled(false);

                NorverioBrowseDBData dbData = evt.getData();
                if(dbData == null)
                    return;

                // Ids of the catalog rows the user picked; a null list means nothing is added.
                Vector<Long> vID = dbData.getVID();
                if(vID == null)
                    return;

                String polja="";
                String tabela="";
                Vector<String> v=null;
                switch(sta){
                    case SLIKE:
                        tabela="slike";
                        polja="sifra,opis,sadrzaj";
                        // v is the model's own code vector, so codes appended during this loop are
                        // already visible to the contains check; picking a code that is already
                        // listed, or the same code twice, adds it only once.
                        v=slikeModel.getVSifra();
                        break;
                    case ZVUK:
                        tabela="zvuk";
                        polja="sifra,opis,sifra_mime";
                        v=zvukModel.getVSifra();
                        break;
                    case VIDEO:
                        tabela="video";
                        polja="sifra,opis,sifra_mime";
                        v=videoModel.getVSifra();
                        break;
                }

                String sifra="";
                String opis="";
                String sifra_mime="";
                byte[] sadrzaj=null;

                for (long l : vID) {

                    long id =l;
                    // The id is a long formatted with %d, so only digits end up in the SQL text.
                    String sqlcmd=String.format("select %s from %s.%s where id=%d",polja,NorverioConstants.NORVERIO_ONLY_SCHEMA,tabela,id);

                    Statement stmt=null;
                    ResultSet rs=null;
                    try{
                        stmt=conn.createStatement();
                        rs=stmt.executeQuery(sqlcmd);

                        if(rs.next()){
                            sifra= rs.getString(1);
                            // continue still runs the finally block below, so the result set and
                            // statement of a skipped code are closed.
                            if (v.contains(sifra))
                                continue;
                            opis= rs.getString(2);

                            //postavljanje posebnih polja u zavisnosti od svrhe
                            if(sta==SLIKE){
                                // The stored bytes are decoded into the SLIKE icon, with opis as
                                // its description.
                                sadrzaj=rs.getBytes(3);
                                ImageIcon ic=new ImageIcon(sadrzaj,opis);
                                slikeModel.addItem(ic,sifra,opis);                        //dodavanje u model
                            }else{
                                sifra_mime= rs.getString(3);
                                // The first result set and statement are closed here because the
                                // same variables are reused for the icon query, and without this
                                // step that first statement would never be closed.
                                rs.close();rs=null;stmt.close();stmt=null;

                                String icon=null;

                                try{
                                    PreparedStatement pstmt=conn.prepareStatement("select icon from norverio.mime_types where aktivan and vazeci and sifra=?");
                                    stmt=pstmt;
                                    pstmt.setString(1,sifra_mime);
                                    rs=pstmt.executeQuery();
                                    // An icon name from the mime table is used when the row
                                    // exists; a missing row or an SQL error falls back to a
                                    // generic audio or video icon.
                                    if(rs.next())
                                        icon=rs.getString(1);
                                    else
                                        icon=(sta==ZVUK) ? "gnome-mime-audio.png" : "gnome-mime-video.png";
                                }catch(java.sql.SQLException ex){
                                    icon=(sta==ZVUK) ? "gnome-mime-audio.png" : "gnome-mime-video.png";
                                }finally{
                                    if(rs!=null)try{rs.close();rs=null;}catch(java.lang.Exception e){}
                                    if(stmt!=null)try{stmt.close();stmt=null;}catch(java.lang.Exception e){}
                                }

                                // The icon is loaded from the library jar under "mime/", whichever
                                // way its name was chosen.
                                ImageIcon ic=new ImageIcon(AL.getLibraryImageIconFromJar("mime/"+icon));

                                if (sta==ZVUK)
                                    zvukModel.addItem(ic,sifra,opis);                        //dodavanje u model
                                else
                                    videoModel.addItem(ic,sifra,opis);                        //dodavanje u model
                            }


                        }
                    }catch(java.sql.SQLException ex){
                        AL.logException(ex);
                    }finally{
                        if(rs!=null)try{rs.close();rs=null;}catch(java.lang.Exception e){}
                        if(stmt!=null)try{stmt.close();stmt=null;}catch(java.lang.Exception e){}
                    }
                }

                // The table is refreshed once, after all chosen rows have been processed.
                switch(sta){
                    case SLIKE:
                        slikeModel.fireTableDataChanged();
                        break;
                    case ZVUK:
                        zvukModel.fireTableDataChanged();
                        break;
                    case VIDEO:
                        videoModel.fireTableDataChanged();
                        break;
                }
            }
        }

    /**
     * The mime lookup tables are static and shared by all instances. They are filled from active,
     * valid rows of norverio.mime_types, and the constructor calls this only while mimetypes is still
     * null.
     */
    public static void initHash(Connection conn){

        // Runs only inside the constructor's null check on mimetypes, so it usually runs once for
        // the first instance.
        Statement stmt=null;
        ResultSet rs=null;

        try{
            stmt=conn.createStatement();
            String sql=String.format("select sifra,mimetype,patterns,icon from norverio.mime_types where aktivan and vazeci");
            rs=stmt.executeQuery(sql);

            // The tables are created only after the query has succeeded, so a failed query leaves
            // them null for the next constructor to retry.
            mimetypes=new Hashtable<String,String>();
            patterns=new Hashtable<String,String>();
            icons=new Hashtable<String,String>();
            Vector<String> vz=new Vector<String>(0);
            Vector<String> vv=new Vector<String>(0);

            while(rs.next()){
                String sifra=rs.getString(1);
                String mimetype=rs.getString(2);
                String pattern=rs.getString(3);
                String icon=rs.getString(4);
                // A repeated sifra key replaces the earlier entry, but its extensions stay in the
                // extension lists.
                mimetypes.put(sifra, mimetype);
                patterns.put(sifra, pattern);
                icons.put(sifra, icon);

                // Each ';'-separated part of a row's pattern becomes one extension; a pattern
                // "a;b" on a row whose mimetype starts with "audio" adds both parts to
                // sndExtensions, and any other mimetype sends them to vidExtensions.
                String[] sz=pattern.split(";");
                for(int iz=0;iz<sz.length;iz++){
                    if(mimetype.startsWith("audio"))
                        vz.add(sz[iz]);
                    else
                        vv.add(sz[iz]);
                }
            }

            // The collected vectors are copied into arrays sized to match, and the getters hand
            // these arrays out.
            sndExtensions=new String[vz.size()];
            for(int iz=0;iz<sndExtensions.length;iz++){
                sndExtensions[iz]=vz.get(iz);
            }
            vidExtensions=new String[vv.size()];
            for(int iv=0;iv<vidExtensions.length;iv++){
                vidExtensions[iv]=vv.get(iv);
            }

        }catch(java.sql.SQLException ex){
            AL.logException(ex,"NorverioMultimedia initHash",-1);
        }finally{
            if(rs!=null)try{rs.close();rs=null;}catch(java.lang.Exception e){}
            if(stmt!=null)try{stmt.close();stmt=null;}catch(java.lang.Exception e){}
        }

    }

    /**
     * Loads the three lists from strings the caller supplies instead of from the database.
     * loadModel appends rows, so entries already in the tables stay in front of the new ones.
     */
    public void setAll(String slike,String zvuk,String video) throws Exception{

        setGSlike(slike);
        setGZvuk(zvuk);
        setGVideo(video);

        setASlike(loadArray(getGSlike()));
        setAZvuk(loadArray(getGZvuk()));
        setAVideo(loadArray(getGVideo()));

        //prepare table models
        loadModel(slikeModel,"Slika",aSlike,"slike");
        loadModel(zvukModel,"Zvuk",aZvuk,"zvuk");
        loadModel(videoModel,"Video",aVideo,"video");

        slikeModel.fireTableDataChanged();
        zvukModel.fireTableDataChanged();
        videoModel.fireTableDataChanged();

        // Only lists that have entries are expanded; empty lists stay collapsed.
        if(!aSlike.isEmpty())
            slikeGroup.setCollapsed(false);
        if(!aZvuk.isEmpty())
            zvukGroup.setCollapsed(false);
        if(!aVideo.isEmpty())
            videoGroup.setCollapsed(false);
    }

    /**
     * Reads the three joined strings of one record and fills the models from them. An SQLException
     * is rethrown after the finally block has closed the statement, and in that case the models
     * are left untouched.
     */
    public void readAll(long id) throws Exception{

        this.id=id;

        Statement stmt=null;
        ResultSet rs=null;
        try{
            stmt=conn.createStatement();
            // sema and table come from the constructor and id is formatted with %d, all straight
            // into the SQL text.
            String sql=String.format("select slike,zvuk,video from %s.%s where id=%d",sema,table,id);
            rs=stmt.executeQuery(sql);

            if(rs.next()){
                setGSlike(rs.getString(1));
                setGZvuk(rs.getString(2));
                setGVideo(rs.getString(3));
            }else{
                // A missing record gives three empty lists instead of an error.
                setGSlike("");
                setGZvuk("");
                setGVideo("");
            }

            //get lists
            setASlike(loadArray(getGSlike()));
            setAZvuk(loadArray(getGZvuk()));
            setAVideo(loadArray(getGVideo()));

        }catch(java.sql.SQLException ex){
            throw ex;
        }finally{
            if(rs!=null)try{rs.close();rs=null;}catch(java.lang.Exception e){}
            if(stmt!=null)try{stmt.close();stmt=null;}catch(java.lang.Exception e){}
        }

        //prepare table models
        loadModel(slikeModel,"Slika",aSlike,"slike");
        loadModel(zvukModel,"Zvuk",aZvuk,"zvuk");
        loadModel(videoModel,"Video",aVideo,"video");


    }

    /**
     * Appends one row per code in arr, in order, and every code gets a row even when its catalog
     * entry is missing; table names the catalog table in NORVERIO_ONLY_SCHEMA.
     */
    void loadModel(MyModel model,String naziv,Vector<String> arr,String table) throws Exception{
        // Picks the SLIKE path, which reads image bytes, by the model's name; every other name
        // takes the mime icon path.
        boolean slika=(naziv.equals("Slika"));

        String sifra="";
        String opis="";
        String sifra_mime="";
        byte[] sadrzaj=null;

        Statement stmt=null;
        ResultSet rs=null;
        String sql="";

        int row=0;
        for(String s : arr){

            sifra=s;
            // Values are reset on each pass, so a code that is not found cannot inherit opis or
            // bytes from the previous code.
            opis="";
            sifra_mime="";
            sadrzaj=null;

            try{
                if(slika){
                    sql=String.format("select opis,sadrzaj from %s.%s where aktivan and vazeci and sifra=?"
                            ,NorverioConstants.NORVERIO_ONLY_SCHEMA,table);
                }
                else{
                    sql=String.format("select opis,sifra_mime from %s.%s where aktivan and vazeci and  sifra=?"
                            ,NorverioConstants.NORVERIO_ONLY_SCHEMA,table);
                }

                PreparedStatement pstmt=conn.prepareStatement(sql);
                stmt=pstmt;
                pstmt.setString(1,sifra);
                rs=pstmt.executeQuery();

                if(rs.next()){
                    opis=rs.getString(1);
                    if(slika){
                        sadrzaj=rs.getBytes(2);
                    }
                    else{
                        sifra_mime=rs.getString(2);
                    }
                }
                else{
                    // A code with no active, valid catalog row gets empty bytes and an empty opis.
                    // For the other lists sifra_mime stays "", so the icon lookup below normally
                    // falls back to the generic icon.
                    sadrzaj=new byte[0];
                }
            }catch(java.sql.SQLException ex){
                sadrzaj=new byte[0];
            }finally{
                if(rs!=null)try{rs.close();rs=null;}catch(java.lang.Exception e){}
                if(stmt!=null)try{stmt.close();stmt=null;}catch(java.lang.Exception e){}
            }

            ImageIcon ic=null;
            if(slika)
                ic=new ImageIcon(sadrzaj,opis);
            else{
                // Same lookup as in AddGroupMySignaler: a mime icon name when a row exists,
                // otherwise a generic audio icon when naziv is "Zvuk" and a video icon in every
                // other case.
                String icon=null;

                try{
                    PreparedStatement pstmt=conn.prepareStatement("select icon from norverio.mime_types where aktivan and vazeci and sifra=?");
                    stmt=pstmt;
                    pstmt.setString(1,sifra_mime);
                    rs=pstmt.executeQuery();
                    if(rs.next())
                        icon=rs.getString(1);
                    else
                        icon=(naziv.equals("Zvuk")) ? "gnome-mime-audio.png" : "gnome-mime-video.png";
                }catch(java.sql.SQLException ex){
                    icon=(naziv.equals("Zvuk")) ? "gnome-mime-audio.png" : "gnome-mime-video.png";
                }finally{
                    if(rs!=null)try{rs.close();rs=null;}catch(java.lang.Exception e){}
                    if(stmt!=null)try{stmt.close();stmt=null;}catch(java.lang.Exception e){}
                }

                ic=new ImageIcon(AL.getLibraryImageIconFromJar("mime/"+icon));

            }

            // The row is appended without a duplicate check, so a code repeated in the joined
            // string appears twice.
            model.addItem(ic,sifra,opis);
        }
    }

    /**
     * Splits a joined string on ';'. null and "" give an empty vector; "A;B;" gives [A, B] because
     * String.split drops trailing empty parts, while "A;;B" keeps the empty middle entry.
     */
    public Vector<String> loadArray(String arg){

        String[] values=null;
        Vector<String> arr=new Vector<String>(0);
        if(arg==null || arg.equals(""))
            return arr;

        values=arg.split(";");

        for(int i=0; i<values.length;i++){
            arr.add(values[i]);
        }

        return arr;
    }

    /**
     * The inverse of loadArray: codes are joined with ';' and no separator follows the last one,
     * so [A, B, C] gives "A;B;C" and an empty vector gives "".
     */
    public String saveArray(Vector<String> arr){
        String str="";
        int i=0,len=arr.size();

        if(len<1)
            return str;

        // len now indexes the last element, which the loop skips so that it can be appended
        // without a trailing ';'.
        len--;
        for(i=0; i<len;i++){
            str=str+arr.get(i)+";";
        }
        str+=arr.get(len);

        return str;
    }

    /**
     * Returns the stored vector itself, not a copy.
     */
    public Vector<String> getASlike() {
        return aSlike;
    }

    public Vector<String> getAZvuk() {
        return aZvuk;
    }

    public Vector<String> getAVideo() {
        return aVideo;
    }

    public void setASlike(Vector<String> aSlike) {
        this.aSlike=aSlike;
    }

    public void setAZvuk(Vector<String> aZvuk) {
        this.aZvuk=aZvuk;
    }

    public void setAVideo(Vector<String> aVideo) {
        this.aVideo=aVideo;
    }

    //==============================================================================================
    class MyModel extends AbstractTableModel {
        /**
         * The three vectors are parallel: row i is vSlika[i], vSifra[i] and vOpis[i], and addItem
         * and removeItem change all three together. columnNames is per instance, so each model
         * gets its own column 0 header.
         */
        String[] columnNames = {null,
                "Šifra",
                "Opis"};
        Vector<ImageIcon> vSlika;
        private Vector<String> vSifra;
        Vector<String> vOpis;


    public MyModel(String naziv){
        columnNames[0]=naziv;
        vSlika=new Vector<ImageIcon>(0);
        vSifra=new Vector<String>(0);
        vOpis=new Vector<String>(0);
    }

        public int getColumnCount() {
            return columnNames.length;
        }

        public String getColumnName(int column) {
            return columnNames[column];
        }

        /**
         * The row count comes from the icon vector; the other two vectors are always the same
         * length because they are only changed together.
         */
        public int getRowCount() {
            return vSlika.size();
        }

        public Object getValueAt(int row, int column) {

            switch(column){
                case 0:
                    return vSlika.get(row);
                case 1:
                    return vSifra.get(row);
                case 2:
                    return vOpis.get(row);
            }
            return null;
        }
       
        /**
         * Column 0 values must be ImageIcon and the other two columns Strings, or the casts throw
         * ClassCastException.
         */
        public void setValueAt(Object aValue, int row, int column) {
           switch(column){
               case 0:
                   vSlika.set(row,(ImageIcon)aValue);
                   break;
               case 1:
                   vSifra.set(row,(String)aValue);
                   break;
               case 2:
                   vOpis.set(row,(String) aValue);
                   break;
            }
        }

        /**
         * Declaring ImageIcon for column 0 makes JTable use its icon renderer, so the image is
         * drawn instead of text.
         */
        public Class getColumnClass(int column)
        {
            switch(column){
                case 0:
                    return ImageIcon.class;
                case 1:
                    return String.class;
                case 2:
                    return String.class;
            }
            return null;
        }

        /**
         * No duplicate check happens here; AddGroupMySignaler checks vSifra before calling it.
         */
        public void addItem(ImageIcon aValue,String sifra,String opis){
         vSlika.add(aValue);
         vSifra.add(sifra);
         vOpis.add(opis);
        }

        /**
         * Deletes the first row whose code matches, from all three vectors at the same index.
         */
        public void removeItem(String sifra){
          int i=vSifra.indexOf(sifra);
          vSlika.remove(i);
          vSifra.remove(i);
          vOpis.remove(i);
        }

        /**
         * Returns the live vector, so the getResult methods, the OK handler and AddGroupMySignaler
         * always see the current contents.
         */
        public Vector<String> getVSifra() {
            return vSifra;
        }

         public boolean isCellEditable(int row, int col)
            {
               //Note that the data/cell address is constant,
               //no matter where the cell appears onscreen.
               if (col >0)
               {
                  return false;
               }
               else
               {
                  return true;
               }
            }
    }
    //-----------------------------------------------------------------------------------------------
    public static String[] getSndExtensions(){
        // null until initHash has completed its query.
        return sndExtensions;
    }
    public static String[] getVidExtensions(){
        return vidExtensions;
    }

    /**
     * The saved joined strings change only through setAll, readAll or these setters; editing the
     * tables does not change them.
     */
    public String getGSlike(){
        return gSlike;
    }
    public void setGSlike(String gSlike){
        this.gSlike=gSlike;
    }
    public String getGZvuk(){
        return gZvuk;
    }
    public void setGZvuk(String gZvuk){
        this.gZvuk=gZvuk;
    }
    public String getGVideo(){
        return gVideo;
    }
    public void setGVideo(String gVideo){
        this.gVideo=gVideo;
    }

    /**
     * Only the VIDEO table is exposed to callers.
     */
    public JXTable getVideoTable(){
        return videoTable;
    }
    //--- listeners ------------------------------------------------------
    class SelectionListener implements ListSelectionListener{

        /**
         * One listener per table; the table field selects which action a click in column 0
         * triggers.
         */
        JTable table;
        int curRow;
        int curCol;
        /**
         * Toggles between 0 and 1, so of two consecutive events that pass the column 0 check only
         * the first one acts and the second just resets it.
         */
        int cnt=0;

        SelectionListener(JTable table){
            this.table = table;
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // With both row and column selection enabled, these give the lead cell of the current
            // selection, and the early return below limits actions to rows clicked in column 0.
            curRow = table.getSelectedRow();
            curCol = table.getSelectedColumn();
            if(curCol!=0 || curRow==-1)
                return;

            if(cnt==1){
                cnt=0;
                return;
            }
            cnt++;

            // The image is shown for splashSeconds. Moving the column selection to 1 afterwards
            // means the next click in column 0 is a selection change again and fires this
            // listener.
            if(table.equals(slikeTable)){
                ImageIcon icon=(ImageIcon) table.getModel().getValueAt(curRow, 0);
                Window window=SwingUtilities.getWindowAncestor(table);

                NorverioSplashScreen ass=new NorverioSplashScreen(window,icon);

                ass.splash(splashSeconds);

                table.setColumnSelectionInterval(1, 1);
            }else{
                if(table.equals(zvukTable)){
                       // Only one audio player exists at a time. Further clicks are ignored until
                       // the "NorverioMediaPrekid" property change disposes it and clears the field.
                       if(playerAudio!=null)
                           return;
                    
                       // The code in column 1 names the recording passed to the player.
                       String audioName=(String) table.getModel().getValueAt(curRow, 1);
                       try {
                           // The player receives this panel as its first argument, which the
                           // "NorverioMediaPrekid" listener below depends on, since that event is
                           // observed on this panel.
                           playerAudio=new NorverioMPlayerAudio(NorverioMultimedia.this, td,null, conn,NorverioMPlayer.player_type.AUDIO,audioName);
                           // A new listener is added for each player that opens. Its null check on
                           // playerAudio makes repeated "NorverioMediaPrekid" events harmless.
                           addPropertyChangeListener(new PropertyChangeListener(){
                               @Override
                               public void propertyChange(PropertyChangeEvent evt) {
                                    String prop=evt.getPropertyName();
                                    if("NorverioMediaPrekid".equals(prop)){
                                         if(playerAudio==null)
                                            return;
                                         NorverioMPlayer p=playerAudio.getPlayer();
                                         // Disposing the player and setting the field to null lets
                                         // the next click in column 0 open a new player.
                                         playerAudio.dispose();
                                         p=null;
                                         playerAudio=null;
                                         System.gc();
                                         // Moves the selection off column 0 so that the same row
                                         // can be clicked again.
                                         table.setColumnSelectionInterval(1, 1);
                                    }
                               }
                           });

                           // The player is added to the panel supplied by the task data and
                           // brought to the front there, not added inside this panel.
                           NorverioPanel ap=td.getNorverioPanel();
                           ap.add(playerAudio);
                           ap.moveToFront(playerAudio);

                       } catch(java.lang.Exception ex){
                           // If construction fails the field stays null, so a later click can try
                           // again.
                           AL.logException(ex,"ZvukTable valueChanged",-1);
                       }

                 }else{
                    if(table.equals(videoTable)){

                            // Same rule as the audio player: one video player at a time, cleared
                            // again by its "NorverioMediaPrekid" listener.
                            if(playerVideo!=null)
                                return;
                            
                            String videoName=(String) table.getModel().getValueAt(curRow, 1);
                            try {
                                playerVideo=new NorverioMPlayerVideo(NorverioMultimedia.this, td,null, conn,NorverioMPlayer.player_type.VIDEO,videoName);

                                // Each opened player adds another listener, and each one returns
                                // early once playerVideo is null, so repeated events do no harm.
                                addPropertyChangeListener(new PropertyChangeListener(){
                                    @Override
                                    public void propertyChange(PropertyChangeEvent evt) {
                                        String prop=evt.getPropertyName();
                                         if("NorverioMediaPrekid".equals(prop)){
                                            if(playerVideo==null)
                                               return;
                                            NorverioMPlayer p=playerVideo.getPlayer();
                                            playerVideo.dispose();
                                            p=null;
                                            playerVideo=null;
                                            System.gc();
                                            table.setColumnSelectionInterval(1, 1);
                                         }
                                    }
                                });

                                // As with audio, the player is shown in the task data's panel and
                                // brought to the front.
                                NorverioPanel ap=td.getNorverioPanel();
                                ap.add(playerVideo);
                                ap.moveToFront(playerVideo);

                            } catch(java.lang.Exception ex){
                                AL.logException(ex,"VideoTable valueChanged",-1);
                            }
                    }
                }
            }
        }
    }

    public int getSplashSeconds() {
        // The constructor sets this to 3 seconds; the SLIKE click handler reads it each time it
        // shows an image.
        return splashSeconds;
    }

    public void setSplashSeconds(int splashSeconds) {
        this.splashSeconds = splashSeconds;
    }
}
