/*
 * Wraps one NorverioKontoCombo as a JTable cell editor. Each edit loads the cell value into the
 * combo by its code, and the combo's selected code becomes the value stored back in the cell.
 */
package org.norverio.library.jtable.cell;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.norverio.library.combos.NorverioKontoCombo;

/**
 * 
 * NorverioKontoCombo editor instance for use inside JTable
 */
public class ACellEditorKonto extends AbstractCellEditor implements TableCellEditor {

    /**
     * One combo instance serves every edited cell, so each edit overwrites its previous selection.
     */
    private NorverioKontoCombo kontoCombo = null;

    public ACellEditorKonto(NorverioKontoCombo kontoCombo) {
        this.kontoCombo = kontoCombo;
    }

    @Override
    public Object getCellEditorValue() {
        return kontoCombo.getSelectedItemSifra();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A null cell becomes an empty code, so the combo is always reset rather than keeping the
        // last row's selection.
        kontoCombo.setInitialItemSifra(value == null ? "" : value.toString());
        return this.kontoCombo;
    }
}
