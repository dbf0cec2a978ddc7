/*
 * Holds one godisnji_odmori record in a mutable Row, fills it from a JDBC ResultSet by column
 * label, and writes it through the norverio.godisnji_odmori_insert stored function, which returns
 * the new id. A caller runs rsToData after each ResultSet.next(), may change data fields or call
 * setUsername, and then calls insertData. toString prints the same fields in the column order of
 * the last result set loaded. Column labels are cached between calls and rebuilt only when a
 * different ResultSet object arrives, so one instance can walk many rows of one query without
 * rereading metadata.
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
 * Maps rows of a result set into a single reused Row and inserts it through
 * norverio.godisnji_odmori_insert. Each load overwrites only the columns present.
 */
public class Godisnji_odmoriTable implements NorverioTable {

    /**
     * The single Row that every load writes into and every insert reads from; a caller that needs
     * a row's values after the next rsToData call must copy them first.
     */
    public Row data;
    private Connection conn;
    /**
     * The ResultSet whose metadata filled colName and colType; it is compared with != rather than
     * equals, so only that very object reuses the cache.
     */
    private ResultSet rs = null;
    /**
     * Sent as the first input of the insert call, ahead of every Row field.
     */
    private String sema;
    /**
     * Column labels of the last loaded result set, indexed from 0 while JDBC columns start at 1;
     * null until the first successful metadata read.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Read once when the class loads, and used as the username each new Row starts with before the
     * constructor tries to replace it.
     */
    public static final String USER_NAME = System.getProperty("user.name");

    Class rowClass;

    /**
     * These defaults remain for any column the result set lacks: numbers start at 0, strings
     * empty, every flag true, and ts at the epoch (a Timestamp of 0 ms).
     */
    public class Row {

        public long id = 0L;
        public String sifra = "";
        public short minimum_dana = 0;
        public short dani_staz = 0;
        public short dani_uslovi_rada = 0;
        public short dani_slozenost_posla = 0;
        public boolean samohrani_roditelj = true;
        public boolean vise_od_troje_dece = true;
        public boolean invalidnost = true;
        public boolean nega_clana_porodice = true;
        public short uvecanje_ostalio = 0;
        public short max_kolektivni = 0;
        public short broj_dana_ukupno = 0;
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
        public short godina = 0;

    }

    /**
     * Sets username from the system property first, then replaces it with getImeKorisnika() of the
     * tekucagrupa main field; any Throwable from that lookup or the cast is swallowed, and the
     * system-property value stays.
     */
    public Godisnji_odmoriTable(Connection conn, String sema) {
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

        // Reads metadata on the first call, or when a new ResultSet object is passed; later calls
        // for the next rows of the same result set skip this.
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
                // Recorded only after both arrays are fully filled, so a failed metadata read does
                // not mark this result set as cached.
                this.rs = rs;
            } catch (SQLException ex) {
                // Clearing both arrays makes the next call retry the metadata read.
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            // Labels are matched exactly, with case. An unknown label is skipped, and a Row field
            // with no matching column keeps its previous value, from an earlier row or the
            // default. By JDBC rules, SQL NULL gives 0 from getShort and getLong, false from
            // getBoolean, and null from getString and getTimestamp.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else if (cn.equals("minimum_dana")) {
                    data.minimum_dana = rs.getShort(i);
                } else if (cn.equals("dani_staz")) {
                    data.dani_staz = rs.getShort(i);
                } else if (cn.equals("dani_uslovi_rada")) {
                    data.dani_uslovi_rada = rs.getShort(i);
                } else if (cn.equals("dani_slozenost_posla")) {
                    data.dani_slozenost_posla = rs.getShort(i);
                } else if (cn.equals("samohrani_roditelj")) {
                    data.samohrani_roditelj = rs.getBoolean(i);
                } else if (cn.equals("vise_od_troje_dece")) {
                    data.vise_od_troje_dece = rs.getBoolean(i);
                } else if (cn.equals("invalidnost")) {
                    data.invalidnost = rs.getBoolean(i);
                } else if (cn.equals("nega_clana_porodice")) {
                    data.nega_clana_porodice = rs.getBoolean(i);
                } else if (cn.equals("uvecanje_ostalio")) {
                    data.uvecanje_ostalio = rs.getShort(i);
                } else if (cn.equals("max_kolektivni")) {
                    data.max_kolektivni = rs.getShort(i);
                } else if (cn.equals("broj_dana_ukupno")) {
                    data.broj_dana_ukupno = rs.getShort(i);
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
                } else if (cn.equals("godina")) {
                    data.godina = rs.getShort(i);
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
            // Slot 1 takes the BIGINT result, then come 22 inputs: sema, then 21 values in Row
            // order without id, with a literal 0L where ts sits in Row. The setters must keep the
            // exact order of the question marks, so a new field needs both a ? and a setter at the
            // same position.
            String psql = "{? = call norverio.godisnji_odmori_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
            insProc = conn.prepareCall(psql);
            int cin = 1;
            insProc.registerOutParameter(cin++, Types.BIGINT);
            insProc.setString(cin++, sema);
            insProc.setString(cin++, data.sifra);
            insProc.setShort(cin++, data.minimum_dana);
            insProc.setShort(cin++, data.dani_staz);
            insProc.setShort(cin++, data.dani_uslovi_rada);
            insProc.setShort(cin++, data.dani_slozenost_posla);
            insProc.setBoolean(cin++, data.samohrani_roditelj);
            insProc.setBoolean(cin++, data.vise_od_troje_dece);
            insProc.setBoolean(cin++, data.invalidnost);
            insProc.setBoolean(cin++, data.nega_clana_porodice);
            insProc.setShort(cin++, data.uvecanje_ostalio);
            insProc.setShort(cin++, data.max_kolektivni);
            insProc.setShort(cin++, data.broj_dana_ukupno);
            insProc.setBoolean(cin++, data.vazeci);
            insProc.setString(cin++, data.slike);
            insProc.setString(cin++, data.zvuk);
            insProc.setString(cin++, data.video);
            insProc.setString(cin++, data.username);
            insProc.setLong(cin++, 0L);
            insProc.setString(cin++, data.host);
            insProc.setBoolean(cin++, data.aktivan);
            insProc.setShort(cin++, data.godina);
            insProc.execute();
            // The new id is returned but not stored into data.id; getLong gives 0 if the function
            // returns SQL NULL.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // Runs on both the success and the failure path, so the statement is closed before the
            // id or the exception leaves.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    /**
     * Writes name=value pairs, each followed by a space, only for the columns of the last loaded
     * result set and in their order, then adds a newline. For columns id and sifra with id 5 and
     * sifra A1 it returns "id=5 sifra=A1 \n". Before any successful load it returns an empty
     * string.
     */
    public String toString() {
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        String v;
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            // An unrecognized label prints as name= with no value; a null String field prints as
            // null through concatenation.
            v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("minimum_dana")) {
                v = String.valueOf(data.minimum_dana);
            } else if (cn.equals("dani_staz")) {
                v = String.valueOf(data.dani_staz);
            } else if (cn.equals("dani_uslovi_rada")) {
                v = String.valueOf(data.dani_uslovi_rada);
            } else if (cn.equals("dani_slozenost_posla")) {
                v = String.valueOf(data.dani_slozenost_posla);
            } else if (cn.equals("samohrani_roditelj")) {
                v = String.valueOf(data.samohrani_roditelj);
            } else if (cn.equals("vise_od_troje_dece")) {
                v = String.valueOf(data.vise_od_troje_dece);
            } else if (cn.equals("invalidnost")) {
                v = String.valueOf(data.invalidnost);
            } else if (cn.equals("nega_clana_porodice")) {
                v = String.valueOf(data.nega_clana_porodice);
            } else if (cn.equals("uvecanje_ostalio")) {
                v = String.valueOf(data.uvecanje_ostalio);
            } else if (cn.equals("max_kolektivni")) {
                v = String.valueOf(data.max_kolektivni);
            } else if (cn.equals("broj_dana_ukupno")) {
                v = String.valueOf(data.broj_dana_ukupno);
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
            } else if (cn.equals("godina")) {
                v = String.valueOf(data.godina);
            }
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Changes the username that insertData sends; a later rsToData over a result set with a
     * username column overwrites it again.
     */
    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Returns the constant -1; of the three type flags below, only the alphanumeric one reports
     * true.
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
