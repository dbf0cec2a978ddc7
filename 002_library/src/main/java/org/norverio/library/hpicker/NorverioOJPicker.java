/*
 * A Swing panel for choosing OJ entries: the user picks them in a NorverioOJCombo, and the picks
 * collect in a list beside it, with buttons and the Delete key to remove one entry or all of them.
 * The constructor only builds the components. initPicker must run before the panel is used,
 * because it attaches the listeners and the list model. initPicker also stores the combo, the list
 * and the event name in inherited fields, and the handlers it wires are inherited, so the parent
 * class does the selection work. Focus entering the panel goes to the combo through
 * norverioFocusOrder.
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

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.hcombos.NorverioOJCombo;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Picker for OJ selection.
 */
public class NorverioOJPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {    

    String schema;
    Connection conn;
    /**
     * Holds the combo as both its first and its default focus target; getNorverioFocusOrder
     * returns it.
     */
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    
    /**
     * Name of the OJ selection change event.
     */
    public static final String OJ_SELECTION_CHANGE = "OJSelectionChanged";
    
    /** Combo for selecting OJ */
    protected org.norverio.library.hcombos.NorverioOJCombo comboBox;
        
    protected JButton delB;

    protected NorverioToolTip delButtonTT;

    protected JButton emptyB;

    protected NorverioToolTip emptyButtonTT;

    protected JScrollPane jScrollPane1;

    /**
     * Shows the selected entries; initPicker gives it the inherited listModel as its model.
     */
    protected JList listaOdabranihElemenata;

    protected NorverioToolTip listaTT;

    protected JLabel magacinL;
    

    
    /** Creates new form NorverioOJPicker */
    public NorverioOJPicker() {
        initComponents();           
    }
    
    /**
     * Call once per set of components; each call adds another listener of each kind. It throws
     * whatever comboBox.init throws, and it needs tda's podfirma data to build the picker name.
     */
    public void initPicker(NorverioTaskData tda,Connection conna, String schemaa, boolean singleSel, String pickername) throws Exception {
        
        // The inherited keyDelete gets every key press on the list, so it can remove the selected
        // entry.
        listaOdabranihElemenata.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                keyDelete(evt);
            }
        });
        
        delB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                delBAction(evt);
            }
        });
        
        emptyB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                emptyBAction(evt);
            }
        });
        
        // Picks made in the combo arrive as property changes and are forwarded to the inherited
        // comboBoxValueChange, which fills the list.
        comboBox.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }        
        });

        // The list and the inherited code share the same listModel, so entries added there appear
        // in the list.
        listaOdabranihElemenata.setModel(listModel);
        
        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        
        conn = conna;
        schema = schemaa;  
        
        // The focus order is set before comboBox.init, so it does not depend on that call
        // succeeding.
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);        
        // The combo gets the pickername exactly as passed in, which may be null here, because the
        // null check comes below.
        comboBox.init(tda, conna, schemaa, "",pickername);
        
        // Multiple selection in the combo is the inverse of singleSel. The list itself stays in
        // single selection mode either way.
        comboBox.setMultiSelection(!singleSel);

        // pickername
        if (pickername == null){
            pickername = "";
        }
        // The podfirma maticnibroj prefix keeps picker names apart between podfirmas. For example,
        // mab "123" with pickername "x" gives "123AOJPx", and a null pickername gives "123AOJP".
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        this.pickername = mab + "AOJP" + pickername;   
        
        // Sets the inherited event name, the sifra attribute index and the component references,
        // so the shared list logic works on this panel's combo and list.
        SELECTION_CHANGE   = OJ_SELECTION_CHANGE;        
        POZICIJA_ATRIBUTA_SIFRA = 0; 
        hierComboBox       = comboBox;
        lista              = listaOdabranihElemenata;
        
        // last selection is not restored
        this.setRestoreLastSelection(NorverioListPikerPanel.RestoreSelection.NO_RESTORE);

        // The combo hides its own selected item and reset button because the list beside it shows
        // what is chosen.
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
        
        
    }    
    
    /**
     * Sets focus to combo box.
     */
    public void setFocus(){
        comboBox.requestFocusInWindow();
    }
    
    /**
     * Sets initial value to the combo box.
     * @param sifra is OJ sifra
     */
    @Override
    public void setInitialValue(String sifra){
        // A null sifra is ignored. An exception from the combo is logged and not rethrown, so the
        // caller never sees a failure here.
        if (sifra != null){
            try {
                comboBox.setInitialItemSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
            }
        }
    }
        
    /**
     * Sets picker to use single selection.
     * @param singleSelection
     */
    public void setSingleSelection(boolean singleSelection){
        // Changes only the combo; the list keeps single selection.
        comboBox.setMultiSelection(!singleSelection);
    }    
    
    /** 
     * Get first OJ selected in this picker.
     * @return first selected element, or empty string if nothing is selected
     */
    public String getPrviIzabraniDokument(){
        // Takes the first element of getIzabrane, or returns "" when it is empty. For example,
        // ["A", "B"] gives "A", and [] gives "".
        String res = "";
        Vector<String> voj = getIzabrane();
        if (voj.size() > 0) res = voj.get(0);
        return res;
    }
    
    
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds every component used in the layout and in the other methods, so
        // uradiInitZaSuperKorisnika can call it again to rebuild the panel.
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

        listaTT.setTTText("Lista konta koje ste izabrali");

        setBackground(new Color(198, 243, 255));
        setBorder(BorderFactory.createTitledBorder("Izbor OJ"));

        magacinL.setText("OJ:");

        delB.setMargin(new Insets(2, 4, 2, 4));

        emptyB.setMargin(new Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // Single selection, so the delete button removes one list entry at a time.
        listaOdabranihElemenata.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        // The combo and the list share one stretchable column. The two buttons sit in a narrow
        // column to its right, followed by a fixed 12-pixel gap. Vertically, delB is 24 pixels
        // tall and emptyB is 23, with a gap between them that can grow.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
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
            .addPreferredGap(LayoutStyle.RELATED, 24, Short.MAX_VALUE)
            .add(emptyB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
            .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
            .addContainerGap())
            );
    }// </editor-fold>//GEN-END:initComponents   
    
    /**
     * Swing does not pass enabled state down from a container, so each child is switched on or off
     * explicitly before the panel itself.
     */
    @Override
    public void setEnabled(boolean enable){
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
        // Returning false keeps this panel out of focus traversal as a unit; focus goes to the
        // combo set in norverioFocusOrder.
        return false;
    }
    
    /**
     * @return the sqlFilter
     */
    public String getSqlFilter() {
        // The filter lives only in the combo; the picker keeps no copy.
        return comboBox.getSqlFilter();
    }

    /**
     * @param sqlFilter the sqlFilter to set
     */
    public void setSqlFilter(String sqlFilter) {
        comboBox.setSqlFilter(sqlFilter);
    }

    public void uradiInitZaSuperKorisnika(String sqlInOgranci) {
        // initComponents creates new components and layout, so listeners, model and icons from
        // initPicker are not on the new ones and initPicker's wiring must be repeated for them.
        // The old ones are removed first, else they would stay in the panel on top of the new ones.
        removeAll();
        initComponents();
        // Runs on the combo that initComponents has just created.
        comboBox.uradiInitPonovo(sqlInOgranci);
    }

    
}
