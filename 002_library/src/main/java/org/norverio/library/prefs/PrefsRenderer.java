package org.norverio.library.prefs;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Za razliku od Editora, koji su namjenjeni da omoguce i unos podataka, Renderer je
 * napravljen sa ciljem da vrsi iskljucivo prikaz vrednosti ka korisniku, odnosno da
 * za datu vrednost u konfiguraciji u tabeli prikaze njenu vredost u nekoj od grafickih
 * komponenti. Za tip Boolean, renderer prikazuje CheckBox, za String, DFP i int LABEL,
 * a ARREY tip ima za cilj da kroz padajucu listu omoguci povezivanje ID-a i vrednosti
 * koje padajuca lista omogucava kao Drop Down Item.
 *
 */
public class PrefsRenderer implements TableCellRenderer {

    /**
     * A single set of components is reused to paint every cell, so each call must fully reset the
     * state it uses.
     */
    private JCheckBox jCheckBox = new JCheckBox();
    private JComboBox jComboBox = new JComboBox();
    private JLabel label = new JLabel();

    public PrefsRenderer() {
        jCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        label.setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {
        Red r = (Red) value;
        // The type comes from the row's own Red, so one renderer serves all types in the same
        // column.
        switch (r.editor) {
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
                // The border is reset on every call, because a reused component would otherwise
                // keep the previous focus border.
                if (hasFocus) {
                    jCheckBox.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
                    if (table.isCellEditable(row, column)) {
                        jCheckBox.setBackground(UIManager.getColor("Table.focusCellBackground"));
                        jCheckBox.setForeground(UIManager.getColor("Table.focusCellForeground"));
                    }
                } else {
                    // A one-pixel empty border has the same size as the focus border, so the
                    // content does not shift.
                    jCheckBox.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
                }
                return jCheckBox;
            case ARREY:
                // Rebuilt for each painted cell, so the cost grows with the number of choices
                // times the visible rows.
                jComboBox.removeAllItems();
                for (SingleArrayData c : r.vals) {
                    jComboBox.addItem(c);
                }
                if (r.val != null) {
                    jComboBox.setSelectedItem(r.val);
                }
                return jComboBox;
            case STRING:
            case NUMERIC:
            case INT:
                if (isSelected) {
                    label.setBackground(table.getSelectionBackground());
                    label.setForeground(table.getSelectionForeground());
                } else {
                    label.setBackground(table.getBackground());
                    label.setForeground(table.getForeground());
                }
                if (hasFocus) {
                    label.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
                    if (table.isCellEditable(row, column)) {
                        label.setBackground(UIManager.getColor("Table.focusCellBackground"));
                        label.setForeground(UIManager.getColor("Table.focusCellForeground"));
                    }
                } else {
                    label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
                }
                // Null is shown as empty text, not as the string "null".
                if (r.val != null) {
                    label.setText(r.val.toString());
                } else {
                    label.setText("");
                }
                return label;
        }
        // Reached only when the editor type matches no case.
        return null;
    }
}
