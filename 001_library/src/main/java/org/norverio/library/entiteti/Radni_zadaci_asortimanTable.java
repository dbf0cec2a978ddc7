/*
 * Maps rows of radni_zadaci_asortiman to and from an inner Data object. rsToData caches the result
 * set's column labels once per result set and copies each recognised column into data, and
 * toString prints the fields in that cached order. insertData passes the Data fields, with the
 * target schema, to a stored function and returns the id it reports. The constructor seeds
 * username from the current group when that lookup succeeds.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Radni_zadaci_asortimanTable implements NorverioTable {
    
    public Data data;
    private Connection conn;
    /**
     * Identity of the result set whose labels are cached; a different one forces rsToData to
     * reread metadata.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels in result-set order; null until rsToData succeeds, which keeps toString empty.
     */
    public String colName[] = null;
    public int colType[] = null;
    public static final String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    @SuppressWarnings("PublicInnerClass")
    public class Data {

        public long id = 0;
        public String sifra_rz = "";
        public int rb = 0;
        public String artikal = "";
        /**
         * Decimal fields start at 0.0 so that insertData can call BigDecimalValue on a freshly
         * built object.
         */
        public NorverioDFP kolicina = new NorverioDFP(0.0);
        public NorverioDFP radni_zadatak = new NorverioDFP(0.0);
        public NorverioDFP radni_zadatak_norma = new NorverioDFP(0.0);
        public String priznati_abfal = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Defaults to the operating-system login; the constructor overrides it with the current
         * group's user name when available.
         */
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        public String operacija = "";
    }

    /**
     * Insert Radni_zadaci_asortiman Constructor Use this constructor to insert Radni_zadaci_asortiman
     *
     * @param conn Database Connection
     * @param sema The Database Shema
     */
    public Radni_zadaci_asortimanTable(Connection conn, String sema) {
        data = new Data();
        this.conn = conn;
        this.sema = sema;
        dataClass = Data.class;
        // Any Throwable from the lookup or the cast is swallowed, leaving the system login in
        // place.
        try { 
            data.username = ((NorverioGroupInfo)org.norverio.library.AL.getMainField("tekucagrupa")).getImeKorisnika();
        } catch (Throwable t) {  
        }
    }

    /**
     * Result Set To Data - Use this for reading Radni_zadaci_asortiman
     *
     * @param rs The Result Set with Radni_zadaci_asortiman values
     * @throws SQLException When reading a column fails
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        int cols;
        // Metadata is reread only when colName is unset or a different result set is passed, so
        // repeated calls on one cursor reuse the labels. A metadata failure clears both arrays.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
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
            cols = colName.length;
            // Indices are 1-based for JDBC and 0-based for colName. Unknown labels are skipped and
            // columns absent from the row keep their current values, so reusing one object for
            // several rows can carry values over.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("sifra_rz")) {
                    data.sifra_rz = rs.getString(i);
                } else if (cn.equals("rb")) {
                    data.rb = rs.getInt(i);
                } else if (cn.equals("artikal")) {
                    data.artikal = rs.getString(i);
                } else if (cn.equals("kolicina")) {
                    data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("radni_zadatak")) {
                    data.radni_zadatak = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("radni_zadatak_norma")) {
                    data.radni_zadatak_norma = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("priznati_abfal")) {
                    data.priznati_abfal = rs.getString(i);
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
                } else if (cn.equals("operacija")) {
                    data.operacija = rs.getString(i);
                }
            }
        } catch (SQLException ex) {
            throw (ex);
        }
    }

    
    /**
     * InsertData Use this for inserting Radni_zadaci_asortiman
     *
     * @return The id of the record inserted
     * @throws SQLException
     */
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // The function is always called in the norverio schema; the target schema is passed as
            // its first argument instead.
            insProc = conn.prepareCall("{? = call norverio.radni_zadaci_asortiman_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Slot 1 receives the BIGINT the function returns, read after execute as the new id;
            // inputs start at slot 2.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra_rz);
            insProc.setInt(4, data.rb);
            insProc.setString(5, data.artikal);
            insProc.setBigDecimal(6, data.kolicina.BigDecimalValue());
            insProc.setBigDecimal(7, data.radni_zadatak.BigDecimalValue());
            insProc.setBigDecimal(8, data.radni_zadatak_norma.BigDecimalValue());
            insProc.setString(9, data.priznati_abfal);
            insProc.setBoolean(10, data.vazeci);
            insProc.setString(11, data.slike);
            insProc.setString(12, data.zvuk);
            insProc.setString(13, data.video);
            insProc.setString(14, data.username);
            // Slot 15 is always bound to 0 rather than to a Data field, and ts is not passed.
            insProc.setLong(15, 0);
            insProc.setString(16, data.host);
            insProc.setBoolean(17, data.aktivan);
            insProc.setString(18, data.operacija);
            insProc.execute();
            // A NULL result from the function reads as 0 here.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw (ex);
        } finally {
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    /**
     * ToString - Dump this for Radni_zadaci_asortiman
     *
     * @return Data
     */
    @Override
    public String toString() {
        // Empty until rsToData has read column labels; a NULL decimal read earlier makes the
        // calls below throw.
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("sifra_rz")) {
                v = data.sifra_rz;
            } else if (cn.equals("rb")) {
                v = String.valueOf(data.rb);
            } else if (cn.equals("artikal")) {
                v = data.artikal;
            } else if (cn.equals("kolicina")) {
                v = data.kolicina.toString();
            } else if (cn.equals("radni_zadatak")) {
                v = data.radni_zadatak.toString();
            } else if (cn.equals("radni_zadatak_norma")) {
                v = data.radni_zadatak_norma.toString();
            } else if (cn.equals("priznati_abfal")) {
                v = data.priznati_abfal;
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
            } else if (cn.equals("operacija")) {
                v = data.operacija;
            }
            // Each field prints as label=value plus a space in result-set order; an unknown label
            // prints an empty value.
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    @Override
    public int getSifraLength() {
        // Reports -1 for the sifra length; with the flags below it marks this entity's sifra as
        // alphanumeric to NorverioTable callers.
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
