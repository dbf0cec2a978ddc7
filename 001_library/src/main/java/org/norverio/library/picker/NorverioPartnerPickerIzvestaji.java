/*
 * Provides a Swing panel for choosing one or several business partners for reports. The choices
 * are kept as a list of display items of the form matbroj ∙ naziv ∙ adresa ∙ postal naziv, and
 * itemsmap maps each item to the partner's code (sifra). initPicker, or initPickerKupac or
 * initPickerDobavljac, must run before any other method, because it creates the list model, the
 * tables and the history store. Partners reach the list three ways: setInitialValue loads one by
 * code, choosing an entry in partnerACB looks it up by matbroj, and the browse window opened by
 * browseB sends its chosen ids back to FindPartner. After each change the combo history is saved
 * with the code put in front, and checkFormChanged compares the chosen codes with the baseline
 * from setInitialValue and reports the result to the nearest NorverioPanel.
 */
package org.norverio.library.picker;

import java.awt.Color;
import java.awt.Component;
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
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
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
import org.norverio.library.entiteti.PartneriTable;
import org.norverio.library.entiteti.Postanski_brojTable;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * NorverioPartnerPickerIzvestaji - Picker komponenta za partnere koja dopušta izbor više
 * partnera,brisanje jednog ili svih partnera iz spiska
 */
public class NorverioPartnerPickerIzvestaji extends NorverioPikerPanel implements NorverioFocusCycleRootContainer {

    /**
     * Schema names are formatted straight into the SQL text in browseBActionPerformed and
     * FindPartner, and are also passed to the table helpers in initPicker.
     */
    String schemaPartner;
    String schemaPosta;
    Connection conn;
    /**
     * Created in initPicker and reused; each lookup, whether by code, by maticni broj or from a
     * result row, overwrites its data, which is read right after to build an item. It is null
     * before initPicker, and setInitialValue and partnerACBItemStateChanged check for that.
     */
    PartneriTable partneriTable = null;
    /**
     * Resolves the partner's posta field to the postal record whose naziv is the last field of
     * each item.
     */
    Postanski_brojTable postaTable = null;
    /**
     * When true, each new partner replaces the list instead of joining it, and the browse window
     * allows only one row to be selected. Stays true until initPicker or setSingleSelection
     * changes it.
     */
    boolean singleSelection = true;
    Object obj = new Object();
    /**
     * Stores the combo history under nameStoreDefaultName. Its entries have five fields with the
     * partner code first, while the combo shows only the last four.
     */
    private NorverioHistoryForComboBox nameStore = null;
    /**
     * Holds the chosen display items. It is null until initPicker, so every method that reads it
     * needs initPicker to have run first.
     */
    private DefaultListModel listModel = null;
    /**
     * Static, so all picker instances share this one flag. It is true only while
     * updateLocationModel runs, and during that time partnerACBItemStateChanged returns at once.
     */
    static boolean updateLocation = false;
    /**
     * Desktop pane that receives the browse window opened by browseBActionPerformed.
     */
    JDesktopPane browseParent = null;
    /**
     * Baseline for change detection: each chosen code followed by one space, as built in
     * setInitialValue. checkFormChanged builds the same string and compares. While this is still
     * the default empty string, an empty list counts as unchanged.
     */
    String initialValue = "";
    /**
     * Maps each display item to its partner code. Entries are added but never removed, so items
     * taken off the list still get their code when the history is saved.
     */
    HashMap<String, String> itemsmap = new HashMap<String, String>();
    /**
     * Key of the history store. initPicker appends "-" and the picker name, so the name "kupci"
     * gives "NorverioPartnerPickerIzvestaji-kupci", and pickers with different names keep separate
     * histories.
     */
    private String nameStoreDefaultName = "NorverioPartnerPickerIzvestaji";
    /**
     * Filled in initPicker with partnerACB first and pripadnostPartneraACB second, and handed out
     * by getNorverioFocusOrder.
     */
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    /** Creates new form NorverioPartnerPickerIzvestaji */
    public NorverioPartnerPickerIzvestaji() {
        // Builds the components only; the picker has no model, tables or history until initPicker
        // is called.
        initComponents();
    }

    /**
     * Connects the picker to a connection, schemas and desktop pane, and loads its history; it
     * must be called once before the picker is used. The list model is set first because the later
     * steps and the listeners read it.
     */
    public void initPicker(Connection connection, 
            String partnerSchema,
            String postaSchema,
            JDesktopPane parent, 
            boolean single,
            String pickername) {
        this.listModel = new DefaultListModel();
        listaPartneraList.setModel(listModel);

        // The icons come from the library jar and are set on the delete buttons, which
        // initComponents leaves without text.
        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));

        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        // A null or empty pickername keeps the default store key.
        if (pickername != null && !pickername.equals("")) {
            nameStoreDefaultName = nameStoreDefaultName + "-" + pickername;

        }

        nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName, 3);
        conn = connection;
        schemaPartner = partnerSchema;
        schemaPosta = postaSchema;
        browseParent = parent;
        singleSelection = single;
        partneriTable = new PartneriTable(conn, schemaPartner);
        postaTable = new Postanski_brojTable(conn, schemaPosta);
        // History entries are turned into four-field display items; this also fills itemsmap with
        // their codes before the combo shows them.
        Vector<String> items = historyToItems(nameStore.toVector());
        partnerACB.setVectorToModel(items, 50);

        partnerACB.setCompletionMode("Automatic Dropdown Infix");
        // Clearing the text and selection after loading the model makes the picker start empty.
        partnerACB.setText("");
        partnerACB.setSelectedIndex(-1);
        // Pressing Enter in the combo opens the browse search with the typed text, the same as
        // clicking browseB.
        ActionListener enterListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                browseBActionPerformed(e);
            }
        };
        partnerACB.setEnterListener(enterListener);
        this.norverioFocusOrder.set01(partnerACB);
        this.norverioFocusOrder.set02(pripadnostPartneraACB);
        this.norverioFocusOrder.setDefaultComponent(partnerACB);
        // Binds Enter, while browseB has focus, to a programmatic click, which runs
        // browseBActionPerformed.
        this.browseB.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "browseBClick");
        this.browseB.getActionMap().put("browseBClick", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                browseB.doClick();
            }
        });


    }

    public void initPickerKupac(Connection connection,
            String partnerSchema,
            String postaSchema,
            JDesktopPane parent,
            boolean single,
            String pickername) {
        // Runs the common setup first, then replaces the three group choices from initComponents
        // with a blank and Kupci, and selects Kupci at index 1.
        this.initPicker(connection, partnerSchema, postaSchema, parent, single, pickername);
        pripadnostPartneraACB.removeAllItems();
        pripadnostPartneraACB.addItem(" "); // NE DIRATI
        pripadnostPartneraACB.addItem("Kupci"); // NE DIRATI
        pripadnostPartneraACB.setSelectedIndex(1);

    }

    public void initPickerDobavljac(Connection connection,
            String partnerSchema,
            String postaSchema,
            JDesktopPane parent,
            boolean single,
            String pickername) {
        // Same as initPickerKupac, but the single group left is Dobavljači.
        this.initPicker(connection, partnerSchema, postaSchema, parent, single, pickername);
        pripadnostPartneraACB.removeAllItems();
        pripadnostPartneraACB.addItem(" "); // NE DIRATI
        pripadnostPartneraACB.addItem("Dobavljači"); // NE DIRATI
        pripadnostPartneraACB.setSelectedIndex(1);

    }

    /**
     * Moves keyboard focus to the partner combo so that typing starts there.
     */
    public void setFocus() {
        this.partnerACB.requestFocusInWindow();
    }

    /**
     * Turns stored history lines into display items. Each non-null line is split on " ∙ " and must
     * have at least five fields; the first field, the code, is dropped and recorded in itemsmap.
     * For example, "42 ∙ 100 ∙ N ∙ A ∙ G" gives the item "100 ∙ N ∙ A ∙ G", which maps to "42".
     * Null entries are skipped.
     */
    private Vector<String> historyToItems(Vector<String> history) {
        Vector<String> res = new Vector<String>();
        for (String red : history) {
            if (red != null) {
                String[] tmp = red.split(" \u2219 ");
                String sifra = tmp[0];
                String mb = tmp[1];
                String naziv = tmp[2];
                String adresa = tmp[3];
                String grad = tmp[4];
                String tmpItem = mb + " \u2219 " + naziv + " \u2219 " + adresa + " \u2219 " + grad;
                res.add(tmpItem);
                this.itemsmap.put(tmpItem, sifra);

            }

        }
        return res;
    }

    /**
     * Writes the combo history back to the store, the reverse of historyToItems. Each item whose
     * code is in itemsmap gets the code and separator put in front; items without a code are
     * stored as shown. The array entries are replaced, and the array is then cast to String[] for
     * setNames.
     */
    public void itemsToHistory() {
        Object[] items = this.partnerACB.gettemsFromHistoryList();
        for (int i = 0; i < items.length; i++) {
            Object item = items[i];
            //find sifru
            String sifra = this.itemsmap.get(item.toString());
            if (sifra != null) {
                items[i] = sifra + " \u2219 " + item;
            }
        }
        nameStore.setNames((String[]) (String[]) items);

    }

    /**
     * Makes the given partner code the only chosen partner and the baseline for change detection.
     * It does nothing for a null code or before initPicker. A failed lookup is logged and leaves
     * the list as it was.
     */
    public void setInitialValue(String sifra) {
        if (sifra == null || partneriTable == null) {
            return;
        }
        try {
            partneriTable.getPartnerForSifra(sifra);
            postaTable.getPTTForSifra(partneriTable.data.posta);
        } catch (Exception ex) {
            AL.logException(ex);
            return;
        }
        // Like items added by browsing or typing, this item starts with the maticni broj; the
        // partner code is kept in itemsmap.
        String item = partneriTable.data.matbroj + " \u2219 "
                + partneriTable.data.naziv + " \u2219 "
                + partneriTable.data.adresa + " \u2219 "
                + postaTable.data.naziv;
        // The list is cleared even when singleSelection is false, so this path always leaves
        // exactly one item.
        listModel.clear();
        itemsmap.put(item, sifra);
        listModel.addElement(item);
        // The flag is raised around the combo update so partnerACBItemStateChanged does not react
        // to it.
        updateLocation = true;
        partnerACB.updateLocationModel(item);
        updateLocation = false;
        itemsToHistory();
        partnerACB.setText("");
        partnerACB.setSelectedIndex(-1);
        // The baseline is built from getIzabrane, so the code "42" gives "42 ", the same format
        // checkFormChanged compares against.
        initialValue = "";
        Vector<String> vIzabrani = this.getIzabrane();
        for (String tmp : vIzabrani) {
            initialValue = initialValue + tmp + " ";
        }
        // With the baseline just set, this call clears any pending change mark on the enclosing
        // NorverioPanel.
        checkFormChanged();

    }

    /**
     * Affects only later additions and browse windows; items already in the list stay.
     */
    public void setSingleSelection(boolean single) {
        singleSelection = single;
    }

    public NorverioHistoryComboBox getCombo() {
        return partnerACB;
    }

    /**
     * Returns the partner code of each list item in list order, looked up in itemsmap. An item
     * with no mapping gives a null element.
     */
    public Vector<String> getIzabrane() {
        Vector<String> res = new Vector<String>();
        for (int i = 0; i <= listModel.size() - 1; i++) {
            String tmp = (String) listModel.get(i);
            //partner sifra
            String sifraPartnera = itemsmap.get(tmp);
            res.addElement(sifraPartnera);
        }
        return res;
    }

    /**
     * Builds an SQL IN list from the first field of each item, the maticni broj, quoting each
     * value and doubling single quotes. For example, items starting with "100" and "O'B" give
     * "('100','O''B')". An empty list returns null, not "()".
     */
    public String getSqlInString() {
        if(listModel.size() == 0){
            return null;
        }
        String res = "(";
        for(int i = 0 ; i < listModel.size();i++ ){
            String s = (((String) listModel.get(i)).split(" \u2219 "))[0];
            res += "'"+s.replace("'", "''")+"',";
        }

        // Drops the comma after the last value before closing the parenthesis.
        return res.substring(0, res.length()-1) + ")";
    }

    /**
     * When the chosen codes equal initialValue, this picker's change mark is removed; otherwise
     * the new string is passed to the panel. Once a NorverioPanel is found, fireOKButton is called
     * in both cases.
     */
    public void checkFormChanged() {
        Container container = this.getParent();
        String izabrani = "";
        Vector<String> vIzabrani = this.getIzabrane();
        for (String tmp : vIzabrani) {
            izabrani = izabrani + tmp + " ";
        }
        // The walk goes up to the nearest NorverioPanel ancestor only. If there is none, the change
        // is not reported anywhere.
        while (container != null) {
            if (container instanceof NorverioPanel) {
                NorverioPanel panel = (NorverioPanel) container;
                if (izabrani.equals(initialValue)) {
                    panel.removeValueChanged(this);
                } else {
                    panel.valueChanged(this, izabrani);
                }

                panel.fireOKButton();
                break;
            } else {
                container = container.getParent();
            }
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
        partnerACBTT = new org.norverio.library.NorverioToolTip();
        listaPartneraTT = new org.norverio.library.NorverioToolTip();
        partnerL = new JLabel();
        browseB = new JButton();
        delB = new JButton();
        emptyB = new JButton();
        jPanel1 = new JPanel();
        pripadnostPartneraACB = new NorverioHistoryComboBox();
        partnerACB = new NorverioHistoryComboBox();
        jScrollPane1 = new JScrollPane();
        listaPartneraList = new JList();

        // Each tooltip is bound to its component through setObj.
        delButtonTT.setTTText("Služi za brisanje izabranog partnera iz liste levo"); // NOI18N
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih partnera iz liste levo"); // NOI18N
        emptyButtonTT.setObj(emptyB);

        browseButtonTT.setTTText("<HTML>\nSluži za  izbor partnera prema grupnom kriterijumu<BR>\n i kraćem tekstu iz polja za izbor partnera.\n</HTML>"); // NOI18N
        browseButtonTT.setObj(browseB);

        partnerACBTT.setTTText("<HTML>Izbor partnera koja su do sada najčešće korišćeni.<BR>\nUkoliko partner ne postoji u spisku,<BR>\nmožete ukucati njegov maticni broj i pritiskom na ENTER dodati<BR>\nili ga izaberite iz spiska .\n</HTML>"); // NOI18N
        partnerACBTT.setObj(partnerACB);

        listaPartneraTT.setTTText("Lista partnera koja ste izabrali"); // NOI18N
        listaPartneraTT.setObj(listaPartneraList);

        setBackground(new Color(212, 252, 228));
        setBorder(BorderFactory.createTitledBorder("Izbor partnera"));
        partnerL.setText("Partner: ");

        // browseB, delB and emptyB are kept out of keyboard focus.
        browseB.setText("...");
        browseB.setFocusable(false);
        browseB.setHorizontalTextPosition(SwingConstants.CENTER);
        browseB.setMargin(new Insets(2, 4, 2, 4));
        browseB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseBActionPerformed(evt);
            }
        });

        delB.setFocusable(false);
        delB.setMargin(new Insets(2, 4, 2, 4));
        delB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                delBActionPerformed(evt);
            }
        });

        emptyB.setFocusable(false);
        emptyB.setMargin(new Insets(2, 4, 2, 4));
        emptyB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                emptyBActionPerformed(evt);
            }
        });

        jPanel1.setBackground(new Color(212, 252, 228));
        jPanel1.setBorder(BorderFactory.createTitledBorder("Grupni izbor partnera"));
        pripadnostPartneraACB.setEditable(false);
        // Placeholder group choices; initPickerKupac and initPickerDobavljac replace them with a
        // blank and one group.
        pripadnostPartneraACB.setModel(new DefaultComboBoxModel(new String[] {"", "Kupci", "Dobavljači" }));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(pripadnostPartneraACB, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE).addContainerGap(13, Short.MAX_VALUE)));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(pripadnostPartneraACB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Placeholder entries; initPicker replaces the model with the stored history.
        partnerACB.setModel(new DefaultComboBoxModel(new String[] {"Item 1", "Item 2", "Item 3", "Item 4" }));
        // Selecting an entry in the combo adds that partner through partnerACBItemStateChanged.
        partnerACB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                partnerACBItemStateChanged(evt);
            }
        });
        partnerACB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                partnerACBActionPerformed(evt);
            }
        });
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Single selection means delBActionPerformed always works on one index.
        listaPartneraList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listaPartneraList.setFocusable(false);
        // The Delete key on the list does the same as delB.
        listaPartneraList.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                listaPartneraListKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(listaPartneraList);
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(partnerL).add(2, 2, 2).add(partnerACB, GroupLayout.PREFERRED_SIZE, 503, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 38, Short.MAX_VALUE).add(browseB, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)).add(GroupLayout.TRAILING, layout.createSequentialGroup().add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 384, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING, false).add(delB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(emptyB, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED, 44, Short.MAX_VALUE).add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createParallelGroup(GroupLayout.BASELINE).add(partnerL).add(partnerACB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(browseB, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layout.createSequentialGroup().addPreferredGap(LayoutStyle.RELATED).add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(layout.createSequentialGroup().addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING, false).add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).add(GroupLayout.TRAILING, layout.createSequentialGroup().add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(emptyB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))))).addContainerGap(22, Short.MAX_VALUE)));
    }//GEN-END:initComponents

    /**
     * Delete removes the selected item by calling the delB handler with a null event, which that
     * handler never reads.
     */
    private void listaPartneraListKeyPressed(KeyEvent evt) {//GEN-FIRST:event_listaPartneraListKeyPressed

        int code = evt.getKeyCode();
        if (code == KeyEvent.VK_DELETE) {
            delBActionPerformed(null);

        }
    }//GEN-LAST:event_listaPartneraListKeyPressed

    /**
     * Opens a browse window of partners flagged aktivan and vazeci whose naziv contains the combo
     * text, matched case-insensitively with ilike. Text shorter than three characters does
     * nothing; for example, "abc" binds the parameter "%abc%". The chosen rows come back through
     * the FindPartner listener.
     */
    private void browseBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_browseBActionPerformed

        FindPartner finder = new FindPartner();
        String searchText = partnerACB.getText();
        if (searchText.length() < 3) {
            return;
        }
        // The schema is formatted into the text, while the search text goes in as a bound
        // parameter.
        String sqlcmd = String.format("select id,partner,matbroj,naziv from %s.partneri where aktivan and vazeci and naziv ilike ? order by naziv", schemaPartner);
        try {
            // In single mode the browse window allows one row; otherwise it allows several ranges
            // of rows.
            int selectionModel = singleSelection ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
            NorverioBrowseDBTable browseTable =
                    new NorverioBrowseDBTable(conn, (String) null, finder, selectionModel,
                    null, sqlcmd, new Object[]{"%" + searchText + "%"});
            browseTable.setOpaque(false);
            browseTable.setTitle("Izbor partnera");
            browseParent.add(browseTable);
        } catch (SQLException ex) {
            AL.logException(ex);
        }
    }//GEN-LAST:event_browseBActionPerformed

    /**
     * Receives the ids chosen in the browse window and adds those partners to the list.
     */
    private class FindPartner implements NorverioBrowseDBListener {

        /**
         * The work is posted with invokeLater so that the list, combo and history change on the
         * Swing event thread.
         */
        public void signalReceived(NorverioBrowseDBSignalEvent evt) {
            Runnable updateGUI = new Runnable() {

                @Override
                public void run() {
                    NorverioBrowseDBData dbData = evt.getData();
                    String selekcija = "";
                    // A signal with no data or no id vector leaves everything unchanged.
                    if (dbData == null) {
                        return;
                    }
                    Vector<Long> vID = dbData.getVID();
                    if (vID == null) {
                        return;
                    }
                    // Builds the id condition: one id gives "=5", and the ids 5, 7, 9 give "in
                    // (5,7,9)". The ids are Long values, so they enter the text as numbers.
                    if (vID.size() == 1) {
                        selekcija = "=" + vID.get(0);
                    } else {
                        for (int i = 0; i <= vID.size() - 1; i++) {
                            if (i == 0) {
                                selekcija = "in (" + vID.get(0);
                            } else {
                                selekcija = selekcija + "," + vID.get(i);
                            }
                        }
                        selekcija = selekcija + ")";
                    }
                    // Reads every column so that rsToData can fill partneriTable.data from each
                    // row.
                    String sqlQuery = String.format("SELECT * FROM %s.partneri WHERE id %s", NorverioPartnerPickerIzvestaji.this.schemaPartner, selekcija);
                    Statement stmt = null;
                    ResultSet rset = null;
                    try {
                        stmt = NorverioPartnerPickerIzvestaji.this.conn.createStatement();
                        rset = stmt.executeQuery(sqlQuery);
                        // Each row overwrites partneriTable.data and postaTable.data, so the item
                        // has to be built before the next row is read.
                        while (rset.next()) {
                            partneriTable.rsToData(rset);
                            postaTable.getPTTForSifra(partneriTable.data.posta);
                            String item = partneriTable.data.matbroj + " \u2219 "
                                    + partneriTable.data.naziv + " \u2219 "
                                    + partneriTable.data.adresa + " \u2219 "
                                    + postaTable.data.naziv;
                            // In single mode the list is cleared before every row, so when several
                            // rows come back only the last one stays.
                            if (singleSelection) {
                                listModel.clear();
                            }
                            // An item already in the list is not added again, and itemsmap is
                            // updated only for new items.
                            if(!listModel.contains(item)){
                            listModel.addElement(item);
                            itemsmap.put(item, partneriTable.data.partner);
                            }
                            // The flag is raised around the combo update so
                            // partnerACBItemStateChanged ignores it.
                            NorverioPartnerPickerIzvestaji.updateLocation = true;
                            partnerACB.updateLocationModel(item);
                            NorverioPartnerPickerIzvestaji.updateLocation = false;

                        }
                        // History and change state are updated once, after all rows are processed.
                        itemsToHistory();
                        checkFormChanged();

                    } catch (Exception e) {
                        AL.logException(e);
                    } finally {
                        // The result set and statement are closed even when a row fails. A failed
                        // close is logged and does not stop the other close.
                        try { if (rset != null) rset.close(); } catch (SQLException e) { AL.logException(e); }
                        try { if (stmt != null) stmt.close(); } catch (SQLException e) { AL.logException(e); }
                    }

                }
            };
            SwingUtilities.invokeLater(updateGUI);
        }
    }

    /**
     * Removes the selected item and moves the selection to the row above it, or to the new first
     * row when the first row was removed. For example, removing index 2 selects index 1, and
     * removing index 0 of three items selects the new index 0. Nothing happens when no row is
     * selected, and itemsmap keeps the removed item's code.
     */
    private void delBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_delBActionPerformed

        int selected = listaPartneraList.getSelectedIndex();
        if (selected == -1) {
            return;
        }
        listModel.remove(selected);
        if (selected > 0) {
            listaPartneraList.setSelectedIndex(selected - 1);
        } else if (listModel.getSize() > 0) {
            listaPartneraList.setSelectedIndex(0);
        }
        checkFormChanged();

    }//GEN-LAST:event_delBActionPerformed

    private void emptyBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_emptyBActionPerformed

        // Only the list is cleared; itemsmap and the combo history stay as they were.
        listModel.clear();
        checkFormChanged();

    }//GEN-LAST:event_emptyBActionPerformed

    /**
     * Adds the partner chosen in the combo. Events raised while updateLocation is true are
     * ignored, and only SELECTED events act, so the paired DESELECTED event does nothing.
     */
    private void partnerACBItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_partnerACBItemStateChanged

        if (updateLocation) {
            return;
        }
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            // The first field of the combo text is taken as the maticni broj; text with no
            // separator, such as a typed "12345678", is used whole.
            String[] split = partnerACB.getText().split(" \u2219 ");
            String mb = split[0];
            if (partneriTable == null) {
                return;
            }
            if (mb == null) {
                return;
            }
            //proveriti da li vec postoji u listi
            for (int i = 0; i <= listModel.size() - 1; i++) {
                String tmp = ((String) listModel.get(i)).split(" \u2219 ")[0];
                if (tmp.equals(mb)) {
                    return;
                }
            }
            // A failed lookup is logged, and the list and history stay unchanged.
            try {
                partneriTable.getPartnerForMaticniBroj(mb);
                postaTable.getPTTForSifra(partneriTable.data.posta);
            } catch (Exception ex) {
                AL.logException(ex);
                return;
            }
            String item = partneriTable.data.matbroj + " \u2219 "
                    + partneriTable.data.naziv + " \u2219 "
                    + partneriTable.data.adresa + " \u2219 "
                    + postaTable.data.naziv;
            // Single mode replaces the list with this one partner.
            if (singleSelection) {
                listModel.clear();
            }
            // The code is mapped before the item is added, so getIzabrane and itemsToHistory can
            // resolve it straight away.
            itemsmap.put(item, partneriTable.data.partner);
            listModel.addElement(item);
            // The flag is raised around the combo update so this handler does not react to its own
            // change.
            updateLocation = true;
            partnerACB.updateLocationModel(item);
            updateLocation = false;
            itemsToHistory();
            checkFormChanged();

        }
    }//GEN-LAST:event_partnerACBItemStateChanged

    private void partnerACBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_partnerACBActionPerformed
    }//GEN-LAST:event_partnerACBActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected JButton browseB;
    protected org.norverio.library.NorverioToolTip browseButtonTT;
    protected JButton delB;
    protected org.norverio.library.NorverioToolTip delButtonTT;
    protected JButton emptyB;
    protected org.norverio.library.NorverioToolTip emptyButtonTT;
    protected JPanel jPanel1;
    protected JScrollPane jScrollPane1;
    protected JList listaPartneraList;
    protected org.norverio.library.NorverioToolTip listaPartneraTT;
    protected NorverioHistoryComboBox partnerACB;
    protected org.norverio.library.NorverioToolTip partnerACBTT;
    protected JLabel partnerL;
    protected NorverioHistoryComboBox pripadnostPartneraACB;
    // End of variables declaration//GEN-END:variables

    @Override
    public void setEnabled(boolean enable) {
        // Each child control is enabled or disabled along with the panel itself; without these
        // calls, disabling the panel alone would leave its children usable.
        this.browseB.setEnabled(enable);
        this.delB.setEnabled(enable);
        this.emptyB.setEnabled(enable);
        this.partnerACB.setEnabled(enable);
        this.pripadnostPartneraACB.setEnabled(enable);
        this.listaPartneraList.setEnabled(enable);
        super.setEnabled(enable);
    }

    /**
     * Cell renderer that splits the value on " ∙ " and shows its second, third and fourth fields,
     * dropping the first. The value must be a String with at least four fields.
     */
    class PartnerListRenderer extends DefaultListCellRenderer {

        public PartnerListRenderer() {
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean hasFocus) {
            JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
            String[] tmp = ((String) value).split(" \u2219 ");
            String mb = tmp[1];
            String naziv = tmp[2];
            String adresa = tmp[3];
            label.setText(mb + " \u2219 "
                    + naziv + " \u2219 "
                    + adresa);
            return label;

        }
    }

    /**
     * Returns the order filled in initPicker: partnerACB, then pripadnostPartneraACB, with
     * partnerACB as the default.
     */
    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return this.norverioFocusOrder;
    }

    @Override
    public boolean isFocusableContainer() {
        // The picker keeps its own focus order through getNorverioFocusOrder but does not report
        // itself as a focusable container.
        return false;
    }
}
