/*
 * Supplies the generic combo with the object-type table name and resolves a code to its name by
 * loading the matching row through the connection and schema held in td.
 */
package org.norverio.library.hcombos;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Z_tip_objektaTable;

public class NorverioTipObjektaCombo extends NorverioGenericCombo {

    @Override
    public String getSQLtabela() {
        return NorverioTabele.SCHEMA.Z_TIP_OBJEKTA.getValue();
    }
    
    @Override
    public String getItemNaziv(String sifra) {
        Z_tip_objektaTable tip = new Z_tip_objektaTable(td.getConn(),
                td.getSchema(NorverioTabele.SCHEMA.Z_TIP_OBJEKTA));
        try {
            tip.getTipObjektaForSifra(sifra);
            return tip.data.naziv;
        } catch (Exception e) {
            return "";
        }
    }
}
