/*
 * Maps rows of the carinska_tarifa_artikala table between JDBC and the mutable Red holder in data,
 * and inserts a row through a stored function. rsToData caches the result set's column labels and
 * types, then copies each matching column into data by label. toString prints data in that cached
 * column order, so it stays empty until rsToData has run. insertData passes data's fields as
 * positional arguments to the insert function and returns the BIGINT it reports. getTarifaForSifra
 * looks up a row by sifra whose aktivan and vazeci are true and loads it through rsToData.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Carinska_tarifa_artikalaTable implements NorverioTable {

	/**
	 * Holds one row; these initial values are what insertData sends for any field that was never
	 * set or read, so username starts as USER_NAME and ts as the epoch.
	 */
	public class Red {
		public long id = 0;
		public String sifra = "";
		public String naziv = "";
		public String nivo = "";
		public NorverioDFP stopauvoz = new NorverioDFP(0);
		public NorverioDFP stopaizvoz = new NorverioDFP(0);
		public String rezimizvoza = "";
		public String rezimuvoza = "";
		public String jm = "";
		public NorverioDFP porstopa = new NorverioDFP(0);
		public String konizvoz = "";
		public String konuvoz = "";
		public String sifakciza = "";
		public boolean koristise = true;
		public String sifra1 = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public java.sql.Timestamp ts = new java.sql.Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public long id_rezimizvoza = 0;
		public long id_rezimuvoza = 0;
		public long id_jm = 0;
		public long id_sifakciza = 0;

	}

	public Carinska_tarifa_artikalaTable(Connection conn, String sema) {
		data = new Red();
		this.conn = conn;
		this.sema = sema;
		dataClass = Red.class;
		// init username
		try {
			// Any Throwable here is swallowed, including a failed cast or a null group, and
			// username then stays USER_NAME.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable t) {
		}
	}

	public Red data;

	/**
	 * Metadata is read again only when nothing is cached or rs is a different object from the last
	 * one, so calling this once per row of the same result set reuses the cached labels.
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
				// Matching is by exact, case-sensitive label; unknown labels are skipped and
				// fields without a column keep their previous values, so after SELECT id, naziv
				// only those two fields change. A SQL NULL yields 0 from getLong, false from
				// getBoolean and null from getString or getTimestamp.
				if (cn.equals("id"))
					data.id = rs.getLong(i);
				else if (cn.equals("sifra"))
					data.sifra = rs.getString(i);
				else if (cn.equals("naziv"))
					data.naziv = rs.getString(i);
				else if (cn.equals("nivo"))
					data.nivo = rs.getString(i);
				else if (cn.equals("stopauvoz"))
					data.stopauvoz = new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("stopaizvoz"))
					data.stopaizvoz = new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("rezimizvoza"))
					data.rezimizvoza = rs.getString(i);
				else if (cn.equals("rezimuvoza"))
					data.rezimuvoza = rs.getString(i);
				else if (cn.equals("jm"))
					data.jm = rs.getString(i);
				else if (cn.equals("porstopa"))
					data.porstopa = new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("konizvoz"))
					data.konizvoz = rs.getString(i);
				else if (cn.equals("konuvoz"))
					data.konuvoz = rs.getString(i);
				else if (cn.equals("sifakciza"))
					data.sifakciza = rs.getString(i);
				else if (cn.equals("koristise"))
					data.koristise = rs.getBoolean(i);
				else if (cn.equals("sifra1"))
					data.sifra1 = rs.getString(i);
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
				else if (cn.equals("id_rezimizvoza"))
					data.id_rezimizvoza = rs.getLong(i);
				else if (cn.equals("id_rezimuvoza"))
					data.id_rezimuvoza = rs.getLong(i);
				else if (cn.equals("id_jm"))
					data.id_jm = rs.getLong(i);
				else if (cn.equals("id_sifakciza"))
					data.id_sifakciza = rs.getLong(i);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Parameter 1 is the returned BIGINT id; parameter 2 is the schema; parameters 3 to 28 follow
	 * Red's field order without id.
	 */
	public long insertData() throws SQLException {
		java.sql.CallableStatement insProc = null;
		long id = 0;
		try {
			// The function is always called in the norverio schema; the target schema travels only
			// as the sema argument. The call has 28 placeholders: one result and 27 arguments.
			insProc = conn
					.prepareCall("{? = call norverio.carinska_tarifa_artikala_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.sifra);
			insProc.setString(4, data.naziv);
			insProc.setString(5, data.nivo);
			insProc.setBigDecimal(6, data.stopauvoz.BigDecimalValue());
			insProc.setBigDecimal(7, data.stopaizvoz.BigDecimalValue());
			insProc.setString(8, data.rezimizvoza);
			insProc.setString(9, data.rezimuvoza);
			insProc.setString(10, data.jm);
			insProc.setBigDecimal(11, data.porstopa.BigDecimalValue());
			insProc.setString(12, data.konizvoz);
			insProc.setString(13, data.konuvoz);
			insProc.setString(14, data.sifakciza);
			insProc.setBoolean(15, data.koristise);
			insProc.setString(16, data.sifra1);
			insProc.setBoolean(17, data.vazeci);
			insProc.setString(18, data.slike);
			insProc.setString(19, data.zvuk);
			insProc.setString(20, data.video);
			insProc.setString(21, data.username);
			// This slot sits where ts falls in field order, but it always gets the constant 0
			// rather than data.ts.
			insProc.setLong(22, 0L);
			insProc.setString(23, data.host);
			insProc.setBoolean(24, data.aktivan);
			insProc.setLong(25, data.id_rezimizvoza);
			insProc.setLong(26, data.id_rezimuvoza);
			insProc.setLong(27, data.id_jm);
			insProc.setLong(28, data.id_sifakciza);

			insProc.execute();
			id = insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			// The statement is closed whether execute succeeded or threw, and the SQLException is
			// rethrown unchanged.
			if (insProc != null)
				insProc.close();
			insProc = null;
		}
		return id;
	}

	/**
	 * Values come from data, not from the result set, in the cached column order. For cached
	 * columns id and sifra holding 5 and "0101", the result is "id=5 sifra=0101 " followed by a
	 * newline.
	 */
	public String toString() {
		if (colName == null)
			return "";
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
			} else if (cn.equals("nivo")) {
				v = data.nivo;
			} else if (cn.equals("stopauvoz")) {
				v = data.stopauvoz.toString();
			} else if (cn.equals("stopaizvoz")) {
				v = data.stopaizvoz.toString();
			} else if (cn.equals("rezimizvoza")) {
				v = data.rezimizvoza;
			} else if (cn.equals("rezimuvoza")) {
				v = data.rezimuvoza;
			} else if (cn.equals("jm")) {
				v = data.jm;
			} else if (cn.equals("porstopa")) {
				v = data.porstopa.toString();
			} else if (cn.equals("konizvoz")) {
				v = data.konizvoz;
			} else if (cn.equals("konuvoz")) {
				v = data.konuvoz;
			} else if (cn.equals("sifakciza")) {
				v = data.sifakciza;
			} else if (cn.equals("koristise")) {
				v = String.valueOf(data.koristise);
			} else if (cn.equals("sifra1")) {
				v = data.sifra1;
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
				// ts can be null after rsToData if the database value was NULL, and this line
				// then prints it as null.
				v = String.valueOf(data.ts);
			} else if (cn.equals("host")) {
				v = data.host;
			} else if (cn.equals("aktivan")) {
				v = String.valueOf(data.aktivan);
			} else if (cn.equals("id_rezimizvoza")) {
				v = String.valueOf(data.id_rezimizvoza);
			} else if (cn.equals("id_rezimuvoza")) {
				v = String.valueOf(data.id_rezimuvoza);
			} else if (cn.equals("id_jm")) {
				v = String.valueOf(data.id_jm);
			} else if (cn.equals("id_sifakciza")) {
				v = String.valueOf(data.id_sifakciza);
			}
			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * The cache is shared by rsToData and toString. colType is filled alongside colName but is
	 * only stored.
	 */
	public String[] colName = null;
	public int[] colType = null;
	private java.sql.Connection conn;
	/**
	 * This is the last result set whose metadata was cached; it is compared by reference, not by
	 * content.
	 */
	private java.sql.ResultSet rs = null;
	private String sema;
	/**
	 * This is read once when the class loads, from the JVM's user.name system property.
	 */
	public static final String USER_NAME = System.getProperty("user.name");

	Class dataClass;

	/* pomocne metode */

	public void getTarifaForSifra(String sifra) throws Exception {
		// The schema is inserted by String.format, while sifra is bound as a query parameter.
		String sqlQuery = String.format("SELECT * FROM  %s.carinska_tarifa_artikala WHERE aktivan and vazeci and sifra=?",
				sema);

		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, sifra);

		try {
			// Only the first matching row is loaded. With no match, an SQLException with SQLState
			// "notfnd" is thrown, and the finally block still closes the result set.
			if (rset.next()) {
				rsToData(rset);
			} else
				throw new SQLException("Nepostoji carinska tarifa '" + sifra + "'", "notfnd");
		} finally {
			AL.closeResultSet(rset);
		}

	}

	/**
	 * This changes only the username that the next insertData sends; a later rsToData over a
	 * username column overwrites it.
	 */
	@Override
	public void setUsername(String username) {
		data.username = username;
	}

	/**
	 * Codes for this table are reported as 10 characters long and alphanumeric.
	 */
	@Override
	public int getSifraLength() {
		return 10;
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
