/*
 * Callback object for the official-numbering routine of a production receipt. It records the
 * official document number it is given and writes the average price from each price callback back
 * into the receipt's lines, in the schema the task data names for that table.
 */
package org.norverio.library.externalcommand;

import java.sql.Date;
import java.sql.PreparedStatement;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.OzvanicenjeInterface;
import org.norverio.library.entiteti.Artikli_cene_firmaTable;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Pip_prijemnica_iz_proizvodnjeTable;

public class OzvaniciPrijemnicuFuncs implements OzvanicenjeInterface {


    public Pip_prijemnica_iz_proizvodnjeTable dptNezvanican;
    public String zvanicniBrojDok;
    public NorverioTaskData td;
    public OzvaniciPrijemnicuFuncs(Pip_prijemnica_iz_proizvodnjeTable dpt, NorverioTaskData td){
        this.dptNezvanican = dpt;        
        this.td = td;       
    }
    @Override
    public void dobijenJeBrojDokumenta(String zvanicniBrojDok) throws Exception {
        // Stored for the caller to read after numbering; nothing else in this class reads it.
        this.zvanicniBrojDok = zvanicniBrojDok;
    }

    @Override
    public String izracunataJeCena(
            String brojDok, String sifraArtikla, int rbStavke,
            NorverioDFP prosecnaCena, 
            NorverioDFP nabavnaCena,
            boolean realna_nab_cena, Artikli_cene_firmaTable cene, String kontigent) throws Exception {
    
        // Matches on document and article only, so every active line of that article in the
        // document gets the same price. The price enters the SQL text through its string form,
        // while the document and article are bound as parameters.
        String sqlUpdate = String.format("UPDATE %s.pip_prijemnica_iz_proizvodnje_stavka SET proscena=%s WHERE brojdok=? AND artikal=? AND aktivan",
                    td.getSchema(NorverioTabele.SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE),
                    prosecnaCena);
       PreparedStatement ps = td.getConn().prepareStatement(sqlUpdate);
       try {
           ps.setString(1, brojDok);
           ps.setString(2, sifraArtikla);
           ps.executeUpdate();
       } finally {
           ps.close();
       }
       return "";
    }

    @Override
    public Date getDatumIzlaznogDokumenta() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Date getDatumUlaznogDokumenta() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
