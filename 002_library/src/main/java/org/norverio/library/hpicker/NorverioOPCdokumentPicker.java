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
import org.norverio.library.NorverioTableHelper;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.hcombos.NorverioOPCdokumentCombo;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Picker for selecting documents.
*/
public class NorverioOPCdokumentPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer{
   
    String schema;
    Connection conn;

    static boolean updateLocation = false; 
    
    // focus management
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    
    /**
     * Name of the selection change event used by this picker.
     */
    public static final String MAGACIN_SELECTION_CHANGE = "MagacinSelectionChanged";
    
    
    /** Combo for selecting documents */
    protected NorverioOPCdokumentCombo comboBox;
        
    /** Creates new form NorverioOPCdokumentPicker */
    public NorverioOPCdokumentPicker() {
        initComponents();
    }
        
    /**
     * @param conna sql connection
     * @param td task data
     * @param schemaa schema 
     * @param singleSel for single selection. In case of multi-selection this is set to false.
     * @param pickername picker id, it is used to store last selected permission into application pref.
     */
    public void initPicker(Connection conna, NorverioTaskData td, String schemaa, boolean singleSel, String pickername){
        // Delegates with ignoremesto set to false; that flag has no effect in the method it
        // reaches.
        this.initPicker(conna,td, schemaa, singleSel,pickername,false);        
    }
    
    /**
     * @param conna sql connection
     * @param td task data
     * @param schemaa schema for magacin tabel
     * @param singleSel for single selection. In case of multi-selection this is set to false.
     * @param pickername picker id, it is used to store last selected permission into application pref.
     * @param ignoremesto not used
     */
    public void initPicker(Connection conna, NorverioTaskData td, String schemaa, boolean singleSel, String pickername, boolean ignoremesto){        
         
        
        // Listeners are added per initPicker call; a second call on the same instance registers
        // each handler again.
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
              
        comboBox.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }        
        });
              
        // Binding to the base class listModel lets setIzabrane and the base class delete and empty
        // actions update the visible list.
        listaOdabranihElemenata.setModel(listModel);

        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);

          conn = conna;
          schema = schemaa;  
        
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);        
        // The combo gets the raw pickername before the null check below, so it may receive null.
        comboBox.init(td, conna, pickername);
        
        // Multi-selection is the inverse of singleSel, as in setSingleSelection.
        comboBox.setMultiSelection(!singleSel);
                
        // pickername
        if (pickername == null){
            pickername = "";
        }
        String mab = td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The stored picker name is the company maticnibroj plus "AMP" plus pickername, e.g. mab +
        // "AMP" + "" when pickername is null, keeping stored selections apart per company and
        // picker type.
        this.pickername = mab + "AMP" + pickername;   
        
        // These base-class fields drive the shared list logic: the event name fired on change, the
        // sifra position 0 in combo items, and which combo and list the base class works with.
        // They must be set before user interaction.
        SELECTION_CHANGE   = MAGACIN_SELECTION_CHANGE;         
        POZICIJA_ATRIBUTA_SIFRA = 0; 
        hierComboBox       = comboBox;
        lista              = listaOdabranihElemenata;
        
        // last selection is not restored
        this.setRestoreLastSelection(NorverioListPikerPanel.RestoreSelection.NO_RESTORE);
    
        // The combo's own selected item and reset button are hidden because the list shows the
        // selections.
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
    }

    /**
     * Init picker only for single item selection.
     * @param tda
     * @param pickerName
     */
    public void initSingleSelPicker(NorverioTaskData tda, String pickerName){
        // Both shortcut inits use the task data's connection and its MAGACIN schema.
        this.initPicker(tda.getConn(), tda, tda.getSchema(NorverioTabele.SCHEMA.MAGACIN), true, pickerName);
    }    
     
    /**
     * Init picker only for multiple item selection.
     * @param tda
     * @param pickerName
     */
    public void initMultipleSelPicker(NorverioTaskData tda, String pickerName){
        this.initPicker(tda.getConn(), tda, tda.getSchema(NorverioTabele.SCHEMA.MAGACIN), false, pickerName);
    }

    //<editor-fold defaultstate="collapsed" desc=" Utility Methods ">
    /**
     * Adds the given items to the list of selected elements, each with its magacin name.
     * @param izabrani magacin sifre
     */
    public void setIzabrane(String[] izabrani){
        
        // A null array is ignored; an empty array adds nothing.
        if (izabrani == null)
            return;
        
        // Items are appended without clearing the list or checking for duplicates. Each entry is
        // shown as sifra + " ∙ " + name, e.g. "01 ∙ name". A failure stops adding the rest and is
        // logged, so entries added before it remain.
        try{
            for (String izabran : izabrani) {
                listModel.addElement(izabran + " ∙ " + NorverioTableHelper.getNazivMagacina(izabran));
            }
        }catch (Throwable thr){
            AL.logException(thr, false);
        }
    }
    
    
    /**
     * Sets focus to combo box.
     */
    public void setFocus(){
        comboBox.requestFocusInWindow();
    }
    /**
     * Sets initial value to the combo box.
     * @param sifra is magacin sifra
     */
    public void setInitialValue(String sifra){
        if (sifra != null){
            // initialValue is recorded before the combo is set; a null sifra changes neither.
            initialValue = sifra;
            comboBox.setInitialItemSifra(sifra);
        }
    }
        
    /**
     * Sets picker to use single selection.
     * @param singleSelection
     */
    public void setSingleSelection(boolean singleSelection){
        comboBox.setMultiSelection(!singleSelection);
    }    
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc=" Generated Code ">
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
        comboBox = new NorverioOPCdokumentCombo();

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        browseButtonTT.setTTText("Služi za  izbor magacina");

        kontoACBTT.setTTText("<HTML>Izbor magacina koje su do sada najčešće korišćene.<BR>\nUkoliko magacin ne postoji u spisku, možete ukucati šifru<BR>\ni pritiskom na ENTER dodati ili ga izaberite iz spiska.\n</HTML>");
        kontoACBTT.setObj(comboBox);

        listaKontaTT.setTTText("Lista magacina koje ste izabrali");

        setBackground(new Color(198, 243, 255));
        setBorder(BorderFactory.createTitledBorder("Izbor dokumenta"));

        magacinL.setText("Dokument:");

        delB.setMargin(new Insets(2, 4, 2, 4));

        emptyB.setMargin(new Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // Single selection, so delete removes one entry at a time.
        listaOdabranihElemenata.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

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
            .add(GroupLayout.LEADING, comboBox, GroupLayout.DEFAULT_SIZE, 519, Short.MAX_VALUE)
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
            .addPreferredGap(LayoutStyle.RELATED)
            .add(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED, 23, Short.MAX_VALUE)
            .add(emptyB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
            .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
            .addContainerGap())
            );
    }   

    
    @Override
    public void setEnabled(boolean enable){
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);
        // Child controls are disabled explicitly since disabling the panel does not cascade to
        // them.
        super.setEnabled(enable);        
    }
    
    
        
    // Variables declaration - do not modify
    protected JButton delB;
    protected NorverioToolTip delButtonTT;
    protected JButton emptyB;
    protected NorverioToolTip emptyButtonTT;
    protected NorverioToolTip browseButtonTT;
    protected NorverioToolTip kontoACBTT;
    protected JScrollPane jScrollPane1;
    protected NorverioToolTip listaKontaTT;
    protected JList listaOdabranihElemenata;
    protected JLabel magacinL;

    //</editor-fold>

    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    @Override
    public boolean isFocusableContainer() {
        // False keeps this panel out of focus traversal itself; focus goes to the combo given in
        // norverioFocusOrder.
        return false;
    }
}
