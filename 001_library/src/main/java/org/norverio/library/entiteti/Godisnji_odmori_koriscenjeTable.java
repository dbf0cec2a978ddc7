/*
 * Keeps one godisnji_odmori_koriscenje record in a mutable Row, loads it from a JDBC ResultSet by
 * matching column labels to fields, and saves it by calling
 * norverio.godisnji_odmori_koriscenje_insert, which returns the new id. rsToData caches the labels
 * of the current result set, so repeated calls over one query's rows only copy values. insertData
 * reads the same Row, so values loaded or set by the caller are the ones sent. toString reports
 * the Row in the column order of the last loaded result set.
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

/**
 * Loads rows of a result set into one reused Row and inserts it through
 * norverio.godisnji_odmori_koriscenje_insert.
 */
public class Godisnji_odmori_koriscenjeTable implements NorverioTable {

    /**
     * Shared by rsToData, insertData and toString; each load overwrites it in place rather than
     * creating a new Row.
     */
    public Row data;
    private Connection conn;
    /**
     * Identity of the ResultSet that produced the cached labels; a different object, even for the
     * same query, triggers a fresh metadata read.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Zero-based copy of the 1-based JDBC column labels; null until metadata has been read once.
     */
    public String[] colName = null;
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");

    Class rowClass;

    /**
     * Dates default to 1900-01-01 and ts to the epoch; numbers start at 0, strings empty and both
     * flags true. Columns missing from a result set leave these values in place.
     */
    public class Row {

        public long id = 0L;
        public String sifra = "";
        public short godina_koriscenja = 0;
        public short ukupan_broj_dana = 0;
        public java.sql.Date datum_resenja = java.sql.Date.valueOf("1900-01-01");
        public short broj_dana_resenje = 0;
        public java.sql.Date datum_od = java.sql.Date.valueOf("1900-01-01");
        public java.sql.Date datum_do = java.sql.Date.valueOf("1900-01-01");
        public java.sql.Date datum_pocetka_rada = java.sql.Date.valueOf("1900-01-01");
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
        public int rb = 0;

    }

    /**
     * username begins as the user.name system property and is replaced by getImeKorisnika() of the
     * tekucagrupa main field when that lookup and cast succeed; any Throwable is ignored.
     */
    public Godisnji_odmori_koriscenjeTable(Connection conn, String sema) {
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

        // Metadata is reread only when no labels are cached or the ResultSet object differs from
        // the one cached.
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
                // Set last, so the cache is marked valid only when both arrays were built without
                // an exception.
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            // Copies each column whose label exactly equals a field name; other labels are
            // ignored. SQL NULL reaches the Row as null for getString, getDate and getTimestamp,
            // as 0 for getShort, getInt and getLong, and as false for getBoolean.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else if (cn.equals("godina_koriscenja")) {
                    data.godina_koriscenja = rs.getShort(i);
                } else if (cn.equals("ukupan_broj_dana")) {
                    data.ukupan_broj_dana = rs.getShort(i);
                } else if (cn.equals("datum_resenja")) {
                    data.datum_resenja = rs.getDate(i);
                } else if (cn.equals("broj_dana_resenje")) {
                    data.broj_dana_resenje = rs.getShort(i);
                } else if (cn.equals("datum_od")) {
                    data.datum_od = rs.getDate(i);
                } else if (cn.equals("datum_do")) {
                    data.datum_do = rs.getDate(i);
                } else if (cn.equals("datum_pocetka_rada")) {
                    data.datum_pocetka_rada = rs.getDate(i);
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
    }

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // After the BIGINT result in slot 1 come 18 inputs: sema, then 17 Row values in field
            // order without id, with a literal 0L in ts's place between username and host. Setter
            // order must match the question marks one for one.
            String psql = "{? = call norverio.godisnji_odmori_koriscenje_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
            insProc = conn.prepareCall(psql);
            int cin = 1;
            insProc.registerOutParameter(cin++, Types.BIGINT);
            insProc.setString(cin++, sema);
            insProc.setString(cin++, data.sifra);
            insProc.setShort(cin++, data.godina_koriscenja);
            insProc.setShort(cin++, data.ukupan_broj_dana);
            insProc.setDate(cin++, data.datum_resenja);
            insProc.setShort(cin++, data.broj_dana_resenje);
            insProc.setDate(cin++, data.datum_od);
            insProc.setDate(cin++, data.datum_do);
            insProc.setDate(cin++, data.datum_pocetka_rada);
            insProc.setBoolean(cin++, data.vazeci);
            insProc.setString(cin++, data.slike);
            insProc.setString(cin++, data.zvuk);
            insProc.setString(cin++, data.video);
            insProc.setString(cin++, data.username);
            insProc.setLong(cin++, 0L);
            insProc.setString(cin++, data.host);
            insProc.setBoolean(cin++, data.aktivan);
            insProc.setInt(cin++, data.rb);

            insProc.execute();
            // Reads the function's result from slot 1; data.id is left unchanged, and SQL NULL
            // comes back as 0.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed whether execute succeeded or threw.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    /**
     * Returns an empty string until labels are cached; otherwise it returns one "name=value "
     * entry per cached column, then a newline. With columns rb and datum_od holding 3 and
     * 1900-01-01, it returns "rb=3 datum_od=1900-01-01 \n".
     */
    public String toString() {
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        String v;
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            // A label with no matching field keeps this empty value.
            v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("godina_koriscenja")) {
                v = String.valueOf(data.godina_koriscenja);
            } else if (cn.equals("ukupan_broj_dana")) {
                v = String.valueOf(data.ukupan_broj_dana);
            } else if (cn.equals("datum_resenja")) {
                v = String.valueOf(data.datum_resenja);
            } else if (cn.equals("broj_dana_resenje")) {
                v = String.valueOf(data.broj_dana_resenje);
            } else if (cn.equals("datum_od")) {
                v = String.valueOf(data.datum_od);
            } else if (cn.equals("datum_do")) {
                v = String.valueOf(data.datum_do);
            } else if (cn.equals("datum_pocetka_rada")) {
                v = String.valueOf(data.datum_pocetka_rada);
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

    /**
     * Replaces the username that the next insertData sends, until a load with a username column
     * overwrites it.
     */
    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Returns the constant -1; the flags below report alphanumeric only.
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
