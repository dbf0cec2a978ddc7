/*
 * Maps rows of the nacin_dostave table in a given schema onto a small Data record, and inserts
 * them through the norverio.nacin_dostave_insert stored procedure. It follows the same flow as
 * Mpn_nivelacija_cena_stavkaTable: construct with a connection and schema, fill data by hand or
 * through rsToData, then call insertData for the new id. getNacinDostaveForSifra looks a row up by
 * sifra and loads it this way. rsToData caches the column labels of the last result set, and
 * toString prints only those columns.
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

/*
 Reflection for : norverio.nacin_dostave
 */
public class Nacin_dostaveTable implements NorverioTable {

    /**
     * One row of norverio.nacin_dostave. insertData sends these initial values when a field is never
     * set.
     */
    public class Data {
        public long id = 0L;
        public String sifra = "";
        public String naziv = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Replaced in the constructor by the current group's user name when that lookup succeeds.
         */
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
    }

    public Data data;

    private Connection conn;
    private ResultSet rs = null;
    /**
     * Used as the schema in the lookup query and as the first argument of the insert procedure.
     */
    private String sema;
    /**
     * Labels of the last result set read, with JDBC column i at index i - 1; null until rsToData
     * succeeds.
     */
    public String[] colName = null;
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");

    public Nacin_dostaveTable(Connection conn, String sema) {
        this.data = new Data();
        this.conn = conn;
        this.sema = sema;
        dataClass = data.getClass();
        try {
            // Any failure in this lookup is swallowed, leaving username at USER_NAME.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField( "tekucagrupa" );
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        };
    }

    Class dataClass;

    @Override
    public void  rsToData(ResultSet rs) throws SQLException {
        // Metadata is re-read only when a different result set object is passed in.
        if ((colName == null) || (this.rs != rs)) {
            try {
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
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];

                // Exact, case-sensitive label match. Unknown columns are skipped, and fields with
                // no column keep their previous values.
                if (cn.equals("id"))
                    data.id = rs.getLong(i);
                else if (cn.equals("sifra"))
                    data.sifra = rs.getString(i);
                else if (cn.equals("naziv"))
                    data.naziv = rs.getString(i);
                else if (cn.equals("vazeci"))
                    data.vazeci = rs.getBoolean(i);
                else if (cn.equals("slike"))
                    data.slike = rs.getString(i);
                else if (cn.equals("zvuk"))
                    data.zvuk = rs.getString(i);
                else if (cn.equals("video"))
                    data.video = rs.getString(i);
                else if (cn.equals("username"))
                    data.username = rs.getString(i);
                else if (cn.equals("ts"))
                    data.ts = rs.getTimestamp(i);
                else if (cn.equals("host"))
                    data.host = rs.getString(i);
                else if (cn.equals("aktivan"))
                    data.aktivan = rs.getBoolean(i);
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // One BIGINT return value plus 11 inputs: the schema name and every Data field except
            // id, in declaration order.
            insProc = conn.prepareCall("{? = call norverio.nacin_dostave_insert(?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.naziv);
            insProc.setBoolean(5, data.vazeci);
            insProc.setString(6, data.slike);
            insProc.setString(7, data.zvuk);
            insProc.setString(8, data.video);
            insProc.setString(9, data.username);
            // The ts position always gets 0 rather than data.ts.
            insProc.setLong(10, 0);
            insProc.setString(11, data.host);
            insProc.setBoolean(12, data.aktivan);
            insProc.execute();
            // The returned id is handed back to the caller but not stored in data.id.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // Closes the statement whether execute succeeded or threw.
            if (insProc != null)
                insProc.close();
            insProc = null;
        }
        return id;
    }

    @Override
    public String toString() {
        // Returns an empty string until rsToData has cached column labels.
        if (colName == null)
            return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";

            if (cn.equals("id"))
                v = String.valueOf(data.id);
            else if (cn.equals("sifra"))
                v = data.sifra;
            else if (cn.equals("naziv"))
                v = data.naziv;
            else if (cn.equals("vazeci"))
                v = String.valueOf(data.vazeci);
            else if (cn.equals("slike"))
                v = data.slike;
            else if (cn.equals("zvuk"))
                v = data.zvuk;
            else if (cn.equals("video"))
                v = data.video;
            else if (cn.equals("username"))
                v = data.username;
            else if (cn.equals("ts"))
                v = String.valueOf(data.ts);
            else if (cn.equals("host"))
                v = data.host;
            else if (cn.equals("aktivan"))
                v = String.valueOf(data.aktivan);

            // Produces name=value pairs separated by spaces, such as "sifra=01 naziv=Posta ", with
            // a newline at the end.
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public boolean isAlpha() {
        return false;
    }

    /**
     * These answers are fixed for the table and independent of data.
     */
    @Override
    public boolean isAlphaNumeric() {
        return true;
    }
    
    /**
     * Reports 2 here, where the nivelacija table reports -1.
     */
    @Override
    public int getSifraLength() {
        return 2;
    }

    /**
     * Only a row that is both aktivan and vazeci qualifies, and only the first match is loaded.
     * When none matches, it throws a SQLException whose SQLState is "notfnd", so callers can test
     * getSQLState instead of parsing the message; data keeps its previous values.
     */
    public void getNacinDostaveForSifra(String sifra) throws Exception
    {
        String sqlQuery = String.format("SELECT * FROM  %s.nacin_dostave " +
                "WHERE aktivan and vazeci and sifra=?", sema);

        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});

        try {
            if (rset.next()){
                rsToData(rset);
            } else {
                throw new SQLException(
                        "Nepostoji NacDostave '"
                                + sifra + "'",
                        "notfnd");
            }
        } finally {
            // Closed on both the found and the not-found path.
            AL.closeResultSet(rset);
        }

    }
}
