/*
 * Reads, prints and inserts rows of a company bank-account table through one mutable Row buffer,
 * data, and also offers two date-filtered lookups that return formatted account strings. rsToData
 * copies the current result-set row into data and caches column labels and types in colName and
 * colType, keyed on the identity of the last ResultSet it saw. toString walks that same cached
 * label list, so it prints nothing until rsToData has succeeded once. insertData sends every data
 * field except id to a stored function and returns the id it yields. getRacuniZaFirmu and
 * getRacuniZaFirmuSaSifromBanke query the sema schema directly and leave data untouched.
 */
package org.norverio.library.entiteti;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * DAO for table norverio.firma_racuni
 *
 */
public class Firma_racuniTable implements NorverioTable {

    /**
     * Column buffer with one public field per table column, each starting at a non-null default:
     * empty strings, zeros, true flags, a fixed placeholder date, epoch time for ts and the
     * process user for username. A single instance is reused, so a field keeps its value from one
     * rsToData call to the next unless a column overwrites it.
     */
    public class Row {

        public long id = 0;
        public String partner = "";
        public long id_partner = 0;
        public String tekuciracunbanka = "";
        public String tekuciracunracun = "";
        public String tekuciracunkb = "";
        public java.sql.Date datumotvaranja = java.sql.Date.valueOf("1900-01-01");
        /**
         * The query methods accept a datumgasenja equal to this default, as well as one on or
         * after the requested date.
         */
        public java.sql.Date datumgasenja = java.sql.Date.valueOf("1900-01-01");
        public short model = 0;
        public short prioritetprikaza = 0;
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * USER_NAME is static, so it is already set when this instance initializer runs even
         * though it is declared below Row; the constructor may then replace it.
         */
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }
    /**
     * The one row instance shared by rsToData, insertData, toString and setUsername; only the
     * constructor assigns it.
     */
    public Row data = null;
    private java.sql.Connection conn;
    /**
     * Last ResultSet whose metadata was cached; compared by reference, not by content, to decide
     * whether colName and colType must be rebuilt.
     */
    private java.sql.ResultSet rs = null;
    private String sema;
    /**
     * Labels of the cached result set in column order, 0-based here against 1-based JDBC indexes;
     * null until metadata is first read or after reading it failed.
     */
    public String[] colName = null;
    /**
     * java.sql.Types codes, index-aligned with colName.
     */
    public int[] colType = null;
    /**
     * The JVM's user.name property, which stays as the username default when the constructor's
     * lookup fails.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class classRow = null;

    /**
     * Constructor
     *
     * @param conn - connection
     * @param sema - sema
     */
    public Firma_racuniTable(java.sql.Connection conn, String sema) {
        // The Row is built before anything else, so data is non-null even if the username lookup
        // below fails.
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        classRow = Row.class;
        try {
            // Any Throwable from the lookup, the cast or the method call is swallowed, leaving
            // data.username at USER_NAME; construction itself never fails on this step.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }

    }

    /**
     * Sets the data fileds from the rset
     *
     * @param rs - ResultSet to get values from
     * @throws SQLException
     */
    @Override
    public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException {
        // Metadata is reread only for a different ResultSet object or when nothing is cached, so
        // repeated calls while stepping through one result set reuse the cached labels. If reading
        // it throws, both arrays are reset to null.
        if (colName == null || this.rs != rs) {
            try {
                java.sql.ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // Recorded only after every label has been read, so a failed read never marks this
                // result set as cached.
                this.rs = rs;
            } catch (java.sql.SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        // Columns are matched by label, so their order in the SELECT does not matter; labels with
        // no matching field are skipped, and fields whose column is absent keep whatever value
        // data already held. Per JDBC, SQL NULL comes back as null from getString and
        // getTimestamp, as 0 from getLong and getShort, and as false from getBoolean.
        try {
            int cols = colName.length;
            // i is the 1-based JDBC column index; colName holds the same column at i - 1.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("partner")) {
                    data.partner = rs.getString(i);
                } else if (cn.equals("id_partner")) {
                    data.id_partner = rs.getLong(i);
                } else if (cn.equals("tekuciracunbanka")) {
                    data.tekuciracunbanka = rs.getString(i);
                } else if (cn.equals("tekuciracunracun")) {
                    data.tekuciracunracun = rs.getString(i);
                } else if (cn.equals("tekuciracunkb")) {
                    data.tekuciracunkb = rs.getString(i);
                } else if (cn.equals("datumotvaranja")) {
                    // getDate returns null for SQL NULL, which replaces the non-null default.
                    // toString would then print it as null.
                    data.datumotvaranja = rs.getDate(i);
                } else if (cn.equals("datumgasenja")) {
                    data.datumgasenja = rs.getDate(i);
                } else if (cn.equals("model")) {
                    data.model = rs.getShort(i);
                } else if (cn.equals("prioritetprikaza")) {
                    data.prioritetprikaza = rs.getShort(i);
                } else if (cn.equals("vazeci")) {
                    data.vazeci = rs.getBoolean(i);
                } else if (cn.equals("slike")) {
                    data.slike = rs.getString(i);
                } else if (cn.equals("zvuk")) {
                    data.zvuk = rs.getString(i);
                } else if (cn.equals("video")) {
                    data.video = rs.getString(i);
                } else if (cn.equals("username")) {
                    // A username column overwrites the value set by the constructor or by
                    // setUsername, so a later insertData sends the stored value.
                    data.username = rs.getString(i);
                } else if (cn.equals("ts")) {
                    data.ts = rs.getTimestamp(i);
                } else if (cn.equals("host")) {
                    data.host = rs.getString(i);
                } else if (cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                }
            }
        } catch (java.sql.SQLException ex) {
            throw ex;
        }
    }

    /**
     * Inserts data set into table.
     *
     * @return new id
     * @throws SQLException
     */
    @Override
    public long insertData() throws java.sql.SQLException {
        // Slot 1 is the function's BIGINT return value and slot 2 is the schema name; slots 3 to
        // 19 follow the Row fields from partner to aktivan in declaration order, with id left out,
        // which matches the 18 argument placeholders.
        java.sql.CallableStatement insProc = null;
        long id = 0;
        try {
            // The function is always called in the norverio schema; sema is only passed as its
            // first argument.
            insProc = conn.prepareCall("{? = call norverio.firma_racuni_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.partner);
            insProc.setLong(4, data.id_partner);
            insProc.setString(5, data.tekuciracunbanka);
            insProc.setString(6, data.tekuciracunracun);
            insProc.setString(7, data.tekuciracunkb);
            insProc.setDate(8, data.datumotvaranja);
            insProc.setDate(9, data.datumgasenja);
            insProc.setShort(10, data.model);
            insProc.setShort(11, data.prioritetprikaza);
            insProc.setBoolean(12, data.vazeci);
            insProc.setString(13, data.slike);
            insProc.setString(14, data.zvuk);
            insProc.setString(15, data.video);
            insProc.setString(16, data.username);
            // The ts slot is always sent as 0; data.ts is not passed.
            insProc.setLong(17, 0);
            insProc.setString(18, data.host);
            insProc.setBoolean(19, data.aktivan);
            insProc.execute();
            // The new id is only returned, and data.id keeps its previous value, so callers that
            // need the id must keep it themselves.
            id = insProc.getLong(1);
        } catch (java.sql.SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed whether execute succeeded or threw; any SQLException still
            // propagates to the caller.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    /**
     * Creates string from data fields
     *
     * @return string with data
     */
    @Override
    public String toString() {
        // Nothing is printed until rsToData has cached the column labels.
        if (colName == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Output follows the cached result-set column order. For example, labels id and partner
        // with data.id 7 and data.partner X give id=7 partner=X, then a trailing space and a
        // newline. A label with no matching field prints an empty value, and a null String field
        // prints as null through StringBuilder.append.
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("partner")) {
                v = data.partner;
            } else if (cn.equals("id_partner")) {
                v = String.valueOf(data.id_partner);
            } else if (cn.equals("tekuciracunbanka")) {
                v = data.tekuciracunbanka;
            } else if (cn.equals("tekuciracunracun")) {
                v = data.tekuciracunracun;
            } else if (cn.equals("tekuciracunkb")) {
                v = data.tekuciracunkb;
            } else if (cn.equals("datumotvaranja")) {
                // Prints null if the column was SQL NULL, because rsToData then
                // stored null.
                v = String.valueOf(data.datumotvaranja);
            } else if (cn.equals("datumgasenja")) {
                v = String.valueOf(data.datumgasenja);
            } else if (cn.equals("model")) {
                v = String.valueOf(data.model);
            } else if (cn.equals("prioritetprikaza")) {
                v = String.valueOf(data.prioritetprikaza);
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
            }
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     *
     * Vraca firmine tekuce racune za prosledjeni datum
     *
     * @param datdok - datum
     * @return lista racuna
     * @throws Exception
     */
    public java.util.ArrayList<String> getRacuniZaFirmu(java.sql.Date datdok) throws Exception {
        // datdok.toString gives the yyyy-mm-dd form that is quoted into the SQL, and a null datdok
        // throws NullPointerException before any query runs. A row qualifies if it is active and
        // valid, was opened on or before datdok, and either still carries the Row default closing
        // date or closes on or after datdok. Results come back in ascending prioritetprikaza
        // order.
        String sqlQuery = String
                .format("SELECT tekuciracunbanka || '-' || tekuciracunracun || '-' || tekuciracunkb as racun \n"
                        + "FROM  %s.firma_racuni "
                        + "WHERE aktivan and vazeci and datumotvaranja <= '%s' "
                        + "                       and (datumgasenja = '1900-01-01' or datumgasenja >= '%s')   \n"
                        + "ORDER BY prioritetprikaza ", sema, datdok.toString(), datdok.toString());
        java.sql.ResultSet rset = AL.executeQuery(conn, sqlQuery);
        java.util.ArrayList<String> racuni = new java.util.ArrayList<String>();
        try {
            while (rset.next()) {
                // Each element is the bank, account and control parts joined by hyphens; for
                // example 160, 12345 and 67 give 160-12345-67. No matching rows gives an empty
                // list. The notfnd exception is raised only when reading rows throws, and it
                // replaces the original exception.
                racuni.add(rset.getString("racun"));
            }
        } catch (Exception ex) {
            throw new Exception("Nepostoje tekuci racuni za firmu" + " - " + "notfnd");
        } finally {
            // The result set is handed to AL.closeResultSet on both the normal and the exception
            // path.
            AL.closeResultSet(rset);
        }
        return racuni;
    }

    /**
     *
     * Vraca firmine tekuce racune za prosledjeni datum
     *
     * @param datdok - datum
     * @return lista racuna sa partnerom
     * @throws Exception
     */
    public ArrayList<String> getRacuniZaFirmuSaSifromBanke(java.sql.Date datdok) throws Exception {
        // Uses the same filter and order as getRacuniZaFirmu; the only change is that the partner
        // column is added to each row.
        String sqlQuery = String
                .format("SELECT tekuciracunbanka || '-' || tekuciracunracun || '-' || tekuciracunkb as racun, partner \n"
                        + "FROM  %s.firma_racuni \n"
                        + "WHERE aktivan and vazeci \n"
                        + "      and datumotvaranja <= '%s' \n"
                        + "      and (datumgasenja = '1900-01-01' or datumgasenja >= '%s') \n"
                        + "ORDER BY prioritetprikaza \n", sema, datdok.toString(), datdok.toString());
        ResultSet rset = AL.executeQuery(conn, sqlQuery);
        ArrayList<String> racuni = new ArrayList<String>();
        try {
            while (rset.next()) {
                // Each element is the hyphen-joined account, a semicolon, then the partner text,
                // for example 160-12345-67;X. A NULL partner yields the text null after the
                // semicolon.
                racuni.add(rset.getString("racun") + ";" + rset.getString("partner"));
            }
        } catch (Exception ex) {
            throw new Exception("Nepostoje tekuci racuni za firmu" + " - " + "notfnd");
        } finally {
            AL.closeResultSet(rset);
        }
        return racuni;
    }

    /**
     * Postavlja username u data row
     *
     * @param username - user name
     */
    @Override
    public void setUsername(String username) {
        // Overrides the username chosen in the constructor or read by rsToData; the next
        // insertData sends this value.
        data.username = username;
    }

    /**
     * The four NorverioTable answers are constants: -1 here, and of the three kind flags only
     * isAlphaNumeric returns true.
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
