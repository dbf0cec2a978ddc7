/*
 * Gives the generic combo the Z_PODTIP_OBJEKTA table name and resolves a code to its name through
 * Z_podtip_objektaTable, returning an empty string when the lookup throws.
 */
package org.norverio.library.hcombos;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Z_podtip_objektaTable;

public class NorverioPodtipObjektaCombo extends NorverioGenericCombo {

    /**
     * @return the SQLtabela
     */
    @Override
    public String getSQLtabela() {
        return NorverioTabele.SCHEMA.Z_PODTIP_OBJEKTA.getValue();
    }

        @Override
     public String getItemNaziv(String sifra) {
        // A new table object is built on every call from td's connection and schema.
        Z_podtip_objektaTable podtip = new Z_podtip_objektaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.Z_PODTIP_OBJEKTA));
        try {
            podtip.getPodtipObjektaForSifra(sifra);
            return podtip.data.naziv;
        } catch (Exception e) {
            return "";
        }
    }
     
}
