/*
 * Wraps one NorverioPartneriCombo as a JTable cell editor. Each edit loads the cell's code into
 * the combo, and the combo's selected code is returned as the edited value.
 */
package org.norverio.library.jtable.cell;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.norverio.library.AL;
import org.norverio.library.hcombos.NorverioPartneriCombo;

/**
 * 
 * NorverioPartneriCombo editor instance for use inside JTable
 */
public class ACellEditorPartner extends AbstractCellEditor implements TableCellEditor {

    private NorverioPartneriCombo partnerCombo = null;

    public ACellEditorPartner(NorverioPartneriCombo partnerCombo) {
        this.partnerCombo = partnerCombo;
    }

    @Override
    public Object getCellEditorValue() {
        return this.partnerCombo.getSelectedItemSifra();
    }

    /**
     * A null value is not passed to the combo, so it keeps whatever selection the previous edit
     * left. Any exception while setting the code is logged, and the combo is still returned for
     * editing.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        try {
            if (value != null) {
                this.partnerCombo.setInitialItemSifra(value.toString());
            }
        } catch (Exception ex) {
            AL.logException(ex);
        }
        return this.partnerCombo;
    }
}
