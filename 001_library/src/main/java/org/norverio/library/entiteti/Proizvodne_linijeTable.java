/*
 * Copies one row of the schema's proizvodne_linije table into the public Data holder, and inserts
 * a holder's values through a database function that returns the new id. Rows come either from
 * getProizvodnaLinijaForSifra, which looks one up by code, or from any ResultSet a caller passes
 * to rsToData. rsToData caches the column labels of the last result set it read. toString walks
 * that cache, so it returns an empty string until a row has been loaded.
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

public class Proizvodne_linijeTable implements NorverioTable{
	public Data data;
	private Connection conn;
	private ResultSet rs=null;
	private String sema;
	/**
	 * colName and colType are parallel arrays indexed from 0, while JDBC columns start at 1, so
	 * column i is stored at index i-1. colType holds java.sql.Types codes.
	 */
	public String[] colName=null;
	public int[] colType=null;
	public static final String USER_NAME=System.getProperty("user.name");
Class dataClass;

public class Data{
public long id=0;
public String sifra="";
public String naziv="";
public String opis="";
public boolean vazeci=true;
public String slike="";
public String zvuk="";
public String video="";
public String username=USER_NAME;
public Timestamp ts=new Timestamp(0);
public String host="";
public boolean aktivan=true;
}

public Proizvodne_linijeTable(Connection conn,String sema){
  data=new Data();
  this.conn=conn;
  this.sema=sema;
  dataClass=Data.class;

  // Replaces the operating-system user with the current group's user name. Any failure there is
  // swallowed, and the default stays.
  try {
      NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username=agi.getImeKorisnika();
  } catch (Throwable t) {}
}

public void rsToData(ResultSet rs) throws SQLException{
 // Labels are re-read only on the first call or when a different ResultSet instance is passed.
 // Repeated calls with the same set reuse them.
 if(colName==null || this.rs!=rs){
	try{
		ResultSetMetaData rsmd = rs.getMetaData();
		int cols = rsmd.getColumnCount();
		colName=new String[cols];
		colType=new int[cols];
		for(int i = 1; i <= cols; i++) {
			colName[i-1]=rsmd.getColumnLabel(i);
			colType[i-1]=rsmd.getColumnType(i);
		}
		this.rs=rs;
	}
	catch(SQLException ex){
		colName=null;
		colType=null;
	}
  }
  try{
    
    int cols = colName.length;
    // Matching is case-sensitive and unknown labels are skipped, so fields without a column keep
    // their earlier values. For example, a query returning only id and naziv leaves sifra
    // unchanged.
    for(int i = 1; i <= cols; i++) {
    	String cn=colName[i-1];
  if(cn.equals("id")){data.id=rs.getLong(i);continue;}
  if(cn.equals("sifra")){data.sifra=rs.getString(i);continue;}
  if(cn.equals("naziv")){data.naziv=rs.getString(i);continue;}
  if(cn.equals("opis")){data.opis=rs.getString(i);continue;}
  if(cn.equals("vazeci")){data.vazeci=rs.getBoolean(i);continue;}
  if(cn.equals("slike")){data.slike=rs.getString(i);continue;}
  if(cn.equals("zvuk")){data.zvuk=rs.getString(i);continue;}
  if(cn.equals("video")){data.video=rs.getString(i);continue;}
  if(cn.equals("username")){data.username=rs.getString(i);continue;}
  if(cn.equals("ts")){data.ts=rs.getTimestamp(i);continue;}
  if(cn.equals("host")){data.host=rs.getString(i);continue;}
  if(cn.equals("aktivan")){data.aktivan=rs.getBoolean(i);continue;}
    }
  }
  catch(SQLException ex){
    throw ex;
  }
  return;
}

public long insertData() throws SQLException{
 CallableStatement insProc=null;
 long id=0;
 try{
  // Position 1 is the BIGINT result and position 2 the schema. id is not sent, and the returned id
  // is not stored in data.id.
  insProc=conn.prepareCall("{? = call norverio.proizvodne_linije_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
  insProc.registerOutParameter(1,Types.BIGINT);
  insProc.setString(2,sema);
  insProc.setString(3,data.sifra);
  insProc.setString(4,data.naziv);
  insProc.setString(5,data.opis);
  insProc.setBoolean(6,data.vazeci);
  insProc.setString(7,data.slike);
  insProc.setString(8,data.zvuk);
  insProc.setString(9,data.video);
  insProc.setString(10,data.username);
  // This slot, between username and host, is bound to 0 rather than to data.ts.
  insProc.setLong(11,0);
  insProc.setString(12,data.host);
  insProc.setBoolean(13,data.aktivan);
  insProc.execute();
  id=insProc.getLong(1);
  }
 catch(SQLException ex){
   throw ex;
 }
 finally{
   if (insProc!=null)insProc.close();
   insProc=null;
 }
 return id;
}

public String toString(){
if(colName==null)return "";
// Emits label=value pairs in cached column order, each followed by a space, then a final newline.
// Two loaded columns id and sifra give id=7 sifra=A01 and a newline.
StringBuffer sb=new StringBuffer();
int cols = colName.length;
for(int i = 0; i < cols; i++) {
	String cn=colName[i];
	String v="";
  if(cn.equals("id")){v=String.valueOf(data.id);}else
  if(cn.equals("sifra")){v=data.sifra;}else
  if(cn.equals("naziv")){v=data.naziv;}else
  if(cn.equals("opis")){v=data.opis;}else
  if(cn.equals("vazeci")){v=String.valueOf(data.vazeci);}else
  if(cn.equals("slike")){v=data.slike;}else
  if(cn.equals("zvuk")){v=data.zvuk;}else
  if(cn.equals("video")){v=data.video;}else
  if(cn.equals("username")){v=data.username;}else
  if(cn.equals("ts")){v=String.valueOf(data.ts);}else
  if(cn.equals("host")){v=data.host;}else
  if(cn.equals("aktivan")){v=String.valueOf(data.aktivan);}
  sb.append(cn+"="+v+" ");
    }
sb.append("\n");
return sb.toString();
}

public void setUsername(String username){
  data.username=username;
}

public void getProizvodnaLinijaForSifra(String sifra) throws Exception{
	// The schema is formatted into the SQL text, while the code is a bound parameter. Only rows
	// that are both aktivan and vazeci match.
	String sqlQuery=String.format("SELECT * FROM  %s.proizvodne_linije WHERE aktivan and vazeci and sifra=?",sema);
    ResultSet rset=AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
    try{
      // No match raises SQLException with SQLState notfnd. With several matches only the first row
      // is loaded, and the set is closed either way.
      if (!rset.next()) throw new SQLException("Ne postoji proizvodna linija '"+ sifra + "'","notfnd");
      rsToData(rset);
    }
    finally{
      AL.closeResultSet(rset);
  }
}

/**
 * Reports a code length of 3 to NorverioTable callers.
 */
@Override
public int getSifraLength() {
	return 3;
}

/**
 * Of the three character-class flags, only isAlphaNumeric reports true.
 */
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
