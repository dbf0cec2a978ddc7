/*
 * Holds one record in the nested Row, fills it from a JDBC ResultSet by matching column labels,
 * sends it to the database function obracuni_redovna_plata_doprinosi_poslodavac_insert, and prints
 * it as label=value pairs. The single Row in data is shared by all three paths, and each read
 * overwrites it in place. The column labels from the last ResultSet's metadata are cached in
 * colName and colType and reused by both rsToData and toString, so toString prints nothing until a
 * row has been read. The constructor sets the default username from the current group when that
 * lookup succeeds.
 */
package org.norverio.library.entiteti;

import java.sql.Date;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Obracuni_redovna_plata_doprinosi_poslodavacTable implements NorverioTable {
	/**
	 * Every field starts non-null: empty strings, zero amounts, the date 1900-01-01 and a
	 * Timestamp at epoch 0, so a fresh Row can go straight to insertData, which calls
	 * BigDecimalValue on each amount.
	 */
	public class Row {

		public long id = 0L;
		public String jmbg = "";
		public Date datum_obracuna = Date.valueOf("1900-01-01");
		public String sifra_doprinosa = "";
		public NorverioDFP iznos_doprinosa = new NorverioDFP(0.0);
		public NorverioDFP iznos_olaksice = new NorverioDFP(0.0);
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public java.sql.Timestamp ts = new java.sql.Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public NorverioDFP osnovica_doprinosa = new NorverioDFP(0.0);
		public long id_sifra_doprinosa = 0L;
		public String tip_obacuna_plate = "";
	}
	/**
	 * The only Row this object holds; each rsToData call writes into it rather than creating a new
	 * one.
	 */
	public Row data = null;
	private java.sql.Connection conn;
	/**
	 * The ResultSet whose metadata is cached in colName and colType, compared by reference to
	 * decide whether to read the metadata again.
	 */
	private java.sql.ResultSet rs = null;
	/**
	 * Sent as the first input argument of the insert function.
	 */
	private String sema;
	/**
	 * Column labels in ResultSet order, with colType holding the matching java.sql.Types codes;
	 * both stay null until metadata is first read successfully.
	 */
	public String[] colName = null;
	public int[] colType = null;
	/**
	 * Read once when the class loads, and null if the property is not set.
	 */
	public static final String USER_NAME = System.getProperty("user.name");
	java.lang.Class rowClass;
	public Obracuni_redovna_plata_doprinosi_poslodavacTable(java.sql.Connection conn,String sema){
		data = new Row();
		this.conn = conn;
		this.sema = sema;
		rowClass = Row.class;
		// Any Throwable from the lookup or the cast, such as a missing "tekucagrupa" entry, is
		// swallowed, so username keeps USER_NAME.
		try{
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username=agi.getImeKorisnika();
		}
		catch(java.lang.Throwable t){}
	}

	public void rsToData(java.sql.ResultSet rs)
		throws java.sql.SQLException{
		java.lang.String cn;
		// Metadata is reread only on the first call or when a different ResultSet object is
		// passed; later rows of the same ResultSet reuse the cached labels.
		if((colName == null) || (this.rs != rs)){
			try{
				java.sql.ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for(int i=1;i<=cols;i++){
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			}catch(java.sql.SQLException ex){
				// On failure both arrays are cleared and this.rs is left unchanged, so the next
				// call tries the metadata again.
				colName = null;
				colType = null;
			}
		}
		try{
			int cols = colName.length;
			for(int i=1;i<=cols;i++){
				// Labels are matched exactly and case-sensitively; unknown labels are skipped,
				// fields without a column keep their previous values, and if a label repeats the
				// later column wins.
				cn = colName[i-1];
				// A SQL NULL gives 0 or false for long and boolean fields and null for String,
				// Date and Timestamp, which toString then prints as null.
				if(cn.equals("id"))
					data.id = rs.getLong(i);
				else
				if(cn.equals("jmbg"))
					data.jmbg = rs.getString(i);
				else
				if(cn.equals("datum_obracuna"))
					data.datum_obracuna = rs.getDate(i);
				else
				if(cn.equals("sifra_doprinosa"))
					data.sifra_doprinosa = rs.getString(i);
				else
				if(cn.equals("iznos_doprinosa"))
					data.iznos_doprinosa = new NorverioDFP (rs.getBigDecimal(i));
				else
				if(cn.equals("iznos_olaksice"))
					data.iznos_olaksice = new NorverioDFP (rs.getBigDecimal(i));
				else
				if(cn.equals("vazeci"))
					data.vazeci = rs.getBoolean(i);
				else
				if(cn.equals("slike"))
					data.slike = rs.getString(i);
				else
				if(cn.equals("zvuk"))
					data.zvuk = rs.getString(i);
				else
				if(cn.equals("video"))
					data.video = rs.getString(i);
				else
				if(cn.equals("username"))
					data.username = rs.getString(i);
				else
				if(cn.equals("ts"))
					data.ts = rs.getTimestamp(i);
				else
				if(cn.equals("host"))
					data.host = rs.getString(i);
				else
				if(cn.equals("aktivan"))
					data.aktivan = rs.getBoolean(i);
				else
				if(cn.equals("osnovica_doprinosa"))
					data.osnovica_doprinosa = new NorverioDFP (rs.getBigDecimal(i));
				else
				if(cn.equals("id_sifra_doprinosa"))
					data.id_sifra_doprinosa = rs.getLong(i);
				else
				if(cn.equals("tip_obacuna_plate"))
					data.tip_obacuna_plate = rs.getString(i);
			}
		}catch(java.sql.SQLException ex){
			throw ex;
		}
	}

	public long insertData()
		throws java.sql.SQLException{
		java.sql.CallableStatement insProc = null;
		long id = 0L;
		try{
			// The leading ? is the BIGINT return value at index 1, so the 17 inputs take indexes 2
			// to 18 in the function's argument order.
			insProc = conn.prepareCall("{? = call norverio.obracuni_redovna_plata_doprinosi_poslodavac_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2,sema);
			insProc.setString(3,data.jmbg);
			insProc.setDate(4,data.datum_obracuna);
			insProc.setString(5,data.sifra_doprinosa);
			insProc.setBigDecimal(6,data.iznos_doprinosa.BigDecimalValue());
			insProc.setBigDecimal(7,data.iznos_olaksice.BigDecimalValue());
			insProc.setBoolean(8,data.vazeci);
			insProc.setString(9,data.slike);
			insProc.setString(10,data.zvuk);
			insProc.setString(11,data.video);
			insProc.setString(12,data.username);
			// Index 13 always gets 0, so data.ts is not sent, and data.id is not sent at all.
			insProc.setLong(13,0L);
			insProc.setString(14,data.host);
			insProc.setBoolean(15,data.aktivan);
			insProc.setBigDecimal(16,data.osnovica_doprinosa.BigDecimalValue());
			insProc.setLong(17,data.id_sifra_doprinosa);
			insProc.setString(18,data.tip_obacuna_plate);
			insProc.execute();
			// The id returned by the function is passed back to the caller but not stored in
			// data.id.
			id = insProc.getLong(1);
		}catch(java.sql.SQLException ex){
			throw ex;
		} finally{
			// Runs on success and on failure, so the statement is always closed before the method
			// returns or rethrows.
			if (insProc != null) insProc.close();
			insProc = null;
		}
		return id;
	}


	public java.lang.String toString(){
		// Empty until rsToData has cached labels, even though data already holds defaults.
		if(colName == null)
			return "";
		java.lang.StringBuffer sb = new java.lang.StringBuffer();

		// Output follows the cached label order, not the Row order; labels id and jmbg with values
		// 7 and "x" give "id=7 jmbg=x \n", and an unknown label prints as "label=".
		for(int i=0;i < colName.length;i++){
			String cn = colName[i];
			String v = "";
			if(cn.equals("id")){
				v = String.valueOf(data.id);
			}
			else
			if(cn.equals("jmbg")){
				v = data.jmbg;
			}
			else
			if(cn.equals("datum_obracuna")){
				v = String.valueOf(data.datum_obracuna);
			}
			else
			if(cn.equals("sifra_doprinosa")){
				v = data.sifra_doprinosa;
			}
			else
			if(cn.equals("iznos_doprinosa")){
				v = data.iznos_doprinosa.toString();
			}
			else
			if(cn.equals("iznos_olaksice")){
				v = data.iznos_olaksice.toString();
			}
			else
			if(cn.equals("vazeci")){
				v = String.valueOf(data.vazeci);
			}
			else
			if(cn.equals("slike")){
				v = data.slike;
			}
			else
			if(cn.equals("zvuk")){
				v = data.zvuk;
			}
			else
			if(cn.equals("video")){
				v = data.video;
			}
			else
			if(cn.equals("username")){
				v = data.username;
			}
			else
			if(cn.equals("ts")){
				v = String.valueOf(data.ts);
			}
			else
			if(cn.equals("host")){
				v = data.host;
			}
			else
			if(cn.equals("aktivan")){
				v = String.valueOf(data.aktivan);
			}
			else
			if(cn.equals("osnovica_doprinosa")){
				v = data.osnovica_doprinosa.toString();
			}
			else
			if(cn.equals("id_sifra_doprinosa")){
				v = String.valueOf(data.id_sifra_doprinosa);
			}
			else
			if(cn.equals("tip_obacuna_plate")){
				v = data.tip_obacuna_plate;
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
	 * Fixed answers that do not depend on the row: -1 here, and of the three checks below only
	 * isAlphaNumeric returns true.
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
