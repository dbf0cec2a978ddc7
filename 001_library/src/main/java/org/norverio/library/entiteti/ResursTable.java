/*
 * Maps one row of the resurs table, in a schema chosen by the caller, onto the public ResursData
 * holder and sends such rows back to the database. rsToData reads column labels and types from a
 * ResultSet's metadata, caches them, and copies each known column by label into the data fields.
 * toString walks the same cached labels, so it prints nothing until rsToData has run.
 * getResursForSifra loads an active, valid row by code through rsToData. insertData passes the
 * schema name and the holder's fields to a stored procedure and returns its BIGINT result.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;

/**
 * Holds one row of the resurs table in the schema given at construction, and inserts rows through
 * the norverio.resurs_insert stored procedure.
 */
public class ResursTable implements org.norverio.library.NorverioTable
{
  /**
   * Field defaults are what insertData sends for any value the caller leaves unset; strings start
   * empty rather than null, and the two decimal fields start at zero.
   */
  public class ResursData {
    public long id = 0;
    public String sifra = "";
    public String naziv = "";
    public String skrnaziv = "";
    public String nadredjeni = "";
    public String tip_resursa = "";
    public String grupa_resursa = "";
    public String grupa_radnih_mesta = "";
    public String barkod = "";
    public String propis = "";
    public String kalendar = "";
    public String boja_prikaza = "";
    public String rad_od = "";
    public String rad_do = "";
    public boolean terminiranje = true;
    public String org_jed = "";
    public String moguci_br_sm = "";
    public String planirani_br_sm = "";
    public String casovi_u_smeni = "";
    public org.norverio.library.NorverioDFP koef_iskoriscenja = new org.norverio.library.NorverioDFP(0.0);
    public org.norverio.library.NorverioDFP kolicina = new org.norverio.library.NorverioDFP(0.0);
    public String status = "";
    public String dokumentacija = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Starts as the JVM's user.name property; the constructor then tries to replace it with the
     * current group's user name.
     */
    public String username = ResursTable.USER_NAME;
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
  }

  public ResursData data;
  private Connection conn;
  /**
   * The result set whose metadata is cached in colName and colType; rsToData compares it by
   * reference to decide whether to rebuild that cache.
   */
  private ResultSet rs = null;
  private String sema;
  /**
   * Column labels and JDBC type codes of the last result set rsToData saw, index-aligned so that
   * colName[k] and colType[k] describe column k+1; null until the first call and set back to null
   * if reading the metadata fails.
   */
  public String[] colName = null;
  public int[] colType = null;
  public static final String USER_NAME=System.getProperty("user.name");

  Class dataClass;

  /**
   * Keeps conn and sema for later queries and inserts. The user name lookup through the main field
   * tekucagrupa is best effort: any Throwable, including a missing or differently typed value, is
   * swallowed and the user.name default stays.
   */
  public ResursTable(Connection conn,String sema) {
    data = new ResursData();
    this.conn = conn;
    this.sema = sema;
    dataClass = ResursData.class;
    try {
      NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } catch (Throwable ex) {}
  }



  /**
   * Copies the current row of rs into data, so the caller must first position rs on a row. Columns
   * whose labels match no field are skipped, and fields with no matching column keep their
   * previous values, so a partial SELECT overwrites only what it selects.
   */
  public void rsToData(ResultSet rs) throws SQLException {
    int i, cols;
    // Metadata is re-read only for a different ResultSet object; repeated calls on the same set
    // while iterating reuse the cached labels.
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (i = 1; i <= cols; i++) {
          // Labels rather than names are matched, so a column aliased in SQL is picked up only if
          // the alias equals the field name.
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      }
      catch (SQLException ex) {
      colName = null;
      colType = null;
      }
    }
    try {
      cols = colName.length;
      // JDBC columns are 1-based while the arrays are 0-based, hence i - 1.
      for (i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        // Matching is exact and case-sensitive; for SQL NULL, getString returns null in place of
        // the empty default, while getLong and getBoolean give 0 and false.
        if(cn.equals("id"))
        data.id = rs.getLong(i);
        else if(cn.equals("sifra"))
        data.sifra = rs.getString(i);
        else if(cn.equals("naziv"))
        data.naziv = rs.getString(i);
        else if(cn.equals("skrnaziv"))
        data.skrnaziv = rs.getString(i);
        else if(cn.equals("nadredjeni"))
        data.nadredjeni = rs.getString(i);
        else if(cn.equals("tip_resursa"))
        data.tip_resursa = rs.getString(i);
        else if(cn.equals("grupa_resursa"))
        data.grupa_resursa = rs.getString(i);
        else if(cn.equals("grupa_radnih_mesta"))
        data.grupa_radnih_mesta = rs.getString(i);
        else if(cn.equals("barkod"))
        data.barkod = rs.getString(i);
        else if(cn.equals("propis"))
        data.propis = rs.getString(i);
        else if(cn.equals("kalendar"))
        data.kalendar = rs.getString(i);
        else if(cn.equals("boja_prikaza"))
        data.boja_prikaza = rs.getString(i);
        else if(cn.equals("rad_od"))
        data.rad_od = rs.getString(i);
        else if(cn.equals("rad_do"))
        data.rad_do = rs.getString(i);
        else if(cn.equals("terminiranje"))
        data.terminiranje = rs.getBoolean(i);
        else if(cn.equals("org_jed"))
        data.org_jed = rs.getString(i);
        else if(cn.equals("moguci_br_sm"))
        data.moguci_br_sm = rs.getString(i);
        else if(cn.equals("planirani_br_sm"))
        data.planirani_br_sm = rs.getString(i);
        else if(cn.equals("casovi_u_smeni"))
        data.casovi_u_smeni = rs.getString(i);
        else if(cn.equals("koef_iskoriscenja"))
        data.koef_iskoriscenja = new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
        else if(cn.equals("kolicina"))
        data.kolicina = new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
        else if(cn.equals("status"))
        data.status = rs.getString(i);
        else if(cn.equals("dokumentacija"))
        data.dokumentacija = rs.getString(i);
        else if(cn.equals("vazeci"))
        data.vazeci = rs.getBoolean(i);
        else if(cn.equals("slike"))
        data.slike = rs.getString(i);
        else if(cn.equals("zvuk"))
        data.zvuk = rs.getString(i);
        else if(cn.equals("video"))
        data.video = rs.getString(i);
        else if(cn.equals("username"))
        data.username = rs.getString(i);
        else if(cn.equals("ts"))
        data.ts = rs.getTimestamp(i);
        else if(cn.equals("host"))
        data.host = rs.getString(i);
        else if(cn.equals("aktivan"))
        data.aktivan = rs.getBoolean(i);
      }
    }
    catch (SQLException ex) {
      throw ex;
    }
  }
  /**
   * Returns the BIGINT the procedure gives back; data.id is neither sent nor updated by this call.
   */
  public long insertData() throws SQLException {
    java.sql.CallableStatement insProc = null;
    long id = 0;
    try {
      // One placeholder for the return value plus 31 inputs; the setter indexes 2 to 32 below must
      // stay in step with the procedure's parameter order, with the schema name first.
      insProc = conn.prepareCall("{? = call norverio.resurs_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      // Index 1 is the function result, which is why inputs start at 2.
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2,sema);
      insProc.setString(3,data.sifra);
      insProc.setString(4,data.naziv);
      insProc.setString(5,data.skrnaziv);
      insProc.setString(6,data.nadredjeni);
      insProc.setString(7,data.tip_resursa);
      insProc.setString(8,data.grupa_resursa);
      insProc.setString(9,data.grupa_radnih_mesta);
      insProc.setString(10,data.barkod);
      insProc.setString(11,data.propis);
      insProc.setString(12,data.kalendar);
      insProc.setString(13,data.boja_prikaza);
      insProc.setString(14,data.rad_od);
      insProc.setString(15,data.rad_do);
      insProc.setBoolean(16,data.terminiranje);
      insProc.setString(17,data.org_jed);
      insProc.setString(18,data.moguci_br_sm);
      insProc.setString(19,data.planirani_br_sm);
      insProc.setString(20,data.casovi_u_smeni);
      insProc.setBigDecimal(21,data.koef_iskoriscenja.BigDecimalValue());
      insProc.setBigDecimal(22,data.kolicina.BigDecimalValue());
      insProc.setString(23,data.status);
      insProc.setString(24,data.dokumentacija);
      insProc.setBoolean(25,data.vazeci);
      insProc.setString(26,data.slike);
      insProc.setString(27,data.zvuk);
      insProc.setString(28,data.video);
      insProc.setString(29,data.username);
      // This slot falls where ts comes in the field order, between username and host; data.ts
      // itself is not sent.
      insProc.setLong(30, 0); // ostavi ga na 0
      insProc.setString(31,data.host);
      insProc.setBoolean(32,data.aktivan);

      insProc.execute();
      // Read after execute from the out parameter registered at index 1.
      id = insProc.getLong(1);
    }
    catch (SQLException ex) {
      throw ex;
    }
    finally {
      if (insProc != null)
          insProc.close();
          insProc = null;
    }
    return id;
  }
  /**
   * Prints label=value pairs in result-set column order, each followed by a space, then a newline;
   * for example, a query of sifra and naziv with values A1 and Drill gives "sifra=A1 naziv=Drill "
   * plus the newline. Labels that match no field print with an empty value.
   */
  public String toString() {
    if (colName == null)
      return "";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id"))
        v = String.valueOf(data.id);
      else if (cn.equals("sifra"))
        v = data.sifra;
      else if (cn.equals("naziv"))
        v = data.naziv;
      else if (cn.equals("skrnaziv"))
        v = data.skrnaziv;
      else if (cn.equals("nadredjeni"))
        v = data.nadredjeni;
      else if (cn.equals("tip_resursa"))
        v = data.tip_resursa;
      else if (cn.equals("grupa_resursa"))
        v = data.grupa_resursa;
      else if (cn.equals("grupa_radnih_mesta"))
        v = data.grupa_radnih_mesta;
      else if (cn.equals("barkod"))
        v = data.barkod;
      else if (cn.equals("propis"))
        v = data.propis;
      else if (cn.equals("kalendar"))
        v = data.kalendar;
      else if (cn.equals("boja_prikaza"))
        v = data.boja_prikaza;
      else if (cn.equals("rad_od"))
        v = data.rad_od;
      else if (cn.equals("rad_do"))
        v = data.rad_do;
      else if (cn.equals("terminiranje"))
        v = String.valueOf(data.terminiranje);
      else if (cn.equals("org_jed"))
        v = data.org_jed;
      else if (cn.equals("moguci_br_sm"))
        v = data.moguci_br_sm;
      else if (cn.equals("planirani_br_sm"))
        v = data.planirani_br_sm;
      else if (cn.equals("casovi_u_smeni"))
        v = data.casovi_u_smeni;
      else if (cn.equals("koef_iskoriscenja"))
        v = data.koef_iskoriscenja.toString();
      else if (cn.equals("kolicina"))
        v = data.kolicina.toString();
      else if (cn.equals("status"))
        v = data.status;
      else if (cn.equals("dokumentacija"))
        v = data.dokumentacija;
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

      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }
  /**
   * Loads into data the first row whose sifra equals the argument and that is both active and
   * valid. The code goes in as a bind parameter, while the schema name is formatted into the SQL
   * text. Throws SQLException with SQLState notfnd when nothing matches, and hands the result set
   * to AL.closeResultSet on both paths.
   */
  public void getResursForSifra(String sifra) throws Exception {
    String sqlQuery = String.format(
        "SELECT * FROM  %s.resurs WHERE aktivan and vazeci and sifra=?",
        sema);
    ResultSet rset = org.norverio.library.AL.executePreparedQuery(conn,
        sqlQuery, new Object[] {sifra});
    try {
    // Only the first matching row is read; any further rows with the same code are ignored.
    if (rset.next()) {
      rsToData(rset);
    } else {
      throw new SQLException("Nepostoji resurs '" + sifra + "'", "notfnd");
    }
    } finally {
      org.norverio.library.AL.closeResultSet(rset);
    }
  }
  public void setUsername(String username) {
    data.username = username;
  }
  /**
   * These return fixed answers for the NorverioTable contract: getSifraLength reports -1, and of
   * the three character-class checks only isAlphaNumeric is true.
   */
  public int getSifraLength(){
    return -1;
  }
  public boolean isNumeric(){
    return false;
  }

  public boolean isAlpha(){
    return false;
  }

  public boolean isAlphaNumeric(){
    return true;
  }
}
