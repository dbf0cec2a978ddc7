/*
 * Maps one row of the pru_predracun_usluga table in a given schema onto a mutable RowData holder
 * and writes it back through a stored procedure. Rows are read by one of three lookup methods.
 * Each runs a query and hands the first row to rsToData, which fills data by column label and
 * caches those labels in colName for toString. insertData sends the current data fields, except
 * data.id and data.ts, to the insert procedure and returns the id the procedure reports.
 * getNextBrojDok is static and builds the next document number from the highest number already
 * stored among active, valid rows.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Pru_predracun_uslugaTable implements NorverioTable {
    /**
     * Single row buffer shared by every method: the lookups overwrite it and insertData reads it,
     * so one instance holds one record at a time.
     */
    public RowData data;
    private Connection conn;
    /**
     * Last ResultSet whose metadata was cached; rsToData compares it by reference to decide
     * whether colName must be rebuilt.
     */
    private ResultSet rs = null;
    /**
     * Schema name, formatted straight into the lookup queries and passed as the first input
     * argument of the insert procedure.
     */
    private String sema ;
    /**
     * Column labels of the last result read, in result order; null until rsToData succeeds, and
     * toString returns an empty string while it is null.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Read once when the class is loaded; it becomes the default username of every new RowData.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class rowDataClass;

    
    /**
     * Binds the table to a connection and schema; the connection is kept for every later query and
     * call but is never closed by this class.
     */
    public Pru_predracun_uslugaTable(Connection conn, String sema) 
    {
        data = new RowData();
        this.conn = conn;
        this.sema = sema;
        rowDataClass = RowData.class;
        // without a current group the system user name is kept
        try {
            // Any failure here, such as a missing main field or one of another type, is swallowed
            // by the catch below because it catches Throwable.
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    /**
     * Holds one row; its defaults (empty strings, zero amounts, 1900-01-01 dates, a zero
     * timestamp, vazeci and aktivan true) are what insertData sends for any field never set.
     */
    public class RowData 
    {    
        public long id = 0;
        public String brojdok = "";
        public String faktura = "";
        public long id_faktura = 0;
        public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
        public String potpisnik = "";
        public String publickey = "";
        public int datalen = 0;
        public byte[] signature = new byte[]{};
        public String kupac = "";
        public long id_kupac = 0;
        public NorverioDFP iznos = new NorverioDFP(0.0);
        public NorverioDFP iznosbp = new NorverioDFP(0.0);
        public NorverioDFP porez = new NorverioDFP(0.0);
        public java.sql.Date datvalute = java.sql.Date.valueOf("1900-01-01");
        public int rokplacanja = 0;
        public String napomena = "";
        public long id_napomena = 0;
        public String ugovor = "";
        public long id_ugovor = 0;
        public String potpisnik_fakture = "";
        public String tip_dokumenta = "";
        public String oj = "";
        public long id_oj = 0;
        public String valuta = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }

    public void rsToData(ResultSet rs) throws SQLException 
    {
        // Metadata is read only for a new ResultSet or after a failed read, so stepping through
        // one result row by row reuses the labels, while passing another result set, even one with
        // the same columns, reads them again.
        if (colName==null||this.rs!=rs) {
            try {
                java.sql.ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
              for (int i = 1; i <= cols; i++) {
                colName[i-1] = rsmd.getColumnLabel(i);
                colType[i-1] = rsmd.getColumnType(i);
              }
              this.rs = rs;
            } catch (java.sql.SQLException ex) {
                colName = null;
                colType = null;
            }
        }

        // Fields are matched by column label, so a query may return any subset in any order;
        // columns not listed here are ignored and fields without a column keep their earlier
        // value. A NULL numeric column reads as 0, while a NULL text, date or timestamp column
        // leaves the field null, which toString prints as null.
        try {
          int cols = colName.length;
          for (int i = 1; i <= cols; i++) {
            String cn = colName[i-1];
            if (cn.equals("id")) 
              data.id = rs.getLong (i);
            else if (cn.equals("brojdok")) 
              data.brojdok = rs.getString (i);
            else if (cn.equals("faktura")) 
              data.faktura = rs.getString (i);
            else if (cn.equals("id_faktura")) 
              data.id_faktura = rs.getLong (i);
            else if (cn.equals("datdok")) 
              data.datdok = rs.getDate (i);
            else if (cn.equals("potpisnik")) 
              data.potpisnik = rs.getString (i);
            else if (cn.equals("publickey")) 
              data.publickey = rs.getString (i);
            else if (cn.equals("datalen")) 
              data.datalen = rs.getInt (i);
            else if (cn.equals("signature")) 
              data.signature = rs.getBytes (i);
            else if (cn.equals("kupac")) 
              data.kupac = rs.getString (i);
            else if (cn.equals("id_kupac")) 
              data.id_kupac = rs.getLong (i);
            else if (cn.equals("iznos")) 
              data.iznos = new NorverioDFP(rs.getBigDecimal (i));
            else if (cn.equals("iznosbp")) 
              data.iznosbp = new NorverioDFP(rs.getBigDecimal (i));
            else if (cn.equals("porez")) 
              data.porez = new NorverioDFP(rs.getBigDecimal (i));
            else if (cn.equals("datvalute")) 
              data.datvalute = rs.getDate (i);
            else if (cn.equals("rokplacanja")) 
              data.rokplacanja = rs.getInt (i);
            else if (cn.equals("napomena")) 
              data.napomena = rs.getString (i);
            else if (cn.equals("id_napomena")) 
              data.id_napomena = rs.getLong (i);
            else if (cn.equals("ugovor")) 
              data.ugovor = rs.getString (i);
            else if (cn.equals("id_ugovor")) 
              data.id_ugovor = rs.getLong (i);
            else if (cn.equals("potpisnik_fakture")) 
              data.potpisnik_fakture = rs.getString (i);
            else if (cn.equals("tip_dokumenta")) 
              data.tip_dokumenta = rs.getString (i);
            else if (cn.equals("oj")) 
              data.oj = rs.getString (i);
            else if (cn.equals("id_oj")) 
              data.id_oj = rs.getLong (i);
            else if (cn.equals("valuta")) 
              data.valuta = rs.getString (i);
            else if (cn.equals("vazeci")) 
              data.vazeci = rs.getBoolean (i);
            else if (cn.equals("slike")) 
              data.slike = rs.getString (i);
            else if (cn.equals("zvuk")) 
              data.zvuk = rs.getString (i);
            else if (cn.equals("video")) 
              data.video = rs.getString (i);
            else if (cn.equals("username")) 
              data.username = rs.getString (i);
            else if (cn.equals("ts")) 
              data.ts = rs.getTimestamp (i);
            else if (cn.equals("host")) 
              data.host = rs.getString (i);
            else if (cn.equals("aktivan")) 
              data.aktivan = rs.getBoolean (i);
          }
      } catch (java.sql.SQLException ex) {
            throw(ex);       
      }
    }

    /**
     * Returns the id reported by the procedure; data.id itself is left unchanged, so a caller who
     * needs it in the buffer must assign the result.
     */
    public long insertData() throws SQLException 
    {
        CallableStatement insProc = null;
        long id = 0;

        try {
          insProc = conn.prepareCall(
              "{? = call norverio.pru_predracun_usluga_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
          // Parameter 1 is the procedure's return value, so the inputs start at index 2 with the
          // schema name, and every later index must stay in step with the procedure's argument
          // order.
          insProc.registerOutParameter(1, Types.BIGINT);
          insProc.setString(2,sema );
          insProc.setString(3, data.brojdok);
          insProc.setString(4, data.faktura);
          insProc.setLong(5, data.id_faktura);
          insProc.setDate(6, data.datdok);
          insProc.setString(7, data.potpisnik);
          insProc.setString(8, data.publickey);
          insProc.setInt(9, data.datalen);
          insProc.setBytes(10, data.signature);
          insProc.setString(11, data.kupac);
          insProc.setLong(12, data.id_kupac);
          // A null NorverioDFP here, for example one left by rsToData after a NULL column, raises a
          // NullPointerException before the call is executed.
          insProc.setBigDecimal(13, data.iznos.BigDecimalValue());
          insProc.setBigDecimal(14, data.iznosbp.BigDecimalValue());
          insProc.setBigDecimal(15, data.porez.BigDecimalValue());
          insProc.setDate(16, data.datvalute);
          insProc.setInt(17, data.rokplacanja);
          insProc.setString(18, data.napomena);
          insProc.setLong(19, data.id_napomena);
          insProc.setString(20, data.ugovor);
          insProc.setLong(21, data.id_ugovor);
          insProc.setString(22, data.potpisnik_fakture);
          insProc.setString(23, data.tip_dokumenta);
          insProc.setString(24, data.oj);
          insProc.setLong(25, data.id_oj);
          insProc.setString(26, data.valuta);
          insProc.setBoolean(27, data.vazeci);
          insProc.setString(28, data.slike);
          insProc.setString(29, data.zvuk);
          insProc.setString(30, data.video);
          insProc.setString(31, data.username);
          // The position between username and host receives a constant 0, so data.ts is never sent
          // from here.
          insProc.setLong(32, 0);
          insProc.setString(33, data.host);
          insProc.setBoolean(34, data.aktivan);

          insProc.execute();
          // Read only after execute; if execute throws, the finally block still closes the
          // statement and the exception reaches the caller unchanged.
          id = insProc.getLong(1);
        } catch (java.sql.SQLException ex) {
            throw ex;
        } finally {
          if (insProc != null)
            insProc.close();
          insProc = null;
        }
        return id;
    }

    /**
     * Prints name=value pairs in the column order of the last result read, each followed by a
     * space, and ends with a newline. A label with no matching field prints an empty value.
     * signature goes through String.valueOf on the byte array, which prints the array's identity
     * rather than its bytes.
     */
    public java.lang.String toString() {
        if (colName==null) return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0;i<colName.length; i++) {
            String cn = colName[i];
            String v= "";
              if (cn.equals("id")) 
                v = String.valueOf(data.id);
              else if (cn.equals("brojdok")) 
                v = data.brojdok;
              else if (cn.equals("faktura")) 
                v = data.faktura;
              else if (cn.equals("id_faktura")) 
                v = String.valueOf(data.id_faktura);
              else if (cn.equals("datdok")) 
                v = String.valueOf(data.datdok);
              else if (cn.equals("potpisnik")) 
                v = data.potpisnik;
              else if (cn.equals("publickey")) 
                v = data.publickey;
              else if (cn.equals("datalen")) 
                v = String.valueOf(data.datalen);
              else if (cn.equals("signature")) 
                v = String.valueOf(data.signature);
              else if (cn.equals("kupac")) 
                v = data.kupac;
              else if (cn.equals("id_kupac")) 
                v = String.valueOf(data.id_kupac);
              else if (cn.equals("iznos")) 
                v = data.iznos.toString();
              else if (cn.equals("iznosbp")) 
                v = data.iznosbp.toString();
              else if (cn.equals("porez")) 
                v = data.porez.toString();
              else if (cn.equals("datvalute")) 
                v = String.valueOf(data.datvalute);
              else if (cn.equals("rokplacanja")) 
                v = String.valueOf(data.rokplacanja);
              else if (cn.equals("napomena")) 
                v = data.napomena;
              else if (cn.equals("id_napomena")) 
                v = String.valueOf(data.id_napomena);
              else if (cn.equals("ugovor")) 
                v = data.ugovor;
              else if (cn.equals("id_ugovor")) 
                v = String.valueOf(data.id_ugovor);
              else if (cn.equals("potpisnik_fakture")) 
                v = data.potpisnik_fakture;
              else if (cn.equals("tip_dokumenta")) 
                v = data.tip_dokumenta;
              else if (cn.equals("oj")) 
                v = data.oj;
              else if (cn.equals("id_oj")) 
                v = String.valueOf(data.id_oj);
              else if (cn.equals("valuta")) 
                v = data.valuta;
              else if (cn.equals("vazeci")) 
                v = String.valueOf(data.vazeci);
              else if (cn.equals("slike")) 
                v = data.slike;
              else if (cn.equals("zvuk")) 
                v = data.zvuk;
              else if (cn.equals("video")) 
                v = data.video;
              else if (cn.equals("username")) 
                v = data.username;
              else if (cn.equals("ts")) 
                v = String.valueOf(data.ts);
              else if (cn.equals("host")) 
                v = data.host;
              else if (cn.equals("aktivan")) 
                v = String.valueOf(data.aktivan);
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }
    /**
     * Overrides the user name taken from the current group or the system property; the next
     * insertData sends this value.
     */
    public void setUsername(String username) {
        data.username = username;
    }
    
    public int getSifraLength() {
        return -1;
    }

    /**
     * Of the three checks isNumeric, isAlpha and isAlphaNumeric, only isAlphaNumeric returns true.
     */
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
  * Loads the active, valid row with the given document number into data. broj is bound as a
  * parameter while the schema is formatted into the SQL. If several rows match, only the first
  * returned is read. When none matches, an Exception naming the number is thrown and data keeps
  * its earlier contents.
  */
 public void getPRUForBrojDok(String broj) throws Exception
 {
        String sqlQuery = String.format("SELECT * FROM %s.pru_predracun_usluga WHERE aktivan and vazeci and brojdok=?", sema);
        ResultSet rset = null;
        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{broj});
        if (rset.next()) {
            this.rsToData(rset); 
            if(rset != null)
                try { AL.closeResultSet(rset); } catch(Exception e) {}
            return;
        }
      throw new Exception("Nije pronadjen predračun usluga broj: " + broj);
 }
 
  /**
   * Works like getPRUForBrojDok but matches the given number against the faktura column instead of
   * brojdok, with the same aktivan and vazeci filter and the same exception when nothing matches.
   */
  public void getPRUForBrojFakture(String broj) throws Exception
 {
        String sqlQuery = String.format("SELECT * FROM %s.pru_predracun_usluga WHERE aktivan and vazeci and faktura=?", sema);
        ResultSet rset = null;
        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{broj});
        if (rset.next()){
            this.rsToData(rset);
            if(rset != null)
                try { AL.closeResultSet(rset); } catch(Exception e) {}
            return;
        }
      throw new Exception("Nije pronadjen predračun usluga broj: " + broj);
 }
 /**
  * Looks a row up by id without the aktivan and vazeci filters, so inactive or no longer valid
  * rows are returned too; the id is formatted into the SQL as a decimal number.
  */
 public void getPRUForID(long broj) throws Exception
 {
        String sqlQuery = String.format("SELECT * FROM %s.pru_predracun_usluga WHERE id=%d", sema, broj);
        ResultSet rset = null;
        rset = AL.executeQuery(conn, sqlQuery);
        if (rset.next()) { 
            this.rsToData(rset);
            if(rset != null)
                try { AL.closeResultSet(rset); } catch(Exception e) {}
            return;
        }
      throw new Exception("Nije pronadjen predračun usluga ID = : " + broj);
 } 
 
/**
 * Returns an empty string if the query fails, after logging the exception under this class name.
 */
public static String getNextBrojDok(Connection conn, String sema) 
{
    String datumString =  NorverioDate.dateDokDanas();
    String tipDokumenta = "PRU";
    String broj = "";
    String brojDokumenta = "";
    int novibroj = 1;

    // the running number is the six digits after the date and type prefix
    String query = String.format("select max(substring(brojdok,14,6)::integer) as maximum from %s.pru_predracun_usluga where aktivan and vazeci", sema);
    ResultSet rset = null;
    try {
        
        rset = AL.executeQuery(conn, query);
        // max over no rows is NULL, which getInt reads as 0, so an empty table gives a running
        // number of 1.
        if (rset.next()) 
            novibroj = rset.getInt("maximum") + 1;
      
        // Left-pads with zeros to six digits, so a stored maximum of 41 gives 42 and then 000042;
        // a number of seven or more digits is kept whole and not cut.
        broj = Integer.toString(novibroj); 
        while (broj.length() < 6) broj = "0" + broj;
        // Joins the date string, the type PRU and the padded number with hyphens, for example
        // datumString-PRU-000042.
        brojDokumenta = datumString + "-" + tipDokumenta  + "-" + broj;
    } catch (SQLException ex) {
        AL.logException(ex, "Pru_predracun_uslugaTable", 0);
    } finally {    
      if(rset != null)
        try { AL.closeResultSet(rset); } catch(Exception ex) {}
    }
    return brojDokumenta;
}
 

}
