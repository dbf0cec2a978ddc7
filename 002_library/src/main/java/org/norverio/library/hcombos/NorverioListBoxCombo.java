/*
 * Shows a fixed list of strings in a hierarchy combo without touching a database. init builds the
 * combo with no connection, an empty history name and DummySQL as its query builder. Whenever the
 * combo asks for a query, DummySQL reloads the stored vals into the model and returns null instead
 * of SQL. addItem and removeItem change only the model, while setVals also replaces the list that
 * later reloads use; init must run before any other method, since comboBox is created there.
 */
package org.norverio.library.hcombos;

import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.ComboDataModel;

public class NorverioListBoxCombo extends NorverioComboBoxPanel{
    
    boolean initUradjen = false;
    
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList();

    //definise nazive atributa u prvom nivou combo boxa
    public static String[] ATRIBUTI_POPUPA = {""};
    
    
    NorverioHierarchyComboBox comboBox;
    /**
     * Starts as an empty vector, so makeSQLCommand has a list to load even before init stores one.
     */
    Vector<String> vals = new Vector();
    
    //ne pravi SQL, vec puni model combo boxa zadatim vrednostima
     class DummySQL extends NorverioHierarchyComboBoxSelect
    {

        @Override
        public boolean isOKSifra() {
            return true;
        }

        @Override
        public String makeSQLCommand(String selection) {
            
            // A null list skips the reload, and null is still returned.
            if(vals != null){
                try {
                    AL.invokeAndWait(
                        new Runnable() {
                            @Override
                            public void run() {
                                comboBox.setVectorToModel(vals, 10);
                                // The reload also empties the text field after refilling the
                                // model; any exception from the call is only logged.
                                comboBox.getTextComponent().setText("");
                            }
                        }
                    );
                } catch (Exception ex) {
                    AL.logException(ex);
                }    
            } 
            // No SQL is produced; the combo is left with the model filled above.
            return null;
        }

        @Override
        public int setPosition(Vector<String> vector) {
            return -1;
        }

        @Override
        public void setSifra(String sifra) {
            super.setSifra(sifra); 
        }
        
    }
    
    DummySQL dummySQL = new DummySQL();
    
    /**
     * A second call is ignored. The given labels replace the static ATRIBUTI_POPUPA, which every
     * instance shares, so the last init sets the tooltip labels for all of them.
     */
    public void init(String name, Vector<String> vals, String[] atributiPopupa) {
        if(initUradjen)
            return;
        
        
        ATRIBUTI_POPUPA = atributiPopupa;
        initUradjen = true;
        
    
        comboBox = new NorverioHierarchyComboBox(parents, this, "", name, null, dummySQL);
       
        setPopupSadrzaj(parents);
        
        // vals is stored only after the combo is built, and history is switched off after that.
        this.vals = vals;
        comboBox.setVectorToModel(vals, 10);
        comboBox.setUseHistory(false);
    }
    
  
    public void setVals(Vector<String> vals){
        this.vals = vals;
        comboBox.setVectorToModel(vals, 10);
    }
    
    
    /**
     * Copies the current model, appends the item and reloads. vals is not changed, so the next
     * DummySQL reload drops the added item.
     */
    public void addItem(String item){
        Vector<String> n = new Vector();
        
        for(int i=0; i<comboBox.getModel().getSize();i++)
            n.add((String)(comboBox.getModel().getElementAt(i)));
        n.add(item);
        
        comboBox.setVectorToModel(n, 10);
        
    }
    
     /**
      * Vector.remove deletes only the first equal entry, e.g. [a, b, a] minus a gives [b, a]; a
      * missing item leaves the list as it was, and vals stays unchanged.
      */
     public void removeItem(String item){
        Vector<String> n = new Vector();
        for(int i=0; i<comboBox.getModel().getSize();i++)
            n.add((String)(comboBox.getModel().getElementAt(i)));
        
        n.remove(item);
        comboBox.setVectorToModel(n, 10);
        
    }
    
    
    /**
     * Selects the item and stores it as a one-item initial and current value, exactly as select
     * does below.
     */
    public void setSelectedItem(String item) {
        comboBox.select(item);
        
        Vector<String> v = new Vector();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }
    
   @Override
    public void setMultiSelection(boolean b) {
        comboBox.setMultiSelection(b); 
    }

    @Override
    public boolean isMultiSelection() {
        return comboBox.isMultiSelection();
    }
   
    public void setFocus()
    {
        comboBox.requestFocusInWindow();
    }
    
    public void select(String item){
        comboBox.select(item);
        
        Vector<String> v = new Vector();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }

    @Override
    public void setValues(ComboDataModel val){
         
        // An empty model skips the text and tooltip and goes straight to the parent.
        if(!val.isEmpty()){
        
            //postavlja tekst i tooltip
           String part = val.getValFromCombo(0);
           val.setTextCombo(part);
           val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
       super.setValues(val);
    }
    
}
