/*
 * Maps one table row between JDBC and the public Data holder. rsToData copies each column whose
 * label matches a Data field, insertData passes those fields to a stored function and returns the
 * id it yields, and toString prints the fields in the column order last read. Column labels are
 * cached in colName and colType, and they are reused as long as rsToData keeps getting the same
 * ResultSet object. The stopa column travels in two forms, the array text as read and an
 * ARRAY[...] expression for inserts, and getStopa and setStopa convert between them.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Holds one revalorizacija_amortizacije row in data. Rows are read by column label, and inserts go
 * through norverio.revalorizacija_amortizacije_insert with the schema given to the constructor.
 */
public class Revalorizacija_amortizacijeTable implements NorverioTable {

    /**
     * Row values, read and written directly by callers; each rsToData call overwrites only the
     * fields whose labels appear in the result set.
     */
    public Data data;
    private Connection conn;
    /**
     * The ResultSet whose metadata is cached in colName and colType; it is compared by object
     * identity, not by content.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels in result-set order. The array stays null until rsToData has read metadata,
     * and while it is null toString returns an empty string.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Default for Data.username, read once when the class loads.
     */
    public static final String USER_NAME = System.getProperty("user.name");

    Class rowClass;
    /**
     * The field defaults stand in for columns a result set lacks, because rsToData leaves any
     * field with no matching label untouched; a fresh Data inserted as-is sends these values.
     */
    public class Data {
        public long id  = 0L;
        public String sifra  = "";
        public String naziv  = "";
        public String opis  = "";
        public Date datum_vazenja  = Date.valueOf("1900-01-01");
        public short mesec_za_obracun  = 0;
        /**
         * stopaSelect holds the array text as read, such as {1.5,2}, while stopaInsert holds the
         * ARRAY expression that insertData sends. The two are only kept in step when rsToData
         * reads a stopa column.
         */
        public String stopaSelect = "{}";
        public String stopaInsert = "ARRAY[0]";
        public boolean vazeci  = true;
        public String slike  = "";
        public String zvuk  = "";
        public String video  = "";
        public String username = USER_NAME;
        public java.sql.Timestamp ts  = new Timestamp(0);
        public String host  = "";
        public boolean aktivan  = true;
    }

    /**
     * Data.username starts as the JVM user name and is replaced by the current group's user name
     * when AL supplies one. Any Throwable raised there, including a failed cast, is swallowed and
     * the default is kept.
     */
    public Revalorizacija_amortizacijeTable(Connection conn, String sema) {
        data = new Data();
        this.conn = conn;
        this.sema = sema;
        rowClass = Data.class;
        try {
            NorverioGroupInfo agi =
                    (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable ignored) {}
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is reread only for a different ResultSet object, so repeated calls while
        // stepping through one result set reuse the cached labels.
        if (colName == null || this.rs != rs) {
            try {     //u slucaju da se promena strukture tabele desi u exception-u mora se sacuvati vred null
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    // Labels, not names, are matched below, so a query alias such as x AS sifra
                    // fills the aliased field.
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }

        try {
            int cols = colName.length;
            // JDBC columns are 1-based and colName is 0-based, hence i-1. Matching is exact and
            // case-sensitive, and unknown labels are skipped.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i-1];
                if (cn.equals("id")) {
                    this.data.id = rs.getLong(i);
                } else
                if (cn.equals("sifra")) {
                    this.data.sifra = rs.getString(i);
                } else
                if (cn.equals("naziv")) {
                    this.data.naziv = rs.getString(i);
                } else
                if (cn.equals("opis")) {
                    this.data.opis = rs.getString(i);
                } else
                if (cn.equals("datum_vazenja")) {
                    this.data.datum_vazenja = rs.getDate(i);
                } else
                if (cn.equals("mesec_za_obracun")) {
                    this.data.mesec_za_obracun = rs.getShort(i);
                } else
                if (cn.equals("stopa")) {
                    // Both stopa forms are refreshed together: {1.5,2} is split into two
                    // NorverioDFP values and rebuilt as ARRAY[a,b], where each element is written
                    // in its NorverioDFP string form.
                    this.data.stopaSelect = rs.getString(i);
                    this.data.stopaInsert = setStopa(getStopa());
                } else
                if (cn.equals("vazeci")) {
                    this.data.vazeci = rs.getBoolean(i);
                } else
                if (cn.equals("slike")) {
                    this.data.slike = rs.getString(i);
                } else
                if (cn.equals("zvuk")) {
                    this.data.zvuk = rs.getString(i);
                } else
                if (cn.equals("video")) {
                    this.data.video = rs.getString(i);
                } else
                if (cn.equals("username")) {
                    this.data.username = rs.getString(i);
                } else
                if (cn.equals("ts")) {
                    this.data.ts = rs.getTimestamp(i);
                } else
                if (cn.equals("host")) {
                    this.data.host = rs.getString(i);
                } else
                if (cn.equals("aktivan")) {
                    this.data.aktivan = rs.getBoolean(i);
                }
           }
       } catch (SQLException ex) {
           throw ex;
       }
    }

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // Slot 1 is the function's return value, registered as BIGINT and read back as the new
            // id; the insert does not store that id in data.id.
            insProc = conn.prepareCall(
                  "{? = call norverio.revalorizacija_amortizacije_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            // The schema goes in as the first argument, and the rest follow the Data field order
            // with id left out.
            insProc.setString(2,sema);
            insProc.setString(3,data.sifra);
            insProc.setString(4,data.naziv);
            insProc.setString(5,data.opis);
            insProc.setDate(6,data.datum_vazenja);
            insProc.setShort(7,data.mesec_za_obracun);
            // The array is sent as the text of an ARRAY[...] expression in a string parameter, so
            // stopaInsert must be current, through setStopa or rsToData, before inserting.
            insProc.setString(8,data.stopaInsert);
            insProc.setBoolean(9,data.vazeci);
            insProc.setString(10,data.slike);
            insProc.setString(11,data.zvuk);
            insProc.setString(12,data.video);
            insProc.setString(13,data.username);
            // The ts slot always receives 0, not data.ts.
            insProc.setLong(14,0);
            insProc.setString(15,data.host);
            insProc.setBoolean(16,data.aktivan);
            insProc.execute();
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // Closing in finally releases the statement whether execute succeeded or threw.
            if(insProc != null) insProc.close();
            insProc = null;
        }
        return id;
    }
    @Override
    public String toString() {
        if (colName == null) return "";
        StringBuffer sb = new StringBuffer();
        // Output follows the cached column order, for example id=5 sifra=A1 with a trailing space
        // and newline. A label with no matching field prints as label= with an empty value.
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";

            if (cn.equals("id")) {
                v = String.valueOf(this.data.id);
            } else
            if (cn.equals("sifra")) {
                v = this.data.sifra;
            } else
            if (cn.equals("naziv")) {
                v = this.data.naziv;
            } else
            if (cn.equals("opis")) {
                v = this.data.opis;
            } else
            if (cn.equals("datum_vazenja")) {
                v = String.valueOf(this.data.datum_vazenja);
            } else
            if (cn.equals("mesec_za_obracun")) {
                v = String.valueOf(this.data.mesec_za_obracun);
            } else
            if (cn.equals("stopa")) {
                v = this.data.stopaSelect;
            } else
            if (cn.equals("vazeci")) {
                v = String.valueOf(this.data.vazeci);
            } else
            if (cn.equals("slike")) {
                v = this.data.slike;
            } else
            if (cn.equals("zvuk")) {
                v = this.data.zvuk;
            } else
            if (cn.equals("video")) {
                v = this.data.video;
            } else
            if (cn.equals("username")) {
                v = this.data.username;
            } else
            if (cn.equals("ts")) {
                v = String.valueOf(this.data.ts);
            } else
            if (cn.equals("host")) {
                v = this.data.host;
            } else
            if (cn.equals("aktivan")) {
                v = String.valueOf(this.data.aktivan);
            }

            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public void setUsername(final String username){
       this.data.username = username;
    }

    // User methods
    // Parsira PostgreSQL niz oblika {a,b,c}
    public NorverioDFP[] getStopa(){
        // Drops the first and last characters, taken to be the braces, then splits on commas, so
        // {1.5,2,3} gives the strings 1.5, 2 and 3. No trimming or quote handling is done.
        int len = data.stopaSelect.length();
        String[] stope = data.stopaSelect.substring(1, len-1).split(",");
        NorverioDFP[] newStope = new NorverioDFP[stope.length];
        int i=0;
        for(String el : stope){
            newStope[i] = new NorverioDFP(el);
            i++;
        }
        return newStope;
    }

    // Pravi SQL izraz oblika ARRAY[a,b,c]
    public String setStopa(NorverioDFP[] stopa){
        int len = stopa.length;
        // An empty array maps to ARRAY[0], the same value stopaInsert starts with.
        if(len == 0)
            return new String("ARRAY[0]");
        StringBuffer sb = new StringBuffer("ARRAY[");
        for(int i=0; i<len; i++){
            // Elements are written in their toString form and separated by commas, with none after
            // the last, so three values give ARRAY[1.5,2,3].
            sb.append(String.format("%s", stopa[i]));
            if( i<len-1 )
                sb.append(",");
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    public int getSifraLength() { return 7;}

    @Override
    public boolean isNumeric() { return false; }

    @Override
    public boolean isAlpha() { return false; }

    @Override
    public boolean isAlphaNumeric() { return true; }
    // User methods ends

}
