/*
 * Maps rows of the vrsta_artikla table of a working schema into one mutable record, inserts that
 * record through a stored function, looks up an active row by its code, and converts one-letter
 * codes to enum constants. rsToData caches the column labels of the result set it is given and
 * copies the matching columns into data. toString prints those same cached columns, so it returns
 * an empty string until rsToData has run. getNazivForSifra runs a query and then fills data
 * through rsToData. insertData reads data and returns the id produced by the database.
 */
package org.norverio.library.entiteti;

import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Vrsta_artiklaTable implements NorverioTable {

    /**
     * The single record shared by rsToData, insertData, toString and setUsername; rsToData
     * overwrites only the fields whose columns appear in the result set, so the other fields keep
     * their earlier values.
     */
    public VrstaArtiklaData data;
    private java.sql.Connection conn;
    /**
     * Kept only so rsToData can check by identity whether the cached metadata belongs to the
     * result set it is given.
     */
    private java.sql.ResultSet rs = null;
    private String sema;
    /**
     * Parallel arrays: index i-1 holds the label and JDBC type of result set column i. They stay
     * null until rsToData first runs.
     */
    public String[] colName = null;
    public int[] colType = null;
    public final static String USER_NAME = System.getProperty("user.name");

    /**
     * Data record container.
     *
     */
    public class VrstaArtiklaData {

        public long id = 0;
        public String sifra = "";
        public String naziv = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Defaults to the operating system user; the constructor may replace it with the current
         * group's user name.
         */
        public String username = USER_NAME;
        /**
         * Starts at epoch millisecond 0 until a ts column is read.
         */
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }

    /**
     * Each constant carries a one-letter code; getValue returns it and getEnum maps a code back to
     * its constant.
     */
    public enum VrsteArtikalaEnum {

        GOTOV_PROIZVOD("G"),
        POLUPROIZVOD("P"),
        MATERIJAL("M"),
        ROBA("R"),
        AMBALAŽA("A"),
        KOMISIONA_ROBA("K"),
        SASTAVLJENA_ROBA("C"),
        ROBA_SA_AMBALAŽOM("E"),
        ALAT("L"),
        KONSTRUKCIONI_DEO("D"),
        RAD("V"),
        ENERGIJA("S"),
        OSN_SREDSTVO_INVENTAR("X"),
        ABFAL_UPOTREBA("B"),
        ABFAL_SKART("F");    
        
        private final String val;

        VrsteArtikalaEnum(String value) {
            this.val = value;
        }       

        public String getValue() {
            return this.val;
        }
        
        /**
         * Matching is exact and case-sensitive: "E" returns ROBA_SA_AMBALAŽOM, while "e", an
         * unknown letter or null returns null.
         */
        public static VrsteArtikalaEnum getEnum(String ime){
        if (ime == null)
            return null;
        if (ime.equals("G"))
            return GOTOV_PROIZVOD;
        if (ime.equals("P"))
            return POLUPROIZVOD;
        if (ime.equals("M"))
            return MATERIJAL;
        if (ime.equals("R"))
            return ROBA;
        if (ime.equals("A"))
            return AMBALAŽA;
        if (ime.equals("K"))
            return KOMISIONA_ROBA;
        if (ime.equals("C"))
            return SASTAVLJENA_ROBA;
         if (ime.equals("E"))
            return ROBA_SA_AMBALAŽOM;
         if (ime.equals("L"))
            return ALAT;
         if (ime.equals("D"))
            return KONSTRUKCIONI_DEO;
         if (ime.equals("V"))
            return RAD;
         if (ime.equals("S"))
            return ENERGIJA;
         if (ime.equals("X"))
            return OSN_SREDSTVO_INVENTAR;
         if (ime.equals("B"))
            return ABFAL_UPOTREBA;
         if (ime.equals("F"))
            return ABFAL_SKART;
            
        return null;
        }
    }

    
    Class dataClass;

    /**
     * Any Throwable from the group lookup is swallowed (for example, a missing value or one of
     * another type), so the username then stays as the system property value.
     */
    public Vrsta_artiklaTable(java.sql.Connection conn, String sema) {
        this.data = new VrstaArtiklaData();
        this.conn = conn;
        this.sema = sema;
        dataClass = VrstaArtiklaData.class;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            this.data.username = agi.getImeKorisnika();
        }catch (Throwable t)
        {}
    }

    

    @Override
    public void rsToData(java.sql.ResultSet rs) throws SQLException {
        //ako je nepostavljen meta originalnog rsSet-a ili brilis ako je druzijeg rsSeta
        // <--> treba resetovati meta
        if (this.colName == null || this.rs != rs) {
            //postavim meta
            try {
                // Reached only when nothing is cached or a different ResultSet object is passed;
                // later rows of the same result set reuse the labels read here.
                java.sql.ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                this.colName = new String[cols];
                this.colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    this.colName[i - 1] = rsmd.getColumnLabel(i);
                    this.colType[i - 1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            //koristeci meta iz colName i colType, ucitam odgovarajuci element rsSeta za dato polje
            //setujem odgovarajuce vrijednosti polja data u zavisnosti koje polje je u pitanju i koji je njegov tip
            //ispravno citanje/postavljanje
            int cols = this.colName.length;
            // Fields are chosen by exact column label, so aliased or unknown columns are skipped.
            // SQL NULL yields false for getBoolean, 0 for getLong, and null for getString or
            // getTimestamp.
            for (int i = 1; i <= cols; i++) {
                String cn = this.colName[i - 1];
                if (cn.equals("id")) {
                    this.data.id = rs.getLong(i);
                } else if (cn.equals("sifra")) {
                    this.data.sifra = rs.getString(i);
                } else if (cn.equals("naziv")) {
                    this.data.naziv = rs.getString(i);
                } else if (cn.equals("vazeci")) {
                    this.data.vazeci = rs.getBoolean(i);
                } else if (cn.equals("slike")) {
                    this.data.slike = rs.getString(i);
                } else if (cn.equals("zvuk")) {
                    this.data.zvuk = rs.getString(i);
                } else if (cn.equals("video")) {
                    this.data.video = rs.getString(i);
                } else if (cn.equals("username")) {
                    this.data.username = rs.getString(i);
                } else if (cn.equals("ts")) {
                    this.data.ts = rs.getTimestamp(i);
                } else if (cn.equals("host")) {
                    this.data.host = rs.getString(i);
                } else if (cn.equals("aktivan")) {
                    this.data.aktivan = rs.getBoolean(i);
                }
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

    @Override
    public long insertData() throws SQLException {
        java.sql.CallableStatement insProc = null;
        long id = 0;
        try {
            // Insertion is delegated to a stored function in the norverio schema that receives the
            // working schema as its first argument and returns the new id.
            insProc = conn.prepareCall(
                    "{? = call norverio.vrsta_artikla_insert(?,?,?,?,?,?,?,?,?,?,?)}");
            // Position 1 is the function's BIGINT result; it is read back as the new id once
            // execute succeeds.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            // The working schema is sent as a bind value, so the function, not this code, decides
            // which schema's table receives the row.
            insProc.setString(2, this.sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.naziv);
            insProc.setBoolean(5, data.vazeci);
            insProc.setString(6, data.slike);
            insProc.setString(7, data.zvuk);
            insProc.setString(8, data.video);
            insProc.setString(9, data.username);
            insProc.setLong(10, 0);
            insProc.setString(11, data.host);
            insProc.setBoolean(12, data.aktivan);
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
        // Output follows the cached column order, for example "id=5 sifra=G naziv=x \n". A column
        // without a matching branch prints as "name=" with an empty value.
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(this.data.id);
            } else if (cn.equals("sifra")) {
                v = this.data.sifra;
            } else if (cn.equals("naziv")) {
                v = this.data.naziv;
            } else if (cn.equals("vazeci")) {
                v = String.valueOf(this.data.vazeci);
            } else if (cn.equals("slike")) {
                v = this.data.slike;
            } else if (cn.equals("zvuk")) {
                v = this.data.zvuk;
            } else if (cn.equals("video")) {
                v = this.data.video;
            } else if (cn.equals("username")) {
                v = this.data.username;
            } else if (cn.equals("ts")) {
                // A NULL ts read from the database prints as null.
                v = String.valueOf(this.data.ts);
            } else if (cn.equals("host")) {
                v = this.data.host;
            } else if (cn.equals("aktivan")) {
                v = String.valueOf(this.data.aktivan);
            }
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    
    /**
     * Despite the name, this fills the whole data record from the first active row whose sifra
     * matches. The schema is formatted into the SQL text, while sifra is bound as a parameter.
     */
    public void getNazivForSifra(String sifra) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.vrsta_artikla WHERE aktivan and sifra=?", this.sema);
        java.sql.ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        
        try {
            if (rset.next()) {
                // Each lookup passes a new result set, so rsToData rereads its metadata every
                // time.
                rsToData(rset);
            } else {
                // The SQLState "notfnd" lets callers tell a missing code apart from other database
                // errors.
                throw new SQLException("Ne postoji vrsta artikla '" + sifra + "'", "notfnd");
            }
        } finally {
            // Runs after both the found and not-found paths, so the result set is released before
            // any exception leaves the method.
            AL.closeResultSet(rset);
        }
    }
    
    @Override
    public void setUsername(String username){
        this.data.username=username;
    }
     /**
     * Length defined for SIFRA.
     * @return 0..N (number of character defined for SIFRA) or -1 (HAS NO SIFRA definitions)
     */
    @Override
    public int getSifraLength(){
        // A length of 1 matches the one-letter codes used by VrsteArtikalaEnum.
        return 1;
    }
    
    @Override
    public boolean isNumeric(){
        return false;
    }
    
    @Override
    public boolean isAlpha(){
        return false;
    }
    
    @Override
    public boolean isAlphaNumeric(){
        // Only the alphanumeric check returns true for this table's codes; the numeric and alpha
        // checks both return false.
        return true;
    }
}
