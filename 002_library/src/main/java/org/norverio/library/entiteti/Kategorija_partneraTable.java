/*
 * Holds one row of the kategorija_partnera table, which has a code sifra and a description opis,
 * and reads it from a JDBC ResultSet by column label. It inserts the row through the
 * norverio.kategorija_partnera_insert stored procedure. rsToData caches column labels and types
 * for each ResultSet, and toString prints the fields in that cached column order. The nested enum
 * maps the one-character codes "1" to "9" to named categories and any other string to SVI.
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

public class Kategorija_partneraTable  implements NorverioTable  {

    /**
     * The single mutable row shared by rsToData, insertData and toString; each load overwrites it.
     */
    public  Row data;
    private Connection conn;
    /**
     * The last ResultSet whose metadata are cached; it is compared by identity to decide whether
     * to read the labels again.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * +
     * Metapodatak: naziv kolone DB tabele.
     */
    public String[] colName = null;
    /**
     * +
     * Metapodatak: tip kolone SQL DB tabele. Definicija u Types
     */
    public int[] colType = null;

    /**
     * Default username for each new Row until the constructor or setUsername replaces it.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class rowClass;
    public class Row {
        public long id = 0;
        public String sifra = "";
        public String opis = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        /**
         * Starts at epoch 0 ms; insertData sends 0 in the timestamp slot instead of this value.
         */
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;

    }
    /**
     * Each category carries a one-character code; SVI uses "0".
     */
    public static enum KategorijaPartneraEnum {
        BANKA("1"),
        OSIGURAVAJUCE_DRUSTVO("2"),
        FIRMA("3"),
        DOBAVLJAC("4"),
        POVEZANO_PRAVNO_LICE("5"),
        ZAVISNO_PRAVNO_LICE("6"),
        OSTALA_POVEZANA_PRAVNA_LICA("7"),
        MATICNO_PRAVNO_LICE("8"),
        POVEZANO_INOSTRANSTVO("9"),
        SVI("0");
        private final String val;

        KategorijaPartneraEnum(String val) {
            this.val = val;
        }

        public String getValue() {
            return val;
        }
        /**
         * Null gives null. Any string other than "1" to "9", such as "0", "10" or " 1", gives SVI.
         */
        public static KategorijaPartneraEnum getEnum(String ime) {
            if(ime==null) return null;
            if (ime.equals("1")) {
                return BANKA;
            }
            if (ime.equals("2")) {
                return OSIGURAVAJUCE_DRUSTVO;
            }
            if (ime.equals("3")) {
                return FIRMA;
            }
            if (ime.equals("4")) {
                return DOBAVLJAC;
            }
            if (ime.equals("5")) {
                return POVEZANO_PRAVNO_LICE;
            }
            if (ime.equals("6")) {
                return ZAVISNO_PRAVNO_LICE;
            }
            if (ime.equals("7")) {
                return OSTALA_POVEZANA_PRAVNA_LICA;
            }
            if (ime.equals("8")) {
                return MATICNO_PRAVNO_LICE;
            }
            if (ime.equals("9")) {
                return POVEZANO_INOSTRANSTVO;
            }
            return SVI;
        }
    }
    /**
     * Tries to take username from the "tekucagrupa" main field. Any Throwable is swallowed, so the
     * system user name stays on failure.
     */
    public Kategorija_partneraTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        rowClass=Row.class;

        /*
         * - Username
         */
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) (AL.getMainField("tekucagrupa"));
            data.username = agi.getImeKorisnika();
        } catch (Throwable thr) {
        }

    }
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Labels are read again only on the first call or for a different ResultSet object;
        // repeated calls on the same ResultSet reuse them.
        if (colName == null || this.rs!=rs) { // metapodaci se citaju pri prvom pozivu ili za novi ResultSet
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                this.rs=rs; // memorisacemo ResultSet
            } catch (SQLException ex) {
                // With colName set to null, the colName.length step below throws
                // NullPointerException.
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            // Columns are matched by exact label, and unknown labels are skipped. Fields without a
            // column keep their previous values.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];


                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                }    else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else if(cn.equals("opis")) {
                    data.opis = rs.getString(i);
                }    else if(cn.equals("vazeci")) {
                    data.vazeci = rs.getBoolean(i);
                }    else if (cn.equals("slike")) {
                    data.slike = rs.getString(i);
                }    else if (cn.equals("zvuk")) {
                    data.zvuk = rs.getString(i);
                }    else if (cn.equals("video")) {
                    data.video = rs.getString(i);
                }    else if (cn.equals("username")) {
                    data.username = rs.getString(i);
                }    else if (cn.equals("ts")) {
                    data.ts = rs.getTimestamp(i);
                }    else if (cn.equals("host")) {
                    data.host = rs.getString(i);
                }    else if (cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                }
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

    @Override
    public long insertData() throws SQLException {
        CallableStatement  insProc = null;
        long id = 0;
        try {
            insProc = // 12 args
                    conn.prepareCall("{? = call norverio.kategorija_partnera_insert(?,?,?,?,?,?,?,?,?,?,?)}");
            // Parameter 1 returns the new id. Parameters 2 to 12 are sema followed by the row
            // fields, and data.id is not sent. The returned id is not copied into data.id.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.opis);
            insProc.setBoolean(5, data.vazeci);
            insProc.setString(6, data.slike);
            insProc.setString(7, data.zvuk);
            insProc.setString(8, data.video);
            insProc.setString(9, data.username);
            // The ts slot always gets the literal 0.
            insProc.setLong(10, 0);
            insProc.setString(11, data.host);
            insProc.setBoolean(12, data.aktivan);
            insProc.execute();
            id = insProc.getLong(1);
            // The statement is closed here on success; the catch below closes it before rethrowing
            // an SQLException.
            insProc.close();
        }    catch(SQLException ex) {
                if(insProc!=null) insProc.close();
                throw ex;
            }
        return id;
    }

    @Override
    public String toString() {
        // Nothing is printed until a ResultSet has supplied column names.
        if(colName==null) return "";
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < colName.length ; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            }    else if (cn.equals("sifra")) {
                v =  data.sifra;
            } else if(cn.equals("opis")) {
                v =  data.opis;
            }    else if(cn.equals("vazeci")) {
                v =  String.valueOf(data.vazeci);
            }    else if (cn.equals("slike")) {
                v =  data.slike;
            }    else if (cn.equals("zvuk")) {
                v =  data.zvuk;
            }    else if (cn.equals("video")) {
                v =  data.video;
            }    else if (cn.equals("username")) {
                v =  data.username;
            }    else if (cn.equals("ts")) {
                // ts is dereferenced directly, so a ts read as SQL NULL throws
                // NullPointerException here.
                v =  data.ts.toString();
            }    else if (cn.equals("host")) {
                v =  data.host;
            }    else if (cn.equals("aktivan")) {
                v =  String.valueOf(data.aktivan);
            }
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public void setUsername(String username) {
        data.username=username;
    }

    /**
     * Constant answers: code length 1, and of the three character-class checks only isAlphaNumeric
     * is true.
     */
    @Override
    public int getSifraLength() {
        return 1;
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
