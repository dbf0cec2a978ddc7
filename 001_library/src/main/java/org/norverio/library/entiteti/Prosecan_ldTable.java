/*
 * Moves one row of the schema's prosecan_ld table between JDBC and the public Data holder; the row
 * has two dates, a status, several NorverioDFP values and a long. rsToData reads a positioned
 * ResultSet by column label and wraps each getBigDecimal result in a NorverioDFP. insertData sends
 * the holder through a database function that returns the new id, converting each NorverioDFP back
 * to BigDecimal. Column labels are cached from the last result set read. toString prints only
 * those cached columns, so it is empty until a row is loaded.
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

public class Prosecan_ldTable implements NorverioTable{
	public Data data;
	private Connection conn;
	private ResultSet rs=null;
	private String sema;
	public String[] colName=null;
	/**
	 * colType keeps the java.sql.Types code for each cached label at the same index as colName.
	 */
	public int[] colType=null;
	public static final String USER_NAME=System.getProperty("user.name");
Class dataClass;

/**
 * The dates default to 1900-01-01 and the amounts to NorverioDFP zero; these values are what
 * insertData sends when no row was loaded. username starts as the operating-system user.
 */
public class Data{
public long id=0;
public Date datum_mesec=Date.valueOf("1900-01-01");
public NorverioDFP iznos=new NorverioDFP(0D);
public String status="";
public Date datum_statusa=Date.valueOf("1900-01-01");
public String napomena="";
public boolean vazeci=true;
public String slike="";
public String zvuk="";
public String video="";
public String username=USER_NAME;
public Timestamp ts=new Timestamp(0);
public String host="";
public boolean aktivan=true;
public NorverioDFP iznos_topli_obrok=new NorverioDFP(0D);
public long obracunski_sati=0;
public NorverioDFP neoporezivi_iznos=new NorverioDFP(0D);
public NorverioDFP minimalna_zarada=new NorverioDFP(0D);
public NorverioDFP najniza_osnovica_dop=new NorverioDFP(0D);
public NorverioDFP najvisa_osnovica_dop=new NorverioDFP(0D);
public NorverioDFP osnovna_cena_rada=new NorverioDFP(0D);
}

public Prosecan_ldTable(Connection conn,String sema){
  data=new Data();
  this.conn=conn;
  this.sema=sema;
  dataClass=Data.class;

  // The group lookup may fail in any way. The catch keeps the operating-system user name that Data
  // set.
  try {
      NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username=agi.getImeKorisnika();
  } catch (Throwable t) {}
}

public void rsToData(ResultSet rs) throws SQLException{
 // A new ResultSet instance triggers a fresh metadata read. Passing the same set again reuses the
 // cached labels, so a changed query must come through a new set.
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
    // The loop index starts at 1 to match JDBC columns, while the cached arrays start at 0.
    for(int i = 1; i <= cols; i++) {
    	String cn=colName[i-1];
  if(cn.equals("id")){data.id=rs.getLong(i);continue;}
  if(cn.equals("datum_mesec")){data.datum_mesec=rs.getDate(i);continue;}
  // Each amount column is wrapped as a new NorverioDFP built from the BigDecimal value.
  if(cn.equals("iznos")){data.iznos=new NorverioDFP(rs.getBigDecimal(i));continue;}
  if(cn.equals("status")){data.status=rs.getString(i);continue;}
  if(cn.equals("datum_statusa")){data.datum_statusa=rs.getDate(i);continue;}
  if(cn.equals("napomena")){data.napomena=rs.getString(i);continue;}
  if(cn.equals("vazeci")){data.vazeci=rs.getBoolean(i);continue;}
  if(cn.equals("slike")){data.slike=rs.getString(i);continue;}
  if(cn.equals("zvuk")){data.zvuk=rs.getString(i);continue;}
  if(cn.equals("video")){data.video=rs.getString(i);continue;}
  if(cn.equals("username")){data.username=rs.getString(i);continue;}
  if(cn.equals("ts")){data.ts=rs.getTimestamp(i);continue;}
  if(cn.equals("host")){data.host=rs.getString(i);continue;}
  if(cn.equals("aktivan")){data.aktivan=rs.getBoolean(i);continue;}
  // Labels are compared case-sensitively, and a column with no matching field is skipped. Fields
  // absent from the query keep their earlier values, so a query returning only iznos leaves the
  // other amounts at zero or at their last loaded values.
  if(cn.equals("iznos_topli_obrok")){data.iznos_topli_obrok=new NorverioDFP(rs.getBigDecimal(i));continue;}
  if(cn.equals("obracunski_sati")){data.obracunski_sati=rs.getLong(i);continue;}
  if(cn.equals("neoporezivi_iznos")){data.neoporezivi_iznos=new NorverioDFP(rs.getBigDecimal(i));continue;}
  if(cn.equals("minimalna_zarada")){data.minimalna_zarada=new NorverioDFP(rs.getBigDecimal(i));continue;}
  if(cn.equals("najniza_osnovica_dop")){data.najniza_osnovica_dop=new NorverioDFP(rs.getBigDecimal(i));continue;}
  if(cn.equals("najvisa_osnovica_dop")){data.najvisa_osnovica_dop=new NorverioDFP(rs.getBigDecimal(i));continue;}
  if(cn.equals("osnovna_cena_rada")){data.osnovna_cena_rada=new NorverioDFP(rs.getBigDecimal(i));continue;}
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
  // There are twenty-two positions: the BIGINT result at 1, the schema at 2, then every Data field
  // except id in declaration order. The ts slot, at 13, is bound to 0.
  insProc=conn.prepareCall("{? = call norverio.prosecan_ld_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
  insProc.registerOutParameter(1,Types.BIGINT);
  insProc.setString(2,sema);
  insProc.setDate(3,data.datum_mesec);
  // The amounts are sent as BigDecimal taken from each NorverioDFP.
  insProc.setBigDecimal(4,data.iznos.BigDecimalValue());
  insProc.setString(5,data.status);
  insProc.setDate(6,data.datum_statusa);
  insProc.setString(7,data.napomena);
  insProc.setBoolean(8,data.vazeci);
  insProc.setString(9,data.slike);
  insProc.setString(10,data.zvuk);
  insProc.setString(11,data.video);
  insProc.setString(12,data.username);
  insProc.setLong(13,0);
  insProc.setString(14,data.host);
  insProc.setBoolean(15,data.aktivan);
  insProc.setBigDecimal(16,data.iznos_topli_obrok.BigDecimalValue());
  // This long is bound with setLong, unlike the surrounding amounts.
  insProc.setLong(17,data.obracunski_sati);
  insProc.setBigDecimal(18,data.neoporezivi_iznos.BigDecimalValue());
  insProc.setBigDecimal(19,data.minimalna_zarada.BigDecimalValue());
  insProc.setBigDecimal(20,data.najniza_osnovica_dop.BigDecimalValue());
  insProc.setBigDecimal(21,data.najvisa_osnovica_dop.BigDecimalValue());
  insProc.setBigDecimal(22,data.osnovna_cena_rada.BigDecimalValue());
  insProc.execute();
  // The id is returned to the caller only; data.id keeps whatever it held before.
  id=insProc.getLong(1);
  }
 catch(SQLException ex){
   throw ex;
 }
 finally{
   // The statement is closed on success and on failure, and any SQLException still propagates.
   if (insProc!=null)insProc.close();
   insProc=null;
 }
 return id;
}

public String toString(){
// Without a loaded row there are no cached labels, so the method returns an empty string.
if(colName==null)return "";
StringBuffer sb=new StringBuffer();
int cols = colName.length;
for(int i = 0; i < cols; i++) {
	String cn=colName[i];
	String v="";
  // Each pair is label=value followed by a space, in cached column order. A label with no matching
  // field prints as label= with an empty value.
  if(cn.equals("id")){v=String.valueOf(data.id);}else
  if(cn.equals("datum_mesec")){v=data.datum_mesec.toString();}else
  if(cn.equals("iznos")){v=data.iznos.toString();}else
  if(cn.equals("status")){v=data.status;}else
  if(cn.equals("datum_statusa")){v=data.datum_statusa.toString();}else
  if(cn.equals("napomena")){v=data.napomena;}else
  if(cn.equals("vazeci")){v=String.valueOf(data.vazeci);}else
  if(cn.equals("slike")){v=data.slike;}else
  if(cn.equals("zvuk")){v=data.zvuk;}else
  if(cn.equals("video")){v=data.video;}else
  if(cn.equals("username")){v=data.username;}else
  if(cn.equals("ts")){v=data.ts.toString();}else
  if(cn.equals("host")){v=data.host;}else
  if(cn.equals("aktivan")){v=String.valueOf(data.aktivan);}else
  if(cn.equals("iznos_topli_obrok")){v=String.valueOf(data.iznos_topli_obrok);}else
  if(cn.equals("obracunski_sati")){v=String.valueOf(data.obracunski_sati);}else
  if(cn.equals("neoporezivi_iznos")){v=data.neoporezivi_iznos.toString();}else
  if(cn.equals("minimalna_zarada")){v=data.minimalna_zarada.toString();}else
  if(cn.equals("najniza_osnovica_dop")){v=data.najniza_osnovica_dop.toString();}else
  if(cn.equals("najvisa_osnovica_dop")){v=data.najvisa_osnovica_dop.toString();}else
  if(cn.equals("osnovna_cena_rada")){v=data.osnovna_cena_rada.toString();}
  sb.append(cn+"="+v+" ");
    }
sb.append("\n");
return sb.toString();
}

public void setUsername(String username){
  data.username=username;
}

/**
 * Reports -1 as the code length to NorverioTable callers.
 */
@Override
public int getSifraLength() {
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

/**
 * Only the alphanumeric flag is true.
 */
@Override
public boolean isAlphaNumeric() {
	return true;
}

}
