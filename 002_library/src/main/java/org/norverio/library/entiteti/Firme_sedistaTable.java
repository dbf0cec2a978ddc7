/*
 * Loads and inserts company records through one mutable Row buffer, data; the records hold
 * identifiers, names, address parts, phone, fax, email, activity codes, a date, a post link and
 * flags. rsToData copies the current result-set row into data, caching column labels and types per
 * ResultSet object, and toString prints the fields named by that cache. getFirmaSediste fills data
 * with the active, valid row for a maticnibroj. getFirmaSedisteZaDatum first checks three fixed
 * maticnibroj values whose rows before a per-value cutoff are read from a fixed id instead.
 * insertData passes every data field except id to a stored function and returns the id it yields.
 */
package org.norverio.library.entiteti;

import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * DAO for table norverio.firme_sedista
 *
 */
public class Firme_sedistaTable implements NorverioTable {

    /**
     * Column buffer with one public field per column, each starting at a non-null default: empty
     * strings, zero ids, true flags, a fixed placeholder date, epoch time for ts and USER_NAME for
     * username. The same instance is reused, so fields absent from a result set keep their earlier
     * values.
     */
    public class Row {

        public long id = 0;
        public String poreskibroj = "";
        public String maticnibroj = "";
        public String punnaziv = "";
        public String skraceninaziv = "";
        public String opstinasifra = "";
        public String opstinanaziv = "";
        public String mesto = "";
        public String ulicanaziv = "";
        public String ulicabroj = "";
        public String ulicabrojslovo = "";
        public String ulicasprat = "";
        public String ulicabrojstana = "";
        public String ulicabrojstanaslovo = "";
        public String telefonpozivnibroj = "";
        public String telefonbroj = "";
        public String faxpozivnibroj = "";
        public String faxbroj = "";
        public String email = "";
        public String delatnostsifra = "";
        public String delatnostnaziv = "";
        public java.sql.Date datumupisaregistar = java.sql.Date.valueOf("1900-01-01");
        public String brojpdvpotvrde = "";
        public String posta = "";
        public long id_posta = 0;
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * USER_NAME is a static constant, so it is already set when this instance initializer
         * runs, even though it is declared after Row.
         */
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }
    /**
     * Shared by every method below; getFirmaSediste and getFirmaSedisteZaDatum return nothing and
     * report their result only by filling this row.
     */
    public Row data = null;
    private java.sql.Connection conn;
    /**
     * Last ResultSet whose metadata is cached in colName and colType; compared by reference, not
     * by content.
     */
    private java.sql.ResultSet rs = null;
    private String sema;
    /**
     * Column labels in result-set order; null before the first successful metadata read and after
     * a failed one.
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
    public Firme_sedistaTable(java.sql.Connection conn, String sema) {
        // data is created first, so it is non-null even if the username lookup below fails.
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        classRow = Row.class;
        try {
            // Any Throwable from the lookup, the cast or the method call is swallowed, leaving
            // USER_NAME in place, so construction never fails here.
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
        // stepping through one result set row by row reads it once. If reading it throws, both
        // arrays are reset to null.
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
                // Set only after the loop completes, so a failed read never marks this result set
                // as cached.
                this.rs = rs;
            } catch (java.sql.SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        // Matching is by label, so SELECT * works in any column order; unknown labels are ignored,
        // and fields whose column is missing keep their previous values. JDBC returns null for SQL
        // NULL from getString and getTimestamp, 0 from getLong, and false from getBoolean.
        try {
            int cols = colName.length;
            // i is the 1-based JDBC index; colName holds the same column at i - 1.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("poreskibroj")) {
                    data.poreskibroj = rs.getString(i);
                } else if (cn.equals("maticnibroj")) {
                    data.maticnibroj = rs.getString(i);
                } else if (cn.equals("punnaziv")) {
                    data.punnaziv = rs.getString(i);
                } else if (cn.equals("skraceninaziv")) {
                    data.skraceninaziv = rs.getString(i);
                } else if (cn.equals("opstinasifra")) {
                    data.opstinasifra = rs.getString(i);
                } else if (cn.equals("opstinanaziv")) {
                    data.opstinanaziv = rs.getString(i);
                } else if (cn.equals("mesto")) {
                    data.mesto = rs.getString(i);
                } else if (cn.equals("ulicanaziv")) {
                    data.ulicanaziv = rs.getString(i);
                } else if (cn.equals("ulicabroj")) {
                    data.ulicabroj = rs.getString(i);
                } else if (cn.equals("ulicabrojslovo")) {
                    data.ulicabrojslovo = rs.getString(i);
                } else if (cn.equals("ulicasprat")) {
                    data.ulicasprat = rs.getString(i);
                } else if (cn.equals("ulicabrojstana")) {
                    data.ulicabrojstana = rs.getString(i);
                } else if (cn.equals("ulicabrojstanaslovo")) {
                    data.ulicabrojstanaslovo = rs.getString(i);
                } else if (cn.equals("telefonpozivnibroj")) {
                    data.telefonpozivnibroj = rs.getString(i);
                } else if (cn.equals("telefonbroj")) {
                    data.telefonbroj = rs.getString(i);
                } else if (cn.equals("faxpozivnibroj")) {
                    data.faxpozivnibroj = rs.getString(i);
                } else if (cn.equals("faxbroj")) {
                    data.faxbroj = rs.getString(i);
                } else if (cn.equals("email")) {
                    data.email = rs.getString(i);
                } else if (cn.equals("delatnostsifra")) {
                    data.delatnostsifra = rs.getString(i);
                } else if (cn.equals("delatnostnaziv")) {
                    data.delatnostnaziv = rs.getString(i);
                } else if (cn.equals("datumupisaregistar")) {
                    // getDate returns null for SQL NULL, and toString would then print this
                    // field as null.
                    data.datumupisaregistar = rs.getDate(i);
                } else if (cn.equals("brojpdvpotvrde")) {
                    data.brojpdvpotvrde = rs.getString(i);
                } else if (cn.equals("posta")) {
                    data.posta = rs.getString(i);
                } else if (cn.equals("id_posta")) {
                    // id_posta is read with getLong, so a NULL column becomes 0 rather than null.
                    data.id_posta = rs.getLong(i);
                } else if (cn.equals("vazeci")) {
                    data.vazeci = rs.getBoolean(i);
                } else if (cn.equals("slike")) {
                    data.slike = rs.getString(i);
                } else if (cn.equals("zvuk")) {
                    data.zvuk = rs.getString(i);
                } else if (cn.equals("video")) {
                    data.video = rs.getString(i);
                } else if (cn.equals("username")) {
                    // A username column overwrites the value from the constructor or from
                    // setUsername, so a later insertData sends the one read here.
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
        // Slot 1 receives the BIGINT return and slot 2 the schema name. Slots 3 to 34 are the Row
        // fields from poreskibroj to aktivan in declaration order, with id left out, so the 33
        // placeholders match the 33 setters.
        java.sql.CallableStatement insProc = null;
        long id = 0;
        try {
            // The function name is fixed to the norverio schema; sema is passed only as an
            // argument.
            insProc = conn.prepareCall("{? = call norverio.firme_sedista_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.poreskibroj);
            insProc.setString(4, data.maticnibroj);
            insProc.setString(5, data.punnaziv);
            insProc.setString(6, data.skraceninaziv);
            insProc.setString(7, data.opstinasifra);
            insProc.setString(8, data.opstinanaziv);
            insProc.setString(9, data.mesto);
            insProc.setString(10, data.ulicanaziv);
            insProc.setString(11, data.ulicabroj);
            insProc.setString(12, data.ulicabrojslovo);
            insProc.setString(13, data.ulicasprat);
            insProc.setString(14, data.ulicabrojstana);
            insProc.setString(15, data.ulicabrojstanaslovo);
            insProc.setString(16, data.telefonpozivnibroj);
            insProc.setString(17, data.telefonbroj);
            insProc.setString(18, data.faxpozivnibroj);
            insProc.setString(19, data.faxbroj);
            insProc.setString(20, data.email);
            insProc.setString(21, data.delatnostsifra);
            insProc.setString(22, data.delatnostnaziv);
            insProc.setDate(23, data.datumupisaregistar);
            insProc.setString(24, data.brojpdvpotvrde);
            insProc.setString(25, data.posta);
            insProc.setLong(26, data.id_posta);
            insProc.setBoolean(27, data.vazeci);
            insProc.setString(28, data.slike);
            insProc.setString(29, data.zvuk);
            insProc.setString(30, data.video);
            insProc.setString(31, data.username);
            // The ts slot is always sent as 0; data.ts is not passed.
            insProc.setLong(32, 0);
            insProc.setString(33, data.host);
            insProc.setBoolean(34, data.aktivan);
            insProc.execute();
            // The id is returned but not copied into data.id, so callers that need it must keep it
            // themselves.
            id = insProc.getLong(1);
        } catch (java.sql.SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed on success and failure alike; any SQLException still reaches
            // the caller.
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
        // Prints nothing until rsToData has cached the labels.
        if (colName == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Prints one name=value pair, each followed by a space, per cached column in result-set
        // order, then a newline. For example, labels id and mesto with id 3 and mesto X print id=3
        // mesto=X, a trailing space and a newline. Labels with no field print an empty value, and
        // null Strings print null.
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("poreskibroj")) {
                v = data.poreskibroj;
            } else if (cn.equals("maticnibroj")) {
                v = data.maticnibroj;
            } else if (cn.equals("punnaziv")) {
                v = data.punnaziv;
            } else if (cn.equals("skraceninaziv")) {
                v = data.skraceninaziv;
            } else if (cn.equals("opstinasifra")) {
                v = data.opstinasifra;
            } else if (cn.equals("opstinanaziv")) {
                v = data.opstinanaziv;
            } else if (cn.equals("mesto")) {
                v = data.mesto;
            } else if (cn.equals("ulicanaziv")) {
                v = data.ulicanaziv;
            } else if (cn.equals("ulicabroj")) {
                v = data.ulicabroj;
            } else if (cn.equals("ulicabrojslovo")) {
                v = data.ulicabrojslovo;
            } else if (cn.equals("ulicasprat")) {
                v = data.ulicasprat;
            } else if (cn.equals("ulicabrojstana")) {
                v = data.ulicabrojstana;
            } else if (cn.equals("ulicabrojstanaslovo")) {
                v = data.ulicabrojstanaslovo;
            } else if (cn.equals("telefonpozivnibroj")) {
                v = data.telefonpozivnibroj;
            } else if (cn.equals("telefonbroj")) {
                v = data.telefonbroj;
            } else if (cn.equals("faxpozivnibroj")) {
                v = data.faxpozivnibroj;
            } else if (cn.equals("faxbroj")) {
                v = data.faxbroj;
            } else if (cn.equals("email")) {
                v = data.email;
            } else if (cn.equals("delatnostsifra")) {
                v = data.delatnostsifra;
            } else if (cn.equals("delatnostnaziv")) {
                v = data.delatnostnaziv;
            } else if (cn.equals("datumupisaregistar")) {
                // Prints null if the column was SQL NULL.
                v = String.valueOf(data.datumupisaregistar);
            } else if (cn.equals("brojpdvpotvrde")) {
                v = data.brojpdvpotvrde;
            } else if (cn.equals("posta")) {
                v = data.posta;
            } else if (cn.equals("id_posta")) {
                v = String.valueOf(data.id_posta);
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
     * Vraca sediste firme po maticnom broju
     *
     * @param maticnibroj
     * @throws Exception
     */
    public void getFirmaSediste(String maticnibroj) throws Exception {
        // sema is formatted into the SQL text, while maticnibroj is bound as the single parameter
        // value. Only rows with both aktivan and vazeci true qualify. With no ORDER BY, the first
        // of several matches is whichever row the database returns first.
        String sqlQuery = String
                .format("SELECT * FROM  %s.firme_sedista WHERE aktivan and vazeci and maticnibroj=?", sema);
        java.sql.ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{maticnibroj});
        try {
            // Only the first row is copied into data via rsToData. SELECT * supplies every column,
            // so all fields are refreshed and the cached labels now reflect this new result set.
            // With no row, the notfnd exception is thrown and data keeps its old values.
            if (rset.next()) {
                rsToData(rset);
            } else {
                throw new Exception("Nepostoji firma" + " - " + "notfnd");
            }
        } finally {
            // The result set is handed to AL.closeResultSet on every path, including when rsToData
            // or the not-found throw leaves the try.
            AL.closeResultSet(rset);
        }
    }

    /**
     * Vraca sediste firme po maticnom broju za prosledjeni datum
     *
     * @param maticnibroj
     * @param datum
     * @throws Exception
     */
    public void getFirmaSedisteZaDatum(String maticnibroj, java.sql.Date datum)
            throws Exception {
        // Three maticnibroj values are special-cased. For each, a datum strictly before that
        // value's own cutoff loads one fixed row by id, while the cutoff day itself and later
        // dates fall through to getFirmaSediste. For example, the first value with a datum one day
        // before its cutoff loads the row with id 5; with datum equal to the cutoff, before
        // returns false and the active, valid row is loaded instead. All other values go straight
        // to getFirmaSediste and never read datum. A null maticnibroj throws at equals, and a null
        // datum throws only for the three special values.
        java.sql.Date datumPromeneSedista;
        if (maticnibroj.equals("17510142")) {
            datumPromeneSedista = NorverioDate.dateFromString("2014-01-30", true);
            if (datum.before(datumPromeneSedista)) { // sediste firme za datume pre promene, uzmi iz firme_sedista po id-u
                // Unlike getFirmaSediste, the by-id lookup does not filter on aktivan or vazeci,
                // so the fixed row is loaded whatever its flags.
                String sqlQuery = String
                        .format("SELECT * FROM  %s.firme_sedista WHERE id = 5 ", sema);
                java.sql.ResultSet rset = null;
                // rset starts as null, so the finally block still runs if the query call itself
                // throws, and AL.closeResultSet then receives null.
                try {
                    rset = AL.executePreparedQuery(conn, sqlQuery);
                    if (rset.next()) {
                        // As in getFirmaSediste, only the first row is copied, and a missing row
                        // throws notfnd.
                        rsToData(rset);
                    } else {
                        throw new Exception("Nepostoji firma" + " - " + "notfnd");
                    }
                } catch (Exception e) {
                    throw e;
                } finally {
                    AL.closeResultSet(rset);
                }
            } else { //sediste kao u opstoj firme
                getFirmaSediste(maticnibroj);
            }
        } else if (maticnibroj.equals("17489577")) {
            // Follows the same pattern as the first branch with its own cutoff, reading the row
            // with id 17 for earlier dates.
            datumPromeneSedista = NorverioDate.dateFromString("2014-10-05", true);
            if (datum.before(datumPromeneSedista)) { // sediste firme za datume pre promene, uzmi iz firme_sedista po id-u
                String sqlQuery = String
                        .format("SELECT * FROM  %s.firme_sedista WHERE id = 17 ",
                                sema);
                java.sql.ResultSet rset = null;
                try {
                    rset = AL.executePreparedQuery(conn, sqlQuery);
                    if (rset.next()) {
                        rsToData(rset);
                    } else {
                        throw new Exception("Nepostoji firma" + " - " + "notfnd");
                    }
                } catch (Exception e) {
                    throw e;
                } finally {
                    AL.closeResultSet(rset);
                }
            } else { //sediste kao u opstoj firme
                getFirmaSediste(maticnibroj);
            }
        } else if (maticnibroj.equals("07052715")) {
            // Follows the same pattern again, with the cutoff written inline and the row with id
            // 15 used for earlier dates.
            if (datum.before(NorverioDate.dateFromString("2016-12-15", true))) {
                String sqlQuery = String
                        .format("SELECT * FROM  %s.firme_sedista WHERE id = 15 ", sema);
                java.sql.ResultSet rset = null;
                try {
                    rset = AL.executePreparedQuery(conn, sqlQuery);
                    if (rset.next()) {
                        rsToData(rset);
                    } else {
                        throw new Exception("Nepostoji firma" + " - " + "notfnd");
                    }
                } catch (Exception e) {
                    throw e;
                } finally {
                    AL.closeResultSet(rset);
                }
            } else { //sediste kao u opstoj firme
                getFirmaSediste(maticnibroj);
            }
        } else {
            // Every other maticnibroj uses the active, valid row, whatever datum is.
            getFirmaSediste(maticnibroj);
        }
    }

    /**
     * Postavlja username u data row
     *
     * @param username - user name
     */
    @Override
    public void setUsername(String username) {
        // Replaces the username from the constructor or from rsToData; the next insertData sends
        // it.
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
