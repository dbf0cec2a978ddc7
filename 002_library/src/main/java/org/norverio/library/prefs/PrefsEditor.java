/*
 * Supplies the editing component for the value column of the preferences table, one instance per
 * EDITOR kind. Each instance forwards every TableCellEditor call to the one DefaultCellEditor
 * picked in its constructor. The cell value is the whole Red row, so the field is loaded from
 * Red.val (and Red.vals for choices), and the edited Boolean, String, SingleArrayData or
 * NorverioDFP goes back through PrefsModel.setValueAt into Red.val.
 */
package org.norverio.library.prefs;

import java.awt.Component;
import java.awt.Toolkit;
import java.text.ParseException;
import java.util.EventObject;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.DefaultFormatter;

import org.norverio.library.NorverioDFP;

/**
 * Za razliku od Renderera ovde se imaju na raspolaganju kompletne Swing komponente sa 
 * kojima se vrši editovanje vrednosti u zadatoj ćeliji. Glavne razlike su u mogućnosti
 * da se u editorima omoguci i unos vrednosti, dok u rendereru to nije moguce.
 * Ovaj editor moze da vrsi unos samo za tipove definisane u EDITOR enumeratoru.
 */
public class PrefsEditor implements TableCellEditor {

    /**
     * Shared instances returned by getCellEditor; each holds its own Swing components, so every
     * cell edited through one of them reuses the same field.
     */
    public static final PrefsEditor ARREY = new PrefsEditor(EDITOR.ARREY);
    public static final PrefsEditor BOOLEAN = new PrefsEditor(EDITOR.BOOLEAN);
    public static final PrefsEditor STRING = new PrefsEditor(EDITOR.STRING);
    public static final PrefsEditor NUMERIC = new PrefsEditor(EDITOR.NUMERIC);
    public static final PrefsEditor INT = new PrefsEditor(EDITOR.INT);

    /**
     * Maps an EDITOR kind to the matching shared instance, e.g. EDITOR.NUMERIC yields NUMERIC
     * rather than a new object.
     */
    public static TableCellEditor getCellEditor(EDITOR editor) {
        switch (editor) {
            case BOOLEAN:
                return BOOLEAN;
            case ARREY:
                return ARREY;
            case STRING:
                return STRING;
            case NUMERIC:
                return NUMERIC;
            case INT:
                return INT;
            default:
                return null;
        }
    }
    private EDITOR editor;
    private JCheckBox jCheckBox = new JCheckBox();
    private DefaultCellEditor jCheckBoxEditor = new DefaultCellEditor(jCheckBox);
    private JTextField jTextField = new JTextField();
    private DefaultCellEditor jTextFieldEditor = new DefaultCellEditor(jTextField);
    private JComboBox jComboBox = new JComboBox();
    private DefaultCellEditor jComboBoxEditor = new DefaultCellEditor(jComboBox);
    /**
     * Accepts an optional sign, then either digits with a fractional part or plain digits: "-3.5",
     * ".5" and "42" match, while "3." and "1e5" do not.
     */
    private JFormattedTextField jNumberField = new JFormattedTextField(new RegexFormatter("[-+]?([0-9]*\\.[0-9]+|[0-9]+)"));
    private DefaultCellEditor jNumberFieldEditor = new DefaultCellEditor(jNumberField);
    /**
     * The whole text must be an optionally signed run of digits, so "+12" matches but "1.0" or an
     * empty field does not.
     */
    private JFormattedTextField jIntField = new JFormattedTextField(new RegexFormatter("[-+]?\\b\\d+\\b"));
    private DefaultCellEditor jIntFieldEditor = new DefaultCellEditor(jIntField);

    /**
     * Pravi editor za zadati tip i bira odgovarajuci DefaultCellEditor kome se
     * prosledjuju pozivi.
     * 
     * @param editor tip editora
     */
    public PrefsEditor(EDITOR editor) {
        this.editor = editor;
        jCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        // Choosing the delegate once here means every later call on this instance goes to the same
        // DefaultCellEditor; the other delegates receive no calls.
        switch (editor) {
            case BOOLEAN:
                selected = jCheckBoxEditor;
                break;
            case ARREY:
                selected = jComboBoxEditor;
                break;
            case STRING:
                selected = jTextFieldEditor;
                break;
            case NUMERIC:
                selected = jNumberFieldEditor;
                break;
            case INT:
                selected = jIntFieldEditor;
                break;
        }
    }
    /**
     * Declared below the constructor but has no initializer, so the value the constructor assigns
     * is kept.
     */
    private DefaultCellEditor selected;

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // PrefsModel returns the whole Red for the value column, so the cast holds there; the
        // switch uses this instance's own kind, not r.editor.
        Red r = (Red) value;
        Component ed = null;
        switch (editor) {
            case BOOLEAN:
                if (r.val == null) {
                    jCheckBox.setSelected(Boolean.FALSE);
                } else {
                    jCheckBox.setSelected((Boolean) r.val);
                }
                if (isSelected) {
                    jCheckBox.setBackground(table.getSelectionBackground());
                    jCheckBox.setForeground(table.getSelectionForeground());
                } else {
                    jCheckBox.setBackground(table.getBackground());
                    jCheckBox.setForeground(table.getForeground());
                }
                // The focus border is always set because this component is shown only while
                // editing; for an editable cell the focus colours replace the selection colours
                // set above.
                jCheckBox.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
                if (table.isCellEditable(row, column)) {
                    jCheckBox.setBackground(UIManager.getColor("Table.focusCellBackground"));
                    jCheckBox.setForeground(UIManager.getColor("Table.focusCellForeground"));
                }
                ed = jCheckBox;
                break;
            case ARREY:
                // Rebuilt from this row's choices on each call, since one combo box serves every
                // row.
                jComboBox.removeAllItems();
                for (SingleArrayData c : r.vals) {
                    jComboBox.addItem(c);
                }
                // JComboBox finds the value among the items with equals, which SingleArrayData
                // bases on id, so a value with a matching id selects that item.
                if (r.val != null) {
                    jComboBox.setSelectedItem(r.val);
                }
                ed = jComboBox;
                break;
            case STRING:
                if (r.val != null) {
                    jTextField.setText((String) r.val);
                } else {
                    jTextField.setText("");
                }
                ed = jTextField;
                break;
            case NUMERIC:
                if (r.val != null) {
                    // The value goes in as text so that RegexFormatter checks it; a null value
                    // leaves the field empty.
                    jNumberField.setValue(r.val.toString());
                } else {
                    jNumberField.setText("");
                }
                ed = jNumberField;
                break;
            case INT:
                if (r.val != null) {
                    jIntField.setValue(r.val.toString());
                } else {
                    jIntField.setText("");
                }
                ed = jIntField;
                break;
        }
        return ed;
    }

    @Override
    public Object getCellEditorValue() {
        // Numeric editors return a new NorverioDFP built from the raw field text instead of the
        // delegate's value.
        if(jNumberFieldEditor == selected)
            return new NorverioDFP(jNumberField.getText());
        // Same for the integer field: the text "+12" becomes new NorverioDFP("+12").
        if(jIntFieldEditor == selected)
            return new NorverioDFP(jIntField.getText());
        // Otherwise the delegate's value: a Boolean from the check box, the text of the text
        // field, or the selected SingleArrayData of the combo box.
        return selected.getCellEditorValue();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return selected.isCellEditable(anEvent);
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return selected.shouldSelectCell(anEvent);
    }

    @Override
    public boolean stopCellEditing() {
        // a number the field's format refuses keeps the editor open
        if (selected.getComponent() instanceof JFormattedTextField && !((JFormattedTextField) selected.getComponent()).isEditValid())
            return false;
        return selected.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        selected.cancelCellEditing();
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        // Listeners go to the selected delegate, so the stop and cancel events it fires reach the
        // table.
        selected.addCellEditorListener(l);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        selected.removeCellEditorListener(l);
    }

    /*
     * Formatter koji se koristi kao field u DefaultCellEditoru i on definise
     * koji tip vrednosti je dozvoljeno uneti u dato polje editora
     */
    public static class RegexFormatter extends DefaultFormatter {

        Pattern pattern = null;

        public RegexFormatter(String f) {
            pattern = Pattern.compile(f);
        }

        public Object stringToValue(String text) throws ParseException {
            // Uses matches(), so the whole text must fit the pattern, not just a part of it.
            Matcher matcher = pattern.matcher(text);
            if (matcher.matches()) {
                return super.stringToValue(text);
            } else {
                Toolkit.getDefaultToolkit().beep();
                // Rejects the text after a beep, reporting error offset 0.
                throw new ParseException("Nedozvoljena vrednost", 0);
            }
        }
    }
}
