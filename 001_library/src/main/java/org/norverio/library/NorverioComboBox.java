package org.norverio.library;

import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXComboBox;

/**
 * Combo box that maps each display text to an id and reports changes from its initial value to the
 * enclosing NorverioPanel.
 */
public class NorverioComboBox extends JXComboBox implements FocusListener, NorverioFocusCycleRootContainer {

    /**
     * Bullet between spaces, for joining several item texts into one string.
     */
    public static final String COMBOBOX_ITEM_SEPARATOR = " \u2219 ";
    private HashMap<String, String> IDmap = null;
    protected Object initialValue = null;
    InnerComboBox icb;
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    public NorverioComboBox() {
        super();
        initialize();
    }

    public NorverioComboBox(ComboBoxModel aModel) {
        super(aModel);
        initialize();
    }

    public NorverioComboBox(final Object[] items) {
        super(items);
        initialize();
    }

    public NorverioComboBox(Vector<?> items) {
        super(items);
        initialize();
    }

    /**
     * 1) kreira IDmap
     * 2) instalira custom editor
     * 3) dodaje ovu klasu kao listener u editoru
     */
    private void initialize() {
        IDmap = new HashMap<String, String>();
        // The inner combo box supplies the text editor; focus events are taken from that editor,
        // not from this component.
        this.icb = new InnerComboBox(this);
        icb.getEditor().addFocusListener(this);
        // The editor becomes the first element of this container's focus order.
        norverioFocusOrder.set01(icb.getEditor());
    }

    public void addItem(String item, String id) {
        super.addItem(item);
        // Keys are display texts, so a repeated text replaces the earlier id while the item is
        // listed twice.
        IDmap.put(item, id);
    }

    /**
     * getItemID()
     * IDmap za svaku stavku
     * sadrzi vrednost itemID-a
     * @return itemID, ili prazan string
     */
    public String getItemID(String item) {
        if (IDmap.containsKey(item)) {
            return IDmap.get(item);
        }
        // An empty string means "no id"; callers can't tell an unknown item from one mapped to "".
        return "";
    }

    /**
     * getSelectedItemID()
     * Dohvati ID selektovane vrednosti
     * iz liste
     *
     * @return itemID
     */
    public String getSelectedItemID() {
        if (this.getSelectedIndex() == -1) {
            return "";
        }
        // The cast requires the selected item to be a String; other objects throw
        // ClassCastException.
        String item = (String) this.getSelectedItem();
        if (IDmap.containsKey(item)) {
            return IDmap.get(item);
        }
        return "";
    }

    /**
     * setInitalValue(Object value)
     * @param value
     */
    public void setInitalValue(Object value) {
        initialValue = value;
        // Sets the baseline directly, without the record-on-first-set rule used by NorverioCheckBox.
        super.setSelectedItem(value);
    }

    /** getInitalValue()
     * vraca inicijalnu vrednost
     * @return initialValue
     */
    public Object getInitalValue() {
        return initialValue;
    }

    /** focusGained(FocusEvent)
     * događaj kada komponenta dobije focus
     * ne radi nista
     * @param focusEvent
     */
    @Override
    public void focusGained(FocusEvent focusEvent) {
    }

    /** focusLost(FocusEvent)
     * poredi selektovanu vrednost
     * sa inicijalnom i javlja panelu
     */
    public void focusLost(FocusEvent focusEvent) {
        Container c = this.getParent();
        while (c != null) {
            if (c instanceof NorverioPanel) {
                NorverioPanel p = (NorverioPanel) c;
                // With nothing selected getSelectedItem is null, which matches only a null
                // initial value.
                Object selected = this.getSelectedItem();
                if (selected == null ? this.initialValue == null : selected.equals(this.initialValue)) {
                    p.removeValueChanged(this);
                } else {
                    p.valueChanged(this, this.getSelectedItem());
                }

                // Called on every focus loss so the panel can re-evaluate its OK button.
                p.fireOKButton();
                break;
            }

            c = c.getParent();
        }
    }

    public void setNormalBG() {
        JTextComponent t = icb.getEditor();
        if (t != null) {
            // Restores the border the inner combo kept before any error marking.
            t.setBorder(icb.defaultBorder);
        }
    }

    /**
     * setErrorBG()
     * oznacava editor ivicom za gresku
     */
    public void setErrorBG() {
        JTextComponent t = icb.getEditor();
        if (t != null) {
            t.setBorder(NorverioConstants.NORVERIO_COMPONENT_ERROR_BORDER);
        }
    }

    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    @Override
    public boolean isFocusableContainer() {
        // Not a focus container itself; focus goes to its editor through the focus order.
        return false;
    }

    public JTextComponent getTextComponent() {
        return icb.getEditor();
    }
}
