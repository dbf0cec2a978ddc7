/*
 * Holds one row of a document table in a mutable Row, fills it from JDBC result sets by matching
 * column labels, inserts it through a stored procedure that returns the new id, and renders the
 * loaded columns as text. rsToData caches the column labels for each ResultSet object, and
 * toString prints only those columns, returning an empty string until a load has succeeded. The
 * single data instance is reused, so a field with no column in a later result keeps its earlier
 * value.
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
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Ppr_proizvodnja_prijemnicaTable implements NorverioTable {
    /**
     * One public field per column name that rsToData matches. The initializers are what insertData
     * sends when nothing was loaded or set: empty strings, zero for id and iznos, true for vazeci
     * and aktivan, and epoch time 0 for ts.
     */
    public class Row {
        public long id = 0;
        public String brojdok = "";
        public String grupamsg = "";
        public String veza = "";
        public String intdok = "";
        public String oj = "";
        public String magacin = "";
        public String brojrn = "";
        public NorverioDFP iznos = new NorverioDFP(0.0);
        public String izdatnica = "";
        public String trebovanje = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Starts as the OS account name. The constructor or setUsername may replace it, and a
         * loaded username column overwrites it.
         */
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        public String opis = "";
    }
    
    /**
     * Created once in the constructor and written by every load, so values persist between loads.
     */
    public Row data;
    private Connection conn;
    /**
     * Compared by reference with each incoming ResultSet to decide whether the cached labels still
     * apply.
     */
    private ResultSet rs = null;
    /**
     * Passed as the first argument of the insert procedure.
     */
    private String sema;
    
    /**
     * Labels and JDBC type codes of the last described result set, with index 0 holding column 1.
     * While colName is null, toString returns an empty string.
     */
    public String colName[] = null;
    public int colType[] = null;

    public static final String USER_NAME = System.getProperty("user.name");

    Class rowClass;

    /**
     * Any Throwable from the group lookup, the cast or the name getter is swallowed, leaving
     * username at USER_NAME.
     */
    public Ppr_proizvodnja_prijemnicaTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        rowClass = Row.class;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }
    
    /**
     * Copies the row that rs is currently positioned on; the caller must call next() first.
     */
    public void rsToData(ResultSet rs) throws SQLException {
        int cols;
        // Metadata is read once per ResultSet object. Rows read one after another from the same
        // result set reuse the cached labels, and a new result set replaces them.
        if (colName==null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                // JDBC columns start at 1 and the arrays at 0, hence the i-1 offset.
                for (int i = 1; i<=cols; i++) {
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            cols = colName.length;
            // Labels are matched exactly and case-sensitively. Unlisted labels are skipped, and
            // fields with no column keep their previous values.
            for (int i = 1; i<=cols; i++) {
                String cn = colName[i-1];
                if (cn.equals("id")) {
                    // getLong and getBoolean give 0 or false for SQL NULL.
                    data.id = rs.getLong(i);
                } else if (cn.equals("brojdok")) {
                    data.brojdok = rs.getString(i);
                } else if (cn.equals("grupamsg")) {
                    data.grupamsg = rs.getString(i);
                } else if (cn.equals("veza")) {
                    data.veza = rs.getString(i);
                } else if (cn.equals("intdok")) {
                    data.intdok = rs.getString(i);
                } else if (cn.equals("oj")) {
                    data.oj = rs.getString(i);
                } else if (cn.equals("magacin")) {
                    data.magacin = rs.getString(i);
                } else if (cn.equals("brojrn")) {
                    data.brojrn = rs.getString(i);
                } else if (cn.equals("iznos")) {
                    // A NULL iznos passes null into NorverioDFP; a NULL string column sets the field
                    // to null instead of "".
                    data.iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("izdatnica")) {
                    data.izdatnica = rs.getString(i);
                } else if (cn.equals("trebovanje")) {
                    data.trebovanje = rs.getString(i);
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
                } else if (cn.equals("opis")) {
                    data.opis = rs.getString(i);
                }
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Inserts data through the procedure in the fixed norverio schema and returns the id from the
     * BIGINT out parameter, without storing it in data.id.
     */
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // Argument positions must follow the procedure's parameter order, with sema first and
            // then the fields in the order of the set calls below.
            insProc = conn.prepareCall("{? = call norverio.ppr_proizvodnja_prijemnica_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setString(4, data.grupamsg);
            insProc.setString(5, data.veza);
            insProc.setString(6, data.intdok);
            insProc.setString(7, data.oj);
            insProc.setString(8, data.magacin);
            insProc.setString(9, data.brojrn);
            insProc.setBigDecimal(10, data.iznos.BigDecimalValue());
            insProc.setString(11, data.izdatnica);
            insProc.setString(12, data.trebovanje);
            insProc.setBoolean(13, data.vazeci);
            insProc.setString(14, data.slike);
            insProc.setString(15, data.zvuk);
            insProc.setString(16, data.video);
            insProc.setString(17, data.username);
            // The ts field is not sent; a literal 0 fills this position.
            insProc.setLong(18, 0);
            insProc.setString(19, data.host);
            insProc.setBoolean(20, data.aktivan);
            insProc.setString(21, data.opis);
            // An SQLException reaches the caller after the finally block closes the statement.
            insProc.execute();
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if (insProc!=null) insProc.close();
            insProc = null;
        }
        return id;
    }
           
    /**
     * Prints name=value pairs in the column order of the last described result set, each followed
     * by a space, then a newline. Example: columns id and opis, holding 7 and "x", give "id=7
     * opis=x " and a newline.
     */
    public String toString() {
        if (colName==null) return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i<colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("brojdok")) {
                // A string set to null from a NULL column prints as null.
                v = data.brojdok;
            } else if (cn.equals("grupamsg")) {
                v = data.grupamsg;
            } else if (cn.equals("veza")) {
                v = data.veza;
            } else if (cn.equals("intdok")) {
                v = data.intdok;
            } else if (cn.equals("oj")) {
                v = data.oj;
            } else if (cn.equals("magacin")) {
                v = data.magacin;
            } else if (cn.equals("brojrn")) {
                v = data.brojrn;
            } else if (cn.equals("iznos")) {
                v = data.iznos.toString();
            } else if (cn.equals("izdatnica")) {
                v = data.izdatnica;
            } else if (cn.equals("trebovanje")) {
                v = data.trebovanje;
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
                // A ts set to null from a NULL column prints as null.
                v = String.valueOf(data.ts);
            } else if (cn.equals("host")) {
                v = data.host;
            } else if (cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan);
            } else if (cn.equals("opis")) {
                v = data.opis;
            }
            sb.append(cn+"="+v+" ");
        }
        sb.append("\n");
        return sb.toString();
    }
    
    /**
     * insertData sends the value held at call time, and a later load with a username column
     * replaces it.
     */
    public void setUsername(String username) {
        data.username = username;
    }
    
    public int getSifraLength() {
        // Returns -1 as this table's NorverioTable sifra length.
        return -1;
    }
    
    public boolean isNumeric() {
        return false;
    }
    
    public boolean isAlpha() {
        return false;
    }
    
    /**
     * Of isNumeric, isAlpha and isAlphaNumeric, only this one returns true.
     */
    public boolean isAlphaNumeric() {
        return true;
    }

}
