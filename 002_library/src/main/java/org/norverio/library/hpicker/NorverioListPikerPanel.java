/*
 * Serves as the base for pickers that pair a hierarchical combo with a list of chosen items kept
 * in listModel. Subclasses must assign hierComboBox, lista, SELECTION_CHANGE and
 * POZICIJA_ATRIBUTA_SIFRA before the list is used. Picks arrive through comboBoxValueChange, and
 * removals through delBAction and deleteAll. Each change ends in fireSelectionChanged, which
 * rewrites the history store before it fires a property change, and then in checkFormChanged,
 * which reports to the nearest enclosing NorverioPanel. The getters turn each item into a code by
 * splitting it on " ∙ ", and they can also format the codes as an SQL IN list.
 */
package org.norverio.library.hpicker;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.NorverioPanel;
import org.norverio.library.ComboDataModel;
import org.norverio.library.picker.NorverioPikerPanel;

/**
 * Bazna klasa koju naslljedjuju svi pikeri koji u sebi sadrze default list
 *
 *
 */
public abstract class NorverioListPikerPanel extends NorverioPikerPanel {

    // <editor-fold defaultstate="collapsed" desc=" Variables Declaration ">
    protected DefaultListModel listModel = new DefaultListModel();
    /**
     * Key for the history store; it must be set before setRestoreLastSelection is called with a
     * restoring mode.
     */
    protected String pickername = "";
    /**
     * Non-null only while restoreSelection is something other than NO_RESTORE; azururajHistory
     * relies on that pairing.
     */
    protected NorverioHistoryForComboBox nameStore = null;
    protected RestoreSelection restoreSelection = RestoreSelection.NO_RESTORE;
    /**
     * Property name used by fireSelectionChanged; it stays null until a subclass assigns it.
     */
    protected String SELECTION_CHANGE = null;
    /**
     * With the default of -1, getSifraFromItem throws ArrayIndexOutOfBoundsException until a
     * subclass sets a valid index.
     */
    protected int POZICIJA_ATRIBUTA_SIFRA = -1;
    /**
     * Compared in checkFormChanged with the codes joined by trailing spaces; with the default "",
     * an empty list counts as unchanged.
     */
    protected String initialValue = "";
    protected NorverioComboBoxPanel hierComboBox;
    protected JList lista = null;
    // </editor-fold>

    public JList getJList() {
        return lista;
    }

    // <editor-fold defaultstate="collapsed" desc=" Enumeration and classes ">
    public enum RestoreSelection {

        ALL("ALL"),
        FIRST("FIRST"),
        NO_RESTORE("NO_RESTORE");

        private final String val;

        RestoreSelection(String val) {
            this.val = val;
        }

        public String getValue() {
            return val;
        }

        /**
         * Matches the three exact, case-sensitive names; null or any other text returns null
         * instead of throwing as valueOf does.
         */
        static public RestoreSelection getEnum(String ime) {
            if (ime == null) {
                return null;
            }
            if (ime.equals("ALL")) {
                return RestoreSelection.ALL;
            } else if (ime.equals("FIRST")) {
                return RestoreSelection.FIRST;
            } else if (ime.equals("NO_RESTORE")) {
                return RestoreSelection.NO_RESTORE;
            } else {
                return null;
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Constants ">
    public static final String UPDATE = "UPDATE";           // change content of list
    public static final String SET_DATA = "SET";            // set content of list
    // </editor-fold>

    /**
     * Metoda setuje parametar rastoreLastSelection koji odredjuje da li ce se cuvati slektovani
     * predmeti u posebnoj datoteci na lokalnom disku
     *
     * @param restoreSelection
     */
    public void setRestoreLastSelection(RestoreSelection restoreSelection) {
        // When restoring with ALL and more than one saved entry, each saved entry not already in
        // the list is appended; a lone saved entry is never added to the list. In either restoring
        // mode the code of the first saved entry goes to setInitialValue. For example, saved "a ∙
        // b ∙ 1" and "a ∙ b ∙ 2" with ALL are both added, and the initial value becomes 1 when the
        // code index is 2.
        this.restoreSelection = restoreSelection;
        if (restoreSelection != RestoreSelection.NO_RESTORE) {
            nameStore = new NorverioHistoryForComboBox(pickername, 1);

            Vector<String> historiNaLocalDisku = nameStore.toVector();
            if (!historiNaLocalDisku.isEmpty()) {
                if (restoreSelection == RestoreSelection.ALL && historiNaLocalDisku.size() > 1) {
                    for (int i = 0; i < historiNaLocalDisku.size(); i++) {
                        if (!listModel.contains(historiNaLocalDisku.get(i))) {
                            listModel.addElement(historiNaLocalDisku.get(i));
                        }
                    }
                }
                setInitialValue(getSifraFromItem(historiNaLocalDisku.get(0)));
            }
        } else {
            nameStore = null;
        }
    }

    /**
     * Metoda koja se brine za azuriranje sadrzaja koji se cuva zapamcenom selektovanom
     */
    protected void azururajHistory() {
        // Replaces the stored history instead of merging with it: every stored name is removed
        // first; then ALL stores the whole list, FIRST stores the first entry, and an empty list
        // with a non-empty combo stores the combo's selected item. Errors are only logged, so the
        // property change that follows still fires.
        if (restoreSelection != RestoreSelection.NO_RESTORE) {
            try {
                // obrisati sve
                String[] imena = nameStore.getNames();
                for (String ime : imena) {
                    nameStore.removeName(ime);
                }
                // dodati sve u listi ako treba
                if (!listModel.isEmpty()) {
                    if (restoreSelection == RestoreSelection.ALL) {
                        Object[] items = listModel.toArray();
                        String[] elementi = new String[items.length];
                        System.arraycopy(items, 0, elementi, 0, items.length); // copy objects to the string array
                        nameStore.setNames(elementi);
                    } else if (restoreSelection == RestoreSelection.FIRST) {
                        nameStore.setNames(new String[]{((String) listModel.get(0))});
                    }
                } else if (!hierComboBox.isEmpty()) {
                    nameStore.setNames(new String[]{hierComboBox.getSelectedItem()});
                }
            } catch (Throwable e) {
                AL.logException(e);
            }
        }
    }

    public boolean isEmpty() {
        return listModel.isEmpty();
    }

    /**
     * Returns the codes in list order, and an empty Vector rather than null when nothing is
     * chosen; getListaIzabranih returns the same codes as an ArrayList.
     */
    public Vector<String> getIzabrane() {
        Vector<String> res = new Vector<>();
        if (isEmpty()) {
            return res;
        }
        for (int i = 0; i < listModel.size(); i++) {
            String tmpOJ = getSifraFromItem((String) listModel.get(i));
            res.addElement(tmpOJ);
        }
        return res;
    }

    public ArrayList<String> getListaIzabranih() {
        ArrayList<String> res = new ArrayList<>();
        if (isEmpty()) {
            return res;
        }
        for (int i = 0; i < listModel.size(); i++) {
            String tmpOJ = getSifraFromItem((String) listModel.get(i));
            res.add(tmpOJ);
        }
        return res;
    }

    // celi item
    public Vector<String> getIzabraneItem() {
        Vector<String> res = new Vector<>();
        if (isEmpty()) {
            return res;
        }
        for (int i = 0; i < listModel.size(); i++) {
            String tmpOJ = (String) listModel.get(i);
            res.addElement(tmpOJ);
        }
        return res;
    }

    /**
     * For example "x ∙ y ∙ 07" at index 2 gives "07". The separator includes the spaces around the
     * dot, and an item with too few parts throws ArrayIndexOutOfBoundsException.
     */
    public String getSifraFromItem(String item) {
        return item.split(" ∙ ")[POZICIJA_ATRIBUTA_SIFRA];
    }

    /**
     * Quotes each code and doubles any single quote inside it, then drops the last comma; codes A
     * and O'B give ('A','O''B'). An empty list returns null instead of "()", so callers must check
     * the result.
     */
    public String getSqlInString() {
        if (isEmpty()) {
            return null;
        }
        String res = "(";
        for (int i = 0; i < listModel.size(); i++) {
            String s = getSifraFromItem((String) listModel.get(i));
            res += "'" + s.replace("'", "''") + "',";
        }
        return res.substring(0, res.length() - 1) + ")";
    }

    /**
     * With praznaStavka true, an empty-string literal is placed first, for example ('','A'); an
     * empty list still returns null.
     */
    public String getSqlInString(boolean praznaStavka) {
        if (isEmpty()) {
            return null;
        } else if (!praznaStavka) {
            return getSqlInString();
        }

        String res = "('',";
        for (int i = 0; i < listModel.size(); i++) {
            String s = getSifraFromItem((String) listModel.get(i));
            res += "'" + s.replace("'", "''") + "',";
        }
        return res.substring(0, res.length() - 1) + ")";
    }

    public String getPrviIzabrani() {
        String res = "";
        Vector<String> voj = getIzabrane();
        if (voj.size() > 0) {
            res = voj.get(0);
        }
        return res;
    }

    /**
     * Walks up the parent chain to the nearest NorverioPanel and then stops; if there is no such
     * ancestor, nothing is reported. fireOKButton is called whether the value counts as changed or
     * not.
     */
    public void checkFormChanged() {
        // bubbling up to panel interface
        // to NorverioFormObserver
        Container c = getParent();
        String izabrani = "";
        Vector<String> vIzabrani = getIzabrane();
        if (vIzabrani != null) {
            for (String tmp : vIzabrani) {
                izabrani += tmp + " ";
            }
        }
        while (c != null) {
            // kada bubling stigne do norverio forme
            if (c instanceof NorverioPanel) {
                NorverioPanel p = (NorverioPanel) c;
                // initialValue is compared to codes joined with trailing spaces, e.g. "A B "; a
                // match withdraws the change mark from the nearest NorverioPanel, otherwise the new
                // value is reported there. Only the first NorverioPanel ancestor is notified.
                if (izabrani.equals(initialValue)) {
                    p.removeValueChanged(this);
                } else {
                    p.valueChanged(this, izabrani);
                }
                p.fireOKButton();
                break;
            }
            c = c.getParent();
        }
    }

    /**
     * The history is rewritten before listeners hear about the change, so a listener that reads
     * the store sees the new state. The old value is null, so the event fires even when the same
     * "SET" or "UPDATE" is repeated.
     */
    protected void fireSelectionChanged(Object newVal) {
        azururajHistory();
        firePropertyChange(SELECTION_CHANGE, null, newVal);
    }

    public String getNameSelectionChange() {
        return SELECTION_CHANGE;
    }

    abstract public void setInitialValue(String sifra);

    protected void keyDelete(KeyEvent evt) {
        // Reacts only to the Delete key; it passes a null event, which delBAction never reads.
        int code = evt.getKeyCode();
        if (code == KeyEvent.VK_DELETE) {
            delBAction(null);
        }
    }

    /**
     * The combo's selection and value lists are cleared of the entry while it can still be read
     * from listModel. The list selection then moves to the previous entry, or to the new first
     * entry when index 0 was removed; removing index 2 of 4 selects 1, and removing index 0 of 3
     * selects 0. With nothing selected, the method returns without firing anything.
     */
    protected void delBAction(ActionEvent evt) {
        int selected = lista.getSelectedIndex();
        if (selected == -1) {
            return; // ne fire nista naravno
        }

        hierComboBox.getValues().removeItemFromValSelection((String) listModel.getElementAt(selected));
        hierComboBox.getValues().removeItemFromValCombos((String) listModel.getElementAt(selected));
        listModel.remove(selected);
        if (selected > 0) {
            lista.setSelectedIndex(selected - 1);
        } else if (listModel.getSize() > 0) {
            lista.setSelectedIndex(0);
        }

        fireSelectionChanged("UPDATE");
        checkFormChanged();
    }

    protected void emptyBAction(ActionEvent evt) {
        deleteAll();
    }

    public void deleteAll() {
        // The count is read from lista's model, which must be listModel for the loop to match it.
        // The loop has to run before clear, and the events fire even when the list was already
        // empty.
        int model_size = lista.getModel().getSize();

        // deleting values in combobox
        for (int i = 0; i < model_size; i++) {
            hierComboBox.getValues().removeItemFromValSelection((String) listModel.getElementAt(i));
            hierComboBox.getValues().removeItemFromValCombos((String) listModel.getElementAt(i));
        }

        // ovo brise list Data
        listModel.clear();
        hierComboBox.resetComboBox();

        fireSelectionChanged("UPDATE");
        checkFormChanged();
    }

    /**
     * A blank item text is ignored and fires nothing. In single selection the list is replaced by
     * the item. In multi-selection the item and every entry of the data's value selection are
     * appended if they are missing, so duplicates are not added. Either path fires "SET".
     */
    protected void comboBoxValueChange(PropertyChangeEvent evt) {
        if ("NorverioHierarchyComboBoxFinished".equals(evt.getPropertyName())) {
            ComboDataModel data = (ComboDataModel) evt.getNewValue();
            String item = data.getTextCombo();
            // prazan izbor se ne dodaje u listu
            if (!item.trim().isEmpty()) {
                if (!hierComboBox.isMultiSelection()) {
                    listModel.clear();
                    listModel.addElement(item);
                } else {
                    if (!listModel.contains(item)) {
                        listModel.addElement(item);
                    }
                    Vector<String> v = data.getValSelection();
                    if (!v.isEmpty()) {
                        for (String listItem : v) {
                            if (!listModel.contains(listItem)) {
                                listModel.addElement(listItem);
                            }
                        }
                    }
                }
                fireSelectionChanged("SET");
                checkFormChanged();
            }
        }
    }

    @Override
    public boolean requestFocusInWindow() {
        return hierComboBox.requestFocusInWindow();
    }

    public NorverioComboBoxPanel getNorverioComboBoxPanel() {
        return hierComboBox;
    }

    /**
     * Returns full item texts, not codes, unlike getIzabrane.
     */
    public Vector<String> getListData() {
        Enumeration en = listModel.elements();
        Vector<String> listData = new Vector<String>();
        while (en.hasMoreElements()) {
            listData.add(en.nextElement().toString());
        }
        return listData;
    }

    /**
     * Replaces the contents without firing a selection change or checkFormChanged, and keeps any
     * duplicates; a null argument throws NullPointerException.
     */
    public void setListData(Vector<String> listData) {
        listModel.clear();
        for (String item : listData) {
            listModel.addElement(item);
        }
    }
}
