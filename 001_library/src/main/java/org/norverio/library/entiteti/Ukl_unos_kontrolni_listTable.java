/*
 * Holds one control-list row in the mutable `data` record and moves it between JDBC and a stored
 * insert function. The constructor stores the connection and schema, and it tries to replace the
 * default user name with the current group's user. `rsToData` builds the column-label cache from a
 * `ResultSet`'s metadata and copies each recognised column into `data`. `insertData` sends the
 * schema and the record's fields to the function and returns the id it yields. `toString` prints
 * only the columns cached by the last `rsToData`, so it stays empty until a row has been read.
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
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Ukl_unos_kontrolni_listTable implements NorverioTable{
  
  /**
   * Field defaults are empty strings, true flags and 1900-01-01 dates, so an insert made without
   * reading or setting a row sends exactly these values.
   */
  public class Record
  {
    public long id = 0;
    public String brojdok = "";
    public String brojkl = "";
    /**
     * Rows read from the database replace these defaults. A SQL NULL date becomes null here, and
     * toString then prints it as null.
     */
    public Date datum = Date.valueOf("1900-01-01");
    public String brojrn = "";
    public Date vazido = Date.valueOf("1900-01-01");
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * `USER_NAME` is the outer class's static JVM property, so it is already set when any `Record`
     * is built; the constructor may overwrite it.
     */
    public String username = USER_NAME;
    /**
     * Starts at epoch zero; `insertData` never sends this value.
     */
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
    public String opis = "";
    
  }
  /**
   * One record is reused for every row, and `rsToData` overwrites only the columns the result set
   * has, so any other field keeps its earlier value.
   */
  public Record data;
  private Connection conn;
  /**
   * The `ResultSet` whose metadata built `colName`, compared by identity and not by content.
   */
  private ResultSet rs = null;
  private String sema;
  /**
   * Index i-1 holds the label of column i; stays null until metadata has been read.
   */
  public String[] colName = null;
  public int[] colType = null;
  public static final String USER_NAME = System.getProperty("user.name");
   Class recordClass;
  
  public Ukl_unos_kontrolni_listTable(Connection conn, String sema)
  {
    data = new Record();
    this.conn = conn;
    this.sema = sema;
    recordClass = Record.class;
    try{
        // getMainField returns Object, so a value that is not an NorverioGroupInfo makes the cast
        // throw. That throw is swallowed below, as is a null lookup result.
        NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
        data.username = agi.getImeKorisnika();
    } 
    catch(Throwable t){} // without a current group the system user name stays
    
  }
   
  public void rsToData(ResultSet rs) throws SQLException
  {
      // Metadata is read again only for a different `ResultSet`, so reading 3 rows of one result
      // set fetches it once.
      if(colName == null || this.rs != rs)
      { 
        try{
            ResultSetMetaData rsmd = rs.getMetaData();
            int cols = rsmd.getColumnCount();
            colName = new String[cols];
            colType = new int[cols];
            for(int i = 1; i <= cols; i++)
            {     
                // The label is used rather than the name, so a query alias such as "x AS brojdok"
                // fills `brojdok`.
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
                    // Matching is exact and case-sensitive, so a label "ID" or an unknown column
                    // is skipped. A SQL NULL gives 0 for `getLong` and false for `getBoolean`, and
                    // null for strings.
                    if(cn.equals("id"))
                      data.id = rs.getLong(i);
                    else if(cn.equals("brojdok"))
                      data.brojdok = rs.getString(i);
                    else if(cn.equals("brojkl"))
                      data.brojkl = rs.getString(i);
                    else if(cn.equals("datum"))
                      data.datum = rs.getDate(i);
                    else if(cn.equals("brojrn"))
                      data.brojrn = rs.getString(i);
                    else if(cn.equals("vazido"))
                      data.vazido = rs.getDate(i);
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
          // The first placeholder is the BIGINT result and the other 15 are the schema followed by
          // 14 record fields; `id` is not sent.
          insProc = conn.prepareCall("{? = call norverio.ukl_unos_kontrolni_list_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
          insProc.registerOutParameter(1, Types.BIGINT);
          insProc.setString(2, sema); //sema
          insProc.setString(3,data.brojdok); //brojdok
          insProc.setString(4,data.brojkl); //brojkl
          insProc.setDate(5,data.datum); //datum
          insProc.setString(6,data.brojrn); //brojrn
          insProc.setDate(7,data.vazido); //vazido
          insProc.setBoolean(8,data.vazeci); //vazeci
          insProc.setString(9,data.slike); //slike
          insProc.setString(10,data.zvuk); //zvuk
          insProc.setString(11,data.video); //video
          insProc.setString(12,data.username); //username
          // The ts slot always receives the long 0, not `data.ts`.
          insProc.setLong(13, 0);//ts
          insProc.setString(14,data.host); //host
          insProc.setBoolean(15,data.aktivan); //aktivan
          insProc.setString(16,data.opis); //opis
          
          insProc.execute();
          // The function's return value is read only after `execute`, and the method returns it as
          // the new row's id.
          id = insProc.getLong(1); 
      }
      catch(SQLException ex)
      {
            throw ex;         
      }
      finally{
          // The statement is closed whether execution succeeded or threw.
          if(insProc != null)
            insProc.close();
           insProc = null;
      }
    return id;
  }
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
          else if(cn.equals("brojkl"))
            v = data.brojkl;
          else if(cn.equals("datum"))
            v = String.valueOf(data.datum);
          else if(cn.equals("brojrn"))
            v = data.brojrn;
          else if(cn.equals("vazido"))
            v = String.valueOf(data.vazido);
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
          else if(cn.equals("opis"))
            v = data.opis;
        // Each column adds "name=value ", for example "id=5 brojdok=A1 " followed by the final
        // newline.
        sb.append(cn+"="+v+" ");    
      }
      sb.append("\n");
      return sb.toString();
  }
 
  /**
   * Whatever is set here is the user name `insertData` sends next.
   */
  public void setUsername(String username)
    {
       data.username = username;
    }
  /**
   * Fixed answers for `NorverioTable`: length -1, and only `isAlphaNumeric` returns true.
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


}//End of Ukl_unos_kontrolni_listTable class
