/*
 * Wraps a hierarchy combo that lists a fixed set of strings instead of database rows. Its select
 * object builds no SQL: whenever the combo asks for a query it reloads the stored list into the
 * model on the Swing event thread and clears the typed text. init must run first; setVals, addItem
 * and removeItem change the shown list, and select sets one chosen value.
 */
package org.norverio.library.hcombos;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.ComboDataModel;

public class NorverioListBoxCombo extends NorverioComboBoxPanel {

    boolean initUradjen = false;

    //<editor-fold defaultstate="collapsed" desc="Parent">
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Attributes">
    public static String[] ATRIBUTI_POPUPA = {""};
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="deo 5 - combos">
    NorverioHierarchyComboBox comboBox;
    //</editor-fold>

    Vector<String> vals = new Vector<String>();

    //<editor-fold defaultstate="collapsed" desc="NorverioHierarchyComboBoxSelect">
    class DummySQL extends NorverioHierarchyComboBoxSelect {


        @Override
        public int setPosition(java.util.Vector<String> items) {
            return -1;
        }

        //<editor-fold defaultstate="collapsed" desc="makeSQLCommand">
        @Override
        public String makeSQLCommand(String selection) {
            // A null list skips the reload. invokeAndWait blocks until the model is refilled; an
            // interruption or a failure inside run is logged, and the method returns null either
            // way.
            if (vals != null) {
                try {

                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {

                            comboBox.setVectorToModel(vals, 10);
                            comboBox.getTextComponent().setText("");

                        }
                    });
                } catch (Exception ex) {
                    AL.logException(ex);
                }
            }
            return null;
        }

        @Override
        public boolean isOKSifra() {
            return true;
        }

        @Override
        public void setSifra(String sifra) {
            super.setSifra(sifra);
        }
    }
//</editor-fold>

    DummySQL dummySQL = new DummySQL();

    //<editor-fold defaultstate="collapsed" desc="init">
    public void init(String name, Vector<String> vals, String[] atributiPopupa) {
        if (initUradjen) {
            return;
        }
        // ATRIBUTI_POPUPA is static, so this replaces the tooltip labels for every instance and
        // the last init call wins.
        ATRIBUTI_POPUPA = atributiPopupa;
        initUradjen = true;

        //<editor-fold defaultstate="collapsed" desc="Deo 5 - combos">
        comboBox = new NorverioHierarchyComboBox(parents, this, "", name, null, dummySQL);
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="setPopupSadrzaj">
        setPopupSadrzaj(parents);
//</editor-fold>

        this.vals = vals;

        // The model is filled at once so the list shows before any query; history is then turned
        // off for this combo.
        comboBox.setVectorToModel(vals, 10);
        comboBox.setUseHistory(false);

    }
//</editor-fold>

    public void setVals(Vector<String> vals) {
        // Replaces both the stored list and the model, so later reloads from dummySQL show the new
        // list.
        this.vals = vals;
        comboBox.setVectorToModel(vals, 10);
    }

    public void addItem(String item) {
        // Copies the model's current entries rather than vals, so vals stays unchanged and the
        // next reload from dummySQL drops any item added here.
        Vector<String> n = new Vector<String>();
        for (int i = 0; i < comboBox.getModel().getSize(); i++) {
            n.add((String) comboBox.getModel().getElementAt(i));
        }
        n.add(item);
        comboBox.setVectorToModel(n, 10);
    }

    public void removeItem(String item) {
        Vector<String> n = new Vector<String>();
        for (int i = 0; i < comboBox.getModel().getSize(); i++) {
            n.add((String) comboBox.getModel().getElementAt(i));
        }
        // Vector.remove drops only the first equal entry, and a missing item leaves the list as it
        // was; as in addItem, vals is not changed.
        n.remove(item);
        comboBox.setVectorToModel(n, 10);
    }

    //<editor-fold defaultstate="collapsed" desc="setMultiSelection">
    @Override
    public void setMultiSelection(boolean b) {
        comboBox.setMultiSelection(b);
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="isMultiSelection">
    @Override
    public boolean isMultiSelection() {
        return comboBox.isMultiSelection();
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="setFocus">
    public void setFocus() {
        comboBox.requestFocusInWindow();
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="select">
    public void select(String item) {
        // Selects the item in the combo, then stores it as both the initial and the current value.
        comboBox.select(item);

        Vector<String> v = new Vector<String>();
        v.add(item);

        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="setValues">
    @Override
    public void setValues(ComboDataModel val) {

        // For a non-empty model the first value becomes the visible text and its tooltip, labelled
        // with the shared ATRIBUTI_POPUPA set by the latest init.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }
//</editor-fold>

}
