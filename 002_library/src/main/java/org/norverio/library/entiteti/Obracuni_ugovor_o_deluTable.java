/*
 * Transfers one record at a time between JDBC and the Row held in data. rsToData fills data from
 * the cursor's current row by column label. insertData passes data's fields, led by the schema
 * name, to the stored function norverio.obracuni_ugovor_o_delu_insert and returns the BIGINT it
 * gives back. toString lists data using the labels rsToData last cached. colName, colType and rs
 * form a cache shared by rsToData and toString, so rsToData must run before toString prints
 * anything; insertData is the only method that uses the connection.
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
 * Class Obracuni_ugovor_o_deluTable is DB interface class between database and application (server) side
 */

public class Obracuni_ugovor_o_deluTable implements NorverioTable {
    
    /**
     * One public field per column. A fresh Row holds zeros, empty strings, 1900-01-01 for both
     * date columns, an epoch timestamp and true for both flags, and these are what insertData
     * sends for fields the caller never sets.
     */
    public class Row {
        
        // Column  id
        public long id=0L;
        // Column  datum_obracuna
        public java.sql.Date datum_obracuna=java.sql.Date.valueOf("1900-01-01");
        // Column  jmbg
        public String jmbg="";
        // Column  id_radnika
        public long id_radnika=0L;
        // Column  vrsta_primanja
        public String vrsta_primanja="";
        // Column  neto_iznos
        public NorverioDFP neto_iznos=new NorverioDFP(0.0);
        // Column  koef_za_preracun
        public NorverioDFP koef_za_preracun=new NorverioDFP(0.0);
        // Column  bruto_iznos
        public NorverioDFP bruto_iznos=new NorverioDFP(0.0);
        // Column  normirani_troskovi
        public NorverioDFP normirani_troskovi=new NorverioDFP(0.0);
        // Column  oporezivi_prihod
        public NorverioDFP oporezivi_prihod=new NorverioDFP(0.0);
        // Column  porez_na_druge_prih
        public NorverioDFP porez_na_druge_prih=new NorverioDFP(0.0);
        // Column  doprinos_za_pio
        public NorverioDFP doprinos_za_pio=new NorverioDFP(0.0);
        // Column  doprinos_za_zo
        public NorverioDFP doprinos_za_zo=new NorverioDFP(0.0);
        // Column  doprinos_za_pio_inv
        public NorverioDFP doprinos_za_pio_inv=new NorverioDFP(0.0);
        // Column  doprinos_za_zo_pov
        public NorverioDFP doprinos_za_zo_pov=new NorverioDFP(0.0);
        // Column  neto_iznos_isplata
        public NorverioDFP neto_iznos_isplata=new NorverioDFP(0.0);
        // Column  napomena
        public String napomena="";
        // Column  za_period
        public String za_period="";
        // Column  broj_naloga
        public String broj_naloga="";
        // Column  status
        public String status="";
        // Column  datum_knjizenja
        public java.sql.Date datum_knjizenja=java.sql.Date.valueOf("1900-01-01");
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
    }
    
    /**
     * Shared current record. rsToData writes into it field by field without clearing it first, so
     * values from a previous row survive in any field whose column is absent from the next result
     * set.
     */
    public Row data;
    
    /**
     * Used only by insertData; nothing in this class closes it.
     */
    private Connection conn=null;
    /**
     * Identity key for the column cache, compared with != rather than equals.
     */
    private ResultSet rs=null;
    /**
     * Sent as the function's first input, ahead of every Row field.
     */
    private String sema=null;
    /**
     * Labels come from ResultSetMetaData.getColumnLabel, so an SQL alias replaces the column name
     * and must match the names tested in rsToData and toString exactly.
     */
    public String []colName=null;
    /**
     * Holds java.sql.Types codes in the same order as colName.
     */
    public int []colType=null;
    
    /**
     * Evaluated once when the class is loaded, from the JVM system property user.name; each new
     * Row starts with it as username.
     */
    public final static String USER_NAME=System.getProperty("user.name");
    
    Class rowClass;
    
    /**
     * Stores the connection and schema, then looks up the "tekucagrupa" main field and copies its
     * user name into data. If the lookup or cast throws, the Throwable is caught and ignored,
     * leaving USER_NAME.
     */
    public Obracuni_ugovor_o_deluTable(Connection conn,String sema) {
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
     * Fills data from the row the cursor of rs currently points at. It does not advance the
     * cursor, so callers call next() before each call.
     */
    public void rsToData(ResultSet rs) throws SQLException {
        int i;
        int cols;
        // Rebuilds the label cache on first use or when a different ResultSet arrives; repeated
        // calls for the same result set skip the metadata lookup.
        if(colName==null || this.rs!=rs) {
            try {
                ResultSetMetaData rsmd=rs.getMetaData();
                cols=rsmd.getColumnCount();
                colName=new String[cols];
                colType=new int[cols];
                // JDBC columns are 1-based while the arrays are 0-based, hence i-1.
                for(i=1;i<=cols;i++) {
                    colName[i-1]=rsmd.getColumnLabel(i);
                    colType[i-1]=rsmd.getColumnType(i);
                }
                // Recorded last, so a failure while reading labels does not mark the cache as
                // belonging to rs.
                this.rs=rs;
            }
            catch(SQLException ex) {colName=null;colType=null;}
        }
        
        try {
            cols=colName.length;
            for(i=1;i<=cols;i++) {
                String cn=colName[i-1];
                // The chain tests each label in turn; a label matching none of them, for example
                // an extra computed column, leaves data unchanged.
                if(cn.equals("id")) {data.id=rs.getLong(i);}
                else if(cn.equals("datum_obracuna")) {data.datum_obracuna=rs.getDate(i);}
                else if(cn.equals("jmbg")) {data.jmbg=rs.getString(i);}
                else if(cn.equals("id_radnika")) {data.id_radnika=rs.getLong(i);}
                else if(cn.equals("vrsta_primanja")) {data.vrsta_primanja=rs.getString(i);}
                else if(cn.equals("neto_iznos")) {data.neto_iznos=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("koef_za_preracun")) {data.koef_za_preracun=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("bruto_iznos")) {data.bruto_iznos=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("normirani_troskovi")) {data.normirani_troskovi=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("oporezivi_prihod")) {data.oporezivi_prihod=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("porez_na_druge_prih")) {data.porez_na_druge_prih=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("doprinos_za_pio")) {data.doprinos_za_pio=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("doprinos_za_zo")) {data.doprinos_za_zo=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("doprinos_za_pio_inv")) {data.doprinos_za_pio_inv=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("doprinos_za_zo_pov")) {data.doprinos_za_zo_pov=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("neto_iznos_isplata")) {data.neto_iznos_isplata=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("napomena")) {data.napomena=rs.getString(i);}
                else if(cn.equals("za_period")) {data.za_period=rs.getString(i);}
                else if(cn.equals("broj_naloga")) {data.broj_naloga=rs.getString(i);}
                else if(cn.equals("status")) {data.status=rs.getString(i);}
                else if(cn.equals("datum_knjizenja")) {data.datum_knjizenja=rs.getDate(i);}
                else if(cn.equals("vazeci")) {data.vazeci=rs.getBoolean(i);}
                else if(cn.equals("slike")) {data.slike=rs.getString(i);}
                else if(cn.equals("zvuk")) {data.zvuk=rs.getString(i);}
                else if(cn.equals("video")) {data.video=rs.getString(i);}
                else if(cn.equals("username")) {data.username=rs.getString(i);}
                else if(cn.equals("ts")) {data.ts=rs.getTimestamp(i);}
                else if(cn.equals("host")) {data.host=rs.getString(i);}
                else if(cn.equals("aktivan")) {data.aktivan=rs.getBoolean(i);}
            }
        }
        catch(SQLException ex) {
        throw ex;
        }
        
    }
    
    /**
     * Sends data as a new row to the stored function and returns the id the function returns;
     * data.id is neither sent nor set from the result.
     */
    public  long insertData() throws SQLException {
        CallableStatement insProc=null;
        long id=0L;
        try{
            // The JDBC escape {? = call ...} makes parameter 1 the function result. The inputs
            // occupy positions 2 to 30 and follow the order of Row's fields, skipping id.
            insProc=conn.prepareCall("{? = call norverio.obracuni_ugovor_o_delu_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1,java.sql.Types.BIGINT);
            insProc.setString(2,sema);
            insProc.setDate(3,data.datum_obracuna);
            insProc.setString(4,data.jmbg);
            // Long columns are bound as primitives, so they are never NULL; an unset value arrives
            // as 0.
            insProc.setLong(5,data.id_radnika);
            insProc.setString(6,data.vrsta_primanja);
            // Monetary and coefficient values are bound as BigDecimal, not double, so the decimal
            // digits held by NorverioDFP reach the database unchanged.
            insProc.setBigDecimal(7,data.neto_iznos.BigDecimalValue());
            insProc.setBigDecimal(8,data.koef_za_preracun.BigDecimalValue());
            insProc.setBigDecimal(9,data.bruto_iznos.BigDecimalValue());
            insProc.setBigDecimal(10,data.normirani_troskovi.BigDecimalValue());
            insProc.setBigDecimal(11,data.oporezivi_prihod.BigDecimalValue());
            insProc.setBigDecimal(12,data.porez_na_druge_prih.BigDecimalValue());
            insProc.setBigDecimal(13,data.doprinos_za_pio.BigDecimalValue());
            insProc.setBigDecimal(14,data.doprinos_za_zo.BigDecimalValue());
            insProc.setBigDecimal(15,data.doprinos_za_pio_inv.BigDecimalValue());
            insProc.setBigDecimal(16,data.doprinos_za_zo_pov.BigDecimalValue());
            insProc.setBigDecimal(17,data.neto_iznos_isplata.BigDecimalValue());
            insProc.setString(18,data.napomena);
            insProc.setString(19,data.za_period);
            insProc.setString(20,data.broj_naloga);
            insProc.setString(21,data.status);
            // datum_knjizenja defaults to 1900-01-01, so an unset posting date is sent as that
            // date rather than NULL.
            insProc.setDate(22,data.datum_knjizenja);
            insProc.setBoolean(23,data.vazeci);
            insProc.setString(24,data.slike);
            insProc.setString(25,data.zvuk);
            insProc.setString(26,data.video);
            insProc.setString(27,data.username);
            // Position 28 is ts, always bound as the number 0 instead of data.ts.
            insProc.setLong(28,0);
            insProc.setString(29,data.host);
            insProc.setBoolean(30,data.aktivan);
            insProc.execute();
            // The returned id is read from parameter 1 only after execute has completed.
            id=insProc.getLong(1);
        }
        catch(SQLException ex) {
            throw ex;
        }
        finally {
            // Closing in finally releases the statement on success and on an exception; the
            // exception still propagates from the catch above.
            if(insProc!=null) insProc.close();
            insProc=null;
        }
        return id;
    }
    
    /**
     * Produces one line of label=value pairs in cached column order, each followed by a space. For
     * example, columns id, status and aktivan holding 12, "P" and true give "id=12 status=P
     * aktivan=true \n".
     */
    public String toString() {
        // With no columns cached there is nothing to print, so the result is empty rather than a
        // bare newline.
        if(colName==null) return "";
        StringBuilder sb=new StringBuilder();
        String v;
        for(int i=0;i<colName.length;i++) {
            String cn=colName[i];
            v="";
            // Money fields use NorverioDFP.toString and the rest use String.valueOf, which prints
            // "null" for a null string.
            if(cn.equals("id")) {v=String.valueOf(data.id);}
            else if(cn.equals("datum_obracuna")) {v=String.valueOf(data.datum_obracuna);}
            else if(cn.equals("jmbg")) {v=String.valueOf(data.jmbg);}
            else if(cn.equals("id_radnika")) {v=String.valueOf(data.id_radnika);}
            else if(cn.equals("vrsta_primanja")) {v=String.valueOf(data.vrsta_primanja);}
            else if(cn.equals("neto_iznos")) {v=data.neto_iznos.toString();}
            else if(cn.equals("koef_za_preracun")) {v=data.koef_za_preracun.toString();}
            else if(cn.equals("bruto_iznos")) {v=data.bruto_iznos.toString();}
            else if(cn.equals("normirani_troskovi")) {v=data.normirani_troskovi.toString();}
            else if(cn.equals("oporezivi_prihod")) {v=data.oporezivi_prihod.toString();}
            else if(cn.equals("porez_na_druge_prih")) {v=data.porez_na_druge_prih.toString();}
            else if(cn.equals("doprinos_za_pio")) {v=data.doprinos_za_pio.toString();}
            else if(cn.equals("doprinos_za_zo")) {v=data.doprinos_za_zo.toString();}
            else if(cn.equals("doprinos_za_pio_inv")) {v=data.doprinos_za_pio_inv.toString();}
            else if(cn.equals("doprinos_za_zo_pov")) {v=data.doprinos_za_zo_pov.toString();}
            else if(cn.equals("neto_iznos_isplata")) {v=data.neto_iznos_isplata.toString();}
            else if(cn.equals("napomena")) {v=String.valueOf(data.napomena);}
            else if(cn.equals("za_period")) {v=String.valueOf(data.za_period);}
            else if(cn.equals("broj_naloga")) {v=String.valueOf(data.broj_naloga);}
            else if(cn.equals("status")) {v=String.valueOf(data.status);}
            else if(cn.equals("datum_knjizenja")) {v=String.valueOf(data.datum_knjizenja);}
            else if(cn.equals("vazeci")) {v=String.valueOf(data.vazeci);}
            else if(cn.equals("slike")) {v=String.valueOf(data.slike);}
            else if(cn.equals("zvuk")) {v=String.valueOf(data.zvuk);}
            else if(cn.equals("video")) {v=String.valueOf(data.video);}
            else if(cn.equals("username")) {v=String.valueOf(data.username);}
            else if(cn.equals("ts")) {v=String.valueOf(data.ts);}
            else if(cn.equals("host")) {v=String.valueOf(data.host);}
            else if(cn.equals("aktivan")) {v=String.valueOf(data.aktivan);}
            // Unmatched labels still appear, with an empty value, because v is cleared at the
            // start of each pass.
            sb.append(cn);
            sb.append("=");
            sb.append(v);
            sb.append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }
    
    /**
     * Replaces the username on data only; a later rsToData that reads a username column overwrites
     * it again.
     */
    public void setUsername(String username) {
        data.username=username;
    }
    
    /**
     * Returns the constant -1, independent of data or the database.
     */
    public int getSifraLength() {
        return -1;
    }
    
    public boolean isNumeric() {
            return false;
    }
    public boolean isAlpha() {
            return false;
    }
    /**
     * The three type flags are constants, and only this one is true.
     */
    public boolean isAlphaNumeric() {
            return true;
    }
    
     
}
