/*
 * Maps rows of the mmi_medjumagacinski_izlaz table in a given schema to and from the mutable Data
 * holder in field data. The constructor fills Data with defaults and tries to take the user name
 * from the current group. rsToData reads column labels from a result set, caches them in colName,
 * colType and rs, and copies each known column into data. insertData sends data to a stored
 * procedure and returns the new id. getMMIForSifra loads one active row by brojdok through
 * rsToData, and toString prints only the columns cached by the last rsToData call, so it returns
 * an empty string before the first call.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Mmi_medjumagacinski_izlazTable implements NorverioTable {
	public Mmi_medjumagacinski_izlazTable.Data data;
	protected Connection conn;
	/**
	 * Result set whose metadata is cached in colName and colType; it is compared by reference, so
	 * passing the same object again skips rereading the metadata.
	 */
	private ResultSet rs = null;
	protected String sema;
	
	/**
	 * Field initializers are the values insertData sends for anything the caller never sets, for
	 * example datdok 1900-01-01, vremeizlaza midnight and iznos zero.
	 */
	public class Data {
		public long id = 0L;
		public String brojdok = "";
		public String oblast = "";
		public String kategorija = "";
		public String brojnal = "";
		public boolean duguje = false;
		public String grupamsg = "";
		public String opis = "";
		public String mag_prijema = "";
		public Date datdok = Date.valueOf("1900-01-01");
		public Time vremeizlaza = Time.valueOf("00:00:00");
		public NorverioDFP iznos = new org.norverio.library.NorverioDFP(0.0D);
		public String veza_ulaz = "";
		public String vezazapocet = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp(0L);
		public String host = "";
		public boolean aktivan = true;
		public String intdok = "";
		public String potpisnik = "";
		public String publickey = "";
		public int datalen = 0;
		public byte[] signature = new byte[0];
		public CommonDocs.MedjumagacinskiPrenosi tip_prenosa = CommonDocs.MedjumagacinskiPrenosi.getEnum("MR_MR");
		public String veza = "";
		public String magacioner = "";
		public String sema_knjizenja = "";

		public Data() {
		}
	}

	/**
	 * Parallel arrays indexed from zero: entry i-1 describes JDBC column i of the cached result
	 * set.
	 */
	public String[] colName = null;
	public int[] colType = null;
	public static final String USER_NAME = System.getProperty("user.name");
	Class dataClass;

	public Mmi_medjumagacinski_izlazTable(Connection conn, String sema) {
		this.data = new Mmi_medjumagacinski_izlazTable.Data();
		this.conn = conn;
		this.sema = sema;
		this.dataClass = this.data.getClass();

		// Any Throwable here, such as a null group or a failed cast, is swallowed, so username
		// keeps the value of the user.name system property.
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			this.data.username = agi.getImeKorisnika();
		} catch (Throwable t) {
		}

	}

	@Override
	public void rsToData(ResultSet rs) throws SQLException {
		int i;
		// column metadata is cached until a different result set is passed in
		if (this.colName == null || this.rs != rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				this.colName = new String[cols];
				this.colType = new int[cols];

				for (i = 1; i <= cols; ++i) {
					// The label is used rather than the name, so an SQL alias decides which Data
					// field a column fills.
					this.colName[i - 1] = rsmd.getColumnLabel(i);
					this.colType[i - 1] = rsmd.getColumnType(i);
				}

				// The result set is remembered only after all metadata was read, so a failed read
				// is retried on the next call.
				this.rs = rs;
			} catch (SQLException ex) {
				this.colName = null;
				this.colType = null;
			}
		}

		try {
			int cols = this.colName.length;

			// Columns with no matching label are skipped, and fields whose column is absent keep
			// their earlier value, so a query returning only id and opis leaves brojdok as loaded
			// by a previous row.
			for (i = 1; i <= cols; ++i) {
				String cn = this.colName[i - 1];
				if (cn.equals("id")) {
					// By JDBC rules, SQL NULL gives 0 for getLong and getInt, false for getBoolean
					// and null for the object getters.
					this.data.id = rs.getLong(i);
				} else if (cn.equals("brojdok")) {
					this.data.brojdok = rs.getString(i);
				} else if (cn.equals("oblast")) {
					this.data.oblast = rs.getString(i);
				} else if (cn.equals("kategorija")) {
					this.data.kategorija = rs.getString(i);
				} else if (cn.equals("brojnal")) {
					this.data.brojnal = rs.getString(i);
				} else if (cn.equals("duguje")) {
					this.data.duguje = rs.getBoolean(i);
				} else if (cn.equals("grupamsg")) {
					this.data.grupamsg = rs.getString(i);
				} else if (cn.equals("opis")) {
					this.data.opis = rs.getString(i);
				} else if (cn.equals("mag_prijema")) {
					this.data.mag_prijema = rs.getString(i);
				} else if (cn.equals("datdok")) {
					this.data.datdok = rs.getDate(i);
				} else if (cn.equals("vremeizlaza")) {
					this.data.vremeizlaza = rs.getTime(i);
				} else if (cn.equals("iznos")) {
					this.data.iznos = new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("veza_ulaz")) {
					this.data.veza_ulaz = rs.getString(i);
				} else if (cn.equals("vezazapocet")) {
					this.data.vezazapocet = rs.getString(i);
				} else if (cn.equals("vazeci")) {
					this.data.vazeci = rs.getBoolean(i);
				} else if (cn.equals("slike")) {
					this.data.slike = rs.getString(i);
				} else if (cn.equals("zvuk")) {
					this.data.zvuk = rs.getString(i);
				} else if (cn.equals("video")) {
					this.data.video = rs.getString(i);
				} else if (cn.equals("username")) {
					this.data.username = rs.getString(i);
				} else if (cn.equals("ts")) {
					this.data.ts = rs.getTimestamp(i);
				} else if (cn.equals("host")) {
					this.data.host = rs.getString(i);
				} else if (cn.equals("aktivan")) {
					this.data.aktivan = rs.getBoolean(i);
				} else if (cn.equals("intdok")) {
					this.data.intdok = rs.getString(i);
				} else if (cn.equals("potpisnik")) {
					this.data.potpisnik = rs.getString(i);
				} else if (cn.equals("publickey")) {
					this.data.publickey = rs.getString(i);
				} else if (cn.equals("datalen")) {
					this.data.datalen = rs.getInt(i);
				} else if (cn.equals("signature")) {
					this.data.signature = rs.getBytes(i);
				} else if (cn.equals("tip_prenosa")) {
					// The stored text is turned back into the enum; insertData writes the same
					// getValue text, so the two stay symmetric.
					this.data.tip_prenosa = CommonDocs.MedjumagacinskiPrenosi
							.getEnum(rs.getString(i));
				} else if (cn.equals("veza")) {
					this.data.veza = rs.getString(i);
				} else if (cn.equals("magacioner")) {
					this.data.magacioner = rs.getString(i);
				} else if (cn.equals("sema_knjizenja")) {
					this.data.sema_knjizenja = rs.getString(i);
				}
			}

		} catch (SQLException ex) {
			throw ex;
		}
	}

	@Override
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0L;

		try {
			// The procedure is always called in schema norverio, and the working schema is passed to
			// it as the first argument instead.
			insProc = this.conn.prepareCall("{? = call norverio."
					+ "mmi_medjumagacinski_izlaz_insert"
					+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			// Parameter 1 is the returned id, parameter 2 the working schema, and positions 3 to
			// 32 follow the Data fields in declaration order without id.
			insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2, this.sema);
			insProc.setString(3, this.data.brojdok);
			insProc.setString(4, this.data.oblast);
			insProc.setString(5, this.data.kategorija);
			insProc.setString(6, this.data.brojnal);
			insProc.setBoolean(7, this.data.duguje);
			insProc.setString(8, this.data.grupamsg);
			insProc.setString(9, this.data.opis);
			insProc.setString(10, this.data.mag_prijema);
			insProc.setDate(11, this.data.datdok);
			insProc.setTime(12, this.data.vremeizlaza);
			// The decimal amount is passed through its BigDecimal form so the driver sends an
			// exact numeric value.
			insProc.setBigDecimal(13, this.data.iznos.BigDecimalValue());
			insProc.setString(14, this.data.veza_ulaz);
			insProc.setString(15, this.data.vezazapocet);
			insProc.setBoolean(16, this.data.vazeci);
			insProc.setString(17, this.data.slike);
			insProc.setString(18, this.data.zvuk);
			insProc.setString(19, this.data.video);
			insProc.setString(20, this.data.username);
			// Position 21 lines up with ts in the field order, but a constant 0 is sent there
			// instead of data.ts.
			insProc.setLong(21, 0L);
			insProc.setString(22, this.data.host);
			insProc.setBoolean(23, this.data.aktivan);
			insProc.setString(24, this.data.intdok);
			insProc.setString(25, this.data.potpisnik);
			insProc.setString(26, this.data.publickey);
			insProc.setInt(27, this.data.datalen);
			insProc.setBytes(28, this.data.signature);
			insProc.setString(29, this.data.tip_prenosa.getValue());
			insProc.setString(30, this.data.veza);
			insProc.setString(31, this.data.magacioner);
			insProc.setString(32, this.data.sema_knjizenja);
			insProc.execute();
			// The generated id is returned only; data.id is not updated, so a caller that needs it
			// must store it.
			id = insProc.getLong(1);
			return id;
		} catch (SQLException ex) {
			throw ex;
		} finally {
			// The statement is closed on both success and failure, so no statement is left open by
			// this method.
			if (insProc != null) {
				insProc.close();
			}

			insProc = null;
		}
	}

	@Override
	public String toString() {
		if (this.colName == null) {
			return "";
		} else {
			// Output is one "name=value " pair per cached column in result set order, ending with
			// a newline, for example "id=5 brojdok=A1 \n".
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < this.colName.length; ++i) {
				String cn = this.colName[i];
				String v = "";
				if (cn.equals("id")) {
					v = String.valueOf(this.data.id);
				} else if (cn.equals("brojdok")) {
					v = this.data.brojdok;
				} else if (cn.equals("oblast")) {
					v = this.data.oblast;
				} else if (cn.equals("kategorija")) {
					v = this.data.kategorija;
				} else if (cn.equals("brojnal")) {
					v = this.data.brojnal;
				} else if (cn.equals("duguje")) {
					v = String.valueOf(this.data.duguje);
				} else if (cn.equals("grupamsg")) {
					v = this.data.grupamsg;
				} else if (cn.equals("opis")) {
					v = this.data.opis;
				} else if (cn.equals("mag_prijema")) {
					v = this.data.mag_prijema;
				} else if (cn.equals("datdok")) {
					v = this.data.datdok.toString();
				} else if (cn.equals("vremeizlaza")) {
					v = this.data.vremeizlaza.toString();
				} else if (cn.equals("iznos")) {
					v = this.data.iznos.toString();
				} else if (cn.equals("veza_ulaz")) {
					v = this.data.veza_ulaz;
				} else if (cn.equals("vezazapocet")) {
					v = this.data.vezazapocet;
				} else if (cn.equals("vazeci")) {
					v = String.valueOf(this.data.vazeci);
				} else if (cn.equals("slike")) {
					v = this.data.slike;
				} else if (cn.equals("zvuk")) {
					v = this.data.zvuk;
				} else if (cn.equals("video")) {
					v = this.data.video;
				} else if (cn.equals("username")) {
					v = this.data.username;
				} else if (cn.equals("ts")) {
					v = this.data.ts.toString();
				} else if (cn.equals("host")) {
					v = this.data.host;
				} else if (cn.equals("aktivan")) {
					v = String.valueOf(this.data.aktivan);
				} else if (cn.equals("intdok")) {
					v = this.data.intdok;
				} else if (cn.equals("potpisnik")) {
					v = this.data.potpisnik;
				} else if (cn.equals("publickey")) {
					v = this.data.publickey;
				} else if (cn.equals("datalen")) {
					v = String.valueOf(this.data.datalen);
				} else if (cn.equals("signature")) {
					// Arrays inherit Object.toString, so this prints the array's type and hash,
					// not the signature bytes.
					v = this.data.signature.toString();
				} else if (cn.equals("tip_prenosa")) {
					v = this.data.tip_prenosa.getValue();
				} else if (cn.equals("veza")) {
					v = this.data.veza;
				} else if (cn.equals("magacioner")) {
					v = this.data.magacioner;
				} else if (cn.equals("sema_knjizenja")) {
					v = this.data.sema_knjizenja;
				}

				sb.append(cn + "=" + v + " ");
			}

			sb.append("\n");
			return sb.toString();
		}
	}
	
	public void getMMIForSifra(String brojDok) throws Exception {
		// The schema is inserted into the SQL text, while brojdok is bound as a parameter; only
		// rows with aktivan true qualify, and SELECT * makes the labels match the names that
		// rsToData checks.
		String sqlQuery = String.format("SELECT * FROM  %s.mmi_medjumagacinski_izlaz WHERE aktivan and brojdok=?", this.sema);
		ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[]{brojDok});
		try {
		    // A missing row raises an SQLException with SQL state "notfnd"; if several rows match,
		    // only the first is copied.
		    if (!rset.next()) 
		    	throw new SQLException("Nepostoji mmi_medjumagacinski_izlaz '" + brojDok + "'", "notfnd");		    
		    rsToData(rset);
		} finally {
		    // The result set is closed whether the row was found, copied or missing.
		    AL.closeResultSet(rset);
		}
	}
	
	@Override
	public void setUsername(String username) {
		// Overrides both the constructor's default and any value read by rsToData, and it is what
		// the next insertData sends at position 20.
		this.data.username = username;
	}
	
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
