/*
 * Maps one radna_lista_radnik row, carrying sifra_rl, rb and sifra_radnika, onto a mutable Data
 * holder and back. Rows come in only through rsToData, on a ResultSet the caller has already
 * positioned. insertData passes the schema and the current field values to a stored insert
 * function and returns the id it reports. rsToData caches the column labels in colName, and
 * toString lists only those columns, so it returns "" before the first load.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Radna_lista_radnikTable implements NorverioTable
{

  /**
   * Holds one row and needs an enclosing table instance to be created. Defaults are empty strings,
   * rb 0, true flags and an epoch ts. An insert with nothing set sends exactly these values.
   */
  public  class Data 
  {
    public long id;
    public String sifra_rl;
    public int rb;
    public String sifra_radnika;
    public boolean vazeci;
    public String slike;
    public String zvuk;
    public String video;
    public String username;
    public Timestamp ts;
    public String host;
    public boolean aktivan;

    public Data() 
    {
      id=0;
      sifra_rl="";
      rb=0;
      sifra_radnika="";
      vazeci=true;
      slike="";
      zvuk="";
      video="";
      username = USER_NAME;
      ts=new Timestamp(0);
      host="";
      aktivan=true;
    }

  };

  public Data data;

  private Connection conn;
  private ResultSet rs=null;
  private String sema;
  public String colName[] = null;
  public int colType[] = null;
   
  public final static String USER_NAME = System.getProperty("user.name");
  Class dataClass;   

  /**
   * The user.name default in username is overwritten by the current group's user name when that
   * lookup succeeds. Any Throwable there is ignored, so construction never fails on it.
   */
  public Radna_lista_radnikTable(Connection conn, String sema)
  {
    super();
    data=new Data();
    this.conn=conn;
    
    this.sema=sema;
    dataClass=Data.class;      
    try 
    {
      NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    }
    catch (Throwable e) {
    }
  }

  public void rsToData(ResultSet rs) throws SQLException
  {
    int cols;
    // The label cache is rebuilt only on first use or when the ResultSet object changes. Repeated
    // rows from one result set skip the metadata reads.
    if (colName == null || this.rs != rs)  
    {
      try
      {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();

        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++)
        {
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        
        
        this.rs = rs;
      }
      catch (SQLException ex)
      {
        colName = null;
        colType = null;
      }
    }
    
    try
    {
      cols = colName.length;
      // Copies columns from the current row, matched by exact label. Columns with no matching
      // field are ignored, and fields with no column keep their previous values. A NULL rb comes
      // back as 0 from getInt, just like a real 0.
      for (int i = 1; i <= cols; i++)
      {
        String cn = colName[i - 1];
        if (cn.equals("id")) data.id=rs.getLong(i);
        else if (cn.equals("sifra_rl")) data.sifra_rl=rs.getString(i);
        else if (cn.equals("rb")) data.rb=rs.getInt(i);
        else if (cn.equals("sifra_radnika")) data.sifra_radnika=rs.getString(i);
        else if (cn.equals("vazeci")) data.vazeci=rs.getBoolean(i);
        else if (cn.equals("slike")) data.slike=rs.getString(i);
        else if (cn.equals("zvuk")) data.zvuk=rs.getString(i);
        else if (cn.equals("video")) data.video=rs.getString(i);
        else if (cn.equals("username")) data.username=rs.getString(i);
        else if (cn.equals("ts")) data.ts=rs.getTimestamp(i);
        else if (cn.equals("host")) data.host=rs.getString(i);
        else if (cn.equals("aktivan")) data.aktivan=rs.getBoolean(i);
        }
       }

    catch (SQLException ex)
    {
        throw ex;
    }
  }

  public long insertData() throws SQLException
  {
    CallableStatement insProc = null;
    long id = 0;

    try {             
       // Argument 2 carries the schema, and arguments 3 to 13 follow Data's field order without
       // id. The position that matches ts is always sent as 0.
       insProc = conn.prepareCall("{? = call norverio.radna_lista_radnik_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");             
       insProc.registerOutParameter(1, -5);  // java.sql.Types.BIGINT, id koji vraca insert funkcija
       
      insProc.setString(2,sema);

      insProc.setString(3,data.sifra_rl);
      insProc.setInt(4,data.rb);
      insProc.setString(5,data.sifra_radnika);
      insProc.setBoolean(6,data.vazeci);
      insProc.setString(7,data.slike);
      insProc.setString(8,data.zvuk);
      insProc.setString(9,data.video);
      insProc.setString(10,data.username);
      insProc.setLong(11,0);
      insProc.setString(12,data.host);
      insProc.setBoolean(13,data.aktivan);

      insProc.execute();
      
      // The id reported by the function is returned only; data.id is not updated.
      id = insProc.getLong(1);      
    } 
    catch (SQLException ex) 
    {
      throw ex;
    } 
    finally 
    {
      // Closed in finally, so a failing execute does not leave the statement open.
      if(insProc!=null) insProc.close();
      insProc=null;
    }

    return id;
  }

  public String toString()
  {
    // Output keeps the result's column order. Example: with columns rb and sifra_radnika holding 2
    // and "R5", this gives "rb=2 sifra_radnika=R5 \n".
    if (colName == null) return "";
    StringBuffer sb = new StringBuffer();
    String cn, v;
    for (int i = 0; i < colName.length; i++)
    {
      cn = colName[i];
      v = ""; 
      
      if (cn.equals("id")) v = String.valueOf(data.id);
      else if (cn.equals("sifra_rl")) v = data.sifra_rl;
      else if (cn.equals("rb")) v = String.valueOf(data.rb);
      else if (cn.equals("sifra_radnika")) v = data.sifra_radnika;
      else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
      else if (cn.equals("slike")) v = data.slike;
      else if (cn.equals("zvuk")) v = data.zvuk;
      else if (cn.equals("video")) v = data.video;
      else if (cn.equals("username")) v = data.username;
      else if (cn.equals("ts")) v = String.valueOf(data.ts);
      else if (cn.equals("host")) v = data.host;
      else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
            
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  public void  setUsername(String username) { data.username=username; }
 
  /**
   * Fixed answers: a length of -1, and only isAlphaNumeric returns true.
   */
  public int getSifraLength() { return -1;}
  public boolean isNumeric() { return false; }
  public boolean isAlpha() { return false; }
  public boolean isAlphaNumeric() { return true; }
  
}
