/*
 * Maps one row of the priznato_izgubljeno_vreme table, a code-and-name list with media and audit
 * columns, between JDBC and the Data holder. rsToData fills data by column label and caches the
 * labels of the ResultSet it last saw. toString reuses those labels, and insertData passes the
 * schema plus data's fields to norverio.priznato_izgubljeno_vreme_insert, returning the new BIGINT
 * id.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Priznato_izgubljeno_vremeTable implements NorverioTable {

  /**
   * Holds one row with non-null defaults. A column read as SQL NULL sets a String or the timestamp
   * to null and a boolean to false.
   */
  public class Data {
     public long id = 0L;
     public String sifra = "";
     public String naziv = "";
     public boolean vazeci = true;
     public String slike = "";
     public String zvuk = "";
     public String video = "";
     /**
      * Defaults to the operating-system user; the constructor may override it.
      */
     public String username = USER_NAME;
     public Timestamp ts = new Timestamp(0);
     public String host = "";
     public boolean aktivan = true;

  }

  public Data data;
  private Connection conn;
  /**
   * The last ResultSet whose labels were cached; a different object triggers a new metadata read.
   */
  private ResultSet rs = null;
  private String sema;
  /**
   * Public labels of the cached ResultSet in column order; null until a read succeeds.
   */
  public String[] colName = null;
  public int[] colType = null;
  public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass;

  public Priznato_izgubljeno_vremeTable(Connection conn, String sema) {
    data = new Data();
    this.conn = conn;
    this.sema = sema;
    this.dataClass = Data.class;
   // Takes the current user name from the NorverioGroupInfo stored under "tekucagrupa". Any
   // Throwable is swallowed, leaving the USER_NAME default.
   try {
     NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
     data.username = agi.getImeKorisnika();
   } catch (Throwable ex) {
   }
  }

  @Override
  public void rsToData(ResultSet rs) throws SQLException {
    // Rebuilds colName and colType only for a new ResultSet object, so iterating one cursor reads
    // its metadata once.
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
        this.rs = rs;
      } catch (SQLException ex) {
        colName = null;
        colType = null;
      }
    }
    try {
      int cols = colName.length;
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        // Labels are matched exactly; unlisted labels are ignored, and absent columns leave the
        // previous field values in place.
        if (cn.equals("id")) {
          data.id = rs.getLong(i);
        } else if (cn.equals("sifra")) {
          data.sifra = rs.getString(i);
        } else if (cn.equals("naziv")) {
          data.naziv = rs.getString(i);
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
    } catch (SQLException ex) {
      throw ex;
    }
  }

  @Override
  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // The function receives 11 inputs, the schema name first and then the fields below; data.id
      // is not among them.
      insProc = conn.prepareCall("{? = call norverio.priznato_izgubljeno_vreme_insert(?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, Types.BIGINT);
      insProc.setString(2, sema);
      insProc.setString(3, data.sifra);
      insProc.setString(4, data.naziv);
      insProc.setBoolean(5, data.vazeci);
      insProc.setString(6, data.slike);
      insProc.setString(7, data.zvuk);
      insProc.setString(8, data.video);
      insProc.setString(9, data.username);
      // The ts slot gets the constant 0, not data.ts.
      insProc.setLong(10, 0L);
      insProc.setString(11, data.host);
      insProc.setBoolean(12, data.aktivan);
      insProc.execute();
      // The id is read from the first, output parameter after execute; data.id is not updated. The
      // statement is then closed in the finally block.
      id = insProc.getLong(1);
    } catch (SQLException ex) {
      throw ex;
    } finally {
      if (insProc != null) {
        insProc.close();
      }
      insProc = null;
    }
    return id;
  }

  @Override
  public String toString() {
    // No read has happened yet, so there are no labels and the result is the empty string.
    if (colName == null) {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id")) {
        v = String.valueOf(data.id);
      } else if (cn.equals("sifra")) {
        v = data.sifra;
      } else if (cn.equals("naziv")) {
        v = data.naziv;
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
        v = data.ts.toString();
      } else if (cn.equals("host")) {
        v = data.host;
      } else if (cn.equals("aktivan")) {
        v = String.valueOf(data.aktivan);
      }
      // Produces "label=value " per cached column followed by one newline. For example, labels
      // sifra and aktivan give "sifra=X aktivan=true \n".
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  @Override
  public void setUsername(String username) {
    this.data.username = username;
  }

  @Override
  public int getSifraLength() {
    // Fixed answers for this table: the sifra length is -1, and only isAlphaNumeric returns true.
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
