/*
 * Holds one row of a line-item table in a mutable Row, fills it from JDBC result sets by matching
 * column labels, inserts it through a stored procedure that returns the new id, and renders it as
 * text. Two lookups select an active row, either by id or by brojdok and brojrn, from the schema
 * given to the constructor, and pass the first row to rsToData. rsToData caches the column labels
 * for each ResultSet object, and toString prints only those cached columns, so it returns an empty
 * string until a load has succeeded. The single data instance is reused, so a field with no column
 * in a later result keeps its earlier value.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Ppd_proizvodnja_predajnica_stavkaTable implements NorverioTable {
    /**
     * Mutable holder for one row, with one public field per column name that rsToData matches. The
     * initializers are the values insertData sends when nothing was loaded or set: empty strings,
     * zeros, true for vazeci and aktivan, false for kontrolisese, 1900-01-01 for every date, and
     * epoch time 0 for ts.
     */
    public class Row {
        public long id = 0;
        public String brojdok = "";
        public int rb = 0;
        public String jm = "";
        public String artikal = "";
        public NorverioDFP kolicina = new NorverioDFP(0.0);
        public NorverioDFP nabcena = new NorverioDFP(0.0);
        public NorverioDFP plancena = new NorverioDFP(0.0);
        public NorverioDFP prodcena = new NorverioDFP(0.0);
        public NorverioDFP mpcena = new NorverioDFP(0.0);
        public NorverioDFP iznos = new NorverioDFP(0.0);
        public String pakovanje = "";
        public int pakkol = 0;
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Starts as the OS account name. The constructor and setUsername may replace it, and a
         * loaded username column overwrites it.
         */
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        public String ean = "";
        public String smena = "";
        public Date datum_zavrsetka = Date.valueOf("1900-01-01");
        public String vreme_zavrsetka = "";
        public Date vazido = Date.valueOf("1900-01-01");
        public long serod = 0;
        public long serdo = 0;
        public String brojrn = "";
        public String opis = "";
        public NorverioDFP kalkcena = new NorverioDFP(0.0);
        public Date datum_kontrole = Date.valueOf("1900-01-01");
        public String za_upotrebu = "";
        public String opis_kontrole = "";
        public boolean kontrolisese = false;
        public String broj_operacije = "";
    }
    
    /**
     * The one Row that every load writes into and that insertData and toString read. It is created
     * once in the constructor and never replaced, so values persist between loads.
     */
    public Row data;
    private Connection conn;
    /**
     * The last ResultSet whose metadata filled colName and colType. It is compared by reference to
     * decide whether the cached labels can be reused.
     */
    private ResultSet rs = null;
    /**
     * Schema name, formatted directly into the table qualifier of both lookup queries and passed
     * as the first procedure argument in insertData.
     */
    private String sema;
    
    /**
     * Column labels and JDBC type codes of the last described result set, with index 0 holding
     * column 1. colName stays null until rsToData reads metadata, and toString returns an empty
     * string while it is null.
     */
    public String colName[] = null;
    public int colType[] = null;

    /**
     * Read once, when the class is initialised, from the JVM's user.name system property.
     */
    public static final String USER_NAME = System.getProperty("user.name");

    Class rowClass;

    public Ppd_proizvodnja_predajnica_stavkaTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        rowClass = Row.class;
        // Any Throwable from the group lookup, the cast or the name getter is swallowed, leaving
        // username at USER_NAME.
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }
    
    /**
     * Copies the current row of rs into data. The caller must already have positioned rs on a row;
     * this method never advances it.
     */
    public void rsToData(ResultSet rs) throws SQLException {
        int cols;
        // Metadata is read again only for a different ResultSet object. Example: two rows from
        // result set A read metadata once, and a following row from result set B reads it again
        // and replaces both arrays.
        if (colName==null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                // JDBC columns are numbered from 1 while the arrays start at 0, hence the i-1
                // offset.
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
            // Labels are compared exactly and case-sensitively. A label not listed below, such as
            // an alias, is skipped, and a Row field with no matching column keeps whatever it held
            // before.
            for (int i = 1; i<=cols; i++) {
                String cn = colName[i-1];
                if (cn.equals("id")) {
                    // getLong, getInt and getBoolean give 0 or false for SQL NULL, so NULL and
                    // zero look the same in these fields.
                    data.id = rs.getLong(i);
                } else if (cn.equals("brojdok")) {
                    data.brojdok = rs.getString(i);
                } else if (cn.equals("rb")) {
                    data.rb = rs.getInt(i);
                } else if (cn.equals("jm")) {
                    data.jm = rs.getString(i);
                } else if (cn.equals("artikal")) {
                    data.artikal = rs.getString(i);
                } else if (cn.equals("kolicina")) {
                    // For a NULL numeric column getBigDecimal returns null, which goes straight
                    // into the NorverioDFP constructor.
                    data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("nabcena")) {
                    data.nabcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("plancena")) {
                    data.plancena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("prodcena")) {
                    data.prodcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("mpcena")) {
                    data.mpcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("iznos")) {
                    data.iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("pakovanje")) {
                    data.pakovanje = rs.getString(i);
                } else if (cn.equals("pakkol")) {
                    data.pakkol = rs.getInt(i);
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
                    // A NULL ts or date column sets the field to null, and toString then prints
                    // null for that column.
                    data.ts = rs.getTimestamp(i);
                } else if (cn.equals("host")) {
                    data.host = rs.getString(i);
                } else if (cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                } else if (cn.equals("ean")) {
                    data.ean = rs.getString(i);
                } else if (cn.equals("smena")) {
                    data.smena = rs.getString(i);
                } else if (cn.equals("datum_zavrsetka")) {
                    data.datum_zavrsetka = rs.getDate(i);
                } else if (cn.equals("vreme_zavrsetka")) {
                    data.vreme_zavrsetka = rs.getString(i);
                } else if (cn.equals("vazido")) {
                    data.vazido = rs.getDate(i);
                } else if (cn.equals("serod")) {
                    data.serod = rs.getLong(i);
                } else if (cn.equals("serdo")) {
                    data.serdo = rs.getLong(i);
                } else if (cn.equals("brojrn")) {
                    data.brojrn = rs.getString(i);
                } else if (cn.equals("opis")) {
                    data.opis = rs.getString(i);
                } else if (cn.equals("kalkcena")) {
                    data.kalkcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("datum_kontrole")) {
                    data.datum_kontrole = rs.getDate(i);
                } else if (cn.equals("za_upotrebu")) {
                    data.za_upotrebu = rs.getString(i);
                } else if (cn.equals("opis_kontrole")) {
                    data.opis_kontrole = rs.getString(i);
                } else if (cn.equals("kontrolisese")) {
                    data.kontrolisese = rs.getBoolean(i);
                } else if (cn.equals("broj_operacije")) {
                    data.broj_operacije = rs.getString(i);
                }
            }
        } catch (SQLException ex) {
            // Rethrown unchanged, so a getter that fails stops the copy midway, and fields
            // assigned before it keep their new values.
            throw ex;
        }
    }
    
    /**
     * Inserts data through the stored procedure in the fixed norverio schema and returns the id
     * reported in the out parameter. data.id itself is not updated.
     */
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // Placeholder 1 receives the return value. The argument order must match the
            // procedure's parameters exactly, so a column added to Row needs both a new
            // placeholder here and a set call at the matching index.
            insProc = conn.prepareCall("{? = call norverio.ppd_proizvodnja_predajnica_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setInt(4, data.rb);
            insProc.setString(5, data.jm);
            insProc.setString(6, data.artikal);
            insProc.setBigDecimal(7, data.kolicina.BigDecimalValue());
            insProc.setBigDecimal(8, data.nabcena.BigDecimalValue());
            insProc.setBigDecimal(9, data.plancena.BigDecimalValue());
            insProc.setBigDecimal(10, data.prodcena.BigDecimalValue());
            insProc.setBigDecimal(11, data.mpcena.BigDecimalValue());
            insProc.setBigDecimal(12, data.iznos.BigDecimalValue());
            insProc.setString(13, data.pakovanje);
            insProc.setInt(14, data.pakkol);
            insProc.setBoolean(15, data.vazeci);
            insProc.setString(16, data.slike);
            insProc.setString(17, data.zvuk);
            insProc.setString(18, data.video);
            insProc.setString(19, data.username);
            // The ts field is not sent; a literal 0 fills this position.
            insProc.setLong(20, 0);
            insProc.setString(21, data.host);
            insProc.setBoolean(22, data.aktivan);
            insProc.setString(23, data.ean);
            insProc.setString(24, data.smena);
            insProc.setDate(25, data.datum_zavrsetka);
            insProc.setString(26, data.vreme_zavrsetka);
            insProc.setDate(27, data.vazido);
            insProc.setLong(28, data.serod);
            insProc.setLong(29, data.serdo);
            insProc.setString(30, data.brojrn);
            insProc.setString(31, data.opis);
            insProc.setBigDecimal(32, data.kalkcena.BigDecimalValue());
            insProc.setDate(33, data.datum_kontrole);
            insProc.setString(34, data.za_upotrebu);
            insProc.setString(35, data.opis_kontrole);
            insProc.setBoolean(36, data.kontrolisese);
            insProc.setString(37, data.broj_operacije);
            // An SQLException from prepare, bind or execute reaches the caller only after the
            // finally block has closed the statement.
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
     * Renders the columns of the last described result set, in query order, as name=value pairs
     * followed by a space, then a newline, using the current data values. Example: a query
     * selecting id and rb, loaded from a row with id 5 and rb 2, gives "id=5 rb=2 " and a newline.
     * A column with no matching field prints as "name=" with nothing after it.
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
                // A string field set to null from a NULL column is appended as the text null.
                v = data.brojdok;
            } else if (cn.equals("rb")) {
                v = String.valueOf(data.rb);
            } else if (cn.equals("jm")) {
                v = data.jm;
            } else if (cn.equals("artikal")) {
                v = data.artikal;
            } else if (cn.equals("kolicina")) {
                v = data.kolicina.toString();
            } else if (cn.equals("nabcena")) {
                v = data.nabcena.toString();
            } else if (cn.equals("plancena")) {
                v = data.plancena.toString();
            } else if (cn.equals("prodcena")) {
                v = data.prodcena.toString();
            } else if (cn.equals("mpcena")) {
                v = data.mpcena.toString();
            } else if (cn.equals("iznos")) {
                v = data.iznos.toString();
            } else if (cn.equals("pakovanje")) {
                v = data.pakovanje;
            } else if (cn.equals("pakkol")) {
                v = String.valueOf(data.pakkol);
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
            } else if (cn.equals("ean")) {
                v = data.ean;
            } else if (cn.equals("smena")) {
                v = data.smena;
            } else if (cn.equals("datum_zavrsetka")) {
                v = String.valueOf(data.datum_zavrsetka);
            } else if (cn.equals("vreme_zavrsetka")) {
                v = data.vreme_zavrsetka;
            } else if (cn.equals("vazido")) {
                v = String.valueOf(data.vazido);
            } else if (cn.equals("serod")) {
                v = String.valueOf(data.serod);
            } else if (cn.equals("serdo")) {
                v = String.valueOf(data.serdo);
            } else if (cn.equals("brojrn")) {
                v = data.brojrn;
            } else if (cn.equals("opis")) {
                v = data.opis;
            } else if (cn.equals("kalkcena")) {
                v = data.kalkcena.toString();
            } else if (cn.equals("datum_kontrole")) {
                v = String.valueOf(data.datum_kontrole);
            } else if (cn.equals("za_upotrebu")) {
                v = data.za_upotrebu;
            } else if (cn.equals("opis_kontrole")) {
                v = data.opis_kontrole;
            } else if (cn.equals("kontrolisese")) {
                v = String.valueOf(data.kontrolisese);
            } else if (cn.equals("broj_operacije")) {
                v = data.broj_operacije;
            }
            sb.append(cn+"="+v+" ");
        }
        sb.append("\n");
        return sb.toString();
    }
    
    /**
     * Loads the active row with this id into data. If no row matches, data is left unchanged and
     * the caller gets no signal of the miss.
     */
    public void getStavkaForID(long id) {
        // The id is inlined as a decimal number by %d, and only rows whose aktivan column is true
        // qualify.
        String sqlQuery = String.format(
            "SELECT * FROM  %s.ppd_proizvodnja_predajnica_stavka WHERE aktivan and id=%d",
            sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            // Only the first row is read, even if several match.
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (SQLException e) {
            // Errors are logged rather than thrown; the statement and result set are closed
            // below.
            AL.logException(e);
        } finally {
            // Runs on both the success path and the logged-failure path, releasing the result set
            // and then the statement. A failure while closing the statement is logged as well.
            AL.closeResultSet(rset);
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                AL.logException(e);
            }
        }
    }
    
    /**
     * Loads the first active row whose brojdok equals sifra and whose brojrn equals radniNalog.
     * When none matches it throws SQLException with SQLState notfnd, so callers can tell a miss
     * from other failures by that state.
     */
    public void getPredajnicaStavkaForSifraiRN(String sifra, String radniNalog) throws Exception {
        String sqlQuery = String.format(
            "SELECT * FROM  %s.ppd_proizvodnja_predajnica_stavka WHERE aktivan AND brojdok = ? AND brojrn = ?",
            sema);
        // Only the schema is formatted into the text. sifra and radniNalog are handed over in
        // placeholder order, for brojdok and then brojrn.
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra, radniNalog});
        try {
            if (rset.next()) {
                rsToData(rset);
            } else {
                throw new SQLException("Nepostoji stavka predajnice '"+sifra+"'", "notfnd");
            }
        } finally {
            // The result set is closed on the found path and on the not-found path alike.
            AL.closeResultSet(rset);
        }
    }
    
    
    
    /**
     * Overrides the name set by the constructor. insertData sends whatever data.username holds at
     * call time, and a later load that has a username column replaces it.
     */
    public void setUsername(String username) {
        data.username = username;
    }
    
    public int getSifraLength() {
        // Returns -1, this table's value for the NorverioTable sifra length.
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
