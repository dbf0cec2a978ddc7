/*
 * Builds a titled panel in which an otpremnice combo box is the input and a list beside two delete
 * buttons shows what was picked, while the selection logic itself lives in the inherited
 * NorverioListPikerPanel. The constructor only lays out the components, and initPicker must run
 * afterwards. initPicker wires the list key handler, both buttons and the combo property listener
 * to inherited handlers, and binds the list to the inherited listModel. It also sets up the combo
 * with the connection and schema, and fills the inherited fields naming the selection event, the
 * sifra attribute index, the combo and the list. setEnabled, setSqlFilter and setInitialValue pass
 * their values on to the combo and the child components.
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
import org.norverio.library.hcombos.NorverioOtpremniceCombo;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Picker panel for choosing one or more otpremnice: the combo box feeds chosen items into the list
 * on the left, and the inherited NorverioListPikerPanel logic manages that list through the fields
 * set at the end of initPicker.
 */
public class NorverioOtpremnicePicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer{

    String schema;
    Connection conn;

    /**
     * Focus order for this container; initPicker makes the combo both its first entry and its
     * default component, and getNorverioFocusOrder hands this instance out.
     */
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    /**
     * Copied into the inherited SELECTION_CHANGE by initPicker; NorverioOtpremnicePickerIzvestaji
     * defines the same string, so both pickers announce selection changes under one event name.
     */
    public static final String OTPREMNICA_SELECTION_CHANGE = "OtpremnicaSelectionChanged";

    protected NorverioOtpremniceCombo comboBox;

    protected JButton delB;

    protected NorverioToolTip delButtonTT;

    protected JButton emptyB;

    protected NorverioToolTip emptyButtonTT;

    protected JScrollPane jScrollPane1;

    protected JList listaOdabranihElemenata;

    protected NorverioToolTip listaTT;

    protected JLabel magacinL;

    /** Creates new form NorverioOtpremnicePicker */
    public NorverioOtpremnicePicker() {

        // Only creates and lays out components; no listener, list model or data source exists
        // until initPicker runs.
        initComponents();
    }

    /**
     * Call once after construction and before use: each call adds another key, action and property
     * listener, so a second call would run every handler twice. A null tda throws a
     * NullPointerException when the maticnibroj is read below.
     */
    public void initPicker(NorverioTaskData tda, Connection connection, String schemaName,
            boolean singleSel, String pickername) throws Exception {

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

        // The list shows the inherited listModel, so entries added or removed by the inherited
        // handlers appear here without further calls.
        listaOdabranihElemenata.setModel(listModel);


        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);

        conn = connection;
        schema = schemaName;
        // The combo is the first and the default focus target, so focusing this container through
        // its focus order lands in the combo.
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);



        // The combo receives pickername before the null check below, so it sees the caller's value
        // even when that is null.
        comboBox.init(tda, connection, schemaName, "", pickername);
        // The flag is inverted: singleSel true turns multi-selection off in the combo.
        comboBox.setMultiSelection(!singleSel);

        if(pickername==null) pickername = "";
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Example: maticnibroj "123" with a null pickername gives "123otprP", because the null was
        // replaced by an empty string just above.
        this.pickername = mab+"otprP" + pickername;

         // From here on, the inherited list logic is pointed at this panel's parts: the event
         // name, attribute index 1 as the sifra, the combo as the source and the list as the
         // target.
         SELECTION_CHANGE = OTPREMNICA_SELECTION_CHANGE;
         POZICIJA_ATRIBUTA_SIFRA = 1;
         hierComboBox = comboBox;
         lista = listaOdabranihElemenata;
         // Earlier choices are not brought back when the picker is set up.
         setRestoreLastSelection(RestoreSelection.NO_RESTORE);
         // Picked items are shown in the list, and the combo is set to hide its own selected item
         // and its reset button.
         comboBox.setSelectedItemVisible(false);
         comboBox.setVisibleButtonResetCombo(false);
    }

    public void setFocus(){

        comboBox.requestFocusInWindow();
    }
    @Override
    public void setInitialValue(String sifra) {
        // A null sifra is ignored, and a failure inside the combo is logged rather than passed on,
        // so callers never see an exception from here.
        if (sifra != null) {
            try {
                comboBox.setInitialItemSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
            }
        }
    }
    public void setSingleSelection(boolean singleSelection) {
        // Same inversion as in initPicker: true means the combo allows one item only.
        comboBox.setMultiSelection(!singleSelection);

    }
    public String getPrviIzabraniDokument() {
        String res = "";
        // Returns the first picked item, or an empty string when nothing is picked; for example,
        // picks "A" and "B" give "A".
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
        comboBox = new NorverioOtpremniceCombo();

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

        // Only one row can be highlighted at a time, regardless of whether the combo allows
        // several picks.
        listaOdabranihElemenata.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Label row on top; below it, the combo and the list share a column that takes all extra
        // width. The two buttons sit in a non-resizable column to the right, both as wide as the
        // wider of them, with a fixed 12 pixel right margin.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(magacinL)
                        .addContainerGap())
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, comboBox, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)
                            .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(emptyB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(delB, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE))
                        .add(12, 12, 12))))
        );
        // The delete button is fixed at 24 pixels high and the empty button at 23, separated by a
        // gap of at least 25 that grows so the empty button sits at the bottom of the list. The
        // list's minimum and preferred heights are 0, so it takes whatever height is left.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(magacinL)
                .add(4, 4, 4)
                .add(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 25, Short.MAX_VALUE)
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
        // JPanel.setEnabled does not reach child components, so each child is switched first and
        // then the panel itself.
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);
        super.setEnabled(enable);
    }

    public String getSqlFilter() {
        // The SQL filter is held by the combo; both accessors only pass it through, so the value
        // read here is always the combo's.
        return comboBox.getSqlFilter();
    }

    public void setSqlFilter(String sqlFilter) {
        comboBox.setSqlFilter(sqlFilter);
    }
 
}
