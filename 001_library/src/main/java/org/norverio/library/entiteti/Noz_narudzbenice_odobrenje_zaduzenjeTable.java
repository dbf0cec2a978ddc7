/*
 * Loads rows of the noz_narudzbenice_odobrenje_zaduzenje table of a given schema into a mutable
 * Data holder, and inserts rows through a database function that returns the new id.
 * getZaduzenjeOdobrenjeForBrojDok selects by brojdok and passes the first row to rsToData, which
 * copies columns into data by label and caches the labels and types for toString. insertData reads
 * the same data object, so a loaded row can be edited and sent back as a new insert. TipEnum maps
 * between two fixed tipoz strings and enum constants. The connection and schema name given to the
 * constructor are used by every query.
 */
package org.norverio.library.entiteti;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/** noz_narudzbenice_odobrenje_zaduzenje */
public class Noz_narudzbenice_odobrenje_zaduzenjeTable implements NorverioTable {
    
    /**
     * Shared record: rsToData writes into it, insertData and toString read from it, and
     * setUsername changes its username.
     */
    public Data data;
    private java.sql.Connection conn;
    /**
     * Last ResultSet whose metadata was cached; compared by reference, so a new cursor always
     * triggers a fresh metadata read.
     */
    private java.sql.ResultSet rs = null;
    
    private String sema;
    public String[] colName = null;
    public int[] colType = null;
    public final static String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    /**
     * Both date fields default to 1900-01-01 and ts to the epoch, so every field is non-null
     * before a row is loaded.
     */
    public class Data {

        public long id = 0L;
        public String brojdok = "";
        public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
        public String tipoz = "";
        public String brojracuna = "";
        public String tekst_zahteva = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
        public boolean postoji_kompletna_evidencija = true;
        public String kupac = "";
        public java.sql.Date godina_izdavanja_racuna = java.sql.Date.valueOf("1900-01-01");
        public String racun_iz_neevidentirane_prodaje = "";
    }

    /**
     * Each constant carries the exact string used for it; getValue returns that string.
     */
    public enum TipEnum {
        ODOBRENJE("ROBNO ODOBRENJE"), ZADUZENJE("ROBNO ZADUŽENJE");

        private final String val;
        private TipEnum(String val) {
            this.val = val;
        }
        public String getValue() {
            return this.val;
        }

        /**
         * The match is exact and case-sensitive, including the Š in the second string; null input
         * and any other text both return null, so callers must check for null.
         */
        public static TipEnum getEnum(String ime) {
            if (ime==null) {
                return null;
            }
            if (ime.equals("ROBNO ODOBRENJE")) {
                return ODOBRENJE;
            }
            if (ime.equals("ROBNO ZADUŽENJE")) {
                return ZADUZENJE;
            }
            return null;
        }
    }
    /**
     * Constructor
     */
    public Noz_narudzbenice_odobrenje_zaduzenjeTable(java.sql.Connection conn, String sema) {
        data = new Data();
        this.conn = conn;
        this.sema = sema;
        dataClass = Data.class;
        try {
            // If the main field "tekucagrupa" is absent, of another type or throws, the failure is
            // swallowed and username stays at the user.name system property.
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {}
    }

    public void rsToData(ResultSet rs) throws SQLException {

        // The label and type arrays are rebuilt only when no labels are cached yet or the
        // ResultSet object differs from the one seen last.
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
            // Columns are assigned by label, so the column order of SELECT * does not matter.
            // Columns with no matching field are skipped, and fields without a column keep their
            // previous values. SQL NULL yields null for strings and dates, and false for booleans.
            for (int i=1;i<=cols;i++) {
                String cn = colName[i-1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("brojdok")) {
                    data.brojdok = rs.getString(i);
                } else if (cn.equals("datdok")) {
                    data.datdok = rs.getDate(i);
                } else if (cn.equals("tipoz")) {
                    data.tipoz = rs.getString(i);
                } else if (cn.equals("brojracuna")) {
                    data.brojracuna = rs.getString(i);
                } else if (cn.equals("tekst_zahteva")) {
                    data.tekst_zahteva = rs.getString(i);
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
                } else if (cn.equals("postoji_kompletna_evidencija")) {
                    data.postoji_kompletna_evidencija = rs.getBoolean(i);
                } else if (cn.equals("kupac")) {
                    data.kupac = rs.getString(i);
                } else if (cn.equals("godina_izdavanja_racuna")) {
                    data.godina_izdavanja_racuna = rs.getDate(i);
                } else if (cn.equals("racun_iz_neevidentirane_prodaje")) {
                    data.racun_iz_neevidentirane_prodaje = rs.getString(i);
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
            // Seventeen input arguments follow the returned BIGINT: the schema name first, then
            // every Data field except id in declaration order. For example, argument 19 is
            // racun_iz_neevidentirane_prodaje, the last field.
            insProc = conn.prepareCall("{? = call norverio.noz_narudzbenice_odobrenje_zaduzenje_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
	    insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setDate(4, data.datdok);
            insProc.setString(5, data.tipoz);
            insProc.setString(6, data.brojracuna);
            insProc.setString(7, data.tekst_zahteva);
            insProc.setBoolean(8, data.vazeci);
            insProc.setString(9, data.slike);
            insProc.setString(10, data.zvuk);
            insProc.setString(11, data.video);
            insProc.setString(12, data.username);
            // This slot corresponds to ts, but it is always sent as 0, so the value held in
            // data.ts does not reach the insert.
            insProc.setLong(13, 0L);
            insProc.setString(14, data.host);
            insProc.setBoolean(15, data.aktivan);
            insProc.setBoolean(16, data.postoji_kompletna_evidencija);
            insProc.setString(17, data.kupac);
            insProc.setDate(18, data.godina_izdavanja_racuna);
            insProc.setString(19, data.racun_iz_neevidentirane_prodaje);
            insProc.execute();
            // The id produced by the function is returned to the caller; data.id itself is not
            // updated.
            id = insProc.getLong(1);
	} catch (java.sql.SQLException ex) {
            throw ex;
	} finally {
	    // The finally block closes the statement on both success and SQLException.
	    if (insProc != null) insProc.close();
	    insProc = null;
	}

        return id;
    }

    public String toString() {

        // Without cached labels there is nothing to print, so an empty string is returned until
        // rsToData has run.
        if (colName == null) return "";

        StringBuffer sb = new StringBuffer();
        for (int i=0;i<colName.length;i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("brojdok")) {
                v = data.brojdok;
            } else if (cn.equals("datdok")) {
                // Dates print in the yyyy-mm-dd form of java.sql.Date.
                v = data.datdok.toString();
            } else if (cn.equals("tipoz")) {
                v = data.tipoz;
            } else if (cn.equals("brojracuna")) {
                v = data.brojracuna;
            } else if (cn.equals("tekst_zahteva")) {
                v = data.tekst_zahteva;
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
            } else if (cn.equals("postoji_kompletna_evidencija")) {
                v = String.valueOf(data.postoji_kompletna_evidencija);
            } else if (cn.equals("kupac")) {
                v = data.kupac;
            } else if (cn.equals("godina_izdavanja_racuna")) {
                v = data.godina_izdavanja_racuna.toString();
            } else if (cn.equals("racun_iz_neevidentirane_prodaje")) {
                // String.valueOf prints a null value as "null", the same as the plain string
                // concatenation used for the other fields.
                v = String.valueOf(data.racun_iz_neevidentirane_prodaje);
            }
            sb.append(cn+"="+v+" ");
        }
        sb.append("\n");

        return sb.toString();
    }

    public void getZaduzenjeOdobrenjeForBrojDok(String brojdok) throws Exception {
        // Unlike the vazeci filter used elsewhere, this lookup filters only on aktivan and the
        // bound brojdok; the schema name is formatted directly into the SQL text.
        String sqlQuery = String.format("SELECT * FROM %s.noz_narudzbenice_odobrenje_zaduzenje WHERE aktivan and brojdok = ?",        sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojdok});
        try {
            // If several rows match, only the first is loaded. With no match, a SQLException is
            // thrown with SQLState "notfnd", and data keeps whatever it held before.
            if (rset.next()) {
                rsToData(rset);
            } else {
                throw new java.sql.SQLException("Ne postoji zaduzenje/odobrenje '" + brojdok + "'", "notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }
    }

    /** setUsername */
    public void setUsername(String username) {
        // Replaces the username the constructor chose; insertData sends this value as argument 12.
        data.username = username;
    }

	/**
	 * @see org.norverio.library.NorverioTable#getSifraLength()
	 */
    public int getSifraLength() {
    // These are fixed answers to the NorverioTable queries: no length (-1), and only the
    // alphanumeric check reports true.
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
