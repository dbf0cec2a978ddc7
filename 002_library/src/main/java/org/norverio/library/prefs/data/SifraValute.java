/*
 * Supplies the currency list for a preference row. load reads the active, valid rows of the valuta
 * table in the group's schema, ordered by naziv. It adds a blank entry first and marks the entry
 * whose code equals the stored code passed in.
 */
package org.norverio.library.prefs.data;

import java.sql.Connection;
import java.sql.ResultSet;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.prefs.DefaultArreyDataProvider;
import org.norverio.library.prefs.SingleArrayData;

public class SifraValute extends DefaultArreyDataProvider{
    private Connection conn;
    private NorverioGroupInfo norverioGroupInfo;
    
    public SifraValute(String naziv, String opis, Connection conn, NorverioGroupInfo norverioGroupInfo) throws Exception{
        this.naziv = naziv;
        this.opis = opis;
        this.conn = conn;
        this.norverioGroupInfo = norverioGroupInfo;
    }
    
    @Override
    public void load(Object data) throws Exception{
        String sifraSel = (String) data;
        /* ucitavanje liste valuta */
        String sqlQuery = String.format("SELECT naziv,sifra FROM %s.valuta WHERE aktivan and vazeci order by naziv", norverioGroupInfo.getSchema(NorverioTabele.SCHEMA.VALUTA));
        ResultSet rset = AL.executeQuery(conn, sqlQuery);
        // The blank entry keeps the first position empty, so the list can show no choice.
        vals.add(new SingleArrayData("","")); // pocetna artificijelna vrednost
        while(rset.next()){
            String ime = rset.getString("naziv");
            String sifra = rset.getString("sifra");
            if(sifra.equals(sifraSel)){
                // selectedVal is a new object equal in content to the list entry; code A1 with
                // name Alfa gives the label "A1 ∙ Alfa".
                selectedVal = new SingleArrayData(sifra, sifra + " ∙ " + ime);
            }
            vals.add(new SingleArrayData(sifra, sifra + " ∙ " + ime)); // alphabetically sorted
        }
        AL.closeResultSet(rset);
    }
}
