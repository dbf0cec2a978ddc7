/*
 * A Swing panel for choosing one or more rows of the posldog_vrste_dokumenata table, kept in a
 * list as "sifra ∙ naziv" strings. Entries arrive three ways: by selecting or typing a code in the
 * history combo box, through a database browse window whose result reaches FindDokument, or
 * through setInitialValue. Each path loads the row into dokumentiTable and adds the formatted
 * entry, clearing the list first in single-selection mode. It then saves the combo's history to
 * nameStore and calls checkFormChanged, which tells the enclosing NorverioPanel whether the chosen
 * codes differ from initialValue. The constructor only builds widgets, so initPicker must run
 * first to create listModel, dokumentiTable and nameStore; getIzabrane, getSqlInString and
 * getOneDokument read the codes back.
 */
package org.norverio.library.picker;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioBrowseDBData;
import org.norverio.library.NorverioBrowseDBListener;
import org.norverio.library.NorverioBrowseDBSignalEvent;
import org.norverio.library.NorverioBrowseDBTable;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.NorverioPanel;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.entiteti.Posldog_vrste_dokumenataTable;

public class NorverioVrsteDokumenataPicker extends NorverioPikerPanel  implements NorverioFocusCycleRootContainer{

    /**
     * Schema name inserted into every SQL statement this panel builds; set by initPicker.
     */
    String schema;
    Connection conn;
    /**
     * Row helper shared by every lookup path; each load overwrites its data field, so the "sifra ∙
     * naziv" string is built right after the load that filled it.
     */
    Posldog_vrste_dokumenataTable dokumentiTable=null;
    /**
     * When true, a new entry replaces the whole list and the browse window allows only one row;
     * when false, entries accumulate and the browse window allows multiple intervals.
     */
    boolean singleSelection=true;
    Object obj = new Object();

    /**
     * Persisted history of chosen entries, read into the combo box by initPicker and rewritten
     * after every addition.
     */
    private NorverioHistoryForComboBox nameStore=null;
    /**
     * Holds the chosen entries as "sifra ∙ naziv" strings; the getters recover each code by
     * splitting on " ∙ ". It stays null until initPicker runs.
     */
    private DefaultListModel listModel = null;
    /**
     * Raised around each updateLocationModel call so that item events the combo fires during that
     * call are ignored by vrstaDokACBItemStateChanged. Being static, it is shared by every
     * instance.
     */
    static boolean updateLocation=false;
    /**
     * Desktop pane that receives the browse window opened by browseBActionPerformed.
     */
    JDesktopPane browseParent=null;
    /**
     * Baseline selection for checkFormChanged: each code followed by a space, such as "A1 ".
     * Starting at "" makes an empty list count as unchanged.
     */
    String initialValue="";

    /**
     * Key under which nameStore keeps its history; initPicker appends "-" plus the picker name, so
     * pickers with different names keep separate histories.
     */
    private String nameStoreDefaultName="NorverioVrsteDokumenataPicker";

    private NorverioFocusOrder norverioFocusOrder=new NorverioFocusOrder();

    /**
     * Creates new form NorverioVrsteDokumenataPicker
     */
    public NorverioVrsteDokumenataPicker() {
        // Only the widgets exist after this; the list model, row helper and history are created by
        // initPicker.
        initComponents();
    }

    /**
     * Wires the picker to a connection, schema and desktop pane, and must be called before any
     * selection, getter or browse action.
     */
    public void initPicker(Connection conn, String schema, JDesktopPane browseParent, boolean singleSelection, String pickerName){

        // Replaces the designer's default model so that every read and write of the list goes
        // through listModel.
        listModel = new DefaultListModel();
        spisakDokumenataList.setModel(listModel);

        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);

        // With pickerName "A" the key becomes "NorverioVrsteDokumenataPicker-A"; a null or empty
        // name keeps the plain key.
        if(pickerName != null && !pickerName.equals(""))
            nameStoreDefaultName += "-" + pickerName;
        nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName,1);

        this.conn=conn;
        this.schema=schema;
        this.browseParent=browseParent;
        this.singleSelection=singleSelection;
        dokumentiTable = new Posldog_vrste_dokumenataTable(this.conn,this.schema);

        // Fills the combo box with the stored history so earlier choices can be picked again.
        vrstaDokACB.setVectorToModel(nameStore.toVector(), 50);
        vrstaDokACB.setCompletionMode("Automatic Dropdown Infix");
        // Clears the text and selection so the combo starts empty and no entry counts as chosen
        // yet.
        vrstaDokACB.setText("");
        vrstaDokACB.setSelectedIndex(-1);

        norverioFocusOrder.set01(vrstaDokACB); // prvi po redu komponenata koja ce dobiti fokus
        norverioFocusOrder.set02(browseB);
        norverioFocusOrder.setDefaultComponent(vrstaDokACB);


        //ako je pritisnut ENTER nad poljem koje je u Focus-u
        browseB.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "browseBClick");
        // Enter on the focused browse button acts as a click and opens the browse window.
        browseB.getActionMap().put("browseBClick", new AbstractAction() {
            public void actionPerformed(ActionEvent ef) {
                  browseB.doClick();
            }
        });

        // Enter in the combo box also opens the browse window, the same as pressing the button.
        ActionListener li = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                   browseBActionPerformed(e);
            }
        };
        vrstaDokACB.setEnterListener(li);

    }// end of initPicker

    public void setFocus(){
        vrstaDokACB.requestFocusInWindow();
    }

    /**
     * Replaces the list with the single row whose code is sifra and records that selection as the
     * unchanged baseline. It does nothing before initPicker or when sifra is null; a failed lookup
     * is logged and leaves the list as it was.
     */
    public void setInitialValue(String sifra) {

        if (dokumentiTable == null)
            return;

        if (sifra != null) {
            try {
                dokumentiTable.getVrstaDokForSifra(sifra);

            } catch (Exception ex) {
                AL.logException(ex);
                return;
            }

            // Built from the row just loaded by getVrstaDokForSifra.
            String item = dokumentiTable.data.sifra + " ∙ " + dokumentiTable.data.naziv;

            listModel.clear();
            listModel.addElement(item);

            // Raising the flag stops the combo's item events from re-entering
            // vrstaDokACBItemStateChanged while the entry is added to its history.
            updateLocation=true;
            vrstaDokACB.updateLocationModel(item);
            updateLocation=false;

            // Copies the combo's updated history into nameStore so it is stored.
            Object[] items = vrstaDokACB.gettemsFromHistoryList();

            nameStore.setNames((String[]) (String[]) items);
            // Clears the combo afterward, so the chosen entry shows only in the list.
            vrstaDokACB.setText("");
            vrstaDokACB.setSelectedIndex(-1);

            // The baseline is rebuilt from the list; for code "A1" it becomes "A1 ", so the
            // following checkFormChanged finds no change and removes this picker from the panel's
            // changed values.
            initialValue="";
            Vector<String> vIzabrani = getIzabrane();
            for(String tmp : vIzabrani)
                initialValue += tmp +" ";

            checkFormChanged();
        }
    }

    public void setSingleSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }

    public NorverioHistoryComboBox getCombo() {
        return vrstaDokACB;
    }

    /**
     * Returns the chosen codes in list order, such as "A1" from "A1 ∙ Name". An empty list gives
     * null rather than an empty vector, so callers must check for null.
     */
    public Vector<String> getIzabrane(){
        if (listModel.size() == 0) {
            return null;
        }

        Vector<String> res = new Vector<String>();
        for (int i = 0; i < listModel.size(); i++) {
            String tmpOJ = ((String) listModel.get(i)).split(" ∙ ")[0];
            res.addElement(tmpOJ);
        }
        return res;
    }

    /**
     * Formats the chosen codes as an SQL IN list: entries A1 and B2 give "('A1','B2')". The
     * substring removes the last comma, and an empty list returns null.
     */
    public String getSqlInString() {
        if (listModel.size() == 0) {
            return null;
        }

        String res = "(";
        for (int i = 0; i < listModel.size(); i++) {
            String s = ((String) listModel.get(i)).split(" ∙ ")[0];
            res += "'" + s + "'" + ",";
        }

        return res.substring(0, res.length() - 1) + ")";
    }

    /**
     * Returns the first chosen code, or "" when nothing is chosen.
     */
    public String getOneDokument(){

        String res="";
        Vector<String> voj=getIzabrane();
        if(voj != null && voj.size() > 0)
            res=voj.get(0);

        return res;
    }

    /**
     * Reports to the nearest enclosing NorverioPanel whether the chosen codes differ from
     * initialValue. Both strings are built the same way, with each code followed by a space, so
     * "A1 B2 " is compared with "A1 B2 ".
     */
    public void checkFormChanged() {

        // The search starts at this panel's parent and climbs until it finds a NorverioPanel or
        // runs out of parents.
        Container c = this.getParent();

        // Built the same way as initialValue, so an empty list gives "" and matches the starting
        // baseline.
        String izabrani = "";
        Vector<String> vIzabrani = getIzabrane();
        if (vIzabrani != null) {
            for (String tmp : vIzabrani) {
                izabrani += tmp + " ";
            }
        }

        // Only the first NorverioPanel found up the parent chain is notified; the loop ends after it.
        while (c != null) {
            if (!(c instanceof NorverioPanel)) {
                c = c.getParent();
                continue;
            }

            NorverioPanel p = (NorverioPanel)c;

            // A match removes this picker from the panel's changed values; any difference reports
            // the current codes string.
            if (izabrani.equals(initialValue)) {
                p.removeValueChanged(this);
            } else {
                p.valueChanged(this, izabrani);
            }

            // Called on both branches, so the panel re-evaluates after every change check.
            p.fireOKButton();

            break;
        }
    }    // end of checkFormChanged


    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        browseButtonTT = new NorverioToolTip();
        kontoACBTT = new NorverioToolTip();
        listaKontaTT = new NorverioToolTip();
        vrstaDokL = new javax.swing.JLabel();
        browseB = new javax.swing.JButton();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        vrstaDokACB = new org.norverio.library.NorverioHistoryComboBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        spisakDokumenataList = new javax.swing.JList<String>();

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        browseButtonTT.setTTText("Služi za  izbor magacina");
        browseButtonTT.setObj(browseB);

        kontoACBTT.setTTText(
            "<HTML>Izbor magacina koje su do sada najčešće korišćene.<BR>\n"
            + "Ukoliko magacin ne postoji u spisku, možete ukucati šifru<BR>\n"
            + "i pritiskom na ENTER dodati ili ga izaberite iz spiska.\n</HTML>");
        kontoACBTT.setObj(vrstaDokACB);

        listaKontaTT.setTTText( "Lista magacina koje ste izabrali");

        setBackground(new java.awt.Color(204, 204, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor vrste dokumenta"));

        vrstaDokL.setText("Vrsta dokumenta:");

        browseB.setText("...");
        browseB.setToolTipText("Služi za  izbor vrste dokumenta");
        browseB.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        browseB.setMargin(new java.awt.Insets(2, 4, 2, 4));
        browseB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseBActionPerformed(evt);
            }
        });

        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));
        delB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delBActionPerformed(evt);
            }
        });

        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));
        emptyB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                emptyBActionPerformed(evt);
            }
        });

        vrstaDokACB.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        vrstaDokACB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                vrstaDokACBItemStateChanged(evt);
            }
        });
        vrstaDokACB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                vrstaDokACBActionPerformed(evt);
            }
        });

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        spisakDokumenataList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        spisakDokumenataList.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                spisakDokumenataListKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(spisakDokumenataList);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(vrstaDokL)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(vrstaDokACB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 247, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 362, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, browseB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(vrstaDokL)
                    .add(browseB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(vrstaDokACB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 24, Short.MAX_VALUE)
                        .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void spisakDokumenataListKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_spisakDokumenataListKeyPressed
        // Key code 127 is KeyEvent.VK_DELETE, so the Delete key on the list removes the selected
        // entry just as the delete button does.
        int code = evt.getKeyCode();
        if(code == 127)
            delBActionPerformed(null);
    }//GEN-LAST:event_spisakDokumenataListKeyPressed

    /**
     * Opens a browse window over the rows whose aktivan, vazeci and imamagacin columns are true,
     * and adds it to browseParent. Rows the user picks come back to a new FindDokument. An
     * SQLException is logged and no window opens.
     */
    private void browseBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseBActionPerformed
        FindDokument ms = new FindDokument();
        String sqlcmd = String.format("select id,naziv,sifra from %s.posldog_vrste_dokumenata where aktivan and vazeci and imamagacin ",schema);
        try {
            // The browse table's selection mode follows singleSelection.
            int selectionModel = singleSelection ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
            NorverioBrowseDBTable mif = new NorverioBrowseDBTable(conn, (String) null, ms, selectionModel, null, sqlcmd);
            mif.setOpaque(false);
            mif.setTitle("Izbor vrste dokumenta");
            browseParent.add(mif);
        } catch (SQLException ex) {
            AL.logException(ex);
        }
    }//GEN-LAST:event_browseBActionPerformed

    /**
     * Receives the browse window's result, loads the picked rows by id and adds them to the list.
     */
    private class FindDokument implements NorverioBrowseDBListener {

        public void signalReceived(final NorverioBrowseDBSignalEvent evt) {
            // Swing components should only be touched on the event dispatch thread, so all list
            // and combo work is queued there by invokeLater.
            Runnable updateGUI = new Runnable() {

                public void run() {
                    NorverioBrowseDBData dbData = evt.getData();

                    String selekcija = "";
                    // A result without data or without ids ends the handler with no change and no
                    // change check.
                    if (dbData == null) {
                        return;
                    }

                    Vector<Long> vID = dbData.getVID();
                    if (vID == null) {
                        return;
                    }

                    // Builds the WHERE condition from the ids: one id 7 gives "=7", while ids 7
                    // and 9 give "in (7,9)".
                    if (vID.size() == 1) {
                        selekcija = "=" + vID.get(0);
                    } else {
                        for (int i = 0; i <= vID.size() - 1; i++) {

                            if (i == 0) {
                                selekcija = "in (" + vID.get(0);
                            } else {
                                selekcija += "," + vID.get(i);
                            }
                        }
                        selekcija += ")";
                    }

                    String sqlQuery = String.format("SELECT * FROM %s.posldog_vrste_dokumenata WHERE id %s", schema, selekcija);
                    Statement stmt = null;
                    ResultSet rset = null;
                    try {
                        stmt = conn.createStatement();
                        rset = stmt.executeQuery(sqlQuery);

                        while (rset.next()) {
                            // Each row overwrites dokumentiTable.data before being formatted into
                            // an entry.
                            dokumentiTable.rsToData(rset);

                            String item = dokumentiTable.data.sifra + " ∙ " + dokumentiTable.data.naziv;

                            // In single-selection mode the list is cleared for every row, so only
                            // the last row returned remains.
                            if (singleSelection) {
                                listModel.clear();
                            }

                            // An entry already in the list is not added again, but it is still
                            // pushed into the combo's history.
                            if (!listModel.contains(item)) {
                                listModel.addElement(item);
                            }

                            updateLocation = true;
                            vrstaDokACB.updateLocationModel(item);
                            updateLocation = false;
                        }

                        // History is saved once, after every row has been processed.
                        Object[] items = vrstaDokACB.gettemsFromHistoryList();

                        nameStore.setNames((String[]) (String[]) items);

                    } catch (SQLException e) {
                        AL.logException(e);
                    } finally {
                        // Result set and statement are closed separately, so a failure closing one
                        // is logged and does not skip closing the other.
                        try {
                            if (rset != null) {
                                rset.close();
                            }
                        } catch (SQLException e) {
                            AL.logException(e);
                        }
                        try {
                            if (stmt != null) {
                                stmt.close();
                            }
                        } catch (SQLException e) {
                            AL.logException(e);
                        }
                    }

                    // Runs even when the query failed, so the panel's changed state always
                    // reflects the list as it now stands.
                    checkFormChanged();

                }// end of run
            };

            SwingUtilities.invokeLater(updateGUI);

        }
    }

    private void delBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_delBActionPerformed

        // Nothing is removed when no row is selected.
        int selected = spisakDokumenataList.getSelectedIndex();
        if (selected == -1) {
            return;
        }

        listModel.remove(selected);

        // Selection moves to the previous row; removing row 2 selects row 1. Removing row 0
        // selects the new first row, if any remain.
        if (selected > 0) {
            spisakDokumenataList.setSelectedIndex(selected - 1);
        } else if (listModel.getSize() > 0) {
            spisakDokumenataList.setSelectedIndex(0);
        }

        checkFormChanged();

    }//GEN-LAST:event_delBActionPerformed

    /**
     * Empties the list and reports the change; with a baseline of "" this counts as unchanged.
     */
    private void emptyBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_emptyBActionPerformed
        listModel.clear();
        checkFormChanged();
    }//GEN-LAST:event_emptyBActionPerformed

    /**
     * Adds the entry whose code is typed or selected in the combo. Events raised while
     * updateLocation is set are ignored, and only SELECTED events are handled.
     */
    private void vrstaDokACBItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_vrstaDokACBItemStateChanged

        if (updateLocation) {
            return;
        }

        if (evt.getStateChange() == ItemEvent.SELECTED) {

            // The code is the text before " ∙ ": "A1 ∙ Name" and a bare typed "A1" both give "A1".
            String[] split = vrstaDokACB.getText().split(" ∙ ");
            String sifra = split[0];

            if (dokumentiTable == null) {
                return;
            }
            
            if (sifra == null) {
                return;
            }

            // A code already in the list stops here, before any database lookup.
            for (int i = 0; i <= listModel.size() - 1; i++) {
                String tmpKonto = ((String) listModel.get(i)).split(" ∙ ")[0];
                if (tmpKonto.equals(sifra)) {
                    return;
                }
            }

            // A failed lookup is logged and leaves the list and history unchanged.
            try {
                dokumentiTable.getVrstaDokForSifra(sifra);

            } catch (Exception ex) {
                AL.logException(ex);
                return;
            }

            String item = dokumentiTable.data.sifra + " ∙ " + dokumentiTable.data.naziv;

            // In single-selection mode the new entry replaces the current one.
            if (singleSelection) {
                listModel.clear();
            }

            listModel.addElement(item);

            // Flag raised so the history update below does not fire this handler again.
            updateLocation = true;
            vrstaDokACB.updateLocationModel(item);
            updateLocation = false;
            Object[] items = vrstaDokACB.gettemsFromHistoryList();

            nameStore.setNames((String[]) (String[]) items);

            checkFormChanged();
        }

    }//GEN-LAST:event_vrstaDokACBItemStateChanged

    private void vrstaDokACBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_vrstaDokACBActionPerformed
    }//GEN-LAST:event_vrstaDokACBActionPerformed

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling a Swing container does not disable its children, so each child control is
        // switched explicitly before the panel itself.
        browseB.setEnabled(enabled);
        delB.setEnabled(enabled);
        emptyB.setEnabled(enabled);
        vrstaDokACB.setEnabled(enabled);
        spisakDokumenataList.setEnabled(enabled);

        super.setEnabled(enabled);
    }

    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        // Returns the order filled in by initPicker: combo box first, then browse button, with the
        // combo as default.
        return norverioFocusOrder;
    }

    /**
     * The panel itself never takes focus; focus goes to the components set in norverioFocusOrder.
     */
    @Override
    public boolean isFocusableContainer(){
        return false;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected javax.swing.JButton browseB;
    protected NorverioToolTip browseButtonTT;
    protected javax.swing.JButton delB;
    protected NorverioToolTip delButtonTT;
    protected javax.swing.JButton emptyB;
    protected NorverioToolTip emptyButtonTT;
    protected javax.swing.JScrollPane jScrollPane1;
    protected NorverioToolTip kontoACBTT;
    protected NorverioToolTip listaKontaTT;
    /**
     * Raw JList whose model is replaced by listModel in initPicker.
     */
    protected javax.swing.JList spisakDokumenataList;
    /**
     * History combo box whose text gives the code to add and whose history list is saved to
     * nameStore.
     */
    protected NorverioHistoryComboBox vrstaDokACB;
    protected javax.swing.JLabel vrstaDokL;
    // End of variables declaration//GEN-END:variables

}
