/*
 * Supplies the country list for a preference row in the same way as the currency provider. It
 * reads from the zemlja table in the schema returned for ZEMLJA, takes active and valid rows only,
 * and orders them by naziv.
 */
package org.norverio.library.prefs.data;

import java.sql.Connection;
import java.sql.ResultSet;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.prefs.DefaultArreyDataProvider;
import org.norverio.library.prefs.SingleArrayData;

// implementacija logike koja odgovara za load, sifre zemalja u bazi i selected vrednosti.
public class SifraZemlje extends DefaultArreyDataProvider{
    private Connection conn;
    private NorverioGroupInfo norverioGroupInfo;
    
    /**
     * The group info arrives as agi and is kept for load's schema lookup.
     */
    public SifraZemlje(String naziv, String opis, Connection conn, NorverioGroupInfo agi) throws Exception{
        this.naziv = naziv;
        this.opis = opis;
        this.conn = conn;
        this.norverioGroupInfo = agi;
    }
    
    @Override
    public void load(Object data) throws Exception{
        // A null stored code matches no row, so selectedVal is left as it was.
        String sifraSel = (String) data;
        /* ucitavanje liste zemalja */
        String sqlQuery = String.format("SELECT naziv,sifra FROM %s.zemlja WHERE aktivan and vazeci order by naziv", norverioGroupInfo.getSchema(NorverioTabele.SCHEMA.ZEMLJA));
        ResultSet rset = AL.executeQuery(conn, sqlQuery);
        vals.add(new SingleArrayData("","")); // pocetna artificijelna vrednost
        while(rset.next()){
            String ime = rset.getString("naziv");
            String sifra = rset.getString("sifra");
            if(sifra.equals(sifraSel)){
                // The label joins code and name with " ∙ "; code B2 named Beta shows as "B2 ∙
                // Beta".
                selectedVal = new SingleArrayData(sifra, sifra + " ∙ " + ime);
            }
            vals.add(new SingleArrayData(sifra, sifra + " ∙ " + ime)); // alphabetically sorted
        }
        AL.closeResultSet(rset);
    }
}
