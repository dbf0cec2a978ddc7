/*
 * Holds one row of the zastoji table in the schema given at construction, fills it from any result
 * set whose column labels match its fields, and inserts it through the norverio.zastoji_insert
 * database function. rsToData copies columns into data by label and caches the labels and types in
 * colName and colType. toString reads that cache, so it returns an empty string until rsToData has
 * run. The nested SifraZastoja enum maps between the short codes and named constants, and touches
 * neither the row nor the connection. The layout matches Z_vrsta_objektaTable plus a jm column
 * between naziv and opis.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class ZastojiTable implements NorverioTable {
    
    /**
     * Defaults here are what insertData sends for fields the caller leaves unset; username starts
     * as the operating-system user name, and the constructor may overwrite it.
     */
    public class Row {  
        public long id = 0;
        public String sifra = "";
        public String naziv = "";
        public String jm = "";
        public String opis = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
   }
    
    public Row data;
    private Connection conn;
    private ResultSet rs = null;
    private String sema;
    public String colName[] = null;
    public int colType[] = null;
    public static final String USER_NAME = System.getProperty("user.name");
    Class classRow;

    /**
     * The group object stored in AL under tekucagrupa supplies the username. Any Throwable, such
     * as a missing group or a different type, is swallowed, and the system user name remains.
     */
    public ZastojiTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        classRow = Row.class;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            this.data.username = agi.getImeKorisnika();
        } catch(Throwable e) {}
    }

    /**
     * Each constant carries its one- to three-letter code, which getValue returns; getEnum is the
     * reverse mapping.
     */
    public enum SifraZastoja {
        MEHANICKI_ZASTOJ ("M"),
        ELEKTRO_ZASTOJ ("E"),
        VISA_SILA ("VS"),
        ORGANIZACIONI_ZASTOJ ("O"),
        TEHNOLOSKI_ZASTOJ ("T"),
        NEISPUNJEN_RADNI_ZADATAK ("NRZ");

        private final String val;
        SifraZastoja(String val) {
            this.val = val;
        }
        public String getValue() {
            return val;
        }
        
        /**
         * Matching is exact and case-sensitive: VS gives VISA_SILA, while vs, an unknown code or
         * null all give null, so callers must check the result.
         */
        public static SifraZastoja getEnum(String ime) {
            if(ime == null)
                return null;
            if(ime.equals("M"))
                return SifraZastoja.MEHANICKI_ZASTOJ;
            else if(ime.equals("E"))
                return SifraZastoja.ELEKTRO_ZASTOJ;
            else if(ime.equals("VS"))
                return SifraZastoja.VISA_SILA;
            else if(ime.equals("O"))
                return SifraZastoja.ORGANIZACIONI_ZASTOJ;
            else if(ime.equals("T"))
                return SifraZastoja.TEHNOLOSKI_ZASTOJ;
            else if(ime.equals("NRZ"))
                return SifraZastoja.NEISPUNJEN_RADNI_ZADATAK;
            return null;
        }
    }

    /**
     * Columns are found by label, not position, and labels with no field are ignored. The loop
     * index i is the 1-based JDBC column, so the cached arrays are read at i-1. SQL NULLs turn
     * strings and ts into null, booleans into false and id into 0.
     */
    public void rsToData(ResultSet rs) throws SQLException {
        // column metadata is read again only for a different result set
        if(colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();

                colName = new String[cols];
                colType = new int[cols];

                for(int i=1; i<=cols; i++) {
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                // Storing the result set lets later calls on the same object, for example one per
                // row while iterating, reuse the cached labels instead of reading the metadata
                // again.
                this.rs = rs;
            } catch(SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            for(int i=1; i<=cols; i++)
            {
                String cn = colName[i-1];
                //colType i-1 se ne koristi
                 if(cn.equals("id")) data.id = rs.getLong(i);
                else if(cn.equals("sifra")) data.sifra = rs.getString(i);
                else if(cn.equals("naziv")) data.naziv = rs.getString(i);
                else if(cn.equals("jm")) data.jm = rs.getString(i);
                else if(cn.equals("opis")) data.opis = rs.getString(i);
                else if(cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
                else if(cn.equals("slike")) data.slike = rs.getString(i);
                else if(cn.equals("zvuk")) data.zvuk = rs.getString(i);
                else if(cn.equals("video")) data.video = rs.getString(i);
                else if(cn.equals("username")) data.username = rs.getString(i);
                else if(cn.equals("ts")) data.ts = rs.getTimestamp(i);
                else if(cn.equals("host")) data.host = rs.getString(i);
                else if(cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
            }
        } catch(SQLException ex) {
            throw ex;
        }
    }

    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // Parameter 1 is the returned BIGINT id and parameter 2 is the schema name. Fields
            // start at 3, and because jm comes between naziv and opis, every later field sits one
            // position further than in z_vrsta_objekta_insert.
            insProc = conn.prepareCall("{? = call norverio.zastoji_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
                     insProc.setString(3,data.sifra);
                     insProc.setString(4,data.naziv);
                     insProc.setString(5,data.jm);
                     insProc.setString(6,data.opis);
                     insProc.setBoolean(7,data.vazeci);
                     insProc.setString(8,data.slike);
                     insProc.setString(9,data.zvuk);
                     insProc.setString(10,data.video);
                     insProc.setString(11,data.username);
                     // The position after username receives the constant 0, so data.ts is not
                     // passed to the function.
                     insProc.setLong(12,0);
                     insProc.setString(13,data.host);
                     insProc.setBoolean(14,data.aktivan);
            insProc.execute();
            id = insProc.getLong(1);
        } catch(SQLException ex) {
            throw ex;
        } finally {
            // Closing in finally releases the statement on success and on failure; the
            // SQLException itself is rethrown as is.
            if(insProc != null)
                insProc.close();
            insProc = null;
        }
        return id;
    }
    
    /**
     * Output is one name=value pair per cached column, in result-set order, each followed by a
     * space, with a final newline. A column label with no matching field prints with an empty
     * value.
     */
    public String toString() {
        if(colName == null)  return "";
        StringBuffer sb = new StringBuffer();
        for(int i=0; i<colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if(cn.equals("id")) v = String.valueOf(data.id);
            else if(cn.equals("sifra")) v = data.sifra;
            else if(cn.equals("naziv")) v = data.naziv;
            else if(cn.equals("jm")) v = data.jm;
            else if(cn.equals("opis")) v = data.opis;
            else if(cn.equals("vazeci")) v = String.valueOf(data.vazeci);
            else if(cn.equals("slike")) v = data.slike;
            else if(cn.equals("zvuk")) v = data.zvuk;
            else if(cn.equals("video")) v = data.video;
            else if(cn.equals("username")) v = data.username;
            else if(cn.equals("ts")) v = data.ts.toString();
            else if(cn.equals("host")) v = data.host;
            else if(cn.equals("aktivan")) v = String.valueOf(data.aktivan);
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Returns -1, while ZemljaTable returns 3; together with the three is-methods this marks sifra
     * as alphanumeric.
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

    public boolean isAlphaNumeric() {
        return true;
    }
}
