/*
 * Gives the generic combo the Z_PODRUCJE table name and looks up an area's name by its code,
 * returning an empty string whenever the lookup throws.
 */
package org.norverio.library.hcombos;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Z_podrucjeTable;

public class NorverioPodrucjeCombo extends NorverioGenericCombo {

    /**
     * @return the SQLtabela
     */
    @Override
    public String getSQLtabela() {
        return NorverioTabele.SCHEMA.Z_PODRUCJE.getValue();
    }

    @Override
    public String getItemNaziv(String sifra) {
        // A new table object is built on every call from td's connection and schema.
        Z_podrucjeTable podrucje = new Z_podrucjeTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.Z_PODRUCJE));
        try {
            podrucje.getPodrucjeForSifra(sifra);
            return podrucje.data.naziv;
        } catch (Exception e) {
            return "";
        }
    }
}
