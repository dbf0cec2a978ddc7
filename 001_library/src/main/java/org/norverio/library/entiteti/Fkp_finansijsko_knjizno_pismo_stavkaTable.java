/*
 * Holds one row of fkp_finansijsko_knjizno_pismo_stavka data in a mutable Row kept in `data`,
 * fills it from a JDBC ResultSet by column label, and inserts it through a stored procedure that
 * returns the new id. rsToData caches each column's label and SQL type in colName and colType, and
 * toString walks those same labels, so toString prints nothing until rsToData has read metadata.
 * The constructor tries to take the username from the current group and keeps the JVM user.name
 * otherwise. The schema name given at construction is bound first on every insert.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Fkp_finansijsko_knjizno_pismo_stavkaTable implements NorverioTable {
  /**
   * Every field starts non-null (date 1900-01-01, timestamp at epoch zero) so insertData can bind
   * a row that was never read. rsToData overwrites only fields whose labels appear in the result,
   * so the rest keep their earlier values.
   */
  public class Row {
    public long id = 0;
    public String brojdok = "";
    public Date datdok = Date.valueOf("1900-01-01");
    public String oblast = "";
    public String kategorija = "";
    public String brojnal = "";
    public boolean duguje = true;
    public int rb = 0;
    public boolean storno = true;
    public String kupac = "";
    public String usluga = "";
    public long id_usluga = 0;
    public NorverioDFP kolicina = new NorverioDFP(0.0);
    public NorverioDFP cena = new NorverioDFP(0.0);
    public NorverioDFP rabat = new NorverioDFP(0.0);
    public NorverioDFP rabproc = new NorverioDFP(0.0);
    public NorverioDFP osnovica = new NorverioDFP(0.0);
    public long id_porstopa = 0;
    public String porstopa = "";
    public NorverioDFP iznospdv = new NorverioDFP(0.0);
    public NorverioDFP iznos = new NorverioDFP(0.0);
    public String sema_knjizenja = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Field initialisers run on every new Row, so this default is the JVM user name until the
     * constructor or setUsername replaces it.
     */
    public String username = USER_NAME;
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;


  }

  /**
   * Shared state: rsToData writes it, insertData and toString read it, setUsername changes one
   * field.
   */
  public Row data;
  private Connection conn;
  /**
   * The ResultSet whose metadata is cached in colName and colType. rsToData compares it by
   * identity.
   */
  private ResultSet rs = null;
  /**
   * Bound as parameter 2 of the insert procedure, ahead of all row values.
   */
  private String sema;

  public Fkp_finansijsko_knjizno_pismo_stavkaTable(Connection conn, String sema) {
    data= new Row();
    this.conn = conn;
    this.sema = sema;
    recordClass = Row.class;
    try {
        // Any Throwable here is swallowed, including a failed cast or a null group, and the
        // username then stays USER_NAME.
        NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
        data.username = agi.getImeKorisnika();
    } catch (Throwable t) {}
    }

  /**
   * Copies the current row of rs into data by matching each column label to a field. The caller
   * positions the cursor first.
   */
  public void rsToData(ResultSet rs) throws SQLException {
    // Metadata is re-read only when nothing is cached or a different ResultSet object arrives.
    // Calling this once per row while iterating the same rs reads metadata once.
    if (colName == null || this.rs!=rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        // Set only after every label and type is stored, so a failed read leaves the old reference
        // and the next call tries again.
        this.rs = rs;
      }catch(SQLException ex){
        colName = null;
        colType = null;
      }
    }

    try {
      int cols = colName.length;
      // JDBC columns count from 1 while the arrays count from 0, hence i - 1.
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
          // Labels must match exactly, case included. Unknown labels are skipped. If two columns
          // share a label, the later one wins.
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
          else if (cn.equals("kupac"))
            data.kupac = rs.getString(i);
          else if (cn.equals("usluga"))
            data.usluga = rs.getString(i);
          else if (cn.equals("id_usluga"))
            data.id_usluga = rs.getLong(i);
          else if (cn.equals("kolicina"))
            data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
          else if (cn.equals("cena"))
            data.cena = new NorverioDFP(rs.getBigDecimal(i));
          else if (cn.equals("rabat"))
            data.rabat = new NorverioDFP(rs.getBigDecimal(i));
          else if (cn.equals("rabproc"))
            data.rabproc = new NorverioDFP(rs.getBigDecimal(i));
          else if (cn.equals("osnovica"))
            data.osnovica = new NorverioDFP(rs.getBigDecimal(i));
          else if (cn.equals("id_porstopa"))
            data.id_porstopa = rs.getLong(i);
          else if (cn.equals("porstopa"))
            data.porstopa = rs.getString(i);
          else if (cn.equals("iznospdv"))
            data.iznospdv = new NorverioDFP(rs.getBigDecimal(i));
          else if (cn.equals("iznos"))
            data.iznos = new NorverioDFP(rs.getBigDecimal(i));
          else if (cn.equals("sema_knjizenja"))
            data.sema_knjizenja = rs.getString(i);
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
    }catch(SQLException ex){
      // Rethrown unchanged to the caller.
      throw ex;
    }
  }

  /**
   * Sends 30 values and returns the id the procedure reports. data.id is neither sent nor updated
   * with the result.
   */
  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // One out placeholder plus 30 inputs. Their order must match the procedure's parameter list,
      // because binding is purely by position.
      insProc = conn.prepareCall("{? = call norverio.fkp_finansijsko_knjizno_pismo_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      // The out value is read as a long after execute, at parameter 1.
      insProc.registerOutParameter(1, Types.BIGINT);
                insProc.setString(2, sema);
                insProc.setString(3, data.brojdok);
                insProc.setDate(4, data.datdok);
                insProc.setString(5, data.oblast);
                insProc.setString(6, data.kategorija);
                insProc.setString(7, data.brojnal);
                insProc.setBoolean(8, data.duguje);
                insProc.setInt(9, data.rb);
                insProc.setBoolean(10, data.storno);
                insProc.setString(11, data.kupac);
                insProc.setString(12, data.usluga);
                insProc.setLong(13, data.id_usluga);
                // Amounts go through BigDecimal, so NorverioDFP values reach the database without a
                // conversion through double.
                insProc.setBigDecimal(14, data.kolicina.BigDecimalValue());
                insProc.setBigDecimal(15, data.cena.BigDecimalValue());
                insProc.setBigDecimal(16, data.rabat.BigDecimalValue());
                insProc.setBigDecimal(17, data.rabproc.BigDecimalValue());
                insProc.setBigDecimal(18, data.osnovica.BigDecimalValue());
                insProc.setLong(19, data.id_porstopa);
                insProc.setString(20, data.porstopa);
                insProc.setBigDecimal(21, data.iznospdv.BigDecimalValue());
                insProc.setBigDecimal(22, data.iznos.BigDecimalValue());
                insProc.setString(23, data.sema_knjizenja);
                insProc.setBoolean(24, data.vazeci);
                insProc.setString(25, data.slike);
                insProc.setString(26, data.zvuk);
                insProc.setString(27, data.video);
                insProc.setString(28, data.username);
                // Parameter 29 always gets 0, not data.ts.
                insProc.setLong(29, 0);
                insProc.setString(30, data.host);
                insProc.setBoolean(31, data.aktivan);

      insProc.execute();
      id = insProc.getLong(1);
    }
    catch(SQLException ex) {
      throw ex;
    }
    finally {
      // Runs on success and on failure, so the statement is closed either way.
      if (insProc!=null)
        insProc.close();
      insProc = null;
    }
  return id;
 }


  /**
   * Fixed answers for NorverioTable: -1 for the code length, and only isAlphaNumeric answers true.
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

  /**
   * Replaces the name set by the constructor. It is sent as parameter 28 on the next insertData.
   */
  public void setUsername(String username) {
    data.username = username;
  }

  /**
   * Parallel arrays: entry k describes JDBC column k + 1 of the cached ResultSet. Both are null
   * until metadata is read.
   */
  public String[] colName = null;
  public int[] colType = null;
  /**
   * Read once when the class loads, and used as the default for every new Row.
   */
  public static final String USER_NAME = System.getProperty("user.name");
  Class recordClass;


  /**
   * Prints each cached label with its value, separated by spaces and ending with a newline. For
   * example, labels id and brojdok with id 5 and brojdok "A1" give "id=5 brojdok=A1 " followed by
   * a newline.
   */
  public String toString() {
    if (colName == null)
      return "";

    StringBuffer sb = new StringBuffer();
    for(int i=0;i<colName.length;i++) {
      String cn = colName[i];
      // A label with no matching field prints with an empty value.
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
      else if (cn.equals("kupac"))
        v = data.kupac;
      else if (cn.equals("usluga"))
        v = data.usluga;
      else if (cn.equals("id_usluga"))
        v = String.valueOf(data.id_usluga);
      else if (cn.equals("kolicina"))
        v = data.kolicina.toString();
      else if (cn.equals("cena"))
        v = data.cena.toString();
      else if (cn.equals("rabat"))
        v = data.rabat.toString();
      else if (cn.equals("rabproc"))
        v = data.rabproc.toString();
      else if (cn.equals("osnovica"))
        v = data.osnovica.toString();
      else if (cn.equals("id_porstopa"))
        v = String.valueOf(data.id_porstopa);
      else if (cn.equals("porstopa"))
        v = data.porstopa;
      else if (cn.equals("iznospdv"))
        v = data.iznospdv.toString();
      else if (cn.equals("iznos"))
        v = data.iznos.toString();
      else if (cn.equals("sema_knjizenja"))
        v = data.sema_knjizenja;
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
      // Appends a trailing space after every pair, including the last.
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

}
