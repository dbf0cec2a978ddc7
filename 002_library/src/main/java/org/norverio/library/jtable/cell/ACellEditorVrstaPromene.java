/*
 * Wraps one NorverioGkVrstaPromenaCombo as a JTable cell editor. The cell value is loaded into the
 * combo as a code, but the value handed back is the selected item object itself rather than its
 * code.
 */
package org.norverio.library.jtable.cell;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.norverio.library.combos.NorverioGkVrstaPromenaCombo;

/**
 *
 * NorverioGkVrstaPromenaCombo editor instance for use inside JTable
 */
public class ACellEditorVrstaPromene extends AbstractCellEditor implements TableCellEditor {

    private NorverioGkVrstaPromenaCombo vpCombo = null;

    public ACellEditorVrstaPromene(NorverioGkVrstaPromenaCombo vpCombo) {
        this.vpCombo = vpCombo;
    }

    @Override
    public Object getCellEditorValue() {
        // This returns the selected item, not getSelectedItemSifra as the other combo editors do,
        // so the model receives the item object.
        return this.vpCombo.getSelectedItem();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A null cell becomes an empty code so that the previous row's selection is cleared.
        this.vpCombo.setInitialItemSifra(value == null ? "" : value.toString());
        return this.vpCombo;
    }
}
