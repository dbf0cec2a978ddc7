/*
 * Maps rows of the cenovnik_ino_kupci table between JDBC and the mutable Red holder in data,
 * following the same pattern as the other table classes. rsToData caches column labels per result
 * set and copies matching columns into data, toString prints data in that cached order, and
 * insertData sends data's fields to a stored insert function and returns the id it reports.
 * TipDokumentaCenovnikEnum converts between three document type strings and constants.
 * dodeliRbDokumenta computes the next sequence number for a brojdok from rows already stored.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Cenovnik_ino_kupciTable implements NorverioTable {

	public class Red {
		public long id = 0;
		public String brojdok = "";
		public String tip_dokumenta = "";
		/**
		 * These defaults are sent by insertData for any field left unset: the date 1900-01-01 and
		 * an empty byte array for sadrzaj.
		 */
		public java.sql.Date datum_cenovnika = java.sql.Date.valueOf("1900-01-01");
		public String opis = "";
		public String kupac = "";
		public String ugovor = "";
		public byte[] sadrzaj = new byte[0];
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public java.sql.Timestamp ts = new java.sql.Timestamp(0);
		public String host = "";
		public boolean aktivan = true;

	}

	/**
	 * Each constant carries the exact string held in tip_dokumenta, and getValue returns it.
	 */
	public enum TipDokumentaCenovnikEnum {
		CENOVNIK("Cenovnik"), CENOVNIK_AKCIJA("Cenovnik akcija"), ODLUKA_AKCIJA("Odluka akcija");

		private final String val;

		private TipDokumentaCenovnikEnum(String val) {
			this.val = val;
		}

		public String getValue() {
			return this.val;
		}

		/**
		 * Matching is exact and case-sensitive: "Cenovnik akcija" gives CENOVNIK_AKCIJA, while
		 * null, "cenovnik" or any other string gives null.
		 */
		public static TipDokumentaCenovnikEnum getEnum(String ime) {
			if (ime == null)
				return null;

			if (ime.equals("Cenovnik"))
				return CENOVNIK;
			if (ime.equals("Cenovnik akcija"))
				return CENOVNIK_AKCIJA;
			if (ime.equals("Odluka akcija"))
				return ODLUKA_AKCIJA;

			return null;
		}

	}

	public Cenovnik_ino_kupciTable(Connection conn, String sema) {
		data = new Red();
		this.conn = conn;
		this.sema = sema;
		dataClass = Red.class;
		// init username
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable t) {
		}
	}

	public Red data;

	/**
	 * This uses the conn and shema passed in, not the instance's fields. It splits brojdok on '-',
	 * casts the third part to an integer and takes the maximum over rows whose aktivan and vazeci
	 * are true, whose first part equals kupac and whose tip_dokumenta matches. For example,
	 * "K1-A-7" and "K1-A-12" give 13. A third part that is not an integer makes the cast raise a
	 * database error.
	 */
	public int dodeliRbDokumenta(Connection conn, String shema, String kupac, String tipDok) throws Exception {
		int rb = 0;
		ResultSet rset = null;

		String sql = String.format("select max(cast(split_part(brojdok, '-', 3) as integer)) as rb "
				+ "from %s.cenovnik_ino_kupci " + "where aktivan and vazeci "
				+ "and split_part(brojdok, '-', 1) = ? " + "and tip_dokumenta = ? ", shema);

		rset = AL.executePreparedQuery(conn, sql, new Object[] { kupac, tipDok });
		if (rset.next()) {
			// The aggregate returns one row even when no rows match; its NULL maximum reads as 0,
			// so the first number handed out is 1.
			rb = rset.getInt("rb");
		}

		rb++;
		return rb;
	}

	/**
	 * This works like the other table classes: metadata is cached per result set object, and
	 * fields without a matching label keep their previous values. A SQL NULL leaves
	 * datum_cenovnika, sadrzaj or ts null.
	 */
	public void rsToData(java.sql.ResultSet rs) throws SQLException {
		int cols;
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
			} catch (SQLException ex) {
				colName = null;
				colType = null;
			}
		}
		try {
			cols = colName.length;
			for (int i = 1; i <= cols; i++) {
				String cn = colName[i - 1];
				if (cn.equals("id"))
					data.id = rs.getLong(i);
				else if (cn.equals("brojdok"))
					data.brojdok = rs.getString(i);
				else if (cn.equals("tip_dokumenta"))
					data.tip_dokumenta = rs.getString(i);
				else if (cn.equals("datum_cenovnika"))
					data.datum_cenovnika = rs.getDate(i);
				else if (cn.equals("opis"))
					data.opis = rs.getString(i);
				else if (cn.equals("kupac"))
					data.kupac = rs.getString(i);
				else if (cn.equals("ugovor"))
					data.ugovor = rs.getString(i);
				else if (cn.equals("sadrzaj"))
					data.sadrzaj = rs.getBytes(i);
				else if (cn.equals("vazeci"))
					data.vazeci = rs.getBoolean(i);
				else if (cn.equals("slike"))
					data.slike = rs.getString(i);
				else if (cn.equals("zvuk"))
					data.zvuk = rs.getString(i);
				else if (cn.equals("video"))
					data.video = rs.getString(i);
				else if (cn.equals("username"))
					data.username = rs.getString(i);
				else if (cn.equals("ts"))
					data.ts = rs.getTimestamp(i);
				else if (cn.equals("host"))
					data.host = rs.getString(i);
				else if (cn.equals("aktivan"))
					data.aktivan = rs.getBoolean(i);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	public long insertData() throws SQLException {
		java.sql.CallableStatement insProc = null;
		long id = 0;
		try {
			// The call has 17 placeholders: the BIGINT result plus 16 arguments, starting with the
			// schema and then following Red's fields without id.
			insProc = conn.prepareCall("{? = call norverio.cenovnik_ino_kupci_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.brojdok);
			insProc.setString(4, data.tip_dokumenta);
			insProc.setDate(5, data.datum_cenovnika);
			insProc.setString(6, data.opis);
			insProc.setString(7, data.kupac);
			insProc.setString(8, data.ugovor);
			insProc.setBytes(9, data.sadrzaj);
			insProc.setBoolean(10, data.vazeci);
			insProc.setString(11, data.slike);
			insProc.setString(12, data.zvuk);
			insProc.setString(13, data.video);
			insProc.setString(14, data.username);
			// This slot sits where ts falls in field order, and it is always sent as the constant
			// 0.
			insProc.setLong(15, 0L);
			insProc.setString(16, data.host);
			insProc.setBoolean(17, data.aktivan);

			insProc.execute();
			id = insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			if (insProc != null)
				insProc.close();
			insProc = null;
		}
		return id;
	}

	public String toString() {
		if (colName == null)
			return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			String v = "";
			if (cn.equals("id")) {
				v = String.valueOf(data.id);
			} else if (cn.equals("brojdok")) {
				v = data.brojdok;
			} else if (cn.equals("tip_dokumenta")) {
				v = data.tip_dokumenta;
			} else if (cn.equals("datum_cenovnika")) {
				v = String.valueOf(data.datum_cenovnika);
			} else if (cn.equals("opis")) {
				v = data.opis;
			} else if (cn.equals("kupac")) {
				v = data.kupac;
			} else if (cn.equals("ugovor")) {
				v = data.ugovor;
			} else if (cn.equals("sadrzaj")) {
				// An array's toString gives its type and identity hash, not its bytes, so this
				// entry cannot be used to compare contents.
				v = data.sadrzaj.toString();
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
			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");
		return sb.toString();
	}

	public String[] colName = null;
	public int[] colType = null;
	private java.sql.Connection conn;
	private java.sql.ResultSet rs = null;
	private String sema;
	/**
	 * This is read once when the class loads, from the JVM's user.name property, and is used as
	 * the default username in each new Red.
	 */
	public static final String USER_NAME = System.getProperty("user.name");

	Class dataClass;

	@Override
	public void setUsername(String username) {
		data.username = username;

	}

	/**
	 * A value of -1 is returned for the code length of this table, and codes are reported as
	 * alphanumeric.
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
