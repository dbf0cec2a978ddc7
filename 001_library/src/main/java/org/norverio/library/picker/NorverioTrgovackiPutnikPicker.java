/*
 * Swing panel for choosing one or more rows of the schema's trgovacki_putnici table and showing
 * each chosen row in a list as "sifra ∙ naziv". Rows are added in two ways: a SELECTED item event
 * from the history combo looks up the typed or chosen sifra, and the browse button opens a
 * NorverioBrowseDBTable whose FindMagacin listener re-reads the picked ids on the event thread.
 * Every addition also records the entry in the combo history and writes that history back to
 * nameStore. Every change ends in checkFormChanged, which compares the listed codes with the
 * baseline set by setInitialValue and reports the result to the enclosing NorverioPanel. The
 * constructor only builds widgets, so initPicker must run before any other method, because it
 * creates listModel, nameStore and the table object.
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
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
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
import org.norverio.library.entiteti.Trgovacki_putniciTable;

public class NorverioTrgovackiPutnikPicker extends NorverioPikerPanel implements  NorverioFocusCycleRootContainer {

    /**
     * Inserted by String.format as the table qualifier in every query here.
     */
    String schema;
    Connection conn;
    Trgovacki_putniciTable trgovackiPutnikTable = null;
    /**
     * When true, each addition clears the list first; it also sets the selection mode of the
     * browse table.
     */
    boolean singleSelection = true;
    Object obj = new Object();
    /**
     * History store named by nameStoreDefaultName; it is created in initPicker and overwritten
     * with the combo history after each addition.
     */
    private NorverioHistoryForComboBox nameStore = null;
    /**
     * Holds "sifra ∙ naziv" strings; getIzabrane and getSqlInString recover the sifra by splitting
     * on " ∙ ".
     */
    private DefaultListModel listModel = null;
    /**
     * Set true around each updateLocationModel call so magacinACBItemStateChanged ignores the item
     * events that call raises; being static, the one flag is shared by every picker instance.
     */
    static boolean updateLocation = false;
    JDesktopPane browseParent = null;
    /**
     * Baseline for checkFormChanged: each listed sifra followed by a space, e.g. "7 12 "; the
     * initial "" matches an empty list.
     */
    String initialValue = "";
    /**
     * initPicker appends "-" and the picker name, so pickers given different names keep separate
     * histories.
     */
    private String nameStoreDefaultName = "NorverioTrgovackiPutnikPicker";
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    /** Creates new form */
    public NorverioTrgovackiPutnikPicker() {
        // Builds the widgets only; listModel, nameStore and the database fields stay null until
        // initPicker.
        initComponents();
    }

    /**
     * Wires the panel to its connection, schema and desktop. A pickerName of "north" gives the
     * store name "NorverioTrgovackiPutnikPicker-north", while null or "" keeps the base name.
     */
    public void initPicker(
            Connection connection,
            String schemaName,
            JDesktopPane parent,
            boolean single,
            String pickerName) {


        listModel = new DefaultListModel();
        spisakMagacinaList.setModel(listModel);
        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));

        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);

        if (pickerName != null && !pickerName.equals("")) {
            nameStoreDefaultName = nameStoreDefaultName + "-" + pickerName;
        }
        nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName, 1);
        conn = connection;
        schema = schemaName;
        browseParent = parent;
        singleSelection = single;
        trgovackiPutnikTable = new Trgovacki_putniciTable(conn, schema);
        // Fills the combo from the stored history, then clears text and selection so no history
        // entry starts out selected.
        magacinACB.setVectorToModel(nameStore.toVector(), 50);
        magacinACB.setCompletionMode("Automatic Dropdown Infix");
        magacinACB.setText("");
        magacinACB.setSelectedIndex(-1);
        // Focus order is combo first, then the browse button, with the combo as the default.
        norverioFocusOrder.set01(magacinACB);
        norverioFocusOrder.set02(browseB);
        norverioFocusOrder.setDefaultComponent(magacinACB);
        // Enter on the focused browse button clicks it
        browseB.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "browseBClick");
        // The action name must match the key bound in the input map on the line above.
        browseB.getActionMap().put("browseBClick", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                browseB.doClick();
            }
        });
        // Enter click on NorverioHistoryComboBox

        ActionListener li = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                browseBActionPerformed(e);
            }
        };

        magacinACB.setEnterListener(li);

    }

    public void setFocus() {
        magacinACB.requestFocusInWindow();
    }

    /**
     * Loads one row by sifra, replaces the list with it, and makes it the baseline. Nothing
     * happens before initPicker or for a null sifra. A failed lookup leaves the list as it was.
     * For sifra "7" with naziv "X", the list becomes ["7 ∙ X"] and initialValue becomes "7 ".
     */
    public void setInitialValue(String sifra) {
        if (trgovackiPutnikTable == null) {
            return;
        }
        if (sifra == null) {
            return;
        }

        try {
            getPutnikForSifra(sifra);
        } catch (Exception ex) {
            AL.logException(ex);
            return;
        }
        // Dodajte magacin u listu
        String item = trgovackiPutnikTable.data.sifra + " ∙ " + trgovackiPutnikTable.data.naziv;
        // Clears even in multi-selection mode, because the initial value replaces whatever was
        // listed.
        listModel.clear();
        listModel.addElement(item);
        // Popunimo combo za buduca traganja
        updateLocation = true;
        magacinACB.updateLocationModel(item);
        updateLocation = false;
        Object[] items = magacinACB.gettemsFromHistoryList();
        // The cast succeeds only if the returned array is a String[] at runtime.
        nameStore.setNames((String[]) items);
        magacinACB.setText("");
        magacinACB.setSelectedIndex(-1);

        // The baseline is rebuilt from the list just filled, so the following checkFormChanged
        // finds no difference and calls removeValueChanged.
        initialValue = "";
        Vector<String> vIzabrani = getIzabrane();
        for (String tmp : vIzabrani) {
            initialValue += tmp + " ";
        }

        checkFormChanged();

    }

    public void setSingleSelection(boolean single) {
        singleSelection = single;
    }

    public NorverioHistoryComboBox getCombo() {
        return magacinACB;
    }

    /**
     * Returns the sifra part of each entry in list order, e.g. "7 ∙ X" gives "7". It returns null
     * rather than an empty vector when nothing is chosen, so callers must check for null.
     */
    public Vector<String> getIzabrane() {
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
     * Builds an SQL IN list from the listed codes, doubling single quotes. ["7 ∙ X", "O'K ∙ Y"]
     * gives "('7','O''K')". It returns null on an empty list.
     */
    public String getSqlInString() {
        if (listModel.size() == 0) {
            return null;
        }
        // concatenate elements with quotes into string
        String res = "(";
        for (int i = 0; i < listModel.size(); i++) {
            String s = (String) listModel.get(i);
            s = s.split(" ∙ ")[0];
            res = res + "'" + s.replace("'", "''") + "',";
        }
        // remove last comma
        return res.substring(0, res.length() - 1) + ")";
    }

    // use it only if single browse
    public String getOneMagacin() {
        // Returns "" when nothing is chosen; in multi-selection mode only the first listed code is
        // returned.
        String res = "";

        Vector<String> voj = getIzabrane();

        if (voj != null && voj.size() > 0) {
            res = voj.get(0);
        }
        return res;
    }

    /**
     * Compares the current codes, joined with a trailing space as in setInitialValue, against
     * initialValue, and reports the change or its reversal to the nearest enclosing NorverioPanel.
     * Only the first NorverioPanel ancestor is notified. With no such ancestor nothing happens.
     */
    public void checkFormChanged() {
        Container c = getParent();
        // Built the same way as initialValue, so an unchanged list produces an equal string.
        String izabrani = "";
        Vector<String> vIzabrani = getIzabrane();
        if (vIzabrani != null) {
            for (String tmp : vIzabrani) {
                izabrani += tmp + " ";
            }
        }
        while (c != null) {
            if (c instanceof NorverioPanel) {
                NorverioPanel p = (NorverioPanel) c;
                if (izabrani.equals(initialValue)) {
                    p.removeValueChanged(this);
                } else {
                    p.valueChanged(this, izabrani);
                }
                // Called whether or not the value differs from the baseline.
                p.fireOKButton();
                break;
            } else {
                c = c.getParent();
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Generated layout and listener wiring; the Serbian tooltip and title texts are shown to
        // the user as they stand.
        delButtonTT = new org.norverio.library.NorverioToolTip();
        emptyButtonTT = new org.norverio.library.NorverioToolTip();
        browseButtonTT = new org.norverio.library.NorverioToolTip();
        kontoACBTT = new org.norverio.library.NorverioToolTip();
        listaKontaTT = new org.norverio.library.NorverioToolTip();
        magacinL = new JLabel();
        browseB = new JButton();
        delB = new JButton();
        emptyB = new JButton();
        magacinACB = new org.norverio.library.NorverioHistoryComboBox();
        jScrollPane1 = new JScrollPane();
        spisakMagacinaList = new JList();

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        browseButtonTT.setTTText("Služi za  izbor magacina");
        browseButtonTT.setObj(browseB);

        kontoACBTT.setTTText("<HTML>Izbor magacina koje su do sada najčešće korišćene.<BR>\nUkoliko magacin ne postoji u spisku, možete ukucati šifru<BR>\ni pritiskom na ENTER dodati ili ga izaberite iz spiska.\n</HTML>");
        kontoACBTT.setObj(magacinACB);

        listaKontaTT.setTTText("Lista magacina koje ste izabrali");

        setBackground(new java.awt.Color(204, 204, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor trgovačkog putnika"));
        magacinL.setText("Trgovački putnik:");
        magacinL.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                magacinLComponentHidden(evt);
            }
        });

        browseB.setText("...");
        browseB.setHorizontalTextPosition(SwingConstants.CENTER);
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

        // Placeholder items; initPicker loads the stored history into the combo afterwards.
        magacinACB.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        magacinACB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                magacinACBItemStateChanged(evt);
            }
        });
        magacinACB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                magacinACBActionPerformed(evt);
            }
        });

        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // Single selection, so the delete button and Delete key act on exactly one row.
        spisakMagacinaList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        spisakMagacinaList.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                spisakMagacinaListKeyPressed(evt);
            }
        });

        jScrollPane1.setViewportView(spisakMagacinaList);

        // The combo keeps a fixed width of 210 while the list stretches; the three buttons form a
        // column on the right.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                .add(layout.createSequentialGroup()
                .add(magacinL, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(magacinACB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 210, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 328, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                .add(browseB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(browseB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(magacinACB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(magacinL))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 25, Short.MAX_VALUE)
                .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 72, Short.MAX_VALUE))
                .addContainerGap())
                );
    }//GEN-END:initComponents

    /**
     * Delete in the list acts like the delete button; the null event is harmless because
     * delBActionPerformed never reads it.
     */
    private void spisakMagacinaListKeyPressed(KeyEvent evt) {//GEN-FIRST:event_spisakMagacinaListKeyPressed
        int code = evt.getKeyCode();
        if (code == KeyEvent.VK_DELETE) {
            delBActionPerformed(null);
        }
    }//GEN-LAST:event_spisakMagacinaListKeyPressed

    /**
     * Opens a browse window over the rows where aktivan and vazeci hold, ordered by naziv, with
     * FindMagacin receiving the choice. An SQLException while building the table means no window
     * is added.
     */
    private void browseBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_browseBActionPerformed

        FindMagacin ms = new FindMagacin();

        String sqlcmd = String.format("select id,naziv,sifra from %s.trgovacki_putnici where aktivan and vazeci order by naziv", schema);

        try {
            // Napravimo i dodamo tabelu sa magacinima za izbor
            int selectionModel = singleSelection ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
            NorverioBrowseDBTable mif = new NorverioBrowseDBTable(conn, (String) null, ms, selectionModel, null, sqlcmd);
            mif.setOpaque(false);
            mif.setTitle("Izbor trgovačkog putnika");
            browseParent.add(mif);
        } catch (SQLException ex) {
            AL.logException(ex);
        }

    }                                            

    /**
     * Turns the ids picked in the browse table into list entries. The work goes through
     * SwingUtilities.invokeLater because it changes Swing models and must run on the event
     * dispatch thread.
     */
    private class FindMagacin implements NorverioBrowseDBListener {

        public void signalReceived(final NorverioBrowseDBSignalEvent evt) {


            Runnable updateGUI = new Runnable() {

                public void run() {
                    NorverioBrowseDBData dbData = evt.getData();
                    String selekcija = "";
                    Vector<Long> vID;



                    if (dbData == null) {
                        return;
                    }
                    vID = dbData.getVID();
                    if (vID == null) {
                        return;
                    }
                    // One id gives "=5". Ids 5, 9 and 12 give "in (5,9,12)": the first pass opens
                    // the list and later passes append.
                    if (vID.size() == 1) {
                        selekcija = "=" + vID.get(0);
                    } else {
                        for (int i = 0; i <= (vID.size() - 1); i++) {

                            if (i == 0) {
                                selekcija = "in (" + vID.get(0);
                            } else {
                                selekcija += "," + vID.get(i);
                            }
                        }

                        selekcija += ")";
                    }



                    // No aktivan or vazeci filter is applied here; the ids come from the browse
                    // query, which applies it.
                    String sqlQuery = String.format("SELECT * FROM %s.trgovacki_putnici WHERE id %s order by naziv", schema, selekcija);

                    Statement stmt = null;
                    ResultSet rset = null;


                    try {
                        stmt = conn.createStatement();
                        rset = stmt.executeQuery(sqlQuery);

                        while (rset.next()) {
                            // rsToData fills trgovackiPutnikTable.data, the same object
                            // getPutnikForSifra fills, and the item is read from it at once.
                            trgovackiPutnikTable.rsToData(rset);

                            String item = trgovackiPutnikTable.data.sifra + " ∙ " + trgovackiPutnikTable.data.naziv;
                            // In single mode the list is cleared for each row, so only the last
                            // row in naziv order stays.
                            if (singleSelection) {
                                listModel.clear();
                            }
                            // Entries already listed, compared by the full "sifra ∙ naziv" string,
                            // are not added twice.
                            if (!listModel.contains(item)) {
                                listModel.addElement(item);
                            }
                            // Popunimo combo za buduca traganja
                            updateLocation = true;
                            magacinACB.updateLocationModel(item);
                            updateLocation = false;
                        }
                        // History is saved once, after all rows are processed.
                        Object[] items = magacinACB.gettemsFromHistoryList();
                        nameStore.setNames((String[]) items);
                    } catch (SQLException e) {
                        AL.logException(e);
                    } finally {
                        // Both are closed whether or not the query succeeded.
                        try {
                            if (rset != null) {
                                rset.close();
                            }
                            if (stmt != null) {
                                stmt.close();
                            }
                        } catch (SQLException e) {
                            AL.logException(e);
                        }
                    }
                    // Runs even after a failed query, so the enclosing panel is still notified.
                    checkFormChanged();
                }
            };
            SwingUtilities.invokeLater(updateGUI);
        }
    }

    /**
     * Removes the selected row, then selects the row above it, or the new first row when the top
     * row was removed. Deleting index 0 of three rows selects the new index 0. With no selection
     * it does nothing and sends no notification.
     */
    private void delBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_delBActionPerformed

        int selected = spisakMagacinaList.getSelectedIndex();
        if (selected == -1) {
            return;
        }
        listModel.remove(selected);
        if (selected > 0) {
            spisakMagacinaList.setSelectedIndex(selected - 1);
        } else if (listModel.getSize() > 0) {
            spisakMagacinaList.setSelectedIndex(0);
        }
        checkFormChanged();
    }                                       

    /**
     * Clears every entry and notifies the panel; the combo history is kept.
     */
    private void emptyBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_emptyBActionPerformed
        listModel.clear();
        checkFormChanged();
    }                                        

    /**
     * Acts only on SELECTED events outside history updates. The text before " ∙ " is taken as the
     * sifra, so choosing "7 ∙ X" from history and typing "7" both look up "7".
     */
    private void magacinACBItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_magacinACBItemStateChanged
        if (this.updateLocation) {
            return;
        }
        if (evt.getStateChange() == ItemEvent.SELECTED) {

            String[] split = magacinACB.getText().split(" ∙ ");
            String sifra = split[0];

            if (trgovackiPutnikTable == null) {
                return;
            }
            if (sifra == null) {
                return;
            }

            // A sifra already in the list stops the method before any database lookup.
            for (int i = 0; i <= (listModel.size() - 1); i++) {
                String tmpKonto = ((String) listModel.get(i)).split(" ∙ ")[0];
                if (tmpKonto.equals(sifra)) {
                    // Nadjen isti putnik u listi vec izabranih putnika
                    return;
                }
            }



            // An unknown or inactive sifra makes getPutnikForSifra throw, and the method returns
            // with the list unchanged.
            try {
                getPutnikForSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex, false);
                return;
            }
            // Dodajte magacin u listu
            String item = trgovackiPutnikTable.data.sifra + " ∙ " + trgovackiPutnikTable.data.naziv;
            // In single mode the new entry replaces the current one.
            if (singleSelection) {
                listModel.clear();
            }
            listModel.addElement(item);
            // Popunimo combo za buduca traganja
            updateLocation = true;
            magacinACB.updateLocationModel(item);
            updateLocation = false;
            Object[] items = magacinACB.gettemsFromHistoryList();
            nameStore.setNames((String[]) items);
            checkFormChanged();
        }

    }                         

    private void magacinACBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_magacinACBActionPerformed
    }//GEN-LAST:event_magacinACBActionPerformed

    private void magacinLComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_magacinLComponentHidden
    }//GEN-LAST:event_magacinLComponentHidden
    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected NorverioToolTip browseButtonTT;
    protected JButton browseB;
    protected NorverioToolTip delButtonTT;
    protected JButton delB;
    protected NorverioToolTip emptyButtonTT;
    protected JButton emptyB;
    protected NorverioToolTip kontoACBTT;
    protected NorverioToolTip listaKontaTT;
    protected JScrollPane jScrollPane1;
    protected NorverioHistoryComboBox magacinACB;
    protected JLabel magacinL;
    protected JList spisakMagacinaList;
    // End of variables declaration//GEN-END:variables

    public void setEnabled(boolean enable) {
        browseB.setEnabled(enable);
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        magacinACB.setEnabled(enable);
        spisakMagacinaList.setEnabled(enable);
        super.setEnabled(enable);
    }

    /**
     * Loads the single row with this sifra that is both aktivan and vazeci into
     * trgovackiPutnikTable.data. The sifra is bound as a parameter, while the schema is formatted
     * into the text. When no row matches, it throws SQLException with state "notfnd". When several
     * rows match, only the first is used.
     */
    public void getPutnikForSifra(String sifra) throws Exception {

        String sqlQuery = String.format("SELECT * FROM  %s.trgovacki_putnici WHERE aktivan and vazeci and sifra=?", this.schema);
        ResultSet rset;
        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});

        try {
            if (rset.next()) {
                trgovackiPutnikTable.rsToData(rset);
            } else {
                throw new SQLException("Nepostoji magacin '" + sifra + "'", "notfnd");
            }
        } finally {
            // Runs in both the found and the not-found case.
            AL.closeResultSet(rset);
        }
    }

    /**
     * Supplies the order set in initPicker to the focus handling of
     * NorverioFocusCycleRootContainer.
     */
    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    @Override
    public boolean isFocusableContainer() {
        // Reports this panel as not focusable, so focus goes to the components listed in
        // norverioFocusOrder, with the combo as default.
        return false;
    }
}
