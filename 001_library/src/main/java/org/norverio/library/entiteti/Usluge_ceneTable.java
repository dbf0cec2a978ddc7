/*
 * Maps rows of the usluge_cene price table in the schema given to the constructor onto one mutable
 * UslugaCena record held in data. The lookups getCenaNaDan and getCenaUslugeForID run a query,
 * move to the first row and hand it to rsToData. rsToData caches the column labels from the result
 * set metadata and copies each recognised column into data, and toString reuses the same cached
 * labels. insertData sends the current record to a stored function and returns the new id. Each
 * load overwrites only the fields whose columns appear in the row, so other fields keep earlier
 * values. toString stays empty until rsToData has run once.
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
import java.util.Date;
import java.util.GregorianCalendar;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Model of the usluge_cene table.
 */
public class Usluge_ceneTable implements NorverioTable {
    /**
     * Data from current record.
     */
    public UslugaCena data;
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
     * Holds the java.sql.Types code for the label at the same index of colName; rsToData rebuilds
     * both arrays together and nulls both on a metadata error.
     */
    public int[] colType = null;
    
    /**
     * Read once from the JVM's user.name property when the class loads; it is the username of a
     * new record when the constructor cannot get one from the current group.
     */
    public static final String USER_NAME = System.getProperty("user.name");    

    Class classA;

    /**
     * Inner class, holding the data mapped from a single record in the table usluge_cene.
     */
    public class UslugaCena {
        // Primary key
        public long id; 
        public String sifra; 
        /**
         * Timestamp of the price; getCenaNaDan picks the newest one that is not later than the end
         * of the requested day.
         */
        public Timestamp tscene; 
        /**
         * The price is kept as NorverioDFP and converted with BigDecimalValue() when inserted, so
         * it must not be null at that point.
         */
        public NorverioDFP cena; 
        // da li je cena vazeca
        public boolean vazeci; 
        // lista slika
        public String slike; 
        public String zvuk; 
        public String video; 
        public String username; 
        public Timestamp ts; 
        // host tabele
        public String host; 
        // Da li zapis figurise ili je obrisan
        public boolean aktivan; 
        public boolean devizna_klauzula; 
        public String valuta; 
        public Kursna_listaTable.TipKursaEnum tip_kursa;
        public NorverioDFP iznosdev;
        public String kurs_na_dan;
        
        /**
         * Constructor
         */
        public UslugaCena() {
            // Every reference field starts non-null (Timestamp(0) is the epoch, both amounts are
            // zero, tip_kursa is NE), so insertData can dereference them on a record that was
            // never loaded.
            id = 0; 
            sifra = ""; 
            tscene = new Timestamp(0); 
            cena = new NorverioDFP(0.0); 
            vazeci = true;
            slike = ""; 
            zvuk = ""; 
            video = ""; 
            // This is only the starting value; the enclosing constructor may replace it with the
            // current group's user name.
            username = Usluge_ceneTable.USER_NAME; 
            ts = new Timestamp(0); 
            host = ""; 
            aktivan = true; 
            devizna_klauzula = false; 
            valuta = ""; 
            tip_kursa = Kursna_listaTable.TipKursaEnum.NE; 
            iznosdev = new NorverioDFP(0.0); 
            kurs_na_dan = ""; 
        } // public UslugaCena()
    } // public class UslugaCena
        
    /**
     * konstruktor
     */
    public Usluge_ceneTable(Connection conn, String sema) {
        // The record must exist before the group lookup below, because that lookup writes into
        // data.username.
        data = new UslugaCena();
        this.conn = conn;
        this.sema = sema;
        classA = UslugaCena.class;
        try {
            // The group object is fetched under the key "tekucagrupa". Any Throwable from the
            // lookup, the cast or the call is swallowed, for example a NullPointerException when
            // the key is unset. In that case username keeps USER_NAME.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        }
        catch(Throwable t) {}
    } // public Usluge_ceneTable()

    /**
     * popunjava data struct
     */
    public void rsToData(ResultSet rs) throws SQLException {
        int cols = 0;
        // Metadata is read again only when nothing is cached or when a different ResultSet object
        // arrives. Repeated calls on the same result set, row after row, reuse the labels.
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
                // Remembering the result set is what lets the next call with the same object skip
                // the metadata step.
                this.rs = rs;
            } // try 
                catch(SQLException ex) {
                    // On a metadata error both arrays become null, so toString returns an empty
                    // string until a later read succeeds.
                    colName = null;
                    colType = null;
            } // catch(SQLException ex)
        }

        try {
            cols = colName.length;
            // JDBC indexes start at 1 and the array at 0. Labels are matched exactly and
            // case-sensitively, and unknown labels are skipped. For example, for SELECT id, cena
            // AS c only data.id changes, because "c" matches nothing.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i); 
                }
                else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i); 
                }
                else if (cn.equals("tscene")) {
                    data.tscene = rs.getTimestamp(i); 
                }
                else if (cn.equals("cena")) {
                    // A SQL NULL in cena reaches NorverioDFP as a null BigDecimal; what that
                    // constructor does with null decides the result.
                    data.cena = new NorverioDFP(rs.getBigDecimal(i)); 
                }
                else if (cn.equals("vazeci")) {
                    // getBoolean gives false for SQL NULL and getString gives null, so after a
                    // read the string fields may hold null instead of their "" defaults.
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
                else if (cn.equals("devizna_klauzula")) {
                    data.devizna_klauzula = rs.getBoolean(i); 
                }
                else if (cn.equals("valuta")) {
                    data.valuta = rs.getString(i); 
                }
                else if (cn.equals("tip_kursa")) {
                    // Whatever getEnum returns for the stored text, including for NULL, becomes
                    // tip_kursa; insertData later turns a null here into NE.
                    data.tip_kursa = Kursna_listaTable.TipKursaEnum.getEnum(rs.getString(i)); 
                }
                else if (cn.equals("iznosdev")) {
                    data.iznosdev = new NorverioDFP(rs.getBigDecimal(i)); 
                }
                else if (cn.equals("kurs_na_dan")) {
                    data.kurs_na_dan = rs.getString(i); 
                }
            } // for(int i= 1; i <= cols; i++)
        } // try 
        catch (SQLException ex) {
            // SQLExceptions from the column reads are passed on unchanged; fields already copied
            // before the failure keep their new values.
            throw ex;
        }
    } // public void rsToData(ResultSet rs) throws SQLException 


    /**
     * Insert u bazu
     */
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // The call has 17 input placeholders plus the return value: the schema name first,
            // then every column except id. The positions below must match the parameter order of
            // norverio.usluge_cene_insert.
            insProc = conn.prepareCall("{? = call norverio.usluge_cene_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Slot 1 is the function's return value, the new row's id as BIGINT, which is read
            // back after execute.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            // The schema name goes in as the first argument of the function, which itself is
            // called in the norverio schema.
            insProc.setString(2, sema); 
            insProc.setString(3, data.sifra);
            insProc.setTimestamp(4, data.tscene);
            insProc.setBigDecimal(5, data.cena.BigDecimalValue());
            insProc.setBoolean(6, data.vazeci);
            insProc.setString(7, data.slike);
            insProc.setString(8, data.zvuk);
            insProc.setString(9, data.video);
            insProc.setString(10, data.username);
            insProc.setLong(11,0); // ts se prosledjuje kao 0
            insProc.setString(12, data.host);
            insProc.setBoolean(13, data.aktivan);
            insProc.setBoolean(14, data.devizna_klauzula);
            insProc.setString(15, data.valuta);
            // The default is written back into data as well, so the record itself changes when it
            // had no exchange-rate type.
            if (data.tip_kursa == null) data.tip_kursa = Kursna_listaTable.TipKursaEnum.NE; 
            insProc.setString(16, data.tip_kursa.getValue());
            insProc.setBigDecimal(17, data.iznosdev.BigDecimalValue());
            insProc.setString(18, data.kurs_na_dan);
            insProc.execute();
            // Only the return value carries the new id; data.id is left as it was.
            id = insProc.getLong(1);
        }
        catch (SQLException ex) {
            throw ex;
        }
        finally {
            // Closing in finally releases the statement on both success and failure.
            if (insProc != null) {
                insProc.close(); 
                insProc = null;
            } // if
        } // finally
        return id;
    } // public long insertData() throws SQLException 


    public String toString() {
        // Returns an empty string until rsToData has cached labels, even though data already holds
        // its defaults.
        if (colName == null) return "";
        StringBuffer sb = new StringBuffer();
        // Output follows the query's column order and covers only the columns that query returned.
        // An unrecognised label prints with an empty value, e.g. "id=5 sifra=A1 x= " followed by a
        // newline.
        for(int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            
            if (cn.equals("id")) {
                v = String.valueOf(data.id); 
            }
            else if (cn.equals("sifra")) {
                v = data.sifra; 
            }
            else if (cn.equals("tscene")) {
                // tscene or ts can be null after reading a row with NULL there, and toString would
                // then print them as null.
                v = String.valueOf(data.tscene); 
            }
            else if (cn.equals("cena")) {
                v = data.cena.toString(); 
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
                v = String.valueOf(data.ts); 
            }
            else if (cn.equals("host")) {
                v = data.host; 
            }
            else if (cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan); 
            }
            else if (cn.equals("devizna_klauzula")) {
                v = String.valueOf(data.devizna_klauzula); 
            }
            else if (cn.equals("valuta")) {
                v = data.valuta; 
            }
            else if (cn.equals("tip_kursa")) {
                v = data.tip_kursa.getValue(); 
            }
            else if (cn.equals("iznosdev")) {
                v = String.valueOf(data.iznosdev); 
            }
            else if (cn.equals("kurs_na_dan")) {
                v = data.kurs_na_dan; 
            }
            sb.append(cn + "=" + v + " ");
        } // for(int i = 0; i < colName.length; i++)  
        sb.append("\n");
        
        return sb.toString();
    } // public String toString() 

    /**
     * azurira korisnicko ime
     * */
    public void setUsername(String username) {
        data.username = username;
    } // public void setUsername(String username) 

    /**
     * Loads the newest active, valid price for sifra whose tscene is no later than the end of
     * datum's day, in the JVM's default time zone.
     */
    public void getCenaNaDan(String sifra, Date datum) throws Exception {
        // podesiti vreme datuma na kraj dana, kako bi se uhvatile cene učitane istog dana u kasnijem periodu :)
        GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
        cal.setTime(datum);
        // Hour, minute and second are moved to 23:59:59 and the milliseconds of datum are kept; a
        // datum at 10:15 becomes 23:59:59 of the same day.
        cal.set(GregorianCalendar.HOUR_OF_DAY, 23);
        cal.set(GregorianCalendar.MINUTE, 59);
        cal.set(GregorianCalendar.SECOND, 59);
        Date endOfDayDate = cal.getTime();
        // The date bound goes into the SQL text as Date.toString() writes it, and sifra is bound
        // as parameter 1. Sorting by tscene descending with LIMIT 1 keeps only the newest row.
        String sqlQuery = String.format("SELECT * FROM  %s.usluge_cene WHERE aktivan and vazeci and sifra=? AND tscene<='%s' ORDER BY tscene DESC LIMIT 1", sema, endOfDayDate);
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, sifra);
            rset = stmt.executeQuery();
            // When no row matches, the SQLException carries SQLState "notfnd" and data is left
            // untouched.
            if (!rset.next()) {
                throw new SQLException("Ne postoji cena za artikal '" + sifra + "' datum<=" + datum, "notfnd");
            }
            // Each call brings a new result set, so rsToData reads the metadata again here.
            this.rsToData(rset);
        } // try
        catch (Exception e) {
            throw e;
        } // catch
        finally {
            // Close errors are ignored so they cannot replace the result or the exception already
            // thrown.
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
    } // public void getCenaNaDan(String sifra, Date datum)

    /**
     * These four methods describe sifra to NorverioTable callers: no fixed length is reported
     * (-1), and the code is flagged alphanumeric but neither numeric nor alphabetic.
     */
    public int getSifraLength() { 
        return -1;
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

    /**
     * Loads the row with this id whatever its aktivan and vazeci flags; the long is formatted with
     * %d, so the id enters the SQL as plain digits.
     */
    public void getCenaUslugeForID(long id)  throws SQLException {
        String sqlQuery = String.format("SELECT * FROM  %s.usluge_cene WHERE id=%d", sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            // A missing id raises SQLException with SQLState "notfnd", and data keeps its previous
            // contents.
            if (!rset.next()) {
                throw new SQLException("Nepostoji ID " + id, "notfnd");
            }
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

    } // public void getCenaUslugeForID(long id)  throws SQLException

} // public class Usluge_ceneTable
