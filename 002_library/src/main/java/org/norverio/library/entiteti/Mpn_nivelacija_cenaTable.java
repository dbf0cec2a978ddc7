/*
 * Maps rows of the mpn_nivelacija_cena table to a Java object and inserts them through a stored
 * procedure. rsToData copies result-set columns into the public data Row by label. insertData
 * passes the Row to a procedure in the norverio schema and returns the id it generates.
 * getNivelacijaForBrojDok loads one active row for a given brojdok into this instance. Besides the
 * document fields, the Row carries signing data (potpisnik, publickey, datalen, signature) and a
 * commit_number, all of which are sent on insert.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Mpn_nivelacija_cenaTable implements NorverioTable
{
  /**
   * The one row this instance represents; rsToData and getNivelacijaForBrojDok overwrite it, and
   * insertData reads it.
   */
  public Row data;
  private Connection conn;
  /**
   * Identity of the ResultSet whose labels are cached; a different object triggers a new metadata
   * read.
   */
  private ResultSet rs = null;
  private String sema;
  /**
   * Filled by rsToData in result-set column order and null until then; toString returns "" while
   * it is null.
   */
  public String[] colName = null;
  public int[] colType = null;
  public static final String USER_NAME = System.getProperty("user.name");
  @SuppressWarnings("rawtypes")
  Class rowClass;  

  public class Row
  {
    public long id = 0;
    public String brojdok = "";
    public String oblast = "";
    public String kategorija = "";
    public String brojnal = "";
    public boolean duguje = true;
    public String grupamsg = "";
    public String opis = "";
    /**
     * These defaults hold until a query returns the matching column: datdok is 1900-01-01, iznos
     * is 0.0, ts is the epoch, signature is an empty array and flags are true.
     */
    public Date datdok = Date.valueOf("1900-01-01");
    public NorverioDFP iznos = new NorverioDFP(0.0);
    public String vezazapocet = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Starts as the JVM user.name and is replaced by the group user name in the constructor when
     * that lookup succeeds.
     */
    public String username = USER_NAME;
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
    public String intdok = "";
    public String potpisnik = "";
    public String publickey = "";
    public int datalen = 0;
    /**
     * Raw bytes, copied with getBytes and setBytes without conversion. datalen is a separate int
     * column and is not derived from the array length here.
     */
    public byte[] signature = new byte[0];
    public String sema_knjizenja = "";
    public long commit_number = 0;
  }
  
  public Mpn_nivelacija_cenaTable(Connection conn,String sema)
  {
    super();
    data = new Row();
    this.conn = conn;
    this.sema = sema;
    rowClass = Row.class;
    try
    {
      // Any Throwable from the lookup or the cast is swallowed, leaving the JVM user as username.
      NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } catch (Throwable e)
    {}
  } 

  @Override  
  public void rsToData(ResultSet rs) throws SQLException
  {
    try
    {
      // Labels are read once per ResultSet object, so mapping many rows from the same ResultSet
      // reuses colName.
      if (colName == null || this.rs != rs)
      {
        try
        {
          ResultSetMetaData rsmd = rs.getMetaData();
          int cols = rsmd.getColumnCount();
          colName = new String[cols];
          colType = new int[cols];
          for (int i = 1; i <= cols; i++)
          {
            colName[i - 1] = rsmd.getColumnLabel(i);  
            colType[i - 1] = rsmd.getColumnType(i);
          }
          this.rs = rs;
        } catch (SQLException ex)
        {
          colName = null;
          colType = null;
        }
      }
      int cols = colName.length;
      for (int i = 1; i <= cols; i++)
      {
        String cn = colName[i - 1];
        
        // Labels are matched case-sensitively, and columns with no matching field are ignored, so
        // both "select *" and a narrower select work. Per JDBC, SQL NULL arrives as null for
        // strings, dates, timestamps and bytes, and as 0 or false for numbers and booleans.
        if (cn.equals("id"))
          data.id = rs.getLong(i);
        
        else if (cn.equals("brojdok"))
          data.brojdok = rs.getString(i);
        
        else if (cn.equals("oblast"))
          data.oblast = rs.getString(i);
        
        else if (cn.equals("kategorija"))
          data.kategorija = rs.getString(i);
        
        else if (cn.equals("brojnal"))
          data.brojnal = rs.getString(i);
        
        else if (cn.equals("duguje"))
          data.duguje = rs.getBoolean(i);
        
        else if (cn.equals("grupamsg"))
          data.grupamsg = rs.getString(i);
        
        else if (cn.equals("opis"))
          data.opis = rs.getString(i);
        
        else if (cn.equals("datdok"))
          data.datdok = rs.getDate(i);
        
        else if (cn.equals("iznos"))
          data.iznos = new NorverioDFP(rs.getBigDecimal(i));
        
        else if (cn.equals("vezazapocet"))
          data.vezazapocet = rs.getString(i);
        
        else if (cn.equals("vazeci"))
          data.vazeci = rs.getBoolean(i);
        
        else if (cn.equals("slike"))
          data.slike = rs.getString(i);
        
        else if (cn.equals("zvuk"))
          data.zvuk = rs.getString(i);
        
        else if (cn.equals("video"))
          data.video = rs.getString(i);
        
        else if (cn.equals("username"))
          data.username = rs.getString(i);
        
        else if (cn.equals("ts"))
          data.ts = rs.getTimestamp(i);
        
        else if (cn.equals("host"))
          data.host = rs.getString(i);
        
        else if (cn.equals("aktivan"))
          data.aktivan = rs.getBoolean(i);
        
        else if (cn.equals("intdok"))
          data.intdok = rs.getString(i);
        
        else if (cn.equals("potpisnik"))
          data.potpisnik = rs.getString(i);
        
        else if (cn.equals("publickey"))
          data.publickey = rs.getString(i);
        
        else if (cn.equals("datalen"))
          data.datalen = rs.getInt(i);
        
        else if (cn.equals("signature"))
          data.signature = rs.getBytes(i);
        
        else if (cn.equals("sema_knjizenja"))
          data.sema_knjizenja = rs.getString(i);
        
        else if (cn.equals("commit_number"))
          data.commit_number = rs.getLong(i);  
      }
    } catch (SQLException ex)
    {
      throw ex;
    }
  }

  
  @Override
  public void setUsername(String username)
  {
    data.username = username;
  }

  @Override  
  public long insertData() throws SQLException
  {
    CallableStatement insProc = null;
    long id = 0;
    try
    {
      // The procedure is in the fixed norverio schema and receives the target schema as parameter
      // 2. Placeholders 2 to 27 follow the Row's declared order without id, so a new column needs
      // a new ? and a new setter at the matching position.
      insProc = conn
          .prepareCall("{? = call norverio.mpn_nivelacija_cena_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      // Position 18 is the ts slot and receives the constant 0, so data.ts is not sent. For
      // example, iznos goes to position 11 as a BigDecimal and signature goes to position 25 as
      // bytes.
      insProc.setString(2, sema);      insProc.setString(3, data.brojdok);      insProc.setString(4, data.oblast);      insProc.setString(5, data.kategorija);      insProc.setString(6, data.brojnal);      insProc.setBoolean(7, data.duguje);      insProc.setString(8, data.grupamsg);      insProc.setString(9, data.opis);      insProc.setDate(10, data.datdok);      insProc.setBigDecimal(11, data.iznos.BigDecimalValue());      insProc.setString(12, data.vezazapocet);      insProc.setBoolean(13, data.vazeci);      insProc.setString(14, data.slike);      insProc.setString(15, data.zvuk);      insProc.setString(16, data.video);      insProc.setString(17, data.username);      insProc.setLong(18, 0);      insProc.setString(19, data.host);      insProc.setBoolean(20, data.aktivan);      insProc.setString(21, data.intdok);      insProc.setString(22, data.potpisnik);      insProc.setString(23, data.publickey);      insProc.setInt(24, data.datalen);      insProc.setBytes(25, data.signature);      insProc.setString(26, data.sema_knjizenja);      insProc.setLong(27, data.commit_number);      insProc.execute();
      // The BIGINT out parameter registered at position 1 holds the new row id that is returned to
      // the caller.
      id = insProc.getLong(1);
    } catch (SQLException ex)
    {
      throw ex;
    } finally
    {
      if (insProc != null)
        insProc.close();
      insProc = null;
    }
    return id;
  }  

  /**
   * Prints label=value pairs in column order separated by spaces, ending with a space and a
   * newline, e.g. "id=3 brojdok=N1 \n". For signature it prints the array's Object.toString text
   * (type and hash), not its bytes.
   */
  public String toString()
  {
    if (colName == null)
      return "";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < colName.length; i++)
    {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id"))
        v = String.valueOf(data.id);  
      else if (cn.equals("brojdok"))
        v = data.brojdok;  
      else if (cn.equals("oblast"))
        v = data.oblast;  
      else if (cn.equals("kategorija"))
        v = data.kategorija;  
      else if (cn.equals("brojnal"))
        v = data.brojnal;  
      else if (cn.equals("duguje"))
        v = String.valueOf(data.duguje);  
      else if (cn.equals("grupamsg"))
        v = data.grupamsg;  
      else if (cn.equals("opis"))
        v = data.opis;  
      else if (cn.equals("datdok"))
        v = data.datdok.toString();  
      else if (cn.equals("iznos"))
        v = data.iznos.toString();  
      else if (cn.equals("vezazapocet"))
        v = data.vezazapocet;  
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
        v = data.ts.toString();  
      else if (cn.equals("host"))
        v = data.host;  
      else if (cn.equals("aktivan"))
        v = String.valueOf(data.aktivan);  
      else if (cn.equals("intdok"))
        v = data.intdok;  
      else if (cn.equals("potpisnik"))
        v = data.potpisnik;  
      else if (cn.equals("publickey"))
        v = data.publickey;  
      else if (cn.equals("datalen"))
        v = String.valueOf(data.datalen);  
      else if (cn.equals("signature"))
        v = data.signature.toString();  
      else if (cn.equals("sema_knjizenja"))
        v = data.sema_knjizenja;  
      else if (cn.equals("commit_number"))
        v = String.valueOf(data.commit_number);

      sb.append(cn).append("=").append(v).append(" ");
    }
    sb.append("\n");
    return sb.toString();
  }  

  /**
   * Loads the first row returned for an active nivelacija with this brojdok into data. vazeci is
   * not filtered and there is no ORDER BY, so with several matches the row taken is whichever the
   * database returns first. No match throws an Exception whose message quotes brojDok.
   */
  public void getNivelacijaForBrojDok(String brojDok) throws Exception
  {
  
    String sqlQuery = String.format("SELECT *"
                                  + " FROM  "
                                  + "%s.mpn_nivelacija_cena"
                                  + " WHERE aktivan "
                                  + " AND brojdok = ?",sema);
    
    
    ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{brojDok});
    try
    {      
      if(rset.next())                  
        rsToData(rset);      
      else
        throw new Exception("Ne postoji nivelacija '"+brojDok+"' notfnd");
    }
    finally
    {
      // Runs whether the mapping succeeds or the not-found exception is thrown.
      AL.closeResultSet(rset);
    }    
  }
  
  
  
  /**
   * As in the item table, only isAlphaNumeric is true, and getSifraLength gives -1 rather than a
   * length.
   */
  @Override
	public int getSifraLength() { 
		return -1;
	}
 
  @Override
	public boolean isNumeric() { 
		return false;
	}
 
  @Override
	public boolean isAlpha() { 
		return false;
	}
	
	@Override
	public boolean isAlphaNumeric() { 
		return true;
	}
	
	
  
}
