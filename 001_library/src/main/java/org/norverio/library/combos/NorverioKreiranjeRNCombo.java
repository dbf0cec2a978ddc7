/*
 * Offers the Kreiranje_rnEnum values in a fixed, non-editable list headed by a " " entry, which
 * getPripadnostEnum maps to null.
 */
package org.norverio.library.combos;

import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Rnp_radni_nalogTable;

public class NorverioKreiranjeRNCombo extends NorverioHistoryComboBox {
    public NorverioKreiranjeRNCombo() {
        super();
        this.setEditable(false);
        this.addItem(" ");
        for (Rnp_radni_nalogTable.Kreiranje_rnEnum e : Rnp_radni_nalogTable.Kreiranje_rnEnum.values()) {
            this.addItem(e.getValue());
        }
    }

    /**
     * Any other item is looked up by its displayed value. A selected item must exist, since it is
     * read without a null check.
     */
    public Rnp_radni_nalogTable.Kreiranje_rnEnum getPripadnostEnum() {
        if (this.getSelectedItem().toString().equals(" ")) {
            return null;
        } else {
            return Rnp_radni_nalogTable.Kreiranje_rnEnum.getEnum(this.getSelectedItem().toString());
        }
    }
}
