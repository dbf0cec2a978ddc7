/*
 * Reads and writes rows of a code table in which each entry is identified by the pair KojaSifra
 * and Sifra and carries a name, a deleted flag and a filler field. The table name comes from
 * IsppGroupRec.ISPP_STRUCT_TO_SQL_TABLE under the key "SifreType", qualified by the schema given
 * to the constructor. Every read fills the one shared data object, and insertData writes whatever
 * that object currently holds, so callers must set or load data before inserting.
 */
package org.norverio.library.entiteti.ispp;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.norverio.library.AL;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTable;

public class IsppSifre implements NorverioTable{
      
    public enum KOJA_SIFRA {
        SIFRE_NE_KORISTI_SE0,
        SIFRE_DELATNOST,
        SIFRE_PTT_BROJEVI,
        SIFRE_KLASIFIKACIJA_ARTIKALA,
        SIFRE_OPSTINE,
        SIFRE_VRSTE_NALOGA,
        SIFRE_VRSTE_ANALITIKE,
        SIFRE_VRSTE_PROMENA_KUPACA,
        SIFRE_VRSTE_PROMENA_DOBAVLJACA,
        SIFRE_VRSTE_PROMENA_MATERIJALNOG,
        SIFRE_VRSTE_PROMENA_KREDITA,
        SIFRE_VRSTE_PROMENA_ROBNOG,
        SIFRE_RADNA_MESTA,
        SIFRE_JM_ARTIKALA,
        SIFRE_VRSTE_DOKUMENATA,
        SIFRE_RADNO_VREME,
        SIFRE_STATUS_RADA,
        SIFRE_BENEFICIRANI_STAZ,
        SIFRE_INVALIDNOST,
        SIFRE_DOPRINOSI_USLOVI_LD,
        SIFRE_ULICA,
        SIFRE_ELEKTRO_INSTALACIJE_TO,
        SIFRE_CENTRALNO_GREJANJE_TO,
        SIFRE_VODOVOD_PODZEMNE_VODE_TO,
        SIFRE_TELEFONSKE_INSTALACIJE_TO,
        SIFRE_KLIMATIZACIJA_VENTILACIJA_TO,
        SIFRE_KANALIZACIJA_SANITARNI_CVORICI_TO,
        SIFRE_KROV_TO,
        SIFRE_POD_TO,
        SIFRE_LIFT_TO,
        SIFRE_VRSTE_RADOVA_TO,
        SIFRE_PRETHODNI_RADOVI_TO,
        SIFRE_UREDJENJE_GRADJ_ZEMLJISTA_TO,
        SIFRE_GRADJENJE_TO,
        SIFRE_SREDSTVA_TO,
        SIFRE_PODDELATNOSTI,
        SIFRE_KLASIFIKACIJA_PARTNERA,
        SIFRE_KATEGORIJE_LOKALA_TO,
        SIFRE_KANALI_PRODAJE,
        SIFRE_PIO,
        SIFRE_ZEMLJE,
        SIFRE_PROIZVODNE_LINIJE,
        SIFRE_PROSTORIJE,
        SIFRE_PAKOVANJA,
        SIFRE_PARTNER_KLASIFIKACIJA_TIPOVI,
        SIFRE_PARTNER_KLASIFIKACIJA_TIPOVI_VRED,
        SIFRE_STRUCNA_SPREMA,
        SIFRE_GRUPA_OLAKSICA
    }
    
    /**
     * Column values of one row; as an inner class each instance belongs to an IsppSifre, and the
     * data field is overwritten by every rsToData call.
     */
    public class SifraData{
        public short  KojaSifra;      
        public int   Sifra;      
        public String Ime;    
        public boolean Obrisan;  
        public String Filler; 
    }
    public SifraData data=new SifraData();
    
    private Connection conn;
    private String sema;
    public IsppSifre(Connection itsConn,String semaForTable) {
        conn=itsConn;
        sema=semaForTable;
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        data.KojaSifra  = rs.getShort ("KojaSifra");
        data.Sifra      = rs.getInt   ("Sifra");
        data.Ime        = NorverioString.toJavaString(rs.getString("Ime"));
        // Any non-zero stored value counts as deleted; insertData writes the flag back as 1 or 0.
        data.Obrisan    = rs.getShort ("Obrisan") !=0;
        data.Filler     = NorverioString.toJavaString(rs.getString("Filler"));
    }

    @Override
    public long insertData() throws SQLException {           
        CallableStatement insProc = null;
        Statement         stmt    = null;
        ResultSet         rset    = null;
        try {
            stmt =   conn.createStatement();
            // The five placeholders are filled by position, so their order must match the table's
            // column order: KojaSifra, Sifra, Ime, Obrisan, Filler.
            insProc = conn.prepareCall(
                                String.format("INSERT INTO %s.%s VALUES (?,?,?,?,?)",sema,IsppGroupRec.ISPP_STRUCT_TO_SQL_TABLE.get("SifreType"))
                              );
            insProc.setShort  (1, data.KojaSifra);
            insProc.setInt    (2, data.Sifra);
            // Text goes through NorverioString.toCString with 61 for Ime and 15 for Filler as the
            // length argument, while reads convert back with toJavaString.
            insProc.setString (3, NorverioString.toCString(data.Ime,61));
            insProc.setShort  (4, (short)(data.Obrisan ? 1 :0));
            insProc.setString (5, NorverioString.toCString(data.Filler,15));
            
            insProc.execute();
        }catch (SQLException ex) {
            throw ex;
        }finally{
            if (stmt!=null) stmt.close();
            if (rset!=null) rset.close();
            if (insProc!=null) insProc.close();
            insProc = null;
            stmt    = null;
            rset    = null;
        }
        // The result carries no key or row count; it is 0 on success, and failures leave as
        // SQLException.
        return 0;
    }
    /**
     * Looks up one entry by both keys and loads it into data; if several rows match, only the
     * first one returned is read.
     */
    public void getSifra(int kojasifra, int sifra) throws Exception{
        String sqlQuery=String.format("select * from %s.%s where KojaSifra=? and Sifra=?",sema,IsppGroupRec.ISPP_STRUCT_TO_SQL_TABLE.get("SifreType"));
        ResultSet rset=AL.executePreparedQuery(conn,sqlQuery,Integer.valueOf(kojasifra),Integer.valueOf(sifra));
        try{
            if (rset.next())
                rsToData(rset);
            else
                throw new SQLException("Nepostoji sifra "+sifra+" (KojaSifra="+kojasifra+")","notfnd");
        }finally{
            AL.closeResultSet(rset);
        }
    }
    
   
    /**
     * The username is not used by this table, so the call has no effect.
     */
    @Override
    public void setUsername(String aUsername) {
    }

    @Override
    public int getSifraLength() {
        // Returns -1 instead of a length; together with the flags below, the code is reported only
        // as alphanumeric.
        return -1;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public boolean isAlpha() {
        return false;
    }

    @Override
    public boolean isAlphaNumeric() {
        return true;
    }
}
