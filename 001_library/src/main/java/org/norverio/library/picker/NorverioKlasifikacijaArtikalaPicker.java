/*
 * Lets a user build a list of article classifications, shown as "sifra ∙ naziv" entries, either by
 * typing a code into a history combo or by picking rows in a database browse window placed on a
 * desktop pane. A typed code is looked up through Klasifikacija_artikalaTable, and browsed rows
 * are read again by id with a SQL query that runs on the Swing event thread. Every addition is
 * pushed into the combo history, which is then written back to the named history store. Every
 * change to the list calls checkFormChanged, which compares the chosen codes with the baseline set
 * by setInitialValue. Callers read the result as a vector of codes, a single code or a quoted SQL
 * IN list.
 */
package org.norverio.library.picker;

import java.awt.Container;
import java.awt.Rectangle;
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
import org.norverio.library.entiteti.Klasifikacija_artikalaTable;

/**
 * Picker panel that collects one or more article classifications into a list, shown as "sifra ∙
 * naziv" entries, and reports changes to the nearest enclosing NorverioPanel. Call initPicker before
 * anything else: listModel, nameStore and magacinTable are null until then.
 */
public class NorverioKlasifikacijaArtikalaPicker extends NorverioPikerPanel implements NorverioFocusCycleRootContainer
{
    /**
     * Schema name inserted with String.format in front of the klasifikacija_artikala table name in
     * both the browse query and the query that reads rows by id.
     */
    String schema;
    /**
     * Connection shared by the browse table and by the query that reads the picked rows back by
     * id.
     */
    Connection conn;
    /**
     * Lookup object whose data field is overwritten by every lookup or row read, so it holds only
     * the most recent classification; a null value means initPicker has not run yet.
     */
    Klasifikacija_artikalaTable magacinTable = null;
    /**
     * When true, each newly added entry replaces the whole list; it also chooses the selection
     * mode of the browse table.
     */
    boolean singleSelection = true;
    Object obj = new Object();
    private NorverioHistoryForComboBox nameStore = null;
    private DefaultListModel listModel = null;
    /**
     * Static, so the flag is shared by every picker instance; it is raised while the combo's
     * history model is updated so that magacinACBItemStateChanged ignores item events fired during
     * that update.
     */
    static boolean updateLocation = false;
    JDesktopPane browseParent = null;
    /**
     * Baseline selection as codes joined with a trailing space, e.g. "A01 B02 "; it is empty until
     * setInitialValue runs, so an empty list counts as unchanged.
     */
    String initialValue = "";
    /**
     * Key of the history store, extended once per initPicker call with "-" and the caller's name.
     */
    private String            nameStoreDefaultName = "NorverioKlasifikacijaArtikalaPicker";
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    /** Creates new form NorverioKlasifikacijaArtikalaPicker */
    public NorverioKlasifikacijaArtikalaPicker()
    {
        initComponents();
    }

    /**
     * The name suffix keeps the history store separate per use site, e.g. name "ulaz" gives the
     * store "NorverioKlasifikacijaArtikalaPicker-ulaz". With single set, each new pick replaces the
     * list instead of being appended.
     */
    public void initPicker(Connection con, String schemaName, JDesktopPane bp, boolean single, String name)
    {
        // The list model is created here rather than in the constructor, so getIzabrane,
        // getSqlInString and the delete handlers need this call to have run first.
        listModel = new DefaultListModel();
        spisakMagacinaList.setModel(listModel);
        ImageIcon  iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon  iconEmpty =	new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        
        if (name != null && !name.equals(""))
        {
            nameStoreDefaultName += "-" + name;
        }
        // The history store must exist before its saved names are loaded into the combo below.
        nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName, 1);
        conn = con; schema = schemaName; browseParent = bp; singleSelection = single;
        magacinTable = new Klasifikacija_artikalaTable(conn, schema);

        // Replaces the placeholder items set by initComponents with the saved history.
        magacinACB.setVectorToModel(nameStore.toVector(), 50);
        magacinACB.setCompletionMode("Automatic Dropdown Infix");
        magacinACB.setText("");
        magacinACB.setSelectedIndex(-1);


        // Focus moves from the combo to the browse button, and the combo is the starting point.
        norverioFocusOrder.set01(magacinACB); norverioFocusOrder.set02(browseB);
        norverioFocusOrder.setDefaultComponent(magacinACB);
        // Enter on the focused browse button clicks it, so the browse window opens from the
        // keyboard just as it does with the mouse.
        browseB.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "browseBClick");
        browseB.getActionMap().put("browseBClick", new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                browseB.doClick();
            }
        });

        // Enter in the combo also opens the browse window, through the same handler the button
        // uses.
        ActionListener li = new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                browseBActionPerformed(e);
            }
        };
        magacinACB.setEnterListener(li);
    }

    public void setFocus()
    {
        magacinACB.requestFocusInWindow();
    }

    /**
     * Makes the given code the only entry and also the baseline, so the enclosing panel's changed
     * mark is cleared for it; a null code changes nothing.
     */
    public void setInitialValue(String sifra)
    {
        // Returns quietly when initPicker has not run yet.
        if (magacinTable == null) return;

        if (sifra != null)
        {
            try
            {
                // The code that follows reads magacinTable.data, so this lookup is expected to
                // leave the matching row there; if it throws, the list keeps its current contents.
                magacinTable.getAlternativna_klasifikacijaForSifra(sifra);
            }
            catch (Exception ex)
            {
                AL.logException(ex); return;
            }

            String item = magacinTable.data.sifra + " \u2219 " + magacinTable.data.naziv;
            listModel.clear();
            listModel.addElement(item);
            // Guards the history update so that the item event it may raise is not treated as a
            // new pick.
            updateLocation = true;
            magacinACB.updateLocationModel(item);
            updateLocation = false;
            // Writes the combo's updated history back to the store, so the entry is offered again
            // the next time initPicker loads a store with the same name.
            Object[] items = magacinACB.gettemsFromHistoryList();
            nameStore.setNames((String[])(String[])items);
            magacinACB.setText("");
            magacinACB.setSelectedIndex(-1);            
            // The baseline is rebuilt from the list just filled, e.g. "A01 ", which makes the
            // checkFormChanged call below see no change.
            initialValue = "";
            Vector<String> vIzabrani = this.getIzabrane();
            for (String tmp: vIzabrani) initialValue += tmp + " "; 
            checkFormChanged();
        }
    }

    public void setSingleSelection(boolean ss)
    {
        singleSelection = ss;
    }

    public NorverioHistoryComboBox getCombo()
    {
        return magacinACB;
    }

    /**
     * Extracts the code part of each entry, e.g. "A01 ∙ Voće" gives "A01"; the result is null, not
     * an empty vector, when the list is empty.
     */
    public Vector<String> getIzabrane()
    {
        if (listModel.size() == 0) return null;
        Vector<String> res = new Vector<String>();
        for (int i = 0; i < listModel.size(); i++)
        {   String tmpOJ = ((String)listModel.get(i)).split(" \u2219 ")[0];    
            res.addElement(tmpOJ);
        }

        return res;
    }

    /**
     * Builds an SQL IN list from the codes, doubling single quotes; entries "01 ∙ Hrana" and "O'K
     * ∙ x" give "('01','O''K')". The result is null when the list is empty.
     */
    public String getSqlInString()
    {
        if (listModel.size() == 0) return null;
        String res = "(";
        for (int i = 0; i < listModel.size(); i++)
        {
            String s = ((String)listModel.get(i)).split(" \u2219 ")[0];
            res += "'" + s.replace("'", "''") + "',";
        }
        // Cuts off the trailing comma left by the loop before closing the parenthesis.
        return (res.substring(0, res.length() - 1) + ")");
    }

    /**
     * Returns the first code in the list, or an empty string when nothing is chosen.
     */
    public String getOneMagacin()
    {
        String res = "";
        Vector<String> voj = this.getIzabrane();        
        if (voj != null && voj.size() > 0)
        {
            res = voj.get(0);
        }
        return res;        
    }

    /**
     * Walks up the parent chain to the first NorverioPanel. If the selection equals the baseline, the
     * panel's changed mark is cleared; otherwise it is updated with the new value. The OK button
     * state is refreshed in both cases. Nothing happens if no ancestor is an NorverioPanel.
     */
    public void checkFormChanged()
    {
        Container c = this.getParent();
        // The selection is rendered in the same format as initialValue, e.g. codes A01 and B02
        // give "A01 B02 ", so the two strings can be compared directly.
        String izabrani = "";
        Vector<String> vIzabrani = this.getIzabrane();
        if (vIzabrani != null)
        {
            for (String tmp: vIzabrani) izabrani += tmp + " ";
        }
        while (c != null)
        {
            if (c instanceof NorverioPanel)
            {
                NorverioPanel p = (NorverioPanel)c;
                if (izabrani.equals(initialValue)) p.removeValueChanged(this);
                else p.valueChanged(this, izabrani);
                // Runs whether or not the value changed, so the panel can update its OK button
                // after a change is undone.
                p.fireOKButton();
                // Only the nearest NorverioPanel is notified; outer panels are not visited.
                break;
            }
            c = c.getParent();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        delButtonTT = new org.norverio.library.NorverioToolTip();
        emptyButtonTT = new org.norverio.library.NorverioToolTip();
        browseButtonTT = new org.norverio.library.NorverioToolTip();
        kontoACBTT = new org.norverio.library.NorverioToolTip();
        listaKontaTT = new org.norverio.library.NorverioToolTip();
        magacinL = new javax.swing.JLabel();
        browseB = new javax.swing.JButton();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        magacinACB = new org.norverio.library.NorverioHistoryComboBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        spisakMagacinaList = new javax.swing.JList();

        // Each tooltip is bound to its component through setObj; the list tooltip gets text but no
        // component.
        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        browseButtonTT.setTTText("Služi za  izbor magacina");
        browseButtonTT.setObj(browseB);

        kontoACBTT.setTTText("<HTML>Izbor magacina koje su do sada najčešće korišćene.<BR>\nUkoliko magacin ne postoji u spisku, možete ukucati šifru<BR>\ni pritiskom na ENTER dodati ili ga izaberite iz spiska.\n</HTML>");
        kontoACBTT.setObj(magacinACB);

        listaKontaTT.setTTText("Lista magacina koje ste izabrali");

        setBackground(new java.awt.Color(198, 243, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor klasifikacija artikala"));
        magacinL.setText("Klasifikacija:");
        magacinL.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                magacinLComponentHidden(evt);
            }
        });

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

        // Placeholder items; initPicker replaces them with the saved history.
        magacinACB.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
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

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Single selection keeps the delete handler working on one index at a time.
        spisakMagacinaList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        spisakMagacinaList.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                spisakMagacinaListKeyPressed(evt);
            }
        });

        jScrollPane1.setViewportView(spisakMagacinaList);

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
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 301, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                        .add(browseB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(emptyB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE))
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
                        .add(21, 21, 21)
                        .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                .add(19, 19, 19))
        );
    }//GEN-END:initComponents

    /**
     * The Delete key reuses the delete-button handler; that handler never reads its event, so
     * passing null is fine.
     */
    private void spisakMagacinaListKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_spisakMagacinaListKeyPressed
        int code = evt.getKeyCode();
        if (code == KeyEvent.VK_DELETE)
        {
            this.delBActionPerformed(null);
        }
    }//GEN-LAST:event_spisakMagacinaListKeyPressed

    /**
     * Opens a browse window that lists only rows whose aktivan and vazeci columns are true,
     * ordered by naziv; the rows picked there come back through FindMagacin.
     */
    private void browseBActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_browseBActionPerformed
    {//GEN-HEADEREND:event_browseBActionPerformed
        FindMagacin ms = new FindMagacin();
        String sqlcmd = String.format("select id,naziv,sifra from %s.klasifikacija_artikala where aktivan and vazeci order by naziv", schema);
        try
        {
            // 0 or 2 is the selection mode passed to NorverioBrowseDBTable, depending on
            // singleSelection.
            int selectionModel = singleSelection?0:2;
            NorverioBrowseDBTable mif = new NorverioBrowseDBTable(conn, (String)null, ms, selectionModel, null, sqlcmd);
            mif.setOpaque(false);
            mif.setTitle("Izbor magacina");
            // The window fills the desktop pane with a 10-pixel offset, e.g. an 800x600 pane gives
            // a 770x570 window at 10,10; browseParent must have been set by initPicker.
            Rectangle parentRect = browseParent.getBounds();
            mif.setBounds(10,10,parentRect.width-30, parentRect.height-30);
            browseParent.add(mif);
        }
        catch (SQLException ex)
        {
            AL.logException(ex);
        }
    }//GEN-LAST:event_browseBActionPerformed

    /**
     * Listener that receives the ids picked in the browse window and adds their classifications to
     * the list.
     */
    private class FindMagacin implements NorverioBrowseDBListener
    {
        public void signalReceived(final NorverioBrowseDBSignalEvent evt)
        {
            // The list, the combo and the enclosing panel are all updated inside this runnable,
            // which invokeLater runs on the Swing event thread.
            Runnable updateGUI = new Runnable()
            {
                public void run()
                {
                    NorverioBrowseDBData dbData = evt.getData();
                    String selekcija = "";
                    if (dbData == null) return;
                    Vector<Long> vID = dbData.getVID();
                    if (vID == null) return;
                    // One id gives the condition "=5"; several ids give "in (3,7,9)", built by
                    // opening the list at the first id and appending the rest.
                    if (vID.size() == 1) selekcija = "=" + vID.get(0);
                    else
                    {
                        for (int i = 0; i <= vID.size() - 1; i++)
                        {
                            if (i == 0) selekcija = "in (" + vID.get(0);
                            else selekcija += "," + vID.get(i);
                        }
                        selekcija += ")";
                    }

                    // Rows are read again by id so that each entry is built from the full record
                    // through rsToData.
                    String sqlQuery = String.format("SELECT * FROM %s.klasifikacija_artikala WHERE id %s order by naziv", schema, selekcija);
                    Statement stmt = null;
                    ResultSet rset = null;

                    try
                    {
                        stmt = conn.createStatement();
                        rset = stmt.executeQuery(sqlQuery);

                        while (rset.next())
                        {
                            magacinTable.rsToData(rset);
                            String item = magacinTable.data.sifra + " \u2219 " + magacinTable.data.naziv;
                            // With singleSelection, every row clears the list before it is added,
                            // so only the last row in naziv order remains.
                            if (singleSelection) listModel.clear();
                            // An entry that is already in the list is not added twice, but its
                            // history position is still updated.
                            if (!listModel.contains(item)) listModel.addElement(item);
                            updateLocation = true;
                            magacinACB.updateLocationModel(item);
                            updateLocation = false;
                        }
                        Object[] items = magacinACB.gettemsFromHistoryList();
                        nameStore.setNames((String[])(String[])items);
                    }
                    catch (SQLException e)
                    {
                        AL.logException(e);
                    }
                    finally
                    {
                        // The result set and the statement are closed separately, so a failure
                        // closing one still lets the other close.
                        try
                        {
                            if (rset != null) rset.close();
                        }
                        catch (SQLException e)
                        {
                            AL.logException(e);
                        }
                        try
                        {
                            if (stmt != null) stmt.close();
                        }
                        catch (SQLException e)
                        {
                            AL.logException(e);
                        }
                    }
                    // Runs even when the query failed, so the panel always reflects the list as it
                    // is now.
                    checkFormChanged();
                }
            };
            SwingUtilities.invokeLater(updateGUI);
        }
    }

    /**
     * Removes the selected entry and selects its neighbour, so repeated presses keep deleting:
     * removing index 2 selects index 1, and removing index 0 selects the new first entry if there
     * is one.
     */
    private void delBActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_delBActionPerformed
    {//GEN-HEADEREND:event_delBActionPerformed
        int selected = spisakMagacinaList.getSelectedIndex();
        if (selected == -1) return;
        listModel.remove(selected);

        if (selected > 0) spisakMagacinaList.setSelectedIndex(selected - 1);
        else if (listModel.getSize() > 0)
            spisakMagacinaList.setSelectedIndex(0);
        checkFormChanged();
    }//GEN-LAST:event_delBActionPerformed

    private void emptyBActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_emptyBActionPerformed
    {//GEN-HEADEREND:event_emptyBActionPerformed
        // Clearing the list makes getIzabrane return null, which checkFormChanged treats as an
        // empty selection.
        listModel.clear();
        checkFormChanged();
    }//GEN-LAST:event_emptyBActionPerformed

    /**
     * Handles a pick from the combo: the text before " ∙ " is taken as the code, looked up and
     * added unless it is already in the list.
     */
    private void magacinACBItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_magacinACBItemStateChanged
    {//GEN-HEADEREND:event_magacinACBItemStateChanged
        // Skips events raised by this class's own history updates.
        if (updateLocation) return;
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            String[] split = magacinACB.getText().split(" \u2219 ");
            String sifra = split[0];
            if (magacinTable == null) return;
            if (sifra == null) return;

            // Codes already in the list are ignored, which also stops the duplicate event that a
            // re-selection would cause.
            for (int i = 0; i <= listModel.size()-1; i++)
            {
                String tmpKonto = ((String)listModel.get(i)).split(" \u2219 ")[0];
                if (tmpKonto.equals(sifra)) return;
            }

            try
            {
                // On failure nothing is added, and the combo text stays as typed.
                magacinTable.getAlternativna_klasifikacijaForSifra(sifra);
            }
            catch (Exception ex)
            {
                AL.logException(ex); return; 
            }

            String item = magacinTable.data.sifra + " \u2219 " + magacinTable.data.naziv;
            // Same replace-or-append rule as FindMagacin; the duplicate check above has already
            // run.
            if (singleSelection) listModel.clear();
            listModel.addElement(item);
            updateLocation = true;
            magacinACB.updateLocationModel(item);
            updateLocation = false;
            Object[] items = magacinACB.gettemsFromHistoryList();
            nameStore.setNames((String[])(String[])items);
            checkFormChanged();
        }
    }//GEN-LAST:event_magacinACBItemStateChanged

    private void magacinACBActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_magacinACBActionPerformed
    {//GEN-HEADEREND:event_magacinACBActionPerformed
    }//GEN-LAST:event_magacinACBActionPerformed

    private void magacinLComponentHidden(java.awt.event.ComponentEvent evt)//GEN-FIRST:event_magacinLComponentHidden
    {//GEN-HEADEREND:event_magacinLComponentHidden
        
    }//GEN-LAST:event_magacinLComponentHidden

    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected javax.swing.JButton browseB;
    protected org.norverio.library.NorverioToolTip browseButtonTT;
    protected javax.swing.JButton delB;
    protected org.norverio.library.NorverioToolTip delButtonTT;
    protected javax.swing.JButton emptyB;
    protected org.norverio.library.NorverioToolTip emptyButtonTT;
    protected javax.swing.JScrollPane jScrollPane1;
    protected org.norverio.library.NorverioToolTip kontoACBTT;
    protected org.norverio.library.NorverioToolTip listaKontaTT;
    protected org.norverio.library.NorverioHistoryComboBox magacinACB;
    protected javax.swing.JLabel magacinL;
    protected javax.swing.JList spisakMagacinaList;
    // End of variables declaration//GEN-END:variables

    public void setEnabled(boolean enable)
    {
        browseB.setEnabled(enable);
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        magacinACB.setEnabled(enable);
        spisakMagacinaList.setEnabled(enable);
        super.setEnabled(enable);
    }

    public NorverioFocusOrder getNorverioFocusOrder()
    {
        return this.norverioFocusOrder;
    }

    /**
     * The panel reports itself as not focusable; focus moves through the order defined in
     * norverioFocusOrder.
     */
    public boolean isFocusableContainer()
    {
        return false;
    }
}
