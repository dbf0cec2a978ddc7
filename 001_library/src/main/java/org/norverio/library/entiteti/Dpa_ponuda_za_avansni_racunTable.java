/*
 * Moves one offer row between JDBC results, a reused Row object and a stored procedure. rsToData
 * reads a ResultSet's column labels once per ResultSet object and copies each recognised column
 * into data. getPonudaForBrojDok runs a lookup and hands its first row to rsToData. insertData
 * sends the current data fields to the insert procedure and returns the id it produces. toString
 * depends on the labels cached by rsToData, so it prints nothing until a row has been read. data,
 * colName and rs carry state from one call to the next.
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
 * Holds one row of the dpa_ponuda_za_avansni_racun table in the schema given as sema. Rows are
 * read into the single reused Row in data and written through the
 * norverio.dpa_ponuda_za_avansni_racun_insert procedure.
 */
public class Dpa_ponuda_za_avansni_racunTable implements NorverioTable {

    /**
     * The defaults here are what insertData sends for any field left unset: empty strings, zero
     * numbers, 1900-01-01 for datdok and epoch zero for ts. A field keeps its value until a
     * matching column or a direct assignment replaces it.
     */
    public class Row {
        public long id = 0;
        public String brojdok = "";
        public Date datdok = java.sql.Date.valueOf("1900-01-01");
        public String oblast = "";
        public String kategorija = "";
        public String brojnal = "";
        public boolean duguje = true;
        public String grupamsg = "";
        public String veza = "";
        public String intdok = "";
        public String potpisnik = "";
        public String publickey = "";
        public int datalen = 0;
        public byte[] signature = new byte[0];
        public String opis = "";
        public String kupac = "";
        public long id_kupca = 0;
        public String formirao_referent = "";
        public int rokplacanja = 0;
        public boolean poslata = false;
        public boolean potvrdjena = false;
        public boolean vazeci = false;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * This reads the static USER_NAME, so each new Row starts with the JVM's user.name
         * property; the constructor then tries to replace it with the current group's user.
         */
        public String username = Dpa_ponuda_za_avansni_racunTable.USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        /**
         * The three amounts are NorverioDFP values; insertData converts each one with
         * BigDecimalValue() before binding it.
         */
        public NorverioDFP iznos = new NorverioDFP(0.0);
        public NorverioDFP iznospdv = new NorverioDFP(0.0);
        public NorverioDFP kasaskonto = new NorverioDFP(0.0);
    }

    /**
     * This single Row is overwritten in place by rsToData and read by insertData and toString, so
     * a caller holding a reference to it sees each newly loaded row.
     */
    public Row data;
    private Connection conn;
    /**
     * This records which ResultSet the cached column arrays belong to. It is compared by
     * reference, not by contents.
     */
    private ResultSet rs = null;
    private String sema;

    /**
     * Column labels of the last result set. They are 0-based, while JDBC positions are 1-based.
     * The array is null until rsToData first reads metadata, which keeps toString empty.
     */
    public String colName[] = null;
    public int colType[] = null;

    /**
     * This is read once when the class loads. System.getProperty returns null if user.name is
     * unset.
     */
    public static final String USER_NAME = System.getProperty("user.name");

    Class rowClass;

    public Dpa_ponuda_za_avansni_racunTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        rowClass = Row.class;
        try {

            // Any failure is caught below, and the Row keeps USER_NAME. That includes a null or
            // wrongly typed value from getMainField, since calling getImeKorisnika on null throws.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
            // no current group available; keep the system user name
        }

    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is read again only when a different ResultSet object arrives. For example,
        // stepping through three rows of one result set reads the labels once, and a row from a
        // second result set reads them again.
        if (colName == null || this.rs != rs)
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
                this.colName = null;
                this.colType = null;
            }
        // Columns are matched by exact, case-sensitive label, and unlisted labels are skipped. A
        // Row field with no matching column keeps its previous value, so a narrow SELECT leaves
        // values from an earlier row in place.
        try {
            int cols = colName.length;
            for (int i = 1; i <= cols; i++) {

                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    // For SQL NULL, JDBC's getLong, getInt and getBoolean give 0 or false.
                    // getString, getDate, getTimestamp and getBytes give null.
                    data.id = rs.getLong(i);
                } else if (cn.equals("brojdok")) {
                    data.brojdok = rs.getString(i);
                } else if (cn.equals("datdok")) {
                    data.datdok = rs.getDate(i);
                } else if (cn.equals("oblast")) {
                    data.oblast = rs.getString(i);
                } else if (cn.equals("kategorija")) {
                    data.kategorija = rs.getString(i);
                } else if (cn.equals("brojnal")) {
                    data.brojnal = rs.getString(i);
                } else if (cn.equals("duguje")) {
                    data.duguje = rs.getBoolean(i);
                } else if (cn.equals("grupamsg")) {
                    data.grupamsg = rs.getString(i);
                } else if (cn.equals("veza")) {
                    data.veza = rs.getString(i);
                } else if (cn.equals("intdok")) {
                    data.intdok = rs.getString(i);
                } else if (cn.equals("potpisnik")) {
                    data.potpisnik = rs.getString(i);
                } else if (cn.equals("publickey")) {
                    data.publickey = rs.getString(i);
                } else if (cn.equals("datalen")) {
                    data.datalen = rs.getInt(i);
                } else if (cn.equals("signature")) {
                    data.signature = rs.getBytes(i);
                } else if (cn.equals("opis")) {
                    data.opis = rs.getString(i);
                } else if (cn.equals("kupac")) {
                    data.kupac = rs.getString(i);
                } else if (cn.equals("id_kupca")) {
                    data.id_kupca = rs.getLong(i);
                } else if (cn.equals("formirao_referent")) {
                    data.formirao_referent = rs.getString(i);
                } else if (cn.equals("rokplacanja")) {
                    data.rokplacanja = rs.getInt(i);
                } else if (cn.equals("poslata")) {
                    data.poslata = rs.getBoolean(i);
                } else if (cn.equals("potvrdjena")) {
                    data.potvrdjena = rs.getBoolean(i);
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
                } else if (cn.equals("iznos")) {
                    // The numeric column is read as a BigDecimal and wrapped in a fresh
                    // NorverioDFP on every call.
                    data.iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("iznospdv")) {
                    data.iznospdv = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("kasaskonto")) {
                    data.kasaskonto = new NorverioDFP(rs.getBigDecimal(i));
                }
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

    /**
     * Sends every Row field except id and ts, and returns the BIGINT result of the procedure.
     * data.id is not updated with that result.
     */
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // Index 1 is the function result and index 2 is the schema. Indexes 3 through 33
            // follow Row's field order from brojdok to kasaskonto without id, so the 32
            // placeholders in the call must stay in this sequence.
            insProc = conn.prepareCall(
                    "{? = call norverio.dpa_ponuda_za_avansni_racun_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            // The schema name travels as an ordinary argument; the procedure itself is always
            // called in norverio.
            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setDate(4, data.datdok);
            insProc.setString(5, data.oblast);
            insProc.setString(6, data.kategorija);
            insProc.setString(7, data.brojnal);
            insProc.setBoolean(8, data.duguje);
            insProc.setString(9, data.grupamsg);
            insProc.setString(10, data.veza);
            insProc.setString(11, data.intdok);
            insProc.setString(12, data.potpisnik);
            insProc.setString(13, data.publickey);
            insProc.setInt(14, data.datalen);
            insProc.setBytes(15, data.signature);
            insProc.setString(16, data.opis);
            insProc.setString(17, data.kupac);
            insProc.setLong(18, data.id_kupca);
            insProc.setString(19, data.formirao_referent);
            insProc.setInt(20, data.rokplacanja);
            insProc.setBoolean(21, data.poslata);
            insProc.setBoolean(22, data.potvrdjena);
            insProc.setBoolean(23, data.vazeci);
            insProc.setString(24, data.slike);
            insProc.setString(25, data.zvuk);
            insProc.setString(26, data.video);
            insProc.setString(27, data.username);
            // Position 28 falls where ts sits in Row's order, but a literal 0 is bound here and
            // data.ts is never sent.
            insProc.setLong(28, 0);
            insProc.setString(29, data.host);
            insProc.setBoolean(30, data.aktivan);
            insProc.setBigDecimal(31, data.iznos.BigDecimalValue());
            insProc.setBigDecimal(32, data.iznospdv.BigDecimalValue());
            insProc.setBigDecimal(33, data.kasaskonto.BigDecimalValue());
            insProc.execute();
            // This is read only after execute. getLong yields 0 if the procedure returns SQL NULL.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;

        } finally {
            // The statement is closed on both success and failure. Any SQLException from
            // prepareCall or execute still reaches the caller unchanged.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    /**
     * Output follows the cached column order. For example, a row read with only id 5 and brojdok
     * P-1 gives "id=5 brojdok=P-1 " followed by a newline.
     */
    public String toString() {
        if (colName == null)
            return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("brojdok")) {
                v = data.brojdok;
            } else if (cn.equals("datdok")) {
                v = String.valueOf(data.datdok);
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
            } else if (cn.equals("veza")) {
                v = data.veza;
            } else if (cn.equals("intdok")) {
                v = data.intdok;
            } else if (cn.equals("potpisnik")) {
                v = data.potpisnik;
            } else if (cn.equals("publickey")) {
                v = data.publickey;
            } else if (cn.equals("datalen")) {
                v = String.valueOf(data.datalen);
            } else if (cn.equals("signature")) {
                // String.valueOf on a byte array prints the array's type and identity hash, not
                // the signature bytes.
                v = String.valueOf(data.signature);
            } else if (cn.equals("opis")) {
                v = data.opis;
            } else if (cn.equals("kupac")) {
                v = data.kupac;
            } else if (cn.equals("id_kupca")) {
                v = String.valueOf(data.id_kupca);
            } else if (cn.equals("formirao_referent")) {
                v = data.formirao_referent;
            } else if (cn.equals("rokplacanja")) {
                v = String.valueOf(data.rokplacanja);
            } else if (cn.equals("poslata")) {
                v = String.valueOf(data.poslata);
            } else if (cn.equals("potvrdjena")) {
                v = String.valueOf(data.potvrdjena);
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
            } else if (cn.equals("iznos")) {
                v = data.iznos.toString();
            } else if (cn.equals("iznospdv")) {
                v = data.iznospdv.toString();
            } else if (cn.equals("kasaskonto")) {
                v = data.kasaskonto.toString();
            }

            // A label without a branch prints as its name followed by "=" and nothing. A null
            // String field prints as null.
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Loads the first active row whose brojdok matches into data through rsToData. If no row
     * matches, it throws an SQLException with SQLState notfnd.
     */
    public void getPonudaForBrojDok(String brojdok) throws Exception {
        // sema is formatted into the table name, while brojdok is bound as a parameter. With no
        // ORDER BY, the database decides which row comes first when several match.
        String sqlQuery = String.format("" +
                "SELECT * FROM  %s.dpa_ponuda_za_avansni_racun " +
                "WHERE aktivan and brojdok=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { brojdok });
        try {
            if (rset.next()) {
                rsToData(rset);
            } else
                throw new SQLException("Ne postoji ponuda '" + brojdok + "'", "notfnd");
        } finally {
            // The result set is closed even when rsToData or the not-found branch throws. By then,
            // rsToData has already copied the values into data.
            AL.closeResultSet(rset);
        }
    }

    /**
     * These four answers are constants that do not depend on the loaded row; of the three type
     * checks, only isAlphaNumeric returns true.
     */
    public int getSifraLength() {
        return -1;
    }

    public boolean isNumeric() {
        return false;
    }

    public boolean isAlpha() {
        return false;
    }

    public boolean isAlphaNumeric() {
        return true;
    }

    /**
     * This overrides the name set by the constructor. insertData sends it as parameter 27, and a
     * later rsToData with a username column replaces it.
     */
    @Override
    public void setUsername(String username) {
        data.username = username;

    }

}
