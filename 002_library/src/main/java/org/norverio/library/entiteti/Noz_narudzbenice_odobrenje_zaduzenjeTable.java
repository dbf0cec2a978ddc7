/*
 * Loads, prints and inserts records of the noz_narudzbenice_odobrenje_zaduzenje table through one
 * reused Data object. rsToData copies the current ResultSet row into Data by column label, and it
 * caches the labels and types until a different ResultSet is passed.
 * getZaduzenjeOdobrenjeForBrojDok runs a schema-qualified query and loads its first row through
 * rsToData. toString prints Data in the cached column order, so it only has output after some row
 * has been loaded. insertData sends Data's fields to a stored procedure and returns the
 * procedure's BIGINT result.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioTable;

public class Noz_narudzbenice_odobrenje_zaduzenjeTable implements NorverioTable {
    /**
     * The single current record, overwritten in place by each load, so values from an earlier row
     * stay wherever a later result set lacks the column.
     */
    public Data data;
    private Connection conn;
    /**
     * The ResultSet whose metadata filled colName and colType, compared by reference to decide
     * when to reread it.
     */
    private java.sql.ResultSet rs = null;
    /**
     * Schema name, used both to qualify the table in the lookup query and as the first argument of
     * the insert procedure.
     */
    private String sema;
    @SuppressWarnings("unused")
    public String[] colName = null;
    @SuppressWarnings("unused")
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");
    @SuppressWarnings("unused")
    Class dataClass;

    /**
     * One row's values, with defaults kept for any column a query does not return: empty strings,
     * true for the flags, 1900-01-01 for dates and the epoch for ts.
     */
    public class Data {
        public long id = 0;
        public String brojdok="";
        public java.sql.Date datdok= Date.valueOf("1900-01-01");
        public String tipoz="";
        public String brojracuna="";
        public String tekst_zahteva="";
        public boolean vazeci=true;
        public String slike="";
        public String zvuk="";
        public String video="";
        public String username = USER_NAME;
        /**
         * insertData never sends this value, so it only carries what rsToData read.
         */
        public java.sql.Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan=true;
        public boolean postoji_kompletna_evidencija=true;
        public String kupac = "";
        public java.sql.Date godina_izdavanja_racuna = Date.valueOf("1900-01-01");
        public String racun_iz_neevidentirane_prodaje = "";
        public String vrsta_reklamacije = "";
        public String opis_reklamacije = "";
    }

    /**
     * Pairs each constant with its display text, and getEnum is the reverse lookup.
     */
    public enum TipEnum{
        ODOBRENJE("ROBNO ODOBRENJE"), ZADUZENJE("ROBNO ZADUŽENJE");

        private final String val;

        TipEnum(String val) {
            this.val = val;
        }

        public String getValue() {
            return val;
        }

    /**
     * Matching is exact and case-sensitive, so "robno odobrenje" in lower case, an unknown text or
     * null all return null, and callers must check for null.
     */
    public static TipEnum getEnum(String ime) {
        if (ime == null) {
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
     * Konstruktor.
     *
     * @param conn Connection objekat za pristup bazi podataka.
     * @param sema Definicija sheme objekta.
     */
    public Noz_narudzbenice_odobrenje_zaduzenjeTable(Connection conn, String sema) {
        // Data is created before the lookup below so that the username override has an object to
        // write into.
        data = new Data();
        this.conn = conn;
        this.sema = sema;
        dataClass = Data.class;
        // Any failure here, such as a missing main field, a field of another type or a null group,
        // is swallowed, and username then keeps the system user name.
        try {
            org.norverio.library.NorverioGroupInfo agi = (org.norverio.library
                    .NorverioGroupInfo) org.norverio.library.AL.getMainField(
                    "tekucagrupa");
            data.username = agi.getImeKorisnika();
        }
        catch (Throwable e) {
        }
    }

    /**
     * Da li je sifra numericka.
     * @return boolean
     */
    public boolean isNumeric() {
        return false;
    }

    /**
     * Da li je sifra alfabetska.
     * @return boolean
     */
    public boolean isAlpha() {
        return false;
    }

    /**
     * Da li je sifra alfanumericka.
     * @return boolean
     */

    public boolean isAlphaNumeric() {
        // Of the three key-type flags only the alphanumeric one is true for this table.
        return true;
    }

    /**
     * Da li je definisana duzina sifre.
     * @return int
     */
    public int getSifraLength() {
        // -1 is returned in place of a key length.
        return -1;
    }

    /**
     * Prebacuje redove rezultata upita u member varijable tabele.
     * @param rs ResultSet
     * @throws SQLException
     *
     */
    public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException {
        // Metadata is read on the first call and again only when a different ResultSet object
        // arrives, so looping next() over one ResultSet reads the labels just once.
        if (colName == null || this.rs != rs) {
            try {
                java.sql.ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            }
            catch (java.sql.SQLException ex) {
                // this.rs is not updated on failure, so the next call tries to read metadata
                // again.
                colName = null;
                colType = null;
            }
        }

        try {
            // Columns are matched by exact label, and labels not listed below are ignored;
            // getString gives null for SQL NULL, replacing the empty-string defaults.
            int cols = colName.length;
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                }
                else if (cn.equals("brojdok")) {
                    data.brojdok = rs.getString(i);
                } else if(cn.equals("datdok")){
                    // A SQL NULL date or timestamp becomes null here and replaces the 1900-01-01
                    // default, so toString then prints these fields as null.
                    data.datdok=rs.getDate(i);
                } else if(cn.equals("tipoz")){
                    data.tipoz=rs.getString(i);
                }else if(cn.equals("brojracuna")){
                    data.brojracuna=rs.getString(i);
                } else if(cn.equals("tekst_zahteva")){
                    data.tekst_zahteva=rs.getString(i);
                } else if(cn.equals("vazeci")){
                    // getBoolean and getLong return false and 0 for SQL NULL, so a NULL flag reads
                    // as false, not as the true default.
                    data.vazeci = rs.getBoolean(i);
                } else if(cn.equals("slike")){
                    data.slike = rs.getString(i);
                }else if(cn.equals("zvuk")){
                    data.zvuk = rs.getString(i);
                }else if(cn.equals("video")){
                    data.video = rs.getString(i);
                }else if(cn.equals("username")){
                    data.username = rs.getString(i);
                }else if(cn.equals("ts")){
                    data.ts=rs.getTimestamp(i);
                }else if(cn.equals("host")){
                    data.host=rs.getString(i);
                }else if(cn.equals("aktivan")){
                    data.aktivan=rs.getBoolean(i);
                }else if(cn.equals("postoji_kompletna_evidencija")){
                    data.postoji_kompletna_evidencija=rs.getBoolean(i);
                }else if(cn.equals("kupac")){
                    data.kupac=rs.getString(i);
                } else if(cn.equals("godina_izdavanja_racuna")){
                    data.godina_izdavanja_racuna=rs.getDate(i);
                } else if(cn.equals("racun_iz_neevidentirane_prodaje")){
                    data.racun_iz_neevidentirane_prodaje=rs.getString(i);
                } else if(cn.equals("vrsta_reklamacije")){
                    data.vrsta_reklamacije=rs.getString(i);
                } else if(cn.equals("opis_reklamacije")){
                    data.opis_reklamacije=rs.getString(i);
                }
            }
        }
        catch (java.sql.SQLException ex) {
            // The exception is rethrown unchanged, leaving data partly filled with the columns
            // read before the failure.
            throw ex;
        }
    }

    public long insertData()
            throws java.sql.SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // One BIGINT return slot plus 20 inputs, and the setter calls below must follow the
            // procedure's argument order position by position.
            insProc = conn.prepareCall("{? = call norverio.noz_narudzbenice_odobrenje_zaduzenje_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            // The schema name is passed as the first procedure argument rather than used to
            // qualify the call. The procedure itself is always called in the norverio schema.
            insProc.setString(2, this.sema);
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
            // A literal 0 goes in the slot that follows username, and data.id is not passed at
            // all.
            insProc.setLong(13, 0);
            insProc.setString(14, data.host);
            insProc.setBoolean(15, data.aktivan);
            insProc.setBoolean(16, data.postoji_kompletna_evidencija);
            insProc.setString(17,data.kupac);
            insProc.setDate(18,data.godina_izdavanja_racuna);
            insProc.setString(19,data.racun_iz_neevidentirane_prodaje);
            insProc.setString(20, data.vrsta_reklamacije);
            insProc.setString(21, data.opis_reklamacije);

            insProc.execute();
            // The result is only returned, and data.id is left unchanged, so the caller must store
            // it if needed.
            id = insProc.getLong(1);
        }
        catch (java.sql.SQLException ex) {
            throw ex;
        }
        finally {
            // Runs whether execute succeeds or throws, so the statement is always closed.
            if (insProc != null) {
                insProc.close();
                insProc = null;
            }
        }

        return id;
    }

    public String toString() {
        // Returns an empty string until metadata has been cached, even if data was filled by hand.
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // Columns without a branch below print with an empty value; for example labels id and
        // brojdok with values 5 and "A1" give "id=5 brojdok=A1 " followed by a newline.
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            }
            else if (cn.equals("brojdok")) {
                v = data.brojdok;
            }else if (cn.equals("datdok")) {
                v = String.valueOf(data.datdok);
            }else if (cn.equals("tipoz")) {
                v = data.tipoz;
            }else if (cn.equals("brojracuna")){
                v = data.brojracuna;
            }else if (cn.equals("tekst_zahteva")){
                v = data.tekst_zahteva;
            } else if (cn.equals("vazeci")){
                v = String.valueOf(data.vazeci);
            }else if (cn.equals("slike")){
                v = data.slike;
            }else if (cn.equals("zvuk")){
                v = data.zvuk;
            }else if (cn.equals("video")){
                v = data.video;
            }else if (cn.equals("username")){
                v = data.username;
            }else if (cn.equals("ts")){
                v = String.valueOf(data.ts);
            }else if (cn.equals("host")){
                v = data.host;
            }else if(cn.equals("aktivan")){
                v = String.valueOf(data.aktivan);
            } else if(cn.equals("postoji_kompletna_evidencija")){
                v = String.valueOf(data.postoji_kompletna_evidencija);
            } else if(cn.equals("kupac")){
                v = data.kupac;
            } else if(cn.equals("godina_izdavanja_racuna")){
                v = String.valueOf(data.godina_izdavanja_racuna);
            } else if(cn.equals("racun_iz_neevidentirane_prodaje")){
                v = String.valueOf(data.racun_iz_neevidentirane_prodaje);
            } else if(cn.equals("vrsta_reklamacije")){
                v = String.valueOf(data.vrsta_reklamacije);
            }else if(cn.equals("opis_reklamacije")){
                v = String.valueOf(data.opis_reklamacije);
            }
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    public void getZaduzenjeOdobrenjeForBrojDok(String brojdok)
            throws Exception {
        // The schema is formatted into the SQL text, while brojdok is bound as a parameter, and
        // only rows with aktivan true can match.
        String sqlQuery = String.format("SELECT * FROM %s.noz_narudzbenice_odobrenje_zaduzenje WHERE aktivan and brojdok = ?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojdok});
        try {
            // Only the first row is loaded, and with no ORDER BY the choice among several matches
            // is up to the database.
            if (rset.next()) {
                rsToData(rset);
            }else{
                // A miss throws with SQLState "notfnd", and data keeps whatever it held before.
                throw new java.sql.SQLException("Ne postoji zaduzenje/odobrenje " +
                        "'" + brojdok + "'", "notfnd");
            }
        }
        finally {
            // Closes the result set both after a load and when the not-found or a mapping
            // exception propagates.
            AL.closeResultSet(rset);
        }
    }

    public void setUsername(String username) {
        // Overrides the name set by the constructor, though a later rsToData overwrites it again
        // if the query returns a username column.
        data.username = username;
    }
}
