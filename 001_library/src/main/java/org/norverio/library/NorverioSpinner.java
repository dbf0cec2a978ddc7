package org.norverio.library;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerModel;

import org.jdesktop.swingx.JXSpinner;

public class NorverioSpinner extends JXSpinner implements FocusListener {

    /**
     * Always this spinner; focusLost reaches the spinner through it.
     */
    protected JComponent field;
    protected Object initialValue = null;
    protected JFormattedTextField editfield;

    public NorverioSpinner() {
	super();
	// Assumes the editor is a JSpinner.DefaultEditor; any other editor throws ClassCastException
	// here.
	editfield = ((JSpinner.DefaultEditor) getEditor()).getTextField();
	editfield.addFocusListener(this);
	setKeyActions();
	field = this;
    }
    
    public NorverioSpinner(SpinnerModel model) {
	super(model);
	editfield = ((JSpinner.DefaultEditor) getEditor()).getTextField();
	editfield.addFocusListener(this);
	setKeyActions();
	field = this;
    }

    private void setKeyActions() {
	// Enter commits the typed text and moves focus on from the editor, which fires focusLost and
	// reports the value to the enclosing panel.
	editfield.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
	editfield.getActionMap().put("check", new AbstractAction() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		try {
		    editfield.commitEdit();
		} catch (ParseException ex) {
		    // invalid text is reverted when focus leaves the editor
		}
		editfield.transferFocus();
	    }
	});
    }

    public void setValue(Object value) {
	// Only the first value set becomes the baseline for change detection; later calls keep it.
	if (initialValue == null)
	    initialValue = value;
	super.getModel().setValue(value);
    }

    /**
     * Resets the baseline, so the current value counts as unchanged.
     */
    public void setInitalValue(Object value) {
	initialValue = value;
	super.getModel().setValue(value);
    }

    public Object getInitalValue() {
	return initialValue;
    }

    @Override
    public void focusGained(FocusEvent focusEvent) {
	int i = 0;
    }

    @Override
    public void focusLost(FocusEvent focusEvent) {
	// Finds the nearest NorverioPanel ancestor; with none, nothing is reported.
	NorverioSpinner as = (NorverioSpinner) field;
	Container c = field.getParent();
	while (c != null) {
	    if (!(c instanceof NorverioPanel)) {
		c = c.getParent();
		continue;
	    } else {
		NorverioPanel p = (NorverioPanel) c;
		// A value equal to the baseline is withdrawn from the panel's changed set rather than
		// recorded.
		if (as.getValue().equals(as.initialValue))
		    p.removeValueChanged(field);
		else
		    p.valueChanged(field, as.getValue());
		p.fireOKButton();
		break;
	    }
	}
    }
}
