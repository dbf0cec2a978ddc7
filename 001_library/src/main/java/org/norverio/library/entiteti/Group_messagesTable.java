/*
 * Represents one group_messages record as a mutable Row, fills it from a JDBC ResultSet by column
 * label, and inserts it through norverio.group_messages_insert, returning the id the function
 * produces. rsToData caches column labels per ResultSet object, so one instance can be reused
 * across the rows of a query while each call overwrites the same Row. insertData then sends that
 * Row's current values, and toString reports them in the order of the last loaded columns.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Group_messagesTable implements NorverioTable {

    public Row data;
    private Connection conn;
    private ResultSet rs = null;
    private String sema;
    public String[] colName = null;
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");

    Class rowClass;

    /**
     * Unlike most flags here, read and obrisana start false; vazeci and aktivan start true, ts
     * starts at the epoch, and other fields start at 0 or empty.
     */
    public class Row {

        public long id = 0L;
        public long id_message = 0L;
        public String touser = "";
        public boolean read = false;
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
        public boolean obrisana = false;

    }

    /**
     * Sets username from getImeKorisnika() of the tekucagrupa main field when that lookup and cast
     * succeed; on any Throwable it keeps the user.name system property.
     */
    public Group_messagesTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        rowClass = Row.class;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable ex) {
        }
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {

        // Reuses cached labels when the same ResultSet object comes back for its next row;
        // otherwise it rebuilds them from metadata.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // Marked only after the label and type arrays are complete.
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            // Copies each column whose label exactly matches a field; unknown labels are skipped,
            // and fields with no column keep earlier values. SQL NULL gives null Strings, a null
            // ts, 0 for longs and false for booleans.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("id_message")) {
                    data.id_message = rs.getLong(i);
                } else if (cn.equals("touser")) {
                    data.touser = rs.getString(i);
                } else if (cn.equals("read")) {
                    data.read = rs.getBoolean(i);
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
                } else if (cn.equals("obrisana")) {
                    data.obrisana = rs.getBoolean(i);
                }
            }

        } catch (SQLException ex) {
            throw ex;
        }
    }

    /**
     * Sends sema and then 12 fields, 13 inputs in all, in the order of the
     * norverio.group_messages_insert signature. The BIGINT result in slot 1 is returned as the id;
     * data.id is not sent.
     */
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            String psql = "{? = call norverio.group_messages_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}";
            insProc = conn.prepareCall(psql);
            int cin = 1;
            insProc.registerOutParameter(cin++, Types.BIGINT);
            insProc.setString(cin++, sema);
            insProc.setLong(cin++, data.id_message);
            insProc.setString(cin++, data.touser);
            insProc.setBoolean(cin++, data.read);
            insProc.setBoolean(cin++, data.vazeci);
            insProc.setString(cin++, data.slike);
            insProc.setString(cin++, data.zvuk);
            insProc.setString(cin++, data.video);
            insProc.setString(cin++, data.username);
            // Literal 0L sits in the slot between username and host, ts's place in Row; data.ts is
            // not sent.
            insProc.setLong(cin++, 0L);
            insProc.setString(cin++, data.host);
            insProc.setBoolean(cin++, data.aktivan);
            insProc.setBoolean(cin++, data.obrisana);

            insProc.execute();
            // The result is returned without being written to data.id; SQL NULL reads as 0.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // Closes the statement on both the success and the exception path.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    /**
     * Writes "name=value " for each cached column, then a newline, or returns an empty string
     * before any load. For columns touser and read holding ana and false, it returns "touser=ana
     * read=false \n".
     */
    public String toString() {
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        String v;
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("id_message")) {
                v = String.valueOf(data.id_message);
            } else if (cn.equals("touser")) {
                v = data.touser;
            } else if (cn.equals("read")) {
                v = String.valueOf(data.read);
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
            } else if (cn.equals("obrisana")) {
                v = String.valueOf(data.obrisana);
            }
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Sets the username sent by the next insertData; a later load with a username column
     * overwrites it.
     */
    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Returns the constant -1; only isAlphaNumeric below returns true.
     */
    @Override
    public int getSifraLength() {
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
