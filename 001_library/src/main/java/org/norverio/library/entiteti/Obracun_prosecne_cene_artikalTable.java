/*
 * Moves records of the obracun_prosecne_cene_artikal table between JDBC and the single reusable
 * Row held in data. rsToData caches the result set's column labels and types, then putData copies
 * each recognised column of the current row into data. toString prints the same labels with their
 * stored values, and insertData sends data's fields to a database function that returns the new
 * id. getObracunForMagacinArtikal queries the newest active, valid record for a magacin and
 * artikal pair and loads it through rsToData. toString prints nothing until a row has been read,
 * because it walks the cached labels.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Obracun_prosecne_cene_artikalTable implements NorverioTable {
    /**
     * Each field keeps its default until a column with a matching label is read. The dates start
     * at 1900-01-01 and the NorverioDFP values start at zero.
     */
    public class Row {
        public long id = 0L;
        public String magacin = "";
        public String artikal = "";
        public java.sql.Date datum_do_obracuna = java.sql.Date.valueOf("1900-01-01");
        public NorverioDFP ulazna_kolicina = new NorverioDFP(0.0D);
        public NorverioDFP izlazna_kolicina = new NorverioDFP(0.0D);
        public NorverioDFP ulazna_vrednost = new NorverioDFP(0.0D);
        public NorverioDFP izlazna_vrednost = new NorverioDFP(0.0D);
        public NorverioDFP prosecna_cena = new NorverioDFP(0.0D);
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * The JVM's user.name property is used only until the constructor or setUsername replaces
         * it.
         */
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
    }

    /**
     * The one Row is reused for every row read and is never reset, so a column missing from a
     * later result set keeps the value from an earlier one.
     */
    public Row data = new Row();
    private Connection conn;
    private ResultSet rs = null;
    private String sema;
    /**
     * These are filled from the metadata of the result set last passed to rsToData; both putData
     * and toString index by them.
     */
    public String[] colName = null;
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");
    Class recordClass;

    public Obracun_prosecne_cene_artikalTable(Connection conn, String sema) {
        this.conn = conn;
        this.sema = sema;
        this.recordClass = Row.class;

        try {
            // Tries to replace the default username with the current group's user name. Any
            // Throwable is swallowed, such as a failed cast or a null result from getMainField, so
            // the username stays USER_NAME.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            this.data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }

    }

    public void rsToData(ResultSet rs) throws SQLException {
        int cols;
        // Metadata is read again only on the first call or when a different ResultSet object
        // arrives. Iterating 100 rows of one result set therefore reads the labels once.
        if (this.colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                this.colName = new String[cols];
                this.colType = new int[cols];

                for (int i = 1; i <= cols; ++i) {
                    // Labels rather than base names are stored, so a column aliased in SQL is
                    // matched by its alias.
                    this.colName[i - 1] = rsmd.getColumnLabel(i);
                    this.colType[i - 1] = rsmd.getColumnType(i);
                }

                this.rs = rs;
            } catch (SQLException ex) {
                // Clearing both arrays while leaving this.rs unchanged makes the next call read
                // the metadata again.
                this.colName = null;
                this.colType = null;
            }
        }

        try {
            cols = this.colName.length;
            this.putData(rs, cols);
        } catch (SQLException ex) {
            throw ex;
        }
    }

    private void putData(ResultSet rs, int cols) throws SQLException {
        // Labels are matched exactly and case-sensitively, and labels with no branch are skipped.
        // If a label appears twice, the later column's value wins.
        for (int i = 1; i <= cols; ++i) {
            String cn = this.colName[i - 1];
            if (cn.equals("id")) {
                // getLong gives 0 for SQL NULL. getString gives null, getBoolean gives false, and
                // getDate and getTimestamp give null, which replaces the non-null defaults.
                this.data.id = rs.getLong(i);
            } else if (cn.equals("magacin")) {
                this.data.magacin = rs.getString(i);
            } else if (cn.equals("artikal")) {
                this.data.artikal = rs.getString(i);
            } else if (cn.equals("datum_do_obracuna")) {
                this.data.datum_do_obracuna = rs.getDate(i);
            } else if (cn.equals("ulazna_kolicina")) {
                // A SQL NULL gives a null BigDecimal here; what NorverioDFP makes of it is decided by
                // its constructor.
                this.data.ulazna_kolicina = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("izlazna_kolicina")) {
                this.data.izlazna_kolicina = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("ulazna_vrednost")) {
                this.data.ulazna_vrednost = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("izlazna_vrednost")) {
                this.data.izlazna_vrednost = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("prosecna_cena")) {
                this.data.prosecna_cena = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("vazeci")) {
                this.data.vazeci = rs.getBoolean(i);
            } else if (cn.equals("slike")) {
                this.data.slike = rs.getString(i);
            } else if (cn.equals("zvuk")) {
                this.data.zvuk = rs.getString(i);
            } else if (cn.equals("video")) {
                this.data.video = rs.getString(i);
            } else if (cn.equals("username")) {
                this.data.username = rs.getString(i);
            } else if (cn.equals("ts")) {
                this.data.ts = rs.getTimestamp(i);
            } else if (cn.equals("host")) {
                this.data.host = rs.getString(i);
            } else if (cn.equals("aktivan")) {
                this.data.aktivan = rs.getBoolean(i);
            }
        }

    }

    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0L;

        try {
            // The call uses JDBC escape syntax with one result placeholder and 17 inputs, bound as
            // parameters 2 to 18.
            insProc = this.conn.prepareCall("{? = call norverio.obracun_prosecne_cene_artikal_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Out parameter 1 is registered as java.sql.Types.BIGINT, so
            // getLong(1) below returns the new row's id from the function.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            // The schema string goes in as the function's first input, while the function itself
            // is always called in the norverio schema.
            insProc.setString(2, this.sema);
            insProc.setString(3, this.data.magacin);
            insProc.setString(4, this.data.artikal);
            insProc.setDate(5, this.data.datum_do_obracuna);
            // Each NorverioDFP is passed as its BigDecimal value.
            insProc.setBigDecimal(6, this.data.ulazna_kolicina.BigDecimalValue());
            insProc.setBigDecimal(7, this.data.izlazna_kolicina.BigDecimalValue());
            insProc.setBigDecimal(8, this.data.ulazna_vrednost.BigDecimalValue());
            insProc.setBigDecimal(9, this.data.izlazna_vrednost.BigDecimalValue());
            insProc.setBigDecimal(10, this.data.prosecna_cena.BigDecimalValue());
            insProc.setBoolean(11, this.data.vazeci);
            insProc.setString(12, this.data.slike);
            insProc.setString(13, this.data.zvuk);
            insProc.setString(14, this.data.video);
            insProc.setString(15, this.data.username);
            // The slot between username and host, where ts sits in Row, is always sent as the
            // literal 0, so data.ts does not reach this call.
            insProc.setLong(16, 0L);
            insProc.setString(17, this.data.host);
            insProc.setBoolean(18, this.data.aktivan);
            insProc.execute();
            // Only the returned value carries the new id; data.id is left as it was.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // Closing in finally releases the statement on failure too, and the SQLException is
            // rethrown unchanged.
            if (insProc != null) {
                insProc.close();
            }

            insProc = null;
        }

        return id;
    }

    public String toString() {
        if (this.colName == null) {
            // An empty string is returned until rsToData has cached labels.
            return "";
        } else {
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < this.colName.length; ++i) {
                String cn = this.colName[i];
                String v = "";
                if (cn.equals("id")) {
                    v = String.valueOf(this.data.id);
                } else if (cn.equals("magacin")) {
                    v = this.data.magacin;
                } else if (cn.equals("artikal")) {
                    v = this.data.artikal;
                } else if (cn.equals("datum_do_obracuna")) {
                    // If getDate stored null for a SQL NULL, this prints null; the
                    // same holds for ts below.
                    v = String.valueOf(this.data.datum_do_obracuna);
                } else if (cn.equals("ulazna_kolicina")) {
                    v = this.data.ulazna_kolicina.toString();
                } else if (cn.equals("izlazna_kolicina")) {
                    v = this.data.izlazna_kolicina.toString();
                } else if (cn.equals("ulazna_vrednost")) {
                    v = this.data.ulazna_vrednost.toString();
                } else if (cn.equals("izlazna_vrednost")) {
                    v = this.data.izlazna_vrednost.toString();
                } else if (cn.equals("prosecna_cena")) {
                    v = this.data.prosecna_cena.toString();
                } else if (cn.equals("vazeci")) {
                    v = String.valueOf(this.data.vazeci);
                } else if (cn.equals("slike")) {
                    v = this.data.slike;
                } else if (cn.equals("zvuk")) {
                    v = this.data.zvuk;
                } else if (cn.equals("video")) {
                    v = this.data.video;
                } else if (cn.equals("username")) {
                    v = this.data.username;
                } else if (cn.equals("ts")) {
                    v = String.valueOf(this.data.ts);
                } else if (cn.equals("host")) {
                    v = this.data.host;
                } else if (cn.equals("aktivan")) {
                    v = String.valueOf(this.data.aktivan);
                }

                // Each pair is followed by a space, and the whole line ends with a newline. For
                // example, labels id and magacin holding 5 and A give "id=5 magacin=A \n".
                sb.append(cn + "=" + v + " ");
            }

            sb.append("\n");
            return sb.toString();
        }
    }

    public void setUsername(String username) {
        // This overrides the name taken in the constructor; insertData sends it as parameter 15.
        this.data.username = username;
    }

    /**
     * A return of -1 here, together with alphanumeric = true, describes this table's key to
     * NorverioTable callers.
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

    public void getObracunForMagacinArtikal(String magacin, String artikal) throws Exception {
        // The schema is placed into the SQL text by String.format, while magacin and artikal are
        // bound as parameters. The query keeps only the active, valid rows and returns at most the
        // one with the latest datum_do_obracuna.
        String sqlQuery = String.format("SELECT * FROM  %s.obracun_prosecne_cene_artikal WHERE aktivan AND vazeci AND magacin=? AND artikal=? ORDER BY datum_do_obracuna DESC LIMIT 1", this.sema);

        ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[]{magacin, artikal});

        try {
            // When no row is found, data is left untouched and an SQLException with SQLState
            // notfnd is thrown.
            if (rset.next()) {
                this.rsToData(rset);
            } else {
                throw new SQLException("Nepostoji obracun_prosecne_cene_artikal '" + magacin + "','" + artikal + "'", "notfnd");
            }
        } finally {
            // The result set is closed on the success path and the exception path alike.
            AL.closeResultSet(rset);
        }

    }
}
