package org.norverio.library;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.jdesktop.swingx.JXCheckBox;

/**
 * Check box that remembers its first value and, on focus loss, tells the enclosing NorverioPanel
 * whether that value changed.
 */
public class NorverioCheckBox extends JXCheckBox implements FocusListener {

    protected JComponent field;
    protected Boolean initialValue = null;

    protected Color normalBG;
    protected Color errorBG = new Color(0xd0,0xb0,0xb0);

    public NorverioCheckBox() {
        super();
        addFocusListener(this);
        setKeyActions();
        // field is set after setKeyActions, but the Enter action reads field only when it runs, so
        // the order is harmless.
        field = this;
        normalBG = getBackground();
    }

    public NorverioCheckBox(boolean selected) {
        super((Icon) null, selected);
        addFocusListener(this);
        setKeyActions();
        field = this;
        normalBG = getBackground();
    }

    public NorverioCheckBox(Icon icon, boolean selected) {
        super(icon,selected);
        addFocusListener(this);
        setKeyActions();
        field = this;
        normalBG = getBackground();
    }

    /** setKeyActions()
     * definise akciju za događaj kada se
     * pritisne enter
     */
    private void setKeyActions() {
        // Enter moves focus to the next component instead of toggling the box.
        this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
        this.getActionMap().put("check", new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                field.transferFocus();
            }
        });


    }

    /**
     * setSelected(boolean selected)
     * ako inicijalna vrednost nije postavljena, pamti je,
     * i postavlja vrednost (super)
     * @param selected
     */
    @Override
    public void setSelected(boolean selected) {
        // Only the first setSelected call, including any from the superclass constructor, fixes
        // the initial value; later calls just change the state.
        if (initialValue == null) {
            initialValue = selected;
        }
        super.setSelected(selected);
    }

    /**
     * setInitalValue(boolean selected)
     * @param selected
     */
    public void setInitalValue(boolean selected) {
        // Unlike setSelected, this always replaces the baseline, for example when a form is
        // reloaded.
        initialValue = selected;
        super.setSelected(initialValue);
    }

    /** getInitalValue()
     * vraca inicijalnu vrednost
     * @return initialValue
     */
    public Boolean getInitalValue() {
        return initialValue;
    }

    /** setNormalBG()
     * vraca normalnu boju pozadine
     */
    public void setNormalBG() {
        field.setBackground(normalBG);
    }

    /** setErrorBG()
     * podesava boju pozadine koja
     * oznacava gresku
     */
    public void setErrorBG() {
        field.setBackground(errorBG);
    }

    /** focusGained(FocusEvent)
     * događaj kada komponenta dobije focus
     * vraca normalnu boju pozadine
     * @param focusEvent
     */
    public void focusGained(FocusEvent focusEvent) {
        setBackground(normalBG);
    }

    /** focusLost(FocusEvent)
     * događaj kada komponenta izgubi focus
     * javlja panelu da li je vrednost promenjena
     * @param focusEvent
     */
    public void focusLost(FocusEvent focusEvent) {
        // The walk stops at the nearest NorverioPanel ancestor; with none, nothing is reported.
        NorverioCheckBox cb = (NorverioCheckBox)field;
        Container c = field.getParent();
        while (c != null) {
            if (c instanceof NorverioPanel) {
                NorverioPanel p = (NorverioPanel)c;

                Boolean selected = cb.isSelected();
                // Boolean.equals against a null initialValue is false, so a box never set counts
                // as changed.
                if (selected.equals(cb.initialValue)) {
                    p.removeValueChanged(field);
                }
                else {
                    p.valueChanged(field, cb.isSelected());
                }

                // Runs on every focus loss, changed or not, so the panel can re-evaluate its OK
                // button.
                p.fireOKButton();
                break;
            }

            c = c.getParent();
        }
    }
}
