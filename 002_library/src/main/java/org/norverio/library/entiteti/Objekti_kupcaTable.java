/*
 * Maps rows of the objekti_kupca table in a configurable schema onto the mutable ObjekatData held
 * in the data field, and writes that object back through a stored procedure. Each lookup method
 * runs a query and hands the first row to rsToData, which caches the column labels and types and
 * copies matching columns into data; toString later reuses that cached label list. insertData
 * sends the current data to the insert procedure and returns the new id. A lock/unlock pair, with
 * a retrying wait, reserves the "OBJ_KUP" resource on its own connection, and a static helper
 * proposes the next object code.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDbUtility;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Objekti_kupcaTable implements NorverioTable  {
    
  /**
   * Holds the current row; lookups overwrite it in place and insertData reads from it, so one
   * table object carries one row at a time.
   */
  public  ObjekatData      data;
  private Connection       conn;
  /**
   * The result set the cached column metadata was read from; rsToData compares it by reference to
   * decide whether the metadata must be read again.
   */
  private ResultSet        rs = null;
  /**
   * Schema name that is inserted into the query text and passed as the first input argument of the
   * insert procedure.
   */
  private String           sema;



  /**
   * Column labels and JDBC types from the last metadata read, with index i-1 holding column i;
   * both stay null until rsToData succeeds, and toString returns an empty string while colName is
   * null.
   */
  public String[] colName = null;
  public int[]    colType = null; 
  public static final String USER_NAME = System.getProperty("user.name");

     Class dataClass;

  /**
   * One row of objekti_kupca, with defaults of empty strings, zero ids, true flags, a timestamp at
   * epoch zero and a zero credit limit. Because the class is inner and non-static, it can only be
   * created through an instance of the table, as the constructor does.
   */
  public class ObjekatData {
    public long             id = 0;
    public String           kupac = "";
    public String           sifra = "";
    public long             id_kupca = 0;
    public String           naziv = "";
    public String           adresa = "";
    public String           zemlja = "";
    public long             id_zemlja = 0;
    public String           posta = "";
    public long             id_posta = 0;
    public String           telefon = "";
    public String           fax = "";
    public String           email = "";
    public String           www = "";
    public String           opis = "";
    public boolean          vazeci = true;
    public String           slike = "";
    public String           zvuk = "";
    public String           video = "";
    public String           username = USER_NAME;
    public java.sql.Timestamp ts = new java.sql.Timestamp(0);
    public String           host = "";
    public boolean          aktivan = true;
    public String           z_trans_ruta = "";
    public String           z_prod_ruta = "";
    public String     kategorizacija_tip = "";
    public String kategorizacija_volumen = "";
    public String          ogovorno_lice = "";
    public NorverioDFP        kreditni_limit = new NorverioDFP(0.0);
    public String           prodavac = "";
    
  public String z_region = "";
  public String z_podrucje = "";
  public String z_vrsta_objekta = "";
  public String z_tip_objekta = "";
  public String z_podtip_objekta = "";
  public String magacin_isporuke = "";
  }


  /**
   * The user name defaults to the JVM's user.name property and is replaced by the current group's
   * user name when the main field "tekucagrupa" holds a NorverioGroupInfo. Any Throwable, such as
   * a missing field or a field of another type, is ignored, so the default stays in place.
   */
  public Objekti_kupcaTable(Connection conn, String sema) {
    
    data = new ObjekatData();  
    this.conn = conn;
    this.sema = sema;
    
    dataClass = ObjekatData.class;
    
    try {            
      NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } catch (Throwable t) {
    
    }
    
  }



  /**
   * Metadata is read again when nothing is cached or when rs is a different object from the cached
   * one. Repeated calls on the same result set while iterating rows therefore reuse the labels.
   * Columns are matched by label, and labels not listed below are skipped. A field whose column is
   * absent from the query keeps its earlier value, so data can mix values from successive rows.
   * Under JDBC, SQL NULL gives 0 or false for getLong and getBoolean, and null for getString and
   * getTimestamp.
   */
  @Override
  public void rsToData(ResultSet rs) throws SQLException {
    // napuni informacije o kolonama ukoliko si setuj iz nekog drugog rs, ili rs koji je drugaciji od vec pamcenog
    if (colName == null || this.rs != rs) 
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i<=cols; i++) {
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
            
    // polnjenje kolona sa podacima
    try {
        int cols = colName.length;
        for (int i = 1; i<=cols; i++) {
        String cn = colName[i-1];
            
       if (cn.equals("id")) data.id = rs.getLong(i);
  else if (cn.equals("kupac")) data.kupac = rs.getString(i);
  else if (cn.equals("sifra")) data.sifra = rs.getString(i);
  else if (cn.equals("id_kupca")) data.id_kupca = rs.getLong(i);
  else if (cn.equals("naziv")) data.naziv = rs.getString(i);
  else if (cn.equals("adresa")) data.adresa = rs.getString(i);
  else if (cn.equals("zemlja")) data.zemlja = rs.getString(i);
  else if (cn.equals("id_zemlja")) data.id_zemlja = rs.getLong(i);
  else if (cn.equals("posta")) data.posta = rs.getString(i);
  else if (cn.equals("id_posta")) data.id_posta = rs.getLong(i);
  else if (cn.equals("telefon")) data.telefon = rs.getString(i);
  else if (cn.equals("fax")) data.fax = rs.getString(i);
  else if (cn.equals("email")) data.email = rs.getString(i);
  else if (cn.equals("www")) data.www = rs.getString(i);
  else if (cn.equals("opis")) data.opis = rs.getString(i);
  else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
  else if (cn.equals("slike")) data.slike = rs.getString(i);
  else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
  else if (cn.equals("video")) data.video = rs.getString(i);
  else if (cn.equals("username")) data.username = rs.getString(i);
  else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
  else if (cn.equals("host")) data.host = rs.getString(i);
  else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
  else if (cn.equals("z_trans_ruta")) data.z_trans_ruta = rs.getString(i);
  else if (cn.equals("z_prod_ruta")) data.z_prod_ruta = rs.getString(i);  
  else if (cn.equals("ogovorno_lice")) data.ogovorno_lice = rs.getString(i); 
  else if (cn.equals("kreditni_limit")) data.kreditni_limit = new NorverioDFP(rs.getBigDecimal(i));     
  else if (cn.equals("kategorizacija_tip")) data.kategorizacija_tip = rs.getString(i);   
  else if (cn.equals("kategorizacija_volumen")) data.kategorizacija_volumen = rs.getString(i);       
  else if (cn.equals("prodavac")) data.prodavac = rs.getString(i);   
  else if (cn.equals("z_region")) data.z_region = rs.getString(i);      
  else if (cn.equals("z_podrucje")) data.z_podrucje = rs.getString(i);      
  else if (cn.equals("z_vrsta_objekta")) data.z_vrsta_objekta = rs.getString(i);         
  else if (cn.equals("z_tip_objekta")) data.z_tip_objekta = rs.getString(i);         
  else if (cn.equals("z_podtip_objekta")) data.z_podtip_objekta = rs.getString(i);               
  else if (cn.equals("magacin_isporuke")) data.magacin_isporuke = rs.getString(i);               
        
        }
    } catch (SQLException ex) {
        throw ex;
    }           
  }



  /**
   * Calls the database function norverio.objekti_kupca_insert. Parameter 1 is the BIGINT result
   * returned as the new id. Parameter 2 is the schema, and parameters 3 to 37 are the data fields
   * in the procedure's positional order, so adding a column means changing the placeholder count
   * and every index after it. data.id is not sent, and it is not updated from the returned id. The
   * statement is closed in finally whether or not the call fails.
   */
  @Override
  public long insertData() throws SQLException {
    
    CallableStatement insProc = null;
    long id = 0;

    try {
      insProc = conn.prepareCall(
          "{? = call norverio.objekti_kupca_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, Types.BIGINT);
      // SEMA
      insProc.setString(2, sema);
           // kupac
           insProc.setString(3, data.kupac);
                  // sifra
           insProc.setString(4, data.sifra);
                // id_kupca
           insProc.setLong(5, data.id_kupca);
                  // naziv
           insProc.setString(6, data.naziv);
                // adresa
           insProc.setString(7, data.adresa);
                // zemlja
           insProc.setString(8, data.zemlja);
                // id_zemlja
           insProc.setLong(9, data.id_zemlja);
                  // posta
           insProc.setString(10, data.posta);
                // id_posta
           insProc.setLong(11, data.id_posta);
                  // telefon
           insProc.setString(12, data.telefon);
                   // fax
           insProc.setString(13, data.fax);
                   // email
           insProc.setString(14, data.email);
                   // www
           insProc.setString(15, data.www);
                   // opis
           insProc.setString(16, data.opis);
                 // vazeci
           insProc.setBoolean(17, data.vazeci);
                 // slike
           insProc.setString(18, data.slike);
                  // zvuk
           insProc.setString(19, data.zvuk);
                 // video
           insProc.setString(20, data.video);
                 // username
           insProc.setString(21, data.username);
                 // ts
           insProc.setLong(22, 0);
                 // host
           insProc.setString(23, data.host);
                 // aktivan
           insProc.setBoolean(24, data.aktivan);
                 // z_trans_ruta
           insProc.setString(25, data.z_trans_ruta);
                 // z_prod_ruta
           insProc.setString(26, data.z_prod_ruta);      
          // ogovorno_lice
           insProc.setString(27, data.ogovorno_lice);                                
          // kreditni_limit
           insProc.setBigDecimal(28, data.kreditni_limit.BigDecimalValue());                                            
        // kategorizacija_tip
           insProc.setString(29, data.kategorizacija_tip);      
      // kategorizacija_volumen
           insProc.setString(30, data.kategorizacija_volumen);            
           // Parameters 31 to 37 follow the same order as the trailing fields of ObjekatData, from
           // prodavac to magacin_isporuke.
           insProc.setString(31, data.prodavac);            
           insProc.setString(32, data.z_region);            
           insProc.setString(33, data.z_podrucje);            
           insProc.setString(34, data.z_vrsta_objekta);            
           insProc.setString(35, data.z_tip_objekta);            
           insProc.setString(36, data.z_podtip_objekta);     
           insProc.setString(37, data.magacin_isporuke);                        

           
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
   * Prints only the columns of the last result set read, in their query order, as "label=value "
   * pairs ending in a newline. For example, after reading id 5 and kupac "K1", the output is "id=5
   * kupac=K1 \n". A label that is not mapped prints with an empty value.
   */
  @Override
  public String toString() {
            
        if (colName == null) return "";
                    
        StringBuilder sb = new StringBuilder();
        
        for (int i = 0; i<colName.length; i++) {
        String cn = colName[i];
        String v  = "";
       if (cn.equals("id")) v = String.valueOf(data.id);
  else if (cn.equals("kupac")) v = data.kupac;
  else if (cn.equals("sifra")) v = data.sifra;
  else if (cn.equals("id_kupca")) v = String.valueOf(data.id_kupca);
  else if (cn.equals("naziv")) v = data.naziv;
  else if (cn.equals("adresa")) v = data.adresa;
  else if (cn.equals("zemlja")) v = data.zemlja;
  else if (cn.equals("id_zemlja")) v = String.valueOf(data.id_zemlja);
  else if (cn.equals("posta")) v = data.posta;
  else if (cn.equals("id_posta")) v = String.valueOf(data.id_posta);
  else if (cn.equals("telefon")) v = data.telefon;
  else if (cn.equals("fax")) v = data.fax;
  else if (cn.equals("email")) v = data.email;
  else if (cn.equals("www")) v = data.www;
  else if (cn.equals("opis")) v = data.opis;
  else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
  else if (cn.equals("slike")) v = data.slike;
  else if (cn.equals("zvuk")) v = data.zvuk;
  else if (cn.equals("video")) v = data.video;
  else if (cn.equals("username")) v = data.username;
  else if (cn.equals("ts")) v = String.valueOf(data.ts);
  else if (cn.equals("host")) v = data.host;
  else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
  else if (cn.equals("z_trans_ruta")) v = data.z_trans_ruta;
  else if (cn.equals("z_prod_ruta")) v = data.z_prod_ruta;  
  else if (cn.equals("ogovorno_lice")) v = data.ogovorno_lice;     
  else if (cn.equals("kreditni_limit")) v = data.kreditni_limit.toString();     
  else if (cn.equals("kategorizacija_tip")) v = data.kategorizacija_tip;     
  else if (cn.equals("kategorizacija_volumen")) v = data.kategorizacija_volumen;       
  else if (cn.equals("prodavac")) v = data.prodavac;       
  else if (cn.equals("z_region")) v = data.z_region;             
  else if (cn.equals("z_podrucje")) v = data.z_podrucje;                   
  else if (cn.equals("z_vrsta_objekta")) v = data.z_vrsta_objekta;                         
  else if (cn.equals("z_tip_objekta")) v = data.z_tip_objekta;                               
  else if (cn.equals("z_podtip_objekta")) v = data.z_podtip_objekta;                                         
  else if (cn.equals("magacin_isporuke")) v = data.magacin_isporuke;                                         
    
        sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

  

    /**
     * Loads the row with the given id whatever its aktivan and vazeci flags are. A missing id
     * throws a plain Exception, whereas the code lookups throw an SQLException. The result set and
     * statement are closed in finally, and errors during closing are ignored.
     */
    public void getObjekatForID(long id) throws Exception {

        String sqlQuery = String.format("SELECT * FROM  %s.objekti_kupca WHERE id=%d", sema, id);
        java.sql.Statement stmt = null;
        java.sql.ResultSet rset = null;

        try {

            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);

            if (rset.next()) {
                rsToData(rset);
            } else {
                throw new Exception("Nepostoji ID " + id + " notfnd");
            }


        } catch (SQLException e) {
            throw e;

        } finally {

            if (rset != null) {
                try { rset.close(); rset = null; } catch (Exception e) {};
            }
            if (stmt != null) {
                try { stmt.close();  stmt = null; } catch (Exception e) {};
            }
             

        }

    }    
    


    /**
     * Only rows that are both aktivan and vazeci match. If several match, the first row returned
     * is loaded. When none match, an SQLException with SQLState "notfnd" is thrown, which lets
     * callers tell the absence of a row apart from other errors.
     */
    public void getObjekatForSifra(String sifra) throws Exception {

        String sqlQuery = String.format("SELECT * FROM  %s.objekti_kupca WHERE aktivan and vazeci and sifra=?", sema);
        java.sql.ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});

        try {
            if (rset.next()) {
                rsToData(rset);
            } else {
                throw new SQLException("Nepostoji objekat sa šifrom '" + sifra + "'", "notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }

    }    



    /**
     * Same as the single-code lookup, with the code also narrowed to the given customer, and it
     * uses the same "notfnd" SQLState when no row is found.
     */
    public void getObjekatForSifra(String kupac, String sifra) throws Exception {

        String sqlQuery = String.format("SELECT * FROM  %s.objekti_kupca WHERE aktivan and vazeci and kupac=? and sifra=?", sema);
        java.sql.ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{kupac, sifra});

        try {
            if (rset.next()) {
                rsToData(rset);
            } else {
                throw new SQLException("Nepostoji objekat sa šifrom '" + sifra + "' za kupca '" + kupac +"'!", "notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }

    }    
    


 /**
  * Takes the "OBJ_KUP" resource lock on a connection opened from the task group's pool and pointed
  * at the occupied-resources schema. It commits there independently of the conn field. On any
  * failure, the work is rolled back before the exception is rethrown, and the connection is closed
  * in every case. A call to unlockObjekat is needed afterwards to release the resource.
  */
 public void lockObjekat(NorverioTaskData td) throws Exception {

    String zauzetiDBCP = null;
    String zauzetiSema = null; 
    NorverioGroupInfo zauzetiAgi = null; 
    Connection zauzetiConn = null;
 
    
    try {
        
            // pokusaj zauzimanja resursa
            zauzetiAgi = td.getNorverioGroupInfo();
            zauzetiDBCP = zauzetiAgi.getPoolName();
            zauzetiConn = NorverioDbUtility.openConnection(zauzetiDBCP, "lockObjekatKupca");
            zauzetiSema = zauzetiAgi.getSchema(NorverioTabele.SCHEMA.OKUPIRANI_RESURSI);
            zauzetiConn.setAutoCommit(false);
            AL.startMultiLockResursAndLockDocument("OBJ_KUP", "", zauzetiConn, zauzetiSema, false);
            zauzetiConn.commit();
            
        } catch (Exception e) {
        try {
            if (zauzetiConn != null) zauzetiConn.rollback();
        } catch (Exception ex) {
            throw ex;
        }
        
        throw e;
        
    } finally {
        try {
        if (zauzetiConn!=null) zauzetiConn.close();
        } catch (Exception exc) {  throw exc; 
        }
    }
 
 }


    /**
     * Mirror of lockObjekat: it releases the "OBJ_KUP" resource through AL.oslobodiResurs on its
     * own pooled connection, commits, and rolls back and rethrows on failure.
     */
    public void unlockObjekat(NorverioTaskData td) throws Exception {
        
    String zauzetiDBCP = null;
    String zauzetiSema = null; 
    NorverioGroupInfo zauzetiAgi = null; 
    Connection zauzetiConn = null;

    
    try {
        
            // oslobadjanje resursa
              zauzetiAgi = td.getNorverioGroupInfo();
              zauzetiDBCP = zauzetiAgi.getPoolName();
              zauzetiConn = NorverioDbUtility.openConnection(zauzetiDBCP, "unlockObjekatKupca");
              zauzetiSema = zauzetiAgi.getSchema(NorverioTabele.SCHEMA.OKUPIRANI_RESURSI);
              zauzetiConn.setAutoCommit(false);
              AL.oslobodiResurs("OBJ_KUP", zauzetiConn, zauzetiSema);
              zauzetiConn.commit();
            
        } catch (Exception e) {
        try {
            if (zauzetiConn != null) zauzetiConn.rollback();
        } catch (Exception ex) {
            throw ex;
        }
        
        throw e;
        
    } finally {
        try {
        if (zauzetiConn!=null) zauzetiConn.close();
        } catch (Exception exc) {  throw exc; 
        }
    }
        
        
    }         
    

  /**
   * Tries lockObjekat up to brojPokusaja times and returns at the first success. Each failure is
   * logged and followed by a wait of intervalSekundi, including after the last attempt. For
   * example, 3 attempts at 2 seconds take about 6 seconds before the timeout exception. A count of
   * zero or less throws at once. Being synchronized, it serialises waiting callers on this table
   * object.
   */
  public synchronized void waitForObjekatKupcaLock(NorverioTaskData td, int brojPokusaja, int intervalSekundi) throws Exception {

    for (int i = 1; i<=brojPokusaja; i++) {
        try {
            lockObjekat(td);
            return;
        } catch (Exception e) {
        // An interruption during the wait is caught, and the loop continues with the next attempt.
        try {    
            AL.logInfo("Neuspesan lock objekta kupca, pokusaj broj: " + i);
            AL.logException(e, false);
            AL.waitSecondsEx(intervalSekundi);
            } catch (InterruptedException x) {              
            }
        }       
    }
    throw new Exception("Neuspešan lock! Isteklo vreme čekanja!");  
} 



/**
 * Proposes the next object code: the largest aktivan, vazeci code matching '4______' (a 4 followed
 * by six characters, compared case-insensitively) cast to integer, plus one. With no such rows,
 * the SQL yields 0 and the result is "4000000"; with a maximum of 4000123, it returns "4000124".
 * Any failure, including an empty result, is replaced by the same generic exception message.
 */
public static String getNextSifraObjekta(NorverioTaskData td) throws Exception {

    String sql = String.format("select case when max(sifra::integer) is null then 0 else max(sifra::integer) end as sifra_objekta from %s.objekti_kupca where aktivan and vazeci and sifra ilike '4______'", 
        td.getSchema(NorverioTabele.SCHEMA.OBJEKTI_KUPCA));
    
    java.sql.ResultSet rs = null;
    int vrati = 0;

    try {

            rs = AL.executeQuery(td.getConn(), sql);
            if (rs.next()) {
            vrati = rs.getInt("sifra_objekta");
            // A value of 0 or anything below 4000000 restarts the sequence at 4000000, and
            // otherwise the maximum is incremented.
            if (vrati == 0 || vrati < 4000000) vrati = 4000000;
                 else vrati++;
            } else {
            throw new Exception("Greska kod odredjivanja maksimalne sifre objekta!");                    
            }


    } catch (Exception ex) {
        throw new Exception("Greska kod odredjivanja maksimalne sifre objekta!");        
    } finally {
        AL.closeResultSet(rs);
    }

    return Integer.toString(vrati);

}



 /**
  * Changes only the in-memory user name, which insertData then sends as the username argument.
  */
 @Override public void setUsername(String username) {
  data.username = username;
 }



 /**
  * The rules for the code's format that this table reports through the NorverioTable interface:
  * length 5, alphanumeric, neither purely numeric nor purely alphabetic.
  */
 @Override  public int getSifraLength() { return 5;  }



 @Override public boolean isNumeric() {  return false; }



 @Override public boolean isAlpha() {  return false;  }



 @Override public boolean isAlphaNumeric() {  return true;  }
 
}
