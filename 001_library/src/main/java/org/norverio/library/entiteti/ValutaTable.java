/*
 * Maps rows of the valuta currency table in the schema given to the constructor onto one mutable
 * Valuta record held in data. getValutaForID and getValutaForSifra fetch a row and pass it to
 * rsToData. rsToData caches the column labels from the metadata and copies each matching column,
 * and toString prints from those labels. insertData sends the record to a stored function and
 * returns the new id. DOMACA_VALUTA is the code a new record starts with, and getSifraLength
 * reports the three-character code width. A load overwrites only the fields whose columns are
 * present in the row.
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

/**
 * Model of the valuta table.
 */
public class ValutaTable implements NorverioTable {
    /**
     * Data from current record.
     */
    public Valuta data;
    /**
     * Connection to the DB.
     */
    private Connection conn;
    /**
     * result of last query
     */
    private ResultSet rs = null;
    /**
     * vlasnicka sema
     */
    private String sema;
    /**
     * Column names, extracted from the result set metadata
     */
    public String[] colName = null;
    /**
     * Holds the java.sql.Types code for the label at the same index of colName; both arrays are
     * rebuilt or nulled together.
     */
    public int[] colType = null;
    
    public static final String USER_NAME = System.getProperty("user.name");    
    /**
     * A new Valuta starts with this sifra, so a record inserted without setting sifra is stored
     * with it.
     */
    public static final String DOMACA_VALUTA = "941";    
    /**
     * Like DOMACA_VALUTA, this code is three characters long, matching getSifraLength.
     */
    public static final String BEZ_VALUTE = "000";    

    Class classA;

    /**
     * Inner class, holding the data mapped from a single record in the table valuta.
     */
    public class Valuta {
        // Primary key
        public long id; 
        public String sifra; 
        public String oznaka; 
        public String naziv; 
        /**
         * Starts at 1, and insertData raises any smaller value to 1 before sending it. It is read
         * with getShort, which returns 0 for SQL NULL.
         */
        public short vaziza; 
        // da li je valuta vazeca
        public boolean vazeci; 
        public String slike; 
        public String zvuk; 
        public String video; 
        public String username; 
        public Timestamp ts; 
        public String host; 
        // Da li zapis figurise ili je obrisan
        public boolean aktivan; 
        
        /**
         * Constructor
         */
        public Valuta() {
            id = 0; 
            sifra = DOMACA_VALUTA;
            oznaka = ""; 
            naziv = ""; 
            vaziza = 1; 
            vazeci = true; 
            slike = ""; 
            zvuk = ""; 
            video = ""; 
            username = ValutaTable.USER_NAME; 
            ts = new Timestamp(0); 
            host = ""; 
            aktivan = true; 
        } // public Valuta()
    } // public class Valuta
        
    /**
     * konstruktor
     */
    public ValutaTable(Connection conn, String sema) {
        // The record must exist before the lookup below writes data.username.
        data = new Valuta();
        this.conn = conn;
        this.sema = sema;
        classA = Valuta.class;
        try {
            // Any Throwable from fetching "tekucagrupa", casting it or reading the name is
            // swallowed, leaving username at USER_NAME.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        }
        catch(Throwable t) {}
    } // public ValutaTable()

    /**
     * popunjava data struct
     */
    public void rsToData(ResultSet rs) throws SQLException {
        int cols = 0;
        // Labels are cached per ResultSet object: a different result set or an empty cache
        // triggers a new metadata read.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for(int i = 1; i <= cols; i++) {
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                } // for(int i= 1; i <= cols; i++)
                this.rs = rs;
            } // try 
                catch(SQLException ex) {
                    // After a metadata error both arrays are null, and toString returns "" until a
                    // later successful read.
                    colName = null;
                    colType = null;
            } // catch(SQLException ex)
        }

        try {
            cols = colName.length;
            // Columns are matched by exact, case-sensitive label. A label outside the list below,
            // such as an alias, leaves its field unchanged. getString yields null and getBoolean
            // yields false for SQL NULL.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i); 
                }
                else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i); 
                }
                else if (cn.equals("oznaka")) {
                    data.oznaka = rs.getString(i); 
                }
                else if (cn.equals("naziv")) {
                    data.naziv = rs.getString(i); 
                }
                else if (cn.equals("vaziza")) {
                    data.vaziza = rs.getShort(i); 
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
                    data.ts = rs.getTimestamp(i); 
                }
                else if (cn.equals("host")) {
                    data.host = rs.getString(i); 
                }
                else if (cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i); 
                }
            } // for(int i= 1; i <= cols; i++)
        } // try 
        catch (SQLException ex) {
            // Column-read errors propagate unchanged; fields copied before the failure keep their
            // new values.
            throw ex;
        }
    } // public void rsToData(ResultSet rs) throws SQLException 


    /**
     * Insert u bazu
     */
    public long insertData() throws SQLException {
        // obezbedi da vaziza ne bude manja od 1
        if (data.vaziza < 1) data.vaziza = 1; 
        CallableStatement insProc = null;
        long id = 0;
        try {
            // Thirteen input placeholders: the schema name first, then every column except id, in
            // the order of norverio.valuta_insert.
            insProc = conn.prepareCall("{? = call norverio.valuta_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Slot 1 receives the new id as BIGINT; slots 2 to 14 are the thirteen inputs, with
            // the schema name first.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, sema); 
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.oznaka);
            insProc.setString(5, data.naziv);
            insProc.setShort(6, data.vaziza);
            insProc.setBoolean(7, data.vazeci);
            insProc.setString(8, data.slike);
            insProc.setString(9, data.zvuk);
            insProc.setString(10, data.video);
            insProc.setString(11, data.username);
            // The record's ts is not sent.
            insProc.setLong(12,0); // ts se prosledjuje kao 0
            insProc.setString(13, data.host);
            insProc.setBoolean(14, data.aktivan);
            insProc.execute();
            // The id is only returned; data.id is not updated by the insert.
            id = insProc.getLong(1);
        }
        catch (SQLException ex) {
            throw ex;
        }
        finally {
            // Closing in finally releases the statement whether execute succeeded or threw.
            if (insProc != null) {
                insProc.close(); 
                insProc = null;
            } // if
        } // finally
        return id;
    } // public long insertData() throws SQLException 


    public String toString() {
        if (colName == null) return "";
        StringBuffer sb = new StringBuffer();
        // Prints the cached columns in query order as label=value pairs separated by spaces,
        // followed by a newline; unrecognised labels get an empty value.
        for(int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            
            if (cn.equals("id")) {
                v = String.valueOf(data.id); 
            }
            else if (cn.equals("sifra")) {
                v = data.sifra; 
            }
            else if (cn.equals("oznaka")) {
                v = data.oznaka; 
            }
            else if (cn.equals("naziv")) {
                v = data.naziv; 
            }
            else if (cn.equals("vaziza")) {
                v = String.valueOf(data.vaziza); 
            }
            else if (cn.equals("vazeci")) {
                v = String.valueOf(data.vazeci); 
            }
            else if (cn.equals("slike")) {
                v = data.slike; 
            }
            else if (cn.equals("zvuk")) {
                v = data.zvuk; 
            }
            else if (cn.equals("video")) {
                v = data.video; 
            }
            else if (cn.equals("username")) {
                v = data.username; 
            }
            else if (cn.equals("ts")) {
                // A NULL ts read from the database prints as null.
                v = String.valueOf(data.ts); 
            }
            else if (cn.equals("host")) {
                v = data.host; 
            }
            else if (cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan); 
            }
            sb.append(cn + "=" + v + " ");
        } // for(int i = 0; i < colName.length; i++)  
        sb.append("\n");
        
        return sb.toString();
    } // public String toString() 

    /**
     * Vadjenje podatka na osnovu IDa
     */
    public void getValutaForID(long id) throws Exception{
        // Unlike getValutaForSifra, this lookup ignores aktivan and vazeci, so an inactive or
        // invalid currency is still loaded by id.
        String sqlQuery = String.format("SELECT * FROM  %s.valuta WHERE id=%d", sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            // A missing id raises SQLException with SQLState "notfnd" and leaves data as it was.
            if (!rset.next()) {
                throw new SQLException("Nepostoji ID " + id, "notfnd");
            }
            // The fresh result set makes rsToData read the metadata again.
            this.rsToData(rset);
        }
        catch (SQLException e) {
            throw e;
        }
        finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } // try
                catch (Exception e) {}
            } // if
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } // try
                catch (Exception e) {}
            } // if
        } // finally
    } // public void getValutaForID(long id) throws Exception


    /**
     * Vadjenje podatka na osnovu sifre
     */
    public void getValutaForSifra (String sifra) throws Exception{
        // Only rows with both aktivan and vazeci true qualify. With no ORDER BY, if several rows
        // match, the first row the database returns is the one copied.
        String sqlQuery = String.format("SELECT * FROM %s.valuta WHERE aktivan and vazeci and sifra=?", this.sema);
        // sifra is passed in the parameter array for the single placeholder.
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        try {
            if (!rset.next()) {
                // An unknown, inactive or invalid code raises SQLException with SQLState "notfnd".
                throw new SQLException("Nepostoji valuta '" + sifra + "'", "notfnd");
            }
            this.rsToData(rset);
        }
        finally {
            // The result set is closed in finally, both after a successful copy and after the
            // not-found exception.
            AL.closeResultSet(rset);
        } // try
    } // public void getValutaForSifra (String sifra) throws Exception

    /**
     * azurira korisnicko ime
     */
    public void setUsername(String username) {
        data.username = username;
    } // public void setUsername(String username) 

    /**
     * Currency codes are reported as three characters wide, like "941" and "000" above, and
     * flagged alphanumeric but neither numeric nor alphabetic.
     */
    public int getSifraLength() { 
        return 3;
    }
    public boolean isNumeric() { 
        return false;
    }
    public boolean isAlpha() { 
        return false;
    }
    public boolean isAlphaNumeric() { 
        return true;
    }

} // public class ValutaTable
