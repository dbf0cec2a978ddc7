/*
 * The same list-picker pattern as the warehouse picker, built on a NorverioOJCombo, with no type
 * popup. initPicker must run after the constructor: it connects the list, buttons and combo to
 * inherited handlers, sets the event name and picker key, and hands over the combo and list.
 * setInitialValue logs the combo's exceptions instead of passing them up. getPrviIzabraniDokument
 * reads the first chosen entry from the inherited getIzabrane.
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
import org.norverio.library.hcombos.NorverioOJCombo;
import org.jdesktop.layout.GroupLayout;

public class NorverioOJPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {

    String schema;
    Connection conn;
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    /**
     * Event name that initPicker copies into the inherited SELECTION_CHANGE field.
     */
    public static final String OJ_SELECTION_CHANGE="OJSelectionChanged";
   
    /**
     * Creates new form NorverioOJPicker
     */
    public NorverioOJPicker() {
        initComponents();
    }

    /**
     * Each call adds new listeners, so call it once. The declared Exception lets callers handle
     * failures from setup.
     */
    public void initPicker(NorverioTaskData tda, Connection conna, String schemaa, boolean singleSel, String pickername) throws Exception {
        listaOdabranihElemenata.addKeyListener(
                new KeyAdapter() {
                    public void keyPressed(KeyEvent evt) {
                        keyDelete(evt);
                    }
                });
        delB.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        delBAction(evt);
                    }
                });
        emptyB.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        emptyBAction(evt);
                    }
                });
        comboBox.addPropertyChangeListener(
                new PropertyChangeListener() {
                   
                    public void propertyChange(PropertyChangeEvent evt) {
                        comboBoxValueChange(evt);
                    }
                });
        listaOdabranihElemenata.setModel(listModel);
        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        conn = conna;
        schema = schemaa;
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);
        // An empty string is passed as the fourth argument, where the warehouse picker passes
        // null.
        comboBox.init(tda, conna, schemaa, "", pickername);
        comboBox.setMultiSelection(singleSel == false);
        // Normalised after comboBox.init, so the combo gets the name exactly as the caller passed
        // it.
        if (pickername == null) {
            pickername = "";
        }
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // For example, maticnibroj "1001" and name "izv" give the key "1001AOJPizv".
        this.pickername = mab + "AOJP" + pickername;
        SELECTION_CHANGE =OJ_SELECTION_CHANGE;
        POZICIJA_ATRIBUTA_SIFRA = 0;
        hierComboBox = comboBox;
        lista = listaOdabranihElemenata;
        // The panel opens empty instead of restoring an earlier choice.
        setRestoreLastSelection(RestoreSelection.NO_RESTORE);
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
    }

    public void setFocus() {
        comboBox.requestFocusInWindow();
    }

    /**
     * Returns at once for null. Unlike the warehouse picker, it does not store the code in
     * initialValue. A failure in the combo is logged and the method returns normally.
     */
    public void setInitialValue(String sifra) {
        if (sifra == null) {
            return;
        }
        try{
            comboBox.setInitialItemSifra(sifra);
        }catch(Exception ex){
            AL.logException(ex);
        }
    }

    public void setSingleSelection(boolean singleSelection) {
        // The flag is inverted because the combo takes a multiselection flag.
        this.comboBox.setMultiSelection(!singleSelection);
    }
    
    /**
     * Returns the first entry of getIzabrane, or "" when nothing is chosen; for example, chosen
     * entries "10" and "20" give "10".
     */
    public String getPrviIzabraniDokument(){
        String res="";
        Vector<String> voj=this.getIzabrane();
        if (voj.size()>0){
            res=voj.get(0);
        }
        return res;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        listaTT = new NorverioToolTip();
        magacinL = new JLabel();
        delB = new JButton();
        emptyB = new JButton();
        jScrollPane1 = new JScrollPane();
        listaOdabranihElemenata = new JList<String>();
        comboBox = new NorverioOJCombo();

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        // listaTT only gets text; no component is attached to it with setObj.
        listaTT.setTTText("Lista konta koje ste izabrali");

        setBackground(new Color(198, 243, 255));
        setBorder(BorderFactory.createTitledBorder("Izbor OJ"));

        magacinL.setText("OJ:");

        delB.setMargin(new Insets(2, 4, 2, 4));

        emptyB.setMargin(new Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        listaOdabranihElemenata.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Numeric layout arguments: 1 and 2 are GroupLayout LEADING and TRAILING, -1 and -2 are
        // DEFAULT_SIZE and PREFERRED_SIZE, and 32767 is Short.MAX_VALUE. The combo and list fill
        // the left column, and the empty and delete buttons sit on the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(magacinL).addContainerGap()).add(2,layout.createSequentialGroup().add(layout.createParallelGroup(2).add(1, comboBox, -1, 91, 32767).add(jScrollPane1, 0, 0, 32767)).addPreferredGap(0).add(layout.createParallelGroup(1, false).add(emptyB, -1, -1, 32767).add(delB, -1, 32, 32767)).add(12, 12, 12)))));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(magacinL).add(4, 4, 4).add(comboBox, -2, -1, -2).addPreferredGap(0).add(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(delB, -2, 24, -2).addPreferredGap(0, 24, 32767).add(emptyB, -2, 23, -2)).add(jScrollPane1, 0, 0, 32767)).addContainerGap()));
    }
    /**
     * Enables or disables the buttons, list and combo, then the panel itself.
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

    @Override
    public boolean isFocusableContainer() {
        // Returns false, so the panel itself is not reported as focusable; the combo is the focus
        // order's default component.
        return false;
    }

    public String getSqlFilter() {
        return this.comboBox.getSqlFilter();
    }

    /**
     * Passes the filter straight to the combo, replacing whatever filter it held.
     */
    public void setSqlFilter(String sqlFilter) {
        this.comboBox.setSqlFilter(sqlFilter);
    }
    // Variables declaration
    protected JButton delB;
    protected NorverioToolTip delButtonTT;
    protected JButton emptyB;
    protected NorverioToolTip emptyButtonTT;
    protected JScrollPane jScrollPane1;
    protected NorverioToolTip listaTT;
    /**
     * Displays the inherited listModel, which initPicker attaches.
     */
    protected JList listaOdabranihElemenata;
    protected JLabel magacinL;
    /**
     * Source of the selections; initPicker hands it to the base class as hierComboBox.
     */
    protected NorverioOJCombo comboBox;
    // End of variables declaration      
}
