/*
 * Reads rows of ugovor_kupac, in a schema given to the constructor, into one mutable
 * UgovorKupacData record, and inserts records through a stored procedure. Three lookups run a
 * query, take the first row and hand it to rsToData: by sifra, by sifra with kupac, and by id.
 * rsToData copies columns into data by label and caches the labels, and toString prints those same
 * columns from data. Three nested enums translate between stored text values and constant names.
 * insertData sends the current field values of data, so populate data before calling it.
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

public class Ugovor_kupacTable implements NorverioTable
{
  /**
   * One record reused by every read: each lookup overwrites its fields in place, and fields
   * missing from a query keep older values.
   */
  public UgovorKupacData data;
  private Connection conn = null;
  private ResultSet rs  = null;
  private String sema=null;
  /**
   * Column labels of the last ResultSet read, 0-based while JDBC columns are 1-based; colType[i]
   * holds the java.sql.Types code for colName[i].
   */
  public String[] colName = null;
  public int[] colType = null;
  /**
   * JVM's operating-system user, which stays as the default username when the constructor's group
   * lookup fails.
   */
  public static final String USER_NAME = System.getProperty("user.name");
  public static final String UGOVOR_NA_NEODREDJENO_VREME="Neodredjeno vreme";
  
  Class dataClass; 
  
  
  public class UgovorKupacData
  {
    public long id=0;
    public String kupac="";
    public String sifra="";
    /**
     * Dates start at 1900-01-01 and the NorverioDFP amounts at zero, so a freshly built record
     * already has non-null values for insertData to bind.
     */
    public java.sql.Date datumdo=java.sql.Date.valueOf("1900-01-01");
    public NorverioDFP vrednost = new NorverioDFP(0);
    public NorverioDFP rabat = new NorverioDFP(0);
    public NorverioDFP kasaskonto = new NorverioDFP(0);
    /**
     * Short fields are read back with getShort, which yields 0 for SQL NULL.
     */
    public short rokplacanja=0;
    public String opis="";
    public boolean vazeci=true;
    public String slike=""; 
    public String zvuk=""; 
    public String video=""; 
    public String username=USER_NAME;
    public Timestamp ts=new Timestamp(0);
    public String host=""; 
    public boolean aktivan=true; 
    public String sifravalute=""; 
    public java.sql.Date rok_isporuke=java.sql.Date.valueOf("1900-01-01");
    public String paritet_isporuke=""; 
    public String nacin_placanja=""; 
    public boolean kupdob=true; 
    public short kasaskonto_brojdana=0;
    public java.sql.Date datum_ugovora=java.sql.Date.valueOf("1900-01-01");
    public String period_vazenja_ugovora=""; 
    public String rok_placanja_od=""; 
    public String tip_kursa=""; 
    public String vazi_kurs_na_dan=""; 
    public String tip_ugovora=""; 
    public String ugovor_parent=""; 
    /**
     * No initializer, so the field is 0 until it is read or set.
     */
    public int rb_anexa;
    public boolean moze_anex=true; 
  }
  
  /**
   * Each constant carries its stored text, which replaces the underscores of its name with spaces:
   * DATUM_FAKTURE stores "DATUM FAKTURE".
   */
  public enum RokPlacanjaOd
  {
    DATUM_PROFAKTURE("DATUM PROFAKTURE"),
    DATUM_FAKTURE("DATUM FAKTURE"),
    PRVI_U_MESECU("PRVI U MESECU");
    
    final String val;
    RokPlacanjaOd(String val)
    {
      this.val=val;
    }
    
    public String getValue()
    {
      return val;
    }
    
    /**
     * Reverse lookup from stored text. Matching is exact and case-sensitive, so "datum fakture"
     * gives null, as do null and any unknown text.
     */
    public static RokPlacanjaOd getEnum(String ime)
    {
      if (ime==null) return null;
            
      
              if (ime.equals("DATUM PROFAKTURE")) return RokPlacanjaOd.DATUM_PROFAKTURE;            
              if (ime.equals("DATUM FAKTURE")) return RokPlacanjaOd.DATUM_FAKTURE;            
              if (ime.equals("PRVI U MESECU")) return RokPlacanjaOd.PRVI_U_MESECU;            
        
      
      return null;
    }
    
    /**
     * Takes the constant name, not the stored text. "PRVI_U_MESECU" gives "PRVI U MESECU", while
     * "PRVI U MESECU" gives null.
     */
    public static String getEnumForInterface(String ime)
    {
      if (ime==null) return null;
            
      
              if (ime.equals("DATUM_PROFAKTURE")) return RokPlacanjaOd.DATUM_PROFAKTURE.getValue();            
              if (ime.equals("DATUM_FAKTURE")) return RokPlacanjaOd.DATUM_FAKTURE.getValue();            
              if (ime.equals("PRVI_U_MESECU")) return RokPlacanjaOd.PRVI_U_MESECU.getValue();            
        
      
      return null;
    }
    
  }
  
  
  
  public enum TipUgovoraEnum
  {
    /**
     * UGOVOR stores the empty string, so getEnum("") returns UGOVOR, which matches the default of
     * tip_ugovora in a new record.
     */
    UGOVOR(""),
    UGOVOR_ZAKUP("Ugovor zakup");
    
    final String val;
    TipUgovoraEnum(String val)
    {
      this.val=val;
    }
    
    public String getValue()
    {
      return val;
    }
    
    public static TipUgovoraEnum getEnum(String ime)
    {
      // Null gives null, not UGOVOR, so only an actual empty string maps to the plain contract
      // type.
      if (ime==null) return null;
            
      
              if (ime.equals("Ugovor zakup")) return TipUgovoraEnum.UGOVOR_ZAKUP;            
              if (ime.equals("")) return TipUgovoraEnum.UGOVOR;            
        
      
      return null;
    }
    
    public static String getEnumForInterface(String ime)
    {
      if (ime==null) return null;
            
      
              if (ime.equals("UGOVOR_ZAKUP")) return TipUgovoraEnum.UGOVOR_ZAKUP.getValue();            
              if (ime.equals("UGOVOR")) return TipUgovoraEnum.UGOVOR.getValue();            
        
      
      return null;
    }
    
  }
  
  
  
  /**
   * Names and stored text are identical here, so getEnumForInterface returns its argument for
   * either known name and null otherwise.
   */
  public enum NacinPlacanjaEnum
  {
    AVANSNO("AVANSNO"),
    DOZNAKOM("DOZNAKOM");
    
    final String val;
    NacinPlacanjaEnum(String val)
    {
      this.val=val;
    }
    
    public String getValue()
    {
      return val;
    }
    
    public static NacinPlacanjaEnum getEnum(String ime)
    {
      if (ime==null) return null;
            
      
              if (ime.equals("AVANSNO")) return NacinPlacanjaEnum.AVANSNO;            
              if (ime.equals("DOZNAKOM")) return NacinPlacanjaEnum.DOZNAKOM;            
        
      
      return null;
    }
    
    public static String getEnumForInterface(String ime)
    {
      if (ime==null) return null;
            
      
              if (ime.equals("AVANSNO")) return NacinPlacanjaEnum.AVANSNO.getValue();            
              if (ime.equals("DOZNAKOM")) return NacinPlacanjaEnum.DOZNAKOM.getValue();            
        
      
      return null;
    }
    
  }
  
  
  
  public Ugovor_kupacTable(Connection conn,String sema)
  {
    data = new UgovorKupacData();
    this.conn=conn;
    this.sema=sema;
    
    dataClass=UgovorKupacData.class;
    
    // Any failure is swallowed, including a null or wrongly typed main field, and username then
    // keeps USER_NAME.
    try {
      org.norverio.library.NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      
      data.username = agi.getImeKorisnika();
    } catch (Throwable t) { }
  }
  
  
  /**
   * Copies the current row of rs into data. It rereads the metadata only when a different
   * ResultSet arrives, so calls while iterating one ResultSet reuse the cached labels.
   */
  public void rsToData(ResultSet rs) throws SQLException
  {
    // Ako je nov RS potrebno je da prvo procitamo metapodatke za dati rs
    if (colName==null||this.rs!=rs)
    {
      try {
        java.sql.ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i=1; i<=cols; i++) {
          colName[i-1]=rsmd.getColumnLabel(i);
          colType[i-1]=rsmd.getColumnType(i);        
        }
        // The ResultSet is compared by identity, so each new query forces a fresh metadata read,
        // even when its columns are the same.
        this.rs=rs;
      } catch (SQLException ex){
        colName=null;
        colType=null;
      }
    }
    
    try {
      int cols = colName.length;
      for (int i=1; i<=cols; i++) 
      {
        String cn = colName[i-1];
        
        // Labels match case-sensitively, and unlisted columns are skipped. Amounts are wrapped
        // from getBigDecimal into NorverioDFP. getShort and getInt yield 0 and getBoolean yields
        // false for SQL NULL. Fields with no column in the query keep their previous value.
        if (cn.equals("id")) data.id=rs.getLong(i);
        else if (cn.equals("kupac")) data.kupac=rs.getString(i);
        else if (cn.equals("sifra")) data.sifra=rs.getString(i);
        else if (cn.equals("datumdo")) data.datumdo=rs.getDate(i);
        else if (cn.equals("vrednost")) data.vrednost=new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("rabat")) data.rabat=new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("kasaskonto")) data.kasaskonto=new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("rokplacanja")) data.rokplacanja=rs.getShort(i);
        else if (cn.equals("opis")) data.opis=rs.getString(i);
        else if (cn.equals("vazeci")) data.vazeci=rs.getBoolean(i);
        else if (cn.equals("slike")) data.slike=rs.getString(i);
        else if (cn.equals("zvuk")) data.zvuk=rs.getString(i);
        else if (cn.equals("video")) data.video=rs.getString(i);
        else if (cn.equals("username")) data.username=rs.getString(i);
        else if (cn.equals("ts")) data.ts=rs.getTimestamp(i);
        else if (cn.equals("host")) data.host=rs.getString(i);
        else if (cn.equals("aktivan")) data.aktivan=rs.getBoolean(i);
        else if (cn.equals("sifravalute")) data.sifravalute=rs.getString(i);
        else if (cn.equals("rok_isporuke")) data.rok_isporuke=rs.getDate(i);
        else if (cn.equals("paritet_isporuke")) data.paritet_isporuke=rs.getString(i);
        else if (cn.equals("nacin_placanja")) data.nacin_placanja=rs.getString(i);
        else if (cn.equals("kupdob")) data.kupdob=rs.getBoolean(i);
        else if (cn.equals("kasaskonto_brojdana")) data.kasaskonto_brojdana=rs.getShort(i);
        else if (cn.equals("datum_ugovora")) data.datum_ugovora=rs.getDate(i);
        else if (cn.equals("period_vazenja_ugovora")) data.period_vazenja_ugovora=rs.getString(i);
        else if (cn.equals("rok_placanja_od")) data.rok_placanja_od=rs.getString(i);
        else if (cn.equals("tip_kursa")) data.tip_kursa=rs.getString(i);
        else if (cn.equals("vazi_kurs_na_dan")) data.vazi_kurs_na_dan=rs.getString(i);
        else if (cn.equals("tip_ugovora")) data.tip_ugovora=rs.getString(i);
        else if (cn.equals("ugovor_parent")) data.ugovor_parent=rs.getString(i);
        else if (cn.equals("rb_anexa")) data.rb_anexa=rs.getInt(i);
        else if (cn.equals("moze_anex")) data.moze_anex=rs.getBoolean(i);
      } 
    } catch (SQLException ex) { throw ex;}    
  }
  
  public void getUgovorForSifra(String sifra) throws Exception
  {
    // Exact, case-sensitive sifra match restricted to rows that are both aktivan and vazeci; only
    // the first matching row is read.
    String sqlQuery = java.lang.String.format("SELECT * FROM  %s.ugovor_kupac WHERE aktivan and vazeci and sifra=?", this.sema);
    
    ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[] {sifra});
    
    try
    {
      if (rset.next())
      {
        rsToData(rset);
      } else {
        // When nothing matches, a plain Exception is thrown and data keeps whatever it held
        // before.
        throw new Exception("Nepostoji ugovor sa sifrom: '" + sifra);
      }
    }
    finally
    {
      AL.closeResultSet(rset);
    }
  }
   
  public void getUgovorForSifraAndKupac(String sifra,String kupac) throws Exception
  {
    // Both sifra and kupac must match, with the same aktivan and vazeci filter; the first row wins
    // if several qualify.
    String sqlQuery = java.lang.String.format("SELECT * FROM  %s.ugovor_kupac WHERE aktivan and vazeci and sifra=? and kupac=?", this.sema);
    
    ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[] {sifra,kupac});
    
    try
    {      
      if (rset.next())
      {
        rsToData(rset);
      } else {
        throw new Exception("Nepostoji ugovor sa sifrom: '" + sifra);
      }
    }
    finally
    {
      AL.closeResultSet(rset);
    }
  }
 
  public void getUgovorForID(long id) throws Exception
  {
    // No aktivan or vazeci filter applies, so inactive contracts are found too. The id is
    // formatted into the query text, so no parameter array is passed.
    String sqlQuery = java.lang.String.format("SELECT * FROM  %s.ugovor_kupac WHERE id=%d", this.sema,id);
    ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery);
    
    try
    {      
      if (rset.next())
      {
        rsToData(rset);
      } else {
        throw new Exception("Nepostoji ugovor za ID: " + id);
      }
    }
    finally
    {
      // Closes the result set even when the not-found exception is thrown.
      AL.closeResultSet(rset);
    }
  }
  
  public long insertData() throws SQLException 
  {
    CallableStatement insProc = null;
    long id = 0L;
    try {
      // Index 1 is the returned id and index 2 is the schema. Indexes 3 to 33 are the data fields
      // in declaration order, without id. The procedure is called in schema norverio whatever sema
      // holds.
      insProc = this.conn.prepareCall("{? = call norverio.ugovor_kupac_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

      // -5 is the JDBC Types.BIGINT code, which matches the long read back with getLong.
      insProc.registerOutParameter(1, -5);
      insProc.setString(2, this.sema);
      insProc.setString(3, this.data.kupac);
      insProc.setString(4, this.data.sifra);
      insProc.setDate(5, this.data.datumdo);
      // vrednost, rabat and kasaskonto must be non-null NorverioDFP values here.
      insProc.setBigDecimal(6, this.data.vrednost.BigDecimalValue());
      insProc.setBigDecimal(7, this.data.rabat.BigDecimalValue());
      insProc.setBigDecimal(8, this.data.kasaskonto.BigDecimalValue());
      insProc.setShort(9, this.data.rokplacanja);
      insProc.setString(10, this.data.opis);
      insProc.setBoolean(11, this.data.vazeci);
      insProc.setString(12, this.data.slike);
      insProc.setString(13, this.data.zvuk);
      insProc.setString(14, this.data.video);
      insProc.setString(15, this.data.username);
      // Index 16 is the ts slot; 0 is sent there instead of data.ts.
      insProc.setLong(16, 0L);
      insProc.setString(17, this.data.host);
      insProc.setBoolean(18, this.data.aktivan);
      insProc.setString(19, this.data.sifravalute);
      insProc.setDate(20, this.data.rok_isporuke);
      insProc.setString(21, this.data.paritet_isporuke);
      insProc.setString(22, this.data.nacin_placanja);
      insProc.setBoolean(23, this.data.kupdob);
      insProc.setShort(24, this.data.kasaskonto_brojdana);
      insProc.setDate(25, this.data.datum_ugovora);
      insProc.setString(26, this.data.period_vazenja_ugovora);
      insProc.setString(27, this.data.rok_placanja_od);
      insProc.setString(28, this.data.tip_kursa);
      insProc.setString(29, this.data.vazi_kurs_na_dan);
      insProc.setString(30, this.data.tip_ugovora);
      insProc.setString(31, this.data.ugovor_parent);
      insProc.setInt(32, this.data.rb_anexa);
      insProc.setBoolean(33, this.data.moze_anex);
      
      insProc.execute();
      
      // The new id is returned but not written into data.id, so callers needing it in data must
      // set it themselves.
      id = insProc.getLong(1);
    } 
    catch (SQLException ex) {
      throw ex;
    } finally {
      if (insProc != null) {
        insProc.close();
      }
      insProc=null;
    }

    return id;
  }  
  
  @Override
  public String toString()
  {
    // Empty until rsToData has read metadata. Otherwise it gives one "label=value " pair per
    // column of the last read plus a newline, e.g. "id=3 kupac=K1 \n".
    if (colName==null) return "";
    StringBuffer sb = new StringBuffer();
    
    for (int i=0; i<colName.length; i++) 
    {
      String cn = colName[i];
      String v = "";
        
      // NorverioDFP amounts print through their own toString. Dates, timestamps and numbers go
      // through String.valueOf, which prints "null" for a null date.
      if (cn.equals("id")) v=String.valueOf(data.id);
      else if (cn.equals("kupac")) v=data.kupac;
      else if (cn.equals("sifra")) v=data.sifra;
      else if (cn.equals("datumdo")) v=String.valueOf(data.datumdo);
      else if (cn.equals("vrednost")) v=data.vrednost.toString();
      else if (cn.equals("rabat")) v=data.rabat.toString();
      else if (cn.equals("kasaskonto")) v=data.kasaskonto.toString();
      else if (cn.equals("rokplacanja")) v=String.valueOf(data.rokplacanja);
      else if (cn.equals("opis")) v=data.opis;
      else if (cn.equals("vazeci")) v=String.valueOf(data.vazeci);
      else if (cn.equals("slike")) v=data.slike;
      else if (cn.equals("zvuk")) v=data.zvuk;
      else if (cn.equals("video")) v=data.video;
      else if (cn.equals("username")) v=data.username;
      else if (cn.equals("ts")) v=String.valueOf(data.ts);
      else if (cn.equals("host")) v=data.host;
      else if (cn.equals("aktivan")) v=String.valueOf(data.aktivan);
      else if (cn.equals("sifravalute")) v=data.sifravalute;
      else if (cn.equals("rok_isporuke")) v=String.valueOf(data.rok_isporuke);
      else if (cn.equals("paritet_isporuke")) v=data.paritet_isporuke;
      else if (cn.equals("nacin_placanja")) v=data.nacin_placanja;
      else if (cn.equals("kupdob")) v=String.valueOf(data.kupdob);
      else if (cn.equals("kasaskonto_brojdana")) v=String.valueOf(data.kasaskonto_brojdana);
      else if (cn.equals("datum_ugovora")) v=String.valueOf(data.datum_ugovora);
      else if (cn.equals("period_vazenja_ugovora")) v=data.period_vazenja_ugovora;
      else if (cn.equals("rok_placanja_od")) v=data.rok_placanja_od;
      else if (cn.equals("tip_kursa")) v=data.tip_kursa;
      else if (cn.equals("vazi_kurs_na_dan")) v=data.vazi_kurs_na_dan;
      else if (cn.equals("tip_ugovora")) v=data.tip_ugovora;
      else if (cn.equals("ugovor_parent")) v=data.ugovor_parent;
      else if (cn.equals("rb_anexa")) v=String.valueOf(data.rb_anexa);
      else if (cn.equals("moze_anex")) v=String.valueOf(data.moze_anex);
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }
    
  public int getSifraLength()
  {
    // Fixed answers that are not derived from the table or its data.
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
  
  /**
   * Replaces the name set by the constructor; insertData sends it at index 15.
   */
  public void setUsername(String username) 
  {
    data.username=username;
  }
  
  
}
