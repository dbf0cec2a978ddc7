/*
 * Maps one receptura_stavka row between JDBC and the mutable Row held in data. rsToData caches
 * column labels per ResultSet and copies each recognised column into data, and toString prints
 * data back in that cached column order. insertData sends data to the
 * norverio.receptura_stavka_insert procedure under the constructor's schema and returns the id it
 * reports. getMaxRbForRec reads the highest rb among the active items of one brojdok.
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
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Receptura_stavkaTable implements NorverioTable {

	
	
	/**
	 * Holds one record's values; defaults stay in any field no rsToData call has set, and
	 * insertData sends whatever the fields hold at call time.
	 */
	public class Row {
		public long id=0;
		public int rb=0;
		public String brojdok="";
		public String artikal="";
		public boolean odvojen_unos=true;
		public String jm="";
		public NorverioDFP suva_materija=new NorverioDFP(0.0);
		public NorverioDFP tezina_sm=new NorverioDFP(0.0);
		public NorverioDFP tezina_ss=new NorverioDFP(0.0);
		public String napomena="";
		public boolean vazeci=true;
		public String slike="";
		public String zvuk="";
		public String video="";
		/**
		 * Starts as the JVM user name; the constructor may replace it with the current group's
		 * user name.
		 */
		public String username=USER_NAME;
		public Timestamp ts=new Timestamp(0);
		public String host="";
		public boolean aktivan=true;
	}
	/**
	 * Single shared Row, overwritten in place by each rsToData call, so values needed from an
	 * earlier row must be copied out before the next one is read.
	 */
	public Row data;
	private Connection conn;
	private ResultSet rs=null;
	private String sema;
	/**
	 * Labels of the last ResultSet read, where index i-1 holds JDBC column i; while this is null,
	 * toString returns an empty string.
	 */
	public String colName[] = null;
	public int colType[] = null;
	public static final String USER_NAME=System.getProperty("user.name");
	Class rowClass;

	public Receptura_stavkaTable(Connection conn,String sema) {
		data = new Row();
		this.conn=conn;
		this.sema=sema;
		rowClass=data.getClass();
		// inicijalno je username system property "user.name" ali u ovom kodu
		// mi mozemo prebaciti na ime usera u asoftu koji salje requeste na server
		try {
			// Any failure here, including a missing field or one of another type, is swallowed by
			// the catch, leaving username at USER_NAME.
			NorverioGroupInfo agi=(NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username=agi.getImeKorisnika();
		} catch (Throwable th){ };
	}
	public void rsToData(ResultSet rs) throws SQLException {
		// Metadata is read on the first call and whenever a different ResultSet object is passed;
		// later rows of the same ResultSet reuse the cached labels.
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
			// Columns match by exact, case-sensitive label, and unknown labels are skipped; fields
			// with no matching column keep their previous values, so after SELECT id, artikal the
			// rb from an earlier row stays in data.
			for (int i=1;i<=cols;i++) {
				cn=colName[i-1];
				if (cn.equals("id")) {
					data.id=rs.getLong(i);
					} else if (cn.equals("rb")) {
					data.rb=rs.getInt(i);
					} else if (cn.equals("brojdok")) {
					data.brojdok=rs.getString(i);
					} else if (cn.equals("artikal")) {
					data.artikal=rs.getString(i);
					} else if (cn.equals("odvojen_unos")) {
					data.odvojen_unos=rs.getBoolean(i);
					} else if (cn.equals("jm")) {
					data.jm=rs.getString(i);
					} else if (cn.equals("suva_materija")) {
					data.suva_materija=new NorverioDFP(rs.getBigDecimal(i));
					} else if (cn.equals("tezina_sm")) {
					data.tezina_sm=new NorverioDFP(rs.getBigDecimal(i));
					} else if (cn.equals("tezina_ss")) {
					data.tezina_ss=new NorverioDFP(rs.getBigDecimal(i));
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
					}
				}
			} catch (SQLException ex) {
				throw ex;
				}
		
		
	}

	/**
	 * The id field is not sent; the procedure's BIGINT return value is read back and returned,
	 * while data.id is left unchanged.
	 */
	public long insertData() throws SQLException {
		CallableStatement insProc=null;
		long id=0;
		try {
			// Eighteen inputs follow the return slot, so the setters must cover indexes 2 to 19 in
			// the procedure's order, with the schema first.
			insProc=conn.prepareCall("{? = call norverio.receptura_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1,Types.BIGINT);
			insProc.setString(2,sema);
			insProc.setInt(3,data.rb);
			insProc.setString(4,data.brojdok);
			insProc.setString(5,data.artikal);
			insProc.setBoolean(6,data.odvojen_unos);
			insProc.setString(7,data.jm);
			insProc.setBigDecimal(8,data.suva_materija.BigDecimalValue());
			insProc.setBigDecimal(9,data.tezina_sm.BigDecimalValue());
			insProc.setBigDecimal(10,data.tezina_ss.BigDecimalValue());
			insProc.setString(11,data.napomena);
			insProc.setBoolean(12,data.vazeci);
			insProc.setString(13,data.slike);
			insProc.setString(14,data.zvuk);
			insProc.setString(15,data.video);
			insProc.setString(16,data.username);
			// A literal 0 goes in the slot between username and host; data.ts is not sent.
			insProc.setLong(17,0);
			insProc.setString(18,data.host);
			insProc.setBoolean(19,data.aktivan);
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
	 * Prints one label=value pair per cached column in result order, then a newline; for columns
	 * id and rb holding 5 and 2 it yields "id=5 rb=2 " plus a newline.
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
				} else if (cn.equals("rb")) {
				v=String.valueOf(data.rb);
				} else if (cn.equals("brojdok")) {
				v=data.brojdok;
				} else if (cn.equals("artikal")) {
				v=data.artikal;
				} else if (cn.equals("odvojen_unos")) {
				v=String.valueOf(data.odvojen_unos);
				} else if (cn.equals("jm")) {
				v=data.jm;
				} else if (cn.equals("suva_materija")) {
				v=data.suva_materija.toString();
				} else if (cn.equals("tezina_sm")) {
				v=data.tezina_sm.toString();
				} else if (cn.equals("tezina_ss")) {
				v=data.tezina_ss.toString();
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
				}
			sb.append(cn+"="+v+" ");
			}
		sb.append("\n");
		return sb.toString();
	}
	public int getMaxRbForRec(String brojdok) throws Exception {
		// The schema is formatted into the table name, while brojdok is bound as a parameter; only
		// rows with aktivan true count.
		String sqlQuery=String.format("SELECT max(rb) as rb FROM  %s.receptura_stavka WHERE aktivan AND brojdok=?",sema);
		ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[] {brojdok});
		try {
			// MAX without GROUP BY returns one row even when nothing matches, holding NULL, which
			// getInt reads as 0; the exception covers a query that returns no row at all.
			if (!rset.next())
				throw new SQLException("Ne postoji max rb za recepturu '"+brojdok+"'","notfnd");
			return rset.getInt("rb");
		} finally {
			AL.closeResultSet(rset);
		}
	}
	//* NorverioTable Interface Methods *//
	public void setUsername(String username) {
		this.data.username=username;
	}

	/**
	 * Reports no fixed sifra length and declares sifra alphanumeric.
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
