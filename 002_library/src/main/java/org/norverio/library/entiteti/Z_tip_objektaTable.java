/*
 * Maps one row of the z_tip_objekta table in a caller-given schema onto the public Data holder,
 * and writes new rows through a database insert function. A lookup by sifra runs a parameterised
 * SELECT and passes the positioned result to rsToData, which copies columns into data by their
 * labels. insertData reads the same fields back out as call arguments. Between calls the instance
 * keeps the current Data, the labels of the last result read and that result itself, and none of
 * this state is synchronised.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Z_tip_objektaTable implements NorverioTable
{
  public	Data data;
  private Connection conn;
  /**
   * Identity of the result whose metadata filled colName; rsToData compares against it with != to
   * decide whether the labels must be read again.
   */
  private ResultSet rs = null;
  private String sema;
  /**
   * Column labels of the last result read, in column order. This is null until rsToData first
   * succeeds, and toString prints nothing while it is null.
   */
  public String[] colName=null;
  public int[] colType=null;
  /**
   * Read once when the class loads; it becomes the default username of every new Data.
   */
  public final static String USER_NAME=System.getProperty("user.name");
  Class dataClass;

  /**
   * Inner class, so each instance belongs to an enclosing table object. Fields keep these defaults
   * until a row is read; under the JDBC getters a SQL NULL turns a String field into null, a
   * boolean into false and id into 0.
   */
  public class Data
  {
    public long        id = 0;
    public String      sifra = "";
    public String      naziv = "";
    public String      opis = "";
    public String      vrsta_objekta = "";
    public boolean     vazeci = true;
    public String      slike = "";
    public String      zvuk = "";
    public String      video = "";
    public String      username = USER_NAME;
    public Timestamp   ts = new Timestamp(0);
    public String      host = "";
    public boolean     aktivan = true;
  }

  public Z_tip_objektaTable(Connection conn,String sema)
  {
    data=new Data();
  	this.conn=conn;
    this.sema=sema;
    dataClass=Data.class;
    try
    {
      // Any Throwable here, such as a failed cast or a null group, is swallowed, and username
      // stays at the system user name.
      NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username=agi.getImeKorisnika();
    }
    catch(Throwable e){}
  }

  /**
   * Loads the first active, valid row with the given sifra into data and throws if none matches;
   * further matches are ignored. The result and the statement are closed in finally blocks, the
   * result first.
   */
  public void getTipObjektaForSifra(String sifra) throws Exception
  {
    String sql= String.format("SELECT * FROM %s.z_tip_objekta WHERE aktivan and vazeci and sifra=?  "
            ,sema);
    PreparedStatement ps=conn.prepareStatement(sql);
    try
    {
      ps.setString(1,sifra);
      ResultSet rset=ps.executeQuery();
      try
      {
        if(!rset.next())throw new Exception("Ne postoji tip objekta za sifru:"+sifra);
        rsToData(rset);
      }
      finally{AL.closeResultSet(rset);}
    }
    finally{ps.close();}
  }

  @Override
  public void rsToData(ResultSet rs) throws SQLException 
  {
    // Labels are re-read only for a different ResultSet, so calling this once per row while
    // stepping through the same result reuses the cached labels.
    if(this.colName==null || this.rs!=rs)
    {
      try 
      {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols=rsmd.getColumnCount();
        this.colName=new String[cols];
        this.colType=new int[cols];
        for(int i=1; i <= cols; i++) 
        {
          colName[i-1]=rsmd.getColumnLabel(i);
          colType[i-1]=rsmd.getColumnType(i);
        }
        // Recorded only after every label is stored; on failure the catch clears the arrays, so
        // the next call tries again.
        this.rs=rs;
      }
      catch(SQLException ex){colName=null;colType=null;}
    }
    try
    {
      int cols=colName.length;
      for(int i=1; i <= cols; i++) 
      {
        String cn=colName[i-1];
        // Labels are matched exactly and case-sensitively. Unknown columns are skipped, and a
        // field with no column keeps its earlier value.
        if(cn.equals("id")){data.id = rs.getLong(i);}
        else if(cn.equals("sifra")){data.sifra = rs.getString(i);}
        else if(cn.equals("naziv")){data.naziv = rs.getString(i);}
        else if(cn.equals("opis")){data.opis = rs.getString(i);}
        else if(cn.equals("vrsta_objekta")){data.vrsta_objekta = rs.getString(i);}
        else if(cn.equals("vazeci")){data.vazeci = rs.getBoolean(i);}
        else if(cn.equals("slike")){data.slike = rs.getString(i);}
        else if(cn.equals("zvuk")){data.zvuk = rs.getString(i);}
        else if(cn.equals("video")){data.video = rs.getString(i);}
        else if(cn.equals("username")){data.username = rs.getString(i);}
        else if(cn.equals("ts")){data.ts = rs.getTimestamp(i);}
        else if(cn.equals("host")){data.host = rs.getString(i);}
        else if(cn.equals("aktivan")){data.aktivan = rs.getBoolean(i);}
      }
    }
    catch(SQLException ex){throw ex;}
  }

  /**
   * Returns the BIGINT the function gives back; data.id is not updated with it.
   */
  @Override
  public long insertData() throws SQLException 
  {
    CallableStatement insProc = null;
    long id=0;
    try
    {
      // Slot 1 is the function result. Slots 2 to 14 take schema, sifra, naziv, opis,
      // vrsta_objekta, vazeci, slike, zvuk, video, username, a constant, host and aktivan, so
      // adding a field means changing this string and the setters together.
      insProc = conn.prepareCall("{? = call norverio.z_tip_objekta_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, java.sql.Types.BIGINT); 
      insProc.setString(2,sema);
      insProc.setString(3,data.sifra);
      insProc.setString(4,data.naziv);
      insProc.setString(5,data.opis);
      insProc.setString(6,data.vrsta_objekta);
      insProc.setBoolean(7,data.vazeci);
      insProc.setString(8,data.slike);
      insProc.setString(9,data.zvuk);
      insProc.setString(10,data.video);
      insProc.setString(11,data.username);
      // Slot 12 gets the constant 0; data.ts is not sent.
      insProc.setLong(12, 0);
      insProc.setString(13,data.host);
      insProc.setBoolean(14,data.aktivan);
      insProc.execute();
      id=insProc.getLong(1);
    }
    catch(SQLException ex){throw ex;}
    finally
    {
      // Closes the call even when execute throws; the SQLException still reaches the caller.
      if(insProc!=null)insProc.close();
      insProc=null;
    }
    return id;
  }

  /**
   * Lists field values in the column order of the last result read. For example, labels id and
   * sifra with values 5 and A give "id=5 sifra=A " followed by a newline.
   */
  @Override
  public String toString()
  {
    // Returns an empty string before any row has been read, even though data already holds
    // defaults.
    if(colName==null)return "";
    StringBuilder sb=new StringBuilder();
    for(int i=0;i<colName.length;i++)
    {
      String cn=colName[i];
      String v="";
      if(cn.equals("id")){v = String.valueOf(data.id);}
      else if(cn.equals("sifra")){v = data.sifra;}
      else if(cn.equals("naziv")){v = data.naziv;}
      else if(cn.equals("opis")){v = data.opis;}
      else if(cn.equals("vrsta_objekta")){v = data.vrsta_objekta;}
      else if(cn.equals("vazeci")){v = String.valueOf(data.vazeci);}
      else if(cn.equals("slike")){v = data.slike;}
      else if(cn.equals("zvuk")){v = data.zvuk;}
      else if(cn.equals("video")){v = data.video;}
      else if(cn.equals("username")){v = data.username;}
      else if(cn.equals("ts")){v = String.valueOf(data.ts);}
      else if(cn.equals("host")){v = data.host;}
      else if(cn.equals("aktivan")){v = String.valueOf(data.aktivan);}
      sb.append(cn).append("=").append(v).append(" ");
    }
    sb.append("\n");
    return sb.toString();
  }
  
  @Override
  public void setUsername(String username)
  {
    data.username=username;
  }

  /**
   * Every instance returns the same fixed answers to the NorverioTable queries: length -1, and
   * only isAlphaNumeric is true.
   */
  @Override
  public int getSifraLength()
  {
    return -1;
  }

  @Override
  public boolean isNumeric()
  {
    return false;
  }

  @Override
  public boolean isAlpha()
  {
    return false;
  }

  @Override
  public boolean isAlphaNumeric()
  {
    return true;
  }

}
