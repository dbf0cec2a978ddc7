/*
 * Holds one row of table carinska_tarifa_akciza from a schema the caller names. Its three decimal
 * columns are kept as NorverioDFP values. getCarinska_tarifa_akcizaForSifra queries by code and
 * hands the first row to rsToData. rsToData fills the shared data object by column label and
 * caches the column list that toString later walks. insertData sends the current fields to a
 * database function and returns the id it yields, while a lookup that finds no row raises an
 * SQLException.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Row holder for carinska_tarifa_akciza in the given schema. Rows are read by column label and
 * inserted through a stored procedure in the norverio schema.
 */
public class Carinska_tarifa_akcizaTable implements NorverioTable {

    /**
     * A single row object that every read overwrites column by column and every insert reads.
     */
    public Podaci data;
    private Connection conn;
    private ResultSet rs = null;
    //indikuje rs iz kog je podatak prvi put procitan
    private String sema;
    /**
     * Holds the column labels and JDBC type codes of the last ResultSet read, with column i stored
     * at index i-1. Both stay null until rsToData first succeeds.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Used as data.username when the current group's user name cannot be obtained.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    /**
     * The three NorverioDFP fields start at zero rather than null, so insertData can call
     * BigDecimalValue on a freshly built object.
     */
    public class Podaci {

        public long id = 0;
        public String sifra = "";
        public String vrsta = "";
        public String naziv = "";
        public String jm = "";
        public NorverioDFP iznos = new NorverioDFP(0.0);
        public NorverioDFP procenat = new NorverioDFP(0.0);
        public NorverioDFP koeficijent = new NorverioDFP(0.0);
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
    }

    public Carinska_tarifa_akcizaTable(Connection conn, String sema) {
        data = new Podaci();
        this.conn = conn;
        this.sema = sema;
        dataClass = Podaci.class;
        // Takes the user name from the current group when AL provides it. Any Throwable is
        // ignored, leaving USER_NAME in place.
        try {
            NorverioGroupInfo agi;
            agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Rebuilds the cached labels only on the first call or when the ResultSet object changes.
        // This way, stepping through one query pays for the metadata once.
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
                // Nulling both arrays forces the next call to read the metadata again.
                colName = null;
                colType = null;
            }
        }
        // Matches labels exactly (case-sensitive) and skips unknown ones. The decimal columns are
        // read as BigDecimal and wrapped in a new NorverioDFP each time, so no instance is shared
        // between reads.
        try {
            int cols = colName.length;
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else if (cn.equals("vrsta")) {
                    data.vrsta = rs.getString(i);
                } else if (cn.equals("naziv")) {
                    data.naziv = rs.getString(i);
                } else if (cn.equals("jm")) {
                    data.jm = rs.getString(i);
                } else if (cn.equals("iznos")) {
                    data.iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("procenat")) {
                    data.procenat = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("koeficijent")) {
                    data.koeficijent = new NorverioDFP(rs.getBigDecimal(i));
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
     * Slot 2 is the schema, and slots 3 to 17 follow the field order of Podaci, leaving out id.
     * The decimals go out through BigDecimalValue. Slot 15 is always 0, so ts is not passed. The
     * function's BIGINT result is returned.
     */
    @Override
    public long insertData() throws SQLException {
        long id;
        CallableStatement insProc = null;
        id = 0;
        try {
            insProc = conn.prepareCall("{? = call norverio.carinska_tarifa_akciza_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.vrsta);
            insProc.setString(5, data.naziv);
            insProc.setString(6, data.jm);
            insProc.setBigDecimal(7, data.iznos.BigDecimalValue());
            insProc.setBigDecimal(8, data.procenat.BigDecimalValue());
            insProc.setBigDecimal(9, data.koeficijent.BigDecimalValue());
            insProc.setBoolean(10, data.vazeci);
            insProc.setString(11, data.slike);
            insProc.setString(12, data.zvuk);
            insProc.setString(13, data.video);
            insProc.setString(14, data.username);
            insProc.setLong(15, 0);
            insProc.setString(16, data.host);
            insProc.setBoolean(17, data.aktivan);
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

    /**
     * Prints the last-read columns as label=value pairs followed by a newline, with the decimals
     * shown through NorverioDFP.toString. It returns an empty string before any read.
     */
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
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("vrsta")) {
                v = data.vrsta;
            } else if (cn.equals("naziv")) {
                v = data.naziv;
            } else if (cn.equals("jm")) {
                v = data.jm;
            } else if (cn.equals("iznos")) {
                v = data.iznos.toString();
            } else if (cn.equals("procenat")) {
                v = data.procenat.toString();
            } else if (cn.equals("koeficijent")) {
                v = data.koeficijent.toString();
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
     * Only rows that are both aktivan and vazeci match. With no match, it throws an SQLException
     * whose message names the code and whose SQLState is "notfnd", so callers can tell a miss
     * apart from a database error. Otherwise it loads the first row, and the ResultSet is closed
     * on both paths.
     */
    public void getCarinska_tarifa_akcizaForSifra(String sifra) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.carinska_tarifa_akciza WHERE aktivan and vazeci and sifra=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        try {
            if (!rset.next()) {
                throw new SQLException("Nepostoji carinska_tarifa_akciza '" + sifra + "'", "notfnd");
            }
            rsToData(rset);
        } finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * Changes the user name that the next insertData sends.
     */
    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Constant answers to the NorverioTable interface: 4 from getSifraLength, and isNumeric is the
     * only one of the three flags that is true.
     */
    @Override
    public int getSifraLength() {
        return 4;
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
