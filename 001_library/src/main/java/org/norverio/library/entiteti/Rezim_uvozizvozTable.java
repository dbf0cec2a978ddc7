/*
 * Maps one table row between JDBC and the public Data holder: rsToData copies columns by label,
 * insertData calls a stored function and returns the new id, and toString prints the fields in the
 * column order last read. getRezim_uvozizvozForSifra queries the configured schema for one active,
 * valid row by sifra and loads it through rsToData. Column labels are cached in colName and
 * colType and reused while the same ResultSet object keeps arriving.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Holds one rezim_uvozizvoz row in data. Rows are read by column label, and inserts go through
 * norverio.rezim_uvozizvoz_insert with the schema given to the constructor.
 */
public class Rezim_uvozizvozTable implements NorverioTable {

    public Data data;
    private Connection conn;
    /**
     * The ResultSet the metadata cache belongs to, compared by identity.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Labels from the last metadata read, null before any; toString prints nothing while it is
     * null.
     */
    public String[] colName = null;
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");

    Class rowClass;
    /**
     * Default values stay in any field whose label is missing from a result set and are what
     * insertData sends if nothing was read.
     */
    public class Data {
        public long id  = 0L;
        public String sifra  = "";
        public String rezim  = "";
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
     * Data.username becomes the current group's user name when AL provides one; any Throwable from
     * that lookup is ignored and the JVM user name remains.
     */
    public Rezim_uvozizvozTable(Connection conn, String sema) {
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
        // Metadata is reread only when a different ResultSet arrives, so per-row calls over one
        // result set reuse the labels.
        if (colName == null || this.rs != rs) {
            try {     //u slucaju da se promena strukture tabele desi u exception-u mora se sacuvati vred null
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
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
            // JDBC indices start at 1 and colName at 0. Labels are compared exactly, and any that
            // match no field are skipped.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i-1];
                if (cn.equals("id")) {
                    this.data.id = rs.getLong(i);
                } else
                if (cn.equals("sifra")) {
                    this.data.sifra = rs.getString(i);
                } else
                if (cn.equals("rezim")) {
                    this.data.rezim = rs.getString(i);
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
            insProc = conn.prepareCall(
                  "{? = call norverio.rezim_uvozizvoz_insert(?,?,?,?,?,?,?,?,?,?,?)}");
            // Slot 1 is the function result, registered as BIGINT and returned as the id; data.id
            // itself is not changed.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            // The schema is the first argument, and the rest follow the Data field order without
            // id.
            insProc.setString(2,sema);
            insProc.setString(3,data.sifra);
            insProc.setString(4,data.rezim);
            insProc.setBoolean(5,data.vazeci);
            insProc.setString(6,data.slike);
            insProc.setString(7,data.zvuk);
            insProc.setString(8,data.video);
            insProc.setString(9,data.username);
            // The ts slot is always sent as 0 rather than data.ts.
            insProc.setLong(10,0);
            insProc.setString(11,data.host);
            insProc.setBoolean(12,data.aktivan);
            insProc.execute();
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed in finally on both success and failure.
            if(insProc != null) insProc.close();
            insProc = null;
        }
        return id;
    }
    @Override
    public String toString() {
        if (colName == null) return "";
        StringBuffer sb = new StringBuffer();
        // Prints label=value pairs in cached column order, with an empty value for any label that
        // has no field.
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";

            if (cn.equals("id")) {
                v = String.valueOf(this.data.id);
            } else
            if (cn.equals("sifra")) {
                v = this.data.sifra;
            } else
            if (cn.equals("rezim")) {
                v = this.data.rezim;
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
    // User methods public
    public void getRezim_uvozizvozForSifra(String sifra) throws Exception {
        // The query filters on both the aktivan and vazeci flags, so rows that are inactive or not
        // valid count as not found.
        String sqlQuery = "SELECT * FROM  %s.rezim_uvozizvoz " +
            "WHERE aktivan and vazeci and sifra=?";
        // The schema is placed into the SQL text by String.format, while sifra is bound as a
        // parameter.
        sqlQuery = String.format(sqlQuery, sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        try {
            // Only the first matching row is loaded. With no rows, an SQLException with SQLState
            // notfnd is thrown and data is left unchanged.
            if(!rset.next())
              throw new SQLException("Nepostoji rezimuvozizvoz '"+sifra+"'", "notfnd");
            else
              rsToData(rset);
        } finally {
            // The result set is closed whether loading succeeded or threw.
            AL.closeResultSet(rset);
        }
    }

    @Override
    public void setUsername(final String username){
       this.data.username = username;
    }

    // User methods
    @Override
    public int getSifraLength() { return 2;}

    @Override
    public boolean isNumeric() { return false; }

    @Override
    public boolean isAlpha() { return false; }

    @Override
    public boolean isAlphaNumeric() { return true; }
    // User methods ends

}
