/*
 * Moves single offer line items between JDBC results, one reused Row and an insert procedure.
 * rsToData reads the column labels of each new ResultSet object once and copies recognised columns
 * into data. insertData binds those fields in a fixed order and returns the procedure's id.
 * toString reuses the cached labels, so it stays empty until a row has been read. data, colName
 * and rs persist across calls.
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
 * Holds one line of dpa_ponuda_za_avansni_racun_stavka in the schema sema. The line is read into
 * the reused Row in data and written through norverio.dpa_ponuda_za_avansni_racun_stavka_insert.
 */
public class Dpa_ponuda_za_avansni_racun_stavkaTable implements NorverioTable {

    /**
     * Unset fields are sent with these defaults, including true for duguje, storno,
     * rezervacijautoku, vazeci and aktivan, 1900-01-01 for datdok and epoch zero for ts.
     */
    public class Row {
        public long id = 0;
        public String brojdok = "";
        public Date datdok = java.sql.Date.valueOf("1900-01-01");
        public String oblast = "";
        public String kategorija = "";
        public String brojnal = "";
        public boolean duguje = true;
        public int rb = 0;
        public boolean storno = true;
        public boolean rezervacijautoku = true;
        public String artikal = "";
        public String tip_izbora_artikla = "";
        public String izbornasifra = "";
        public String pozicija = "";
        public String opis = "";
        /**
         * The price, quantity and discount are NorverioDFP values; insertData converts each one
         * with BigDecimalValue().
         */
        public NorverioDFP cena = new NorverioDFP(0.0);
        public NorverioDFP kolicina = new NorverioDFP(0.0);
        public NorverioDFP procrabata = new NorverioDFP(0.0);
        public String jm = "";
        public String kupac = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Each new Row starts with the JVM user name from the static field; the constructor may
         * then replace it.
         */
        public String username = Dpa_ponuda_za_avansni_racun_stavkaTable.USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }

    /**
     * The one Row that rsToData overwrites and insertData reads. Reading a new line replaces
     * values in this same object.
     */
    public Row data;
    private Connection conn;
    /**
     * Identity of the ResultSet that colName and colType were built from; a different object
     * triggers a fresh metadata read.
     */
    private ResultSet rs = null;
    private String sema;

    /**
     * Labels in result set order at 0-based indexes, while JDBC columns start at 1. This stays
     * null until metadata has been read.
     */
    public String colName[] = null;
    public int colType[] = null;

    /**
     * Set once at class load. It is null if the user.name property is missing.
     */
    public static final String USER_NAME = System.getProperty("user.name");

    Class rowClass;

    public Dpa_ponuda_za_avansni_racun_stavkaTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        rowClass = Row.class;
        try {

            // A null or non-NorverioGroupInfo value makes this step throw, and the catch keeps
            // USER_NAME as the user.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
            // no current group available; keep the system user name
        }

    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Repeated calls for rows of the same ResultSet skip the metadata step. Passing rows from
        // two result sets in turn makes each call reread it.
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
        // Each cached label is compared by exact, case-sensitive equality. Unknown labels are
        // ignored, and Row fields absent from the query keep what an earlier row or the defaults
        // left there.
        try {
            int cols = colName.length;
            for (int i = 1; i <= cols; i++) {

                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    // JDBC maps SQL NULL to 0 or false for the primitive getters. The object
                    // getters, such as getString, return null instead.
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
                } else if (cn.equals("rb")) {
                    data.rb = rs.getInt(i);
                } else if (cn.equals("storno")) {
                    data.storno = rs.getBoolean(i);
                } else if (cn.equals("rezervacijautoku")) {
                    data.rezervacijautoku = rs.getBoolean(i);
                } else if (cn.equals("artikal")) {
                    data.artikal = rs.getString(i);
                } else if (cn.equals("tip_izbora_artikla")) {
                    data.tip_izbora_artikla = rs.getString(i);
                } else if (cn.equals("izbornasifra")) {
                    data.izbornasifra = rs.getString(i);
                } else if (cn.equals("pozicija")) {
                    data.pozicija = rs.getString(i);
                } else if (cn.equals("opis")) {
                    data.opis = rs.getString(i);
                } else if (cn.equals("cena")) {
                    // Numeric columns are wrapped in new NorverioDFP instances rather than updated
                    // in place.
                    data.cena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("kolicina")) {
                    data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("procrabata")) {
                    data.procrabata = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("jm")) {
                    data.jm = rs.getString(i);
                } else if (cn.equals("kupac")) {
                    data.kupac = rs.getString(i);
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
                }
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

    /**
     * Returns the id produced by the insert procedure and leaves data.id unchanged. The id and ts
     * fields are not sent.
     */
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // After the BIGINT result at index 1 and the schema at index 2, indexes 3 to 29 follow
            // Row's field order from brojdok to aktivan without id. The 28 placeholders in the
            // call must match that order.
            insProc = conn.prepareCall(
                    "{? = call norverio.dpa_ponuda_za_avansni_racun_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            // The schema is passed as an argument; the procedure is always the one in norverio.
            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setDate(4, data.datdok);
            insProc.setString(5, data.oblast);
            insProc.setString(6, data.kategorija);
            insProc.setString(7, data.brojnal);
            insProc.setBoolean(8, data.duguje);
            insProc.setInt(9, data.rb);
            insProc.setBoolean(10, data.storno);
            insProc.setBoolean(11, data.rezervacijautoku);
            insProc.setString(12, data.artikal);
            insProc.setString(13, data.tip_izbora_artikla);
            insProc.setString(14, data.izbornasifra);
            insProc.setString(15, data.pozicija);
            insProc.setString(16, data.opis);
            insProc.setBigDecimal(17, data.cena.BigDecimalValue());
            insProc.setBigDecimal(18, data.kolicina.BigDecimalValue());
            insProc.setBigDecimal(19, data.procrabata.BigDecimalValue());
            insProc.setString(20, data.jm);
            insProc.setString(21, data.kupac);
            insProc.setBoolean(22, data.vazeci);
            insProc.setString(23, data.slike);
            insProc.setString(24, data.zvuk);
            insProc.setString(25, data.video);
            insProc.setString(26, data.username);
            // Position 27 is where ts falls in Row's order, but the constant 0 is bound and
            // data.ts is not used.
            insProc.setLong(27, 0);
            insProc.setString(28, data.host);
            insProc.setBoolean(29, data.aktivan);
            insProc.execute();
            // getLong returns 0 if the procedure result is SQL NULL.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;

        } finally {
            // finally closes the statement whether execute succeeded or threw, and the rethrown
            // SQLException keeps its original state.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    /**
     * Prints "label=value " for each cached column in result set order. For example, a row with rb
     * 2 and jm kom read with just those columns gives "rb=2 jm=kom " and a newline. Before the
     * first read, the result is empty.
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
            } else if (cn.equals("rb")) {
                v = String.valueOf(data.rb);
            } else if (cn.equals("storno")) {
                v = String.valueOf(data.storno);
            } else if (cn.equals("rezervacijautoku")) {
                v = String.valueOf(data.rezervacijautoku);
            } else if (cn.equals("artikal")) {
                v = data.artikal;
            } else if (cn.equals("tip_izbora_artikla")) {
                v = data.tip_izbora_artikla;
            } else if (cn.equals("izbornasifra")) {
                v = data.izbornasifra;
            } else if (cn.equals("pozicija")) {
                v = data.pozicija;
            } else if (cn.equals("opis")) {
                v = data.opis;
            } else if (cn.equals("cena")) {
                v = data.cena.toString();
            } else if (cn.equals("kolicina")) {
                v = data.kolicina.toString();
            } else if (cn.equals("procrabata")) {
                v = data.procrabata.toString();
            } else if (cn.equals("jm")) {
                v = data.jm;
            } else if (cn.equals("kupac")) {
                v = data.kupac;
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

            // Labels that have no branch print with an empty value, and null String fields print
            // as null.
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * These four answers are fixed and ignore the loaded row; isAlphaNumeric is the only type
     * check that returns true.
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
     * This replaces the constructor's choice of user. insertData binds it at position 26, and
     * reading a row with a username column overwrites it.
     */
    @Override
    public void setUsername(String username) {
        data.username = username;

    }

}
