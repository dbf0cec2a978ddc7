/*
 * Reads, copies and queries customer orders (narudzbenice) stored in six parallel header tables
 * plus their item tables, all through the connection carried by NorverioTaskData. VRSTA ties a
 * document-type code, taken from a document number by CommonDocs, to its schema constant and to a
 * fresh NorverioTable bound to that schema. Lookups go through executeQueryWithParam and fill
 * NorverioTable entities via rsToData; cloning reuses those lookups, then inserts and commits. The
 * subquery builders share three static fields, so their results depend on the order of calls.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTableHelper;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele.SCHEMA;

public class Narudzbenice {

	/**
	 * Order workflow states; each constant carries the display text that is stored in the
	 * status_narudzbenice column.
	 */
	public static enum STATUS {
		FORMIRANJE("U postupku formiranja"),
		POSLATO("Poslato na isporuku"),
		ISPORUCENO("Isporučeno"),
		IZDAT_RACUN("Izdat račun");
		private final String val;

		private STATUS(String val) {
			this.val = val;
		}

		public String getValue() {
			return val;
		}

		/**
		 * Reverse of getValue: maps stored display text back to a constant, returning null for
		 * null or any unrecognised text.
		 */
		public static STATUS getEnum(String ime) {
			if (ime == null)
				return null;
			if (ime.equals("U postupku formiranja"))
				return FORMIRANJE;
			else if (ime.equals("Poslato na isporuku"))
				return POSLATO;
			else if (ime.equals("Isporučeno"))
				return ISPORUCENO;
			else if (ime.equals("Izdat račun"))
				return IZDAT_RACUN;
			else
				return null;
		}

		@Override
		public String toString() {
			return val;
		}
	}

	/**
	 * Document-type codes; each code equals the constant name and selects one order header table.
	 */
	public static enum VRSTA {
		ND0("ND0"),
		ND1("ND1"),
		ND2("ND2"),
		ND3("ND3"),
		ND4("ND4"),
		NI0("NI0");
		private final String val;

		private VRSTA(String val) {
			this.val = val;
		}

		public String getValue() {
			return val;
		}

		/**
		 * Maps a type code, as extracted from a document number, to its constant; null or an
		 * unknown code yields null.
		 */
		public static VRSTA getEnum(String ime) {
			if (ime == null)
				return null;
			if (ime.equals("ND0"))
				return ND0;
			else if (ime.equals("ND1"))
				return ND1;
			else if (ime.equals("ND2"))
				return ND2;
			else if (ime.equals("ND3"))
				return ND3;
			else if (ime.equals("ND4"))
				return ND4;
			else if (ime.equals("NI0"))
				return NI0;
			else
				return null;
		}

		/**
		 * Identifies the type from the concrete table class, returning null for any other
		 * NorverioTable implementation.
		 */
		public static VRSTA getEnum(NorverioTable at) {
			if (at instanceof Nd0_narudzbenice_domacih_kupacaTable)
				return ND0;
			else if (at instanceof Nd1_narudzbenice_domacih_kupaca_strTable)
				return ND1;
			else if (at instanceof Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable)
				return ND2;
			else if (at instanceof Nd3_narudzbenice_domacih_kupaca_mmpTable)
				return ND3;
			else if (at instanceof Nd4_narudzbenice_domacih_kupaca_otpremnica_nfTable)
				return ND4;
			else if (at instanceof Ni0_narudzbenice_inostranih_kupacaTable)
				return NI0;
			else
				return null;
		}

		/**
		 * 
		 * @return NorverioTable schema enum
		 */
		public SCHEMA getSchema() {
			
			switch (this) {
			case ND0:
				return SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA;
			case ND1:
				return SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR;
			case ND2:
				return SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA;
			case ND3:
				return SCHEMA.ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP;
			case ND4:
				return SCHEMA.ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF;
			case NI0:
				return SCHEMA.NI0_NARUDZBENICE_INOSTRANIH_KUPACA;
			default:
				return null;
			}

		}

		/**
		 * 
		 * @param td NorverioTaskData
		 * @return NorverioTable implementation
		 */
		public NorverioTable getNorverioTable(NorverioTaskData td) {

			// Builds a new, empty table instance on each call, bound to the task's connection and
			// the schema name that td resolves for this type.
			switch (this) {
			case ND0:
				return new Nd0_narudzbenice_domacih_kupacaTable(td.getConn(), td.getSchema(this.getSchema()));
			case ND1:
				return new Nd1_narudzbenice_domacih_kupaca_strTable(td.getConn(), td.getSchema(this.getSchema()));
			case ND2:
				return new Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable(td.getConn(),
						td.getSchema(this.getSchema()));
			case ND3:
				return new Nd3_narudzbenice_domacih_kupaca_mmpTable(td.getConn(), td.getSchema(this.getSchema()));
			case ND4:
				return new Nd4_narudzbenice_domacih_kupaca_otpremnica_nfTable(td.getConn(),
						td.getSchema(this.getSchema()));
			case NI0:
				return new Ni0_narudzbenice_inostranih_kupacaTable(td.getConn(), td.getSchema(this.getSchema()));
			default:
				return null;
			}

		}

	}

	/**
	 * Izvrsava upit sa jednim string parametrom uz savepoint.
	 */
	private static ResultSet executeQueryWithParam(Connection conn, String sql, String param) throws SQLException {
		// A savepoint is only taken inside a manual transaction, so a failing query can be undone
		// back to this point without discarding earlier work in that transaction.
		Savepoint sp = conn.getAutoCommit() ? null : conn.setSavepoint();
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			ps.setString(1, param);
			ResultSet rs = ps.executeQuery();
			// The statement is not closed here because the returned ResultSet still needs it.
			// (not ps.closeOnCompletion(): the DBCP 1.4 pool's statements lack it; the pool closes them with the connection)
			if (sp != null)
				conn.releaseSavepoint(sp);
			return rs;
		} catch (SQLException ex) {
			// On failure the statement is closed here because no ResultSet is returned to close
			// it, and the exception is rethrown after rolling back to the savepoint.
			ps.close();
			if (sp != null)
				conn.rollback(sp);
			throw ex;
		}
	}

	/**
	 * Cloniraj narudzbenicu
	 * 
	 * @param td
	 * @param brojdok broj narudzbenice koja se kopira
	 * @return Broj narudzbenice kopije
	 */
	public static String narudzbenicaClone(NorverioTaskData td, String brojdok) {

		// Type code and warehouse code are both parsed from the source number, so the copy gets a
		// new temporary number of the same type and warehouse.
		final String tipNar = CommonDocs.getVrstaDoc(brojdok);
		final String magacinSifra = CommonDocs.getMagacinDoc(brojdok);

		VRSTA vrsta = VRSTA.getEnum(tipNar);
		NorverioTable table = vrsta != null ? vrsta.getNorverioTable(td) : null;
		// A second, separate instance of the same table class receives the copy, leaving the
		// loaded source entity untouched.
		NorverioTable cloneTable = vrsta != null ? vrsta.getNorverioTable(td) : null;
		Vector<NorverioTable> stavke = null;
		NorverioTable stavkaClone = null;
		String brojDokumenta = "";

		if (table != null) {

			try {

				// The source lookup scans every type table, not only the one for tipNar, and fills
				// the first active match into table.
				if (narudzbenicaZaBrojdok(td, brojdok, table)) {

					brojDokumenta = CommonDocs.makeTempDocNumberNarudzbenice(td, td.getConn(), NorverioDate.dateDokDanas(),
							tipNar, magacinSifra);
					// After the field-by-field copy, identity, validity, workflow and signature
					// fields are overwritten so the clone starts as an unsigned draft dated today.
					NorverioTableHelper.copyEntitet(table, cloneTable);
					NorverioTableHelper.setNorverioTableField(cloneTable, "brojdok", brojDokumenta);
					NorverioTableHelper.setNorverioTableField(cloneTable, "veza", brojDokumenta);
					NorverioTableHelper.setNorverioTableField(cloneTable, "vazeci", false);
					NorverioTableHelper.setNorverioTableField(cloneTable, "status_narudzbenice", STATUS.FORMIRANJE.getValue());
					NorverioTableHelper.setNorverioTableField(cloneTable, "potpisnik", "");
					NorverioTableHelper.setNorverioTableField(cloneTable, "intdok", "");
					NorverioTableHelper.setNorverioTableField(cloneTable, "datdok", new Date(new NorverioDate().getDate().getTime()));
					NorverioTableHelper.setNorverioTableField(cloneTable, "datotpreme", new Date(new NorverioDate().getDate().getTime()));
					NorverioTableHelper.setNorverioTableField(cloneTable, "datum_narudzbenice_kupca", new Date(new NorverioDate().getDate().getTime()));
					
					// The header is inserted before the items are read; if anything below throws
					// an SQLException, the rollback in the catch also removes this header.
					cloneTable.insertData();

					stavke = narudzbenicaStavke(td, brojdok);
					// Null means loading failed (narudzbenicaStavke returns null after logging),
					// which is turned into an SQLException so the inserted header is rolled back;
					// an empty vector simply means no items.
					if (stavke == null) {
						throw new SQLException("Stavke narudzbenice nisu ucitane: " + brojdok);
					}

					if (stavke != null && stavke.size() > 0) {

						for (NorverioTable stavka : stavke) {
							stavkaClone = NorverioTableHelper.cloneEntitet(stavka);
							NorverioTableHelper.copyEntitet(stavka, stavkaClone);
							NorverioTableHelper.setNorverioTableField(stavkaClone, "brojdok", brojDokumenta);							
							NorverioTableHelper.setNorverioTableField(stavkaClone, "vazeci", false);
							NorverioTableHelper.setNorverioTableField(stavkaClone, "status_narudzbenice",
									STATUS.FORMIRANJE.getValue());
							// Delivery data is reset on each copied item so the clone carries no
							// delivered quantity.
							NorverioTableHelper.setNorverioTableField(stavkaClone, "ean_isporuceno", "");
							NorverioTableHelper.setNorverioTableField(stavkaClone, "kol_isporuceno", NorverioDFP.NULA);
							NorverioTableHelper.setNorverioTableField(stavkaClone, "datdok", new Date(new NorverioDate().getDate().getTime()));

							stavkaClone.insertData();
						}

					}

					// Header and all items are committed together in one step.
					td.getConn().commit();

				}

			} catch (SQLException ex) {
				// Any failure returns an empty string; only SQL errors trigger a rollback, other
				// exceptions are logged without one.
				brojDokumenta = "";
				AL.rollback(td.getConn());
				AL.logException(ex, false);
			} catch (Exception ex) {
				brojDokumenta = "";
				AL.logException(ex, false);
			}

		}

		return brojDokumenta;
	}

	public static enum STAVKE_ORDER {
		PO_KLASIFIKACIJI, KAO_NA_NARUDZBENICI
	}

	/**
	 * Stavke narduzbenice na osnovu broja.
	 * 
	 * @param td
	 * @param brojNar
	 * @param args argument STAVKE_ORDER
	 * @return Stavke narudzbenice
	 */
	public static Vector<NorverioTable> narudzbenicaStavke(NorverioTaskData td, String brojNar, Object... args) {

		final String tipNar = CommonDocs.getVrstaDoc(brojNar);
		final VRSTA vrsta = VRSTA.getEnum(tipNar);
		// NI0 orders have their own item table, while every ND type shares the single NDZ item
		// table.
		SCHEMA schema = vrsta.equals(VRSTA.NI0) ? SCHEMA.NI0_NARUDZBENICE_INOSTRANIH_KUPACA_STAVKA : SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA;
		STAVKE_ORDER stavke_order = STAVKE_ORDER.PO_KLASIFIKACIJI;

		// The optional first vararg picks the ordering; anything else, or no argument, keeps
		// ordering by article classification.
		if (args != null && args.length > 0 && args[0] instanceof STAVKE_ORDER) {
			stavke_order = (STAVKE_ORDER) args[0];
		}

		Vector<NorverioTable> stavke = new Vector<NorverioTable>();
		// Because the WHERE clause tests artikal.aktivan and artikal.vazeci, items whose article
		// is missing, inactive or not valid are left out despite the left join. Example: with
		// KAO_NA_NARUDZBENICI the query ends with "order by stavka.rb".
		String sql = String.format(
				"select * from %s.%s as stavka left join %s.%s as artikal on stavka.artikal=artikal.sifra where "
						+ "stavka.aktivan and stavka.brojdok = ? and artikal.aktivan and artikal.vazeci order by "
						+ (stavke_order.equals(STAVKE_ORDER.PO_KLASIFIKACIJI) ? "artikal.klas" : "stavka.rb"),
				td.getSchema(schema),schema.getValue(), td.getSchema(SCHEMA.ARTIKLI), SCHEMA.ARTIKLI.getValue());
		ResultSet rs = null;
		NorverioTable stavka = null;

		try {
			rs = executeQueryWithParam(td.getConn(), sql, brojNar);

			while (rs.next()) {
				stavka = vrsta.equals(VRSTA.NI0)
						? new Ni0_narudzbenice_inostranih_kupaca_stavkaTable(td.getConn(),td.getSchema(SCHEMA.NI0_NARUDZBENICE_INOSTRANIH_KUPACA_STAVKA))
						: new Ndz_narudzbenice_domacih_kupaca_stavkaTable(td.getConn(),td.getSchema(SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA));
				// Each row, combining item and article columns, fills a new item entity of the
				// table class matching the order type.
				stavka.rsToData(rs);
				stavke.add(stavka);
			}

		} catch (Exception ex) {
			AL.logException(ex, false);
			// Returns null on any error so callers can tell a failed load from an order with no
			// items.
			stavke = null;
		} finally {
			AL.closeResultSet(rs);
		}

		return stavke;

	}

	/**
	 * Trazi aktivnu narudzbenicu sa datim brojdok redom kroz sve VRSTA tabele i
	 * prvom pronadjenom puni prosledjeni NorverioTable entitet
	 * 
	 * @param td      NorverioTaskData
	 * @param brojdok
	 * @param table   NorverioTable
	 * @return false ako se ne pronadje ili greska
	 */
	public static boolean narudzbenicaZaBrojdok(NorverioTaskData td, String brojdok, NorverioTable table) {

		String sql = "";
		ResultSet rs = null;
		boolean ok = false;

		// Types are tried in enum order ND0 to NI0; a query error on one table is logged and the
		// search moves on to the next type.
		for (VRSTA vrsta : VRSTA.values()) {

			sql = String.format("select * from %s.%s where brojdok=? and aktivan ", td.getSchema(vrsta.getSchema()),vrsta.getSchema().getValue());

			try {
				rs = executeQueryWithParam(td.getConn(), sql, brojdok);
				if (rs.next()) {
					table.rsToData(rs);
					ok = true;
					break;
				}
			} catch (Exception ex) {
				AL.logException(ex, false);
			} finally {
				AL.closeResultSet(rs);
			}

		}

		return ok;

	}

	/**
	 * Vraca implementaciju entiteta koji se puni aktivnom narudzbenicom na
	 * osnovu sistenatskog broja knjiznog dokumenta
	 * 
	 * @param td
	 * @param brojdok
	 * @return NorverioTable implementation
	 */
	public static NorverioTable narudzbenicaZaBrojdok(NorverioTaskData td, String brojdok) {

		// Unlike the three-argument overload, this one needs a known type code; an unknown code or
		// no active match yields null.
		String vrstaDoc = CommonDocs.getVrstaDoc(brojdok);
		VRSTA vrsta = VRSTA.getEnum(vrstaDoc);
		NorverioTable table = vrsta != null ? vrsta.getNorverioTable(td) : null;

		if (vrsta != null && narudzbenicaZaBrojdok(td, brojdok, table)) {
			return table;
		}

		return null;
	}

	/**
	 * Dobijanje racuna za zatrazeni broj datog broja narudzbenice.
	 * 
	 * @param td
	 * @param brojdok
	 * @return
	 */
	public static Collection<NorverioTable> racunZaBrojnarudzbenice(NorverioTaskData td, String brojdok) {

		ArrayList<NorverioTable> list = new ArrayList<NorverioTable>();
		ResultSet rs = null;
		Dir_racuni_domacih_kupacaTable dir = null;

		try {

			// Collects every active, valid domestic invoice whose narudzbenica column equals the
			// given order number; errors are logged and whatever was read so far is returned,
			// possibly an empty list.
			String sql = String.format("select * from %s where aktivan and vazeci and narudzbenica=? ",
					NorverioTableHelper.schemaTable(td, SCHEMA.DIR_RACUNI_DOMACIH_KUPACA));

			rs = executeQueryWithParam(td.getConn(), sql, brojdok);

			while (rs.next()) {
				dir = new Dir_racuni_domacih_kupacaTable(td.getConn(),
						td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA));
				dir.rsToData(rs);
				list.add(dir);
			}

		} catch (Exception ex) {
			AL.logException(ex, false);
		} finally {
			AL.closeResultSet(rs);
		}

		return list;

	}

	/**
	 * Shared by the two subquery builders: block tells narudzbeniceTempTable to keep the columns
	 * set by the caller for one call only.
	 */
	static boolean block = false;
	static String tmpTableName = "tmp";
	static String columns = "";

	/**
	 * Sastavlja podupit nad narudzbenicama trazenih vrsta.
	 * 
	 * @param td
	 * @param vrste Kojih vrsta se zele, ako nema argumenta vracaju se sve vrste ND
	 *              i NI narudzbenice
	 * @return String query (select * from ( ... ) as subselect)
	 * @throws Exception
	 */
	public static String narudzbeniceTempTable(NorverioTaskData td, VRSTA... vrste) throws Exception {

		ResultSet rs = null;
		StringBuilder sb = new StringBuilder();

		// Without the flag the default columns are restored; with it the flag is cleared so the
		// next plain call falls back to "brojdok, veza".
		if (!block) {
			tmpTableName = "narudzbenice";
			columns = "brojdok, veza";
		} else {
			block = false;
		}

		// Null or no arguments selects all six types; the HashSet drops duplicates.
		if (vrste == null || vrste.length == 0)
			vrste = new VRSTA[] { VRSTA.ND0, VRSTA.ND1, VRSTA.ND2, VRSTA.ND3, VRSTA.ND4, VRSTA.NI0 };

		HashSet<VRSTA> vrsteSet = new HashSet<VRSTA>(Arrays.asList(vrste));

		try {

			// Iterating VRSTA.values() rather than the arguments fixes the UNION order by enum
			// order, whatever order the types were passed in.
			for (VRSTA v : VRSTA.values()) {

				if (vrsteSet.contains(v)) {

					if (sb.length() > 0)
						sb.append("union ");

					sb.append(String.format("select %s from %s.%s as nd0 where aktivan ", columns,
							td.getSchema(v.getSchema()), v.getSchema().getValue()));

				}

			}

			// Example for ND0 and NI0 with default columns: "(select * from (select brojdok, veza
			// from s.t as nd0 where aktivan union select brojdok, veza from s2.t2 as nd0 where
			// aktivan ) as subselect)", where s and t stand for the resolved schema and table.
			sb.insert(0, "(select * from (");
			sb.append(") as subselect)");

		} catch (Exception ex) {
			AL.logException(ex, false);
		} finally {
			AL.closeResultSet(rs);
		}

		return sb.toString();

	}

	/**
	 * Podupit nad ND0, ND1 i ND4 narudzbenicama sa kolonama kupca.
	 * 
	 * @param td
	 * @return
	 * @throws Exception
	 */
	public static String narudzbeniceSaDomacimKupcemTempTable(NorverioTaskData td) throws Exception {

		// The flag must be set right before the call so narudzbeniceTempTable keeps these five
		// columns instead of resetting them.
		tmpTableName = "narudzbeniceSaKupcem";
		columns = "brojdok, veza, kupac, objekat, putnik";
		block = true;

		return narudzbeniceTempTable(td, VRSTA.ND0, VRSTA.ND1, VRSTA.ND4);

	}

	public static class PDANarudzbenica {

		public static enum STATUS {
			SPREMNA_1, DODELJENA_2, U_RADU_3, DELIMICNO_ZAVRSENA_4, POTPUNO_ZAVRSENA_5, STORNIRANA_6, URADJENA_OTPREMNICA_7, NEDEFINISAN;
		}

		public String nalog_id = "";
		public STATUS status = STATUS.NEDEFINISAN;

		protected PDANarudzbenica() {
		}

		/**
		 * Returns null only when the query itself fails; with no matching row it returns an object
		 * holding an empty nalog_id and NEDEFINISAN.
		 */
		public static PDANarudzbenica get(NorverioTaskData td, String brojNaloga) {

			PDANarudzbenica pdaNarudzbenica = null;
			Connection conn = td.getConn();
			ResultSet rs = null;

			try {

				String sql = String.format("SELECT * FROM %s WHERE nalog_id=? ", AL.getPDATabelaNaloga(td));
				rs = executeQueryWithParam(conn, sql, brojNaloga);

				pdaNarudzbenica = new PDANarudzbenica();

				if (rs.next()) {
					pdaNarudzbenica.nalog_id = rs.getString("nalog_id");
					int status = rs.getInt("status");
					// Stored status codes are one-based: 1 maps to SPREMNA_1 and 7 to
					// URADJENA_OTPREMNICA_7, while 8 reaches NEDEFINISAN and 0 or out-of-range
					// values keep the default.
					if (status > 0 && status <= STATUS.values().length)
						pdaNarudzbenica.status = STATUS.values()[status - 1];
				}

			} catch (Exception ex) {
				AL.logException(ex, false);
			} finally {
				AL.closeResultSet(rs);
			}

			return pdaNarudzbenica;

		}

	}

}
