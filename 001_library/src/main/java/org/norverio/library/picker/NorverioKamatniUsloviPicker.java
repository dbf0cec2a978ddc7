/*
 * A Swing panel for picking one or more interest-condition records from the kamatni_uslovi table
 * and keeping them in a list. Entries arrive in three ways: by choosing or typing a code in the
 * history combo box, from a database browse window opened by the browse button, or through
 * setInitialValue. Each path builds the same " ∙ "-joined display string from kuTable.data and
 * adds it to listModel, and the code before the first separator is what getIzabraniKU returns.
 * After each change, checkFormChanged compares the joined codes with initialValue and reports the
 * result to the nearest NorverioPanel. initPicker must run before the other methods, because it
 * creates listModel, nameStore and kuTable.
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
import javax.swing.JDesktopPane;
import javax.swing.KeyStroke;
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
import org.norverio.library.entiteti.Kamatni_usloviTable;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class NorverioKamatniUsloviPicker extends NorverioPikerPanel implements NorverioFocusCycleRootContainer {
    
    /**
     * Schema name placed in front of the table name in every SQL string built here through
     * String.format.
     */
    String schema;
    Connection conn;
    /**
     * Reads single rows by code or from a result set; its data field holds the last row read, and
     * every display string is built from it. It stays null until initPicker runs.
     */
    Kamatni_usloviTable kuTable = null;
    /**
     * When true, each new entry clears the list first and the browse window allows only one row to
     * be selected.
     */
    boolean singleSelection = true;
    Object obj = new Object();
    /**
     * Saves the combo box history under nameStoreDefaultName. It is rewritten from the combo's
     * history list after every addition.
     */
    private NorverioHistoryForComboBox nameStore=null;
    private DefaultListModel listModel=null;
    /**
     * Set only around updateLocationModel calls, so kuACBItemStateChanged ignores the item events
     * those calls may raise. Because it is static, every instance of this picker shares it.
     */
    static boolean updateLocation=false;
    /**
     * Desktop pane that receives the browse window opened by browseBActionPerformed.
     */
    JDesktopPane browseParent=null;
    /**
     * Baseline of selected codes, joined with a trailing space, that checkFormChanged compares
     * against. It is empty until setInitialValue fills it.
     */
    String initialValue = "";
    /**
     * History key. initPicker appends "-" and the given store name, so the name "X" gives
     * "NorverioKamatniUsloviPicker-X" and keeps separate histories for each use.
     */
    private String nameStoreDefaultName = "NorverioKamatniUsloviPicker";
    
    /** 
     * Creates new form NorverioKamatniUsloviPicker 
     */
    public NorverioKamatniUsloviPicker() {
        // Only builds the components; the picker has no model, table or history until initPicker
        // is called.
        initComponents();
    }
    
    /**
     * Wires the picker to a connection, schema and desktop pane. It sets up the list model, icons,
     * history store, focus order and Enter-key handling. A null or empty list_name_store_name
     * keeps the default history key.
     */
    public void initPicker(Connection con,String s,JDesktopPane dp,boolean single,String list_name_store_name) {
        
        // Every method that reads or changes the selected list depends on this model, so none of
        // them can work before this line runs.
        listModel = new DefaultListModel();
        spisakKUList.setModel(listModel);
        
        ImageIcon i = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon i2 = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(i);
        emptyB.setIcon(i2);
        
        if (list_name_store_name != null && !list_name_store_name.equals("")) 
            nameStoreDefaultName = nameStoreDefaultName + "-" + list_name_store_name;        
        
        nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName, 1);
        
        conn = con;
        schema = s;
        browseParent = dp;
        singleSelection = single;
        // Table helper bound to the same connection and schema that the browse queries use.
        kuTable = new Kamatni_usloviTable(conn, schema);
                
        // Fills the combo with the saved history before the combo is cleared below.
        kuACB.setVectorToModel(nameStore.toVector(), 50);
        kuACB.setCompletionMode("Automatic Dropdown Infix");
        
        // Starts with empty text and no selected index, so no history entry appears to be chosen.
        kuACB.setText("");
        kuACB.setSelectedIndex(-1);
        
        // Focus moves from the combo to the browse button, and the combo gets focus first.
        norverioFocusOrder.set01(kuACB);
        norverioFocusOrder.set02(browseB);
        norverioFocusOrder.setDefaultComponent(kuACB);
        
        // Pressing Enter on the focused browse button clicks it, in the same way as the space key.
        browseB.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        "browseBClick");
        browseB.getActionMap().put("browseBClick", new AbstractAction() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    browseB.doClick();
                }
            });
            
        // Pressing Enter in the combo also opens the browse window, through the same handler the
        // button uses.
        ActionListener li = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                browseBActionPerformed(e);
            }

        };

        kuACB.setEnterListener(li);
        
    }
    
    public void setFocus() {
        kuACB.requestFocusInWindow();
    }

    /**
     * Replaces the list with the single record for sifra and records it as the unchanged state. A
     * null sifra, or a picker without initPicker, does nothing. A failed lookup is logged and
     * leaves the list and baseline as they were.
     */
    public void setInitialValue(String sifra) {
        
        if (kuTable == null) return;
        
        if (sifra != null) {
            try {
                kuTable.getKamatniUslovForSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
                return;
            }
            
            // Display format: code ∙ valid-from date ∙ regular rate+code ∙ penalty rate+code ∙ fee
            // rate+code ∙ description. Each rate is joined to its code with no space, so rate 5.0
            // with code X shows as "5.0X".
            String item = kuTable.data.kamatni_uslov + " \u2219 " + kuTable.data.datum_od_kada_vazi + " \u2219 " + kuTable.data.procenat_redovne_kamate + kuTable.data.kod_redovne_kamate +  " \u2219 " + kuTable.data.procenat_zatezne_kamate + kuTable.data.kod_zatezne_kamate + " \u2219 " + kuTable.data.procenat_provizije_naknade + kuTable.data.kod_provizije_naknade + " \u2219 " + kuTable.data.opis;

            listModel.clear();
            listModel.addElement(item);
            // The flag stops the item event raised by updating the combo from being handled as a
            // new user choice.
            updateLocation = true;
            kuACB.updateLocationModel(item); 
            updateLocation = false;
            Object[] items = kuACB.gettemsFromHistoryList();
            nameStore.setNames((String[])items);            
            // The combo is emptied again so the code just added does not stay in its edit field.
            kuACB.setText("");
            kuACB.setSelectedIndex(-1);     
            
            // The baseline is rebuilt from the list. A single code K1 gives "K1 ", so the
            // checkFormChanged call below finds no difference and withdraws this picker's change.
            initialValue = "";
            Vector<String> vIzabrani =  getIzabraniKU();
            for (String tmp : vIzabrani) 
                initialValue += tmp + " ";
            
            checkFormChanged();
        }

    }
    
    public void setSingleSelection(boolean single) {
        singleSelection = single;
    }
    
    public NorverioHistoryComboBox getCombo() {
        return kuACB;
    }
    
    /**
     * Takes the text before the first " ∙ " of each entry in list order. An entry starting "K1 ∙
     * 2020..." yields "K1", and an empty list yields an empty vector.
     */
    public Vector<String> getIzabraniKU() {
        Vector<String> res = new Vector<String>();
        for (int i = 0; i <= listModel.size()-1; i++) {
            String tmpKU = ((String)listModel.get(i)).split(" \u2219 ")[0];
            res.addElement(tmpKU);
        }        
        
        return res;
    }
    
    /**
     * Returns the first selected code, or an empty string when the list is empty.
     */
    public String getOneKU() {
        String res = "";
        Vector<String> vku = getIzabraniKU();

        if (vku.size() > 0)        
            res = vku.get(0);

        return res;
    }
        
    /**
     * Walks up the parents to the nearest NorverioPanel only. The current codes are joined with a
     * trailing space: codes A and B give "A B ". If that equals initialValue, this picker's change
     * is withdrawn; otherwise it is reported with that string. fireOKButton runs in both cases.
     * With no NorverioPanel ancestor, nothing happens.
     */
    public void checkFormChanged() {
        Container c = getParent();
        String izabrani = "";
        Vector<String> vIzabrani =  getIzabraniKU();
        for (String tmp : vIzabrani) 
            izabrani += tmp + " ";

        while (c != null) {            
            if (c instanceof NorverioPanel) {
                NorverioPanel p = (NorverioPanel) c;

                if (izabrani.equals(initialValue)) 
                    p.removeValueChanged(this);
                else 
                    p.valueChanged(this,izabrani);
                p.fireOKButton();
                break;
            } else {
                c = c.getParent();
            }
            
        }   
    }
        
    /** 
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        delButtonTT = new org.norverio.library.NorverioToolTip();
        emptyButtonTT = new org.norverio.library.NorverioToolTip();
        browseButtonTT = new org.norverio.library.NorverioToolTip();
        kuACBTT = new org.norverio.library.NorverioToolTip();
        listaKUTT = new org.norverio.library.NorverioToolTip();
        kuL = new javax.swing.JLabel();
        browseB = new javax.swing.JButton();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        kuACB = new org.norverio.library.NorverioHistoryComboBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        spisakKUList = new javax.swing.JList();

        // Each tooltip is attached to its component through setObj. listaKUTT gets only its text
        // here.
        delButtonTT.setTTText("Slu\u017ei za brisanje izabranog kamatnog uslova iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Slu\u017ei za brisanje svih kamatnih uslova iz liste levo");
        emptyButtonTT.setObj(emptyB);

        browseButtonTT.setTTText("Slu\u017ei za izbor kamatnog uslova");
        browseButtonTT.setObj(browseB);

        kuACBTT.setTTText("<HTML>Izbor kamatnih uslovaJ koji su do sada naj\u010de\u0161\u0107e kori\u0161\u0107eni.<BR>\nUkoliko kamatni uslov ne postoji u spisku, mo\u017eete ukucati \u0161ifru<BR>\ni pritiskom na ENTER dodati ili je izaberite iz spiska.\n</HTML>");
        kuACBTT.setObj(kuACB);

        listaKUTT.setTTText("Lista kamatnih uslova koje ste izabrali");

        setBackground(new java.awt.Color(198, 243, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor kamatnog uslova"));
        kuL.setText("KU:");

        browseB.setText("...");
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

        kuACB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                kuACBItemStateChanged(evt);
            }
        });
        kuACB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                kuACBActionPerformed(evt);
            }
        });

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Single selection in the list means the delete button and the Delete key always act on
        // one row.
        spisakKUList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        spisakKUList.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                spisakKUListKeyPressed(evt);
            }
        });

        jScrollPane1.setViewportView(spisakKUList);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The combo and the list stretch with the panel width, while the three buttons stay in a
        // column on the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(kuL)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(kuACB, GroupLayout.DEFAULT_SIZE, 502, Short.MAX_VALUE))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 542, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                        .add(emptyB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(browseB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(delB, GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Forces the browse, delete and clear buttons to the same width.
        layout.linkSize(new java.awt.Component[] {browseB, delB, emptyB}, GroupLayout.HORIZONTAL);

        // The label, combo and browse button share a baseline row, with the list and the two
        // delete buttons below it.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(kuL)
                    .add(kuACB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(browseB, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .add(7, 7, 7)
                        .add(emptyB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }//GEN-END:initComponents

    /**
     * The Delete key in the list does the same as the delete button. The null event is harmless
     * because delBActionPerformed does not read it.
     */
    private void spisakKUListKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_spisakKUListKeyPressed
        final int code = evt.getKeyCode();
        
        if (code == KeyEvent.VK_DELETE) 
            delBActionPerformed(null);
        
    }//GEN-LAST:event_spisakKUListKeyPressed

    /**
     * Opens a browse window over active and valid rows only, sorted by code and then newest date
     * first. Rows the user picks come back through FindKU. If the window cannot be built, the
     * SQLException is logged and nothing opens.
     */
    private void browseBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseBActionPerformed
        
        FindKU ms = new FindKU();
        String sqlcmd = String.format("select id,kamatni_uslov,datum_od_kada_vazi,procenat_redovne_kamate,kod_redovne_kamate,procenat_zatezne_kamate,kod_zatezne_kamate,procenat_provizije_naknade,kod_provizije_naknade,opis from %s.kamatni_uslovi where aktivan and vazeci order by kamatni_uslov,datum_od_kada_vazi desc",schema);
        
        try {
            // The browse selection mode follows singleSelection, so multiple rows can be picked
            // only when the picker is in multi mode.
            int selectionModel = (singleSelection)? javax.swing.ListSelectionModel.SINGLE_SELECTION:javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
            NorverioBrowseDBTable mif = new NorverioBrowseDBTable(conn, null, ms,selectionModel , null, sqlcmd);
            mif.setOpaque(false);
            mif.setTitle("Izbor kamatnog uslova");
            browseParent.add(mif);
        } catch (SQLException ex) {
            AL.logException(ex);
        }
    }//GEN-LAST:event_browseBActionPerformed

    /**
     * Receives the ids selected in the browse window, reloads those rows from the database and
     * adds them to the list, the same way the combo adds a single code.
     */
    private class FindKU implements NorverioBrowseDBListener {
             
        public void signalReceived(final NorverioBrowseDBSignalEvent evt) {

            // The work runs on the Swing event thread through invokeLater at the end, because it
            // changes the list model and the combo.
            Runnable updateGUI = new Runnable() {

                public void run() {
                    NorverioBrowseDBData dbData = evt.getData();
                    String selekcija = "";
                    
                    if (dbData == null) return;

                    Vector<Long> vID = dbData.getVID();
                    if (vID == null) return;

                    // Builds the WHERE suffix for the ids. One id 7 gives "=7"; ids 3, 5 and 9
                    // give "in (3", then ",5", ",9", and the closing ")" makes "in (3,5,9)".
                    if (vID.size() == 1) 
                        selekcija = "=" + vID.get(0); 
                    else {
                        for (int i = 0; i <= vID.size()-1; i++) {
                            if (i == 0)
                                selekcija = "in (" + vID.get(0); 
                            else 
                                selekcija += "," + vID.get(i);
                        }
                        selekcija += ")";
                    }

                    // For example, schema s and ids 3 and 5 give "SELECT * FROM s.kamatni_uslovi
                    // WHERE id in (3,5)".
                    String sqlQuery = String.format("SELECT * FROM %s.kamatni_uslovi WHERE id %s",schema,selekcija);
                    Statement stmt = null;
                    ResultSet rset = null;                    

                    try {            
                        stmt = conn.createStatement();
                        rset = stmt.executeQuery(sqlQuery);
                        
                        while (rset.next()) {
                            kuTable.rsToData(rset);
                            
                            String item =  kuTable.data.kamatni_uslov + " \u2219 " + kuTable.data.datum_od_kada_vazi + " \u2219 " + kuTable.data.procenat_redovne_kamate + kuTable.data.kod_redovne_kamate +  " \u2219 " + kuTable.data.procenat_zatezne_kamate + kuTable.data.kod_zatezne_kamate + " \u2219 " + kuTable.data.procenat_provizije_naknade + kuTable.data.kod_provizije_naknade + " \u2219 " + kuTable.data.opis;
                            // In single mode the list is cleared before each row, so only the last
                            // row read remains.
                            if (singleSelection) listModel.clear();
                                // An entry is skipped only if the identical display string is
                                // already present; entries are not compared by code alone here.
                                if (!listModel.contains(item)) 
                                    listModel.addElement(item);
                            updateLocation = true;
                            kuACB.updateLocationModel(item);                        
                            updateLocation = false;
                        }  

                        // The history is saved once, after all rows have gone through
                        // updateLocationModel.
                        Object[] items = kuACB.gettemsFromHistoryList();
                        nameStore.setNames((String[])items);                        
                    } catch (SQLException e) {
                        AL.logException(e);
                    } finally {
                        // Each close has its own try, so a failure closing the result set does not
                        // stop the statement from closing.
                        try { if (rset != null) rset.close(); } catch (SQLException e) { AL.logException(e); }
                        try { if (stmt != null) stmt.close(); } catch (SQLException e) { AL.logException(e); }
                    }
                    // Runs even after a logged SQL failure, so the parent panel always sees the
                    // current list.
                    checkFormChanged();
                }
            };
                
            SwingUtilities.invokeLater(updateGUI);            
        }    
    }
    
    /**
     * Removes the selected row and moves the selection back one row. Deleting index 2 of 4 selects
     * index 1, and deleting index 0 of 3 selects the new first row. With nothing selected, it
     * returns without reporting a change.
     */
    private void delBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_delBActionPerformed
        final int selected = spisakKUList.getSelectedIndex();
        if (selected == -1) return;
            
        listModel.remove(selected);
        if (selected > 0) spisakKUList.setSelectedIndex(selected-1);
        else if (listModel.getSize() > 0) spisakKUList.setSelectedIndex(0);
        checkFormChanged();
    }//GEN-LAST:event_delBActionPerformed

    /**
     * Clears every entry and reports the change, which is withdrawn if the baseline was also
     * empty.
     */
    private void emptyBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_emptyBActionPerformed
        listModel.clear();
        checkFormChanged();
    }//GEN-LAST:event_emptyBActionPerformed

    /**
     * When the combo reports a selection, the text before the first " ∙ " is taken as the code.
     * Choosing a history entry "K1 ∙ ..." and typing "K1" both give "K1". Events raised while
     * updateLocation is set are ignored.
     */
    private void kuACBItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_kuACBItemStateChanged
        
        if (updateLocation) return;
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            String[] split = kuACB.getText().split(" \u2219 ");
            String sifra = split[0];
            if (kuTable == null )
                return;

            if (sifra == null)
                return;

            // A code already in the list is matched on its code part, so choosing it again adds
            // nothing and reports nothing.
            for (int i = 0; i <= listModel.size()-1; i++) {
                String tmpKonto = ((String)listModel.get(i)).split(" \u2219 ")[0];
                if (tmpKonto.equals(sifra)) 
                    return;                
            }
            
            // A code the table cannot resolve is logged, and the list stays as it was.
            try {
                kuTable.getKamatniUslovForSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
                return;
            }

            String item = kuTable.data.kamatni_uslov + " \u2219 " + kuTable.data.datum_od_kada_vazi + " \u2219 " + kuTable.data.procenat_redovne_kamate + kuTable.data.kod_redovne_kamate +  " \u2219 " + kuTable.data.procenat_zatezne_kamate + kuTable.data.kod_zatezne_kamate + " \u2219 " + kuTable.data.procenat_provizije_naknade + kuTable.data.kod_provizije_naknade + " \u2219 " + kuTable.data.opis;
            // In single mode the new entry replaces the whole list; otherwise it is appended.
            if (singleSelection) listModel.clear();
                listModel.addElement(item);
            updateLocation = true;
            kuACB.updateLocationModel(item);
            updateLocation = false;
            // Saves the updated combo history under nameStoreDefaultName.
            Object[] items = kuACB.gettemsFromHistoryList();
            nameStore.setNames((String[])items);
            checkFormChanged();
        }
    }//GEN-LAST:event_kuACBItemStateChanged

    private void kuACBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_kuACBActionPerformed
    }//GEN-LAST:event_kuACBActionPerformed

    /**
     * Disabling a Swing container does not disable its children, so each control is switched on or
     * off here before the panel itself.
     */
    @Override
    public void setEnabled(boolean enable) {
        browseB.setEnabled(enable);
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        kuACB.setEnabled(enable);
        spisakKUList.setEnabled(enable);

        super.setEnabled(enable);
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected org.norverio.library.NorverioToolTip browseButtonTT;
    protected javax.swing.JButton browseB;
    protected org.norverio.library.NorverioToolTip delButtonTT;
    protected javax.swing.JButton delB;
    protected org.norverio.library.NorverioToolTip emptyButtonTT;
    protected javax.swing.JButton emptyB;
    protected javax.swing.JScrollPane jScrollPane1;
    protected org.norverio.library.NorverioHistoryComboBox kuACB;
    protected org.norverio.library.NorverioToolTip kuACBTT;
    protected javax.swing.JLabel kuL;
    protected org.norverio.library.NorverioToolTip listaKUTT;
    protected javax.swing.JList spisakKUList;
    // End of variables declaration//GEN-END:variables

    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    /**
     * Returns the focus order filled in by initPicker; before initPicker it holds no components.
     */
    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }
    
    @Override
    public boolean isFocusableContainer() {
        return false;
    }

}
