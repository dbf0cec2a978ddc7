/*
 * Maps rows of the dur_domaci_ulazni_racuni table in a caller-given schema onto one mutable Racun
 * record, and writes that record through the norverio.dur_domaci_ulazni_racuni_insert stored
 * procedure. Each lookup method runs a SELECT, moves to the first row and hands it to rsToData.
 * rsToData caches the result set's column labels and copies each recognised column into the
 * matching Racun field. insertData binds the record's fields by position and returns the long the
 * procedure reports. The single data instance is shared, so each lookup overwrites what the
 * previous one loaded, and toString prints only the columns seen by the last rsToData call.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Dur_domaci_ulazni_racuniTable implements NorverioTable {

	/**
	 * Builds a Racun holding its defaults, then tries to replace its username with the current
	 * user name of the group stored under AL's main field "tekucagrupa". Any failure there is
	 * swallowed, including a failed cast or a missing group, and the username then stays at the
	 * value taken from the user.name system property.
	 */
	public Dur_domaci_ulazni_racuniTable(Connection conn, String sema) {
		data = new Dur_domaci_ulazni_racuniTable.Racun();
		this.conn = conn;
		this.sema = sema;
		dataClass = Dur_domaci_ulazni_racuniTable.Racun.class;

		try {
			// The cast assumes the stored main field is a NorverioGroupInfo; if it is not, the
			// catch below leaves the default username in place.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			this.data.username = agi.getImeKorisnika();
		} catch (Throwable th) {
		}
	}

	@Override
	public void rsToData(ResultSet rs) throws SQLException {
		int cols;
		// Metadata is read again only when no labels are cached or a different ResultSet object
		// arrives, so reading several rows of one result set reuses the arrays built for its first
		// row.
		if ((colName == null) || (this.rs != rs)) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i = 1; i <= cols; i++) {
					// Labels, not underlying column names, are stored, so a column renamed with AS
					// in the SELECT is matched by its alias; JDBC columns are 1-based, hence the
					// shift to 0-based array slots.
					colName[(i - 1)] = rsmd.getColumnLabel(i);
					colType[(i - 1)] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			} catch (SQLException ex) {
				colName = null;
				colType = null;
			}
		}

		try {
			cols = colName.length;
			// Matching is exact and case-sensitive. A column with no branch is ignored, and a
			// field whose column is absent keeps whatever it held before, so a SELECT of only some
			// columns leaves values from an earlier row or the defaults in the other fields.
			for (int i = 1; i <= cols; i++) {
				String cn = colName[(i - 1)];
				if (cn.equals("id")) {
					// For SQL NULL, getLong gives 0 and getBoolean gives false, so long and
					// boolean fields cannot tell NULL from 0 or false, while String, Date and
					// Timestamp fields receive null in place of their non-null defaults.
					data.id = rs.getLong(i);
				} else if (cn.equals("dobavljac")) {
					data.dobavljac = rs.getString(i);
				} else if (cn.equals("id_dobavljac")) {
					data.id_dobavljac = rs.getLong(i);
				} else if (cn.equals("broj")) {
					data.broj = rs.getString(i);
				} else if (cn.equals("tip")) {
					data.tip = rs.getString(i);
				} else if (cn.equals("storno")) {
					data.storno = rs.getBoolean(i);
				} else if (cn.equals("bvrednost")) {
					// A NULL amount column passes null to the NorverioDFP constructor; what that
					// holds is up to NorverioDFP.
					data.bvrednost = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("bvrednost0")) {
					data.bvrednost0 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("bvrednost5")) {
					data.bvrednost5 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("bvrednost8")) {
					data.bvrednost8 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("bvrednost18")) {
					data.bvrednost18 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("rvrednost")) {
					data.rvrednost = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("rvrednost0")) {
					data.rvrednost0 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("rvrednost5")) {
					data.rvrednost5 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("rvrednost8")) {
					data.rvrednost8 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("rvrednost18")) {
					data.rvrednost18 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("ukporez")) {
					data.ukporez = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("porez5")) {
					data.porez5 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("porez8")) {
					data.porez8 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("porez18")) {
					data.porez18 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("ukneto")) {
					data.ukneto = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("neto0")) {
					data.neto0 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("neto5")) {
					data.neto5 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("neto8")) {
					data.neto8 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("neto18")) {
					data.neto18 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("datrac")) {
					// getDate and getTimestamp return null for a NULL column, which replaces the
					// 1900-01-01 or epoch default carried by the record.
					data.datrac = rs.getDate(i);
				} else if (cn.equals("mestorac")) {
					data.mestorac = rs.getString(i);
				} else if (cn.equals("datdpo")) {
					data.datdpo = rs.getDate(i);
				} else if (cn.equals("datval")) {
					data.datval = rs.getDate(i);
				} else if (cn.equals("datprij")) {
					data.datprij = rs.getDate(i);
				} else if (cn.equals("brojnal")) {
					data.brojnal = rs.getString(i);
				} else if (cn.equals("grupamsg")) {
					data.grupamsg = rs.getString(i);
				} else if (cn.equals("zavrsen")) {
					data.zavrsen = rs.getBoolean(i);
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
				} else if (cn.equals("oj")) {
					data.oj = rs.getString(i);
				} else if (cn.equals("id_oj")) {
					data.id_oj = rs.getLong(i);
				} else if (cn.equals("uvoz")) {
					data.uvoz = rs.getBoolean(i);
				} else if (cn.equals("opis_robe")) {
					data.opis_robe = rs.getString(i);
				} else if (cn.equals("namena_robe")) {
					data.namena_robe = rs.getString(i);
				} else if (cn.equals("broj_jci")) {
					data.broj_jci = rs.getString(i);
				} else if (cn.equals("datum_jci")) {
					data.datum_jci = rs.getDate(i);
				} else if (cn.equals("iznos_jci")) {
					data.iznos_jci = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("valuta_jci")) {
					data.valuta_jci = rs.getString(i);
				} else if (cn.equals("banka")) {
					data.banka = rs.getString(i);
				} else if (cn.equals("id_banka")) {
					data.id_banka = rs.getLong(i);
				} else if (cn.equals("nacin")) {
					data.nacin = rs.getString(i);
				} else if (cn.equals("broj_naloga_placanja")) {
					data.broj_naloga_placanja = rs.getString(i);
				} else if (cn.equals("datum_placanja")) {
					data.datum_placanja = rs.getDate(i);
				} else if (cn.equals("valuta_placanja")) {
					data.valuta_placanja = rs.getString(i);
				} else if (cn.equals("iznos_uplate")) {
					data.iznos_uplate = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("napomena")) {
					data.napomena = rs.getString(i);
				} else if (cn.equals("valuta")) {
					data.valuta = rs.getString(i);
				} else if (cn.equals("kontrolnik_br")) {
					data.kontrolnik_br = rs.getString(i);
				} else if (cn.equals("zavodni_broj_uf")) {
					data.zavodni_broj_uf = rs.getString(i);
				} else if (cn.equals("kurs")) {
					data.kurs = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("datum_kursa")) {
					data.datum_kursa = rs.getDate(i);
				} else if (cn.equals("tip_kursa")) {
					data.tip_kursa = rs.getString(i);
				} else if (cn.equals("iznos_dev")) {
					data.iznos_dev = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("tranzitni")) {
					data.tranzitni = rs.getBoolean(i);
				} else if (cn.equals("dobavljac_isporucilac")) {
					data.dobavljac_isporucilac = rs.getString(i);
				} else if (cn.equals("porez_koji_se_ne_sme_odbiti")) {
					data.porez_koji_se_ne_sme_odbiti = new NorverioDFP(rs.getBigDecimal(i));
				}
			}
		} catch (SQLException ex) {
			// SQL errors reach the caller unchanged, and fields already copied from this row
			// before the failing column stay updated.
			throw ex;
		}
	}

	@Override
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0L;
		try {
			// The function result comes back in parameter 1. Inputs start at index 2 with the
			// schema name and then follow the Racun fields in declaration order, except that id is
			// never sent and the slot for ts is given a constant.
			insProc = conn.prepareCall(
					"{? = call norverio.dur_domaci_ulazni_racuni_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			// -5 is the java.sql.Types code for BIGINT, which matches the getLong read after
			// execute.
			insProc.registerOutParameter(1, -5);

			insProc.setString(2, sema);

			// String and Date values are passed as they stand, so a null left by rsToData is
			// handed to the driver as null.
			insProc.setString(3, data.dobavljac);
			insProc.setLong(4, data.id_dobavljac);
			insProc.setString(5, data.broj);
			insProc.setString(6, data.tip);
			insProc.setBoolean(7, data.storno);
			// Amounts are converted with BigDecimalValue(), so every NorverioDFP field must be
			// non-null before insert; the Racun defaults of 0.0 satisfy this.
			insProc.setBigDecimal(8, data.bvrednost.BigDecimalValue());
			insProc.setBigDecimal(9, data.bvrednost0.BigDecimalValue());
			insProc.setBigDecimal(10, data.bvrednost5.BigDecimalValue());
			insProc.setBigDecimal(11, data.bvrednost8.BigDecimalValue());
			insProc.setBigDecimal(12, data.bvrednost18.BigDecimalValue());
			insProc.setBigDecimal(13, data.rvrednost.BigDecimalValue());
			insProc.setBigDecimal(14, data.rvrednost0.BigDecimalValue());
			insProc.setBigDecimal(15, data.rvrednost5.BigDecimalValue());
			insProc.setBigDecimal(16, data.rvrednost8.BigDecimalValue());
			insProc.setBigDecimal(17, data.rvrednost18.BigDecimalValue());
			insProc.setBigDecimal(18, data.ukporez.BigDecimalValue());
			insProc.setBigDecimal(19, data.porez5.BigDecimalValue());
			insProc.setBigDecimal(20, data.porez8.BigDecimalValue());
			insProc.setBigDecimal(21, data.porez18.BigDecimalValue());
			insProc.setBigDecimal(22, data.ukneto.BigDecimalValue());
			insProc.setBigDecimal(23, data.neto0.BigDecimalValue());
			insProc.setBigDecimal(24, data.neto5.BigDecimalValue());
			insProc.setBigDecimal(25, data.neto8.BigDecimalValue());
			insProc.setBigDecimal(26, data.neto18.BigDecimalValue());
			insProc.setDate(27, data.datrac);
			insProc.setString(28, data.mestorac);
			insProc.setDate(29, data.datdpo);
			insProc.setDate(30, data.datval);
			insProc.setDate(31, data.datprij);
			insProc.setString(32, data.brojnal);
			insProc.setString(33, data.grupamsg);
			insProc.setBoolean(34, data.zavrsen);
			insProc.setBoolean(35, data.vazeci);
			insProc.setString(36, data.slike);
			insProc.setString(37, data.zvuk);
			insProc.setString(38, data.video);
			insProc.setString(39, data.username);
			// This position takes a fixed 0 in place of data.ts, so the record's timestamp is
			// never sent by insert.
			insProc.setLong(40, 0L);
			insProc.setString(41, data.host);
			insProc.setBoolean(42, data.aktivan);
			insProc.setString(43, data.oj);
			insProc.setLong(44, data.id_oj);
			insProc.setBoolean(45, data.uvoz);
			insProc.setString(46, data.opis_robe);
			insProc.setString(47, data.namena_robe);
			insProc.setString(48, data.broj_jci);
			insProc.setDate(49, data.datum_jci);
			insProc.setBigDecimal(50, data.iznos_jci.BigDecimalValue());
			insProc.setString(51, data.valuta_jci);
			insProc.setString(52, data.banka);
			insProc.setLong(53, data.id_banka);
			insProc.setString(54, data.nacin);
			insProc.setString(55, data.broj_naloga_placanja);
			insProc.setDate(56, data.datum_placanja);
			insProc.setString(57, data.valuta_placanja);
			insProc.setBigDecimal(58, data.iznos_uplate.BigDecimalValue());
			insProc.setString(59, data.napomena);
			insProc.setString(60, data.valuta);
			insProc.setString(61, data.kontrolnik_br);
			insProc.setString(62, data.zavodni_broj_uf);
			insProc.setBigDecimal(63, data.kurs.BigDecimalValue());
			insProc.setDate(64, data.datum_kursa);
			insProc.setString(65, data.tip_kursa);
			insProc.setBigDecimal(66, data.iznos_dev.BigDecimalValue());
			insProc.setBoolean(67, data.tranzitni);
			insProc.setString(68, data.dobavljac_isporucilac);
			insProc.setBigDecimal(69, data.porez_koji_se_ne_sme_odbiti.BigDecimalValue());

			insProc.execute();
			// The value the procedure returns is handed back to the caller and is not written into
			// data.id, so a caller that needs it must store it.
			id = insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			// The statement is closed whether execute succeeded or threw, so each insert opens and
			// releases its own CallableStatement.
			if (insProc != null) {
				insProc.close();
			}
			insProc = null;
		}
		return id;
	}
        
        

	@Override
	public String toString() {
		// Output follows colName, the labels of the last result set read, not the Racun fields.
		// For example, after reading a row from a "SELECT id, broj" result with id 5 and broj
		// "A-1", it returns "id=5 broj=A-1 " followed by a newline, and before any read it returns
		// an empty string.
		if (colName == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			// A label with no matching branch keeps this empty value and prints as "label= ".
			String v = "";
			if (cn.equals("id")) {
				v = String.valueOf(data.id);
			} else if (cn.equals("dobavljac")) {
				v = data.dobavljac;
			} else if (cn.equals("id_dobavljac")) {
				v = String.valueOf(data.id_dobavljac);
			} else if (cn.equals("broj")) {
				v = data.broj;
			} else if (cn.equals("tip")) {
				v = data.tip;
			} else if (cn.equals("storno")) {
				v = String.valueOf(data.storno);
			} else if (cn.equals("bvrednost")) {
				// Amount fields are printed with toString(), so an amount holding null here
				// throws NullPointerException, while date and String fields print "null".
				v = data.bvrednost.toString();
			} else if (cn.equals("bvrednost0")) {
				v = data.bvrednost0.toString();
			} else if (cn.equals("bvrednost5")) {
				v = data.bvrednost5.toString();
			} else if (cn.equals("bvrednost8")) {
				v = data.bvrednost8.toString();
			} else if (cn.equals("bvrednost18")) {
				v = data.bvrednost18.toString();
			} else if (cn.equals("rvrednost")) {
				v = data.rvrednost.toString();
			} else if (cn.equals("rvrednost0")) {
				v = data.rvrednost0.toString();
			} else if (cn.equals("rvrednost5")) {
				v = data.rvrednost5.toString();
			} else if (cn.equals("rvrednost8")) {
				v = data.rvrednost8.toString();
			} else if (cn.equals("rvrednost18")) {
				v = data.rvrednost18.toString();
			} else if (cn.equals("ukporez")) {
				v = data.ukporez.toString();
			} else if (cn.equals("porez5")) {
				v = data.porez5.toString();
			} else if (cn.equals("porez8")) {
				v = data.porez8.toString();
			} else if (cn.equals("porez18")) {
				v = data.porez18.toString();
			} else if (cn.equals("ukneto")) {
				v = data.ukneto.toString();
			} else if (cn.equals("neto0")) {
				v = data.neto0.toString();
			} else if (cn.equals("neto5")) {
				v = data.neto5.toString();
			} else if (cn.equals("neto8")) {
				v = data.neto8.toString();
			} else if (cn.equals("neto18")) {
				v = data.neto18.toString();
			} else if (cn.equals("datrac")) {
				// String.valueOf prints the word null for a missing date or timestamp, so these
				// fields never throw here.
				v = String.valueOf(data.datrac);
			} else if (cn.equals("mestorac")) {
				v = data.mestorac;
			} else if (cn.equals("datdpo")) {
				v = String.valueOf(data.datdpo);
			} else if (cn.equals("datval")) {
				v = String.valueOf(data.datval);
			} else if (cn.equals("datprij")) {
				v = String.valueOf(data.datprij);
			} else if (cn.equals("brojnal")) {
				v = data.brojnal;
			} else if (cn.equals("grupamsg")) {
				v = data.grupamsg;
			} else if (cn.equals("zavrsen")) {
				v = String.valueOf(data.zavrsen);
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
			} else if (cn.equals("ts"))
				v = String.valueOf(data.ts);
			else if (cn.equals("host")) {
				v = data.host;
			} else if (cn.equals("aktivan")) {
				v = String.valueOf(data.aktivan);
			} else if (cn.equals("oj")) {
				v = data.oj;
			} else if (cn.equals("id_oj")) {
				v = String.valueOf(data.id_oj);
			} else if (cn.equals("uvoz")) {
				v = String.valueOf(data.uvoz);
			} else if (cn.equals("opis_robe")) {
				v = data.opis_robe;
			} else if (cn.equals("namena_robe")) {
				v = data.namena_robe;
			} else if (cn.equals("broj_jci")) {
				v = data.broj_jci;
			} else if (cn.equals("datum_jci")) {
				v = String.valueOf(data.datum_jci);
			} else if (cn.equals("iznos_jci")) {
				v = data.iznos_jci.toString();
			} else if (cn.equals("valuta_jci")) {
				v = data.valuta_jci;
			} else if (cn.equals("banka")) {
				v = data.banka;
			} else if (cn.equals("id_banka")) {
				v = String.valueOf(data.id_banka);
			} else if (cn.equals("nacin")) {
				v = data.nacin;
			} else if (cn.equals("broj_naloga_placanja")) {
				v = data.broj_naloga_placanja;
			} else if (cn.equals("datum_placanja")) {
				v = String.valueOf(data.datum_placanja);
			} else if (cn.equals("valuta_placanja")) {
				v = data.valuta_placanja;
			} else if (cn.equals("iznos_uplate")) {
				v = data.iznos_uplate.toString();
			} else if (cn.equals("napomena")) {
				v = data.napomena;
			} else if (cn.equals("valuta")) {
				v = data.valuta;
			} else if (cn.equals("kontrolnik_br")) {
				v = data.kontrolnik_br;
			} else if (cn.equals("zavodni_broj_uf")) {
				v = data.zavodni_broj_uf;
			} else if (cn.equals("kurs")) {
				v = data.kurs.toString();
			} else if (cn.equals("datum_kursa")) {
				v = String.valueOf(data.datum_kursa);
			} else if (cn.equals("tip_kursa")) {
				v = data.tip_kursa;
			} else if (cn.equals("iznos_dev")) {
				v = data.iznos_dev.toString();
			} else if (cn.equals("tranzitni")) {
				v = String.valueOf(data.tranzitni);
			} else if (cn.equals("dobavljac_isporucilac")) {
				v = data.dobavljac_isporucilac;
			} else if (cn.equals("porez_koji_se_ne_sme_odbiti")) {
				v = data.porez_koji_se_ne_sme_odbiti.toString();
			}
			
			// Every pair is followed by a single space, including the last, and one newline closes
			// the whole line.
			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");
		return sb.toString();
	}

	@Override
	public void setUsername(String username) {
		// Overrides the user name set by the constructor. insertData sends this value, while a
		// later rsToData over a result with a username column replaces it again.
		data.username = username;
	}

	/**
	 * Fixed answer that does not depend on the loaded record.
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

	/**
	 * Of the three kind checks in this class, only this one returns true.
	 */
	@Override
	public boolean isAlphaNumeric() {
		return true;
	}

	/**
	 * Loads into data the first row that has aktivan and vazeci true and matches both broj and
	 * dobavljac, or throws a plain Exception naming both values when no row matches. The query has
	 * no ORDER BY, so when several rows match, which one is loaded depends on the database.
	 */
	public void getRacunForBrojAndDobavljac(String broj, String dobavljac) throws Exception {
		// The schema name is inserted into the SQL text with String.format, while broj and
		// dobavljac are bound as parameters through AL.executePreparedQuery.
		String sqlQuery = String.format(
				"SELECT * FROM %s.dur_domaci_ulazni_racuni WHERE aktivan and vazeci and broj=? and dobavljac=?", sema);
		// Writes the query and its two values to standard output on every call.
		System.out.println(sqlQuery + "       Broj: " + broj + "     Dobavljac: " + dobavljac);
		ResultSet rset = null;
		rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { broj, dobavljac });

		try {
			if (rset.next()) {
				// A new ResultSet comes back on every call, so rsToData reads its metadata again
				// before copying the row.
				rsToData(rset);
			} else {
				throw new Exception("Nije pronadjen domaci ulazni racun: " + broj + " od dobavljaca: " + dobavljac);
			}
		} finally {
			if (rset != null) {
				try {
					// A failure while closing is swallowed, so it cannot replace the result of the
					// lookup or the not-found exception already on its way out.
					AL.closeResultSet(rset);
				} catch (Exception e) {
				}
			}
		}
	}
        
        
        /**
         * Same flow as getRacunForBrojAndDobavljac, but the second value, passed in the parameter
         * named dobavljac, is compared against the dobavljac_isporucilac column.
         */
        public void getRacunForBrojAndDobavljacIsporucilac(String broj, String dobavljac) throws Exception {
		String sqlQuery = String.format(
				"SELECT * FROM %s.dur_domaci_ulazni_racuni WHERE aktivan and vazeci and broj=? and dobavljac_isporucilac=?", sema);
		System.out.println(sqlQuery + "       Broj: " + broj + "     Dobavljac isporucilac: " + dobavljac);
		ResultSet rset = null;
		rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { broj, dobavljac });

		try {
			if (rset.next()) {
				rsToData(rset);
			} else {
				throw new Exception("Nije pronadjen domaci ulazni racun: " + broj + " od dobavljaca isporucioca: " + dobavljac);
			}
		} finally {
			if (rset != null) {
				try {
					AL.closeResultSet(rset);
				} catch (Exception e) {
				}
			}
		}
	}
        
        
        /**
         * Matches on broj alone among aktivan and vazeci rows, so when the same number exists for
         * several suppliers, the first row the database returns is the one loaded.
         */
        public void getRacunForBroj(String broj) throws Exception {
		String sqlQuery = String.format(
				"SELECT * FROM %s.dur_domaci_ulazni_racuni WHERE aktivan and vazeci and broj=? ", sema);
		ResultSet rset = null;
		rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { broj });

		try {
			if (rset.next()) {
				rsToData(rset);
			} else {
				throw new Exception("Nije pronadjen domaci ulazni racun: " + broj);
			}
		} finally {
			if (rset != null) {
				try {
					AL.closeResultSet(rset);
				} catch (Exception e) {
				}
			}
		}
	}

        
        /**
         * Unlike the other lookups, this has no aktivan or vazeci filter, so inactive or invalid
         * rows are found too. The id is formatted into the SQL text with %d and run through
         * AL.executeQuery without bound parameters.
         */
        public void getRacunForID(long id) throws Exception {
		String sqlQuery = String.format(
				"SELECT * FROM %s.dur_domaci_ulazni_racuni WHERE id=%d ", sema, id);
		ResultSet rset = null;
		rset = AL.executeQuery(conn, sqlQuery);

		try {
			if (rset.next()) {
				rsToData(rset);
			} else {
				throw new Exception("Nije pronadjen domaci ulazni racun: " + id);
			}
		} finally {
			if (rset != null) {
				try {
					AL.closeResultSet(rset);
				} catch (Exception e) {
				}
			}
		}
	}

	// Row data of one domestic incoming invoice.
	public class Racun {

		public long id = 0L;

		public String dobavljac = "";

		public long id_dobavljac = 0L;

		public String broj = "";

		public String tip = "";

		/**
		 * Every boolean field of a new record starts as true, so an insert from a fresh record
		 * sends true for storno, zavrsen, vazeci, aktivan, uvoz and tranzitni unless the caller
		 * changes them.
		 */
		public boolean storno = true;

		/**
		 * Amount fields start at 0.0 and stay non-null until rsToData reads a NULL column into
		 * them.
		 */
		public NorverioDFP bvrednost = new NorverioDFP(0.0D);

		public NorverioDFP bvrednost0 = new NorverioDFP(0.0D);

		public NorverioDFP bvrednost5 = new NorverioDFP(0.0D);

		public NorverioDFP bvrednost8 = new NorverioDFP(0.0D);

		public NorverioDFP bvrednost18 = new NorverioDFP(0.0D);

		public NorverioDFP rvrednost = new NorverioDFP(0.0D);

		public NorverioDFP rvrednost0 = new NorverioDFP(0.0D);

		public NorverioDFP rvrednost5 = new NorverioDFP(0.0D);

		public NorverioDFP rvrednost8 = new NorverioDFP(0.0D);

		public NorverioDFP rvrednost18 = new NorverioDFP(0.0D);

		public NorverioDFP ukporez = new NorverioDFP(0.0D);

		public NorverioDFP porez5 = new NorverioDFP(0.0D);

		public NorverioDFP porez8 = new NorverioDFP(0.0D);

		public NorverioDFP porez18 = new NorverioDFP(0.0D);

		public NorverioDFP ukneto = new NorverioDFP(0.0D);

		public NorverioDFP neto0 = new NorverioDFP(0.0D);

		public NorverioDFP neto5 = new NorverioDFP(0.0D);

		public NorverioDFP neto8 = new NorverioDFP(0.0D);

		public NorverioDFP neto18 = new NorverioDFP(0.0D);

		/**
		 * Date fields start at 1900-01-01 rather than null, so a fresh record can be inserted
		 * without setting any date.
		 */
		public Date datrac = Date.valueOf("1900-01-01");

		public String mestorac = "";

		public Date datdpo = Date.valueOf("1900-01-01");

		public Date datval = Date.valueOf("1900-01-01");

		public Date datprij = Date.valueOf("1900-01-01");

		public String brojnal = "";

		public String grupamsg = "";

		public boolean zavrsen = true;

		public boolean vazeci = true;

		public String slike = "";

		public String zvuk = "";

		public String video = "";

		/**
		 * Starts from the user.name system property read once when the class loads, which the
		 * constructor then tries to replace with the current group's user name.
		 */
		public String username = Dur_domaci_ulazni_racuniTable.USER_NAME;

		/**
		 * Starts at time 0 of the epoch; insertData does not send this field.
		 */
		public Timestamp ts = new Timestamp(0L);

		public String host = "";

		public boolean aktivan = true;

		public String oj = "";

		public long id_oj = 0L;

		public boolean uvoz = true;

		public String opis_robe = "";

		public String namena_robe = "";

		public String broj_jci = "";

		public Date datum_jci = Date.valueOf("1900-01-01");

		public NorverioDFP iznos_jci = new NorverioDFP(0.0D);

		public String valuta_jci = "";

		public String banka = "";

		public long id_banka = 0L;

		public String nacin = "";

		public String broj_naloga_placanja = "";

		public Date datum_placanja = Date.valueOf("1900-01-01");

		public String valuta_placanja = "";

		public NorverioDFP iznos_uplate = new NorverioDFP(0.0D);

		public String napomena = "";

		public String valuta = "";

		public String kontrolnik_br = "";

		public String zavodni_broj_uf = "";

		public NorverioDFP kurs = new NorverioDFP(0.0D);

		public Date datum_kursa = Date.valueOf("1900-01-01");

		public String tip_kursa = "";

		public NorverioDFP iznos_dev = new NorverioDFP(0.0D);

		public boolean tranzitni = true;

		public String dobavljac_isporucilac = "";

		public NorverioDFP porez_koji_se_ne_sme_odbiti = new NorverioDFP(0.0D);

	}

	/**
	 * The one record shared by all methods. Each lookup and rsToData call overwrites it field by
	 * field rather than creating a new one.
	 */
	public Racun data;
	private Connection conn;
	/**
	 * Kept only so rsToData can notice that a different result set was passed and rebuild colName
	 * and colType.
	 */
	private ResultSet rs = null;
	private String sema;
	/**
	 * Filled by rsToData from the result set labels, with colType beside it holding the JDBC type
	 * codes. toString depends on colName and returns an empty string while it is null.
	 */
	public String[] colName = null;

	public int[] colType = null;
	/**
	 * System.getProperty returns null when user.name is not set, in which case new records start
	 * with a null username.
	 */
	public static final String USER_NAME = System.getProperty("user.name");
	Class dataClass;

}
