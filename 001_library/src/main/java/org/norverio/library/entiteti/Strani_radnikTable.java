/*
 * Holds one record in a reusable Row buffer that is filled from JDBC result sets and stored
 * through a database insert function. rsToData reads a result set's column labels once, then
 * copies each recognised column (strings, dates, booleans, a timestamp and the id) into data.
 * insertData passes the current data to the function and returns the BIGINT it yields as the new
 * id. toString depends on the labels cached by rsToData and follows their order. Callers therefore
 * fill data either by hand or through rsToData before inserting.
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

public class Strani_radnikTable implements NorverioTable {
  public Row data;

  private Connection conn;
  /**
   * Result set whose labels are cached in colName. An identity check against it decides whether
   * the metadata must be read again.
   */
  private ResultSet rs=null;
  private String sema;
  public String colName[]=null;
  public int colType[]=null;

  /**
   * Evaluated once per class load from the JVM system property. It serves only as the starting
   * value of Row.username.
   */
  public static final String USER_NAME=System.getProperty("user.name");

  Class dataClass;

  /**
   * The single record buffer. Each rsToData call overwrites only the columns present, so other
   * fields keep earlier values or these defaults.
   */
  public class Row {
    public long id=0;
    public String sifra="";
    public String br_radne_dozvole="";
    public String izdavaoc_dozvole="";
    /**
     * The four date fields start at 1900-01-01, so an insert without dates set sends that day
     * rather than null.
     */
    public Date dozvolavaziod=Date.valueOf("1900-01-01");
    public Date dozvolavazido=Date.valueOf("1900-01-01");
    public String br_boravisne_vize="";
    public Date vizavaziod=Date.valueOf("1900-01-01");
    public Date vizavazido=Date.valueOf("1900-01-01");
    public boolean vazeci=true;
    public String slike="";
    public String zvuk="";
    public String video="";
    public String username=USER_NAME;
    public Timestamp ts=new Timestamp(0);
    public String host="";
    public boolean aktivan=true;
  }

  public Strani_radnikTable(Connection conn, String sema) {
    data=new Row();
    this.conn=conn;
    this.sema=sema;
    dataClass=Row.class;
    try {
      // If the group info cannot be fetched or cast, the Throwable is swallowed and username keeps
      // the system property value.
      NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username=agi.getImeKorisnika();
    } catch(Throwable th) {
      // keep the default user name
    }
  }

  @Override
  public void rsToData(ResultSet rs) throws SQLException {
    int cols;
    // New metadata is read on the first call or when a different result set object arrives.
    // Calling once per row of the same result set reuses the cached labels.
    if (colName==null || this.rs!=rs) {
      try {
        ResultSetMetaData rsmd=rs.getMetaData();
        cols=rsmd.getColumnCount();
        colName= new String[cols];
        colType= new int[cols];
        for (int i=1;i<=cols;i++) {
          // Labels are stored rather than names, so a column alias in the query is what must match
          // the strings below.
          colName[i-1]=rsmd.getColumnLabel(i);
          colType[i-1]=rsmd.getColumnType(i);
        }
        this.rs=rs;
      } catch (SQLException ex) {
        colName=null;
        colType=null;
      }
    }
    try {
      cols=colName.length;
      for (int i=1;i<=cols;i++) {
        String cn=colName[i-1];

        // Matching is exact and case-sensitive, and unrecognised labels are ignored. On SQL NULL,
        // getString, getDate and getTimestamp give null, getLong gives 0 and getBoolean gives
        // false.
        if (cn.equals("id")) {
          data.id=rs.getLong(i);
        } else if (cn.equals("sifra")) {
          data.sifra=rs.getString(i);
        } else if (cn.equals("br_radne_dozvole")) {
          data.br_radne_dozvole=rs.getString(i);
        } else if (cn.equals("izdavaoc_dozvole")) {
          data.izdavaoc_dozvole=rs.getString(i);
        } else if (cn.equals("dozvolavaziod")) {
          data.dozvolavaziod=rs.getDate(i);
        } else if (cn.equals("dozvolavazido")) {
          data.dozvolavazido=rs.getDate(i);
        } else if (cn.equals("br_boravisne_vize")) {
          data.br_boravisne_vize=rs.getString(i);
        } else if (cn.equals("vizavaziod")) {
          data.vizavaziod=rs.getDate(i);
        } else if (cn.equals("vizavazido")) {
          data.vizavazido=rs.getDate(i);
        } else if (cn.equals("vazeci")) {
          data.vazeci=rs.getBoolean(i);
        } else if (cn.equals("slike")) {
          data.slike=rs.getString(i);
        } else if (cn.equals("zvuk")) {
          data.zvuk=rs.getString(i);
        } else if (cn.equals("video")) {
          data.video=rs.getString(i);
        } else if (cn.equals("username")) {
          data.username=rs.getString(i);
        } else if (cn.equals("ts")) {
          data.ts=rs.getTimestamp(i);
        } else if (cn.equals("host")) {
          data.host=rs.getString(i);
        } else if (cn.equals("aktivan")) {
          data.aktivan=rs.getBoolean(i);
        }

      }
    } catch (SQLException ex) {
      throw ex;
    }

  }

  @Override
  public long insertData() throws SQLException {
    CallableStatement insProc=null;
    long id=0;
    try {
      // Parameter 1 is the function's BIGINT return. The seventeen inputs occupy parameters 2 to
      // 18 in the order set below, starting with the schema, and data.id is not among them.
      insProc=conn.prepareCall("{? = call norverio.strani_radnik_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1,java.sql.Types.BIGINT);

      insProc.setString(2,sema);
      insProc.setString(3,data.sifra);
      insProc.setString(4,data.br_radne_dozvole);
      insProc.setString(5,data.izdavaoc_dozvole);
      // Dates are bound with setDate, so only the date part of each value is sent.
      insProc.setDate(6,data.dozvolavaziod);
      insProc.setDate(7,data.dozvolavazido);
      insProc.setString(8,data.br_boravisne_vize);
      insProc.setDate(9,data.vizavaziod);
      insProc.setDate(10,data.vizavazido);
      insProc.setBoolean(11,data.vazeci);
      insProc.setString(12,data.slike);
      insProc.setString(13,data.zvuk);
      insProc.setString(14,data.video);
      insProc.setString(15,data.username);
      // The ts position always receives 0 instead of data.ts.
      insProc.setLong(16,0);
      insProc.setString(17,data.host);
      insProc.setBoolean(18,data.aktivan);


      insProc.execute();
      id=insProc.getLong(1);
    } catch (SQLException ex) {
      throw ex;
    } finally {
      // The statement is closed in finally, so it is released even when execute throws.
      if (insProc!=null) insProc.close();
      insProc=null;
    }
    return id;
  }

  @Override
  public String toString() {
    // Without cached labels there is no column order to follow, so the result is empty.
    if (colName==null) return "";
    StringBuffer sb=new StringBuffer();

    // Example: labels id, vizavazido holding 7 and 2024-05-31 produce "id=7 vizavazido=2024-05-31
    // \n". A null date prints as "null", and an unmatched label prints with an empty value.
    for (int i=0;i<colName.length;i++) {
      String cn=colName[i];
      String v="";

      if (cn.equals("id")) {
        v=String.valueOf(data.id);
      } else if (cn.equals("sifra")) {
        v=data.sifra;
      } else if (cn.equals("br_radne_dozvole")) {
        v=data.br_radne_dozvole;
      } else if (cn.equals("izdavaoc_dozvole")) {
        v=data.izdavaoc_dozvole;
      } else if (cn.equals("dozvolavaziod")) {
        v=String.valueOf(data.dozvolavaziod);
      } else if (cn.equals("dozvolavazido")) {
        v=String.valueOf(data.dozvolavazido);
      } else if (cn.equals("br_boravisne_vize")) {
        v=data.br_boravisne_vize;
      } else if (cn.equals("vizavaziod")) {
        v=String.valueOf(data.vizavaziod);
      } else if (cn.equals("vizavazido")) {
        v=String.valueOf(data.vizavazido);
      } else if (cn.equals("vazeci")) {
        v=String.valueOf(data.vazeci);
      } else if (cn.equals("slike")) {
        v=data.slike;
      } else if (cn.equals("zvuk")) {
        v=data.zvuk;
      } else if (cn.equals("video")) {
        v=data.video;
      } else if (cn.equals("username")) {
        v=data.username;
      } else if (cn.equals("ts")) {
        v=String.valueOf(data.ts);
      } else if (cn.equals("host")) {
        v=data.host;
      } else if (cn.equals("aktivan")) {
        v=String.valueOf(data.aktivan);
      }

    sb.append(cn+"="+v+" ");
    }
    sb.append("\n");

    return sb.toString();
  }

  @Override
  public void setUsername(String username) {
    data.username=username;
  }

  @Override
  public int getSifraLength() {
    // Fixed values: this method returns -1, and of the three checks below only isAlphaNumeric is
    // true.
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
