/*
 * Builds a panel for picking order types: a hierarchical combo feeds a list of chosen entries, and
 * two buttons remove one entry or all of them. The constructor only creates and lays out the
 * widgets. initPicker must run before the panel is used. It attaches the key, button and
 * property-change listeners, which forward to inherited handlers, and installs the inherited
 * listModel. It then initializes the combo with the connection and schema and hands the combo and
 * list to the inherited hierComboBox and lista fields, which the shared selection logic works on.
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
import org.norverio.library.hcombos.NorverioVrstaNaloga;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Picker panel for order types: a hierarchical combo feeds a list of chosen entries, and two
 * buttons remove one entry or all of them. The shared selection logic lives in NorverioListPikerPanel
 * and is wired to this panel's widgets in initPicker.
 */
public class NorverioVrstaNalogaPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer{
  String schema;
  Connection conn;
  
  private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

 /**
  * Inverts the flag into the combo's multi-selection mode. initPicker also sets this mode from its
  * singleSel argument, so a call made before initPicker is overwritten by it.
  */
 public void setSingleSelection(boolean singleSelection){
   comboBox.setMultiSelection(!singleSelection);
 } 

  /**
   * initPicker copies this name into the inherited SELECTION_CHANGE field.
   */
  public final static String VRSTA_NALOGA_SELECTION_CHANGE="VrstaSelectionChanged"; 
  
  protected NorverioToolTip delButtonTT;
  protected NorverioToolTip emptyButtonTT;
  protected NorverioToolTip listaTT;
  protected NorverioVrstaNaloga comboBox;
    protected JButton delB;
    protected JButton emptyB;
    protected JScrollPane jScrollPane1;
    protected JList listaOdabranihElemenata;
    protected JLabel magacinL;
    
    /** Creates new form NorverioVrstaNalogaPicker */

    public NorverioVrstaNalogaPicker() {
        initComponents();
    }

    /**
     * Each call registers the list, button and combo listeners again, so a second call would run
     * every handler twice per event. The combo is initialized with the pickername as passed,
     * before the null check below replaces it.
     */
    public void initPicker(Connection connection,NorverioTaskData td,String schemaName,
    boolean singleSel,boolean showJedan, RestoreSelection restore,String pickername)throws Exception{
      listaOdabranihElemenata.addKeyListener(new KeyAdapter() {
       public void keyPressed(KeyEvent evt) {
         keyDelete(evt);
       }}
      );
        delB.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delBAction(evt);
            }
        });
        emptyB.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                emptyBAction(evt);
            }
        });
        comboBox.addPropertyChangeListener(new PropertyChangeListener(){
         public void propertyChange(PropertyChangeEvent evt){
             comboBoxValueChange(evt);
         }
        });
        listaOdabranihElemenata.setModel(listModel);
        
        ImageIcon iconDel=new ImageIcon(org.norverio.library.AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty=new ImageIcon(org.norverio.library.AL.getLibraryImageIconFromJar("brisi_sve.png"));

        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        
      conn=connection;
      schema=schemaName;

      // The combo is both the first and the default focus component, so focus entering this panel
      // lands on the combo.
      norverioFocusOrder.set01(comboBox);
      norverioFocusOrder.setDefaultComponent(comboBox);
            
      comboBox.init(td,connection, schemaName, null,pickername); //inicijalizacija hierarhijskog comboBox-a
      comboBox.setMultiSelection(!singleSel);
      
      
      // Null becomes "" so the concatenation below does not embed the text "null". For example,
      // maticnibroj "123" and pickername "x" give "123AVNPx".
      if (pickername==null) pickername="";
      String mab=td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
      this.pickername=mab+"AVNP"+pickername;

        // These inherited fields are what the shared selection logic reads. Column 0 of a combo
        // item is used as its code, and the combo and list built in initComponents become its
        // working widgets.
        SELECTION_CHANGE= VRSTA_NALOGA_SELECTION_CHANGE;
        POZICIJA_ATRIBUTA_SIFRA=0;
        hierComboBox=comboBox;
        lista=listaOdabranihElemenata;
      
      setRestoreLastSelection(restore);
      // Hides the combo's own selected-item display and reset button, since the chosen entries are
      // shown in the list instead.
      comboBox.setSelectedItemVisible(false);
      comboBox.setVisibleButtonResetCombo(false);
    }

    /**
     * Convenience overload that passes true for showJedan and no restoring of the last selection.
     */
    public void initPicker(Connection connection,NorverioTaskData td,String schemaName,
    boolean singleSel,String pickername)throws Exception{
      initPicker(connection, td, schemaName, singleSel, true,RestoreSelection.NO_RESTORE,pickername);
    }

    public void setFocus(){
     comboBox.requestFocusInWindow();
    }
    
    /**
     * A null code is ignored. A failure from the combo is logged and swallowed, so the caller gets
     * no sign that the initial value was not applied.
     */
    public void setInitialValue(String sifra){
      if (sifra!=null){
        try {
            comboBox.setInitialItemSifra(sifra);
        } catch (Exception ex) {
            AL.logException(ex);
        }
      }
    }
    
    /**
     * Returns the first entry of getIzabrane, or "" when nothing is chosen.
     */
    public String getPrviIzabraniDokument(){
        String res = "";
        Vector<String> voj = getIzabrane();
        if (voj.size()>0)
            res = voj.get(0);
        return res;
    }
    
    /**
     * Only creates, styles and lays out the widgets. No listeners or data are attached here;
     * initPicker adds them.
     */
    private void initComponents() {
        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        listaTT = new NorverioToolTip();
        magacinL = new JLabel();
        delB = new JButton();
        emptyB = new JButton();
        jScrollPane1 = new JScrollPane();
        listaOdabranihElemenata = new JList();
        comboBox = new NorverioVrstaNaloga();

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        listaTT.setTTText("Lista konta koje ste izabrali");

        setBackground(new Color(198, 243, 255));
        setBorder(BorderFactory.createTitledBorder("Izbor vrste naloga"));
        magacinL.setText("Vrsta naloga:");

        delB.setMargin(new Insets(2, 4, 2, 4));

        emptyB.setMargin(new Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Single selection means the delete button and the Delete key act on exactly one chosen
        // entry at a time.
        listaOdabranihElemenata.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The combo and the list share a column that stretches with the panel, and the two buttons
        // sit in a narrow column to its right.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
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
                        .add(12, 12, 12)))));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(magacinL)
                .add(5, 5, 5)
                .add(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 25, Short.MAX_VALUE)
                        .add(emptyB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                .addContainerGap()));
    }

    /**
     * JPanel.setEnabled does not cascade to children, so each child widget is switched explicitly
     * before the panel itself.
     */
    public void setEnabled(boolean enable){
      delB.setEnabled(enable);
      emptyB.setEnabled(enable);
      listaOdabranihElemenata.setEnabled(enable);
      comboBox.setEnabled(enable);
      super.setEnabled(enable);
    }    


  /**
   * Holds the combo as both first and default component only after initPicker; before that the
   * order is empty.
   */
  public NorverioFocusOrder getNorverioFocusOrder(){
    return norverioFocusOrder;
  }

  /**
   * Returns false so that focus traversal moves through the order given by getNorverioFocusOrder,
   * where the combo is the default component, instead of stopping on the panel itself.
   */
  public boolean isFocusableContainer(){
    return false;
  }  
}
