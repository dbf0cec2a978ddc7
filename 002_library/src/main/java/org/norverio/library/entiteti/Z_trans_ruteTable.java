/*
 * Holds one z_trans_rute row of a given schema in the public Data object, fills it from query
 * results and inserts it through a database function. getTransportnaRutaForSifra selects an
 * active, valid row by sifra and passes it to rsToData, which copies values by column label using
 * labels cached per ResultSet. insertData sends the Data fields positionally and returns the value
 * the function produces. toString echoes the fields in the order of the last result's columns.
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

public class Z_trans_ruteTable implements NorverioTable
{
  public	Data data;
  private Connection conn;
  /**
   * Compared by reference in rsToData; a new result object forces its metadata to be read again.
   */
  private ResultSet rs = null;
  private String sema;
  /**
   * Filled from the metadata of the last result read; toString and the copy loop both walk it in
   * this order.
   */
  public String[] colName=null;
  public int[] colType=null;
  public final static String USER_NAME=System.getProperty("user.name");
  Class dataClass;

  /**
   * Defaults apply until a row is copied in. ts starts at Timestamp(0), and username starts at the
   * system user or the group user set by the constructor.
   */
  public class Data
  {
    public long        id = 0;
    public String      sifra = "";
    public String      naziv = "";
    public boolean     vazeci = true;
    public String      slike = "";
    public String      zvuk = "";
    public String      video = "";
    public String      username = USER_NAME;
    public Timestamp   ts = new Timestamp(0);
    public String      host = "";
    public boolean     aktivan = true;
  }

  public Z_trans_ruteTable(Connection conn,String sema)
  {
    data=new Data();
  	this.conn=conn;
    this.sema=sema;
    dataClass=Data.class;
    try
    {
      NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
      // A Throwable from this lookup is ignored, so construction never fails on it and username
      // keeps its default.
      data.username=agi.getImeKorisnika();
    }
    catch(Throwable e){}
  }
  @Override
  public void rsToData(ResultSet rs) throws SQLException 
  {
    // Metadata is fetched once per ResultSet; repeated calls on the same result, one per row, skip
    // this block.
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
        // Stored last, so the cache counts as valid only once both arrays are complete.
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
        // Exact, case-sensitive label matching. Extra columns are ignored and missing ones leave
        // their fields unchanged, so values can carry over from an earlier row.
        if(cn.equals("id")){data.id = rs.getLong(i);}
        else if(cn.equals("sifra")){data.sifra = rs.getString(i);}
        else if(cn.equals("naziv")){data.naziv = rs.getString(i);}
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
   * The returned number comes from the function's BIGINT result; data.id is left as it was.
   */
  @Override
  public long insertData() throws SQLException 
  {
    CallableStatement insProc = null;
    long id=0;
    try
    {
      // Eleven input slots follow the result slot: schema, sifra, naziv, vazeci, slike, zvuk,
      // video, username, a constant, host and aktivan. Their order must match the setters below.
      insProc = conn.prepareCall("{? = call norverio.z_trans_rute_insert(?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, java.sql.Types.BIGINT); 
      insProc.setString(2,sema);
      insProc.setString(3,data.sifra);
      insProc.setString(4,data.naziv);
      insProc.setBoolean(5,data.vazeci);
      insProc.setString(6,data.slike);
      insProc.setString(7,data.zvuk);
      insProc.setString(8,data.video);
      insProc.setString(9,data.username);
      // The constant 0 goes in slot 10, between username and host; data.ts is not passed.
      insProc.setLong(10, 0);
      insProc.setString(11,data.host);
      insProc.setBoolean(12,data.aktivan);
      insProc.execute();
      id=insProc.getLong(1);
    }
    catch(SQLException ex){throw ex;}
    finally
    {
      // Runs whether or not execute threw, so the statement is closed on both paths.
      if(insProc!=null)insProc.close();
      insProc=null;
    }
    return id;
  }

  /**
   * For example, labels id, naziv and aktivan with values 3, R and true give "id=3 naziv=R
   * aktivan=true " and a newline.
   */
  @Override
  public String toString()
  {
    // No row read yet, so there are no labels and the result is empty.
    if(colName==null)return "";
    StringBuilder sb=new StringBuilder();
    for(int i=0;i<colName.length;i++)
    {
      String cn=colName[i];
      String v="";
      if(cn.equals("id")){v = String.valueOf(data.id);}
      else if(cn.equals("sifra")){v = data.sifra;}
      else if(cn.equals("naziv")){v = data.naziv;}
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

  /**
   * Throws when no active, valid row has this sifra; otherwise only the first returned row is
   * copied into data. Both the result and the statement are closed whatever happens.
   */
  public void getTransportnaRutaForSifra(String sifra) throws Exception
  {
    String sql=String.format("SELECT * FROM %s.z_trans_rute WHERE aktivan and vazeci and sifra=?  "
            ,sema);
    PreparedStatement ps=conn.prepareStatement(sql);
    try
    {
      ps.setString(1,sifra);
      ResultSet rset=ps.executeQuery();
      try
      {
        if(!rset.next())throw new Exception("Ne postoji transportna ruta za sifru:"+sifra);
        rsToData(rset);
      }
      finally{AL.closeResultSet(rset);}
    }
    finally{ps.close();}
  }
  
  @Override
  public void setUsername(String username)
  {
    data.username=username;
  }

  /**
   * Fixed replies, the same for every instance: -1, and alphanumeric only.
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
