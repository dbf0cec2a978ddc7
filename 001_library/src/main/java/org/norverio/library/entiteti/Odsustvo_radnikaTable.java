/*
 * Maps one row of the odsustvo_radnika table in a caller-given schema onto the public Row held in
 * data, and inserts it through a stored procedure. A caller passes a ResultSet positioned on a row
 * to rsToData, which caches that result set's column labels and copies each matching column into
 * data by label. insertData sends the current data fields to norverio.odsustvo_radnika_insert and
 * returns the procedure's new id without storing it in data. toString lists data for the columns
 * of the last result set read and is empty before any read.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Odsustvo_radnikaTable implements NorverioTable  {

    /**
     * One record as public mutable fields; a value persists across reads unless the result set
     * includes its column.
     */
    public class Row {

        public long id = 0L;
        public String sifra = "";
        /**
         * Placeholder date used until a row is read. A NULL from the database replaces it with
         * null, which toString then prints as null.
         */
        public java.sql.Date datum_resenja = Date.valueOf("1900-01-01");
        public String vrsta_odsustva = "";
        /**
         * Read with getShort and sent with setShort; a NULL column reads as 0.
         */
        public short broj_dana = 0;
        public java.sql.Date datum_od = Date.valueOf("1900-01-01");
        public java.sql.Date datum_do = Date.valueOf("1900-01-01");
        public java.sql.Date datum_pocetka_rada = Date.valueOf("1900-01-01");
        public String razlog_odsustva = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        /**
         * Read with getInt and sent as the last procedure parameter; a NULL column reads as 0.
         */
        public int rb = 0;
    }  // Row


    /**
     * The single record this instance reads into and inserts from, overwritten in place by each
     * read.
     */
    public Row data;
    private Connection conn;
    /**
     * The ResultSet whose labels are cached in colName and colType, compared by reference in
     * rsToData.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels of the last result set read, with colName[0] holding JDBC column 1; toString
     * prints nothing while this is null.
     */
    public String[] colName = null;
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");

    Class recordClass;

    public Odsustvo_radnikaTable(Connection conn, String sema) {

        data = new Row();
        this.conn = conn;
        this.sema = sema;
        recordClass = Row.class;

        try {
            // Any failure here is swallowed, so username stays at the system user name when no
            // current group can be read.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is reloaded only on the first call or when a different ResultSet object is
        // passed, so stepping through rows of one result set reuses the cached labels.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    // Labels rather than names are stored, so SELECT aliases are what gets matched
                    // below.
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
            // Labels are matched case-sensitively against the field names, and unmatched labels
            // are ignored.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];

                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else if (cn.equals("datum_resenja")) {
                    // A NULL date column replaces the placeholder with null, and getLong and
                    // getBoolean give 0 and false for NULL.
                    data.datum_resenja = rs.getDate(i);
                } else if (cn.equals("vrsta_odsustva")) {
                    data.vrsta_odsustva = rs.getString(i);
                } else if (cn.equals("broj_dana")) {
                    data.broj_dana = rs.getShort(i);
                } else if (cn.equals("datum_od")) {
                    data.datum_od = rs.getDate(i);
                } else if (cn.equals("datum_do")) {
                    data.datum_do = rs.getDate(i);
                } else if (cn.equals("datum_pocetka_rada")) {
                    data.datum_pocetka_rada = rs.getDate(i);
                } else if (cn.equals("razlog_odsustva")) {
                    data.razlog_odsustva = rs.getString(i);
                } else if (cn.equals("vazeci")) {
                    data.vazeci = rs.getBoolean(i);
                } else if (cn.equals("slike")) {
                    data.slike = rs.getString(i);
                } else if (cn.equals("zvuk")) {
                    data.zvuk = rs.getString(i);
                } else if (cn.equals("video")) {
                    data.video = rs.getString(i);
                } else if (cn.equals("username")) {
                    data.username = rs.getString(i);
                } else if (cn.equals("ts")) {
                    data.ts = rs.getTimestamp(i);
                } else if (cn.equals("host")) {
                    data.host = rs.getString(i);
                } else if (cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                } else if (cn.equals("rb")) {
                    data.rb = rs.getInt(i);
                }

            }

        } catch (SQLException ex) {
            throw ex;
        }

    } // rsToData

    //============================================================
    //    procedura za unos novog sloga u bazi
    //============================================================
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0L;

        try {
            // The procedure lives in the norverio schema while the target schema travels as
            // parameter 2. The 18 placeholders in the parentheses match the set calls for indices
            // 2 to 19, so adding a field means extending both.
            insProc = conn.prepareCall("{? = call norverio.odsustvo_radnika_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Parameter 1 returns the new BIGINT id.
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setDate(4, data.datum_resenja);
            insProc.setString(5, data.vrsta_odsustva);
            insProc.setShort(6, data.broj_dana);
            insProc.setDate(7, data.datum_od);
            insProc.setDate(8, data.datum_do);
            insProc.setDate(9, data.datum_pocetka_rada);
            insProc.setString(10, data.razlog_odsustva);
            insProc.setBoolean(11, data.vazeci);
            insProc.setString(12, data.slike);
            insProc.setString(13, data.zvuk);
            insProc.setString(14, data.video);
            insProc.setString(15, data.username);
            // The ts slot receives the number 0, not data.ts.
            insProc.setLong(16, 0);
            insProc.setString(17, data.host);
            insProc.setBoolean(18, data.aktivan);
            insProc.setInt(19, data.rb);

            insProc.execute();
            // The id is read only after execute and is returned without being written into
            // data.id.
            id = insProc.getLong(1);

        } catch (SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed on success and failure alike, and any SQLException still
            // reaches the caller.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }
//=====================================================================

    @Override
    public String toString() {
        // Before any read there are no cached columns to print.
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // Entries follow the last result set's column order as name=value plus a space. For
        // example, columns id and broj_dana holding 3 and 12 give id=3 broj_dana=12 with a
        // trailing space, then a newline.
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("datum_resenja")) {
                v = String.valueOf(data.datum_resenja);
            } else if (cn.equals("vrsta_odsustva")) {
                v = data.vrsta_odsustva;
            } else if (cn.equals("broj_dana")) {
                v = String.valueOf(data.broj_dana);
            } else if (cn.equals("datum_od")) {
                v = String.valueOf(data.datum_od);
            } else if (cn.equals("datum_do")) {
                v = String.valueOf(data.datum_do);
            } else if (cn.equals("datum_pocetka_rada")) {
                v = String.valueOf(data.datum_pocetka_rada);
            } else if (cn.equals("razlog_odsustva")) {
                v = data.razlog_odsustva;
            } else if (cn.equals("vazeci")) {
                v = String.valueOf(data.vazeci);
            } else if (cn.equals("slike")) {
                v = data.slike;
            } else if (cn.equals("zvuk")) {
                v = data.zvuk;
            } else if (cn.equals("video")) {
                v = data.video;
            } else if (cn.equals("username")) {
                v = data.username;
            } else if (cn.equals("ts")) {
                v = String.valueOf(data.ts);
            } else if (cn.equals("host")) {
                v = data.host;
            } else if (cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan);
            } else if (cn.equals("rb")) {
                v = String.valueOf(data.rb);
            }

            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public void setUsername(String username) {
        // Overrides the username insertData sends, including any value read from a row or set by
        // the constructor.
        this.data.username = username;
    }

    @Override
    public int getSifraLength() {
        // Always returns -1 for this table.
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


} // class Odsustvo_radnikaTable
