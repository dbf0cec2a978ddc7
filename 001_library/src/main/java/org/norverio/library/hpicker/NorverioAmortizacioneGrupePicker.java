/*
 * A Swing panel for choosing amortization groups, where a hierarchy combo supplies entries and a
 * list beside it shows the chosen ones, with one button to remove a single entry and one to empty
 * the list. The constructor only builds and lays out the widgets. initPicker must then run before
 * the panel is used: it attaches the key, button and property listeners, sets the icons,
 * initializes the combo with the task data, connection and schema, and passes the combo, the list
 * and the selection-change name into the fields of the inherited list picker. The listeners hand
 * each event to inherited methods (keyDelete, delBAction, emptyBAction, comboBoxValueChange).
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.hcombos.NorverioAmortizacioneGrupeCombo;
import org.jdesktop.layout.GroupLayout;

/**
 * <font color=blue><li> Komponenta služi za izbor amortizacionih grupa
 * </font>
 *
 */
public class NorverioAmortizacioneGrupePicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {

    /**
     * Both values are stored by initPicker from its arguments and stay unset until then.
     */
    String schema;
    Connection conn;
    // focus order
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    /**
     * initPicker copies this into the inherited SELECTION_CHANGE field, so it names this picker's
     * selection-change notifications.
     */
    public static final String AG_SELECTION_CHANGE = "AmortizacioneGrupeSelectionChanged";
    // da li je u komponenti dozvoljena selekcija vise elemenata
    private boolean singleSel;

    // combo
    protected NorverioAmortizacioneGrupeCombo comboBox;
    // dugme brisanje
    protected JButton delB;
    // tool tip za dugme brisanje ili brisanje sve
    protected NorverioToolTip delButtonTT;
    // dugme empty all
    protected JButton emptyB;
    // tool tip za dugme brisanje ili brisanje sve
    protected NorverioToolTip emptyButtonTT;
    protected JScrollPane jScrollPane1;
    // lista izabranih amortizacionih grupa
    protected JList listaOdabranihElemenata;
    // tool tip za listu
    protected NorverioToolTip listaTT;
    // label
    protected JLabel magacinL;

    /**
     * Only widgets and layout exist after this; no listener is attached and the combo has no
     * connection until initPicker runs.
     */
    public NorverioAmortizacioneGrupePicker() {
        initComponents();
    }

    public void initPicker(NorverioTaskData tda, Connection conna, String schemaa,
            boolean singleSel, String pickername) throws java.lang.Exception {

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
        this.singleSel = singleSel;
        // listModel comes from the parent class, so the list displays whatever the inherited
        // picker stores there.
        listaOdabranihElemenata.setModel(listModel);

        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);

        conn = conna;
        schema = schemaa;
        //================  FOCUS ====================================
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);
        // The combo gets its connection and schema here. The flag is then inverted: singleSel true
        // turns multi-selection off in the combo.
        comboBox.init(tda, conna, schemaa);
        comboBox.setMultiSelection(!singleSel);
        // A null name is treated as empty so the concatenation below never yields the text "null".
        if (pickername == null) {
            pickername = "";
        }
        // u history u kombou treba da nadje one vrednosti koje je korisnik ukucao za tu podfirmu
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;

        // The key joins the subfirm registration number, a fixed infix and the caller's name. For
        // example, number 123 and name "X" give "123AAGPX", so typed history is kept apart per
        // subfirm and per picker.
        this.pickername = mab + "AAGP" + pickername;
        SELECTION_CHANGE = AG_SELECTION_CHANGE;
        // Position 0 of a combo item is taken as its sifra by the inherited code.
        POZICIJA_ATRIBUTA_SIFRA = 0;
        hierComboBox = comboBox;
        lista = listaOdabranihElemenata;
        // Turns off restoring the previous selection for this picker.
        this.setRestoreLastSelection(RestoreSelection.NO_RESTORE);

        // The combo shows neither its selected item nor its reset button, so chosen values are
        // seen only in the list.
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
    }

    public void setFocus() {
        comboBox.requestFocusInWindow();
    }

    @Override
    public void setInitialValue(String sifra) {
        // A null sifra is ignored. Any failure from the combo is logged and not rethrown, so the
        // caller gets no sign that the value was not set.
        if (sifra != null) {
            try {
                comboBox.setInitialItemSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
            }
        }
    }

    public void setSingleSelection(boolean singleSelection) {
        // Same inversion as in initPicker: true means the combo allows one selection only.
        comboBox.setMultiSelection(!singleSelection);
    }

    /**
     * Metoda vraca string odnosno sifru odabrane sifre amortizacione grupe
     * @return String
     */
    public String getPrviIzabraniDokument() {
        // Returns the empty string when nothing is chosen, otherwise the first element returned by
        // getIzabrane.
        String res = "";
        Vector<String> voj = getIzabrane();
        if (voj.size() > 0) {
            res = voj.get(0);
        }
        return res;
    }

    private void initComponents() {
        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        listaTT = new NorverioToolTip();
        magacinL = new JLabel();
        delB = new JButton();
        emptyB = new JButton();
        jScrollPane1 = new JScrollPane();
        listaOdabranihElemenata = new JList();
        comboBox = new NorverioAmortizacioneGrupeCombo();

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        listaTT.setTTText("Lista amortizacionih grupa koje ste izabrali");

        setBackground(new Color(198, 243, 255));
        setBorder(BorderFactory.createTitledBorder("Izbor amortizacione grupe"));
        magacinL.setText("Amortizacione grupe");

        delB.setToolTipText("Služi za brisanje izabrane amortizacione grupe iz liste levo");
        delB.setMargin(new Insets(2, 4, 2, 4));

        emptyB.setToolTipText("Služi za brisanje svih amortizacionih grupa iz liste levo");
        emptyB.setMargin(new Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Only one row of the list can be selected at a time.
        listaOdabranihElemenata.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The combo and the scrolling list share a column that takes the spare width. The two
        // buttons sit in a narrow column on the right, followed by a fixed 12-pixel gap.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(magacinL).addContainerGap()).add(GroupLayout.TRAILING, layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, comboBox, GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE).add(jScrollPane1, 0, 0, Short.MAX_VALUE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING, false).add(emptyB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(delB, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)).add(12, 12, 12)))));
        // Top to bottom: the label, a 4-pixel gap, then the combo. Below the combo, the delete
        // button is at the top and the empty button at the bottom, next to the list. A gap of at
        // least 111 pixels that can stretch separates the two buttons.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(magacinL).add(4, 4, 4).add(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 111, Short.MAX_VALUE).add(emptyB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)).add(jScrollPane1, 0, 0, Short.MAX_VALUE)).addContainerGap()));
    }

    @Override
    public void setEnabled(boolean enable) {
        // Swing does not pass enabled state from a container to its children, so each child is
        // switched explicitly before the panel itself.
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
        // This panel reports itself as not a focusable container. Focus goes to the combo through
        // norverioFocusOrder.
        return false;
    }
}
