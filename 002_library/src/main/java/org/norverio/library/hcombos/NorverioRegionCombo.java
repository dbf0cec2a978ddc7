/*
 * Region combo on top of NorverioGenericCombo; it supplies the Z_REGION table name and looks up a
 * region's naziv by sifra.
 */
package org.norverio.library.hcombos;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Z_regionTable;

public class NorverioRegionCombo extends NorverioGenericCombo {

    @Override
    public String getSQLtabela() {
        return NorverioTabele.SCHEMA.Z_REGION.getValue();
    }

    @Override
    public String getItemNaziv(String sifra) {
        Z_regionTable region = new Z_regionTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.Z_REGION));
        try {
            region.getRegionForSifra(sifra);
            return region.data.naziv;
        } catch (Exception ex) {
            return "";
        }        
    }
}
