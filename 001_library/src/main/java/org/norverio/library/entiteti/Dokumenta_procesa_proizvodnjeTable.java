/*
 * Keeps one record of code, name, table name and the usual audit fields in Podaci, and moves it
 * between JDBC and the database. rsToData copies the current row of a caller-supplied ResultSet by
 * column label and caches the labels for toString. insertData calls
 * norverio.dokumenta_procesa_proizvodnje_insert with the schema and the fields and returns the id
 * from out parameter 1 without storing it in data. With no query methods of its own, the class
 * gets its data only from rsToData or from callers assigning fields directly.
 */
package org.norverio.library.entiteti;

import org.norverio.library.NorverioTable;

/**
 * Holds one row of dokumenta_procesa_proizvodnje in data, reads it by column label and inserts it
 * through a function in the norverio schema.
 */
public class Dokumenta_procesa_proizvodnjeTable implements NorverioTable {
  /**
   * Every field starts non-null, so insertData and toString work on an object that was never
   * filled from a row.
   */
  public class Podaci {
    public long id;
    public String sifra;
    public String naziv;
    public String tabela;
    public boolean vazeci;
    public String slike;
    public String zvuk;
    public String video;
    public String username;
    public java.sql.Timestamp ts;
    public String host;
    public boolean aktivan;
    public Podaci() {
      id=0;
      sifra="";
      naziv="";
      tabela="";
      vazeci=true;
      slike="";
      zvuk="";
      video="";
      username=USER_NAME;
      ts=new java.sql.Timestamp(0);
      host="";
      aktivan=true;
    }
  }
  public Podaci data;
  private java.sql.Connection conn;
  private java.sql.ResultSet rs = null;
  private String sema;
  public String[] colName = null;
  public int[] colType = null;
  public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass;

  /**
   * Keeps conn and sema for insertData. It replaces the USER_NAME fallback with the current
   * group's user name, and silently keeps the fallback if that lookup throws anything.
   */
  public Dokumenta_procesa_proizvodnjeTable(java.sql.Connection conn,String sema) {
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
   * Copies only the cursor's current row. Metadata is re-read only for the first call or a
   * different ResultSet object, unknown labels are skipped, and absent columns leave their fields
   * unchanged.
   */
  public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException {
    int cols;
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
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        if (cn.equals("id")) {
          data.id=rs.getLong(i);
        }
        else if (cn.equals("sifra")) {
          data.sifra=rs.getString(i);
        }
        else if (cn.equals("naziv")) {
          data.naziv=rs.getString(i);
        }
        else if (cn.equals("tabela")) {
          data.tabela=rs.getString(i);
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
      }
    }
    catch(java.sql.SQLException ex)
    {
      throw ex;
    }
  }

  public long insertData() throws java.sql.SQLException {
    java.sql.CallableStatement insProc = null;
    long id=0;
    try {
       // Index 1 is the BIGINT return value and indexes 2 to 13 are the twelve inputs, schema
       // first. Index n therefore carries function argument n-1; for example, sifra at index 3 is
       // the second argument.
       insProc = conn.prepareCall("{? = call norverio.dokumenta_procesa_proizvodnje_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
          insProc.registerOutParameter(1, java.sql.Types.BIGINT);
          insProc.setString(2,sema);
          insProc.setString(3,data.sifra);
          insProc.setString(4,data.naziv);
          insProc.setString(5,data.tabela);
          insProc.setBoolean(6,data.vazeci);
          insProc.setString(7,data.slike);
          insProc.setString(8,data.zvuk);
          insProc.setString(9,data.video);
          insProc.setString(10,data.username);
          // The ts slot always receives 0, so data.ts is never sent, and data.id is not sent at
          // all.
          insProc.setLong(11,0);
          insProc.setString(12,data.host);
          insProc.setBoolean(13,data.aktivan);

       insProc.execute();
       id=insProc.getLong(1);
    }
    catch(java.sql.SQLException ex)
    {
      throw ex;
    }
    finally {
      if(insProc!=null) insProc.close();
      insProc = null;
    }
    return id;
  }

  /**
   * Prints label=value pairs in cached column order, separated by spaces and ended by a newline.
   * It returns an empty string before any rsToData call.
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
      else if (cn.equals("sifra")) {
        v=data.sifra;
      }
      else if (cn.equals("naziv")) {
        v=data.naziv;
      }
      else if (cn.equals("tabela")) {
        v=data.tabela;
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
     sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  public void setUsername(String username) {
    data.username=username;
  }

  /**
   * Codes of this table are reported through NorverioTable as 3 characters long and alphanumeric.
   */
  public int getSifraLength() {
    return 3;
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
