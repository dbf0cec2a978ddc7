/*
 * Maps one row of the ppd_proizvodnja_predajnica table to and from a Java object. The inner Data
 * object holds one record, and the other methods read or write it. rsToData copies the current
 * ResultSet row into Data by matching each column label to a field, and it caches the labels until
 * a different ResultSet is passed in. insertData sends the fields to a stored function that
 * returns the generated id. getPredajnicaForSifra queries by document number and hands the row to
 * rsToData. toString prints only the cached columns, so it returns an empty string until rsToData
 * has run once.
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

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Ppd_proizvodnja_predajnicaTable implements NorverioTable {
    /**
     * Holds the current record. It is reused across calls, so each rsToData overwrites only the
     * fields whose columns appear in the result set.
     */
    public Data data;

    private Connection conn;
    /**
     * The ResultSet that colName was built from. It is compared by identity, not by contents, to
     * decide whether the column labels must be read again.
     */
    private ResultSet rs = null;
    /**
     * Schema name. It is put into the SELECT text of getPredajnicaForSifra and passed as the first
     * argument of the insert function.
     */
    private String sema;

    /**
     * Parallel arrays, indexed from 0, with one label and one java.sql.Types code for each column
     * of the last ResultSet.
     */
    public  String[] colName = null;
    public  int[]      colType = null;

    /**
     * Read once when the class loads. It is the username default for every new Data unless the
     * constructor or setUsername replaces it.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    /***************************************************************************************************
     * Klasa koja sadrzi promenljive odgovarajuce bazi
     */

    Class dataClass;
    public class Data {
        public  long         id = 0l;
        public  String      brojdok = "";
        public  String      grupamsg = "";
        public  String      veza = "";
        public  String      intdok = "";
        public  String      oj = "";
        public  String      magacin = "";
        public  String      brojrn = "";
        /**
         * Numeric defaults start at zero, so insertData can call BigDecimalValue on a record that
         * was never loaded.
         */
        public  NorverioDFP    iznos = new NorverioDFP(0.0);
        public  String      prijemnica = "";
        public  boolean      vazeci = true;
        public  String      slike = "";
        public  String      zvuk = "";
        public  String      video = "";
        public  String      username = USER_NAME;
        /**
         * Epoch zero and the 1900-01-01 date below are the values an unloaded record carries into
         * toString and insertData.
         */
        public  Timestamp    ts = new Timestamp(0l);
        public  String      host = "";
        public  boolean      aktivan = true;
        public  String      predao = "";
        public  NorverioDFP    kontrolna_kolicina = new NorverioDFP(0.0);
        public  Date      datum_predaje = Date.valueOf("1900-01-01");
        public  String      vreme_predaje = "";
        public  String      opis = "";
        public  boolean      vrsi_se_kontrola = false;
        public  boolean      izvrsena_neka_kontrola = false;
    }

    /***************************************************************************************************
     * Konstruktor
     */
    public Ppd_proizvodnja_predajnicaTable(Connection conn, String sema) {
        this.data = new Data();
        this.conn = conn;
        this.sema = sema;
        dataClass = Data.class; // U vreme izvrsavanja mozemo da dobijemo svojstvo ovog objekta
        try {
            // Replaces the system user name with the current group's user name. Any failure here,
            // such as a missing field, a wrong type or a null, is swallowed, and the system user
            // name stays.
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        }
        catch (Throwable t) {}
    }

    /***************************************************************************************************
     * Nalazi imena kolona (ponovo samo kada se ResultSet promeni) i puni data vrednostima
     * tekuceg sloga.
     */
     

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
           
        int cols;
        // Uzmi informacije o kolonama i prepravi promenljive
        if (colName == null || this.rs != rs) {
            // Runs on the first call, or when a different ResultSet arrives. When the same
            // ResultSet is iterated row by row, metadata is read only for the first row.
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i=1;i<=cols;i++) {
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                // Set only after both arrays are complete, so a partial read never becomes the
                // cached state.
                this.rs = rs;
            }
            catch (SQLException ex) {
                // Clearing both arrays makes the next call try to read the metadata again.
                colName = null;
                colType = null;
            }
        }

        try {
            // The loop index i is the 1-based JDBC column index, while colName is 0-based, hence
            // the i-1. Example: with labels [id, opis], i=2 reads colName[1]="opis" and calls
            // rs.getString(2).
            cols = colName.length;
            for (int i=1; i<=cols; i++) {
                String cn = colName[i-1];
                // Labels must match exactly, including case. Any column without a matching branch
                // is skipped, so extra columns in a SELECT * do no harm.
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                }
                else if (cn.equals("brojdok")) {
                    data.brojdok = rs.getString(i);
                }
                else if (cn.equals("grupamsg")) {
                    data.grupamsg = rs.getString(i);
                }
                else if (cn.equals("veza")) {
                    data.veza = rs.getString(i);
                }
                else if (cn.equals("intdok")) {
                    data.intdok = rs.getString(i);
                }
                else if (cn.equals("oj")) {
                    data.oj = rs.getString(i);
                }
                else if (cn.equals("magacin")) {
                    data.magacin = rs.getString(i);
                }
                else if (cn.equals("brojrn")) {
                    data.brojrn = rs.getString(i);
                }
                else if (cn.equals("iznos")) {
                    // A SQL NULL here passes null into the NorverioDFP constructor; string columns
                    // read as NULL leave the field null rather than the "" default.
                    data.iznos = new NorverioDFP(rs.getBigDecimal(i));
                }
                else if (cn.equals("prijemnica")) {
                    data.prijemnica = rs.getString(i);
                }
                else if (cn.equals("vazeci")) {
                    data.vazeci = rs.getBoolean(i);
                }
                else if (cn.equals("slike")) {
                    data.slike = rs.getString(i);
                }
                else if (cn.equals("zvuk")) {
                    data.zvuk = rs.getString(i);
                }
                else if (cn.equals("video")) {
                    data.video = rs.getString(i);
                }
                else if (cn.equals("username")) {
                    data.username = rs.getString(i);
                }
                else if (cn.equals("ts")) {
                    // ts and datum_predaje become null on SQL NULL, which toString then prints as
                    // null for those columns.
                    data.ts = rs.getTimestamp(i);
                }
                else if (cn.equals("host")) {
                    data.host = rs.getString(i);
                }
                else if (cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                }
                else if (cn.equals("predao")) {
                    data.predao = rs.getString(i);
                }
                else if (cn.equals("kontrolna_kolicina")) {
                    data.kontrolna_kolicina = new NorverioDFP(rs.getBigDecimal(i));
                }
                else if (cn.equals("datum_predaje")) {
                    data.datum_predaje = rs.getDate(i);
                }
                else if (cn.equals("vreme_predaje")) {
                    data.vreme_predaje = rs.getString(i);
                }
                else if (cn.equals("opis")) {
                    data.opis = rs.getString(i);
                }
                else if (cn.equals("vrsi_se_kontrola")) {
                    data.vrsi_se_kontrola = rs.getBoolean(i);
                }
                else if (cn.equals("izvrsena_neka_kontrola")) {
                    data.izvrsena_neka_kontrola = rs.getBoolean(i);
                }
            }
        }
        catch (SQLException ex) {
            throw (ex);
       }   
    }

    /***************************************************************************************************
     * Ubacuje ovaj slog i vraca generisanu celobrojnu vrednost
     */

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0l;
                
        // Napravi proceduru za INSERT, uzmi njenu id vrednost kao povratnu iz ove funkcije
        try {
            // The first placeholder is the BIGINT return value and the other 25 are inputs, 26 in
            // all. The record's own id is never sent, because the function produces it. The
            // function is always called in the norverio schema, while sema travels only as a
            // value.
            insProc = conn.prepareCall("{? = call norverio.ppd_proizvodnja_predajnica_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            // The order of the setters must follow the function's parameter list exactly. Shifting
            // one index moves every later value into the wrong argument.
            insProc.setString (2, sema);
            insProc.setString (3, data.brojdok);
            insProc.setString (4, data.grupamsg);
            insProc.setString (5, data.veza);
            insProc.setString (6, data.intdok);
            insProc.setString (7, data.oj);
            insProc.setString (8, data.magacin);
            insProc.setString (9, data.brojrn);
            insProc.setBigDecimal (10, data.iznos.BigDecimalValue());
            insProc.setString (11, data.prijemnica);
            insProc.setBoolean (12, data.vazeci);
            insProc.setString (13, data.slike);
            insProc.setString (14, data.zvuk);
            insProc.setString (15, data.video);
            insProc.setString (16, data.username);
            // The ts slot is always sent as the constant 0, not data.ts.
            insProc.setLong (17, 0l);
            insProc.setString (18, data.host);
            insProc.setBoolean (19, data.aktivan);
            insProc.setString (20, data.predao);
            insProc.setBigDecimal (21, data.kontrolna_kolicina.BigDecimalValue());
            insProc.setDate (22, data.datum_predaje);
            insProc.setString (23, data.vreme_predaje);
            insProc.setString (24, data.opis);
            insProc.setBoolean (25, data.vrsi_se_kontrola);
            insProc.setBoolean (26, data.izvrsena_neka_kontrola);
            
            insProc.execute();
            // The new id is only returned to the caller. data.id keeps whatever value it had
            // before the insert.
            id = insProc.getLong(1);
        }
        catch (SQLException ex) {
            throw ex;
        } finally {
            // Runs on success and on failure, so the statement is closed before any SQLException
            // propagates.
            if (insProc!= null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    /***************************************************************************************************
     * Pravi string za print-ovanje
     */

    @Override
    public String toString() {
        int i;
        String cn;
        String v;

        // colName is still null before the first successful rsToData, so there is nothing to
        // print.
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // Output follows the column order of the last ResultSet, not the field order of Data.
        for (i=0;i<colName.length;i++) {
            cn = colName[i];
            v="";
            if (cn.equals("id")) { v=String.valueOf(data.id); }
            else if (cn.equals("brojdok")) { v=data.brojdok; }
            else if (cn.equals("grupamsg")) { v=data.grupamsg; }
            else if (cn.equals("veza")) { v=data.veza; }
            else if (cn.equals("intdok")) { v=data.intdok; }
            else if (cn.equals("oj")) { v=data.oj; }
            else if (cn.equals("magacin")) { v=data.magacin; }
            else if (cn.equals("brojrn")) { v=data.brojrn; }
            else if (cn.equals("iznos")) { v=data.iznos.toString(); }
            else if (cn.equals("prijemnica")) { v=data.prijemnica; }
            else if (cn.equals("vazeci")) { v=String.valueOf(data.vazeci); }
            else if (cn.equals("slike")) { v=data.slike; }
            else if (cn.equals("zvuk")) { v=data.zvuk; }
            else if (cn.equals("video")) { v=data.video; }
            else if (cn.equals("username")) { v=data.username; }
            else if (cn.equals("ts")) { v=String.valueOf(data.ts); }
            else if (cn.equals("host")) { v=data.host; }
            else if (cn.equals("aktivan")) { v=String.valueOf(data.aktivan); }
            else if (cn.equals("predao")) { v=data.predao; }
            else if (cn.equals("kontrolna_kolicina")) { v=data.kontrolna_kolicina.toString(); }
            else if (cn.equals("datum_predaje")) { v=String.valueOf(data.datum_predaje); }
            else if (cn.equals("vreme_predaje")) { v=data.vreme_predaje; }
            else if (cn.equals("opis")) { v=data.opis; }
            else if (cn.equals("vrsi_se_kontrola")) { v=String.valueOf(data.vrsi_se_kontrola); }
            else if (cn.equals("izvrsena_neka_kontrola")) { v=String.valueOf(data.izvrsena_neka_kontrola); }
            // Each pair ends with a space. Example: the columns id and opis with values 5 and "x"
            // give "id=5 opis=x ". A null string field prints as "null" through the concatenation.
            sb.append(cn + "=" + v + " ");
        }
        // The newline lets successive records printed one after another appear on separate lines.
        sb.append("\n");
        return sb.toString();
    }

    /***************************************************************************************************
     * Nalazi aktivnu predajnicu po broju dokumenta i puni data
     */

    public void getPredajnicaForSifra(String brojdok) throws Exception {

        // The schema name is formatted into the SQL text, while brojdok is bound as a parameter.
        // Only rows with aktivan true are matched.
        String sqlQuery = String.format("SELECT * FROM  %s.ppd_proizvodnja_predajnica WHERE aktivan and brojdok=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery,  new Object[] {brojdok });
        
        try {
            // Only the first row is loaded. Any further rows with the same brojdok are ignored.
            if (rset.next()) {
                rsToData(rset);
            }
            else {
                // The SQLState "notfnd" lets callers tell a missing document apart from other
                // database errors.
                throw new SQLException("Nepostoji predajnica '" + brojdok + "'","notfnd");
            }
        } finally {
            // Closes the result set whether the row was found or the exception was thrown.
            AL.closeResultSet(rset);
        }
    }

    /**
     * Replaces the username set in the constructor. insertData sends this value as the sixteenth
     * parameter.
     */
    @Override
    public void setUsername(String username) {data.username = username; }
    
     /***************************************************************************************************
     * Sifra nema fiksnu duzinu i alfanumericka je
     */
 
    
    @Override
    public int getSifraLength() {return -1;}
    /**
     * Exactly one of the three character-class flags is true: alphanumeric.
     */
    @Override
    public boolean isNumeric() {return false;}
    @Override
    public boolean isAlpha() {return false;}
    @Override
    public boolean isAlphaNumeric() {return true;}

}
