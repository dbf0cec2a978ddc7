package org.norverio.library;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.norverio.library.entiteti.NorverioTabele;

/**
 * Racuna kolicinu artikla na osnovu JM i EAN-a
 * Ako na osnovu podataka iz EAN-a ne moze da se odredi kolicina
 * vraca 0
 *      
 * @param jm - jedinica mere
 * @param ean - EAN pakovanja
 * @param artikal - sifra artikla
 */
public class  NorverioKolicinaUpakovanju {
    private Connection            conn         = null;
    private NorverioTaskData         td           = null;
    String                        jm           = null;
    String                        ean          = null;
    /**
     * Defaults to 0, so a missing package row or a failed query both report 0.
     */
    private NorverioDFP              kolicina     = new NorverioDFP(0);
    String artikal = "";
    //--------------------------------------------------------------------------
    public NorverioKolicinaUpakovanju(NorverioTaskData td, String jm, String ean, String artikal) {
        this.td = td;
        this.jm=jm;
        this.ean=ean;
        conn = td.getConn();

        PreparedStatement stmt = null;
        ResultSet   rs   = null;
        String      sql  = "";

        sql = String.format("SELECT komada, netojm FROM %s.artikli_pakovanja " +
                "WHERE ean=? AND sifra = ? AND aktivan AND vazeci",
                td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));
        // Takes up to the first 7 characters as the item code and trims them; a shorter artikal
        // is used whole.
        String sifra = artikal.substring(0, Math.min(7, artikal.length())).trim();
        try {
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, ean);
            stmt.setString(2, sifra);
            rs = stmt.executeQuery();
            // Only the first matching row is used, and if none match the quantity stays 0.
            if (rs.next()) {
                // KD, KR and PR count pieces, so they use komada; every other unit uses netojm.
                if (jm.equals("KD") || jm.equals("KR") || jm.equals("PR")) {
                    kolicina = new NorverioDFP(rs.getBigDecimal("komada"));
                }else{
                    kolicina = new NorverioDFP(rs.getBigDecimal("netojm"));
                }
            }
        } catch (SQLException ex) {
            // A failed query is only logged; the caller still gets the 0 default.
            AL.logException(ex, "DomaceIzdavanjeTab.sledeciRb", 0);
        } finally {
            try {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
            } catch (SQLException ex) {
                AL.logException(ex, "DomaceIzdavanjeTab.sledeciRb", 0);
            }
        }
    }
    public NorverioDFP getKolicinaUpakovanju(){
        return kolicina;
    }
}
