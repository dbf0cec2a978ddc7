/*
 * Keeps one row as public fields of an inner Data object and fills them from the current row of a
 * JDBC ResultSet by matching column labels. It writes those fields to the database through a
 * stored function and returns the key it hands back. The constructor sets the connection, the
 * schema string and the starting username. rsToData caches the labels of the ResultSet it is
 * given, and toString walks that cache, so toString prints nothing until rsToData has read labels.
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

/**
 * Holds one row in Data, reads it from a ResultSet and inserts it through
 * norverio.grupa_radnih_mesta_insert.
 */
public class Grupa_radnih_mestaTable implements NorverioTable {
/**
 * Defaults give a blank row: empty strings, both flags true, ts at epoch zero, and username taken
 * from the JVM's user.name property.
 */
public class Data {
  public long      id = 0;
  public String    sifra = "";
  public String    naziv = "";
  public String    zamena = "";
  public boolean   vazeci = true;
  public String    slike = "";
  public String    zvuk = "";
  public String    video = "";
  public String    username = USER_NAME;
  public Timestamp ts = new Timestamp(0l);
  public String    host = "";
  public boolean   aktivan = true;

    }

/**
 * Created once in the constructor and reused, so each rsToData call overwrites the same object in
 * place.
 */
public Data data = null;
private  Connection  conn = null;
/**
 * The last ResultSet whose labels were cached; rsToData compares against it by identity.
 */
private  ResultSet rs = null;
/**
 * Sent as the first input argument of the insert call.
 */
private  String  sema = null;

/**
 * Parallel arrays: entry i-1 holds the label and java.sql.Types code of JDBC column i.
 */
public String [] colName = null;
public int [] colType = null;

public static final String USER_NAME = System.getProperty("user.name");

Class dataClass  = null;

 public Grupa_radnih_mestaTable(Connection conn, String sema){
    data = new Data();
    this.conn = conn;
    this.sema = sema;
    dataClass = Data.class;
    // Any Throwable here, including a failed cast, is swallowed, so username keeps the user.name
    // default.
    try{
      NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    }catch(Throwable e){

    }

  }

 public void rsToData(ResultSet rs) throws SQLException {
  ResultSetMetaData rsmd = null;

  // Metadata is read again only when no labels are cached or a different ResultSet object arrives.
  // Repeated calls on one ResultSet after next() reuse the labels.
  if (colName == null || this.rs != rs) {
    try {
      rsmd = rs.getMetaData();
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
    // Columns are matched by label, so unknown labels are skipped. A column the result lacks
    // leaves that Data field with its previous or default value. For SQL NULL, getLong gives 0,
    // getBoolean gives false, and getString and getTimestamp give null.
    for (int i = 1; i <= cols; i++) {
      String cn = colName[i - 1];
      if (cn.equals("id"))
        data.id = rs.getLong(i);

      else if (cn.equals("sifra"))
        data.sifra = rs.getString(i);

      else if (cn.equals("naziv"))
        data.naziv = rs.getString(i);

      else if (cn.equals("zamena"))
        data.zamena = rs.getString(i);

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
  } catch (SQLException ex) {
    throw ex;
  }
}
/**
 * Returns the BIGINT the function gives back; Data.id is neither sent nor updated.
 */
public   long insertData() throws SQLException{
  CallableStatement insProc = null;
  long id = 0;
  try {
    // Position 1 is the return value; positions 2 to 13 are the twelve inputs, set in that order
    // below.
    insProc = conn.prepareCall("{? = call norverio.grupa_radnih_mesta_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
insProc.registerOutParameter(1,Types.BIGINT);
insProc.setString(2,sema);
insProc.setString(3,data.sifra);
insProc.setString(4,data.naziv);
insProc.setString(5,data.zamena);
insProc.setBoolean(6,data.vazeci);
insProc.setString(7,data.slike);
insProc.setString(8,data.zvuk);
insProc.setString(9,data.video);
insProc.setString(10,data.username);
// ts is not sent; this slot always gets 0.
insProc.setLong(11,0l);
insProc.setString(12,data.host);
insProc.setBoolean(13,data.aktivan);

    insProc.execute();
id = insProc.getLong(1);

  } catch (SQLException ex) {
    throw ex;
  }finally{
    if(insProc!=null){
      insProc.close();
    }
    insProc = null;
  }
  return id;
}
/**
 * Emits "label=value " per cached column in result-set order, then a newline. For example, labels
 * id and sifra holding 7 and "A" give "id=7 sifra=A \n". A label with no matching field prints an
 * empty value.
 */
public  String toString(){
  if(colName ==null)
    return "";
  StringBuffer sb = new StringBuffer();
  for(int i=0;i<colName.length;i++){
    String cn = colName[i];
    String v = "";
    if(cn.equals("id"))
      v = String.valueOf(data.id);
    else if(cn.equals("sifra"))
      v = data.sifra;
    else if(cn.equals("naziv"))
      v = data.naziv;
    else if(cn.equals("zamena"))
      v = data.zamena;
    else if(cn.equals("vazeci"))
      v = String.valueOf(data.vazeci);
    else if(cn.equals("slike"))
      v = data.slike;
    else if(cn.equals("zvuk"))
      v = data.zvuk;
    else if(cn.equals("video"))
      v = data.video;
    else if(cn.equals("username"))
      v = data.username;
    else if(cn.equals("ts"))
      v = String.valueOf(data.ts);
    else if(cn.equals("host"))
      v = data.host;
    else if(cn.equals("aktivan"))
      v = String.valueOf(data.aktivan);
    sb.append(cn+"="+v+" ");
  }
  sb.append("\n");
  return sb.toString();
}
/**
 * The next insertData sends this value, unless a later rsToData reads a username column.
 */
public void setUsername(String str){
  data.username = str;
}
/**
 * The result is constant; nothing in this class reads the length or characters of sifra.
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
