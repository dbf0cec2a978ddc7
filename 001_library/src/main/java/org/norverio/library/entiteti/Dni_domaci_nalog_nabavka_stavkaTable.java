/*
 * Keeps one record in the inner Podaci object, fills it from the current row of a JDBC ResultSet
 * by matching column labels, inserts it through a stored function call, and renders it as text.
 * The three lookup methods run a SELECT in the schema given to the constructor, load only the
 * first matching active row through rsToData, and throw an SQLException with SQL state "notfnd"
 * when nothing matches. rsToData caches column labels and types in colName and colType, and
 * toString prints only those cached columns. toString therefore returns an empty string until some
 * row has been read. insertData sends every data field except id and ts, and hands the new id back
 * to the caller.
 */
package org.norverio.library.entiteti;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioTable;

/**
 * Holds one row of dni_domaci_nalog_nabavka_stavka in data, reads it by column label and inserts
 * it through a database function in the norverio schema.
 */
public class Dni_domaci_nalog_nabavka_stavkaTable implements NorverioTable {
  /**
   * Mutable holder for one row. Its constructor gives every field a non-null start value, so
   * insertData and toString can call getValue, BigDecimalValue and toString on tip_izbora_artikla,
   * kolicina, cena and rabat even when no row was ever read.
   */
  public class Podaci {
    public long id;
    public String brojdok;
    public java.sql.Date datdok;
    public String oblast;
    public String kategorija;
    public String brojnal;
    public boolean duguje;
    public int rb;
    public boolean storno;
    public boolean rezervacijautoku;
    public String artikal;
    public ArtikliTable.TipIzboraArtiklaEnum tip_izbora_artikla;
    public String izbornasifra;
    public String pozicija;
    public String veza;
    public NorverioDFP kolicina;
    public boolean vazeci;
    public String slike;
    public String zvuk;
    public String video;
    public String username;
    public java.sql.Timestamp ts;
    public String host;
    public boolean aktivan;
    public NorverioDFP cena;
    public NorverioDFP rabat;
    public java.sql.Date rok_isporuke;
    public String napomena;
    public Podaci() {
      id=0;
      brojdok="";
      datdok=java.sql.Date.valueOf("1900-01-01");
      oblast="";
      kategorija="";
      brojnal="";
      duguje=true;
      rb=0;
      storno=false;
      rezervacijautoku=true;
      artikal="";
      tip_izbora_artikla=ArtikliTable.TipIzboraArtiklaEnum.SIFRA;
      izbornasifra="";
      pozicija="";
      veza="";
      kolicina=new NorverioDFP(0.0);
      vazeci=true;
      slike="";
      zvuk="";
      video="";
      // The operating-system user from USER_NAME is only a fallback; the outer constructor
      // replaces it with the current group's user name when that lookup succeeds.
      username=USER_NAME;
      ts=new java.sql.Timestamp(0);
      host="";
      aktivan=true;
      cena=new NorverioDFP(0.0);
      rabat=new NorverioDFP(0.0);
      rok_isporuke=java.sql.Date.valueOf("1900-01-01");
      napomena="";
    }
  }
  /**
   * Public, so callers fill fields directly before insertData, or read them after a lookup or
   * rsToData call.
   */
  public Podaci data;
  private java.sql.Connection conn;
  /**
   * The ResultSet whose metadata is held in colName and colType. rsToData compares against it by
   * object identity, not by content.
   */
  private java.sql.ResultSet rs = null;
  private String sema;
  /**
   * Column labels in result order, as read from the last metadata. rsToData uses them to route
   * each value and toString uses them to pick what to print; both index them from zero.
   */
  public String[] colName = null;
  public int[] colType = null;
  /**
   * Read once, from the JVM's user.name system property, when the class loads.
   */
  public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass;

  /**
   * conn and sema are kept for every later query and insert. If reading the "tekucagrupa" main
   * field fails in any way (a wrong type, a null result, or an error thrown by AL), the Throwable
   * is swallowed and username keeps USER_NAME.
   */
  public Dni_domaci_nalog_nabavka_stavkaTable(java.sql.Connection conn,String sema) {
    data=new Podaci();
    this.conn = conn;
    this.sema=sema;
    dataClass = Podaci.class;
    try {
      org.norverio.library.NorverioGroupInfo agi = (org.norverio.library.NorverioGroupInfo)org.norverio.library.AL.getMainField("tekucagrupa");
      data.username=agi.getImeKorisnika();
    }
    catch (Throwable t) {}
  }

  /**
   * Copies only the row the cursor is on, so the caller must already have called next(). Labels
   * are matched case-sensitively with equals. Columns with unknown labels are skipped, and fields
   * with no matching column keep their earlier values.
   */
  public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException {
    int cols;
    // Metadata is re-read only the first time or when a different ResultSet object arrives.
    // Reading many rows of one ResultSet reuses the cached arrays.
    if (colName == null || this.rs!=rs) {
      try {
        java.sql.ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      }
      catch (java.sql.SQLException ex) {
        colName=null;
        colType=null;
      }
    }

    try {
      cols = colName.length;
      // JDBC columns are 1-based and colName is 0-based. For example, a "rb" column in third
      // position is found at colName[2] and read with rs.getInt(3).
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        if (cn.equals("id")) {
          data.id=rs.getLong(i);
        }
        else if (cn.equals("brojdok")) {
          data.brojdok=rs.getString(i);
        }
        else if (cn.equals("datdok")) {
          data.datdok=rs.getDate(i);
        }
        else if (cn.equals("oblast")) {
          data.oblast=rs.getString(i);
        }
        else if (cn.equals("kategorija")) {
          data.kategorija=rs.getString(i);
        }
        else if (cn.equals("brojnal")) {
          data.brojnal=rs.getString(i);
        }
        else if (cn.equals("duguje")) {
          // For getBoolean, getInt and getLong, JDBC returns false or 0 on SQL NULL. A NULL stored
          // in these columns therefore looks the same here as a stored false or 0.
          data.duguje=rs.getBoolean(i);
        }
        else if (cn.equals("rb")) {
          data.rb=rs.getInt(i);
        }
        else if (cn.equals("storno")) {
          data.storno=rs.getBoolean(i);
        }
        else if (cn.equals("rezervacijautoku")) {
          data.rezervacijautoku=rs.getBoolean(i);
        }
        else if (cn.equals("artikal")) {
          data.artikal=rs.getString(i);
        }
        else if (cn.equals("tip_izbora_artikla")) {
          // The stored text is turned into the enum here. insertData and toString turn it back
          // into text with getValue.
          data.tip_izbora_artikla=ArtikliTable.TipIzboraArtiklaEnum.getEnum(rs.getString(i));
        }
        else if (cn.equals("izbornasifra")) {
          data.izbornasifra=rs.getString(i);
        }
        else if (cn.equals("pozicija")) {
          data.pozicija=rs.getString(i);
        }
        else if (cn.equals("veza")) {
          data.veza=rs.getString(i);
        }
        else if (cn.equals("kolicina")) {
          // Read as BigDecimal so the column's exact decimal value reaches NorverioDFP.
          data.kolicina=new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("vazeci")) {
          data.vazeci=rs.getBoolean(i);
        }
        else if (cn.equals("slike")) {
          data.slike=rs.getString(i);
        }
        else if (cn.equals("zvuk")) {
          data.zvuk=rs.getString(i);
        }
        else if (cn.equals("video")) {
          data.video=rs.getString(i);
        }
        else if (cn.equals("username")) {
          data.username=rs.getString(i);
        }
        else if (cn.equals("ts")) {
          data.ts=rs.getTimestamp(i);
        }
        else if (cn.equals("host")) {
          data.host=rs.getString(i);
        }
        else if (cn.equals("aktivan")) {
          data.aktivan=rs.getBoolean(i);
        }
        else if (cn.equals("cena")) {
          data.cena=new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("rabat")) {
          data.rabat=new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("rok_isporuke")) {
          data.rok_isporuke=rs.getDate(i);
        }
        else if (cn.equals("napomena")) {
          data.napomena=rs.getString(i);
        }
      }
    }
    catch(java.sql.SQLException ex)
    {
      throw ex;
    }
  }

  /**
   * Calls the norverio insert function and returns the id it yields through out parameter 1; data.id
   * is neither sent nor updated. Setter indexes must follow the function's parameter order
   * exactly, shifted by one because index 1 is the return value: 28 inputs, schema first.
   */
  public long insertData() throws java.sql.SQLException {
    java.sql.CallableStatement insProc = null;
    long id=0;
    try {
       // One return placeholder plus 28 argument placeholders. Adding or removing a function
       // parameter means renumbering every setter below.
       insProc = conn.prepareCall("{? = call norverio.dni_domaci_nalog_nabavka_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
          insProc.registerOutParameter(1, java.sql.Types.BIGINT);
          insProc.setString(2,sema);
          insProc.setString(3,data.brojdok);
          insProc.setDate(4,data.datdok);
          insProc.setString(5,data.oblast);
          insProc.setString(6,data.kategorija);
          insProc.setString(7,data.brojnal);
          insProc.setBoolean(8,data.duguje);
          insProc.setInt(9,data.rb);
          insProc.setBoolean(10,data.storno);
          insProc.setBoolean(11,data.rezervacijautoku);
          insProc.setString(12,data.artikal);
          // Sends the enum's text value, the same form that rsToData parses with getEnum.
          insProc.setString(13,data.tip_izbora_artikla.getValue());
          insProc.setString(14,data.izbornasifra);
          insProc.setString(15,data.pozicija);
          insProc.setString(16,data.veza);
          insProc.setBigDecimal(17,data.kolicina.BigDecimalValue());
          insProc.setBoolean(18,data.vazeci);
          insProc.setString(19,data.slike);
          insProc.setString(20,data.zvuk);
          insProc.setString(21,data.video);
          insProc.setString(22,data.username);
          // The ts slot always receives 0; data.ts is never sent.
          insProc.setLong(23,0);
          insProc.setString(24,data.host);
          insProc.setBoolean(25,data.aktivan);
          insProc.setBigDecimal(26,data.cena.BigDecimalValue());
          insProc.setBigDecimal(27,data.rabat.BigDecimalValue());
          insProc.setDate(28,data.rok_isporuke);
          insProc.setString(29,data.napomena);

       insProc.execute();
       // Read after execute. Because the out parameter is registered as BIGINT, getLong yields 0
       // if the function returned NULL.
       id=insProc.getLong(1);
    }
    catch(java.sql.SQLException ex)
    {
      throw ex;
    }
    finally {
      // Runs on success and on failure, so the CallableStatement is closed either way.
      if(insProc!=null) insProc.close();
      insProc = null;
    }
    return id;
  }

  /**
   * Prints label=value pairs in cached column order, each followed by a space, and ends with a
   * newline. For example, with labels id and rb holding 5 and 2, it gives "id=5 rb=2 \n". A null
   * String field prints as "null", and an unknown label prints with an empty value.
   */
  public String toString() {
    if(colName==null) return "";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < colName.length; i++) {
      String cn = colName[i];
      String v="";
      if (cn.equals("id")) {
        v=String.valueOf(data.id);
      }
      else if (cn.equals("brojdok")) {
        v=data.brojdok;
      }
      else if (cn.equals("datdok")) {
        v=String.valueOf(data.datdok);
      }
      else if (cn.equals("oblast")) {
        v=data.oblast;
      }
      else if (cn.equals("kategorija")) {
        v=data.kategorija;
      }
      else if (cn.equals("brojnal")) {
        v=data.brojnal;
      }
      else if (cn.equals("duguje")) {
        v=String.valueOf(data.duguje);
      }
      else if (cn.equals("rb")) {
        v=String.valueOf(data.rb);
      }
      else if (cn.equals("storno")) {
        v=String.valueOf(data.storno);
      }
      else if (cn.equals("rezervacijautoku")) {
        v=String.valueOf(data.rezervacijautoku);
      }
      else if (cn.equals("artikal")) {
        v=data.artikal;
      }
      else if (cn.equals("tip_izbora_artikla")) {
        v=data.tip_izbora_artikla.getValue();
      }
      else if (cn.equals("izbornasifra")) {
        v=data.izbornasifra;
      }
      else if (cn.equals("pozicija")) {
        v=data.pozicija;
      }
      else if (cn.equals("veza")) {
        v=data.veza;
      }
      else if (cn.equals("kolicina")) {
        v=data.kolicina.toString();
      }
      else if (cn.equals("vazeci")) {
        v=String.valueOf(data.vazeci);
      }
      else if (cn.equals("slike")) {
        v=data.slike;
      }
      else if (cn.equals("zvuk")) {
        v=data.zvuk;
      }
      else if (cn.equals("video")) {
        v=data.video;
      }
      else if (cn.equals("username")) {
        v=data.username;
      }
      else if (cn.equals("ts")) {
        v=String.valueOf(data.ts);
      }
      else if (cn.equals("host")) {
        v=data.host;
      }
      else if (cn.equals("aktivan")) {
        v=String.valueOf(data.aktivan);
      }
      else if (cn.equals("cena")) {
        v=data.cena.toString();
      }
      else if (cn.equals("rabat")) {
        v=data.rabat.toString();
      }
      else if (cn.equals("rok_isporuke")) {
        v=String.valueOf(data.rok_isporuke);
      }
      else if (cn.equals("napomena")) {
        v=data.napomena;
      }
     sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

    /**
   * Uzima stavku naloga za nabavku na osnovu poslatog ID-a stavke
   * @param id
   * @throws SQLException
   */
  public void getStavkuNalogaZaNabavkuForID(long id) throws SQLException  {
  // The schema name and the numeric id are formatted into the SQL text, and only rows with aktivan
  // true qualify.
  String sqlQuery =
  String.format("SELECT * FROM  %s.dni_domaci_nalog_nabavka_stavka "+
                "WHERE id=%d AND aktivan",sema,id);
    Statement stmt=null;
    ResultSet rset=null;

    try {
      stmt = conn.createStatement();
      rset = stmt.executeQuery(sqlQuery);

      // Only the first returned row is loaded, and any further rows are ignored. An empty result
      // raises an SQLException with SQL state "notfnd".
      if (rset.next() ) {
    	  rsToData(rset);
      }
      else throw new SQLException("Nepostoji ID "+id,"notfnd");
    }
    catch(SQLException e)
     {
      throw e;
     }
    finally
    {
      // Closes the result set before its statement. Close errors are swallowed so they cannot
      // replace an exception that is already propagating.
      if (rset!=null)
      {
        try
        {
          rset.close();  rset=null;
        }
        catch (Exception ignore){}
      }
      if (stmt!=null)
      {
        try
        {
          stmt.close();  stmt=null;
        }
        catch (Exception ignore){}
      }
    }
  }

  /**
   * brojdok is bound as a parameter. The query has no ORDER BY, so when several active items share
   * the number, the one loaded is whichever row the database returns first.
   */
  public void getNalogStavkaForBrojDok(String broj) throws Exception {
    String sqlQuery =
    String.format("SELECT * FROM  %s.dni_domaci_nalog_nabavka_stavka "+
                  "WHERE aktivan and brojdok=?",sema);
    PreparedStatement stmt=null;
    ResultSet rset=null;

    // Prepared outside the try, so if preparation fails there is nothing yet for the finally block
    // to close.
    stmt = conn.prepareStatement(sqlQuery);
    try {
    stmt.setString(1,broj);
    rset = stmt.executeQuery();

    if (rset.next() ) {
    rsToData(rset);
    }
    else
    {
	  throw new SQLException("Ne postoji nalog sa brojem "+broj,"notfnd");
    }
    }
    finally
    {
      if (rset!=null)//zatvaram uvek
      {
        try
        {
          rset.close();  rset=null;
        }
        catch (Exception ignore){}
      }
      if (stmt!=null)
      {
        try
        {
          stmt.close();  stmt=null;
        }
        catch (Exception ignore){}
      }
    }
  }

  /**
   * Narrows the brojdok lookup by artikal. The not-found message still names only the document
   * number.
   */
  public void getNalogStavkaForBrojDokArtikal(String broj, String artikal) throws Exception {
	String sqlQuery =
	String.format("SELECT * FROM  %s.dni_domaci_nalog_nabavka_stavka "+
	              "WHERE aktivan AND brojdok=? AND artikal = ?",sema);
	PreparedStatement stmt=null;
	ResultSet rset=null;
	
	stmt = conn.prepareStatement(sqlQuery);
	try {
	stmt.setString(1,broj);
	stmt.setString(2,artikal);
	rset = stmt.executeQuery();
	
	if (rset.next() ) {
		rsToData(rset);
	}
	else
	{
		throw new SQLException("Ne postoji nalog sa brojem "+broj,"notfnd");
	}
	}
	finally
	{
		if (rset!=null)//zatvaram uvek
		{
			try
			{
				rset.close();  rset=null;
			}
			catch (Exception ignore){}
		}
		if (stmt!=null)
		{
			try
			{
				stmt.close();  stmt=null;
			}
			catch (Exception ignore){}
		}
	}
	}

  /**
   * Sets the username that the next insertData will send.
   */
  public void setUsername(String username) {
    data.username=username;
  }

  /**
   * Reports -1 as the code length through NorverioTable. Of the three flags below, only the
   * alphanumeric one is true.
   */
  public int getSifraLength() {
    return -1;
  }

  public boolean isNumeric() {
    return false;
  }

  public boolean isAlpha() {
    return false;
  }

  public boolean isAlphaNumeric() {
    return true;
  }
}
