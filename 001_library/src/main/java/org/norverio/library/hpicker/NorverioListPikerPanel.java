/*
 * An abstract Swing picker panel that keeps chosen items in a list model fed by a combo box panel,
 * and turns each item into a code by splitting it on " ∙ " and taking the part at
 * POZICIJA_ATRIBUTA_SIFRA. Items come in through comboBoxValueChange and go out through delBAction
 * or deleteAll. Each of these then calls fireSelectionChanged, which rewrites the stored history
 * before firing a property change, and then checkFormChanged, which reports to the nearest
 * enclosing NorverioPanel. setRestoreLastSelection opens the history store under pickername, so
 * pickername should be set first.
 */
package org.norverio.library.hpicker;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.NorverioPanel;
import org.norverio.library.ComboDataModel;
import org.norverio.library.picker.NorverioPikerPanel;

public abstract class NorverioListPikerPanel extends NorverioPikerPanel {
    abstract public void setInitialValue(String sifra);
    protected DefaultListModel listModel = new DefaultListModel();

    protected String pickername = "";

    protected NorverioHistoryForComboBox nameStore = null;


    /**
     * With the default NO_RESTORE, azururajHistory does nothing and nameStore stays null.
     */
    protected RestoreSelection restoreSelection = RestoreSelection.NO_RESTORE;

    /**
     * Property name used by fireSelectionChanged and returned by getNameSelectionChange;
     * subclasses assign it.
     */
    protected String SELECTION_CHANGE = null;
    /**
     * Index into the " ∙ "-separated parts of an item; while it is -1, getSifraFromItem throws
     * ArrayIndexOutOfBoundsException.
     */
    protected int POZICIJA_ATRIBUTA_SIFRA = -1;

    /**
     * Compared in checkFormChanged against the selected codes joined with trailing spaces, e.g. "A
     * B ".
     */
    protected String initialValue = "";
    
    /** this combo consists of combong and list model */
    protected NorverioComboBoxPanel hierComboBox;
    protected JList lista=null;

    public JList getJList(){
        return lista;
    }



    
    public static enum RestoreSelection{
        ALL ("ALL"),
        FIRST ("FIRST"),
        NO_RESTORE ("NO_RESTORE");
        private final String val;
        RestoreSelection(String val){
            this.val = val;
        }
        public String getValue(){return this.val;}
        /**
         * Matching is exact and case-sensitive; null or any other name gives null rather than a
         * constant.
         */
        public static RestoreSelection getEnum(String ime){
            if(ime == null){
                return null;
            }
            
            if(ime.equals("ALL")){
                return ALL;
            }
            if(ime.equals("FIRST")){
                return FIRST;
            }
            if(ime.equals("NO_RESTORE")){
                return NO_RESTORE;
            }
            return null;
        }
    }
        // restores the latest selection or all stored selections from the local history, depending on the mode
    public void setRestoreLastSelection(RestoreSelection restoreSelection) {
        this.restoreSelection = restoreSelection;
        if(restoreSelection != RestoreSelection.NO_RESTORE){
            // A new store is opened on every call with a mode other than NO_RESTORE.
            this.nameStore = new NorverioHistoryForComboBox(this.pickername, 1);         
            Vector<String> historiNaLocalDisku =nameStore.toVector();
            if(!historiNaLocalDisku.isEmpty()){
                // The first stored entry's code always goes to setInitialValue. Only under ALL
                // with more than one entry are all entries, the first included, also added to
                // listModel; with a single entry, or under FIRST, the list is left untouched.
                setInitialValue(getSifraFromItem(historiNaLocalDisku.get(0)));
                if(restoreSelection == RestoreSelection.ALL && historiNaLocalDisku.size()>1){
                    for(int i=0;i<historiNaLocalDisku.size();i++){
                        listModel.addElement(historiNaLocalDisku.get(i));
                    }
                }
            }
        }

        else{
            this.nameStore = null;
        }
            
    }

    protected void azururajHistory(){
        if(restoreSelection != RestoreSelection.NO_RESTORE){
            try {
                // Every stored name is removed before the current state is written. Under ALL the
                // whole list is written; under FIRST only element 0. An empty list falls back to
                // the combo's selected item, and if the combo is empty too, nothing is written.
                String[] imena = nameStore.getNames();
                for(String ime: imena){
                    nameStore.removeName(ime);
                }
                if(!listModel.isEmpty()){
                    if(restoreSelection == RestoreSelection.ALL){
                            Object[] items = listModel.toArray();
                            String[] elementi = new String[items.length];
                            // Each list element must be a String, or arraycopy throws
                            // ArrayStoreException, which the catch below logs.
                            System.arraycopy(items, 0, elementi, 0, items.length);
                            nameStore.setNames(elementi);
                    }
                    else if(restoreSelection == RestoreSelection.FIRST){
                            nameStore.setNames(new String[] {(String) listModel.get(0)});
                    } 
                }
                else if(!hierComboBox.isEmpty()){
                    nameStore.setNames(new String[] {hierComboBox.getSelectedItem()});
                }
            } catch (Throwable ex) {
                // Failures are logged and not rethrown, so fireSelectionChanged still fires its
                // event afterwards.
                AL.logException(ex);
            }
        }
    }



    public boolean isEmpty(){
        return listModel.isEmpty();
    }
    
        /*
     * Vraca listu sifara izabranih stavki.
     */
    public Vector<String> getIzabrane(){
        // Returns an empty vector, never null, when the list is empty; otherwise it holds one code
        // per row, in list order.
        Vector<String> res = new Vector<String> ();
        if(isEmpty()){
            return res;
        }
        for(int i=0; i<listModel.size();i++){
            String tmpOJ = getSifraFromItem((String) listModel.get(i));
            res.addElement(tmpOJ);
        }
        return res;
    }

    public String getSifraFromItem(String item){
     // For example, "12 ∙ Name" with index 0 yields "12".
     return item.split(" ∙ ")[POZICIJA_ATRIBUTA_SIFRA];
    }

    /** Vraca vrednost u formatu ('a','b','c')
     */
    public String getSqlInString(){
        // Null rather than "()" on an empty list, since an empty IN list is not valid SQL.
        if(isEmpty()){
            return null;
        }
        // Codes A and O'B build "('A','O''B',", and the substring drops the final comma to give
        // "('A','O''B')"; doubling quotes keeps each code inside its literal.
        String res = "(";
        for(int i=0; i<listModel.size();i++){
            String s = getSifraFromItem((String)listModel.get(i));
            res += "'";
            res +=s.replace("'", "''");
            res += "',";
        }
        return res.substring(0,res.length()-1)+")";
    }

     /** Vraca vrednost u formatu "a"
     */
    public String getPrviIzabrani(){
        // Empty string when nothing is selected.
        String res = "";
        Vector<String> voj = getIzabrane();
        if(voj.size()>0)res = voj.get(0);
        return res;
    }

    // ovo treba da proveri da li NorverioPikerPanel sadrzi postoji u nekom formu koji implementira NorverioPanel
    // ako postoje proverice koje vrednosti su promenjene i kreirace(ili obrisati) metodu 'valueChanged.

    public void checkFormChanged(){
        Container c = this.getParent();
        String izabrani = "";
        Vector<String> vIzabrani = getIzabrane();
        if(vIzabrani!=null){
                    for(String tmp:vIzabrani){
                        izabrani += tmp + " ";
                   }
                }
        // Only the nearest enclosing NorverioPanel is told; the loop stops there.
        while(c!= null){
            if(c instanceof NorverioPanel){
                NorverioPanel p = (NorverioPanel)c;
                // Matching the initial value withdraws this panel's change entry; any difference
                // records the joined codes as the new value.
                if(izabrani.equals(initialValue)){
                    p.removeValueChanged(this);
                }else{
                    p.valueChanged(this, izabrani);
                }
                // provera da li da ukljuce ili iskljuce OK dugme
                p.fireOKButton();
                break;
            }
            c = c.getParent();
        }        
    }
    
    public static final String UPDATE  = "UPDATE";
    public static final String SET_DATA = "SET";    
    

     // cuva promene u historyju
    protected void fireSelectionChanged(Object newVal){
        // History is rewritten before listeners are told, so a listener reading it sees the new
        // selection. With a null old value the event always fires.
        azururajHistory();
        firePropertyChange(SELECTION_CHANGE, null, newVal);
    }

    public String getNameSelectionChange(){
        return SELECTION_CHANGE;
    }

    
    protected void keyDelete(KeyEvent evt){
        int code = evt.getKeyCode();
        if(code==KeyEvent.VK_DELETE){
            delBAction(null);
        }
    }

    protected void delBAction(ActionEvent evt) {
        // Nothing happens when no row is selected.
        int selected = lista.getSelectedIndex();
        if(selected == -1) return;
        // The item is also dropped from the combo's own selection and combo values, keeping them
        // in step with the list.
        hierComboBox.getValues().removeItemFromValSelection((String) listModel.getElementAt(selected));
        hierComboBox.getValues().removeItemFromValCombos((String) listModel.getElementAt(selected));
        listModel.remove(selected);
        // Selection moves to the row above; if row 0 was deleted, row 0 is selected again if any
        // rows remain.
        if(selected > 0){
            lista.setSelectedIndex(selected-1);
        } else {
            if (listModel.getSize()>0){
                lista.setSelectedIndex(0);
            }

        }
        fireSelectionChanged(UPDATE);
        this.checkFormChanged();
    }

    protected void emptyBAction(ActionEvent evt) {
        deleteAll();
    }

    public void deleteAll(){
        listModel.clear();
        // The combo is reset as well, so it drops its own selection along with the list.
        hierComboBox.resetComboBox();
        fireSelectionChanged(UPDATE);
        this.checkFormChanged();
    }


    protected void comboBoxValueChange(PropertyChangeEvent evt){
        // Only the finished event is handled, and blank text is ignored. Single selection replaces
        // the list with the item. Multi selection appends the item and every entry of the data's
        // value selection, skipping ones already present.
        if ("NorverioHierarchyComboBoxFinished".equals(evt.getPropertyName())){
            ComboDataModel data = (ComboDataModel)evt.getNewValue();
            String item = ((ComboDataModel) data).getTextCombo();
            if(!item.trim().isEmpty()){
                Vector<String> v;
                if(!hierComboBox.isMultiSelection()){
                    listModel.clear();
                    listModel.addElement(item);
                }
                else{
                    if(!listModel.contains(item)){
                        listModel.addElement(item);
                    }
                    
                    v =data.getValSelection();
                    if(!v.isEmpty()){
                        for(String listItem: v){
                            if(!listModel.contains(listItem)){
                                listModel.addElement(listItem);
                            }
                        }
                    }
                }
                fireSelectionChanged(SET_DATA);
                    this.checkFormChanged();
            }
        }
    
    }

    @Override
    public boolean requestFocusInWindow() {
        // Focus goes to the combo box, the panel's input field.
        return hierComboBox.requestFocusInWindow();
    }

    public NorverioComboBoxPanel getNorverioComboBoxPanel() {
        return hierComboBox;
    }

    
}
