/*
 * Holds one grupe_tehnoloskih_operacija record in Row, including a boja column, loads it from a
 * ResultSet row by column label, and inserts it through
 * norverio.grupe_tehnoloskih_operacija_insert. The constructor sets the connection, the schema
 * sent as the first procedure argument, and the user name taken from the current group when that
 * lookup succeeds. Column labels cached by rsToData drive both later reads and toString.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Maps one row of the grupe_tehnoloskih_operacija table to the Row fields and inserts rows through
 * a stored procedure in the norverio schema.
 */
public class Grupe_tehnoloskih_operacijaTable implements NorverioTable
{
/**
 * Non-static inner class; each field keeps its initial value until a matching column is read.
 */
public class Row
{
public long id = 0;
public String sifra = "";
public String naziv = "";
public String boja = "";
public String opis = "";
public boolean vazeci = true;
public String slike = "";
public String zvuk = "";
public String video = "";
/**
 * Starts as the JVM user.name property; the constructor or setUsername may overwrite it.
 */
public String username = USER_NAME;
public Timestamp ts = new Timestamp(0);
public String host = "";
public boolean aktivan = true;
}
public  Row data;
private  Connection conn;
private  ResultSet rs = null;
private  String sema;
public  String[]    colName = null;
public  int[] colType = null;
public  static final String USER_NAME = System.getProperty("user.name");
Class rowClass;
public Grupe_tehnoloskih_operacijaTable(Connection conn,String sema)
{
data = new Row();
this.conn = conn;
this.sema = sema;
this.rowClass = Row.class;
try
{
// If the group lookup or the cast fails, the empty catch keeps the user.name default.
NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
this.data.username = agi.getImeKorisnika();
}
catch(Throwable t){}
}
public void rsToData(ResultSet rs) throws SQLException
{
// Cached labels are reused while the same ResultSet object is passed and rebuilt for a new one.
if (colName == null || this.rs != rs)
{
try
{
ResultSetMetaData rsmd = rs.getMetaData();
int cols = rsmd.getColumnCount();
colName = new String[cols];
colType = new int[cols];
for (int i = 1; i <= cols; i++)
{
colName[i-1] = rsmd.getColumnLabel(i);
colType[i-1] = rsmd.getColumnType(i);
}
this.rs = rs;
}
catch (SQLException ex)
{
colName = null;
colType = null;
}
}
try
{
int cols = colName.length;
// Copies the current row only; labels with no matching field are ignored. SQL NULL gives null
// strings and timestamps, 0 for id and false for booleans.
for (int i = 1; i <= cols; i++)
{
String cn = colName[i-1];
if (cn.equals("id")) data.id = rs.getLong(i);
else if (cn.equals("sifra")) data.sifra = rs.getString(i);
else if (cn.equals("naziv")) data.naziv = rs.getString(i);
else if (cn.equals("boja")) data.boja = rs.getString(i);
else if (cn.equals("opis")) data.opis = rs.getString(i);
else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
else if (cn.equals("slike")) data.slike = rs.getString(i);
else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
else if (cn.equals("video")) data.video = rs.getString(i);
else if (cn.equals("username")) data.username = rs.getString(i);
else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
else if (cn.equals("host")) data.host = rs.getString(i);
else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
}
}
catch (SQLException ex)
{
throw ex;
}
}
public long insertData() throws SQLException
{
CallableStatement insProc = null;
long id = 0;
try
{
// Thirteen inputs after the BIGINT result, one more than the related tables because of boja, which
// shifts every later index by one.
insProc = conn.prepareCall("{? = call norverio.grupe_tehnoloskih_operacija_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
insProc.registerOutParameter(1, java.sql.Types.BIGINT);
insProc.setString(2,sema);
insProc.setString(3,data.sifra);
insProc.setString(4,data.naziv);
insProc.setString(5,data.boja);
insProc.setString(6,data.opis);
insProc.setBoolean(7,data.vazeci);
insProc.setString(8,data.slike);
insProc.setString(9,data.zvuk);
insProc.setString(10,data.video);
insProc.setString(11,data.username);
// 0 is passed in this position; data.ts is not used by the insert.
insProc.setLong(12,0);
insProc.setString(13,data.host);
insProc.setBoolean(14,data.aktivan);
insProc.execute();
id = insProc.getLong(1);
}
catch (SQLException ex)
{
throw ex;
}
finally
{
// Runs on success and on failure, so the statement is always closed.
if (insProc != null) insProc.close();
insProc = null;
};
return id;
}

public String toString()
{
// Empty until rsToData has cached labels.
if (colName == null) return "";
StringBuffer sb = new StringBuffer();
for (int i = 0; i < colName.length; i++)
{
String cn = colName[i];
String v = "";
if (cn.equals("id")) v = String.valueOf(data.id);
else if (cn.equals("sifra")) v = data.sifra;
else if (cn.equals("naziv")) v = data.naziv;
else if (cn.equals("boja")) v = data.boja;
else if (cn.equals("opis")) v = data.opis;
else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
else if (cn.equals("slike")) v = data.slike;
else if (cn.equals("zvuk")) v = data.zvuk;
else if (cn.equals("video")) v = data.video;
else if (cn.equals("username")) v = data.username;
else if (cn.equals("ts")) v = String.valueOf(data.ts);
else if (cn.equals("host")) v = data.host;
else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
// Appends label=value and a space per column, in result-set order, e.g. "boja=red ".
sb.append(cn + "=" + v + " ");
}
sb.append("\n");
return sb.toString();
}


public void setUsername(String username) {this.data.username=username;}
/**
 * Returns -1, as Grupa_resursaTable does.
 */
public int getSifraLength() {return -1;}
public boolean isNumeric() {return false;}
public boolean isAlpha() {return false;}
public boolean isAlphaNumeric() {return true;}
}
