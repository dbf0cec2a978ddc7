/*
 * Maps one radna_lista row in a given schema onto a mutable Data holder and back.
 * getRadnaListaForSifra runs the lookup and passes the cursor to rsToData, which can also be
 * called on any ResultSet the caller has positioned. insertData sends the current Data values to a
 * stored insert function and returns the new id. rsToData caches the column labels in colName, and
 * toString prints only those, so it returns "" until a row has been loaded.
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

public class Radna_listaTable implements NorverioTable
{

  /**
   * Holds one row. It is a non-static inner class, so creating one needs an enclosing table
   * object. Strings start empty, both flags start true and ts starts at the epoch, so an insert
   * with unset fields sends those values.
   */
  public  class Data 
  {
    public long id;
    public String sifra;
    public String sef_smene;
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
      sifra="";
      sef_smene="";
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
   * username starts as the JVM user.name property and is then replaced by the current group's user
   * name. Any Throwable from that lookup or cast is swallowed, which leaves the property value in
   * place.
   */
  public Radna_listaTable(Connection conn, String sema)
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
    // Labels are read again only on first use or when a different ResultSet object is passed.
    // Reading the same result set row after row reuses the cache.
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
      // Reads whatever row the cursor is on, so the caller must already have called next(). Labels
      // must match exactly. Unknown labels are skipped, and fields with no matching column keep
      // their earlier values. For SQL NULL, JDBC gives 0, false or null.
      for (int i = 1; i <= cols; i++)
      {
        String cn = colName[i - 1];
        if (cn.equals("id")) data.id=rs.getLong(i);
        else if (cn.equals("sifra")) data.sifra=rs.getString(i);
        else if (cn.equals("sef_smene")) data.sef_smene=rs.getString(i);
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
       // Parameter 2 is the schema, and the rest follow Data's field order. The slot where ts
       // would go gets a literal 0, and id is not sent.
       insProc = conn.prepareCall("{? = call norverio.radna_lista_insert(?,?,?,?,?,?,?,?,?,?,?)}");             
       insProc.registerOutParameter(1, -5);  // java.sql.Types.BIGINT, id koji vraca insert funkcija
       
      insProc.setString(2,sema);

      insProc.setString(3,data.sifra);
      insProc.setString(4,data.sef_smene);
      insProc.setBoolean(5,data.vazeci);
      insProc.setString(6,data.slike);
      insProc.setString(7,data.zvuk);
      insProc.setString(8,data.video);
      insProc.setString(9,data.username);
      insProc.setLong(10,0);
      insProc.setString(11,data.host);
      insProc.setBoolean(12,data.aktivan);

      insProc.execute();
      
      // The new id is only returned; data.id is left unchanged.
      id = insProc.getLong(1);      
    } 
    catch (SQLException ex) 
    {
      throw ex;
    } 
    finally 
    {
      // Runs in finally, so the statement is closed whether execute succeeds or throws.
      if(insProc!=null) insProc.close();
      insProc=null;
    }

    return id;
  }

  public String toString()
  {
    // Example: after loading columns id and sifra, this gives "id=7 sifra=A1 \n". A null string
    // prints as "null".
    if (colName == null) return "";
    StringBuffer sb = new StringBuffer();
    String cn, v;
    for (int i = 0; i < colName.length; i++)
    {
      cn = colName[i];
      v = ""; 
      
      if (cn.equals("id")) v = String.valueOf(data.id);
      else if (cn.equals("sifra")) v = data.sifra;
      else if (cn.equals("sef_smene")) v = data.sef_smene;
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

  /**
   * Loads the first active, valid row with this sifra. sifra goes in the parameter array, and only
   * the schema name is formatted into the SQL text. With no match it throws SQLException with
   * SQLState "notfnd" and leaves data untouched. The result set is closed in finally even if
   * rsToData throws.
   */
  public void getRadnaListaForSifra(String sifra) throws Exception {
    String sqlQuery = String.format(
        "SELECT * FROM  %s.radna_lista WHERE aktivan and vazeci and sifra=?",sema);
        ResultSet rset =
        AL.executePreparedQuery(conn, sqlQuery, new Object[] {sifra});

    try {
        if (rset.next() == false)
            throw new SQLException("Nepostoji radna lista '" + sifra + "'", "notfnd");
        
        this.rsToData(rset);
    } finally {
        AL.closeResultSet(rset);
    }
}
  public void  setUsername(String username) { data.username=username; }
 
  /**
   * These return fixed values: -1 for getSifraLength, and true only from isAlphaNumeric.
   */
  public int getSifraLength() { return -1;}
  public boolean isNumeric() { return false; }
  public boolean isAlpha() { return false; }
  public boolean isAlphaNumeric() { return true; }
  
}
