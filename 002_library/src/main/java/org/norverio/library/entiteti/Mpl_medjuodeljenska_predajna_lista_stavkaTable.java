/*
 * Maps rows of the mpl_medjuodeljenska_predajna_lista_stavka table to a Java object and back; the
 * rows are grouped by brojdok and numbered by rb. rsToData fills the public data Row by matching
 * result-set column labels to Row fields. insertData passes that Row to a stored procedure and
 * returns the id it generates. The helper methods list the active, valid rows of one brojdok in rb
 * order, pick the next rb, and mark a row inactive rather than delete it. Every query uses the
 * Connection and schema given to the constructor, and toString prints nothing until rsToData has
 * recorded the column labels.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;


@SuppressWarnings({ "unused", "rawtypes" })
public class Mpl_medjuodeljenska_predajna_lista_stavkaTable implements NorverioTable
{
  // The single row this instance holds; rsToData overwrites it and insertData reads it.
  public Row data;
  private Connection conn;
  // The last ResultSet whose metadata is cached in colName and colType. It is compared by
  // identity, so a different ResultSet object forces a fresh read of the labels.
  private ResultSet rs = null;
  private String sema;
  // Column labels in result-set order, null until the first rsToData call. toString walks this
  // array, so it prints only the columns the last query returned.
  public String[] colName = null;
  public int[] colType = null;
  // Read once when the class loads; it stays the username default whenever the group lookup in the
  // constructor fails.
  public static final String USER_NAME = System.getProperty("user.name");
  @SuppressWarnings("unchecked")
  Class rowClass;  

  public class Row
  {
    
    public long id = 0;   
    public String brojdok = "";     
    /**
     * These defaults stand until rsToData assigns the field: datdok is 1900-01-01, ts is the epoch
     * (0 ms), quantities are 0.0 and flags are true. A column missing from the query leaves its
     * default in place.
     */
    public Date datdok = Date.valueOf("1900-01-01");     
    public String oblast = "";     
    public String kategorija = "";     
    public String brojnal = "";     
    public boolean duguje = true;     
    public int rb = 0;     
    public boolean storno = true;     
    public boolean rezervacijautoku = true;     
    public String artikal = "";     
    public String tip_izbora_artikla = "";     
    public String izbornasifra = "";     
    public String pozicija = "";     
    public String opis = "";     
    public NorverioDFP trebovana_kolicina = new NorverioDFP(0.0);     
    public NorverioDFP izdata_kolicina = new NorverioDFP(0.0);     
    public String broj_rnp = "";     
    public boolean vazeci = true;     
    public String slike = "";     
    public String zvuk = "";     
    public String video = "";     
    public String username = USER_NAME;     
    public Timestamp ts = new Timestamp(0);     
    public String host = "";     
    public boolean aktivan = true;  
  }
  
  public Mpl_medjuodeljenska_predajna_lista_stavkaTable(Connection conn,String sema)
  {
    super();
    data = new Row();
    this.conn = conn;
    this.sema = sema;
    rowClass = Row.class;
    try
    {
      // The group's user name replaces the JVM user. Any Throwable here, such as a missing or
      // differently typed "tekucagrupa" entry, is swallowed and the USER_NAME default is kept.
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
      // Metadata is re-read only on the first call or for a different ResultSet, so looping over
      // the rows of one ResultSet reads the labels once.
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
            // Labels, not column names, are matched below, so a SQL alias such as "select x as
            // opis" fills data.opis. Matching is case-sensitive and unknown labels are skipped.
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
        
        // Each column is copied into the Row field of the same name with the JDBC getter for that
        // field's Java type. Per JDBC, SQL NULL gives null for strings, dates and timestamps, and
        // 0 or false for long, int and boolean.
        if (cn.equals("id"))
          data.id = rs.getLong(i);
        
        else if (cn.equals("brojdok"))
          data.brojdok = rs.getString(i);
        
        else if (cn.equals("datdok"))
          data.datdok = rs.getDate(i);
        
        else if (cn.equals("oblast"))
          data.oblast = rs.getString(i);
        
        else if (cn.equals("kategorija"))
          data.kategorija = rs.getString(i);
        
        else if (cn.equals("brojnal"))
          data.brojnal = rs.getString(i);
        
        else if (cn.equals("duguje"))
          data.duguje = rs.getBoolean(i);
        
        else if (cn.equals("rb"))
          data.rb = rs.getInt(i);
        
        else if (cn.equals("storno"))
          data.storno = rs.getBoolean(i);
        
        else if (cn.equals("rezervacijautoku"))
          data.rezervacijautoku = rs.getBoolean(i);
        
        else if (cn.equals("artikal"))
          data.artikal = rs.getString(i);
        
        else if (cn.equals("tip_izbora_artikla"))
          data.tip_izbora_artikla = rs.getString(i);
        
        else if (cn.equals("izbornasifra"))
          data.izbornasifra = rs.getString(i);
        
        else if (cn.equals("pozicija"))
          data.pozicija = rs.getString(i);
        
        else if (cn.equals("opis"))
          data.opis = rs.getString(i);
        
        else if (cn.equals("trebovana_kolicina"))
          data.trebovana_kolicina = new NorverioDFP(rs.getBigDecimal(i));
        
        else if (cn.equals("izdata_kolicina"))
          data.izdata_kolicina = new NorverioDFP(rs.getBigDecimal(i));
        
        else if (cn.equals("broj_rnp"))
          data.broj_rnp = rs.getString(i);
        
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
      // The procedure lives in the fixed norverio schema, and the target schema travels as
      // parameter 2. Placeholder order must match the procedure's parameter list exactly: the
      // return value first, then sema, then the Row fields in declared order without id.
      insProc = conn
          .prepareCall("{? = call norverio.mpl_medjuodeljenska_predajna_lista_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

      // Out parameter 1 receives the id the procedure generates, and insertData returns it.
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      // Position 25, where ts would sit, is sent as the constant 0, so data.ts never reaches the
      // database from here. For example, brojdok "A1" goes to position 3 and rb = 3 goes to
      // position 9.
      insProc.setString(2, sema);      insProc.setString(3, data.brojdok);      insProc.setDate(4, data.datdok);      insProc.setString(5, data.oblast);      insProc.setString(6, data.kategorija);      insProc.setString(7, data.brojnal);      insProc.setBoolean(8, data.duguje);      insProc.setInt(9, data.rb);      insProc.setBoolean(10, data.storno);      insProc.setBoolean(11, data.rezervacijautoku);      insProc.setString(12, data.artikal);      insProc.setString(13, data.tip_izbora_artikla);      insProc.setString(14, data.izbornasifra);      insProc.setString(15, data.pozicija);      insProc.setString(16, data.opis);      insProc.setBigDecimal(17, data.trebovana_kolicina.BigDecimalValue());      insProc.setBigDecimal(18, data.izdata_kolicina.BigDecimalValue());      insProc.setString(19, data.broj_rnp);      insProc.setBoolean(20, data.vazeci);      insProc.setString(21, data.slike);      insProc.setString(22, data.zvuk);      insProc.setString(23, data.video);      insProc.setString(24, data.username);      insProc.setLong(25, 0);      insProc.setString(26, data.host);      insProc.setBoolean(27, data.aktivan);      insProc.execute();
      id = insProc.getLong(1);
    } catch (SQLException ex)
    {
      throw ex;
    } finally
    {
      // Closing in finally releases the statement whether execute succeeded or threw; the
      // exception itself is rethrown unchanged.
      if (insProc != null)
        insProc.close();
      insProc = null;
    }
    return id;
  }  

  // Output is label=value pairs separated by spaces, ending with a space and a newline. For
  // example, after a query selecting id, brojdok and rb it gives "id=7 brojdok=A1 rb=2 \n", and
  // before any rsToData call it gives "".
  public String toString()
  {
    if (colName == null)
      return "";
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < colName.length; i++)
    {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id"))
        v = String.valueOf(data.id);  
      else if (cn.equals("brojdok"))
        v = data.brojdok;  
      else if (cn.equals("datdok"))
        v = String.valueOf(data.datdok);  
      else if (cn.equals("oblast"))
        v = data.oblast;  
      else if (cn.equals("kategorija"))
        v = data.kategorija;  
      else if (cn.equals("brojnal"))
        v = data.brojnal;  
      else if (cn.equals("duguje"))
        v = String.valueOf(data.duguje);  
      else if (cn.equals("rb"))
        v = String.valueOf(data.rb);  
      else if (cn.equals("storno"))
        v = String.valueOf(data.storno);  
      else if (cn.equals("rezervacijautoku"))
        v = String.valueOf(data.rezervacijautoku);  
      else if (cn.equals("artikal"))
        v = data.artikal;  
      else if (cn.equals("tip_izbora_artikla"))
        v = data.tip_izbora_artikla;  
      else if (cn.equals("izbornasifra"))
        v = data.izbornasifra;  
      else if (cn.equals("pozicija"))
        v = data.pozicija;  
      else if (cn.equals("opis"))
        v = data.opis;  
      else if (cn.equals("trebovana_kolicina"))
        v = data.trebovana_kolicina.toString();  
      else if (cn.equals("izdata_kolicina"))
        v = data.izdata_kolicina.toString();  
      else if (cn.equals("broj_rnp"))
        v = data.broj_rnp;  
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

      sb.append(cn).append("=").append(v).append(" ");
    }
    sb.append("\n");
    return sb.toString();
  }

  // Each row gets its own new instance that shares this conn and sema and is filled through
  // rsToData. Inactive or invalid rows are excluded, and no matching rows gives an empty list.
  public ArrayList<Mpl_medjuodeljenska_predajna_lista_stavkaTable> getStavkeListe(String brojDok) throws SQLException
  {
    
    String query = String.format("select * from %s.mpl_medjuodeljenska_predajna_lista_stavka where aktivan and vazeci and brojdok = ? order by rb ",sema);
    
    ArrayList<Mpl_medjuodeljenska_predajna_lista_stavkaTable> lista = new ArrayList<Mpl_medjuodeljenska_predajna_lista_stavkaTable>();
    
      PreparedStatement pstmt = conn.prepareStatement(query);
      try
      {
      pstmt.setString(1, brojDok);
      ResultSet rset = pstmt.executeQuery();
      
        while (rset.next())
        {
          Mpl_medjuodeljenska_predajna_lista_stavkaTable stavka = new Mpl_medjuodeljenska_predajna_lista_stavkaTable(conn,sema);
          stavka.rsToData(rset);          
          lista.add(stavka);
        }
      } finally
      {
        // Under JDBC, closing the statement also closes its ResultSet. This finally runs even when
        // mapping a row throws.
        pstmt.close();
      }
        
    return lista; 
  }
  
  // Returns the highest rb among the active, valid rows of brojDok plus one. Rows with rb 1, 2 and
  // 5 give 6; with no rows, max returns NULL, getInt reads it as 0, and the result is 1.
  public int dodeliRbStavke(String brojDok)
  {
    int rb = 0;
    ResultSet rset = null;
    PreparedStatement pstmt = null;
    
      String query = String.format("SELECT max(rb) as maximum FROM %s.mpl_medjuodeljenska_predajna_lista_stavka"
                                 + " WHERE aktivan and vazeci      "
                                 + " and brojdok = ? ",sema);    
      try
      {
        pstmt = conn.prepareStatement(query);
        pstmt.setString(1, brojDok);
        rset = pstmt.executeQuery();
        if (rset.next())
          rb = rset.getInt("maximum");       
      } 
      catch (SQLException ex)
      {
        // A query error is only logged; rb stays 0, so the method then returns 1.
        AL.logException(ex, "Mpl_medjuodeljenska_predajna_lista_stavkaTable.dodeliRbStavke",0);
      } finally
      {
        if (pstmt != null)
        {
          try
          {
            pstmt.close();
          } catch (SQLException e)
          {}
        }
      } 
    rb ++;
    return rb;   
  }
  
  // Sets aktivan to false on the matching active, valid row, so getStavkeListe and dodeliRbStavke
  // stop seeing it. Removing the highest rb lets the next dodeliRbStavke call hand that number out
  // again. When nothing matches, nothing is updated and no error is raised.
  public void brisiStavkuListe(String brojDok, int rb) throws SQLException
  {
    String sqlQuery = String.format("UPDATE %s.mpl_medjuodeljenska_predajna_lista_stavka SET aktivan=false"
                                  + " WHERE aktivan AND vazeci"
                                  + " AND brojdok = ? and rb = ? ",sema);
    
    PreparedStatement stmt1 = null;
    try
    {
      stmt1 = conn.prepareStatement(sqlQuery);  
      stmt1.setString(1, brojDok);
      stmt1.setInt(2, rb);
      stmt1.execute();
    } catch (SQLException e)
    {
      throw e;
    } finally
    {
      // Close errors are swallowed so they do not replace an exception thrown by execute.
      if (stmt1 != null)
      {
        try
        {
          stmt1.close();
          stmt1 = null;
        } catch (Exception e)
        {}
      }
    }   
  }
  
  
  
	// Of the four format answers below, only isAlphaNumeric returns true, and getSifraLength gives
	// -1 rather than a length.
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
