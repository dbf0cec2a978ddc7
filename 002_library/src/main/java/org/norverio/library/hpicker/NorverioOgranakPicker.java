/*
 * Lets the user pick branch codes from a NorverioSifreOgranakCombo into a list with buttons to
 * remove one or all entries, on top of NorverioListPikerPanel. The constructor only builds the
 * components. A single initPicker call then wires the listeners to the inherited handlers,
 * initializes the combo with the given connection and schema, chooses single or multi selection,
 * and sets the focus order and the prefixed picker name, leaving the panel enabled. After that the
 * combo's SQL filter can be read or replaced through the panel, and getPrviIzabraniDokument
 * returns the first chosen entry.
 */
package org.norverio.library.hpicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;

public class NorverioOgranakPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {
    String schema;
    java.sql.Connection conn;
    private NorverioFocusOrder norverioFocusOrder= new NorverioFocusOrder();
    
    /**
     * initPicker assigns this to the inherited SELECTION_CHANGE, so selection events from this
     * panel carry this name.
     */
    public static final String SR_SELECTION_CHANGE = "RMSelectionChanged";
    

    /** Creates new form NorverioOgranakPicker */
    public NorverioOgranakPicker() {    
        initComponents();
    }

    /**
     * Declared to throw Exception. Listeners are added on every call, so a repeated call makes
     * each key press and click reach the handlers twice.
     */
    public void initPicker(NorverioTaskData tda, java.sql.Connection connection, String schemaName, boolean singleSel, String pickername) throws Exception{
        listaOdabranihElemenata.addKeyListener(new KeyAdapter(){
            public void keyPressed(java.awt.event.KeyEvent evt) {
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

        comboBox.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });
        listaOdabranihElemenata.setModel(listModel);
        
        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);

        this.conn = connection;
        this.schema = schemaName;

        // comboBox is both the first and the default component, and the focus handling of this
        // container relies on that.
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);

        // The combo receives an empty initial code and the raw pickername, which may be null,
        // because the null check and the prefix come afterwards. For example, "X" reaches the
        // combo unchanged while the panel keeps mab+"AOGR"+"X".
        comboBox.init(tda, connection, schemaName,"",pickername);
        // singleSel true turns multi-selection off, and false turns it on.
        comboBox.setMultiSelection(!singleSel);
        if (pickername==null) pickername="";
        String mab=tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The prefix is the maticnibroj value of the podfirma data, so a null name ends up as that
        // value followed by "AOGR".
        this.pickername=mab+"AOGR"+pickername;
        
        SELECTION_CHANGE=SR_SELECTION_CHANGE;
        POZICIJA_ATRIBUTA_SIFRA=0;
        hierComboBox=comboBox;
       lista=listaOdabranihElemenata;
       // Turns off restoring the last selection, hides the selected item inside the combo and
       // hides its reset button.
       this.setRestoreLastSelection(RestoreSelection.NO_RESTORE);
       this.comboBox.setSelectedItemVisible(false);
       this.comboBox.setVisibleButtonResetCombo(false);
    }

    public void setFocus() {
        this.comboBox.requestFocusInWindow();
    }        
   
    public void setInitialValue(String sifra) {
        // A null code is ignored, and exceptions from the combo are logged rather than rethrown.
        if (sifra != null) {
            try {
                comboBox.setInitialItemSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
            }
        }
    }
    
      
    public void setSingleSelection(boolean singleSelection){
        // Inverts the argument, because the combo stores the multi-selection flag.
        comboBox.setMultiSelection(!singleSelection);
    }
    
    /**
     * Returns the first entry from getIzabrane, or "" when nothing is chosen, so an empty
     * selection never yields null.
     */
    public String getPrviIzabraniDokument()
    {
        String res = "";
        Vector<String> izabrani = this.getIzabrane();
        if(izabrani.size() > 0)
            res = izabrani.get(0);
        return res;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        delButtonTT = new org.norverio.library.NorverioToolTip();
        emptyButtonTT = new org.norverio.library.NorverioToolTip();
        listaTT = new org.norverio.library.NorverioToolTip();
        magacinL = new javax.swing.JLabel();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        listaOdabranihElemenata = new javax.swing.JList<String>();
        comboBox = new org.norverio.library.hcombos.NorverioSifreOgranakCombo();

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);
        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);
        listaTT.setTTText("Lista konta koje ste izabrali");

        setBackground(new java.awt.Color(198, 243, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("  Izbor ogranka  "));
        magacinL.setText("Ogranak:");

        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        // Horizontal scrolling is disabled, so entries wider than the list are cut off instead of
        // scrolled.
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // Only one row of the list can be selected at a time.
        listaOdabranihElemenata.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        // The combo and the list share a stretching column, with the list defaulting to 305 pixels
        // wide. The buttons sit in a column to the right, followed by a fixed 12-pixel gap before
        // the edge.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(magacinL)
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, comboBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(emptyB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE))
                        .add(12, 12, 12))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(magacinL)
                .add(4, 4, 4)
                .add(comboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 30, Short.MAX_VALUE)
                        .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public void setEnabled(boolean enable) {
        // Each child is switched explicitly along with the panel, because disabling the container
        // alone does not disable its children.
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);
        super.setEnabled(enable);
    }
    
    public  NorverioFocusOrder getNorverioFocusOrder(){
        return norverioFocusOrder;
    }
    /**
     * Returns false so that focus moves to comboBox, the default in norverioFocusOrder.
     */
    public boolean isFocusableContainer(){
        return false;
    }
    
     public String getSqlFilter() {
        // The filter text is held by the combo; this getter and setSqlFilter only pass it through.
        return comboBox.getSqlFilter();
    }

    public void setSqlFilter(String sqlFilter) {
        // The string is handed over unchanged, so any quoting of values inside it is up to the
        // caller.
        comboBox.setSqlFilter(sqlFilter); 
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected org.norverio.library.hcombos.NorverioSifreOgranakCombo comboBox;
    protected javax.swing.JButton delB;
    protected org.norverio.library.NorverioToolTip delButtonTT;
    protected javax.swing.JButton emptyB;
    protected org.norverio.library.NorverioToolTip emptyButtonTT;
    protected javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JList<String> listaOdabranihElemenata;
    protected org.norverio.library.NorverioToolTip listaTT;
    protected javax.swing.JLabel magacinL;
    // End of variables declaration//GEN-END:variables

}
