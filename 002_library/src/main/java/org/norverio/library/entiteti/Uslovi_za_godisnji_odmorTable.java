/*
 * Maps one row of the uslovi_za_godisnji_odmor table onto the public Podaci holder and back again.
 * rsToData copies the row the cursor is on into data, matching columns by label, and caches the
 * labels and types for each result set. toString prints the fields of the columns that were last
 * read. insertData sends data's fields to a stored function in the norverio schema and returns the
 * id that function yields. A single data object is reused by all these calls, so values carry over
 * between rows and between a read and a later insert.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Uslovi_za_godisnji_odmorTable implements NorverioTable{
  /**
   * Holder shared by every call. rsToData overwrites it in place and insertData reads from it, so
   * any column missing from a result set keeps the value left by an earlier row.
   */
  public Podaci data;

  /**
   * Non-static inner class, so each instance belongs to a table object. Field names must equal the
   * column labels exactly, because rsToData and toString compare them with case-sensitive equals.
   */
  public class Podaci {
    public long id = 0;
    public String sifra = "";
    public String naziv_uslova = "";
    public int broj_dana = 0;
    public String opis = "";
    /**
     * If no row has set this field, insertData sends the 1900-01-01 default as the date.
     */
    public Date datum = Date.valueOf("1900-01-01");
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Starts as the JVM user name. The constructor then tries to replace it with the current
     * group's user.
     */
    public String username = USER_NAME;
    public java.sql.Timestamp ts = new java.sql.Timestamp(0);
    public String host = "";
    public boolean aktivan = true;

    public Podaci() {
    }
  }

  private Connection conn;
  private ResultSet rs = null;
  private String sema;
  public String[] colName = null;
  public int[] colType = null;
  /**
   * Read once, when the class loads, from the user.name system property. It is null if that
   * property is unset.
   */
  public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass;

  public Uslovi_za_godisnji_odmorTable(Connection conn, String sema) {
    data = new Podaci();
    this.conn = conn;
    this.sema = sema;

    dataClass = Podaci.class;

    try {
      // Catching Throwable means any failure here, including a missing or differently typed
      // tekucagrupa entry, is swallowed and username keeps the user.name default.
      NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } catch (Throwable e) {}

  }

  /**
   * Loads the row the cursor is on, so the caller must call next() first. Labels and types are
   * re-read only when a different ResultSet is passed or the cache is empty; repeated calls over
   * one result set reuse the cached arrays.
   */
  public void rsToData(ResultSet rs) throws java.sql.SQLException {
    // metoda za ucitavanje jednog reda iz rs u data
    //          rs - trenutno aktivan

    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        // Recorded only after all metadata has been read, so the arrays and the cached result set
        // always describe the same query.
        this.rs = rs;
      }
      catch (java.sql.SQLException ex) {
        colName = null;
        colType = null;
      }
    }
    // Columns are matched by label, so a query alias must equal the field name. Unknown labels are
    // skipped. For example, SELECT id, sifra fills only those two fields and leaves the rest as
    // they were.
    try {
      int cols = colName.length;
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        if (cn.equals("id")) {
          // Per JDBC, a SQL NULL gives 0 here and false for the vazeci and aktivan getters.
          data.id = rs.getLong(i);
        } else if (cn.equals("sifra")) {
          data.sifra = rs.getString(i);
        } else if (cn.equals("naziv_uslova")) {
          data.naziv_uslova = rs.getString(i);
        } else if (cn.equals("broj_dana")) {
          data.broj_dana = rs.getInt(i);
        } else if (cn.equals("opis")) {
          data.opis = rs.getString(i);
        } else if (cn.equals("datum")) {
          // A SQL NULL leaves datum, ts and the string fields null. toString then prints null for
          // datum and ts.
          data.datum = rs.getDate(i);
        } else if (cn.equals("vazeci")) {
          data.vazeci = rs.getBoolean(i);
        } else if (cn.equals("slike")) {
          data.slike = rs.getString(i);
        } else if (cn.equals("zvuk")) {
          data.zvuk = rs.getString(i);
        } else if (cn.equals("video")) {
          data.video = rs.getString(i);
        } else if (cn.equals("username")) {
          data.username = rs.getString(i);
        } else if (cn.equals("ts")) {
          data.ts = rs.getTimestamp(i);
        } else if (cn.equals("host")) {
          data.host = rs.getString(i);
        } else if (cn.equals("aktivan")) {
          data.aktivan = rs.getBoolean(i);
        }
      }

    }
    catch (java.sql.SQLException ex) {
      throw ex;
    }

  }

  /**
   * Parameter 1 receives the BIGINT the function returns. Parameter 2 is the schema name, and from
   * 3 onward the values follow the Podaci field order without id. The returned id is not written
   * back into data.id.
   */
  public long insertData() throws java.sql.SQLException {
    // metoda za inserovanje novog reda u tabelu
    // za svoj rad koristi fju  norverio.<tabela>_insert, sema se prosledjuje kao prvi parametar
    // njeni paramteri neka budu ekviv. sa redosledom polja u Podaci klasi
    java.sql.CallableStatement insProc = null;

    long id = 0;
    try {
      insProc = conn.
          prepareCall("{? = call norverio.uslovi_za_godisnji_odmor_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, Types.BIGINT);
      insProc.setString(2, sema);
      insProc.setString(3, data.sifra);
      insProc.setString(4, data.naziv_uslova);
      insProc.setInt(5, data.broj_dana);
      insProc.setString(6, data.opis);
      insProc.setDate(7, data.datum);
      insProc.setBoolean(8, data.vazeci);
      insProc.setString(9, data.slike);
      insProc.setString(10, data.zvuk);
      insProc.setString(11, data.video);
      insProc.setString(12, data.username);
      // The ts field itself is never sent; its slot always receives 0.
      insProc.setLong(13, 0);
      insProc.setString(14, data.host);
      insProc.setBoolean(15, data.aktivan);

      insProc.execute();

      id = insProc.getLong(1);
    }
    catch (java.sql.SQLException ex) {
      throw ex;
    }
    finally {
      // Runs on both success and failure, so the statement is closed either way.
      if (insProc != null)
        insProc.close();
      insProc = null;
    }
    return id;
  }

  /**
   * Lists only the columns seen by the last rsToData, in result-set order, as space-separated
   * name=value pairs ending in a newline, e.g. "id=7 sifra=A1 \n". Before any read it returns an
   * empty string.
   */
  public String toString() {
    if (colName == null)
      return "";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id")) {
        v = String.valueOf(data.id);
      } else if (cn.equals("sifra")) {
        v = data.sifra;
      } else if (cn.equals("naziv_uslova")) {
        v = data.naziv_uslova;
      } else if (cn.equals("broj_dana")) {
        v = String.valueOf(data.broj_dana);
      } else if (cn.equals("opis")) {
        v = data.opis;
      } else if (cn.equals("datum")) {
        v = String.valueOf(data.datum);
      } else if (cn.equals("vazeci")) {
        v = String.valueOf(data.vazeci);
      } else if (cn.equals("slike")) {
        v = data.slike;
      } else if (cn.equals("zvuk")) {
        v = data.zvuk;
      } else if (cn.equals("video")) {
        v = data.video;
      } else if (cn.equals("username")) {
        v = data.username;
      } else if (cn.equals("ts")) {
        v = String.valueOf(data.ts);
      } else if (cn.equals("host")) {
        v = data.host;
      } else if (cn.equals("aktivan")) {
        v = String.valueOf(data.aktivan);
      }
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  public void setUsername(String username) {
    data.username = username;
  }

  /**
   * These NorverioTable answers are constant: -1 for the sifra length, and true only from
   * isAlphaNumeric.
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
