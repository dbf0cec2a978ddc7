/*
 * Holds one kontakt_lica_partnera row in the inner Row stored in data and moves it to and from the
 * database. rsToData copies result-set columns into data by label, and insertData passes the row
 * to a stored function and returns its BIGINT result. getStavkaForID runs a SELECT for one active
 * id in the constructor's schema and feeds the first row to rsToData. toString depends on the
 * labels rsToData cached and returns an empty string before any row has been read.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Kontakt_lica_partneraTable implements NorverioTable {

	/**
	 * The current row, filled by rsToData or getStavkaForID and read by insertData and toString.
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
		public String partner="";
		public long id_partner;
		public String ime="";
		public String telefon="";
		public String fax="";
		public String email="";
		public boolean vazeci;
		public String slike="";
		public String zvuk="";
		public String video="";
		public String username;
		public java.sql.Timestamp ts;
		public String host="";
		public boolean aktivan;

		/**
		 * The flags vazeci and aktivan default to true and ts to epoch 0; id_partner is left at 0.
		 */
		public Row() {
			id=0L; 
			vazeci=true;
			username=USER_NAME;
			ts=new java.sql.Timestamp(0);
			aktivan=true;
		}
	}
	
	public Kontakt_lica_partneraTable(Connection conn,String sema) {
		data=new Row();
		this.conn=conn;
		this.sema=sema;
		rowClass=Row.class;
		// Any Throwable from the AL lookup is ignored, so username stays the system user.name.
		try {
			NorverioGroupInfo agi=(NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username=agi.getImeKorisnika();
		}catch (Throwable t) {
			
		}
	}

	public void rsToData(ResultSet rs) throws SQLException {
		// The label cache is rebuilt only for a new ResultSet object or when nothing is cached
		// yet.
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
		// Columns are dispatched by exact label; id and id_partner are both read with getLong, so
		// SQL NULL becomes 0.
		try {
			int cols=colName.length;
			for (int i=1;i<=cols;i++) {
				String cn=colName[i-1];
				if (cn.equals("id")) {
					data.id=rs.getLong(i);
				} else if (cn.equals("partner")) {
					data.partner=rs.getString(i);
				} else if (cn.equals("id_partner")) {
					data.id_partner=rs.getLong(i);
				} else if (cn.equals("ime")) {
					data.ime=rs.getString(i);
				} else if (cn.equals("telefon")) {
					data.telefon=rs.getString(i);
				} else if (cn.equals("fax")) {
					data.fax=rs.getString(i);
				} else if (cn.equals("email")) {
					data.email=rs.getString(i);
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
	 * Slots 2 to 16 take sema, then the row fields without id, with 0 in slot 14 instead of ts;
	 * the BIGINT from slot 1 is returned.
	 */
	public long insertData() throws SQLException {
		CallableStatement insProc=null;
		long id=0;
		try {
			insProc=conn.prepareCall("{? = call norverio.kontakt_lica_partnera_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);  
			insProc.setString(2, sema);
			insProc.setString(3, data.partner);
			insProc.setLong(4, data.id_partner);
			insProc.setString(5, data.ime);
			insProc.setString(6, data.telefon);
			insProc.setString(7, data.fax);
			insProc.setString(8, data.email);
			insProc.setBoolean(9, data.vazeci);
			insProc.setString(10, data.slike);
			insProc.setString(11, data.zvuk);
			insProc.setString(12, data.video);
			insProc.setString(13, data.username);
			insProc.setLong(14, 0);
			insProc.setString(15, data.host);
			insProc.setBoolean(16, data.aktivan);
			insProc.execute();
			id=insProc.getLong(1);
			// The statement is closed here on success and in the catch on SQLException, where the
			// exception is then rethrown unchanged.
			insProc.close();
			return(id);
		} catch (SQLException ex) {
			if (insProc!=null) {
				insProc.close();
			}
			throw ex;
		}
	}

	/**
	 * With labels ime and email holding A and an empty string, the output is "ime=A email= \n".
	 * Labels with no matching field print an empty value.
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
			} else if (cn.equals("partner")) {
				v=data.partner;
			} else if (cn.equals("id_partner")) {
				v=String.valueOf(data.id_partner);
			} else if (cn.equals("ime")) {
				v=data.ime;
			} else if (cn.equals("telefon")) {
				v=data.telefon;
			} else if (cn.equals("fax")) {
				v=data.fax;
			} else if (cn.equals("email")) {
				v=data.email;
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

		/**
		 * Selects from this table in schema sema, keeping only rows with aktivan true and the
		 * given id. If no row matches, data keeps its previous contents. Each call makes a new
		 * ResultSet, so rsToData re-reads the labels every time.
		 */
		public void getStavkaForID(long id) {
			String sqlQuery=String.format("SELECT * FROM  %s.kontakt_lica_partnera WHERE aktivan and id=%d",sema,id);
			Statement stmt=null;
			ResultSet rset=null;
			try {
				stmt=conn.createStatement();
				rset=stmt.executeQuery(sqlQuery);
				if (rset.next()) {
					rsToData(rset);
				}
			} catch (SQLException e) {
					// SQL errors go to AL.logException and are not rethrown, so callers see no
					// exception whether the query failed or simply matched nothing.
					AL.logException(e);
			} finally {
				// The result set is closed before its statement, and a failure while closing is
				// logged too.
				try {
					if (rset!=null) {
						rset.close();
					}
					if (stmt!=null) {
						stmt.close();
					}
				} catch (SQLException e) {
					AL.logException(e);
				}
			}
		}
	public void setUsername(String username) {
		data.username=username;
	}
	
	/**
	 * These are fixed interface answers: -1 here, and only isAlphaNumeric returns true.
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
