/*
 * Configures a generic combo to pick a signer (`potpisnik`) from the domestic customers' accounts
 * table, shown with its customer (`kupac`) column. `getItemNaziv` looks up the customer for a
 * signer through `td`'s connection and schema.
 */
package org.norverio.library.hcombos;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Dir_racuni_domacih_kupacaTable;

public class NorverioMilspedPotpisnikiCombo extends NorverioGenericCombo {

    @Override
    public String getSQLtabela() {
        return NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA.getValue();
    }

    /**
     * Naziv kupca za potpisnika
     * @param potpisnik
     * @return 
     */
    @Override
    public String getItemNaziv(String potpisnik) {
        Dir_racuni_domacih_kupacaTable dir = new Dir_racuni_domacih_kupacaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA));
        try {
            return dir.getKupacForPotpisnik(potpisnik);
        } catch (Exception e) {
            // A failed lookup shows an empty name instead of raising an error.
            return "";
        }        
    }

    @Override
    public String getSQLkolonaSifra() {
        return "potpisnik";
    }

    /**
     * Prikazana vrednost polja name
     * @return 
     */
    @Override
    public String getSQLkolonaNaziv() {
        return "kupac";
    }

    @Override
    public void setSchema(String schema) {
        super.setSchema(schema);
    }    
}
