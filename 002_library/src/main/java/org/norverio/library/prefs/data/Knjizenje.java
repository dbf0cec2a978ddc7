/*
 * Lists the active, valid top-level (parent=0) postings from the posting catalog table as choices
 * for one preference row, with a blank entry first. It marks the entry whose name equals the
 * stored value passed to load. The row name and description come from the constructor, and load
 * does not use them in its query.
 */
package org.norverio.library.prefs.data;

import java.sql.Connection;
import java.sql.ResultSet;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.prefs.DefaultArreyDataProvider;
import org.norverio.library.prefs.SingleArrayData;

public class Knjizenje extends DefaultArreyDataProvider{
    private Connection conn;
    private NorverioGroupInfo norverioGroupInfo;
    
    public Knjizenje(String naziv, String opis, Connection conn, NorverioGroupInfo norverioGroupInfo) throws Exception{
        this.naziv = naziv;
        this.opis = opis;
        this.conn = conn;
        this.norverioGroupInfo = norverioGroupInfo;
    }
    
    @Override
    public void load(Object data) throws Exception{
        String naziv_knjizenja = (String) data;
        /* ucitavanje knjizenja */
        String sqlQuery = String.format("select naziv_knjizenja from %s.%s where aktivan and vazeci and parent=0", 
            norverioGroupInfo.getSchema(NorverioTabele.SCHEMA.KATALOG_KNJIZENJA), NorverioTabele.SCHEMA.KATALOG_KNJIZENJA.getValue());

        ResultSet rset = AL.executeQuery(conn, sqlQuery);
        vals.add(new SingleArrayData("","")); // pocetna artificijelna vrednost
        while(rset.next()){
            String ime = rset.getString("naziv_knjizenja");
            // Code and label are both read from naziv_knjizenja, so each entry shows the same name
            // it stores.
            String sifra = rset.getString("naziv_knjizenja");
            // A null stored value matches nothing, so selectedVal is left as it was.
            if(sifra.equals(naziv_knjizenja)){
                selectedVal = new SingleArrayData(sifra, ime);
            }
            vals.add(new SingleArrayData(sifra, ime));
        }
        AL.closeResultSet(rset);
    }
}
