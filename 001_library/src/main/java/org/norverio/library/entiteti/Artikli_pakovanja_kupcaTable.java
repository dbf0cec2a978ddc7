/*
 * Holds one row of table artikli_pakovanja_kupca from a schema the caller names, and can load it
 * from a query or write it back through a stored database function. getPakovanjeForID and
 * getPakovanjeForKupacAndArtikal each run a query and pass the first row to rsToData. rsToData
 * fills the shared data object by column label and caches the column list, which toString later
 * walks. insertData sends the current data fields and returns the id the function yields. The
 * Connection is kept for the object's whole life, and this class never closes it.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Row holder for artikli_pakovanja_kupca in the schema passed to the constructor. Rows are read by
 * column label and inserted through a stored procedure in the norverio schema.
 */
public class Artikli_pakovanja_kupcaTable implements NorverioTable {

    /**
     * A single mutable row that rsToData fills and insertData reads. It is reused, so each read
     * overwrites earlier values only for the columns present in that query.
     */
    public Podaci data;
    private Connection conn;
    private ResultSet rs = null;
    //indikuje rs iz kog je podatak prvi put procitan
    private String sema;
    /**
     * Holds the column labels and JDBC type codes of the last ResultSet seen by rsToData, with
     * column i stored at index i-1. Both stay null until the first successful read, and toString
     * prints nothing while colName is null.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * The default for data.username when the constructor cannot get the current group's user name.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    public static enum Enum {
        POTROSACKA_JEDINICA("1"),
        KOMERCIJALNA_JEDINICA("2"),
        TRANSPORTNA_JEDINICA("3"),
        PALETA("4"),
        KONTEJNER("5"),
        PORODIČNO_PAKOVANJE("0");

        private final String val;

        private Enum(String val) {
            this.val = val;
        }

        public String getValue() {
            return val;
        }

        /**
         * Looks up by code string, not by constant name. It returns null for a null code and for
         * anything other than "0" to "5". For example, "4" gives PALETA, and "0" gives
         * PORODIČNO_PAKOVANJE even though that constant is declared last.
         */
        public static Enum getEnum(String ime) {
            if (ime == null) {
                return null;
            }

            if (ime.equals("1")) {
                return POTROSACKA_JEDINICA;
            } else if (ime.equals("2")) {
                return KOMERCIJALNA_JEDINICA;
            } else if (ime.equals("3")) {
                return TRANSPORTNA_JEDINICA;
            } else if (ime.equals("4")) {
                return PALETA;
            } else if (ime.equals("5")) {
                return KONTEJNER;
            } else if (ime.equals("0")) {
                return PORODIČNO_PAKOVANJE;
            } else {
                return null;
            }
        }
    };

    /**
     * The non-null defaults let a fresh object be inserted without a prior read: empty strings,
     * true for both flags, and USER_NAME as the user. ts starts at the epoch (0 ms).
     */
    public class Podaci {

        public long id = 0;
        public String kupac = "";
        public String sifra = "";
        public String tippak = "";
        public String kupsifart = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
    }

    /**
     * The connection and schema stored here are used by every later query and insert.
     */
    public Artikli_pakovanja_kupcaTable(Connection conn, String sema) {
        data = new Podaci();
        this.conn = conn;
        this.sema = sema;
        dataClass = Podaci.class;
        // Replaces the default user with the current group's user name when AL supplies one. Any
        // failure, including a missing field or a wrong type, is swallowed, and USER_NAME stays.
        try {
            NorverioGroupInfo agi;
            agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Column metadata is rebuilt only on the first call or when a different ResultSet object
        // arrives. Repeated calls on the same ResultSet reuse colName and colType, so the lookup
        // happens once per query.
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
                // The identity check above compares against this remembered ResultSet.
                this.rs = rs;
            } catch (SQLException ex) {
                // Clearing both arrays makes the next call retry the metadata lookup.
                colName = null;
                colType = null;
            }
        }
        try {
            // Copies each column whose label matches a field name exactly (case-sensitive).
            // Unknown labels are skipped, and fields with no column keep their earlier values.
            // Through the JDBC getters, a SQL NULL becomes null for the strings and ts, 0 for id,
            // and false for the booleans.
            int cols = colName.length;
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("kupac")) {
                    data.kupac = rs.getString(i);
                } else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else if (cn.equals("tippak")) {
                    data.tippak = rs.getString(i);
                } else if (cn.equals("kupsifart")) {
                    data.kupsifart = rs.getString(i);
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
        long id;
        CallableStatement insProc = null;
        id = 0;
        try {
            insProc = conn.prepareCall("{? = call norverio.artikli_pakovanja_kupca_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.kupac);
            insProc.setString(4, data.sifra);
            insProc.setString(5, data.tippak);
            insProc.setString(6, data.kupsifart);
            insProc.setBoolean(7, data.vazeci);
            insProc.setString(8, data.slike);
            insProc.setString(9, data.zvuk);
            insProc.setString(10, data.video);
            insProc.setString(11, data.username);
            insProc.setLong(12, 0);
            insProc.setString(13, data.host);
            insProc.setBoolean(14, data.aktivan);
            insProc.execute();
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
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
        for (int i = 0; i < colName.length; i++) {
            String v, cn = colName[i];
            v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("kupac")) {
                v = data.kupac;
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("tippak")) {
                v = data.tippak;
            } else if (cn.equals("kupsifart")) {
                v = data.kupsifart;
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
     * Loads the first active row with this id into data. Errors are logged, not thrown. When
     * nothing matches, data is left as it was, so the caller cannot tell a miss from a hit.
     */
    public void getPakovanjeForID(long id) {
        String sqlQuery = String.format("SELECT * FROM %s.artikli_pakovanja_kupca WHERE aktivan and id=%d", sema, id);
        Statement stmt = null;
        ResultSet rset = null;

        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (SQLException e) {
            AL.logException(e);
        } finally {
            // Closes the result set before its statement. A failure while closing is logged, not
            // rethrown.
            try {
                if (rset != null) {
                    rset.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                AL.logException(e);
            }
        }
    }

    /**
     * Loads the first row the same way getPakovanjeForID does, but selects by kupac and by artikal
     * matched against the sifra column. Both values are bound as parameters, and only aktivan rows
     * qualify.
     */
    public void getPakovanjeForKupacAndArtikal(String kupac, String artikal) {
        String sqlQuery = String.format("SELECT * FROM %s.artikli_pakovanja_kupca WHERE aktivan and kupac=? and sifra=?", sema);
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, kupac);
            stmt.setString(2, artikal);
            rset = stmt.executeQuery();
            if (rset.next()) {
                rsToData(rset);
            };
        } catch (SQLException e) {
            AL.logException(e);
        } finally {
            try {
                if (rset != null) {
                    rset.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                AL.logException(e);
            }
        }
    }

    /**
     * Sets the user name that insertData will send, overriding the one chosen by the constructor.
     */
    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * The answers to the NorverioTable interface here are constants; nothing in these methods
     * inspects stored sifra values.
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
