/*
 * A Swing panel that pairs a NorverioSitanInventarCombo with a single-selection list and two
 * buttons, delB and emptyB, on the NorverioListPikerPanel base. The constructor builds the
 * components, and initPicker must then be called once before use. It wires the list's key presses,
 * both buttons and the combo's property changes to the base panel's handlers, installs the
 * inherited listModel, and points hierComboBox and lista at this panel's combo and list. It also
 * builds the selection key with the "AOSP" infix. The other public methods forward focus, the
 * initial value, the selection mode and the SQL filter to the combo.
 */
package org.norverio.library.hpicker;

import java.awt.event.KeyAdapter;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;

public class NorverioSitanInventarPicker extends NorverioListPikerPanel 
        implements
            	       NorverioFocusCycleRootContainer
{
   String schema;
   Connection conn;

   /**
    * getNorverioFocusOrder returns this instance; initPicker is what makes comboBox its first and
    * default component.
    */
   private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
   
   /**
    * Stored by initPicker in the inherited SELECTION_CHANGE field as this picker's event name.
    */
   public static final String OS_SELECTION_CHANGE_SITANINV="OSSelectionChangedSitanInv";
   
   /**
    * Set once from initPicker's argument; setSingleSelection changes the combo's mode without
    * updating this field.
    */
   private boolean singleSel;
   
   /** Creates new form NorverioSitanInventarPicker */
   public NorverioSitanInventarPicker() {
      // Creates every component, so they are all non-null by the time initPicker attaches
      // listeners and icons.
      initComponents();
   }
   
   /**
    * Call once after construction. Each further call attaches another copy of every listener, so
    * events would be handled repeatedly. singleSel true disables the combo's multi-selection.
    */
   public void initPicker(NorverioTaskData tda,Connection  conna, String schemaa ,boolean singleSel, String pickername) throws Exception
   {
      listaOdabranihElemenata.addKeyListener(new KeyAdapter(){
         @Override
         public void keyPressed(java.awt.event.KeyEvent evt) {
            keyDelete(evt);
         }
      });

      delB.addActionListener(new java.awt.event.ActionListener() {

         @Override
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            delBAction(evt);
         }
      });
      emptyB.addActionListener(new java.awt.event.ActionListener() {

         @Override
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            emptyBAction(evt);
         }
      });
      // With no property name given, every property change the combo fires is passed to
      // comboBoxValueChange.
      comboBox.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

         @Override
         public void propertyChange(java.beans.PropertyChangeEvent evt) {
            comboBoxValueChange(evt);
         }
      });  
      this.singleSel = singleSel;
      // Until this line the list shows the empty model of new JList(); from here on it shows the
      // inherited listModel.
      listaOdabranihElemenata.setModel(listModel);
      ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar( "brisi_jednu.png"));
      ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar( "brisi_sve.png"));
      delB.setIcon(iconDel);
      emptyB.setIcon(iconEmpty);
      conn = conna;
      schema = schemaa;
      norverioFocusOrder.set01(comboBox);
      norverioFocusOrder.setDefaultComponent(comboBox);
      // pickername is handed over before the null check below, so the combo may receive null while
      // the key uses "".
      comboBox.init(tda, conna, schemaa, "", pickername);
      comboBox.setMultiSelection( !singleSel);   
      if (pickername == null)
         pickername = "";
      String mab=tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
      // Example: maticnibroj "123" and pickername "X" give "123AOSPX"; a null pickername gives
      // "123AOSP". The different infix keeps these keys apart from those built with "ARPP".
      this.pickername=mab+"AOSP"+pickername;
      SELECTION_CHANGE=  OS_SELECTION_CHANGE_SITANINV;      
      POZICIJA_ATRIBUTA_SIFRA = 0;
      // The base panel's hierComboBox and lista are pointed at this panel's combo and list.
      hierComboBox = comboBox;
      lista = listaOdabranihElemenata;
      setRestoreLastSelection(RestoreSelection.NO_RESTORE);
      comboBox.setSelectedItemVisible(false);
      comboBox.setVisibleButtonResetCombo(false);
   }
   
   
   public void setFocus()
   {
      // Focuses the combo, matching the default component of the focus order.
      comboBox.requestFocusInWindow();      
   }
   
   @Override
   public void setInitialValue(String sifra) 
   {
      // A null sifra is ignored. A failure in setInitialItemSifra is logged and swallowed, so the
      // caller cannot tell whether the initial item was set.
      if (sifra != null)
      {
         try
         {
            comboBox.setInitialItemSifra(sifra);
         }
         catch(Exception ex)
         {
            AL.logException(ex);
         }
      }
      
   }
   
   public void setSingleSelection(boolean singleSelection)
   {
      // Inverts its argument: true makes the combo single-selection and false allows multiple
      // selections.
      comboBox.setMultiSelection( !singleSelection);
   }
   
  public String getPrviIzabraniDokument()
  {
      // An empty getIzabrane vector yields "" instead of null; otherwise the first chosen entry is
      // returned.
      String res = "";
      Vector<String> voj = getIzabrane();
      if (voj.size()>0)
         res = voj.get(0);
      return res;
  }
  
  /** This method is called from within the constructor to
   * initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is
   * always regenerated by the Form Editor.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    delButtonTT = new org.norverio.library.NorverioToolTip();
    emptyButtonTT = new org.norverio.library.NorverioToolTip();
    listaTT = new org.norverio.library.NorverioToolTip();
    magacinL = new javax.swing.JLabel();
    delB = new javax.swing.JButton();
    emptyB = new javax.swing.JButton();
    jScrollPane1 = new javax.swing.JScrollPane();
    listaOdabranihElemenata = new javax.swing.JList();
    comboBox = new org.norverio.library.hcombos.NorverioSitanInventarCombo();

    // Each tooltip receives its text and is then attached to its button with setObj.
    delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
    delButtonTT.setObj(delB);

    emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
    emptyButtonTT.setObj(emptyB);

    listaTT.setTTText("Lista konta koje ste izabrali");

    // The light blue background (RGB 198, 243, 255) and the titled border frame the whole panel.
    setBackground(new java.awt.Color(198, 243, 255));
    setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor sitnog inventara"));
    magacinL.setText("Sitan inventar");

    delB.setMargin(new java.awt.Insets(2, 4, 2, 4));
    emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));

    // Horizontal scrolling is off, so wide entries are clipped; only vertical scrolling is
    // possible.
    jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    listaOdabranihElemenata.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    jScrollPane1.setViewportView(listaOdabranihElemenata);

    org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
    this.setLayout(layout);
    // Horizontally, the combo (preferred 661) and the scroll pane share one stretching column.
    // Next to them is a non-resizable button column at least 32 px wide, followed by a fixed 12 px
    // gap.
    layout.setHorizontalGroup(
      layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
        .addContainerGap()
        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
          .add(layout.createSequentialGroup()
            .add(magacinL)
            .addContainerGap())
          .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
              .add(org.jdesktop.layout.GroupLayout.LEADING, comboBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 661, Short.MAX_VALUE)
              .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
              .add(emptyB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .add(delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE))
            .add(12, 12, 12))))
    );

    // Vertically, delB (24 px) sits at the top and emptyB (23 px) at the bottom of the button
    // column. The gap between them starts at 331 px and grows, and the scroll pane spans the same
    // height.
    layout.setVerticalGroup(
      layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
        .add(magacinL)
        .add(3, 3, 3)
        .add(comboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
          .add(layout.createSequentialGroup()
            .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 331, Short.MAX_VALUE)
            .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
          .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
        .addContainerGap())
    );

    // Gives assistive technologies the same name that the titled border shows.
    getAccessibleContext().setAccessibleName("Izbor sitnog inventara");
  }// </editor-fold>//GEN-END:initComponents

   @Override
   public void setEnabled(boolean enable)
   {
      // Children are switched before super.setEnabled, since Swing does not pass the enabled state
      // on to child components by itself.
      delB.setEnabled(enable);
      emptyB.setEnabled(enable);
      listaOdabranihElemenata.setEnabled(enable);
      comboBox.setEnabled(enable);
      super.setEnabled(enable);
   }

   // Variables declaration - do not modify//GEN-BEGIN:variables
   protected org.norverio.library.NorverioToolTip delButtonTT;
   protected javax.swing.JButton emptyB;
   protected org.norverio.library.NorverioToolTip emptyButtonTT;
   protected javax.swing.JScrollPane jScrollPane1;
   protected org.norverio.library.NorverioToolTip listaTT;
   protected javax.swing.JLabel magacinL;
   protected org.norverio.library.hcombos.NorverioSitanInventarCombo comboBox;
   protected javax.swing.JButton delB;
   protected javax.swing.JList listaOdabranihElemenata;
   // End of variables declaration//GEN-END:variables

    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    @Override
    public boolean isFocusableContainer() {
        // Always false for this picker.
        return false;
    }
   
   /**
    * Both filter accessors forward to the combo, which alone holds the filter.
    */
   public String getSqlFilter() {
       return comboBox.getSqlFilter();
   }

   public void setSqlFilter(String sqlFilter) {
       comboBox.setSqlFilter(sqlFilter);
   }

 
}
