/*
 * Holds one serial-number-type record in a reusable Row and moves it between JDBC and the
 * database. rsToData copies the current row of a ResultSet, which the caller must already have
 * positioned, into data by column label. insertData passes data and the schema name to a stored
 * insert function and returns the generated id. toString reflects the columns of the last
 * ResultSet read and is empty before any read.
 */
package org.norverio.library.entiteti;

public class Vrste_serijskih_brojevaTable implements org.norverio.library.NorverioTable {

	/**
	 * Default values used when no row has been loaded; username starts as the OS user name and ts
	 * as the epoch (0 ms).
	 */
	public class Row {
		public long id = 0;
		public String sifra = "";
		public String naziv = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public java.sql.Timestamp ts = new java.sql.Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public Row() {};
	}

	public Row data;
	private java.sql.Connection conn;
	private java.sql.ResultSet rs = null;
	private String sema;
	/**
	 * Labels and JDBC type codes of the last ResultSet given to rsToData, indexed from 0 for
	 * column 1; null until the first call.
	 */
	public String[] colName = null;
	public int[] colType = null;
	public static final String USER_NAME = System.getProperty("user.name");



	// Konstruktori ----------------------------------------------------	
	public Vrste_serijskih_brojevaTable(java.sql.Connection conn, String sema) {
		this.data = new Row();
		this.conn = conn;
		this.sema = sema;
		this.dataClass = org.norverio.library.entiteti.Vrste_serijskih_brojevaTable.Row.class;
		// The current group's user name overrides the OS one when available; any Throwable here is
		// ignored and the OS name stays.
		try {
			org.norverio.library.NorverioGroupInfo agi = (org.norverio.library.NorverioGroupInfo) org.norverio.library.AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable t) {
		}
	}

	Class dataClass;

	/* Metode --------------------------------------------------------- */	
	@Override
	public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException {
		int cols;
		// Labels are cached per ResultSet object, so repeated calls while iterating one result set
		// read the metadata once.
		if (colName == null || this.rs != rs) {
			try {
				java.sql.ResultSetMetaData rsmd = rs.getMetaData();
				cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i = 1; i <= cols; i++) {
					colName[i - 1] = rsmd.getColumnLabel(i);
					colType[i - 1] = rsmd.getColumnType(i);
				}
				this.rs = rs;

			} catch (java.sql.SQLException ex) {
				colName = null;
				colType = null;
			}
		}

		try {
			cols = colName.length;
			// Columns are read by their 1-based JDBC index. A label not listed here is ignored,
			// and a field with no matching column keeps its old value.
			for (int i = 1; i <= cols; i++) {
				String cn = colName[i - 1];
				if (cn.equals("id")) {
					data.id = rs.getLong(i);
				} else if (cn.equals("sifra")) {
					data.sifra = rs.getString(i);
				} else if (cn.equals("naziv")) {
					data.naziv = rs.getString(i);
				} else if (cn.equals("vazeci")) {
					data.vazeci = rs.getBoolean(i);
				} else if (cn.equals("slike")) {
					data.slike = rs.getString(i);
				} else if (cn.equals("zvuk")) {
					data.zvuk = rs.getString(i);
				} else if (cn.equals("video")) {
					data.video = rs.getString(i);
				} else if (cn.equals("username")) {
					data.username = rs.getString(i);
				} else if (cn.equals("ts")) {
					data.ts = rs.getTimestamp(i);
				} else if (cn.equals("host")) {
					data.host = rs.getString(i);
				} else if (cn.equals("aktivan")) {
					data.aktivan = rs.getBoolean(i);
				}
			}
		} catch (java.sql.SQLException ex) {
			throw ex;
		}

	}


	@Override
	public long insertData() throws java.sql.SQLException {
		java.sql.CallableStatement insProc = null;
		long id = 0;
		try {
			// After the returned id in slot 1 come the schema in slot 2 and the eleven Row fields
			// from sifra to aktivan in slots 3 to 12; id is not sent.
			insProc = conn.prepareCall("{? = call norverio.vrste_serijskih_brojeva_insert(?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);

			insProc.setString(2, sema);
			insProc.setString(3, data.sifra);
			insProc.setString(4, data.naziv);
			insProc.setBoolean(5, data.vazeci);
			insProc.setString(6, data.slike);
			insProc.setString(7, data.zvuk);
			insProc.setString(8, data.video);
			insProc.setString(9, data.username);
			// The ts slot always receives 0, not data.ts.
			insProc.setLong(10, 0); //ts
			insProc.setString(11, data.host);
			insProc.setBoolean(12, data.aktivan);

			insProc.execute();
			id = insProc.getLong(1);
		} catch (java.sql.SQLException ex) {
			throw ex;
		} finally {
			if (insProc != null) {
				insProc.close();
			}
			insProc = null;
		}
		return id;
	}

	@Override
	public String toString() {
		// Without a prior rsToData there are no column names to list.
		if (colName == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			String v = "";
			if (cn.equals("id")) {
				v = String.valueOf(data.id);
			} else if (cn.equals("sifra")) {
				v = data.sifra;
			} else if (cn.equals("naziv")) {
				v = data.naziv;
			} else if (cn.equals("vazeci")) {
				v = String.valueOf(data.vazeci);
			} else if (cn.equals("slike")) {
				v = data.slike;
			} else if (cn.equals("zvuk")) {
				v = data.zvuk;
			} else if (cn.equals("video")) {
				v = data.video;
			} else if (cn.equals("username")) {
				v = data.username;
			} else if (cn.equals("ts")) {
				v = String.valueOf(data.ts);
			} else if (cn.equals("host")) {
				v = data.host;
			} else if (cn.equals("aktivan")) {
				v = String.valueOf(data.aktivan);
			}
			// Each column becomes name=value followed by a space, e.g. aktivan=true, and a newline
			// ends the text.
			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");
		return sb.toString();
	}

	@Override
	public void setUsername(String username) {
		data.username = username;
	}

	@Override
	public int getSifraLength() {
		// Reports a code length of 6; only isAlphaNumeric among the three kind checks returns
		// true.
		return 6;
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
