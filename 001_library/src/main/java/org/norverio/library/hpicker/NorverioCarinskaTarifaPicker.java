/*
 * Lets the user choose one or more customs tariffs through a hierarchy combo and collects them in
 * a list with buttons to remove one entry or all entries. initPicker wires list, button and combo
 * events to handlers of NorverioListPikerPanel. It then hands the combo, list, event name and code
 * position to that parent class, which keeps the selections in listModel. Entries have the form
 * "code ∙ text". The getters read only the code part, either loading the first one into the shared
 * tariff table or collecting every code.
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
import java.util.Vector;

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
import org.norverio.library.entiteti.Carinska_tarifa_artikalaTable;
import org.norverio.library.hcombos.NorverioCarinskaTarifaCombo;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 *
 * Self contained List Picker for selection of carinska tarifa_artikla
 */
public class NorverioCarinskaTarifaPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {

    /**
     * Connection and schema stored by initPicker and used to create tarifaTable; the combo
     * receives the same values.
     */
    Connection conn;
    /**
     * Null until initPicker; getCarinskuTarifu uses that to refuse use before initialisation, and
     * reuses this one instance for every lookup.
     */
    Carinska_tarifa_artikalaTable tarifaTable = null;
    NorverioTaskData td;
    ArrayList<NorverioAppl> apps = new ArrayList<NorverioAppl>(0);
    /**
     * Event name given to the parent class as SELECTION_CHANGE.
     */
    public static final String TARIFA_SELECTION_CHANGE = "TarifaSelectionChanged";
    private String schemaCarinskeTarife;
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    protected NorverioToolTip artikliACBTT;
    protected NorverioToolTip browseButtonTT;
    protected ButtonGroup buttonGroup1;
    protected NorverioCarinskaTarifaCombo comboBox;
    protected JButton delB;
    protected NorverioToolTip delButtonTT;
    protected JButton emptyB;
    protected NorverioToolTip emptyButtonTT;
    protected JLabel jLabel3;
    protected JScrollPane jScrollPane1;
    protected JList listaOdabranihElemenata;
    protected NorverioToolTip newButtonTT;

    /**
     * Creates new form NorverioCarinskaTarifaPicker
     */
    public NorverioCarinskaTarifaPicker() {
        initComponents();
    }

    public void initPicker(NorverioTaskData td, Connection conna, String schemaCarinskeTarife, String initSifraTarife, String pickername) {
        // Defaults to multi-selection.
        initPicker(td, conna, schemaCarinskeTarife, initSifraTarife, false, pickername);
    }

    public void initPicker(NorverioTaskData td, Connection conna, String schemaCarinskeTarife, String initSifraTarife, boolean singleSel, String pickername) {

        this.conn = conna;
        this.schemaCarinskeTarife = schemaCarinskeTarife;
        this.td = td;

        // Each call adds these listeners again, so a repeated initPicker would run every handler
        // once per call.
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


        comboBox.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });


        // The JList shows the parent class's listModel directly, so entries added or removed there
        // appear at once.
        listaOdabranihElemenata.setModel(listModel);
        tarifaTable = new Carinska_tarifa_artikalaTable(conn, schemaCarinskeTarife);
        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);

        // The combo receives pickername as passed, before the null check and prefix below.
        comboBox.init(td, conna, schemaCarinskeTarife, initSifraTarife, pickername);
        // The flag is inverted: singleSel false enables multi-selection.
        comboBox.setMultiSelection(!singleSel);
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);

        if (pickername == null) {
            pickername = "";
        }

        // Prefixes the name with the subfirm's registration number: "12345678" and "uvoz" give
        // "12345678ASCTuvoz", and a null name gives "12345678ASCT".
        String mab = td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        this.pickername = mab + "ASCT" + pickername;
        SELECTION_CHANGE = TARIFA_SELECTION_CHANGE;
        // Matches the entry format "code ∙ text", whose code sits at split index 0.
        POZICIJA_ATRIBUTA_SIFRA = 0;
        hierComboBox = comboBox;
        lista = listaOdabranihElemenata;

        // Turns off restoring the previous selection, and hides the combo's own selected item and
        // reset button, so the chosen tariffs are shown only in the list.
        setRestoreLastSelection(RestoreSelection.NO_RESTORE);
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
    }

    public void setFocus() {


    }

    public boolean isSingleSelection() {
        // Inverse of the combo's multi-selection flag.
        return !comboBox.isMultiSelection();
    }

    public void setSingleSelection(boolean singleSelection) {
        comboBox.setMultiSelection(!singleSelection);
    }

    @Override
    public void setInitialValue(String sifra) {
        try {
            // Only preselects in the combo; listModel is left as it is, and failures are logged.
            comboBox.setInitialItemSifra(sifra);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    /**
     * Get first selected Carinska_tarifa_artikala
     *
     * @return Carinska_tarifa_artikala
     */
    public Carinska_tarifa_artikalaTable getCarinskuTarifu() throws Exception {

        // Requires initPicker to have run.
        if (tarifaTable == null) {
            throw new Exception("Picker - nije inicijalizovan");
        }

        if (listModel.size() == 0) {
            return null;
        }

        // Only the first list entry counts: for "0101 ∙ Konji" the code is "0101". An empty or
        // blank code gives null.
        String s = ((String) listModel.get(0));
        String[] sifArt = s.split(" \u2219 ");
        s = sifArt[0];

        if (s == null || s.trim().isEmpty()) {
            return null;
        }

        // Loads into the shared tarifaTable and returns that same object, so the next call
        // overwrites the data of the object returned earlier.
        tarifaTable.getTarifaForSifra(s);
        return tarifaTable;

    }

    /**
     * Get codes of all selected tarife in Vector
     *
     * @return Vector
     */
    public Vector<String> getSelectedSifreTarifa() {

        Vector<String> res = new Vector<String>();

        // An empty list gives an empty Vector, and an entry without the separator contributes its
        // whole text.
        for (int i = 0; i < listModel.size(); i++) {
            String s = ((String) listModel.get(i));
            String[] sifArt = s.split(" \u2219 ");
            res.add(sifArt[0]);
        }

        return res;
    }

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
        comboBox = new NorverioCarinskaTarifaCombo();

        //
        // TTs & BTs
        //
        browseButtonTT.setTTText("<HTML>Služi za  izbor artikla, <BR>\n"+
                      "prema klasifikaciji ili vrsti artikla ili<BR>\n"+
                      "prema delu naziva (najmanje 3 slova)<BR>\n"+
                      "iz polja artikal</HTML>");

        artikliACBTT.setTTText("<HTML>Izbor artikala koji su do sada naj\u010De\u0161\u0107e kori\u0161\u0107eni.<BR>\n"+
                      "Ukoliko artikal ne postoji u spisku, mo\u017Eete ukucati \u0161ifru<BR>\n"+
                      "i pritiskom na ENTER dodati ili je izaberite iz spiska.\n</HTML>");

        delButtonTT.setTTText("Služi za brisanje izabranog artikla iz liste levo");

        // Only the delete and empty-all tooltips are attached to components.
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih artikala iz liste levo");

        emptyButtonTT.setObj(emptyB);

        newButtonTT.setTTText("Unos artikla");

        setBackground(new Color(198, 243, 255));
        setBorder(BorderFactory.createTitledBorder("Izbor carinske tarife"));
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        // Both buttons are kept out of keyboard focus, so keyboard deletion goes through the key
        // listener on the list.
        delB.setFocusable(false);
        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        emptyB.setFocusable(false);
        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jLabel3.setText("Carinska Tarifa:");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Combo and list share a column that starts at 173 pixels and stretches. The non-resizable
        // button group makes emptyB as wide as delB's 35 pixels.
        layout.setHorizontalGroup(
          layout.createParallelGroup(GroupLayout.LEADING)
          .add(layout.createSequentialGroup().addContainerGap()
          .add(layout.createParallelGroup(GroupLayout.LEADING)
          .add(jLabel3, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
          .add(GroupLayout.TRAILING, layout.createSequentialGroup()
          .add(layout.createParallelGroup(GroupLayout.TRAILING)
          .add(GroupLayout.LEADING, comboBox, GroupLayout.DEFAULT_SIZE, 173, Short.MAX_VALUE)
          .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 173, Short.MAX_VALUE))
          .addPreferredGap(LayoutStyle.RELATED)
          .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
          .add(emptyB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(delB, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))))
          .addContainerGap())
        );
        // Both buttons are 24 pixels high with a stretchable gap of up to 18 between them. The
        // list's minimum height is 0, so it takes all remaining height.
        layout.setVerticalGroup(
          layout.createParallelGroup(GroupLayout.LEADING)
          .add(layout.createSequentialGroup().add(jLabel3)
          .add(8, 8, 8)
          .add(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.RELATED)
          .add(layout.createParallelGroup(GroupLayout.LEADING)
          .add(layout.createSequentialGroup()
          .add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.RELATED, 18, Short.MAX_VALUE)
          .add(emptyB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
          .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
          .addContainerGap())
        );
    }



    @Override
    public void setEnabled(boolean enable) {
        // Each child is disabled explicitly, because disabling the panel alone does not disable
        // its children.
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);
        super.setEnabled(enable);
    }

    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    @Override
    public boolean isFocusableContainer() {
        return false;
    }
}
