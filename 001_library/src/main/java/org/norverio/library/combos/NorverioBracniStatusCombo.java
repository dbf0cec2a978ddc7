/*
 * Offers a non-editable choice of a blank entry followed by the value text of every
 * Bracni_statusEnum constant, and maps the selection back to its constant.
 */
package org.norverio.library.combos;

import java.util.Vector;

import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Licni_podaciTable;

public class NorverioBracniStatusCombo extends NorverioHistoryComboBox {
    Vector<String> v = new Vector<String>();
    public NorverioBracniStatusCombo() {
        super();
        setEditable(false);
        
            v.add(" ");
        for (Licni_podaciTable.Bracni_statusEnum e : Licni_podaciTable.Bracni_statusEnum.values()) {
            v.add(e.getValue());
        }
        setVectorToModel(v, 30);
    }
    public Licni_podaciTable.Bracni_statusEnum getBracniStatusEnum() {
        // The blank entry maps to null; any other text goes through getEnum.
        if(getSelectedItem().toString().equals(" ")) return null;
        return Licni_podaciTable.Bracni_statusEnum.getEnum(getSelectedItem().toString());
    }
    
    /**
     * Selects the given text as is, without checking that it is in the list, and records it as the
     * initial value.
     */
    public void setInitialItemSifra(String sifra) {
            setInitialValue(sifra);
            setSelectedItem(sifra);
    }
    
}
