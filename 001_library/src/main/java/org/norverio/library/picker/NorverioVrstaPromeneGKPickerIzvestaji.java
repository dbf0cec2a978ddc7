/*
 * A Swing panel for picking one or more kinds of change (rows of gk_vrsta_promene) and collecting
 * them in a list as "sifra ∙ naziv" entries. Entries arrive from a history combo box, or from a
 * database browse window opened on the desktop pane. initPicker must run before anything else,
 * because it creates the list model, the table helper and the history store. Every path that
 * changes the list ends in checkFormChanged, which compares the selected codes with initialValue
 * and reports to the nearest NorverioPanel ancestor. The static updateLocation flag mutes the
 * combo's item listener while the code itself updates the combo history.
 */
package org.norverio.library.picker;

import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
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
import org.norverio.library.entiteti.Gk_vrsta_promeneTable;
import org.jdesktop.layout.GroupLayout;

/**
 * Ova klasa predstavlja program picker za knjigovodstvo. To je panel koji dozvoljava korisniku
 * da na lak i brz način izabere vrstu promene u sistemu
 */
public class NorverioVrstaPromeneGKPickerIzvestaji extends NorverioPikerPanel implements NorverioFocusCycleRootContainer {
    // data
    String schema = null;
    /**
     * Set by initPicker; used both by the browse window and by the query in FindVP.
     */
    Connection conn = null;
    /**
     * Null until initPicker runs. Each lookup overwrites its data field, so it only ever holds the
     * row loaded last.
     */
    Gk_vrsta_promeneTable vpTable = null;

    // control

    boolean singleSelection = true;

    Object obj = new Object();

    /**
     * Persists the combo history under nameStoreDefaultName; it is rewritten after every addition
     * to the list.
     */
    private NorverioHistoryForComboBox nameStore = null;
    /**
     * The list of chosen entries, each "sifra ∙ naziv"; getIzabraneVP reads the selected codes
     * back from it in list order.
     */
    private DefaultListModel listModel = null;
    /**
     * Static, so the flag is shared by every instance of this picker, not kept per panel.
     */
    static boolean updateLocation = false;

    /**
     * The desktop pane that receives the browse window; browseBActionPerformed adds to it without
     * a null check.
     */
    JDesktopPane browseParent = null;
    /**
     * Codes joined with a trailing space, e.g. "101 205 ". Its default of "" makes an empty list
     * count as unchanged.
     */
    String initialValue = "";

    /**
     * Base key for the stored history; initPicker appends "-" plus the picker name so that
     * different pickers keep separate histories.
     */
    private String nameStoreDefaultName = "NorverioVPPickerIzvestaji";

    /**
     * Filled in initPicker with the combo first and the browse button second, the combo being the
     * default component.
     */
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    /** 
     * Creates new form NorverioVrstaPromeneGKPickerIzvestaji */
    public NorverioVrstaPromeneGKPickerIzvestaji() {
        initComponents();
    }

    /**
     * Ova metoda se poziva kako bi se izvršila inicijalizacija pickera
     * @param connection predstavlja konekcija sa bazom
     * @param schemaName predstavlja naziv šeme koja se koristi u pickeru
     * @param browseParentPane predstavlja desktop pane na koji će picker dodavati okvir za pretragu
     * @param singleSel da li je dozvoljeno označavanje više redova u listi promena ili samo 1. 
     * @param pickername Oznaka pritkera, na osnovu naziva se snima lista za combo box u aplikacijama
     */
    public void initPicker(Connection connection, String schemaName, JDesktopPane browseParentPane, boolean singleSel,String pickername){
        
        // A null or empty picker name leaves the key as the base name; "izvestaj1" would give
        // "NorverioVPPickerIzvestaji-izvestaj1".
        if(pickername!=null && !pickername.equals(""))
            this.nameStoreDefaultName += "-"+pickername;
        
        nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName, 1);
        listModel = new DefaultListModel();
        spisakVpList.setModel(listModel);

        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);

        conn = connection;
        schema = schemaName;
        browseParent = browseParentPane;
        singleSelection = singleSel;
        vpTable = new Gk_vrsta_promeneTable(conn, schema);
        // Loads the saved history into the combo; the text and selection are cleared afterwards,
        // so the picker starts out empty.
        vpACB.setVectorToModel(nameStore.toVector(), 50);
        vpACB.setCompletionMode("Automatic Dropdown Infix");
        vpACB.setText("");
        vpACB.setSelectedIndex(-1);
        
        this.norverioFocusOrder.set01(vpACB);
        this.norverioFocusOrder.set02(browseB);
        this.norverioFocusOrder.setDefaultComponent(vpACB);
        
        // Binds Enter on the focused browse button to doClick, so Enter opens the browse window
        // just as a mouse click does.
        browseB.getInputMap(JButton.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "browseBClick");
        browseB.getActionMap().put("browseBClick", new AbstractAction(){
            
            public void actionPerformed(ActionEvent e){
                browseB.doClick();
            }
        
        });
        
        // Registered below as the combo's Enter listener, so the same browse handler runs from the
        // combo.
        java.awt.event.ActionListener li = new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                browseBActionPerformed(e);
            }

        };
        
        vpACB.setEnterListener(li);

    }

    /*
     * metoda setFocus()
     * postavlja fokus na combo box pickera.
     */
    public void setFocus(){
        vpACB.requestFocusInWindow();
    }
    
    /**
     * Ova metoda omogućava postavljanje početne vrednosti pickera. Obično se koristi za update ili edit forme
     * @param sifra predstavlja šifru vrste promene koja će se automatski selektovati u pickeru
     */
    public void setInitialValue(String sifra) {

        // vpTable is created only in initPicker, so a call made before initialization returns
        // without touching the uninitialized list model.
        if (vpTable == null) {
            return;
        }

            // A null code leaves the list and initialValue as they are.
            if (sifra != null) {
                try {
                // Loads the matching row into vpTable.data. On failure the error is logged and the
                // method returns, leaving the list unchanged.
                vpTable.getVPForSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
                return;
            }

            // Builds the entry that the rest of the class splits on " ∙ ", e.g. code 101 gives
            // "101 ∙ " followed by its naziv.
            String item = vpTable.data.sifra + " \u2219 " + vpTable.data.naziv;

            listModel.clear();
            listModel.addElement(item);

            // Raised around the history update so that vpACBItemStateChanged ignores the item
            // events it may cause and does not add the entry a second time.
            updateLocation = true;
            vpACB.updateLocationModel(item);
            updateLocation = false;

            // Copies the combo's history back into the store so the new entry is remembered.
            Object[] items = vpACB.gettemsFromHistoryList();
            nameStore.setNames((String[]) items);
            vpACB.setText("");
            vpACB.setSelectedIndex(-1);

            // Rebuilt in the same format as checkFormChanged, e.g. "101 ". The following check
            // then finds no change, so the parent's changed mark is removed.
            initialValue = "";

            Vector<String> vIzabrani = getIzabraneVP();
            for (String tmp : vIzabrani) {
                initialValue += tmp + " ";
            }

            checkFormChanged();

        }

    }

    /**
     * Ova metoda signalizira da li je u pickeru dozvoljena višestruka selekcija u listi promena ili ne
     * @param single da li ja dozvoljena višestruka selekcija ili ne. Ako je metod pozvan sa vrednošću false, to znači da je
     * višestruka selekcija dozvoljena
     */
    public void setSingleSelection(boolean single) {
        singleSelection = single;
    }

    /**
     * Ova metoda vraća combo-box pickera
     */
    public NorverioHistoryComboBox getCombo() {
        return vpACB;
    }

    /**
     * Ova metoda vraća šifre izabranih promena u vidu vektora
     */
    public Vector<String> getIzabraneVP() {

        // Each entry's code is the text before " ∙ ", so "101 ∙ Naziv" yields "101". An empty list
        // gives an empty vector.
        Vector<String> res = new Vector();

        for (int i = 0; i <= listModel.size() - 1; i++) {
            String tmpOJ = ((String) listModel.get(i)).split(" \u2219 ")[0];
            res.addElement(tmpOJ);
        }

        return res;

    }

    /**
     * Ova metoda vraća šifru prve izabrane promene, ili prazan string ako nijedna nije izabrana
     */
    public String getOneVP() {

        String res = "";

        Vector<String> vp = getIzabraneVP();

        // Only the first code in list order is returned. In multi-selection mode any further codes
        // are ignored here.
        if (vp.size() > 0) {
            res = vp.get(0);
        }

        return res;

    }

    /**
     * Ova metoda proverava, da li je vrednost izabranih promena ista kao i početna vrednost. U slučaju da nije,
     * roditeljski panel se obaveštava o promeni, a u suprotnom se promena uklanja; zatim se okida OK dugme forme
     */
    public void checkFormChanged() {

        Container c = getParent();
        String izabrani = "";

        // Two entries, 101 and 205, produce "101 205 ", the same format as initialValue, so a
        // plain string comparison detects a change.
        Vector<String> vIzabrani = getIzabraneVP();
        for (String tmp : vIzabrani) {
            izabrani += tmp + " ";
        }

        // Walks up the container chain and reports only to the nearest NorverioPanel ancestor; with
        // no such ancestor nothing is reported.
        while (c != null) {
            if (c instanceof NorverioPanel) {

                NorverioPanel p = (NorverioPanel) c;

                // Order matters: the same codes in a different list order count as a change.
                if (izabrani.equals(initialValue)) {
                    p.removeValueChanged(this);
                } else {
                    p.valueChanged(this, izabrani);
                }

                // The OK button is fired whether or not the value differs from the initial one.
                p.fireOKButton();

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
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        delButtonTT = new org.norverio.library.NorverioToolTip();
        emptyButtonTT = new org.norverio.library.NorverioToolTip();
        browseButtonTT = new org.norverio.library.NorverioToolTip();
        kontoACBTT = new org.norverio.library.NorverioToolTip();
        listaKontaTT = new org.norverio.library.NorverioToolTip();
        kontoL = new javax.swing.JLabel();
        browseB = new javax.swing.JButton();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        vpACB = new org.norverio.library.NorverioHistoryComboBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        spisakVpList = new javax.swing.JList();

        delButtonTT.setTTText("Služi za brisanje izabrane VP iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih VP iz liste levo");
        emptyButtonTT.setObj(emptyB);

        browseButtonTT.setTTText("Služi za  izbor vrste promene");
        browseButtonTT.setObj(browseB);

        kontoACBTT.setTTText("Izbor VP koje su do sada najčešće korišćene. Ukoliko VP ne postoji u spisku,\nmožete ga ukucati i pritiskom na ENTER dodati ili ga izaberite iz spiska \n pritiskom na dugme desno.");
        kontoACBTT.setObj(vpACB);

        listaKontaTT.setTTText("Lista VP koje ste izabrali");

        setBackground(new java.awt.Color(204, 204, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor vrste promene"));

        kontoL.setText("VP:");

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

        // Placeholder items; initPicker loads the history and then clears the text and selection.
        vpACB.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        vpACB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                vpACBItemStateChanged(evt);
            }
        });
        vpACB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                vpACBActionPerformed(evt);
            }
        });

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // The list itself always allows one selected row, independent of singleSelection, so
        // delete removes one entry at a time.
        spisakVpList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        spisakVpList.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                spisakVpListKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(spisakVpList);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(layout.createSequentialGroup().add(kontoL).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(vpACB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 219, Short.MAX_VALUE)).add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(browseB).add(delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE).add(emptyB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(kontoL).add(vpACB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(browseB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false).add(layout.createSequentialGroup().add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(jScrollPane1, 0, 0, Short.MAX_VALUE))));
    }// </editor-fold>

    /**
     * Delete on the list does what the delete button does. The null event is fine because that
     * handler never reads it.
     */
    private void spisakVpListKeyPressed(java.awt.event.KeyEvent evt) {

        int code = evt.getKeyCode();

        if (code == KeyEvent.VK_DELETE) {
            delBActionPerformed(null);
        }

    }

    private void browseBActionPerformed(java.awt.event.ActionEvent evt) {

        NorverioBrowseDBListener listener = new FindVP();
        // Offers only rows flagged aktivan and vazeci, sorted by naziv. FindVP later gets back the
        // ids the user chose.
        final String sqlcmd = String.format("select id,naziv,sifra from %s.gk_vrsta_promene where aktivan and vazeci order by naziv", schema);

        try {
            // In single mode the browse table allows one row; otherwise the user may pick any set
            // of rows.
            int selectionModel = (singleSelection) ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
            NorverioBrowseDBTable browse = new NorverioBrowseDBTable(conn, (String) null, listener, selectionModel, null, sqlcmd);
            browse.setOpaque(false);
            browse.setTitle("Izbor OJ");
            
            // The window shows on the desktop pane and this method returns at once. Results arrive
            // later through FindVP.signalReceived.
            browseParent.add(browse); // dodavanje browse komponente na Desktop parent

        } catch (SQLException ex) {
            AL.logException(ex);
        }

    }

    /**
     * Turns the ids chosen in the browse window into list entries by loading their rows again from
     * gk_vrsta_promene.
     */
    private class FindVP implements NorverioBrowseDBListener {

        public void signalReceived(final NorverioBrowseDBSignalEvent evt){

            // All work is posted with invokeLater, so the list model, the combo and the parent
            // notification run on the event dispatch thread.
            Runnable updateGUI = new Runnable() {

                public void run() {

                    NorverioBrowseDBData dbData = evt.getData();
                    String selekcija = "";

                    // With no data or no ids, nothing changes and checkFormChanged is not called.
                    if (dbData == null) {
                        return;
                    }

                    Vector<Long> vID = dbData.getVID();

                    if (vID == null) {
                        return;
                    }

                    // One id 7 gives "=7"; ids 7, 9 and 12 give "in (7,9,12)" through the loop
                    // below.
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

                    // With schema s and ids 7 and 9 this reads "SELECT * FROM s.gk_vrsta_promene
                    // WHERE id in (7,9)".
                    String sqlQuery = String.format("SELECT * FROM %s.gk_vrsta_promene WHERE id %s", schema, selekcija);

                    Statement stmt = null;
                    ResultSet rset = null;

                    try {

                        stmt = conn.createStatement();
                        rset = stmt.executeQuery(sqlQuery);

                        while (rset.next()) {

                            // Fills vpTable.data from the current row, replacing the previous
                            // row's values.
                            vpTable.rsToData(rset);

                            String item = vpTable.data.sifra + " \u2219 " + vpTable.data.naziv;

                            // In single mode each row clears the list first, so only the last row
                            // returned stays. The query has no ORDER BY.
                            if (singleSelection) {
                                listModel.clear();
                            }

                            // Keeps the list free of duplicates when a code chosen again is
                            // already present.
                            if (!listModel.contains(item)) {
                                listModel.addElement(item);
                            }

                            // Mutes the item listener while the entry goes into the combo history,
                            // as in setInitialValue.
                            updateLocation = true;
                            vpACB.updateLocationModel(item);
                            updateLocation = false;

                        }

                        // The history is saved once, after all rows are processed.
                        Object[] items = vpACB.gettemsFromHistoryList();
                        nameStore.setNames((String[]) items);


                    } catch (SQLException e) {
                        AL.logException(e);
                    } finally {
                        // The result set is closed before the statement, each in its own try, so
                        // an error closing one still lets the other close.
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

                    // Runs after an SQLException as well, so the parent learns of any entries
                    // added before the failure.
                    checkFormChanged();

                }

            };
                SwingUtilities.invokeLater(updateGUI);
        }
    }

    private void delBActionPerformed(java.awt.event.ActionEvent evt) {

        // -1 means no row is selected, and then nothing is removed.
        int selected = spisakVpList.getSelectedIndex();

        if (selected == -1) {
            return;
        }

        listModel.remove(selected);

        // Keeps a selection so that Delete can be pressed again. Removing index 2 selects 1,
        // removing index 0 selects the new first row, and an empty list leaves no selection.
        if (selected > 0) {
            spisakVpList.setSelectedIndex(selected - 1);
        } else if (listModel.getSize() > 0) {
            spisakVpList.setSelectedIndex(0);
        }

        checkFormChanged();

    }

    private void emptyBActionPerformed(java.awt.event.ActionEvent evt) {

        // Clearing an already empty list still calls checkFormChanged, which fires the parent's OK
        // button.
        listModel.clear();
        checkFormChanged();

    }

    private void vpACBItemStateChanged(java.awt.event.ItemEvent evt) {

        // Item events caused by the code's own updateLocationModel calls are ignored here.
        if (updateLocation) {
            return;
        }

        // Only SELECTED events add an entry; DESELECTED events from a changing selection are
        // ignored.
        if (evt.getStateChange() == ItemEvent.SELECTED) {

            // The text may be a history entry "101 ∙ Naziv" or a typed code "101"; split[0] gives
            // "101" in both cases.
            String[] split = vpACB.getText().split(" \u2219 ");
            String sifra = split[0];

            if (vpTable == null) {
                return;
            }

            if (sifra == null) {
                return;
            }

            // A code already in the list stops here, before any lookup or parent notification.
            for (int i = 0; i <= listModel.size() - 1; i++) {
                String tmpKonto = ((String) listModel.get(i)).split(" \u2219 ")[0];
                if (tmpKonto.equals(sifra)) {
                    return;
                }
            }

            // A lookup failure, such as an unknown code, is logged and the list stays as it was.
            try {

                vpTable.getVPForSifra(sifra);


            } catch (Exception ex) {
                AL.logException(ex);
                return;
            }

            String item = vpTable.data.sifra + " \u2219 " + vpTable.data.naziv;

            // Single mode replaces the current entry instead of adding a second one.
            if (singleSelection) {
                listModel.clear();
            }

            listModel.addElement(item);
            // Same muting as in setInitialValue. Without it, the history update could re-enter
            // this handler.
            updateLocation = true;
            vpACB.updateLocationModel(item);
            updateLocation = false;

            // Persists the history, which now includes the chosen entry.
            Object[] items = vpACB.gettemsFromHistoryList();
            nameStore.setNames((String[]) items);

            checkFormChanged();

        }

    }

    private void vpACBActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /**
     * Disabling a Swing container does not disable its children, so each control is switched on
     * its own before the panel itself.
     */
    @Override
    public void setEnabled(boolean enable) {

        browseB.setEnabled(enable);
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        vpACB.setEnabled(enable);
        spisakVpList.setEnabled(enable);

        super.setEnabled(enable);

    }


    /**
     * Gives the focus cycle built in initPicker: combo, then browse button, with the combo as
     * default.
     */
    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return this.norverioFocusOrder;
    }
    
    @Override
    public boolean isFocusableContainer() {
        return false;
    } 
    // Variables declaration - do not modify   
    protected javax.swing.JButton browseB;
    protected org.norverio.library.NorverioToolTip browseButtonTT;
    protected javax.swing.JButton delB;
    protected org.norverio.library.NorverioToolTip delButtonTT;
    protected javax.swing.JButton emptyB;
    protected org.norverio.library.NorverioToolTip emptyButtonTT;
    protected javax.swing.JScrollPane jScrollPane1;
    protected org.norverio.library.NorverioToolTip kontoACBTT;
    protected javax.swing.JLabel kontoL;
    protected org.norverio.library.NorverioToolTip listaKontaTT;
    protected javax.swing.JList spisakVpList;
    protected org.norverio.library.NorverioHistoryComboBox vpACB;
    // End of variables declaration                   
}
