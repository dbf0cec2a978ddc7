/*
 * Moves one record at a time between JDBC and the in-memory Row held in data. rsToData copies the
 * cursor's current row into data by matching column labels. insertData binds data's fields to the
 * stored function norverio.obracuni_redovna_plata_sati_insert and returns the BIGINT it yields.
 * toString prints data in the column order rsToData last read. The shared state is data plus the
 * colName/colType cache, which only rsToData fills, so toString shows nothing until rsToData has
 * run once; the Connection and schema name given to the constructor are used only by insertData.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Class Obracuni_redovna_plata_satiTable is DB interface class between database and application (server) side
 */

public class Obracuni_redovna_plata_satiTable implements NorverioTable {
    
    /**
     * One record with a public field per column. The defaults (zero, empty string, a 1900-01-01
     * date, an epoch timestamp, true flags) are what insertData sends for any field the caller
     * leaves unset.
     */
    public class Row {
        
        // Column  id
        public long id=0L;
        // Column  jmbg
        public String jmbg="";
        // Column  datum_obracuna
        public java.sql.Date datum_obracuna=java.sql.Date.valueOf("1900-01-01");
        // Column  sifra_radnog_vremena
        public String sifra_radnog_vremena="";
        // Column  broj_sati
        public NorverioDFP broj_sati=new NorverioDFP(0.0);
        // Column  iznos_bruto
        public NorverioDFP iznos_bruto=new NorverioDFP(0.0);
        // Column  iznos_neto
        public NorverioDFP iznos_neto=new NorverioDFP(0.0);
        // Column  iznos_olaksice
        public NorverioDFP iznos_olaksice=new NorverioDFP(0.0);
        // Column  vazeci
        public boolean vazeci=true;
        // Column  slike
        public String slike="";
        // Column  zvuk
        public String zvuk="";
        // Column  video
        public String video="";
        // Column  username
        public String username=USER_NAME;
        // Column  ts
        public java.sql.Timestamp ts=new java.sql.Timestamp(0L);
        // Column  host
        public String host="";
        // Column  aktivan
        public boolean aktivan=true;
        // Column  id_sifra_radnog_vremena
        public long id_sifra_radnog_vremena=0L;
        // Column  id_sifra_radno_mesto_oj
        public long id_sifra_radno_mesto_oj=0L;
        // Column  tip_obacuna_plate
        public String tip_obacuna_plate="";
        // Column  koef_sloz_rm
        public NorverioDFP koef_sloz_rm=new NorverioDFP(0.0);
    }
    
    /**
     * The single record that rsToData overwrites and insertData reads; it is never reset between
     * reads, so a column missing from a later result set keeps the value from the earlier row.
     */
    public Row data;
    
    private Connection conn=null;
    /**
     * The ResultSet whose metadata is cached in colName and colType; rsToData compares it by
     * identity to decide whether the cache must be rebuilt.
     */
    private ResultSet rs=null;
    /**
     * Schema name, passed as the first input argument of the insert function.
     */
    private String sema=null;
    /**
     * Column labels of the last result set read, in result-set order (index 0 holds column 1);
     * null until rsToData succeeds.
     */
    public String []colName=null;
    /**
     * java.sql.Types codes, parallel to colName.
     */
    public int []colType=null;
    
    /**
     * Read once at class load from the user.name system property; it seeds every new Row's
     * username.
     */
    public final static String USER_NAME=System.getProperty("user.name");
    
    Class rowClass;
    
    /**
     * Keeps the connection and schema for insertData, then tries to replace the default username
     * with the user name from the "tekucagrupa" main field. Any Throwable there, such as a failed
     * cast, is swallowed and the default from USER_NAME stays.
     */
    public Obracuni_redovna_plata_satiTable(Connection conn,String sema) {
        data=new Row();
        this.conn=conn;
        this.sema=sema;
        this.rowClass=Row.class;
        try {
            NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username=agi.getImeKorisnika();
        }
        catch(Throwable ct) {}
    }
    
    /**
     * Copies the current row of rs into data. The caller must already have moved the cursor onto a
     * row, since next() is not called here. Labels are compared case-sensitively with equals, and
     * labels not named below are skipped.
     */
    public void rsToData(ResultSet rs) throws SQLException {
        int i;
        int cols;
        // Metadata is read only when the cache is empty or a different ResultSet object is passed,
        // so looping over one result set reads it once.
        if(colName==null || this.rs!=rs) {
            try {
                ResultSetMetaData rsmd=rs.getMetaData();
                cols=rsmd.getColumnCount();
                colName=new String[cols];
                colType=new int[cols];
                for(i=1;i<=cols;i++) {
                    colName[i-1]=rsmd.getColumnLabel(i);
                    colType[i-1]=rsmd.getColumnType(i);
                }
                // The cache is tied to rs only after every label and type has been read.
                this.rs=rs;
            }
            catch(SQLException ex) {colName=null;colType=null;}
        }
        
        try {
            cols=colName.length;
            for(i=1;i<=cols;i++) {
                String cn=colName[i-1];
                // Values are fetched by position i rather than by name, which keeps the index in
                // step with colName.
                if(cn.equals("id")) {data.id=rs.getLong(i);}
                else if(cn.equals("jmbg")) {data.jmbg=rs.getString(i);}
                else if(cn.equals("datum_obracuna")) {data.datum_obracuna=rs.getDate(i);}
                else if(cn.equals("sifra_radnog_vremena")) {data.sifra_radnog_vremena=rs.getString(i);}
                else if(cn.equals("broj_sati")) {data.broj_sati=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("iznos_bruto")) {data.iznos_bruto=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("iznos_neto")) {data.iznos_neto=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("iznos_olaksice")) {data.iznos_olaksice=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("vazeci")) {data.vazeci=rs.getBoolean(i);}
                else if(cn.equals("slike")) {data.slike=rs.getString(i);}
                else if(cn.equals("zvuk")) {data.zvuk=rs.getString(i);}
                else if(cn.equals("video")) {data.video=rs.getString(i);}
                else if(cn.equals("username")) {data.username=rs.getString(i);}
                else if(cn.equals("ts")) {data.ts=rs.getTimestamp(i);}
                else if(cn.equals("host")) {data.host=rs.getString(i);}
                else if(cn.equals("aktivan")) {data.aktivan=rs.getBoolean(i);}
                else if(cn.equals("id_sifra_radnog_vremena")) {data.id_sifra_radnog_vremena=rs.getLong(i);}
                else if(cn.equals("id_sifra_radno_mesto_oj")) {data.id_sifra_radno_mesto_oj=rs.getLong(i);}
                else if(cn.equals("tip_obacuna_plate")) {data.tip_obacuna_plate=rs.getString(i);}
                else if(cn.equals("koef_sloz_rm")) {data.koef_sloz_rm=new NorverioDFP(rs.getBigDecimal(i));}
            }
        }
        catch(SQLException ex) {
        throw ex;
        }
        
    }
    
    /**
     * Inserts data as a new row through the stored function and returns the BIGINT id the function
     * returns; data.id is neither sent nor updated.
     */
    public  long insertData() throws SQLException {
        CallableStatement insProc=null;
        long id=0L;
        try{
            // Parameter 1 is the function's return value; the inputs are parameters 2 to 21, in
            // the same order as Row's fields after id.
            insProc=conn.prepareCall("{? = call norverio.obracuni_redovna_plata_sati_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1,java.sql.Types.BIGINT);
            insProc.setString(2,sema);
            insProc.setString(3,data.jmbg);
            insProc.setDate(4,data.datum_obracuna);
            insProc.setString(5,data.sifra_radnog_vremena);
            insProc.setBigDecimal(6,data.broj_sati.BigDecimalValue());
            insProc.setBigDecimal(7,data.iznos_bruto.BigDecimalValue());
            insProc.setBigDecimal(8,data.iznos_neto.BigDecimalValue());
            insProc.setBigDecimal(9,data.iznos_olaksice.BigDecimalValue());
            insProc.setBoolean(10,data.vazeci);
            insProc.setString(11,data.slike);
            insProc.setString(12,data.zvuk);
            insProc.setString(13,data.video);
            insProc.setString(14,data.username);
            // The ts position is always bound as 0, not data.ts.
            insProc.setLong(15,0);
            insProc.setString(16,data.host);
            insProc.setBoolean(17,data.aktivan);
            insProc.setLong(18,data.id_sifra_radnog_vremena);
            insProc.setLong(19,data.id_sifra_radno_mesto_oj);
            insProc.setString(20,data.tip_obacuna_plate);
            insProc.setBigDecimal(21,data.koef_sloz_rm.BigDecimalValue());
            insProc.execute();
            // The out parameter can be read only after execute has run.
            id=insProc.getLong(1);
        }
        catch(SQLException ex) {
            throw ex;
        }
        finally {
            // Closing in finally releases the statement whether execute succeeds or throws.
            if(insProc!=null) insProc.close();
            insProc=null;
        }
        return id;
    }
    
    /**
     * Renders data as label=value pairs in colName order, each followed by a space, ending with a
     * newline; for example, columns id and host holding 7 and "srv" give "id=7 host=srv \n".
     * Returns an empty string if rsToData has never filled colName.
     */
    public String toString() {
        if(colName==null) return "";
        StringBuilder sb=new StringBuilder();
        String v;
        for(int i=0;i<colName.length;i++) {
            String cn=colName[i];
            v="";
            // Labels not listed here print with an empty value, because v is reset to "" on each
            // pass.
            if(cn.equals("id")) {v=String.valueOf(data.id);}
            else if(cn.equals("jmbg")) {v=String.valueOf(data.jmbg);}
            else if(cn.equals("datum_obracuna")) {v=String.valueOf(data.datum_obracuna);}
            else if(cn.equals("sifra_radnog_vremena")) {v=String.valueOf(data.sifra_radnog_vremena);}
            else if(cn.equals("broj_sati")) {v=data.broj_sati.toString();}
            else if(cn.equals("iznos_bruto")) {v=data.iznos_bruto.toString();}
            else if(cn.equals("iznos_neto")) {v=data.iznos_neto.toString();}
            else if(cn.equals("iznos_olaksice")) {v=data.iznos_olaksice.toString();}
            else if(cn.equals("vazeci")) {v=String.valueOf(data.vazeci);}
            else if(cn.equals("slike")) {v=String.valueOf(data.slike);}
            else if(cn.equals("zvuk")) {v=String.valueOf(data.zvuk);}
            else if(cn.equals("video")) {v=String.valueOf(data.video);}
            else if(cn.equals("username")) {v=String.valueOf(data.username);}
            else if(cn.equals("ts")) {v=String.valueOf(data.ts);}
            else if(cn.equals("host")) {v=String.valueOf(data.host);}
            else if(cn.equals("aktivan")) {v=String.valueOf(data.aktivan);}
            else if(cn.equals("id_sifra_radnog_vremena")) {v=String.valueOf(data.id_sifra_radnog_vremena);}
            else if(cn.equals("id_sifra_radno_mesto_oj")) {v=String.valueOf(data.id_sifra_radno_mesto_oj);}
            else if(cn.equals("tip_obacuna_plate")) {v=String.valueOf(data.tip_obacuna_plate);}
            else if(cn.equals("koef_sloz_rm")) {v=data.koef_sloz_rm.toString();}
            sb.append(cn);
            sb.append("=");
            sb.append(v);
            sb.append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }
    
    /**
     * Overrides the username set by the constructor; insertData sends whatever is held at call
     * time.
     */
    public void setUsername(String username) {
        data.username=username;
    }
    
    /**
     * Fixed value, not computed from data or the database.
     */
    public int getSifraLength() {
        return 2;
    }
    
    public boolean isNumeric() {
            return false;
    }
    public boolean isAlpha() {
            return false;
    }
    /**
     * Of the three constant type flags, only isAlphaNumeric answers true.
     */
    public boolean isAlphaNumeric() {
            return true;
    }
    
     
}
