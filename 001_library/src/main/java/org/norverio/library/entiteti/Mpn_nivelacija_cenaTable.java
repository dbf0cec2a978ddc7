/*
 * Maps rows of the mpn_nivelacija_cena table, in the schema passed to the constructor, onto one
 * mutable Row held in data, and inserts that Row through a stored procedure that returns the new
 * id. rsToData caches column labels and types for each distinct ResultSet and copies each
 * recognized column into the field of the same name. getNivelacijaForBrojDok loads the first
 * active row for a document number through rsToData. toString prints the fields in the cached
 * column order, so it returns text only after a read.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Row is declared at the end of the class and follows the same field-per-column layout as the
 * insert parameters.
 */
public class Mpn_nivelacija_cenaTable implements NorverioTable {

    /**
     * The one record shared by reads, inserts and toString; each read overwrites it in place.
     */
    public Row data;
    private Connection conn;
    /**
     * The ResultSet last described into colName and colType, kept so the next call can check by
     * identity whether the cache still fits.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Parallel arrays, one slot per result column with column 1 at index 0; null until metadata
     * has been read successfully.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * The JVM user.name, read once when the class loads and used as the Row default.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class rowClass;

    /**
     * sema is substituted into the query text in getNivelacijaForBrojDok and passed as the first
     * procedure argument in insertData.
     */
    public Mpn_nivelacija_cenaTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        rowClass = Row.class;
        // If the current group or its user name cannot be obtained for any reason, the Throwable
        // is swallowed and USER_NAME remains.
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        int cn;
        // Metadata is reread only for a new ResultSet or an empty cache, so a loop calling
        // rsToData after each next() on one query describes the columns once.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cn = rsmd.getColumnCount();
                colName = new String[cn];
                colType = new int[cn];
                for (int i = 1; i <= cn; i++) {
                    // getColumnLabel returns the alias when a query renames a column, so aliases
                    // must match the field names below.
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // Recorded after every label and type has been filled, so a describe that fails
                // partway is retried on the next call.
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }



        try {
            cn = colName.length;
            for (int i = 1; i <= cn; i++) {
                String cname = colName[i - 1];
                // Matching is exact and case-sensitive. Unknown columns are ignored, and fields
                // whose column is absent keep their previous values.
                if (cname.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cname.equals("brojdok")) {
                    data.brojdok = rs.getString(i);
                } else if (cname.equals("oblast")) {
                    data.oblast = rs.getString(i);
                } else if (cname.equals("kategorija")) {
                    data.kategorija = rs.getString(i);
                } else if (cname.equals("brojnal")) {
                    data.brojnal = rs.getString(i);
                } else if (cname.equals("duguje")) {
                    data.duguje = rs.getBoolean(i);
                } else if (cname.equals("grupamsg")) {
                    data.grupamsg = rs.getString(i);
                } else if (cname.equals("opis")) {
                    data.opis = rs.getString(i);
                } else if (cname.equals("datdok")) {
                    data.datdok = rs.getDate(i);
                } else if (cname.equals("iznos")) {
                    // The amount is read as BigDecimal and wrapped in a new NorverioDFP.
                    data.iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cname.equals("vezazapocet")) {
                    data.vezazapocet = rs.getString(i);
                } else if (cname.equals("vazeci")) {
                    data.vazeci = rs.getBoolean(i);
                } else if (cname.equals("slike")) {
                    data.slike = rs.getString(i);
                } else if (cname.equals("zvuk")) {
                    data.zvuk = rs.getString(i);
                } else if (cname.equals("video")) {
                    data.video = rs.getString(i);
                } else if (cname.equals("username")) {
                    data.username = rs.getString(i);
                } else if (cname.equals("ts")) {
                    data.ts = rs.getTimestamp(i);
                } else if (cname.equals("host")) {
                    data.host = rs.getString(i);
                } else if (cname.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                } else if (cname.equals("intdok")) {
                    data.intdok = rs.getString(i);
                } else if (cname.equals("potpisnik")) {
                    data.potpisnik = rs.getString(i);
                } else if (cname.equals("publickey")) {
                    data.publickey = rs.getString(i);
                } else if (cname.equals("datalen")) {
                    data.datalen = rs.getInt(i);
                } else if (cname.equals("signature")) {
                    data.signature = rs.getBytes(i);
                } else if (cname.equals("sema_knjizenja")) {
                    data.sema_knjizenja = rs.getString(i);
                }
            }
        } catch (SQLException ex) {
            throw ex;
        }

    }

    /**
     * Inserts data through the procedure in the norverio schema, with the working schema as the first
     * argument, and returns the new id.
     */
    public long insertData()
            throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // One BIGINT return value plus the inputs at positions 2 to 26; the set calls below
            // must keep the procedure's argument order.
            insProc = this.conn.prepareCall(
                    "{? = call norverio.mpn_nivelacija_cena_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setString(4, data.oblast);
            insProc.setString(5, data.kategorija);
            insProc.setString(6, data.brojnal);
            insProc.setBoolean(7, data.duguje);
            insProc.setString(8, data.grupamsg);
            insProc.setString(9, data.opis);
            insProc.setDate(10, data.datdok);
            // The NorverioDFP amount is converted back to BigDecimal for the call.
            insProc.setBigDecimal(11, data.iznos.BigDecimalValue());
            insProc.setString(12, data.vezazapocet);
            insProc.setBoolean(13, data.vazeci);
            insProc.setString(14, data.slike);
            insProc.setString(15, data.zvuk);
            insProc.setString(16, data.video);
            insProc.setString(17, data.username);
            // Position 18 gets a literal 0 at the spot that matches ts in the field order, so
            // data.ts is not sent.
            insProc.setLong(18, 0);
            insProc.setString(19, data.host);
            insProc.setBoolean(20, data.aktivan);
            insProc.setString(21, data.intdok);
            insProc.setString(22, data.potpisnik);
            insProc.setString(23, data.publickey);
            insProc.setInt(24, data.datalen);
            insProc.setBytes(25, data.signature);
            insProc.setString(26, data.sema_knjizenja);
            insProc.execute();
            // The generated id is read from the return parameter after execute.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // Closing in finally releases the statement even when execute throws; the exception is
            // rethrown unchanged.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    @Override
    public String toString() {
        // Without cached column labels there is no column order to print.
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // One "label=value " pair per cached column, then a newline; a label outside the known set
        // prints with an empty value.
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("brojdok")) {
                v = data.brojdok;
            } else if (cn.equals("oblast")) {
                v = data.oblast;
            } else if (cn.equals("kategorija")) {
                v = data.kategorija;
            } else if (cn.equals("brojnal")) {
                v = data.brojnal;
            } else if (cn.equals("duguje")) {
                v = String.valueOf(data.duguje);
            } else if (cn.equals("grupamsg")) {
                v = data.grupamsg;
            } else if (cn.equals("opis")) {
                v = data.opis;
            } else if (cn.equals("datdok")) {
                // String.valueOf prints "null" for a date or timestamp that a read set to null,
                // instead of throwing.
                v = String.valueOf(data.datdok);
            } else if (cn.equals("iznos")) {
                v = data.iznos.toString();
            } else if (cn.equals("vezazapocet")) {
                v = data.vezazapocet;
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
            } else if (cn.equals("intdok")) {
                v = data.intdok;
            } else if (cn.equals("potpisnik")) {
                v = data.potpisnik;
            } else if (cn.equals("publickey")) {
                v = data.publickey;
            } else if (cn.equals("datalen")) {
                v = String.valueOf(data.datalen);
            } else if (cn.equals("signature")) {
                // The cast selects String.valueOf(Object), so the array prints as its object
                // string, not its bytes.
                v = String.valueOf((Object) data.signature);
            } else if (cn.equals("sema_knjizenja")) {
                v = data.sema_knjizenja;
            }
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Only rows with aktivan true can match. The schema becomes part of the table name, while the
     * document number is bound as a parameter.
     */
    public void getNivelacijaForBrojDok(String brojDok) throws Exception {
        String sqlQuery = String.format(
                "SELECT * FROM  %s.mpn_nivelacija_cena WHERE aktivan  AND brojdok = ?",
                sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, brojDok);
        try {
            // No match raises a plain Exception whose message includes the number and the text
            // notfnd; with several matches, only the first row is loaded.
            if (rset.next() == false) {
                throw new Exception("Ne postoji nivelacija '"
                        + brojDok + "' notfnd");
            }
            rsToData(rset);
        } finally {
            // The result set is closed on both the success path and the not-found path.
            AL.closeResultSet(rset);
        }
    }

    /**
     * Replaces the user name that the next insertData sends.
     */
    @Override
    public void setUsername(String newUsername) {
        data.username = newUsername;
    }

    /**
     * The document key has no fixed length; -1 is returned.
     */
    @Override
    public int getSifraLength() {
        return -1;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    /**
     * The key is reported only as alphanumeric, not as purely numeric or purely alphabetic.
     */
    @Override
    public boolean isAlpha() {
        return false;
    }

    @Override
    public boolean isAlphaNumeric() {
        return true;
    }

   public class Row {

        public long id;
        public String brojdok;
        public String oblast;
        public String kategorija;
        public String brojnal;
        public boolean duguje;
        public String grupamsg;
        public String opis;
        public java.sql.Date datdok;
        public NorverioDFP iznos;
        public String vezazapocet;
        public boolean vazeci;
        public String slike;
        public String zvuk;
        public String video;
        public String username;
        public java.sql.Timestamp ts;
        public String host;
        public boolean aktivan;
        public String intdok;
        public String potpisnik;
        public String publickey;
        public int datalen;
        public byte[] signature;
        public String sema_knjizenja;
        /**
         * Every field gets a non-null default, so a Row that was never read can be inserted or
         * printed without null values.
         */
        public Row() {
            id = 0;
            brojdok = "";
            oblast = "";
            kategorija = "";
            brojnal = "";
            duguje = true;
            grupamsg = "";
            opis = "";
            // The document date defaults to a fixed value, and ts below defaults to the epoch
            // instant (0 ms).
            datdok = java.sql.Date.valueOf("1900-01-01");
            iznos = new NorverioDFP(0.0);
            vezazapocet = "";
            vazeci = true;
            slike = "";
            zvuk = "";
            video = "";
            // The OS login default; the table constructor tries to overwrite it with the current
            // group's user name.
            username = USER_NAME;
            ts = new java.sql.Timestamp(0);
            host = "";
            aktivan = true;
            intdok = "";
            potpisnik = "";
            publickey = "";
            datalen = 0;
            // An empty signature with datalen 0 is the default for an unsigned record.
            signature = new byte[0];
            sema_knjizenja="";
        }
    }
}
