/*
 * One row of the preferences table: its editor kind, name, value, description, choices for ARREY
 * rows and an optional validator. Rows are equal when their naziv is equal, which is how
 * PrefsModel.Redovi spots duplicates.
 */
package org.norverio.library.prefs;

import java.util.Vector;

public class Red {

    public EDITOR editor = EDITOR.STRING;
    public String naziv;
    /**
     * Vrednost koja se nalazi u ovom zapisu
     */
    public Object val;
    /**
     * Moguce vrednosti koje mogu biti izabrane ukoliko je reč o tipu editora ARREY
     */
    public Vector<SingleArrayData> vals = new Vector<SingleArrayData>();
    /**
     * Opis konfiguracione vrednosti
     */
    public String opis;
    public Validator validator = null;

    public Red() {
    }

    public Red(EDITOR editor, String naziv, Object val, String opis) {
        this.editor = editor;
        this.naziv = naziv;
        this.val = val;
        this.opis = opis;
    }

    @Override
    public String toString() {
        if (val == null) {
            return null;
        }
        return val.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Red)) {
            return false;
        }
        Red r = (Red) obj;
        return r.naziv.equals(naziv);

    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Hashes naziv alone to agree with equals: 89*7 plus the name's hash, or 623 when naziv is
        // null.
        hash = 89 * hash + (this.naziv != null ? this.naziv.hashCode() : 0);
        return hash;
    }

    /**
     * Builds an ARREY row from a provider, using the Vector its getVals returns as the row's
     * choices without copying it here.
     */
    public Red(ArreyDataProvider pro) {
        editor = EDITOR.ARREY;
        naziv = pro.getNaziv();
        val = pro.getSelectedVal();
        opis = pro.getOpis();
        vals = pro.getVals();
    }
}
