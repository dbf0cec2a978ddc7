/*
 * Maps one row of the radni_staz table in a given schema onto the public Data holder, prints it as
 * text and writes it through a stored function. A caller either loads a row, through
 * getRadniStazForSifra or by passing a positioned ResultSet to rsToData, or fills data and then
 * calls insertData. rsToData caches the column labels and types of the last ResultSet it saw, and
 * toString walks those same labels, so its output reflects only the columns of the most recent
 * load. The connection and schema name given to the constructor are used by every query and call.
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
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Radni_stazTable implements NorverioTable 
{
  /**
   * Single mutable row buffer. rsToData overwrites only the fields whose columns appear in the
   * result, so values from a previous row, or the defaults, remain in all other fields.
   */
  public Data data;
  private Connection conn;
  /**
   * The ResultSet whose metadata is cached in colName and colType. It is compared by reference,
   * not by content.
   */
  private ResultSet rs=null;
  private String sema;
  /**
   * Column labels in result order, with index 0 holding JDBC column 1. It is null until the first
   * successful rsToData, and while null, toString returns an empty string.
   */
  public String colName[]=null;
  public int colType[]=null;
  /**
   * Read once when the class loads. It is the username default for every Data instance unless the
   * constructor or setUsername replaces it.
   */
  public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass;
  /**
   * Dates default to 1900-01-01, strings to empty, ts to the epoch and both flags to true. An
   * insert sent without filling a field therefore passes these values rather than SQL NULL.
   */
  public class Data 
  {
    public long id=0;
   public String sifra="";
   public java.sql.Date datum_zasnovan_rad=Date.valueOf("1900-01-01");
   public java.sql.Date datum_kraj_rad=Date.valueOf("1900-01-01");
   public java.sql.Date datum_zasnovanprvi_rad=Date.valueOf("1900-01-01");
   public String ukupan_prethodni_staz="";
   public java.sql.Date datum_povecanja_staza=Date.valueOf("1900-01-01");
   public java.sql.Date datum_pocetak_mirovanja=Date.valueOf("1900-01-01");
   public java.sql.Date dat_prestanak_mirovanja=Date.valueOf("1900-01-01");
   public String osnov_mirovanja="";
   public java.sql.Date datum_prekid_rad=Date.valueOf("1900-01-01");
   public boolean vazeci=true;
   public String slike="";
   public String zvuk="";
   public String video="";
   public String username=USER_NAME;
   public Timestamp ts=new java.sql.Timestamp(0);
   public String host="";
   public boolean aktivan=true;
   public java.sql.Date datum_resenja=Date.valueOf("1900-01-01");
   public java.sql.Date datum_minulog_rada=Date.valueOf("1900-01-01");
   public String ukupan_prethodni_staz_u_grupi="";
   public String pasivan_staz="";
   public String razlog_prekida="";
   public long id_razlog_prekida=0;
   
  }

  
  
  
  /**
   * Any failure in fetching or casting the tekucagrupa main field is ignored, and username then
   * keeps the system user name.
   */
  public Radni_stazTable(Connection conn,String sema) 
  {
    this.data=new Data();
    this.conn=conn;
    this.sema=sema;
    dataClass=Data.class;
    try
    {
        java.lang.Object o=(java.lang.Object)(AL.getMainField("tekucagrupa"));
        NorverioGroupInfo agi = (NorverioGroupInfo)o;
        data.username=agi.getImeKorisnika();
    }
    catch (Throwable t)
    {
    }
  }

  
  /**
   * Expects rs to be already positioned on a row. Labels are matched case-sensitively and
   * unmatched labels are skipped. For example, a result with labels id and sifra gives colName
   * {id, sifra}; at i=1 data.id is read with getLong(1), and at i=2 data.sifra is read with
   * getString(2).
   */
  public void rsToData(ResultSet rs)
  throws SQLException
  {
    int i,cols=0;
    try 
    {
      // Metadata is re-read only on the first call or when a different ResultSet object arrives.
      // Calling again for the next row of the same rs reuses the cached labels.
      if(this.colName==null || this.rs!=rs )
      {
        try 
        {
          ResultSetMetaData rsmd = rs.getMetaData();
          cols = rsmd.getColumnCount();
          this.colName=new String[cols];
          this.colType=new int[cols];
          for (i = 1; i <= cols; i++) 
          {
            this.colName[i-1] = rsmd.getColumnLabel(i);
            this.colType[i-1]=rsmd.getColumnType(i);
          }
          // Stored only after every label has been read, so a metadata failure does not mark this
          // rs as cached.
          this.rs=rs;
        } catch (SQLException ex) 
        {
          colName=null;
          colType=null;
        }
      }
      
      try
      {
        cols = this.colName.length;
        for(i=1;i<=cols;i++)
        {
          String cn=this.colName[i-1];
          if(cn.equals("id"))
          {
            // getLong gives 0 for SQL NULL, so a null id cannot be told apart from a zero id.
            data.id=rs.getLong(i);
          }
          else if(cn.equals("sifra"))
          {
            data.sifra=rs.getString(i);
          }
          else if(cn.equals("datum_zasnovan_rad"))
          {
            // getDate returns null for SQL NULL, which replaces the 1900-01-01 default; toString
            // would then print null for that field.
            data.datum_zasnovan_rad=rs.getDate(i);
          }
          else if(cn.equals("datum_kraj_rad"))
          {
            data.datum_kraj_rad=rs.getDate(i);
          }
          else if(cn.equals("datum_zasnovanprvi_rad"))
          {
            data.datum_zasnovanprvi_rad=rs.getDate(i);
          }
          else if(cn.equals("ukupan_prethodni_staz"))
          {
            data.ukupan_prethodni_staz=rs.getString(i);
          }
          else if(cn.equals("datum_povecanja_staza"))
          {
            data.datum_povecanja_staza=rs.getDate(i);
          }
          else if(cn.equals("datum_pocetak_mirovanja"))
          {
            data.datum_pocetak_mirovanja=rs.getDate(i);
          }
          else if(cn.equals("dat_prestanak_mirovanja"))
          {
            data.dat_prestanak_mirovanja=rs.getDate(i);
          }
          else if(cn.equals("osnov_mirovanja"))
          {
            data.osnov_mirovanja=rs.getString(i);
          }
          else if(cn.equals("datum_prekid_rad"))
          {
            data.datum_prekid_rad=rs.getDate(i);
          }
          else if(cn.equals("vazeci"))
          {
            // getBoolean gives false for SQL NULL, which replaces the true default.
            data.vazeci=rs.getBoolean(i);
          }
          else if(cn.equals("slike"))
          {
            data.slike=rs.getString(i);
          }
          else if(cn.equals("zvuk"))
          {
            data.zvuk=rs.getString(i);
          }
          else if(cn.equals("video"))
          {
            data.video=rs.getString(i);
          }
          else if(cn.equals("username"))
          {
            data.username=rs.getString(i);
          }
          else if(cn.equals("ts"))
          {
            data.ts=rs.getTimestamp(i);
          }
          else if(cn.equals("host"))
          {
            data.host=rs.getString(i);
          }
          else if(cn.equals("aktivan"))
          {
            data.aktivan=rs.getBoolean(i);
          }
          else if(cn.equals("datum_resenja"))
          {
            data.datum_resenja=rs.getDate(i);
          }
          else if(cn.equals("datum_minulog_rada"))
          {
            data.datum_minulog_rada=rs.getDate(i);
          }
          else if(cn.equals("ukupan_prethodni_staz_u_grupi"))
          {
            data.ukupan_prethodni_staz_u_grupi=rs.getString(i);
          }
          else if(cn.equals("pasivan_staz"))
          {
            data.pasivan_staz=rs.getString(i);
          }
          else if(cn.equals("razlog_prekida"))
          {
            data.razlog_prekida=rs.getString(i);
          }
          else if(cn.equals("id_razlog_prekida"))
          {
            data.id_razlog_prekida=rs.getLong(i);
          }
        }
      }
      catch(SQLException ex)
      {
        throw (ex);
      }
    } catch (SQLException ex) 
    {
      throw (ex);
    }
  }  
  
  
  /**
   * Sends every Data field except id and ts to the stored function and returns the BIGINT it gives
   * back. data.id is left unchanged, so a caller that needs the new id must keep the returned
   * value.
   */
  public long insertData()
  throws SQLException
  {
    CallableStatement insProc=null;
    long id=0;
    try
    {
      // Placeholder 1 is the return value and placeholders 2 to 26 are the arguments. They are
      // bound by position, so their order must match the function's parameter list.
      insProc = conn.prepareCall(
          "{? = call norverio.radni_staz_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, this.sema);
      insProc.setString(3, data.sifra);
      insProc.setDate(4 , data.datum_zasnovan_rad);
      insProc.setDate(5 , data.datum_kraj_rad);
      insProc.setDate(6 , data.datum_zasnovanprvi_rad);
      insProc.setString(7, data.ukupan_prethodni_staz);
      insProc.setDate(8 , data.datum_povecanja_staza);
      insProc.setDate(9 , data.datum_pocetak_mirovanja);
      insProc.setDate(10 , data.dat_prestanak_mirovanja);
      insProc.setString(11, data.osnov_mirovanja);
      insProc.setDate(12 , data.datum_prekid_rad);
      insProc.setBoolean(13, data.vazeci);
      insProc.setString(14, data.slike);
      insProc.setString(15, data.zvuk);
      insProc.setString(16, data.video);
      insProc.setString(17, data.username);
      // The ts argument is always sent as 0 instead of data.ts.
      insProc.setLong(18, 0);
      insProc.setString(19, data.host);
      insProc.setBoolean(20, data.aktivan);
      insProc.setDate(21 , data.datum_resenja);
      insProc.setDate(22 , data.datum_minulog_rada);
      insProc.setString(23, data.ukupan_prethodni_staz_u_grupi);
      insProc.setString(24, data.pasivan_staz);
      insProc.setString(25, data.razlog_prekida);
      insProc.setLong(26, data.id_razlog_prekida);
 
      insProc.execute();
      // Reads the registered out parameter; getLong yields 0 if the function returned NULL.
      id=insProc.getLong(1);
    }
    catch(SQLException ex)
    {
     
      throw(ex);
    }
    finally
    {
        // Closing in finally releases the statement whether execute succeeds or throws.
        if(insProc!=null)insProc.close();
        insProc=null;
    }
    return id;
  }
  
  
  /**
   * Builds label=value pairs separated by spaces, in the order of the last loaded result, and ends
   * with a newline. For example, labels id and sifra with values 7 and abc give "id=7 sifra=abc "
   * followed by a newline. A label with no matching field prints an empty value.
   */
  public String toString()
  {
    String cn="",v="";
    if(this.colName==null)
    {
      return "";
    }
    StringBuffer sb=new StringBuffer();
    for(int i=0;i<this.colName.length;i++)
    {
      cn=this.colName[i];
      v="";
      if(cn.equals("id"))
      {
        v=String.valueOf(data.id);
      }
      else if(cn.equals("sifra"))
      {
        // A string read from an SQL NULL column appears as null here, because concatenation turns
        // a null reference into that text.
        v=data.sifra;
      }
      else if(cn.equals("datum_zasnovan_rad"))
      {
        // Prints null if rsToData stored a null date from an SQL NULL column.
        v=String.valueOf(data.datum_zasnovan_rad);
      }
      else if(cn.equals("datum_kraj_rad"))
      {
        v=String.valueOf(data.datum_kraj_rad);
      }
      else if(cn.equals("datum_zasnovanprvi_rad"))
      {
        v=String.valueOf(data.datum_zasnovanprvi_rad);
      }
      else if(cn.equals("ukupan_prethodni_staz"))
      {
        v=data.ukupan_prethodni_staz;
      }
      else if(cn.equals("datum_povecanja_staza"))
      {
        v=String.valueOf(data.datum_povecanja_staza);
      }
      else if(cn.equals("datum_pocetak_mirovanja"))
      {
        v=String.valueOf(data.datum_pocetak_mirovanja);
      }
      else if(cn.equals("dat_prestanak_mirovanja"))
      {
        v=String.valueOf(data.dat_prestanak_mirovanja);
      }
      else if(cn.equals("osnov_mirovanja"))
      {
        v=data.osnov_mirovanja;
      }
      else if(cn.equals("datum_prekid_rad"))
      {
        v=String.valueOf(data.datum_prekid_rad);
      }
      else if(cn.equals("vazeci"))
      {
        v=String.valueOf(data.vazeci);
      }
      else if(cn.equals("slike"))
      {
        v=data.slike;
      }
      else if(cn.equals("zvuk"))
      {
        v=data.zvuk;
      }
      else if(cn.equals("video"))
      {
        v=data.video;
      }
      else if(cn.equals("username"))
      {
        v=data.username;
      }
      else if(cn.equals("ts"))
      {
        // Likewise prints null when the ts column was NULL.
        v=String.valueOf(data.ts);
      }
      else if(cn.equals("host"))
      {
        v=data.host;
      }
      else if(cn.equals("aktivan"))
      {
        v=String.valueOf(data.aktivan);
      }
      else if(cn.equals("datum_resenja"))
      {
        v=String.valueOf(data.datum_resenja);
      }
      else if(cn.equals("datum_minulog_rada"))
      {
        v=String.valueOf(data.datum_minulog_rada);
      }
      else if(cn.equals("ukupan_prethodni_staz_u_grupi"))
      {
        v=data.ukupan_prethodni_staz_u_grupi;
      }
      else if(cn.equals("pasivan_staz"))
      {
        v=data.pasivan_staz;
      }
      else if(cn.equals("razlog_prekida"))
      {
        v=data.razlog_prekida;
      }
      else if(cn.equals("id_razlog_prekida"))
      {
        v=String.valueOf(data.id_razlog_prekida);
      }
      sb.append(cn+"="+v+" ");
    }
    sb.append("\n");
    return sb.toString();
  }
  
  /**
   * Selects the active rows whose jmbg equals the argument in this table's schema, and loads only
   * the first row returned into data.
   */
  public void getRadniStazForSifra(String jmbg)
  throws Exception
  {
    // The schema name is placed directly into the SQL text, while jmbg goes through a bind
    // parameter.
    String sqlQuery=String.format("SELECT * FROM  %s.radni_staz WHERE aktivan and jmbg=?", sema);
    ResultSet rset=null;
    rset=AL.executePreparedQueryWithSavePoint(conn,sqlQuery,jmbg);
    try
    {
        // If no row matches, an SQLException with SQLState notfnd is thrown and data keeps its
        // previous contents.
        if(!rset.next())
            throw new SQLException("Nepostoji radni staž '"+jmbg+"'","notfnd");
        rsToData(rset);
    }
    finally
    {
        // Runs both after a successful load and after the not-found throw.
        AL.closeResultSet(rset);
    }


  }
  
  public void setUsername(String username)
  {
      data.username = username;
  }
  /**
   * Returns a fixed value, independent of any column metadata.
   */
  public int getSifraLength()
  {
    return 13;
  }
  public boolean isNumeric(){return false;}
  public boolean isAlpha(){return true;}
  public boolean isAlphaNumeric(){return false;}
  
}
