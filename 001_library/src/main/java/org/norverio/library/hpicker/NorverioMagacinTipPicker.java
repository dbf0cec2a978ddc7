/*
 * A Swing panel for choosing warehouses. Entries chosen in a NorverioMagacin combo are collected
 * in a list beside it, with one button that removes the selected entry and one that removes all
 * entries. A "tip" button opens a popup menu that limits the combo to one warehouse type by
 * setting its SQL filter. initPicker must run after the constructor. It connects the list, buttons
 * and combo to handlers inherited from NorverioListPikerPanel, and gives the base class the combo,
 * the list, the selection-change event name and a picker name.
 */
package org.norverio.library.hpicker;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.entiteti.MagacinTable;
import org.norverio.library.hcombos.NorverioMagacin;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class NorverioMagacinTipPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer{

    String schema;
    Connection conn;
    static boolean updateLocation = false;
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    /**
     * Event name that initPicker copies into the inherited SELECTION_CHANGE field.
     */
    public static final String MAGACIN_SELECTION_CHANGE="MagacinSelectionChanged";

    /**
     * Stays null until the tip button is first pressed; popUpMenu then builds the menu and its
     * listener once and reuses them.
     */
    JPopupMenu popup=null;
    PopupActionListener popupActionListner=null;

    /**
     * Type picked last from the popup; choosing the all-types item clears the filter but leaves
     * this value as it was.
     */
    MagacinTable.TipMagEnum tipMag=null;

    /**
     * Text of the first popup item; PopupActionListener checks for the same literal "SVI TIPOVI",
     * so both must change together.
     */
    static final String SVI_MAGACINI="SVI TIPOVI";
    /**
     * Creates new form NorverioMagacinTipPicker
     */
    public NorverioMagacinTipPicker() {
        initComponents();
    }
    
        
    /**
     * Each call adds new listeners, so call it once per instance, after the constructor and before
     * the user interacts with the panel.
     */
    public void initPicker(java.sql.Connection conna, NorverioTaskData td,String schemaa,boolean singleSel,String pickername) {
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
        conn=conna;
        schema=schemaa;
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);
        comboBox.init(td,conna,schemaa,null,pickername);
        // singleSel false turns multiselection on in the combo.
        comboBox.setMultiSelection(singleSel==false);
        // The name is normalised only after comboBox.init has already received it, so the combo
        // still gets the raw value, which may be null.
        if (pickername==null) pickername="";
        String mab=td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The key joins the sub-company maticnibroj, "AMP" and the picker name; for example,
        // maticnibroj "1001" and name "izv" give "1001AMPizv", and a null name gives "1001AMP".
        this.pickername=mab+"AMP"+pickername;
        SELECTION_CHANGE=MAGACIN_SELECTION_CHANGE;
        // These inherited fields tell the base class which event name, attribute position, combo
        // and list its shared handlers work on.
        POZICIJA_ATRIBUTA_SIFRA =0;
        hierComboBox=comboBox;
        lista=listaOdabranihElemenata;
        // The panel opens empty instead of restoring an earlier choice.
        setRestoreLastSelection(RestoreSelection.NO_RESTORE);
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
    }
    
    public void setFocus(){
        comboBox.requestFocusInWindow();
    }
    
    /**
     * A null code is ignored. Otherwise it is stored in the inherited initialValue and passed on
     * to the combo.
     */
    public void setInitialValue(String sifra){
        if (sifra==null) return;
        initialValue=sifra;
        comboBox.setInitialItemSifra(sifra);
    }
    
    public void setSingleSelection(boolean singleSelection) {
        // The flag is inverted because the combo takes a multiselection flag, not a
        // single-selection flag.
        this.comboBox.setMultiSelection(!singleSelection);
    }
    
    /**
     * Builds the all-types item first, then one item for each TipMagEnum value, labelled with
     * getValue. Every item shares one listener. Swing uses a menu item's text as its action
     * command, so the listener receives that label.
     */
    private JPopupMenu popUpMenu()
    {
        if (popup==null)
        {
            popup= new JPopupMenu();
            popupActionListner=new PopupActionListener();
            JMenuItem menuItem=null;
            menuItem = new JMenuItem(SVI_MAGACINI);
            menuItem.addActionListener(popupActionListner);
            popup.add(menuItem);
            for (MagacinTable.TipMagEnum tp:MagacinTable.TipMagEnum.values())
            {
                menuItem = new JMenuItem(tp.getValue());
                menuItem.addActionListener(popupActionListner);
                popup.add(menuItem);
            }
        }
        return popup;
    }
    
    

    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
 
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        browseButtonTT = new NorverioToolTip();
        kontoACBTT = new NorverioToolTip();
        listaKontaTT = new NorverioToolTip();
        magacinL = new JLabel();
        delB = new JButton();
        emptyB = new JButton();
        jScrollPane1 = new JScrollPane();
        listaOdabranihElemenata = new JList<String>();
        comboBox = new NorverioMagacin();
        tipMagacinaB = new JButton();

        // Only the delete, empty and combo tooltips are attached to a component with setObj;
        // browseButtonTT and listaKontaTT only get text.
        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        browseButtonTT.setTTText("Služi za  izbor magacina");

        kontoACBTT.setTTText("<HTML>Izbor magacina koje su do sada najčešće korišćene.<BR>\nUkoliko magacin ne postoji u spisku, možete ukucati šifru<BR>\ni pritiskom na ENTER dodati ili ga izaberite iz spiska.\n</HTML>");
        kontoACBTT.setObj(comboBox);

        listaKontaTT.setTTText("Lista magacina koje ste izabrali");

        setBackground(new Color(198, 243, 255));
        setBorder(BorderFactory.createTitledBorder("Izbor magacina"));

        magacinL.setText("Magacin:");

        delB.setMargin(new Insets(2, 4, 2, 4));

        emptyB.setMargin(new Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        listaOdabranihElemenata.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        tipMagacinaB.setFont(new Font("DejaVu Sans", 0, 10));
        tipMagacinaB.setText("tip");
        tipMagacinaB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tipMagacinaBActionPerformed(evt);
            }
        });

        // Generated layout: the label sits on top, the combo and list share the left column, and
        // the tip, empty and delete buttons are stacked on the right.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(magacinL).add(GroupLayout.TRAILING, layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(comboBox, GroupLayout.DEFAULT_SIZE, 201, Short.MAX_VALUE).add(GroupLayout.TRAILING, jScrollPane1, 0, 0, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING, false).add(tipMagacinaB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(emptyB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(delB, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)))).addContainerGap()));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(magacinL).add(4, 4, 4).add(layout.createParallelGroup(GroupLayout.CENTER).add(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(tipMagacinaB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 24, Short.MAX_VALUE).add(emptyB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)).add(jScrollPane1, 0, 0, Short.MAX_VALUE)).addContainerGap()));
    }// </editor-fold>                        

    private void tipMagacinaBActionPerformed(ActionEvent evt) {                                             
        
        // The button's bounds are relative to this panel, its parent, so the popup opens over the
        // button's top-left corner.
        popUpMenu().show(this,tipMagacinaB.getBounds().x,tipMagacinaB.getBounds().y);
        
        
    } 
    
   
    
    // Applies the chosen warehouse type as a filter on the combo
    class PopupActionListener implements ActionListener{

        
        /**
         * name is the text of the menu item that was clicked.
         */
        public void actionPerformed(ActionEvent e) {
            String name = e.getActionCommand();
            if (name.equals("SVI TIPOVI"))
            {
                // An empty filter and the plain label undo any type restriction.
                comboBox.setSqlFilter("");
                magacinL.setText("Magacin:");
                return;
            }
            // Turns the item text back into the enum; the label and filter are then built from its
            // getValue.
            tipMag=MagacinTable.TipMagEnum.getEnum(name);
            magacinL.setText("Magacin (tip:"+tipMag.getValue()+")");
            // For a type whose value is X, this produces the filter "and tipmag='X'" and replaces
            // any filter set before.
            comboBox.setSqlFilter("and tipmag='"+tipMag.getValue()+"'");

        }
        
    }
    
        

    /**
     * Enables or disables the two delete buttons, the list and the combo, then the panel itself;
     * the tip button keeps its own state.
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
    public boolean isFocusableContainer(){
        // Returns false, so the panel itself is not reported as focusable; the combo is the focus
        // order's default component.
        return false;
    }

    public String getSqlFilter() {
        return this.comboBox.getSqlFilter();
    }

    /**
     * Replaces the combo's filter, including one set from the type popup; the label keeps its
     * current text.
     */
    public void setSqlFilter(String sqlFilter) {
        this.comboBox.setSqlFilter(sqlFilter);
    }   

    // Variables declaration
    protected NorverioToolTip browseButtonTT;
    protected JButton delB;
    protected NorverioToolTip delButtonTT;
    protected JButton emptyB;
    protected NorverioToolTip emptyButtonTT;
    protected JScrollPane jScrollPane1;
    protected NorverioToolTip kontoACBTT;
    protected NorverioToolTip listaKontaTT;
    /**
     * Displays the inherited listModel, which initPicker attaches.
     */
    protected JList listaOdabranihElemenata;
    protected JLabel magacinL;
    /**
     * Source of the selections; initPicker hands it to the base class as hierComboBox.
     */
    protected NorverioMagacin comboBox;
    protected JButton tipMagacinaB;
    // End of variables declaration        


    
    
}
