/*
 * Builds a Swing panel where invoices are picked from a combo and collected in a single-selection
 * list, with buttons that remove one entry or all entries. The constructor only lays out the
 * widgets. initPicker must run next: it attaches the listeners, binds the inherited listModel to
 * the list, and hands the combo and list to the base class through hierComboBox and lista. After
 * that, key presses, button clicks and combo property changes all go to inherited handlers, and
 * listModel, bound to the visible list, is the state they share. The remaining methods read the
 * first pick or pass focus, enablement and the SQL filter through to the combo.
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
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.hcombos.NorverioFaktureComboIzvestaji;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Picker panel for choosing one or more invoices: the combo supplies candidates and the list below
 * holds the chosen ones. Selection handling comes from NorverioListPikerPanel through the fields
 * wired in initPicker.
 */
public class NorverioFakturePickerIzvestaji extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {

    /**
     * Set in initPicker. The combo is given the same connection through its own init call.
     */
    Connection conn;
    /**
     * Returned by getNorverioFocusOrder; initPicker registers the combo as both its first and its
     * default component.
     */
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    
    /**
     * initPicker copies this into the inherited SELECTION_CHANGE, so the base class uses this name
     * from then on.
     */
    public static final String FAKTURA_SELECTION_CHANGE = "FakturaSelectionChanged";
    protected NorverioFaktureComboIzvestaji norverioFaktureComboIzvestaji1;

    protected JButton delB;
    protected NorverioToolTip delButtonTT;
    protected JButton emptyB;
    protected NorverioToolTip emptyButtonTT;
    protected JScrollPane jScrollPane1;
    protected JList listaOdabranihElemenata;
    protected NorverioToolTip listaTT;
    protected JLabel magacinL;

    public NorverioFakturePickerIzvestaji() {
        initComponents();
    }

    /**
     * Call this once, after construction and before use. Each call adds another key listener, two
     * action listeners and a property listener, so a second call would make every event run its
     * handler twice. singleSel is inverted into the combo's multi-selection flag. The stored
     * picker name is the company's maticnibroj, then "faktureP", then the given name: "12345678"
     * and "A" give "12345678fakturePA". Exceptions from the combo's init or the company lookup
     * propagate to the caller.
     */
    public void initPicker(NorverioTaskData tda, Connection conna, boolean singleSel, String pickername) throws Exception{

        //Dodamo potrebne listerne
        listaOdabranihElemenata.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                // Forwards every key press, not only Delete, to the inherited keyDelete.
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


        // Every property change the combo fires, whatever its property name, is passed to
        // comboBoxValueChange.
        norverioFaktureComboIzvestaji1.addPropertyChangeListener(new PropertyChangeListener (){

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });


        // The list shows the inherited listModel directly, so changes the base class makes to that
        // model appear here.
        listaOdabranihElemenata.setModel(listModel);
        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        conn = conna;
        norverioFocusOrder.set01(norverioFaktureComboIzvestaji1);
        norverioFocusOrder.setDefaultComponent(norverioFaktureComboIzvestaji1);
        norverioFaktureComboIzvestaji1.init( tda, conna, "", pickername);
        norverioFaktureComboIzvestaji1.setMultiSelection(!singleSel);
        // Only this.pickername gets the null-to-empty default; the combo has already received the
        // name exactly as passed.
        if (pickername == null) pickername = "";
        // If the group info or company table in this chain is null, a NullPointerException is
        // thrown after the listeners and combo are already set up.
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        this.pickername = mab+"faktureP"+pickername;
        // These four assignments give the base class the event name, attribute position, combo and
        // list its handlers work with, so they must be in place before the user interacts.
        SELECTION_CHANGE = FAKTURA_SELECTION_CHANGE;
        POZICIJA_ATRIBUTA_SIFRA = 0;
        hierComboBox = norverioFaktureComboIzvestaji1;
        lista = listaOdabranihElemenata;
        setRestoreLastSelection(RestoreSelection.NO_RESTORE);
        // The combo hides its own selected item and reset button; picks are shown and cleared in
        // the list below instead.
        norverioFaktureComboIzvestaji1.setSelectedItemVisible(false);
        norverioFaktureComboIzvestaji1.setVisibleButtonResetCombo(false);
    }   

    public void setFocus() {
        norverioFaktureComboIzvestaji1.requestFocusInWindow();
    }

    /**
     * A null sifra is ignored. A failure to preselect is logged rather than thrown, so the panel
     * stays usable without an initial value.
     */
    @Override
    public void setInitialValue(String sifra) {
        if (sifra != null) {
            try {
                norverioFaktureComboIzvestaji1.setInitialItemSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
            }
        }
    }

    /**
     * Only the combo's mode changes; the list itself always allows one highlighted row.
     */
    public void setSingleSelection(boolean singleSelection) {
        norverioFaktureComboIzvestaji1.setMultiSelection(!singleSelection);
    }

    /**
     * Returns the first entry of getIzabrane, or "" when nothing is chosen, so callers never hit
     * an index error on an empty selection.
     */
    public String getPrviIzabraniDokument() {
        String res = "";
        Vector<String> voj = getIzabrane();
        if (voj.size() > 0) res = voj.get(0);

        return res;
    }




    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        delButtonTT = new org.norverio.library.NorverioToolTip();
        emptyButtonTT = new org.norverio.library.NorverioToolTip();
        listaTT = new org.norverio.library.NorverioToolTip();
        magacinL = new JLabel();
        delB = new JButton();
        emptyB = new JButton();
        jScrollPane1 = new JScrollPane();
        listaOdabranihElemenata = new JList<>();
        norverioFaktureComboIzvestaji1 = new NorverioFaktureComboIzvestaji();

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        listaTT.setTTText("Lista konta koje ste izabrali");

        setBackground(new Color(198, 243, 255));
        setBorder(BorderFactory.createTitledBorder("Izbor fakture"));
        magacinL.setText("Faktura:");

        delB.setMargin(new Insets(2, 4, 2, 4));

        emptyB.setMargin(new Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Only one row of the chosen list can be highlighted at a time, whatever mode the combo is
        // in.
        listaOdabranihElemenata.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The list stretches from a preferred width of 267. The buttons share a non-resizable
        // column to its right, so both take the width of the wider one, with delB preferring 32.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 267, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(emptyB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(delB, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)))
                    .add(magacinL)
                    .add(layout.createSequentialGroup()
                        .add(norverioFaktureComboIzvestaji1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(2, 2, 2)))
                .addContainerGap())
        );
        // Label, combo and a 12-pixel gap come first. Below them delB (24 high) and emptyB (23
        // high) are split by a gap that grows with the list, which pushes emptyB toward the list's
        // bottom edge.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(magacinL)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(norverioFaktureComboIzvestaji1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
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


    /**
     * Each child is switched explicitly, because in Swing enabling or disabling a container does
     * not carry over to its children.
     */
    @Override
    public void setEnabled(boolean enable) {
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        norverioFaktureComboIzvestaji1.setEnabled(enable);
        super.setEnabled(enable);
    }

    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    /**
     * Reports the panel itself as not focusable; setFocus and the focus order send focus to the
     * combo.
     */
    @Override
    public boolean isFocusableContainer() {
        return false;
    }

    /**
     * The filter is held only by the combo; this getter and the setter below pass it through
     * unchanged.
     */
    public String getSqlFilter(){
        return norverioFaktureComboIzvestaji1.getSqlFilter();
    }

    public void setSqlFilter(String sqlFilter){
        norverioFaktureComboIzvestaji1.setSqlFilter(sqlFilter);
    }
}
