/*
 * Builds a Swing panel for choosing outgoing invoices: a combo offers candidates, a
 * single-selection list holds the chosen ones, and two buttons delete one entry or all entries.
 * The constructor only creates and lays out the widgets. initPicker then wires the listeners,
 * stores the connection and schema, initialises the combo with both, and registers the combo and
 * list with the inherited NorverioListPikerPanel logic through hierComboBox, lista and listModel.
 * After that, every key, button and combo event is handled by inherited methods. The remaining
 * methods expose the first pick and pass focus, enablement and the SQL filter through to the
 * combo.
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
import org.norverio.library.hcombos.NorverioIzlazniRacuniCombo;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class NorverioIzlazniRacunPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {

    /**
     * Set in initPicker and passed unchanged to the combo's init together with the connection.
     */
    String schema;
    Connection conn;
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();


    /**
     * Becomes the inherited SELECTION_CHANGE once initPicker runs.
     */
    public static final String IZLAZNI_RACUN_SELECTION_CHANGE = "IRSelectionChanged";
    protected NorverioIzlazniRacuniCombo comboBox;


    protected JButton delB;
    protected NorverioToolTip delButtonTT;
    protected JButton emptyB;
    protected NorverioToolTip emptyButtonTT;
    protected JScrollPane jScrollPane1;
    protected JList listaOdabranihElemenata;
    protected NorverioToolTip listaTT;
    protected JLabel magacinL;

    public NorverioIzlazniRacunPicker() {
        initComponents();
    }

    /**
     * Run exactly once before use; repeating it stacks duplicate listeners, so every key press,
     * click and combo change would be handled several times. The combo is put in multi-selection
     * mode when singleSel is false. The stored name joins the company's maticnibroj, "AIRP" and
     * the given name: "12345678" and "X" give "12345678AIRPX". Exceptions from the combo's init or
     * the company lookup reach the caller.
     */
    public void initPicker(NorverioTaskData tda, Connection conna, String schemaa, boolean singleSel, String pickername) throws Exception{

        //Dodamo potrebne listerne
        listaOdabranihElemenata.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                // All key presses reach keyDelete; it receives the raw event.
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


        // Any property change on the combo, not only value changes, is routed to
        // comboBoxValueChange.
        comboBox.addPropertyChangeListener(new PropertyChangeListener (){

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });


        // Sharing the inherited listModel lets the base class's add and remove operations show up
        // in this list.
        listaOdabranihElemenata.setModel(listModel);
        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        conn = conna;
        schema = schemaa;
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);
        // The combo gets the raw pickername here, before the null check below.
        comboBox.init( tda, conna, schemaa, "", pickername);
        comboBox.setMultiSelection(!singleSel);
        // This default affects only this.pickername, not the name the combo has already received.
        if (pickername == null) pickername = "";
        // A null group info or company table anywhere in this chain throws NullPointerException,
        // after listeners and combo are already configured.
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        this.pickername = mab+"AIRP"+pickername;
        // Together with the next three lines this supplies everything the inherited handlers read;
        // they must be set before any user event arrives.
        SELECTION_CHANGE = IZLAZNI_RACUN_SELECTION_CHANGE;
        POZICIJA_ATRIBUTA_SIFRA = 0;
        hierComboBox = comboBox;
        lista = listaOdabranihElemenata;
        setRestoreLastSelection(RestoreSelection.NO_RESTORE);
        // The combo's own selected-item display and reset button are hidden, because chosen values
        // are listed and removed in the list instead.
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
    }

    public void setFocus() {
        comboBox.requestFocusInWindow();
    }

    @Override
    public void setInitialValue(String sifra) {
        // Null is skipped. If the combo cannot preselect the sifra, the exception is logged and
        // swallowed.
        if (sifra != null) {
            try {
                comboBox.setInitialItemSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
            }
        }
    }


    /**
     * Affects the combo only; the chosen list keeps single-row highlighting either way.
     */
    public void setSingleSelection(boolean singleSelection) {
        comboBox.setMultiSelection(!singleSelection);
    }

    /**
     * First element of getIzabrane, or "" for an empty selection.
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
        listaOdabranihElemenata = new JList();
        comboBox = new NorverioIzlazniRacuniCombo();

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        listaTT.setTTText("Lista konta koje ste izabrali");

        setBackground(new Color(198, 243, 255));
        setBorder(BorderFactory.createTitledBorder("Izbor izlaznog računa"));
        magacinL.setText("Izlazni račun");

        delB.setMargin(new Insets(2, 4, 2, 4));

        emptyB.setMargin(new Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // One highlighted row at a time in the chosen list, regardless of the combo's mode.
        listaOdabranihElemenata.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The combo prefers 133 wide and stretches. The list has zero minimum and preferred width,
        // so it takes whatever width is left beside the fixed-width button column, and a 12-pixel
        // gap closes the row on the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(comboBox, GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(layout.createSequentialGroup()
                        .add(magacinL)
                        .addContainerGap())
                    .add(layout.createSequentialGroup()
                        .add(jScrollPane1, 0, 0, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(emptyB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(delB, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE))
                        .add(12, 12, 12)))
                )
        );
        // The combo is held at 19 high with a 4-pixel gap below it. delB (24) and emptyB (23) are
        // separated by a gap that starts at 23 and grows with the list's height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(magacinL)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboBox, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                .add(4, 4, 4)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 23, Short.MAX_VALUE)
                        .add(emptyB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
    }

    /**
     * Swing does not cascade enablement to children, so each child is set here before the panel
     * itself.
     */
    @Override
    public void setEnabled(boolean enable) {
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

    /**
     * The panel reports itself as not focusable; focus is meant to reach the combo instead, as
     * setFocus does.
     */
    @Override
    public boolean isFocusableContainer() {
        return false;
    }

    /**
     * Only the combo holds the filter; this getter and the setter below pass it through unchanged.
     */
    public String getSqlFilter(){
        return comboBox.getSqlFilter();
    }

    public void setSqlFilter(String sqlFilter){
        comboBox.setSqlFilter(sqlFilter);
    }
}
