/*
 * Builds a panel for picking one or more objects that belong to a single business partner, using a
 * combo box and a list of the chosen entries. The list is backed by the inherited listModel. Calls
 * must come in a set order. The constructor builds the widgets. initPicker then stores the
 * connection, schema and task data, wires the listeners, creates the Objekti_kupcaTable and leaves
 * the panel disabled. setSifraPartnera clears the list, re-initialises the combo with a filter for
 * that partner, applies any preset code once and enables the panel. getObjekat loads the first
 * chosen entry into the shared Objekti_kupcaTable and returns it.
 */
package org.norverio.library.hpicker;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.combos.NorverioCarinskaTarifaCombo;
import org.norverio.library.combos.NorverioKlasifikacijaArtikalaCombo;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.Objekti_kupcaTable;
import org.norverio.library.hcombos.NorverioObjektiKupca;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class NorverioObjekatPartneraPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {
    /**
     * Schema name passed both to the Objekti_kupcaTable and to the combo when setSifraPartnera
     * re-initialises it.
     */
    String schemaObjekata;
    String schemaVrstaArt;
    Connection conn;
    // norverio tabele
    Objekti_kupcaTable objektiTable = null;
    /**
     * Starts at -1 and changes only through setLayer.
     */
    int layer = -1;
    public NorverioCarinskaTarifaCombo carinskaTarifaCombo;
    public NorverioKlasifikacijaArtikalaCombo klasifikacijaArtCombo;
    NorverioTaskData td;
    ArrayList<NorverioAppl> apps = new ArrayList<NorverioAppl>(0);
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    /**
     * Assigned to the inherited SELECTION_CHANGE in initPicker.
     */
    public static final String OBJEKAT_SELECTION_CHANGE = "artikalSelectionChanged";

    /**
     * Last partner code given to setSifraPartnera, null until the first call; getObjekat uses it
     * to look up the object and setSifraPartnera compares against it to skip reloading.
     */
    String partner_sifra = null;
    /**
     * Preset object code held from initPicker until setSifraPartnera can apply it; reset to null
     * once used.
     */
    String initSifraObjekta = null;


    public static enum TIP_COMBO_BOX_OBJEKTI {

        SINGLE("single"), MULTI("multi");
        private final String val;

        TIP_COMBO_BOX_OBJEKTI(String val) {
            this.val = val;
        }

        public String getValue() {
            return val;
        }

        /**
         * Matches exactly and is case-sensitive: "single" gives SINGLE, "multi" gives MULTI, and
         * null or any other text, such as "Single", gives null.
         */
        public static TIP_COMBO_BOX_OBJEKTI getEnum(String ime) {
            if (ime == null) {
                return null;
            }
            if (ime.equals("single")) {
                return TIP_COMBO_BOX_OBJEKTI.SINGLE;
            }
            if (ime.equals("multi")) {
                return TIP_COMBO_BOX_OBJEKTI.MULTI;
            }
            return null;
        }
    };

    public NorverioObjekatPartneraPicker() {
        initComponents();
    }

    /**
     * Counts the entries in the inherited listModel, which is the same model the visible list
     * shows.
     */
    public int getBrojSelekcijaUPikeru() {
        return listModel.size();
    }

    /**
     * Same as the full overload with singleSel set to false.
     */
    public void initPicker(NorverioTaskData td, Connection connection, String shemaObjekata,
            String initSifraObj,
            String pickername) {
        this.initPicker(td, connection, shemaObjekata, initSifraObj, false, pickername);
    }

    /**
     * Each call registers another key, action and property listener on the widgets. The singleSel
     * argument does not set the selection mode here, because setSifraPartnera always turns
     * multi-selection on.
     */
    public void initPicker(NorverioTaskData td, Connection connection, String shemaObjekata,
            String initSifraObj, boolean singleSel,
            String pickername) {
        conn = connection;
        this.schemaObjekata = shemaObjekata;

        this.td = td;

        // The Delete key and both buttons are routed to handlers inherited from
        // NorverioListPikerPanel.
        listaOdabranihElemenata.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                keyDelete(evt);
            }
        });

        delB.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                delBAction(evt);
            }
        });

        emptyB.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                emptyBAction(evt);
            }
        });

        // Every property change on the combo reaches comboBoxValueChange, not only changes of the
        // selected item.
        comboBox.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });

        // The list and getObjekat/getBrojSelekcijaUPikeru all read this one inherited model.
        listaOdabranihElemenata.setModel(listModel);
        // Until this line runs, getObjekat throws because objektiTable is still null.
        objektiTable = new Objekti_kupcaTable(conn, schemaObjekata);


        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);

       
        // This runs before the combo is initialised, which only happens in setSifraPartnera. The
        // preset code is therefore kept and applied there, once the combo has a connection and filter.
        if (initSifraObj != null) {
            initSifraObjekta = initSifraObj;
        }
       
        // focus i enter ciklus
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);
        // A null name becomes "", so the key built below never contains the text "null".
        if (pickername == null) {
            pickername = "";
        }

        String mab = td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // For example, maticnibroj "123" and pickername "X" give the key "123ARPX".
        this.pickername = mab + "ARP" + pickername;


        // These assignments configure the base panel: the event name, the code at split position 0
        // (matching sifObj[0] in getObjekat), and the combo and list it should work with.
        SELECTION_CHANGE = OBJEKAT_SELECTION_CHANGE;
        POZICIJA_ATRIBUTA_SIFRA = 0;
        hierComboBox = comboBox;
        lista = listaOdabranihElemenata;
        setRestoreLastSelection(NorverioListPikerPanel.RestoreSelection.NO_RESTORE);
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
        // The panel stays disabled until setSifraPartnera supplies a partner.
        this.setEnabled(false);
    }

    /**
     * Passing the code already stored does nothing, so the chosen list is kept. While the stored
     * code is null, every call reloads, including calls with null.
     */
    public void setSifraPartnera(String partner_sifra) {
        if (this.partner_sifra == null || !this.partner_sifra.equals(partner_sifra)) {

            // obrisati sve sa liste
            listModel.removeAllElements();
            this.partner_sifra = partner_sifra;

            // The combo is re-initialised with no initial code; only a preset code given to
            // initPicker is applied, once, after the filter is set.
            comboBox.init(td, conn, schemaObjekata, null, pickername);
            // apostrofi se dupliraju da sifra ne bi izmenila SQL filter
            String sifraZaFilter = partner_sifra == null ? null : partner_sifra.replace("'", "''");
            // Example: partner code AB'1 produces the fragment " and kupac='AB''1' ".
            comboBox.setSqlFilter(" and kupac='" + sifraZaFilter + "' ");
            // Multi-selection is forced on at every reload, so a setSingleSelection call made
            // before this point is overridden.
            comboBox.setMultiSelection(true);
            if (initSifraObjekta != null) {
                setInitialValue(initSifraObjekta);
                initSifraObjekta = null;
            }
            setEnabled(true);
        }
    }

    public void setFocus() {
        comboBox.requestFocusInWindow();
    }

    /**
     * The combo stores multi-selection, so single selection is its inverse.
     */
    public boolean isSingleSelection() {
        return !comboBox.isMultiSelection();
    }

    public void setSingleSelection(boolean singleSelection) {
        comboBox.setMultiSelection(!singleSelection);
    }

    /**
     * Exceptions from the combo are logged and not rethrown, so callers get no failure signal.
     */
    @Override
    public void setInitialValue(String sifra) {
        try {
            comboBox.setInitialItemSifra(sifra);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    /**
     * Throws if initPicker has not run and returns null when nothing is chosen. Otherwise it
     * returns the same objektiTable instance every time, reloaded for the first entry, so an
     * earlier returned reference sees the new contents.
     */
    public Objekti_kupcaTable getObjekat() throws Exception {
        if (objektiTable == null) {
            throw new Exception("NorverioObjekatPartneraPicker - nije inicijalizovan");
        }

        // ako je lista prazna nista nije selektovano...
        if (listModel.size() == 0) {
            return null;
        }

        // Entries are split on " ∙ " and the part before the first separator is used as the object
        // code. An entry with no separator is used whole.
        String[] sifObj = ((String) listModel.get(0)).split(" ∙ ");

        objektiTable.getObjekatForSifra(partner_sifra, sifObj[0]);

        return objektiTable;
    }

    /**
     * Runs from the constructor, before initPicker adds the listeners and icons.
     */
    private void initComponents() {
        browseButtonTT = new NorverioToolTip();
        artikliACBTT = new NorverioToolTip();
        buttonGroup1 = new ButtonGroup();
        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        newButtonTT = new NorverioToolTip();
        jScrollPane1 = new JScrollPane();
        listaOdabranihElemenata = new JList<String>();
        delB = new JButton();
        emptyB = new JButton();
        jLabel3 = new JLabel();
        comboBox = new NorverioObjektiKupca();

        browseButtonTT.setTTText("<HTML>Služi za  izbor artikla, <BR>\nprema klasifikaciji ili vrsti artikla ili<BR>\nprema delu naziva (najmanje 3 slova)<BR>\niz polja artikal</HTML>");

        artikliACBTT.setTTText("<HTML>Izbor artikala koji su do sada najčešće korišćeni.<BR>\nUkoliko artikal ne postoji u spisku, možete ukucati šifru<BR>\ni pritiskom na ENTER dodati ili je izaberite iz spiska.\n</HTML>");

        delButtonTT.setTTText("Služi za brisanje izabranog artikla iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih artikala iz liste levo");
        emptyButtonTT.setObj(emptyB);

        newButtonTT.setTTText("Unos artikla");

        setBackground(new Color(198, 243, 255));
        setBorder(BorderFactory.createTitledBorder("Izbor objekata partnera"));
        // The list and both buttons are not focusable, so keyboard focus and the focus order hold
        // only the combo.
        listaOdabranihElemenata.setFocusable(false);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        delB.setFocusable(false);
        delB.setMargin(new Insets(2, 4, 2, 4));

        emptyB.setFocusable(false);
        emptyB.setMargin(new Insets(2, 4, 2, 4));

        jLabel3.setText("Objekat:");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);

        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).
                add(layout.createSequentialGroup().
                addContainerGap().
                add(layout.createParallelGroup(GroupLayout.LEADING).
                add(jLabel3).
                add(GroupLayout.TRAILING,
                layout.createSequentialGroup().
                add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE).
                addPreferredGap(LayoutStyle.RELATED).
                add(layout.createParallelGroup(GroupLayout.LEADING, false).
                add(delB, GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE).
                add(emptyB, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE))).
                add(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).
                addContainerGap()));

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).
                add(layout.createSequentialGroup().
                add(jLabel3).
                add(7, 7, 7).
                add(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
                addPreferredGap(LayoutStyle.UNRELATED).
                add(layout.createParallelGroup(GroupLayout.LEADING).
                add(GroupLayout.TRAILING, layout.createSequentialGroup().
                add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).
                addPreferredGap(LayoutStyle.RELATED).
                add(emptyB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)).
                add(jScrollPane1, 0, 0, Short.MAX_VALUE)).
                addContainerGap()));
    }

    /**
     * Uses the given record's sifra as a preset object code in the combo.
     */
    public void setArtikal(ArtikliTable at) {
        setInitialValue(at.data.sifra);
    }

    /**
     * Cascades to the buttons, list and combo before the panel itself, so one call enables or
     * disables the whole picker.
     */
    @Override
    public void setEnabled(boolean enable) {
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);
        super.setEnabled(enable);
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }
    protected NorverioToolTip artikliACBTT;
    protected NorverioToolTip browseButtonTT;
    protected ButtonGroup buttonGroup1;
    protected NorverioObjektiKupca comboBox;
    protected JButton delB;
    protected NorverioToolTip delButtonTT;
    protected JButton emptyB;
    protected NorverioToolTip emptyButtonTT;
    protected JLabel jLabel3;
    protected JScrollPane jScrollPane1;
    protected JList listaOdabranihElemenata;
    protected NorverioToolTip newButtonTT;

    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    /**
     * Reports the panel as not focusable itself; focus goes to the combo through
     * norverioFocusOrder.
     */
    @Override
    public boolean isFocusableContainer() {
        return false;
    }
}
