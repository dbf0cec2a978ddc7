/*
 * Maps one item row of a control list between JDBC and a stored insert function through the
 * reusable `data` record. The constructor keeps the connection and schema and takes the user name
 * from the current group when one can be read. `rsToData` caches column labels per `ResultSet` and
 * copies every recognised column into `data`. `insertData` passes the schema and 16 record values
 * to the function and returns the id it gives back. `toString` reports the fields for the cached
 * labels, so it relies on an earlier `rsToData`.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Ukl_unos_kontrolni_list_stavkaTable implements NorverioTable{
  
  /**
   * Defaults are empty strings, zero numbers and true flags, and these are what an insert sends
   * for any field that was never read or set.
   */
  public class Record
  {
    public long id = 0;
    public String brojdok = "";
    /**
     * A SQL NULL read into this int field becomes 0, because `getInt` returns 0 for it.
     */
    public int rb = 0;
    public String operacija = "";
    public String vrednost = "";
    public String jm = "";
    public String napomena = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Filled from the outer class's static `USER_NAME`, which the constructor may replace with the
     * group's user.
     */
    public String username = USER_NAME;
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
    public String radnik = "";
    public String opis = "";
    
  }
  /**
   * The same record serves every row, and columns missing from a result set leave their previous
   * values in place.
   */
  public Record data;
  private Connection conn;
  /**
   * Identity of the last `ResultSet` whose metadata filled `colName`.
   */
  private ResultSet rs = null;
  private String sema;
  /**
   * Labels by position, with column i at index i-1; null until the first read.
   */
  public String[] colName = null;
  public int[] colType = null;
  public static final String USER_NAME = System.getProperty("user.name");
   Class recordClass;
  
  public Ukl_unos_kontrolni_list_stavkaTable(Connection conn, String sema)
  {
    data = new Record();
    this.conn = conn;
    this.sema = sema;
    recordClass = Record.class;
    try{
        // `getMainField` returns `Object`, so a missing group or one of another type throws, and
        // the catch below leaves the system user name unchanged.
        NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
        data.username = agi.getImeKorisnika();
    } 
    catch(Throwable t){} // without a current group the system user name stays
    
  }
   
  public void rsToData(ResultSet rs) throws SQLException
  {
      // Reading many rows from one `ResultSet` reuses the labels; a new `ResultSet` forces a fresh
      // metadata read.
      if(colName == null || this.rs != rs)
      { 
        try{
            ResultSetMetaData rsmd = rs.getMetaData();
            int cols = rsmd.getColumnCount();
            colName = new String[cols];
            colType = new int[cols];
            for(int i = 1; i <= cols; i++)
            {     
                // Labels honour SQL aliases, so "SELECT q AS rb" fills `rb`.
                colName[i-1] = rsmd.getColumnLabel(i);
                colType[i-1] = rsmd.getColumnType(i);
            }
            this.rs = rs;
        } catch(SQLException ex)
        {
            colName = null;
            colType = null;
        }    
      } 
      try{
                int cols = colName.length;
                for(int i = 1; i <= cols; i++)
                {     
                    String cn = colName[i-1];
                    // The comparison is case-sensitive and exact; labels outside this list are
                    // ignored, while NULL booleans become false and NULL strings null.
                    if(cn.equals("id"))
                      data.id = rs.getLong(i);
                    else if(cn.equals("brojdok"))
                      data.brojdok = rs.getString(i);
                    else if(cn.equals("rb"))
                      data.rb = rs.getInt(i);
                    else if(cn.equals("operacija"))
                      data.operacija = rs.getString(i);
                    else if(cn.equals("vrednost"))
                      data.vrednost = rs.getString(i);
                    else if(cn.equals("jm"))
                      data.jm = rs.getString(i);
                    else if(cn.equals("napomena"))
                      data.napomena = rs.getString(i);
                    else if(cn.equals("vazeci"))
                      data.vazeci = rs.getBoolean(i);
                    else if(cn.equals("slike"))
                      data.slike = rs.getString(i);
                    else if(cn.equals("zvuk"))
                      data.zvuk = rs.getString(i);
                    else if(cn.equals("video"))
                      data.video = rs.getString(i);
                    else if(cn.equals("username"))
                      data.username = rs.getString(i);
                    else if(cn.equals("ts"))
                      data.ts = rs.getTimestamp(i);
                    else if(cn.equals("host"))
                      data.host = rs.getString(i);
                    else if(cn.equals("aktivan"))
                      data.aktivan = rs.getBoolean(i);
                    else if(cn.equals("radnik"))
                      data.radnik = rs.getString(i);
                    else if(cn.equals("opis"))
                      data.opis = rs.getString(i);
                }
              }catch(SQLException ex)
              {
                 throw ex;
              }      
  }
   
  public long insertData() throws SQLException
  {
    CallableStatement insProc = null;
    long id = 0;
      try{
          // Placeholder 1 is the BIGINT result and placeholders 2 to 18 are the schema followed by
          // 16 record values; `id` is omitted.
          insProc = conn.prepareCall("{? = call norverio.ukl_unos_kontrolni_list_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
          insProc.registerOutParameter(1, Types.BIGINT);
          insProc.setString(2, sema); //sema
          insProc.setString(3,data.brojdok); //brojdok
          insProc.setInt(4,data.rb); //rb
          insProc.setString(5,data.operacija); //operacija
          insProc.setString(6,data.vrednost); //vrednost
          insProc.setString(7,data.jm); //jm
          insProc.setString(8,data.napomena); //napomena
          insProc.setBoolean(9,data.vazeci); //vazeci
          insProc.setString(10,data.slike); //slike
          insProc.setString(11,data.zvuk); //zvuk
          insProc.setString(12,data.video); //video
          insProc.setString(13,data.username); //username
          // The ts position is always given the long 0, whatever `data.ts` holds.
          insProc.setLong(14, 0);//ts
          insProc.setString(15,data.host); //host
          insProc.setBoolean(16,data.aktivan); //aktivan
          insProc.setString(17,data.radnik); //radnik
          insProc.setString(18,data.opis); //opis
          
          insProc.execute();
          // Read after `execute`; this value is returned as the inserted id.
          id = insProc.getLong(1); 
      }
      catch(SQLException ex)
      {
            throw ex;         
      }
      finally{
          // Closing runs in every case, including when `execute` throws.
          if(insProc != null)
            insProc.close();
           insProc = null;
      }
    return id;
  }
  /**
   * Prints only the columns seen by the last rsToData. Nothing is printed before any row has been
   * read. A NULL ts read from the database prints as null.
   */
  public String toString(){
      if(colName == null) return "";
      StringBuffer sb = new StringBuffer();
      for(int i = 0; i < colName.length; i++)
      {
        String cn = colName[i];
        String v = "";
          if(cn.equals("id"))
            v = String.valueOf(data.id);
          else if(cn.equals("brojdok"))
            v = data.brojdok;
          else if(cn.equals("rb"))
            v = String.valueOf(data.rb);
          else if(cn.equals("operacija"))
            v = data.operacija;
          else if(cn.equals("vrednost"))
            v = data.vrednost;
          else if(cn.equals("jm"))
            v = data.jm;
          else if(cn.equals("napomena"))
            v = data.napomena;
          else if(cn.equals("vazeci"))
            v = String.valueOf(data.vazeci);
          else if(cn.equals("slike"))
            v = data.slike;
          else if(cn.equals("zvuk"))
            v = data.zvuk;
          else if(cn.equals("video"))
            v = data.video;
          else if(cn.equals("username"))
            v = data.username;
          else if(cn.equals("ts"))
            v = String.valueOf(data.ts);
          else if(cn.equals("host"))
            v = data.host;
          else if(cn.equals("aktivan"))
            v = String.valueOf(data.aktivan);
          else if(cn.equals("radnik"))
            v = data.radnik;
          else if(cn.equals("opis"))
            v = data.opis;
        // Each column adds "name=value ", for example "rb=3 jm=kg " and then a newline.
        sb.append(cn+"="+v+" ");    
      }
      sb.append("\n");
      return sb.toString();
  }
 
  /**
   * Replaces the user name sent on the next insert.
   */
  public void setUsername(String username)
    {
       data.username = username;
    }
  /**
   * Constant answers for `NorverioTable`: length -1, and only `isAlphaNumeric` is true.
   */
  public int getSifraLength()
  {
	return -1;
  }
  public boolean isNumeric()
  {
	return false;
  }
  public boolean isAlpha()
  {
	return false;
  }
  public boolean isAlphaNumeric()
  {
	return true;
  }


}//End of Ukl_unos_kontrolni_list_stavkaTable class
