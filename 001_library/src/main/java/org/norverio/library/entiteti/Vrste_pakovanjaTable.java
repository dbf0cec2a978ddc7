/*
 * Holds one packaging-type record in a reusable Row and moves it between JDBC and the database.
 * rsToData copies the current row of a ResultSet into data by matching column labels, and
 * getVrstaForSifra uses it to load the active, valid record for a code. insertData sends the
 * fields of data and the schema name to a stored insert function and returns the new id. toString
 * prints only the columns last read, so it shows nothing until a row has been loaded.
 */
package org.norverio.library.entiteti;

public class Vrste_pakovanjaTable implements org.norverio.library.NorverioTable {

	/**
	 * These initial values are what an insert sends if nothing was loaded or set: username starts
	 * as the OS user name and ts as the epoch (0 ms).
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
		public boolean prodaja = true;
		public Row() {};
	}

	/**
	 * rsToData fills this record and insertData reads it; only fields whose columns appear in the
	 * result set are overwritten, and the others keep their earlier values.
	 */
	public Row data;
	private java.sql.Connection conn;
	private java.sql.ResultSet rs = null;
	private String sema;
	/**
	 * Holds the labels and JDBC type codes of the last ResultSet passed to rsToData, with index 0
	 * for column 1; null until then.
	 */
	public String[] colName = null;
	public int[] colType = null;
	public static final String USER_NAME = System.getProperty("user.name");



	// Konstruktori ----------------------------------------------------	
	public Vrste_pakovanjaTable(java.sql.Connection conn, String sema) {
		this.data = new Row();
		this.conn = conn;
		this.sema = sema;
		this.dataClass = org.norverio.library.entiteti.Vrste_pakovanjaTable.Row.class;
		// The current group's user name replaces the OS user. Any failure, including a missing
		// main field or one of another type, is swallowed and leaves the OS name.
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
		// Metadata is read again only for a different ResultSet object, so walking many rows of
		// one result set reuses the cached labels.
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
			// JDBC columns start at 1 while the arrays start at 0. Labels not named below are
			// skipped.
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
				} else if (cn.equals("prodaja")) {
					data.prodaja = rs.getBoolean(i);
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
			// Slot 1 returns the id, slot 2 takes the schema, and slots 3 to 13 take the Row
			// fields in order from sifra to prodaja; id itself is not passed.
			insProc = conn.prepareCall("{? = call norverio.vrste_pakovanja_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);

			insProc.setString(2, sema);
			insProc.setString(3, data.sifra);
			insProc.setString(4, data.naziv);
			insProc.setBoolean(5, data.vazeci);
			insProc.setString(6, data.slike);
			insProc.setString(7, data.zvuk);
			insProc.setString(8, data.video);
			insProc.setString(9, data.username);
			// The ts slot always gets 0, not data.ts.
			insProc.setLong(10, 0); //ts
			insProc.setString(11, data.host);
			insProc.setBoolean(12, data.aktivan);
			insProc.setBoolean(13, data.prodaja);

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
			} else if (cn.equals("prodaja")) {
				v = String.valueOf(data.prodaja);
			}
			// Each column becomes name=value plus a space, e.g. id=7 sifra=AB, and a newline ends
			// the text.
			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");
		return sb.toString();
	}

	@Override
	public void setUsername(String username) {
		data.username = username;
	}

	public void getVrstaForSifra(String sifra) throws Exception {
		// The schema is formatted into the table name and the code is bound as a parameter; a row
		// matches only if it is both aktivan and vazeci.
		String sqlQuery = String.format("SELECT * FROM  %s.vrste_pakovanja WHERE aktivan and vazeci and sifra=?", sema);
		java.sql.ResultSet rset = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
		try {
			if (rset.next()) {
				rsToData(rset);
			} else {
				// If no row matches, a plain Exception naming the code is thrown and data keeps
				// its previous contents.
				throw new Exception("Nepostoji vrsta pakovanja za sifru '" + sifra + "' !");
			}
		} finally {
			org.norverio.library.AL.closeResultSet(rset);
		}
	}

	@Override
	public int getSifraLength() {
		// Reports a code length of 2; of the three kind checks below, only isAlphaNumeric returns
		// true.
		return 2;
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
