/*
 * Maps rows of a schema-qualified amortizacione_grupe table into a mutable Row holder and writes
 * that holder back through a stored function. An instance is bound to one connection and schema.
 * rsToData reads column labels once per ResultSet and copies matching columns into data, which
 * toString and insertData then read. getAmortizacionaGrupaForSifra loads one active, valid row by
 * sifra, while the static getAmortizacioneGrupe builds a sifra-to-mg map for all such rows without
 * an instance.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Amortizacione_grupeTable implements NorverioTable {

    /**
     * Single shared row buffer: every read overwrites it in place and insertData sends whatever it
     * holds, so one instance carries one record at a time.
     */
    public Row data;
    private Connection conn;
    /**
     * Last ResultSet whose metadata was cached; compared by reference, not equality, to decide
     * whether colName and colType must be rebuilt.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels in result-set order, where entry i-1 belongs to JDBC column i; null until the
     * first successful rsToData, and while null toString returns an empty string.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Read once when the class loads and used as the Row default for username.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    public class Row {

        public long id = 0L;
        public String sifra = "";
        public String naziv = "";
        public String opis = "";
        /**
         * These defaults keep a fresh Row free of nulls, so toString works before any read; values
         * later copied from the database can still be SQL NULL.
         */
        public Date datum_vazenja = Date.valueOf("1900-01-01");
        public NorverioDFP stopa = new NorverioDFP(0.0);
        public String mg = "";
        public NorverioDFP indeks = new NorverioDFP(0.0);
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;

        public Row() {
        }
    }

    public Amortizacione_grupeTable(Connection conn, String sema) {
        this.data = new Row();
        this.conn = conn;
        this.sema = sema;
        dataClass = Row.class;
        // prefer the logged-in group user over the OS user when available
       try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable e) {
        }

    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // column metadata is cached per result set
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
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            // Columns are matched by exact, case-sensitive label, not position, so a query with
            // aliases or extra columns fills only fields whose label matches; unmatched labels are
            // ignored and fields not selected keep their previous values.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else if (cn.equals("naziv")) {
                    data.naziv = rs.getString(i);
                } else if (cn.equals("opis")) {
                    data.opis = rs.getString(i);
                } else if (cn.equals("datum_vazenja")) {
                    data.datum_vazenja = rs.getDate(i);
                } else if (cn.equals("stopa")) {
                    data.stopa = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("mg")) {
                    data.mg = rs.getString(i);
                } else if (cn.equals("indeks")) {
                    data.indeks = new NorverioDFP(rs.getBigDecimal(i));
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

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // The first placeholder is the BIGINT result, the second the schema name, and the
            // remaining fifteen carry the row fields in Row order except id, which the function
            // returns instead.
            insProc = conn.prepareCall("{? = call norverio.amortizacione_grupe_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.naziv);
            insProc.setString(5, data.opis);
            insProc.setDate(6, data.datum_vazenja);
            insProc.setBigDecimal(7, (data.stopa.BigDecimalValue()));
            insProc.setString(8, data.mg);
            insProc.setBigDecimal(9, (data.indeks.BigDecimalValue()));
            insProc.setBoolean(10, data.vazeci);
            insProc.setString(11, data.slike);
            insProc.setString(12, data.zvuk);
            insProc.setString(13, data.video);
            insProc.setString(14, data.username);
            // The ts slot always receives the literal 0 rather than data.ts.
            insProc.setLong(15, 0);
            insProc.setString(16, data.host);
            insProc.setBoolean(17, data.aktivan);
            insProc.execute();
            // The returned id is not stored into data.id, so callers must use the return value.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // Closing in finally releases the statement whether execute succeeded or threw.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    @Override
    public String toString() {
        if (colName == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Output follows the cached column order; for columns sifra and mg holding A and B the
        // result is "sifra=A mg=B " followed by a newline.
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("naziv")) {
                v = data.naziv;
            } else if (cn.equals("opis")) {
                v = data.opis;
            } else if (cn.equals("datum_vazenja")) {
                v = data.datum_vazenja.toString();
            } else if (cn.equals("stopa")) {
                v = data.stopa.toString();
            } else if (cn.equals("mg")) {
                v = data.mg;
            } else if (cn.equals("indeks")) {
                v = data.indeks.toString();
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
                v = data.ts.toString();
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

    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Schema is spliced in with String.format while sifra is bound as a parameter. With no match
     * it throws SQLException with SQLState notfnd; with several matches only the first row is
     * copied into data.
     */
    public void getAmortizacionaGrupaForSifra(String sifra) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.amortizacione_grupe WHERE aktivan and vazeci and sifra=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        try {
            if (!rset.next()) {
                throw new SQLException("Ne postoji amortizaciona grupa '" + sifra + "'", "notfnd");
            }
            rsToData(rset);
        } finally {
            // The result set is closed on both the found and not-found paths.
            AL.closeResultSet(rset);
            rset = null;
        }
    }

    /**
     * Schema comes from the task data rather than an instance, so this works without a
     * connection-bound table object. For a repeated sifra the later row's mg overwrites the
     * earlier one.
     */
    public static Map<String, String> getAmortizacioneGrupe(NorverioTaskData td) throws Exception {
        Map<String, String> mapa = new HashMap<>();
        String sqlQuery = String.format("SELECT sifra, mg FROM  %s.amortizacione_grupe WHERE aktivan and vazeci",
                td.getSchema(NorverioTabele.SCHEMA.AMORTIZACIONE_GRUPE));
        ResultSet rset = AL.executePreparedQuery(td.getConn(), sqlQuery);
        try {
            while (rset.next()) {
                mapa.put(rset.getString("sifra"), rset.getString("mg"));
            }
        } catch (Exception ex) {
            AL.logException(ex, false);
        } finally {
            AL.closeResultSet(rset);
            rset = null;
        }
        return mapa;
    }

    /**
     * Together with the three flags below this describes the code format: exactly seven
     * characters, digits only.
     */
    @Override
    public int getSifraLength() {
        return 7;
    }

    @Override
    public boolean isNumeric() {
        return true;
    }

    @Override
    public boolean isAlpha() {
        return false;
    }

    @Override
    public boolean isAlphaNumeric() {
        return false;
    }
}
