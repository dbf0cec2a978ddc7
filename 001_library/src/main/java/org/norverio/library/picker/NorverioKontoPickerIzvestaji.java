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

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioBrowseDBData;
import org.norverio.library.NorverioBrowseDBListener;
import org.norverio.library.NorverioBrowseDBSignalEvent;
import org.norverio.library.NorverioBrowseDBTable;
import org.norverio.library.NorverioException;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.NorverioPanel;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.KontoTable;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Panel za izbor konta u okviru konta koja pripadaju grupi kao u polju pripadnost tabele konto. Moguc je izbor nekoliko konta.
 * U izboru postoje tri nacina:
 * <UL>
 * <LI> izbor jednog konta povlacenjem sa spiska konta,
 * <LI> izbor jednog konta unosenjem na pocetku
 * <LI> izbor grupe kao u polju pripadnost tabele konto.
 * </UL>
 *
 */
public class NorverioKontoPickerIzvestaji extends NorverioPikerPanel implements NorverioFocusCycleRootContainer {

    String schema;
    Connection conn;
    KontoTable kontoTable = null;
    boolean singleSelection = true;
    Object obj = new Object();
    private NorverioHistoryForComboBox nameStore = null;
    private DefaultListModel listModel = null;
    int brojCifaraKontnogPlana = 0;
    /**
     * Static, so the flag is shared by every picker instance. It is raised only around
     * updateLocationModel calls, so the item listener ignores the combo changes those calls cause.
     */
    static boolean updateLocation = false;
    JDesktopPane browseParent = null;
    String initialValue = "";
    String sql = null;
    boolean koristiPripadnost = true;
    private String nameStoreDefaultName = "NorverioKontoPickerIzvestaji";
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    /**
     * Creates new form NorverioKontoPickerIzvestaji
     */
    public NorverioKontoPickerIzvestaji() {
        initComponents();
    }

    /**
     *
     * @param connection konekcija na bazu podataka
     * @param schemaName naziv sheme u bazi podataka
     * @param browseParentPane pano na kome ce se iscrtati BrowseDB panel
     * @param singleSel true ukoliko se moze izabrati samo jedno konto, false
     * ukoliko se moze izabrati vise konta.
     * @param sqlAdd dodatni sql kriterijum po kome definise podskup konta iz
     * tabele konto
     * @param pickername naziv koji se dodaje na kljuc pod kojim se pamti
     * istorija izbora
     */
    public void initPicker(
            NorverioTaskData td,
            Connection connection,
            String schemaName,
            JDesktopPane browseParentPane,
            boolean singleSel,
            String sqlAdd,
            String pickername) {
        try {
            // The digit count becomes the required length of sifra in the browse query, so only
            // accounts with a full-length code can be picked. If reading it fails, the rest of the
            // setup is skipped and the list model stays unset.
            brojCifaraKontnogPlana = NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), "broj_cifara_sifre_konta");

        } catch (NorverioException ex) {
            AL.logException(ex);
            return;
        }
        listModel = new DefaultListModel<>();
        spisakKontaList.setModel(listModel);
        ImageIcon iconDel = new javax.swing.ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new javax.swing.ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);

        // A null or empty picker name keeps the default history key. Otherwise the key becomes
        // "NorverioKontoPickerIzvestaji-<name>", so each picker keeps its own history.
        if ((pickername == null) || (pickername.equals(""))) {
        } else {
            nameStoreDefaultName = nameStoreDefaultName + "-" + pickername;
        }
        nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName, 1);
        this.conn = connection;
        this.schema = schemaName;
        this.browseParent = browseParentPane;
        this.singleSelection = singleSel;
        this.sql = sqlAdd;
        // Group selection is allowed only when no extra SQL criterion is given. When the caller
        // restricts the subset of accounts, the membership combo is switched off.
        if (this.sql == null) {
            this.enablePripadnostKontaCombo(true);
        } else {
            this.enablePripadnostKontaCombo(false);
        }
        kontoTable = new KontoTable(this.conn, this.schema);
        // Fills the combo from the stored history, showing at most 50 entries.
        kontoACB.setVectorToModel(nameStore.toVector(), 50);
        kontoACB.setCompletionMode("Automatic Dropdown Infix");
        kontoACB.setText("");
        kontoACB.setSelectedIndex(-1);
        // Pressing Enter in the combo runs the same search as the "..." button.
        ActionListener li = (ActionEvent e) -> {
            browseBActionPerformed(e);
        };
        kontoACB.setEnterListener(li);
        // Focus order within this container is the account combo first, then the membership combo.
        norverioFocusOrder.set01(kontoACB);
        norverioFocusOrder.set02(pripadnostKontaCB);
        norverioFocusOrder.setDefaultComponent(kontoACB);
    }

    /**
     * Poziva se za Picker kupaca. Za grupni izbor se postavlja pripadnost
     * konta kupci.
     *
     * @see initPicker
     * @param connection konekcija na bazu podataka
     * @param schemaName naziv sheme u bazi podataka
     * @param browseParentPane pano na kome ce se iscrtati BrowseDB panel
     * @param singleSel true ukoliko se moze izabrati samo jedno konto, false
     * ukoliko se moze izabrati vise konta.
     * @param sqlAdd dodatni sql kriterijum po kome definise podskup konta iz
     * tabele konto
     * @param pickername naziv koji se dodaje na kljuc pod kojim se pamti
     * istorija izbora
     */
    public void initPickerKupac(
            NorverioTaskData td,
            Connection connection,
            String schemaName,
            JDesktopPane browseParentPane,
            boolean singleSel,
            String sqlAdd,
            String pickername) {
        initPicker(td, connection, schemaName, browseParentPane, singleSel, sqlAdd, pickername);
        // This must run after initPicker. The combo is refilled with a blank entry at index 0 and
        // the customer group at index 1, and index 1 is preselected.
        pripadnostKontaCB.removeAllItems();
        pripadnostKontaCB.addItem(" ");
        pripadnostKontaCB.addItem("kupci");
        pripadnostKontaCB.setSelectedIndex(1);
    }

    /**
     * Poziva se za Picker dobavljaca. Za grupni izbor se postavlja pripadnost
     * konta dobavljaci.
     *
     * @see initPicker
     * @param connection konekcija na bazu podataka
     * @param schemaName naziv sheme u bazi podataka
     * @param browseParentPane pano na kome ce se iscrtati BrowseDB panel
     * @param singleSel true ukoliko se moze izabrati samo jedno konto, false
     * ukoliko se moze izabrati vise konta.
     * @param sqlAdd dodatni sql kriterijum po kome definise podskup konta iz
     * tabele konto
     * @param pickername naziv koji se dodaje na kljuc pod kojim se pamti
     * istorija izbora
     */
    public void initPickerDobavljac(
            NorverioTaskData td,
            Connection connection,
            String schemaName,
            JDesktopPane browseParentPane,
            boolean singleSel,
            String sqlAdd,
            String pickername) {
        initPicker(td, connection, schemaName, browseParentPane, singleSel, sqlAdd, pickername);
        // This must run after initPicker. The combo is refilled with a blank entry at index 0 and
        // the supplier group at index 1, and index 1 is preselected.
        pripadnostKontaCB.removeAllItems();
        pripadnostKontaCB.addItem(" ");
        pripadnostKontaCB.addItem("dobavljaci");
        pripadnostKontaCB.setSelectedIndex(1);
    }

    /**
     * Postavlja focus na combo za unos konta
     *
     */
    public void setFocus() {
        this.kontoACB.requestFocusInWindow();
    }

    /**
     * Postavlja pocetnu vrednost. Konto sa datom sifrom postaje jedino
     * izabrano konto i pamti se kao pocetna vrednost.
     *
     * @param sifraKonta string sa oznakom konta.
     */
    public void setInitialValue(String sifraKonta) {
        // Nothing happens until initPicker has created the account table.
        if (kontoTable == null) {
            return;
        }

        if (sifraKonta != null) {
            // vraca vrednost svojstva data koje je objekat klase KontoTableData
            try {
                // The lookup fills kontoTable.data, which is read just below. If the lookup fails,
                // the list is left unchanged.
                kontoTable.getKontoForSifra(sifraKonta);
            } catch (Exception ex) {
                AL.logException(ex);
                return;
            }
            String item = "";
            // List entries have the form "sifra ∙ naziv", for example "2020 ∙ Kupci".
            // getIzabranaKonta splits on this separator, so both places must use the same text.
            item = kontoTable.data.sifra + " \u2219 " + kontoTable.data.naziv;
            listModel.clear() ;
            listModel.addElement(item);
            // The flag keeps kontoACBItemStateChanged from treating this history update as a new
            // user choice.
            updateLocation = true;
            kontoACB.updateLocationModel(item);
            updateLocation = false;
            Object[] items = kontoACB.gettemsFromHistoryList();
            // Saves the updated combo history under this picker's key.
            nameStore.setNames((String[]) items);

            kontoACB.setText("");
            kontoACB.setSelectedIndex(-1);

            // izabrano konto je pocetna vrednost
            initialValue = "";
            Vector<String> vIzabrani = getIzabranaKonta();
            for (String tmp : vIzabrani) {
                initialValue += tmp + " ";
            }
            // The list now equals initialValue, so checkFormChanged removes any pending change
            // mark in the parent panel.
            checkFormChanged();
            // propagira dalje
            firePropertyChange("kontoSelectionChanged", false, true);
        }
    }

    /**
     * Odredjuje da li se moze izabrati jedno ili vise konta.
     *
     * @param single true ukoliko se moze izabrati samo jedno konto, false
     * ukoliko se moze izabrati vise konta
     */
    public void setSingleSelection(boolean single) {
        singleSelection = single;
    }

    /**
     * Vraca combo.
     *
     * @return kontoACB.
     */
    public NorverioHistoryComboBox getCombo() {
        return kontoACB;
    }

    /**
     * Vraca sifre izabranih konta.
     *
     * @return Vektor stringova sa oznakama izabranih konta.
     */
    public Vector<String> getIzabranaKonta() {
        Vector<String> res = new Vector<>();
        // Returns only the code part of each entry. For "2020 ∙ Kupci" this gives "2020". An empty
        // list gives an empty vector.
        for (int i = 0; i <= listModel.size() - 1; i++) {
            String tmpKonto = ((String) listModel.get(i)).split(" \u2219 ")[0];
            res.addElement(tmpKonto);
        }
        return res;
    }

    /**
     * Obavestava container objekat da li je vrednost promenjena u
     * odnosu na inicijalnu.
     */
    public void checkFormChanged() {
        // Only the nearest enclosing NorverioPanel is notified, and the walk stops there. If there is
        // no such ancestor, nothing is reported.
        Container c = this.getParent();
        // tekuca vrednost
        String izabrani = "";
        Vector<String> vIzabrani = getIzabranaKonta();
        for (String tmp : vIzabrani) {
            izabrani += tmp + " ";
        }
        while (c != null) {
            if (c instanceof NorverioPanel) {
                NorverioPanel p = (NorverioPanel) c;
                // Both strings are joined codes with trailing spaces, so a change in order also
                // counts as a change.
                if (izabrani.equals(initialValue)) {
                    p.removeValueChanged(this);
                } else {
                    p.valueChanged(this, izabrani);
                }
                p.fireOKButton();
                break;
            }
            c = c.getParent();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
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
        jPanel1 = new javax.swing.JPanel();
        pripadnostKontaCB = new org.norverio.library.combos.NorverioPripadnostKontaCombo();
        kontoACB = new org.norverio.library.NorverioHistoryComboBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        spisakKontaList = new javax.swing.JList<>();

        delButtonTT.setTTText("Slu\u017ei za brisanje izabranog konta iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Slu\u017ei za brisanje svih konta iz liste levo");
        emptyButtonTT.setObj(emptyB);

        browseButtonTT.setTTText("Slu\u017ei za  izbor konta prema izabranom grupnom kriterijumu");
        browseButtonTT.setObj(browseB);

        kontoACBTT.setTTText("<HTML>Izbor konta koja su do sada naj\u010de\u0161\u0107e kori\u0161\u0107ena.<BR>\nUkoliko konto ne postoji u spisku, mo\u017eete ga ukucati i pritiskom na ENTER dodati<BR>\nili ga izaberite iz spiska.\n</HTML>");
        kontoACBTT.setObj(kontoACB);

        listaKontaTT.setTTText("Lista konta koja ste izabrali");

        setBackground(new java.awt.Color(255, 255, 204));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor konta"));

        kontoL.setText("Konto: ");

        browseB.setText("...");
        browseB.setFocusable(false);
        browseB.setHorizontalTextPosition(SwingConstants.CENTER);
        browseB.setMargin(new java.awt.Insets(2, 4, 2, 4));
        browseB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseBActionPerformed(evt);
            }
        });

        delB.setFocusable(false);
        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));
        delB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delBActionPerformed(evt);
            }
        });

        emptyB.setFocusable(false);
        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));
        emptyB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                emptyBActionPerformed(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(255, 255, 204));
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Grupni izbor konta"));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(pripadnostKontaCB, GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(pripadnostKontaCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        kontoACB.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        kontoACB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                kontoACBItemStateChanged(evt);
            }
        });

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        spisakKontaList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        spisakKontaList.setFocusable(false);
        spisakKontaList.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                spisakKontaListKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(spisakKontaList);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(kontoL)
                        .add(2, 2, 2)
                        .add(kontoACB, GroupLayout.PREFERRED_SIZE, 503, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 53, Short.MAX_VALUE)
                        .add(browseB, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 377, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 42, Short.MAX_VALUE)
                        .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(emptyB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(delB, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE))
                        .add(17, 17, 17)
                        .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(kontoL)
                        .add(kontoACB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(browseB, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                    .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                        .add(GroupLayout.LEADING, layout.createSequentialGroup()
                            .add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(emptyB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                        .add(GroupLayout.LEADING, jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
            )
        );
    }// </editor-fold>//GEN-END:initComponents

private void spisakKontaListKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_spisakKontaListKeyPressed
    int code = evt.getKeyCode();
    // The Delete key on the list does the same as the delete button.
    if (code == KeyEvent.VK_DELETE) {
        delBActionPerformed(null);
    }
}//GEN-LAST:event_spisakKontaListKeyPressed

// dugme za poziv Browse panela za izbor konta prema sifri i nazivu
private void browseBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseBActionPerformed
    FindKonto ms = new FindKonto();
    String patternKonta = kontoACB.getText();
    String pripadnostSel = "";
    // An empty pattern does not open the browse panel.
    if (patternKonta.equals("")) {
        return;
    }
    // If the text starts with a number, that number must be a prefix of sifra. For example, "202"
    // gives substring(sifra,1,3)=? bound to "202". Otherwise the text is matched anywhere in
    // naziv, case-insensitively, as "%text%".
    String x = AL.getLeadingNumber(patternKonta);
    String paternSel = "";
    Object addArg = null;
    if (x != null) {
        int len = x.length();
        paternSel = String.format(" and substring(sifra,1,%d)=?", len);
        addArg = x;
    } else {
        paternSel = " and naziv ilike ?";
        addArg = "%" + patternKonta + "%";
    }
    // The membership filter is added only while group selection is enabled. The blank combo entry
    // yields null and adds no filter.
    if (koristiPripadnost) {
        KontoTable.PripadnostGrupiKontaEnum pripadnostKonta = pripadnostKontaCB.getPripadnostEnum();
        if (pripadnostKonta == null) {
            pripadnostSel = "";
        } else {
            pripadnostSel = String.format("and pripadnost='%s'", pripadnostKonta.getValue());
        }
    }
    // The extra SQL criterion is pasted as-is after the pattern condition. It must begin with
    // "and" and must add no placeholders.
    String dodatniSQLsel = (sql == null) ? "" : sql;
    int[] widths = new int[]{2, 10, 30, 10, 5, 5, 25};
    // There are exactly two placeholders, in this order: length(sifra)=? takes
    // brojCifaraKontnogPlana, then the pattern condition takes addArg. This order must match the
    // argument array below.
    String sqlcmd = String.format("select id,sifra,naziv,nacknj,CASE WHEN partner THEN 'da' ELSE 'ne' END as partner,"
            + "CASE WHEN devkonto THEN 'da' ELSE 'ne' END as devkonto,zatvaranje from %s.konto where aktivan and vazeci "
            + "and length(sifra)=? %s %s %s order by sifra", schema, paternSel, dodatniSQLsel, pripadnostSel);

    try {
        // In single-selection mode the browse table allows one row; otherwise any set of rows can
        // be chosen.
        int selectionModel = (singleSelection) ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
        NorverioBrowseDBTable mif = new NorverioBrowseDBTable(conn, (String) null, ms, selectionModel, null,
                widths, sqlcmd, new Object[]{brojCifaraKontnogPlana, addArg});
        mif.setOpaque(false);
        mif.setTitle("Izbor konta");
        // The browse panel is added to the given desktop pane and reports back through FindKonto.
        browseParent.add(mif);
    } catch (SQLException ex) {
        AL.logException(ex);
    }
}//GEN-LAST:event_browseBActionPerformed

// prima izbor iz BrowseDB panela i dodaje izabrana konta u listu
private class FindKonto implements NorverioBrowseDBListener {

    @Override
    public void signalReceived(NorverioBrowseDBSignalEvent evt) {
        // The signal may arrive off the Swing thread, so the list and the combo are updated later
        // on the event dispatch thread.
        Runnable updateGUI = new Runnable() {
            @Override
            public void run() {
                String sqlQuery;
                Statement stmt = null;
                ResultSet rset = null;
                NorverioBrowseDBData dbData = evt.getData();
                String selekcijaKonta = "";

                // If the browse was closed without a choice, no data or IDs arrive and the list
                // stays unchanged.
                if (dbData == null) {
                    return;
                }
                Vector<Long> vID = dbData.getVID();

                if (vID == null) {
                    return;
                }
                // One ID gives "=5". Several IDs give a list, for example 5, 7 and 9 give "in
                // (5,7,9)".
                if (vID.size() == 1) {
                    selekcijaKonta = "=" + vID.get(0);
                } else {
                    for (int i = 0; i <= vID.size() - 1; i++) {
                        if (i == 0) {
                            selekcijaKonta = "in (" + vID.get(0);
                        } else {
                            selekcijaKonta += "," + vID.get(i);
                        }
                    }
                    selekcijaKonta += ")";
                }
                // The IDs come from the browse table as Long values, which are formatted straight
                // into the query.
                sqlQuery = String.format("SELECT * FROM %s.konto WHERE id %s", schema, selekcijaKonta);
                try {
                    stmt = conn.createStatement();
                    rset = stmt.executeQuery(sqlQuery);
                    while (rset.next()) {
                        // rsToData fills kontoTable.data from the current row.
                        kontoTable.rsToData(rset);
                        String item = "";
                        item = kontoTable.data.sifra + " \u2219 " + kontoTable.data.naziv;
                        // In single-selection mode the list is cleared for every row, so only the
                        // last row returned remains.
                        if (singleSelection) {
                            listModel.clear() ;
                        }
                        // An account that is already listed is not added twice.
                        if (!listModel.contains(item)) {
                            listModel.addElement(item);
                        }
                        updateLocation = true;
                        kontoACB.updateLocationModel(item);
                        updateLocation = false;
                    }
                    Object[] items = kontoACB.gettemsFromHistoryList();
                    nameStore.setNames((String[]) items);
                } catch (SQLException e) {
                    AL.logException(e);
                } finally {
                    try { if (rset != null) rset.close(); } catch (SQLException e) { AL.logException(e); }
                    try { if (stmt != null) stmt.close(); } catch (SQLException e) { AL.logException(e); }
                }
                // This runs even when the query failed, so the parent panel and listeners always
                // get a notification.
                checkFormChanged();
                // propagira dalje
                firePropertyChange("kontoSelectionChanged", false, true);
            }
        };
        SwingUtilities.invokeLater(updateGUI);
    }

}

// dugme za brisanje
private void delBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_delBActionPerformed
    // Nothing is selected, so there is nothing to delete.
    int selected = spisakKontaList.getSelectedIndex();
    if (selected == -1) {
        return;
    }
    listModel.remove(selected);
    // The selection moves to the previous entry. If the first entry was removed, it moves to the
    // new first entry while the list is not empty.
    if (selected > 0) {
        spisakKontaList.setSelectedIndex(selected - 1);
    } else if (listModel.getSize() > 0) {
        spisakKontaList.setSelectedIndex(0);
    }
    checkFormChanged();
    // propagira dalje
    firePropertyChange("kontoSelectionChanged", false, true);
}//GEN-LAST:event_delBActionPerformed

// dugme za brisanje svih konta
private void emptyBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_emptyBActionPerformed
    // Clearing the list is also compared against initialValue. If the starting value was empty,
    // the panel ends up unchanged.
    listModel.clear();
    checkFormChanged();
    // propagira dalje
    firePropertyChange("kontoSelectionChanged", false, true);
}//GEN-LAST:event_emptyBActionPerformed

private void kontoACBItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_kontoACBItemStateChanged
    // Combo changes made by updateLocationModel are not treated as user selections.
    if (updateLocation) {
        return;
    }
    if (evt.getStateChange() == ItemEvent.SELECTED) {
        // Typed text or a history entry gives its code part. Text without the separator is used
        // whole as the code.
        String[] splitKonto = kontoACB.getText().split(" \u2219 ");
        String sifraKonta = splitKonto[0];
        // vraca vrednost svojstva data, koje predstavlja objekat klase KontoTableData
        if (kontoTable == null) {
            return;
        }
        if (sifraKonta == null) {
            return;
        }
        // ukoliko vec postoji u spisku ne dodaje se ponovo
        for (int i = 0; i <= listModel.size() - 1; i++) {
            String tmpKonto = ((String) listModel.get(i)).split(" \u2219 ")[0];
            if (tmpKonto.equals(sifraKonta)) {
                return;
            }
        }
        try {
            // If no account matches the code, the exception is logged and the list stays
            // unchanged.
            kontoTable.getKontoForSifra(sifraKonta);
        } catch (Exception ex) {
            AL.logException(ex);
            return;
        }
        String item = "";
        item = kontoTable.data.sifra + " \u2219 " + kontoTable.data.naziv;
        // In single-selection mode the new account replaces the previous one.
        if (singleSelection) {
            listModel.clear() ;
        }
        listModel.addElement(item);
        updateLocation = true;
        kontoACB.updateLocationModel(item);
        updateLocation = false;
        Object[] items = kontoACB.gettemsFromHistoryList();
        nameStore.setNames((String[]) items);
        checkFormChanged();
        // propagira dalje
        firePropertyChange("kontoSelectionChanged", false, true);
    }
}//GEN-LAST:event_kontoACBItemStateChanged

// Variables declaration - do not modify//GEN-BEGIN:variables
protected javax.swing.JButton browseB;
protected org.norverio.library.NorverioToolTip browseButtonTT;
protected javax.swing.JButton delB;
protected org.norverio.library.NorverioToolTip delButtonTT;
protected javax.swing.JButton emptyB;
protected org.norverio.library.NorverioToolTip emptyButtonTT;
protected javax.swing.JPanel jPanel1;
protected javax.swing.JScrollPane jScrollPane1;
protected org.norverio.library.NorverioHistoryComboBox kontoACB;
protected org.norverio.library.NorverioToolTip kontoACBTT;
protected javax.swing.JLabel kontoL;
protected org.norverio.library.NorverioToolTip listaKontaTT;
protected org.norverio.library.combos.NorverioPripadnostKontaCombo pripadnostKontaCB;
protected javax.swing.JList<String> spisakKontaList;
// End of variables declaration//GEN-END:variables

    @Override
    public void setEnabled(boolean enable) {
        // Each child is switched on or off explicitly.
        browseB.setEnabled(enable);
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        kontoACB.setEnabled(enable);
        // Note that this turns group selection back on even when initPicker turned it off because
        // of an extra SQL criterion.
        this.enablePripadnostKontaCombo(enable);
        spisakKontaList.setEnabled(enable);
        super.setEnabled(enable);
    }

    /**
     * Omogucava korisniku krtiterijum za izbor grupe kao u polju pripadnost iz
     * tabele konto, ukoliko je argument enable true. U protivnom, ne dozvoljava
     * grupni izbor konta.
     *
     * @param enable true ukoliko se dozvoljava izbor grupe kao u polju
     * pripadnost, inace false
     */
    public void enablePripadnostKontaCombo(boolean enable) {
        this.koristiPripadnost = enable;
        this.pripadnostKontaCB.setEnabled(enable);
    }

    /**
     * @return the norverioFocusOrder
     */
    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    @Override
    public boolean isFocusableContainer() {
        // This panel itself is not a focusable container. Its children keep the order set in
        // norverioFocusOrder.
        return false;
    }



}
