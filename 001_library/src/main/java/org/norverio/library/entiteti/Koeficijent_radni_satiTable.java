/*
 * Maps one row of a koeficijent_radni_sati result set onto the mutable inner Row held in data, and
 * writes that Row back through a stored function that returns a BIGINT. rsToData reads column
 * labels from result-set metadata into colName and colType, then copies each recognised column by
 * label. toString walks the same colName list, so it prints nothing until rsToData has run. The
 * connection and schema name given to the constructor are kept for insertData.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Koeficijent_radni_satiTable implements NorverioTable {

	/**
	 * A single mutable row shared by rsToData, insertData and toString; each rsToData call
	 * overwrites its fields in place.
	 */
	public Row data;
	private Connection conn;
	private ResultSet rs=null;
	private String sema;
	/**
	 * Column labels in result-set order, parallel to colType; index 0 holds JDBC column 1.
	 */
	public String colName[]=null;
	public int colType[]=null;
	/**
	 * Read once when the class loads; the Row default whenever the AL lookup in the constructor
	 * does not supply a name.
	 */
	public static final String USER_NAME=System.getProperty("user.name");
	Class rowClass;
	
	public class Row {
		public long id;
		public String sifra="";
		public NorverioDFP koeficijent;
		public NorverioDFP iznos;
		public String status="";
		public java.sql.Date datum_statusa;
		public String napomena="";
		public boolean vazeci;
		public String slike="";
		public String zvuk="";
		public String video="";
		public String username;
		public java.sql.Timestamp ts;
		public String host="";
		public boolean aktivan;
		public long id_sifra_radnog_vremena;

		/**
		 * Defaults for a fresh row: both decimals are 0.0, datum_statusa is 1900-01-01, ts is
		 * epoch millisecond 0, and vazeci and aktivan are true.
		 */
		public Row() {
			id=0L; 
			koeficijent=new NorverioDFP(0.0);
			iznos=new NorverioDFP(0.0);
			datum_statusa=java.sql.Date.valueOf("1900-01-01");
			vazeci=true;
			username=USER_NAME;
			ts=new java.sql.Timestamp(0);
			aktivan=true;
		}
	}
	
	public Koeficijent_radni_satiTable(Connection conn,String sema) {
		data=new Row();
		this.conn=conn;
		this.sema=sema;
		rowClass=Row.class;
		// Any Throwable from this lookup, including a failed cast or a null result, is swallowed,
		// which leaves username at USER_NAME.
		try {
			NorverioGroupInfo agi=(NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username=agi.getImeKorisnika();
		}catch (Throwable t) {
			
		}
	}

	public void rsToData(ResultSet rs) throws SQLException {
		// Labels are cached per ResultSet object, so calling this once per row while stepping with
		// next() reads the metadata only once.
		if (colName==null || this.rs!=rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int numberOfColumns = rsmd.getColumnCount();
				colName=new String[numberOfColumns];
				colType=new int[numberOfColumns];
				for (int i=1;i<=numberOfColumns;i++) {
					colName[i-1]=rsmd.getColumnLabel(i);
					colType[i-1]=rsmd.getColumnType(i);
				}
				this.rs=rs;
			} catch (SQLException ex) {
				colName=null;
				colType=null;
			}
		}
		// Columns are matched by label, not position, so unknown labels are skipped and absent
		// ones keep their previous value; SQL NULL gives 0 from getLong, false from getBoolean and
		// null from getString.
		try {
			int cols=colName.length;
			for (int i=1;i<=cols;i++) {
				String cn=colName[i-1];
				if (cn.equals("id")) {
					data.id=rs.getLong(i);
				} else if (cn.equals("sifra")) {
					data.sifra=rs.getString(i);
				} else if (cn.equals("koeficijent")) {
					data.koeficijent=new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("iznos")) {
					data.iznos=new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("status")) {
					data.status=rs.getString(i);
				} else if (cn.equals("datum_statusa")) {
					data.datum_statusa=rs.getDate(i);
				} else if (cn.equals("napomena")) {
					data.napomena=rs.getString(i);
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
				} else if (cn.equals("id_sifra_radnog_vremena")) {
					data.id_sifra_radnog_vremena=rs.getLong(i);
				}
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Binds sema and the row fields to the stored function and returns the BIGINT it yields in
	 * slot 1; data.id is neither sent nor updated.
	 */
	public long insertData() throws SQLException {
		CallableStatement insProc=null;
		long id=0;
		try {
			insProc=conn.prepareCall("{? = call norverio.koeficijent_radni_sati_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);  
			insProc.setString(2, sema);
			insProc.setString(3, data.sifra);
			insProc.setBigDecimal(4, data.koeficijent.BigDecimalValue());
			insProc.setBigDecimal(5, data.iznos.BigDecimalValue());
			insProc.setString(6, data.status);
			insProc.setDate(7, data.datum_statusa);
			insProc.setString(8, data.napomena);
			insProc.setBoolean(9, data.vazeci);
			insProc.setString(10, data.slike);
			insProc.setString(11, data.zvuk);
			insProc.setString(12, data.video);
			insProc.setString(13, data.username);
			// Slot 14 is bound as the constant 0, so data.ts is never sent.
			insProc.setLong(14, 0);
			insProc.setString(15, data.host);
			insProc.setBoolean(16, data.aktivan);
			insProc.setLong(17, data.id_sifra_radnog_vremena);
			insProc.execute();
			id=insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			if (insProc!=null) {
				insProc.close();
			}
			insProc=null;
		}
		return id;
	}

	/**
	 * Prints each cached label as label=value plus a space, then a newline; for example, labels id
	 * and sifra with values 5 and AB give "id=5 sifra=AB \n".
	 */
	public String toString() {
		if (colName==null) {
			return "";
		}
		StringBuffer sb=new StringBuffer();
		for (int i=0;i<colName.length;i++) {
			String cn=colName[i];
			String v="";
			if (cn.equals("id")) {
				v=String.valueOf(data.id);
			} else if (cn.equals("sifra")) {
				v=data.sifra;
			} else if (cn.equals("koeficijent")) {
				v=data.koeficijent.toString();
			} else if (cn.equals("iznos")) {
				v=data.iznos.toString();
			} else if (cn.equals("status")) {
				v=data.status;
			} else if (cn.equals("datum_statusa")) {
				v=String.valueOf(data.datum_statusa);
			} else if (cn.equals("napomena")) {
				v=data.napomena;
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
			} else if (cn.equals("id_sifra_radnog_vremena")) {
				v=String.valueOf(data.id_sifra_radnog_vremena);
			}
			sb.append(cn+"="+v+" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	public void setUsername(String username) {
		data.username=username;
	}
	
	/**
	 * These are fixed answers for the NorverioTable interface: this table reports 2, and only the
	 * alphanumeric check is true.
	 */
	public int getSifraLength() {
		return 2;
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
