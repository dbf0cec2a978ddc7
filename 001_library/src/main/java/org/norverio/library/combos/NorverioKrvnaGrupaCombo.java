/*
 * Offers the four blood-group codes in a non-editable list led by a " " entry meaning none, and
 * converts the selection to KrvnaGrupaEnum.
 */
package org.norverio.library.combos;

import java.util.Vector;

import org.norverio.library.NorverioHistoryComboBox;

public class NorverioKrvnaGrupaCombo extends NorverioHistoryComboBox {
    Vector<String> v = new Vector<>();
    
    public NorverioKrvnaGrupaCombo() {
        super();
        this.setEditable(false);
        v.add(" ");
        for (KrvnaGrupaEnum e : KrvnaGrupaEnum.values()) {
            v.add(e.getValue());
        }
        setVectorToModel(v, 30);
    }

    public KrvnaGrupaEnum getKrvnaGrupaEnum() {
        if (this.getSelectedItem().toString().equals(" ")) {
            return null;
        } else {
            return KrvnaGrupaEnum.getEnum(this.getSelectedItem().toString());
        }
    }
    
    /**
     * Takes the shown text itself, such as "AB", because entries here have no code part. The text
     * is recorded as the initial value and then selected.
     */
    public void setInitialItemSifra(String sifra) {
        setInitialValue(sifra);
        setSelectedItem(sifra);
    }

    public static enum KrvnaGrupaEnum {
        STATUS_NULA("0"),
        STATUS_A("A"),
        STATUS_B("B"),
        STATUS_AB("AB");
        private final String val;
        KrvnaGrupaEnum(String val) {
            this.val = val;
        }
        public String getValue() {
            return this.val;
        }
        /**
         * Matches the value text exactly and case-sensitively, so "ab", an unknown string or null
         * all return null.
         */
        public static KrvnaGrupaEnum getEnum(String ime) {
            if (ime == null) {
                return null;
            }
            if (ime.equals("0")) {
                return STATUS_NULA;
            }
            if (ime.equals("A")) {
                return STATUS_A;
            }
            if (ime.equals("B")) {
                return STATUS_B;
            }
            if (ime.equals("AB")) {
                return STATUS_AB;
            }
            return null;
        }
    }
}
