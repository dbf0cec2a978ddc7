/*
 * Moves one konfiguracija_knjizenja row between JDBC and the inner Row stored in data. rsToData
 * fills that row from a result set by column label, insertData sends it to a stored function
 * returning a BIGINT, and toString prints it. The labels cached by rsToData drive both the copy
 * and the printout, so toString yields an empty string before the first rsToData call. Connection
 * and schema come from the constructor and stay fixed.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Konfiguracija_knjizenjaTable implements NorverioTable {

	/**
	 * The only row this object carries; reading a new result-set row replaces its values.
	 */
	public Row data;
	private Connection conn;
	private ResultSet rs=null;
	private String sema;
	public String colName[]=null;
	public int colType[]=null;
	public static final String USER_NAME=System.getProperty("user.name");
	Class rowClass;
	
	public class Row {
		public long id;
		public String vrsta_dokumenta="";
		public String partner="";
		public String artikal="";
		public String usluga="";
		public String oj="";
		public boolean vazeci;
		public String slike="";
		public String zvuk="";
		public String video="";
		public String username;
		public java.sql.Timestamp ts;
		public String host="";
		public boolean aktivan;

		/**
		 * Only id, the two flags, username and ts get explicit values here (true for both flags,
		 * epoch 0 for ts); the other String fields start empty.
		 */
		public Row() {
			id=0L; 
			vazeci=true;
			username=USER_NAME;
			ts=new java.sql.Timestamp(0);
			aktivan=true;
		}
	}
	
	public Konfiguracija_knjizenjaTable(Connection conn,String sema) {
		data=new Row();
		this.conn=conn;
		this.sema=sema;
		rowClass=Row.class;
		// If the AL lookup throws anything, username keeps the system user.name value.
		try {
			NorverioGroupInfo agi=(NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username=agi.getImeKorisnika();
		}catch (Throwable t) {
			
		}
	}

	public void rsToData(ResultSet rs) throws SQLException {
		// Metadata is re-read only when no labels are cached or a different ResultSet object is
		// passed.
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
		// The copy works by label, so a column missing from the result leaves the previous field
		// value, and getBoolean turns SQL NULL into false.
		try {
			int cols=colName.length;
			for (int i=1;i<=cols;i++) {
				String cn=colName[i-1];
				if (cn.equals("id")) {
					data.id=rs.getLong(i);
				} else if (cn.equals("vrsta_dokumenta")) {
					data.vrsta_dokumenta=rs.getString(i);
				} else if (cn.equals("partner")) {
					data.partner=rs.getString(i);
				} else if (cn.equals("artikal")) {
					data.artikal=rs.getString(i);
				} else if (cn.equals("usluga")) {
					data.usluga=rs.getString(i);
				} else if (cn.equals("oj")) {
					data.oj=rs.getString(i);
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

	/**
	 * Fourteen placeholders fill slots 2 to 15: sema first, then the row fields in declaration
	 * order without id, with the constant 0 in slot 13 where ts would sit. It returns the BIGINT
	 * from slot 1.
	 */
	public long insertData() throws SQLException {
		CallableStatement insProc=null;
		long id=0;
		try {
			insProc=conn.prepareCall("{? = call norverio.konfiguracija_knjizenja_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);  
			insProc.setString(2, sema);
			insProc.setString(3, data.vrsta_dokumenta);
			insProc.setString(4, data.partner);
			insProc.setString(5, data.artikal);
			insProc.setString(6, data.usluga);
			insProc.setString(7, data.oj);
			insProc.setBoolean(8, data.vazeci);
			insProc.setString(9, data.slike);
			insProc.setString(10, data.zvuk);
			insProc.setString(11, data.video);
			insProc.setString(12, data.username);
			insProc.setLong(13, 0);
			insProc.setString(14, data.host);
			insProc.setBoolean(15, data.aktivan);
			insProc.execute();
			id=insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			// Closing in finally covers both a normal return and a rethrown SQLException.
			if (insProc!=null) {
				insProc.close();
			}
			insProc=null;
		}
		return id;
	}

	/**
	 * Output follows colName order; for example, labels partner and oj holding P1 and an empty
	 * string give "partner=P1 oj= \n". A label with no matching field prints an empty value.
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
			} else if (cn.equals("vrsta_dokumenta")) {
				v=data.vrsta_dokumenta;
			} else if (cn.equals("partner")) {
				v=data.partner;
			} else if (cn.equals("artikal")) {
				v=data.artikal;
			} else if (cn.equals("usluga")) {
				v=data.usluga;
			} else if (cn.equals("oj")) {
				v=data.oj;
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

	public void setUsername(String username) {
		data.username=username;
	}
	
	/**
	 * These are fixed interface answers: -1 here, and isAlphaNumeric is the only check that
	 * returns true.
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
