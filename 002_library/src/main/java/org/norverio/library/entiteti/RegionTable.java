/*
 * Maps one region row between JDBC and the mutable Row in data, in the same way as the
 * receptura_stavka mapping. rsToData caches column labels per ResultSet and copies the matching
 * columns into data, and toString prints data in that cached column order. insertData passes data
 * to norverio.region_insert under the constructor's schema and returns the reported id.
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

public class RegionTable implements NorverioTable {

	
	
	/**
	 * Holds one region record; rsToData overwrites only the fields whose column appears in the
	 * result.
	 */
	public class Row {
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
	public Row data;
	private Connection conn;
	private ResultSet rs=null;
	private String sema;
	/**
	 * Filled by rsToData from the labels of the last ResultSet; index i-1 matches JDBC column i,
	 * and while this is null toString returns an empty string.
	 */
	public String colName[] = null;
	public int colType[] = null;
	public static final String USER_NAME=System.getProperty("user.name");
	Class rowClass;

	public RegionTable(Connection conn,String sema) {
		data = new Row();
		this.conn=conn;
		this.sema=sema;
		rowClass=data.getClass();
		// inicijalno je username system property "user.name" ali u ovom kodu
		// mi mozemo prebaciti na ime usera u asoftu koji salje requeste na server
		try {
			// Any failure getting or casting the group info is swallowed, so username stays
			// USER_NAME.
			NorverioGroupInfo agi=(NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username=agi.getImeKorisnika();
		} catch (Throwable th){ };
	}
	public void rsToData(ResultSet rs) throws SQLException {
		// Labels are reread only on the first call or when a different ResultSet object arrives,
		// so all rows of one ResultSet share the cached labels.
		if (colName==null || this.rs!=rs) {
			try {
			ResultSetMetaData rsmd=rs.getMetaData();
			int cols=rsmd.getColumnCount();
			colName=new String[cols];
			colType=new int[cols];
			for (int i=1;i<=cols;i++) {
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
			int cols=colName.length;
			String cn;
			// Labels must match exactly and other columns are ignored; for example, a column
			// labelled ID in upper case would not set data.id.
			for (int i=1;i<=cols;i++) {
				cn=colName[i-1];
				if (cn.equals("id")) {
					data.id=rs.getLong(i);
					} else if (cn.equals("sifra")) {
					data.sifra=rs.getString(i);
					} else if (cn.equals("naziv")) {
					data.naziv=rs.getString(i);
					} else if (cn.equals("opis")) {
					data.opis=rs.getString(i);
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
	 * Sends every field except id; the BIGINT result is returned but not stored into data.id.
	 */
	public long insertData() throws SQLException {
		CallableStatement insProc=null;
		long id=0;
		try {
			// Eleven inputs follow the return slot and are set at indexes 2 to 13, with the schema
			// first.
			insProc=conn.prepareCall("{? = call norverio.region_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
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
			// A literal 0 is passed between username and host; data.ts is not sent.
			insProc.setLong(11,0);
			insProc.setString(12,data.host);
			insProc.setBoolean(13,data.aktivan);
			insProc.execute();
			id=insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			if (insProc!=null)
				insProc.close();
			insProc=null;
		}
		return id;
	}
	/**
	 * For columns sifra and naziv holding A and B, this gives "sifra=A naziv=B " followed by a
	 * newline.
	 */
	public String toString() {
		if (colName==null) return "";
		StringBuffer sb=new StringBuffer();
		String v,cn;
		for (int i=0;i<colName.length;i++) {
			cn=colName[i];
			v="";
			if (cn.equals("id")) {
				v=String.valueOf(data.id);
				} else if (cn.equals("sifra")) {
				v=data.sifra;
				} else if (cn.equals("naziv")) {
				v=data.naziv;
				} else if (cn.equals("opis")) {
				v=data.opis;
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
				v=data.ts.toString();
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
	//* NorverioTable Interface Methods *//

	@Override
	public void setUsername(String username) {
		this.data.username=username;
	}

	/**
	 * No fixed sifra length is reported, and sifra is declared alphanumeric rather than numeric or
	 * alphabetic.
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

	@Override
	public boolean isAlphaNumeric() {
		return true;
	}
}
