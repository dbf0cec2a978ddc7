/*
 * Lets the user pick otpremnice for reports: the report combo is the input, and a list with two
 * delete buttons shows what was picked, all handled by inherited NorverioListPikerPanel logic.
 * Construction only builds the layout, and initPicker has to follow. initPicker attaches the list
 * key handler, both button handlers and the combo property listener to inherited methods, binds
 * the list to the inherited listModel, and initialises the combo with the connection and picker
 * name. It then sets the inherited fields that tell the list logic which event name, attribute
 * index, combo and list to use. The remaining public methods forward state to the combo or to the
 * child components.
 */
package org.norverio.library.hpicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.util.Vector;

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
import org.norverio.library.hcombos.NorverioOtpremniceComboIzvestaji;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Report variant of NorverioOtpremnicePicker, built on NorverioOtpremniceComboIzvestaji. It takes no
 * schema name and reads the sifra from attribute position 0.
 */
public class NorverioOtpremnicePickerIzvestaji extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer{

    /**
     * Assigned from the connection argument in initPicker; unlike NorverioOtpremnicePicker, there
     * is no schema field here.
     */
    Connection conn;

    /**
     * Holds the report combo as its first and default component once initPicker has run; handed
     * out by getNorverioFocusOrder.
     */
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    /**
     * Becomes the inherited SELECTION_CHANGE in initPicker; the value is identical to the constant
     * in NorverioOtpremnicePicker, so listeners receive the same event name from either picker.
     */
    public static final String OTPREMNICA_SELECTION_CHANGE = "OtpremnicaSelectionChanged";

    /**
     * The only input control; initPicker registers it as the inherited hierComboBox, and the
     * enable, filter, focus and initial-value methods all forward to it.
     */
    protected NorverioOtpremniceComboIzvestaji norverioOtpremniceComboIzvestaji1;

    protected JButton delB;

    protected NorverioToolTip delButtonTT;

    protected JButton emptyB;

    protected NorverioToolTip emptyButtonTT;

    protected JScrollPane jScrollPane1;

    protected JList listaOdabranihElemenata;

    protected NorverioToolTip listaTT;

    protected JLabel magacinL;

    /** Creates new form NorverioOtpremnicePickerIzvestaji */
    public NorverioOtpremnicePickerIzvestaji() {

        // Builds and lays out components only; handlers, the list model and the combo's data
        // source are attached later by initPicker.
        initComponents();
    }

    /**
     * Run once after the constructor: every call attaches a fresh set of listeners, so repeated
     * calls make each key press, button click and combo change trigger its handler more than once.
     * tda must be non-null because its maticnibroj is read below.
     */
    public void initPicker(NorverioTaskData tda, Connection connection, 
            boolean singleSel, String pickername) throws Exception {

        // The key handler, the two button actions and the combo change handler all delegate to
        // inherited methods, so this class holds no selection state of its own.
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
        norverioOtpremniceComboIzvestaji1.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });

        // Binding the list to the inherited listModel lets items added or removed by the inherited
        // handlers show up here directly.
        listaOdabranihElemenata.setModel(listModel);


        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);

        conn = connection;

        // Focus entering this container through its focus order goes to the report combo.
        norverioFocusOrder.set01(norverioOtpremniceComboIzvestaji1);
        norverioFocusOrder.setDefaultComponent(norverioOtpremniceComboIzvestaji1);

        // The combo is initialised with an empty string in the third argument and with pickername
        // as passed, before the null check below replaces a null.
        norverioOtpremniceComboIzvestaji1.init(tda, connection, "", pickername);
        // The flag is inverted: singleSel true makes the combo accept one item only.
        norverioOtpremniceComboIzvestaji1.setMultiSelection(!singleSel);

        if(pickername==null) pickername = "";
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The key is prefixed with the podfirma maticnibroj. Example: "123" and "X" give
        // "123otprPX". It matches the format used by NorverioOtpremnicePicker, so equal names from
        // both pickers produce equal keys.
        this.pickername = mab+"otprP" + pickername;

         SELECTION_CHANGE = OTPREMNICA_SELECTION_CHANGE;
         // Attribute index 0 holds the sifra for this combo, where NorverioOtpremnicePicker uses
         // index 1.
         POZICIJA_ATRIBUTA_SIFRA = 0;
         hierComboBox = norverioOtpremniceComboIzvestaji1;
         lista = listaOdabranihElemenata;
         // No previous selection is restored when the picker is set up.
         setRestoreLastSelection(RestoreSelection.NO_RESTORE);
         // The picked items appear in the list, and the combo is set to hide its own selected item
         // and its reset button.
         norverioOtpremniceComboIzvestaji1.setSelectedItemVisible(false);
         norverioOtpremniceComboIzvestaji1.setVisibleButtonResetCombo(false);
    }

    public void setFocus(){

        norverioOtpremniceComboIzvestaji1.requestFocusInWindow();
    }
    @Override
    public void setInitialValue(String sifra) {
        // Nothing happens for a null sifra, and any exception from the combo is logged, not
        // rethrown.
        if (sifra != null) {
            try {
                norverioOtpremniceComboIzvestaji1.setInitialItemSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
            }
        }
    }
    public void setSingleSelection(boolean singleSelection) {
        // true means single selection, which is passed to the combo as multi-selection false.
        norverioOtpremniceComboIzvestaji1.setMultiSelection(!singleSelection);

    }
    public String getPrviIzabraniDokument() {
        String res = "";
        // Yields the first picked entry or an empty string when none are picked; for example, a
        // single pick "7" gives "7" and no picks give "".
        Vector<String> voj = getIzabrane();
        if (voj.size() > 0) {
            res = voj.get(0);
        }
        return res;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        listaTT = new NorverioToolTip();
        magacinL = new JLabel();
        delB = new JButton();
        emptyB = new JButton();
        jScrollPane1 = new JScrollPane();
        listaOdabranihElemenata = new JList<>();
        norverioOtpremniceComboIzvestaji1 = new NorverioOtpremniceComboIzvestaji();

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");

        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");

        emptyButtonTT.setObj(emptyB);

        listaTT.setTTText("Lista konta koje ste izabrali");

        setBackground(new java.awt.Color(198, 243, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor otpremnice"));

        magacinL.setText("Otpremnica:");

        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Only one list row can be highlighted at once, independent of the combo's multi-selection
        // setting.
        listaOdabranihElemenata.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The combo spans the full width above a row holding the list and a non-resizable button
        // column whose buttons share the wider one's width. The label row below it keeps at least
        // 58 pixels of free space on its right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(norverioOtpremniceComboIzvestaji1, 0, 0, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 95, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(emptyB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(delB, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE))))
                .addContainerGap())
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(magacinL)
                .addContainerGap(58, Short.MAX_VALUE))
        );
        // Vertically, the combo is followed by a fixed 12 pixel gap. The delete and empty buttons
        // are fixed at 24 and 23 pixels, with a gap of at least 15 that grows so the empty button
        // stays at the bottom. The list's minimum and preferred heights are 0, so it fills the
        // space that is left.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(magacinL)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(norverioOtpremniceComboIzvestaji1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(layout.createSequentialGroup()
                        .add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 15, Short.MAX_VALUE)
                        .add(emptyB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
    }

    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    @Override
    public boolean isFocusableContainer() {
        // Always returns false, so the panel itself is not reported as a focusable container.
        return false;
    }

    @Override
    public void setEnabled(final boolean enable) {
        // Swing does not pass setEnabled from a panel to its children, so each child is switched
        // explicitly before the panel.
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        norverioOtpremniceComboIzvestaji1.setEnabled(enable);
        super.setEnabled(enable);
    }

    public String getSqlFilter() {
        // The SQL filter is stored in the combo; both accessors simply delegate, so reading here
        // returns whatever the combo currently holds.
        return norverioOtpremniceComboIzvestaji1.getSqlFilter();
    }

    public void setSqlFilter(String sqlFilter) {
        norverioOtpremniceComboIzvestaji1.setSqlFilter(sqlFilter);
    }
 
}
