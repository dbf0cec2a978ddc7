/*
 * Holds one stoppage record in a reusable Row and moves it between JDBC and the database. rsToData
 * copies the current, already positioned row of a ResultSet into data by column label. insertData
 * sends data with the schema name to a stored insert function and returns the new id. SifraZastoja
 * maps each stoppage kind to a short code string and back. toString lists only the columns seen in
 * the last ResultSet.
 */
package org.norverio.library.entiteti;

public class ZastojiTable implements org.norverio.library.NorverioTable {

	/**
	 * Besides the common fields, this Row carries jm and opis. Defaults apply until a load or set:
	 * username starts as the OS user, ts as the epoch (0 ms).
	 */
	public class Row {
		public long id = 0;
		public String sifra = "";
		public String naziv = "";
		public String jm = "";
		public String opis = "";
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
	/**
	 * Remembers which ResultSet produced colName, so the labels are rebuilt only when a different
	 * one arrives.
	 */
	private java.sql.ResultSet rs = null;
	private String sema;
	public String[] colName = null;
	public int[] colType = null;

	/**
	 * getValue gives each constant's code; codes are one to three characters, e.g. VISA_SILA has
	 * "VS" and NEISPUNJEN_RADNI_ZADATAK has "NRZ".
	 */
	public static enum SifraZastoja {
		MEHANICKI_ZASTOJ("M"),
		ELEKTRO_ZASTOJ("E"),
		VISA_SILA("VS"),
		ORGANIZACIONI_ZASTOJ("O"),
		TEHNOLOSKI_ZASTOJ("T"),
		NEISPUNJEN_RADNI_ZADATAK("NRZ");
		
		private final String val;
		SifraZastoja(String val) {
			this.val = val;
		}
		
		public String getValue() {
			return this.val;
		}
	
		/**
		 * Matching is exact and case-sensitive, so "VS" gives VISA_SILA while "vs", an unknown
		 * code or null all give null.
		 */
		public static SifraZastoja getEnum(String ime) {
			if (ime == null) {
				return null;
			} else if (ime.equals("M")) {
				return MEHANICKI_ZASTOJ;
			} else if (ime.equals("E")) {
				return ELEKTRO_ZASTOJ;
			} else if (ime.equals("VS")) {
				return VISA_SILA;
			} else if (ime.equals("O")) {
				return ORGANIZACIONI_ZASTOJ;
			} else if (ime.equals("T")) {
				return TEHNOLOSKI_ZASTOJ;
			} else if (ime.equals("NRZ")) {
				return NEISPUNJEN_RADNI_ZADATAK;
			}
			return null;
		}	
	}

	public static final String USER_NAME = System.getProperty("user.name");



	// Konstruktori ----------------------------------------------------	
	public ZastojiTable(java.sql.Connection conn, String sema) {
		this.data = new Row();
		this.conn = conn;
		this.sema = sema;
		this.dataClass = org.norverio.library.entiteti.ZastojiTable.Row.class;
		// The current group's user name replaces the OS user name when it can be read; any
		// Throwable is swallowed so construction never fails here.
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
		// Cached labels are reused for later rows of the same ResultSet; metadata is read only for
		// a new one.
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
			// The loop uses the 1-based JDBC index and the array index one below it. Unlisted
			// labels are ignored, and fields without a column keep earlier values.
			for (int i = 1; i <= cols; i++) {
				String cn = colName[i - 1];
				if (cn.equals("id")) {
					data.id = rs.getLong(i);
				} else if (cn.equals("sifra")) {
					data.sifra = rs.getString(i);
				} else if (cn.equals("naziv")) {
					data.naziv = rs.getString(i);
				} else if (cn.equals("jm")) {
					data.jm = rs.getString(i);
				} else if (cn.equals("opis")) {
					data.opis = rs.getString(i);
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
			// After the returned id in slot 1, slot 2 holds the schema and slots 3 to 14 hold the
			// Row fields from sifra to aktivan, jm and opis included; id is not sent.
			insProc = conn.prepareCall("{? = call norverio.zastoji_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);

			insProc.setString(2, sema);
			insProc.setString(3, data.sifra);
			insProc.setString(4, data.naziv);
			insProc.setString(5, data.jm);
			insProc.setString(6, data.opis);
			insProc.setBoolean(7, data.vazeci);
			insProc.setString(8, data.slike);
			insProc.setString(9, data.zvuk);
			insProc.setString(10, data.video);
			insProc.setString(11, data.username);
			// The ts slot always receives 0, not data.ts.
			insProc.setLong(12, 0); //ts
			insProc.setString(13, data.host);
			insProc.setBoolean(14, data.aktivan);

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
		// Before rsToData has run there are no column names, so the result is empty.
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
			} else if (cn.equals("jm")) {
				v = data.jm;
			} else if (cn.equals("opis")) {
				v = data.opis;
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
			// Each column becomes name=value plus a space, e.g. jm=h opis=x, and a newline ends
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

	@Override
	public int getSifraLength() {
		// Reports -1 rather than a positive length; of the three kind checks below, only
		// isAlphaNumeric returns true.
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
