/*
 * Holds one firma row as public fields of an inner row object and moves it between JDBC and the
 * database. rsToData copies the current row of a ResultSet into data by matching column labels,
 * and caches those labels for each result set. getFirma runs the query and passes its first row to
 * rsToData. insertData sends sema and data's fields to the norverio.firma_insert stored function
 * and returns the id it gives back. toString prints only the columns recorded by the last rsToData
 * call, so it gives an empty string until a row has been read.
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

/**
 * Maps a row of the firma table in schema sema onto data, and inserts data through the
 * norverio.firma_insert procedure.
 */
public class FirmaTable implements NorverioTable {
  /**
   * Row that rsToData fills and that insertData and toString read; it is assigned only in the
   * constructor, so a caller holding it sees every later load.
   */
  public FirmaRow data;

  private Connection conn;
  /**
   * Result set whose metadata is cached in colName and colType; it is compared by identity, so
   * passing a different ResultSet object forces the labels to be read again.
   */
  private ResultSet rs=null;
  private String sema;
  /**
   * Column labels in result-set order, stored 0-based while JDBC columns are 1-based, so
   * result-set column i is colName[i-1]; null until rsToData first runs.
   */
  public String[] colName = null;
  public int[] colType=null;

  /**
   * Read once when the class loads; it is each new row's username until the constructor tries the
   * current group's user name.
   */
  public static final String USER_NAME = System.getProperty("user.name");

  Class classA; // class of the row type

  /**
   * Every field starts non-null (empty strings, 0, true, 1900-01-01, the epoch timestamp), so a
   * fresh row can be bound in insertData without setting each field.
   */
  public class FirmaRow {
    public long id=0L;
    public String poreskibroj="";
    public String maticnibroj="";
    public String punnaziv="";
    public String skraceninaziv="";
    public String opstinasifra="";
    public String opstinanaziv="";
    public String mesto="";
    public String ulicanaziv="";
    public String ulicabroj="";
    public String ulicabrojslovo="";
    public String ulicasprat="";
    public String ulicabrojstana="";
    public String ulicabrojstanaslovo="";
    public String telefonpozivnibroj="";
    public String telefonbroj="";
    public String faxpozivnibroj="";
    public String faxbroj="";
    public String email="";
    public String delatnostsifra="";
    public String delatnostnaziv="";
    public java.sql.Date datumupisaregistar=java.sql.Date.valueOf("1900-01-01");
    public String brojpdvpotvrde="";
    public String posta="";
    public long id_posta=0L;
    public boolean vazeci=true;
    public String slike="";
    public String zvuk="";
    public String video="";
    public String username=USER_NAME;
    public java.sql.Timestamp ts=new java.sql.Timestamp(0L);
    public String host="";
    public boolean aktivan=true;
  }

  public FirmaTable(Connection conn, String sema){
    data = new FirmaRow();
    this.conn = conn;
    this.sema = sema;
    this.classA = FirmaRow.class;
    NorverioGroupInfo agi;
    // If AL.getMainField("tekucagrupa"), the cast or getImeKorisnika throws, the Throwable is
    // swallowed and username keeps the user.name default.
    try {
      agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } catch (Throwable t) {
    }
  }

  public void rsToData(ResultSet rs) throws SQLException {
    // Metadata is read on the first call or when a different ResultSet is passed; repeated calls
    // with the same one reuse the labels, so loading many rows reads metadata once.
    if (colName == null || this.rs!=rs){
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        int i;
        for (i = 1; i<=cols; i++){
          colName[i-1] = rsmd.getColumnLabel(i);
          colType[i-1] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      }
      catch (java.sql.SQLException ex){
        // Clearing both arrays makes the next call retry the metadata read instead of reusing
        // stale labels.
        colName = null; colType = null;
      }
    }
    try {
      int cols = colName.length;
      // Labels are matched exactly and case-sensitively; columns with no matching field are
      // skipped, and fields with no column keep their previous value. For SQL NULL, getString and
      // getDate give null, while getLong gives 0 and getBoolean gives false.
      for (int i = 1; i<=cols; i++){
        String cn = colName[i-1];

        if (cn.equals("id")){
          data.id = rs.getLong(i);
        } else
        if (cn.equals("poreskibroj")){
          data.poreskibroj = rs.getString(i);
        } else
        if (cn.equals("maticnibroj")){
          data.maticnibroj = rs.getString(i);
        } else
        if (cn.equals("punnaziv")){
          data.punnaziv = rs.getString(i);
        } else
        if (cn.equals("skraceninaziv")){
          data.skraceninaziv = rs.getString(i);
        } else
        if (cn.equals("opstinasifra")){
          data.opstinasifra = rs.getString(i);
        } else
        if (cn.equals("opstinanaziv")){
          data.opstinanaziv = rs.getString(i);
        } else
        if (cn.equals("mesto")){
          data.mesto = rs.getString(i);
        } else
        if (cn.equals("ulicanaziv")){
          data.ulicanaziv = rs.getString(i);
        } else
        if (cn.equals("ulicabroj")){
          data.ulicabroj = rs.getString(i);
        } else
        if (cn.equals("ulicabrojslovo")){
          data.ulicabrojslovo = rs.getString(i);
        } else
        if (cn.equals("ulicasprat")){
          data.ulicasprat = rs.getString(i);
        } else
        if (cn.equals("ulicabrojstana")){
          data.ulicabrojstana = rs.getString(i);
        } else
        if (cn.equals("ulicabrojstanaslovo")){
          data.ulicabrojstanaslovo = rs.getString(i);
        } else
        if (cn.equals("telefonpozivnibroj")){
          data.telefonpozivnibroj = rs.getString(i);
        } else
        if (cn.equals("telefonbroj")){
          data.telefonbroj = rs.getString(i);
        } else
        if (cn.equals("faxpozivnibroj")){
          data.faxpozivnibroj = rs.getString(i);
        } else
        if (cn.equals("faxbroj")){
          data.faxbroj = rs.getString(i);
        } else
        if (cn.equals("email")){
          data.email = rs.getString(i);
        } else
        if (cn.equals("delatnostsifra")){
          data.delatnostsifra = rs.getString(i);
        } else
        if (cn.equals("delatnostnaziv")){
          data.delatnostnaziv = rs.getString(i);
        } else
        if (cn.equals("datumupisaregistar")){
          data.datumupisaregistar = rs.getDate(i);
        } else
        if (cn.equals("brojpdvpotvrde")){
          data.brojpdvpotvrde = rs.getString(i);
        } else
        if (cn.equals("posta")){
          data.posta = rs.getString(i);
        } else
        if (cn.equals("id_posta")){
          data.id_posta = rs.getLong(i);
        } else
        if (cn.equals("vazeci")){
          data.vazeci = rs.getBoolean(i);
        } else
        if (cn.equals("slike")){
          data.slike = rs.getString(i);
        } else
        if (cn.equals("zvuk")){
          data.zvuk = rs.getString(i);
        } else
        if (cn.equals("video")){
          data.video = rs.getString(i);
        } else
        if (cn.equals("username")){
          data.username = rs.getString(i);
        } else
        if (cn.equals("ts")){
          data.ts = rs.getTimestamp(i);
        } else
        if (cn.equals("host")){
          data.host = rs.getString(i);
        } else
        if (cn.equals("aktivan")){
          data.aktivan = rs.getBoolean(i);
        }
      }
    } catch (java.sql.SQLException ex){
      throw ex;
    }
  }

  public long insertData() throws java.sql.SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // Thirty-four parameters: position 1 is the returned id, 2 is the schema, and 3 to 34 follow
      // data's field order without id, which is never sent.
      insProc = conn.prepareCall("{? = call norverio.firma_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1,java.sql.Types.BIGINT);   //returni id
      insProc.setString(2,sema);
      insProc.setString(3,data.poreskibroj);
      insProc.setString(4,data.maticnibroj);
      insProc.setString(5,data.punnaziv);
      insProc.setString(6,data.skraceninaziv);
      insProc.setString(7,data.opstinasifra);
      insProc.setString(8,data.opstinanaziv);
      insProc.setString(9,data.mesto);
      insProc.setString(10,data.ulicanaziv);
      insProc.setString(11,data.ulicabroj);
      insProc.setString(12,data.ulicabrojslovo);
      insProc.setString(13,data.ulicasprat);
      insProc.setString(14,data.ulicabrojstana);
      insProc.setString(15,data.ulicabrojstanaslovo);
      insProc.setString(16,data.telefonpozivnibroj);
      insProc.setString(17,data.telefonbroj);
      insProc.setString(18,data.faxpozivnibroj);
      insProc.setString(19,data.faxbroj);
      insProc.setString(20,data.email);
      insProc.setString(21,data.delatnostsifra);
      insProc.setString(22,data.delatnostnaziv);
      insProc.setDate(23,data.datumupisaregistar);
      insProc.setString(24,data.brojpdvpotvrde);
      insProc.setString(25,data.posta);
      insProc.setLong(26,data.id_posta);
      insProc.setBoolean(27,data.vazeci);
      insProc.setString(28,data.slike);
      insProc.setString(29,data.zvuk);
      insProc.setString(30,data.video);
      insProc.setString(31,data.username);
      // The slot for the timestamp is bound to 0 rather than to data.ts.
      insProc.setLong(32, 0L);
      insProc.setString(33,data.host);
      insProc.setBoolean(34,data.aktivan);
      insProc.execute();
      // Read only after execute; data.id is left unchanged, so the caller gets the new id only
      // from the return value.
      id = insProc.getLong(1);
    } catch (java.sql.SQLException ex){
      throw ex;
    } finally {
      // Runs whether execute succeeded or threw, so the statement is closed on both paths while
      // the SQLException passes up unchanged.
      if (insProc!=null) insProc.close();
      insProc = null;
    }
    return id;
  }

  public String toString(){
    // With no labels recorded, no row has been read yet, so nothing is printed.
    if (colName == null) return "";

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i<colName.length; i++){
      String cn =colName[i];
      // A label with no matching field prints as "name=" with an empty value, and a null string
      // field prints as null.
      String v = "";
      if (cn.equals("id")){
        v = String.valueOf(data.id);
      } else
      if (cn.equals("poreskibroj")){
        v = data.poreskibroj;
      } else
      if (cn.equals("maticnibroj")){
        v = data.maticnibroj;
      } else
      if (cn.equals("punnaziv")){
        v = data.punnaziv;
      } else
      if (cn.equals("skraceninaziv")){
        v = data.skraceninaziv;
      } else
      if (cn.equals("opstinasifra")){
        v = data.opstinasifra;
      } else
      if (cn.equals("opstinanaziv")){
        v = data.opstinanaziv;
      } else
      if (cn.equals("mesto")){
        v = data.mesto;
      } else
      if (cn.equals("ulicanaziv")){
        v = data.ulicanaziv;
      } else
      if (cn.equals("ulicabroj")){
        v = data.ulicabroj;
      } else
      if (cn.equals("ulicabrojslovo")){
        v = data.ulicabrojslovo;
      } else
      if (cn.equals("ulicasprat")){
        v = data.ulicasprat;
      } else
      if (cn.equals("ulicabrojstana")){
        v = data.ulicabrojstana;
      } else
      if (cn.equals("ulicabrojstanaslovo")){
        v = data.ulicabrojstanaslovo;
      } else
      if (cn.equals("telefonpozivnibroj")){
        v = data.telefonpozivnibroj;
      } else
      if (cn.equals("telefonbroj")){
        v = data.telefonbroj;
      } else
      if (cn.equals("faxpozivnibroj")){
        v = data.faxpozivnibroj;
      } else
      if (cn.equals("faxbroj")){
        v = data.faxbroj;
      } else
      if (cn.equals("email")){
        v = data.email;
      } else
      if (cn.equals("delatnostsifra")){
        v = data.delatnostsifra;
      } else
      if (cn.equals("delatnostnaziv")){
        v = data.delatnostnaziv;
      } else
      if (cn.equals("datumupisaregistar")){
        v = String.valueOf(data.datumupisaregistar);
      } else
      if (cn.equals("brojpdvpotvrde")){
        v = data.brojpdvpotvrde;
      } else
      if (cn.equals("posta")){
        v = data.posta;
      } else
      if (cn.equals("id_posta")){
        v = String.valueOf(data.id_posta);
      } else
      if (cn.equals("vazeci")){
        v = String.valueOf(data.vazeci);
      } else
      if (cn.equals("slike")){
        v = data.slike;
      } else
      if (cn.equals("zvuk")){
        v = data.zvuk;
      } else
      if (cn.equals("video")){
        v = data.video;
      } else
      if (cn.equals("username")){
        v = data.username;
      } else
      if (cn.equals("ts")){
        v = String.valueOf(data.ts);
      } else
      if (cn.equals("host")){
        v = data.host;
      } else
      if (cn.equals("aktivan")){
        v = String.valueOf(data.aktivan);
      }
    // For example, after reading columns id=7 and punnaziv=Alfa, the result is "id=7 punnaziv=Alfa
    // " followed by a newline.
    sb.append(cn+"="+v+" ");
    }
    sb.append("\n");
    return sb.toString();
  }

  public void setUsername(String username){
  	// insertData sends whatever value is here at call time, overriding the one set in the
  	// constructor.
  	data.username = username;
  }

  public void getFirma() throws Exception {
    // The schema name is placed into the SQL text. Only rows that are both aktivan and vazeci
    // qualify, and there is no ORDER BY, so when several match, which one is loaded is not fixed.
    String sqlQuery = String.format("SELECT * FROM  %s.firma WHERE aktivan and vazeci",this.sema);
    ResultSet rset = AL.executeQuery(this.conn, sqlQuery);
    try{
      // Only the first row is loaded; an empty result is reported as an Exception rather than
      // leaving data at its defaults.
      if (rset.next()) rsToData(rset);
      else throw new Exception("Nepostoji firma - notfnd");
    } finally{
      // Runs on success and on failure, so the result set always reaches AL.closeResultSet.
      AL.closeResultSet(rset);
    }
  }

  public int getSifraLength() { return -1; } // NotApplicable za FirmaTable

  /**
	 * Returns true if SIFRA field of this table is only numeric.
	 * Returns false otherwise.
	 */
  public boolean isNumeric() { return false; }

  /**
	 * Returns true if SIFRA field of this table is only alphabetic.
	 * Returns false otherwise.
	 */
  public boolean isAlpha() { return false; }

  /**
	 * Returns true if the SIFRA field of this table is alphanumeric.
	 * Returns false otherwise.
	 */
  public boolean isAlphaNumeric() { return true; }

}
