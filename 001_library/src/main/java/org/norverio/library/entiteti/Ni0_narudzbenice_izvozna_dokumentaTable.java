/*
 * Loads rows of the ni0_narudzbenice_izvozna_dokumenta table of a given schema into the mutable
 * Data holder, and inserts new rows through a database function. getDokumentForSifra runs the
 * lookup and hands the first row to rsToData, which copies columns into data by matching their
 * labels. rsToData also fills colName and colType, and toString depends on them, so toString
 * returns an empty string until a row has been read. insertData sends the current data values,
 * plus the schema name, to the insert function and returns the id it yields. The connection and
 * schema name come from the constructor and are used by every query.
 */
package org.norverio.library.entiteti;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/** ni0_narudzbenice_izvozna_dokumenta */
public class Ni0_narudzbenice_izvozna_dokumentaTable implements NorverioTable {
    
    /**
     * The one record this object works on: rsToData overwrites it and insertData reads it, so
     * callers set its fields here before inserting.
     */
    public Data data;
    private java.sql.Connection conn;
    /**
     * The result set whose metadata filled colName and colType; rsToData compares against it by
     * identity to decide when to read the column labels again.
     */
    private java.sql.ResultSet rs = null;
    
    private String sema;
    /**
     * Column labels of the last result set read, in column order; null until rsToData runs.
     */
    public String[] colName = null;
    public int[] colType = null;
    public final static String USER_NAME = System.getProperty("user.name");

    /**
     * The defaults give every field a non-null value before any row is loaded; ts starts at the
     * epoch, and username starts as the JVM user.name property, which the constructor may replace.
     */
    public class Data {

        public long id = 0L;
        public String brojdok = "";
        public String jezik = "";
        public String sifra = "";
        public String opis = "";
        public byte[] sadrzaj = new byte[0];
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
    }

    public static String HIDDEN = "HIDDEN";
    /**
     * Constructor
     */
    public Ni0_narudzbenice_izvozna_dokumentaTable(java.sql.Connection conn, String sema) {
        data = new Data();
        this.conn = conn;
        this.sema = sema;
        dataClass = Data.class;
        try {
            // Looks up the current group among AL's main fields; if it is missing, of another type
            // or the lookup throws, the Throwable is swallowed and username keeps the user.name
            // default.
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {}
    }

    public void rsToData(ResultSet rs) throws SQLException {

        // Metadata is read again only for a different ResultSet object, so calling this once per
        // row on the same cursor reuses the cached labels.
        if (colName == null || this.rs != rs) {
            try {
                java.sql.ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i=1;i<=cols;i++) {
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (java.sql.SQLException ex) {
                colName = null;
                colType = null;
            }
        }

        try {
            int cols = colName.length;
            // Columns are matched by label, not position, so the column order of SELECT * does not
            // matter. Labels with no matching field are ignored, and fields with no column keep
            // their earlier values. By JDBC rules a SQL NULL yields null for strings, bytes and
            // timestamps, and 0 or false for long and boolean.
            for (int i=1;i<=cols;i++) {
                String cn = colName[i-1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("brojdok")) {
                    data.brojdok = rs.getString(i);
                } else if (cn.equals("jezik")) {
                    data.jezik = rs.getString(i);
                } else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else if (cn.equals("opis")) {
                    data.opis = rs.getString(i);
                } else if (cn.equals("sadrzaj")) {
                    data.sadrzaj = rs.getBytes(i);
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
        } catch (java.sql.SQLException ex) {
            throw ex;
        }

    }

    public long insertData() throws java.sql.SQLException {
	java.sql.CallableStatement insProc = null;
        long id = 0L;
	try {
            // The function is called in the fixed norverio schema, and the target schema name goes
            // in as its first argument; data.id is not sent, and the new id comes back in BIGINT
            // out parameter 1.
            insProc = conn.prepareCall("{? = call norverio.ni0_narudzbenice_izvozna_dokumenta_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
	    insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setString(4, data.jezik);
            insProc.setString(5, data.sifra);
            insProc.setString(6, data.opis);
            insProc.setBytes(7, data.sadrzaj);
            insProc.setBoolean(8, data.vazeci);
            insProc.setString(9, data.slike);
            insProc.setString(10, data.zvuk);
            insProc.setString(11, data.video);
            insProc.setString(12, data.username);
            // Position 13 lines up with ts in the Data field order, but it always receives the
            // constant 0 rather than data.ts.
            insProc.setLong(13, 0L);
            insProc.setString(14, data.host);
            insProc.setBoolean(15, data.aktivan);
            insProc.execute();
            id = insProc.getLong(1);
	} catch (java.sql.SQLException ex) {
            throw ex;
	} finally {
	    // Closing in finally releases the statement whether execute succeeds or throws.
	    if (insProc != null) insProc.close();
	    insProc = null;
	}

        return id;
    }

    public void getDokumentForSifra(String brojDok, String sifra) throws java.lang.Exception {
        // The schema name is formatted into the SQL text because it cannot be a bind parameter;
        // brojdok and sifra are bound. Only rows that are both aktivan and vazeci match.
        String sqlQuery = String.format("SELECT * FROM  %s.ni0_narudzbenice_izvozna_dokumenta WHERE aktivan and brojdok=?"
                + " and vazeci and sifra=?", sema);
   	ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDok, sifra});
        try {
            // Only the first matching row is loaded; when nothing matches, an Exception is thrown
            // and data keeps its previous values.
            if (rset.next()) {
                rsToData(rset);
            } else {
                throw new Exception("Nepostoji dokument '" + sifra + "' notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }
    }

    public String toString() {

        if (colName == null) return "";

        StringBuffer sb = new StringBuffer();
        for (int i=0;i<colName.length;i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("brojdok")) {
                v = data.brojdok;
            } else if (cn.equals("jezik")) {
                v = data.jezik;
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("opis")) {
                v = data.opis;
            } else if (cn.equals("sadrzaj")) {
                // Arrays do not override toString, so this prints the array's type and identity
                // hash, not its bytes.
                v = data.sadrzaj.toString();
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
            // Each column prints as label=value followed by a space, in result-set column order,
            // with one newline at the end.
            sb.append(cn+"="+v+" ");
        }
        sb.append("\n");

        return sb.toString();
    }

     /** setUsername */
   public void setUsername(String username) {
     data.username = username;
 }

    Class dataClass;

	/**
	 * @see org.norverio.library.NorverioTable#getSifraLength()
	 */
    public int getSifraLength() {
    // These are fixed answers to the NorverioTable queries for this table: length -1, and of the
    // three kind checks only isAlphaNumeric reports true.
    return -1;
	}

    /* (non-Javadoc)
     * @see org.norverio.library.NorverioTable#isNumeric()
     */
    public boolean isNumeric() {
        return false;
    }
    
    /* (non-Javadoc)
     * @see org.norverio.library.NorverioTable#isAlpha()
     */
    public boolean isAlpha() {
        return false;
    }
    /* (non-Javadoc)
     * @see org.norverio.library.NorverioTable#isAlphaNumeric()
     */
    public boolean isAlphaNumeric(){
        return true;
    }
}
;
