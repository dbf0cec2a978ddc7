/*
 * Reads article classification rows into the Data holder, inserts them through a stored procedure
 * that returns the new id, and looks single rows up by id or by sifra. Both lookups query the
 * schema given to the constructor, fail with an SQLException whose SQLState is "notfnd" when
 * nothing matches, and otherwise fill data from the first row through rsToData. That call also
 * caches the column labels that toString later follows. Unlike the partner classification tables,
 * the insert procedure takes no fixed level argument, and getSifraLength reports 6.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Klasifikacija_artikalaTable implements NorverioTable {

    /**
     * One row, with naziv where the partner tables have opis. Defaults are empty strings, true
     * flags, id 0 and an epoch-zero Timestamp, so unset fields are inserted with these values
     * instead of null.
     */
    public class Data {

        public long id = 0L;
        public String sifra = "";
        public String naziv = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }
    /**
     * Shared row buffer: the lookups and rsToData write it, and insertData and toString read it.
     */
    public Data data;
    private Connection conn;
    /**
     * Compared by reference in rsToData to decide whether colName and colType must be rebuilt.
     */
    private ResultSet rs = null;
    private String sema;
    public String[] colName = null;
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    /**
     * A failed user-name lookup, whether a bad cast or a null result, is caught as Throwable and
     * leaves data.username at USER_NAME.
     */
    public Klasifikacija_artikalaTable(Connection conn, String sema) {
        data = new Data();

        this.conn = conn;
        this.sema = sema;
        dataClass = Data.class;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    /**
     * **************************************
     * Metode koje implementira
     * NorverioTable*****************************************
     */
    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        int cols;

        //Setuj member varijable sa meta podacima, za dato RecordSet
        if ((colName == null) || (this.rs != rs)) {
            // Runs only on the first call or when a different ResultSet object arrives, so several
            // rows of one set share one metadata read.
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];

                for (int i = 1; i <= cols; i++) {
                    // getColumnLabel follows SELECT aliases; the arrays are 0-based while JDBC
                    // columns start at 1.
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
            // Reads the current row only, so the set must already sit on a row, as the two lookups
            // ensure with next(). Labels are matched exactly. For example, labels id, naziv, x
            // fill data.id and data.naziv and skip x, while the other fields keep their values.
            cols = colName.length;
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];

                if (cn.equals("id")) {
                    // A SQL NULL gives 0 for getLong and false for getBoolean, and null for
                    // getString and getTimestamp.
                    data.id = rs.getLong(i);
                    continue;
                }

                if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                    continue;
                }

                if (cn.equals("naziv")) {
                    data.naziv = rs.getString(i);
                    continue;
                }

                if (cn.equals("vazeci")) {
                    data.vazeci = rs.getBoolean(i);
                    continue;
                }

                if (cn.equals("slike")) {
                    data.slike = rs.getString(i);
                    continue;
                }

                if (cn.equals("zvuk")) {
                    data.zvuk = rs.getString(i);
                    continue;
                }

                if (cn.equals("video")) {
                    data.video = rs.getString(i);
                    continue;
                }

                if (cn.equals("username")) {
                    data.username = rs.getString(i);
                    continue;
                }

                if (cn.equals("ts")) {
                    data.ts = rs.getTimestamp(i);
                    continue;
                }

                if (cn.equals("host")) {
                    data.host = rs.getString(i);
                    continue;
                }

                if (cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                    continue;
                }

            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0L;

        try {

            // Eleven inputs after the return slot, filled as positions 2 to 12 below.
            insProc = conn.prepareCall("{? = call norverio.klasifikacija_artikala_insert(?,?,?,?,?,?,?,?,?,?,?)}");

            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);

            insProc.setString(4, data.naziv);

            insProc.setBoolean(5, data.vazeci);

            insProc.setString(6, data.slike);

            insProc.setString(7, data.zvuk);

            insProc.setString(8, data.video);

            insProc.setString(9, data.username);

            // data.ts is not sent; position 10 always gets 0.
            insProc.setLong(10, 0L);

            insProc.setString(11, data.host);

            insProc.setBoolean(12, data.aktivan);

            insProc.execute();
            // The returned BIGINT is the new id and the method's result; data.id is left as it
            // was.
            id = insProc.getLong(1);

        } catch (SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed in finally, whether execute succeeds or throws.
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
        StringBuffer sb = new StringBuffer();

        // Example: labels id and naziv, with id 4 and naziv "B", produce "id=4 naziv=B \n";
        // unmatched labels print as "name= ".
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";

            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("naziv")) {
                // naziv.toString() returns the same string.
                v = data.naziv.toString();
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

            sb.append(cn + "=" + v + " ");
        }

        sb.append("\n");

        return sb.toString();
    }

    /**
     * **************************************
     * POSEBNE METODE
     * TABELE*****************************************
     */
    /**
     * Preuzmi alternativnu klasifikaciju na osnovu ID vrednosti
     *
     * @param id ID klasifikacije artikla
     * @throws SQLException
     */
    public void getAlternativna_klasifikacijaForID(long id) throws SQLException {
        // Schema and id are formatted into the SQL text. For sema "s1" and id 42 the query reads
        // "SELECT * FROM  s1.klasifikacija_artikala WHERE id=42". There is no aktivan or vazeci
        // filter, so inactive rows are found as well.
        String sqlQuery = String.format("SELECT * FROM  %s.klasifikacija_artikala WHERE id=%d", sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            // next() both tests for a match and moves onto the first row that rsToData reads.
            if (rset.next() == false) {
                throw new SQLException("Nepostoji klasifikacija_artikala za ID=" + id, "notfnd");
            }  // Vrati DATA iz RS
            this.rsToData(rset);
        } catch (SQLException e) {
            throw e;
        } finally {
            // The result set is closed before its statement, and errors from either close are
            // ignored so they cannot hide an exception already thrown.
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception ignored) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Preuzmi alternativnu klasifikaciju na osnovu SIFRE
     *
     * @param sifra sifra klasifikacije artikla
     *
     */
    public void getAlternativna_klasifikacijaForSifra(String sifra) throws Exception {
        // Only rows with both aktivan and vazeci true match. The schema is formatted into the
        // text, while sifra fills the single placeholder.
        String sqlQuery = String.format("SELECT * FROM %s.klasifikacija_artikala WHERE aktivan and vazeci and sifra=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        try {
            if (rset.next() == false) {
                // The SQLState "notfnd" lets callers tell a missing sifra from other database
                // errors.
                throw new SQLException("Nepostoji klasifikacija_artikala '" + sifra + "'", "notfnd");
            }  // Vrati DATA iz RS
            this.rsToData(rset);
        } finally {
            // Runs on every exit, including the "notfnd" throw and failures inside rsToData.
            AL.closeResultSet(rset);
        }
    }

    @Override
    public int getSifraLength() {
        // Returns 6 here, while both partner classification tables return -1.
        return 6;
    }

    @Override
    public boolean isNumeric() {
        // Only isAlphaNumeric among the three format flags returns true.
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
