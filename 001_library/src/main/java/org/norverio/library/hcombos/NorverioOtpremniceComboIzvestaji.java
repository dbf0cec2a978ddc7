/*
 * A combo-box panel for searching delivery notes and picking one by document number. The notes are
 * joined to their customer partner row and to up to five order tables. init must run once before
 * anything else: it resolves every table's schema through the task data, builds the hierarchy
 * combo box with the inner SQL builder, and sets its history key. Typed text is escaped and
 * matched with ILIKE against eight columns, and an optional extra filter is appended verbatim. A
 * chosen or preset row goes into a ComboDataModel, whose document-number column becomes the shown
 * text and tooltip.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.NorverioTabele;

public class NorverioOtpremniceComboIzvestaji extends NorverioComboBoxPanel {

	/**
	 * Guards init so it runs once; any later call returns without changing schemas, history or the
	 * combo.
	 */
	boolean initUradjen = false;
	private String osnovnoImeZaHistory = "";
	/**
	 * The same list is handed to the combo constructor and then to setPopupSadrzaj.
	 */
	ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
	NorverioTaskData td;
	Connection connUserDB;

	/**
	 * Tooltip labels; their order must match the eight columns of ITEMS_FOR_SELECT and the
	 * POZICIJA constants 0 to 7.
	 */
	public static final String[] ATRIBUTI_POPUPA = { "Brojdok :", "Datdok :", "Brojnal :", "Narudzbenica :",
			"Faktura :", "Objekat :", "Kupac :", "Naziv :" };

	/**
	 * Inserted after the closing parenthesis of the search predicate, so a non-empty value has to
	 * be SQL that can follow it there, such as an AND clause. Empty adds nothing.
	 */
	private String sqlFilter = "";
	private String imeZaHistoru = "";

	NorverioHierarchyComboBox comboBoxOtpremnice;

	public static final String IME_HISTORY_ZA_COMBO_OTPREMNICE = "otpre1";

	public static final int COMBO_OTPREMNICE = 0;

	/**
	 * Column indexes into one result row, in ITEMS_FOR_SELECT order.
	 */
	public static final int COMBO_OTPREMNICE_POZICIJA_ATRIBUTA_BROJDOK = 0;
	public static final int COMBO_OTPREMNICE_POZICIJA_ATRIBUTA_DATEDOK = 1;
	public static final int COMBO_OTPREMNICE_POZICIJA_ATRIBUTA_BROJNAL = 2;
	public static final int COMBO_OTPREMNICE_POZICIJA_ATRIBUTA_NARUDZBENICA = 3;
	public static final int COMBO_OTPREMNICE_POZICIJA_ATRIBUTA_FAKTURA = 4;
	public static final int COMBO_OTPREMNICE_POZICIJA_ATRIBUTA_OBJEKAT = 5;
	public static final int COMBO_OTPREMNICE_POZICIJA_ATRIBUTA_KUPAC = 6;
	public static final int COMBO_OTPREMNICE_POZICIJA_ATRIBUTA_NAZIV = 7;

	/**
	 * Eight columns. narudzbenica takes the first non-null order number, checked in the order ni0,
	 * nd0, nd1, nd2, nd4, else ''. objekat comes only from nd0.
	 */
	public static final String ITEMS_FOR_SELECT = ""
			+ "    dot.brojdok,                                 \n"
			+ "    dot.datdok,                                  \n"
			+ "    dot.brojnal,                                 \n"
			+ "\tCASE                                            \n"
			+ "\t\tWHEN ni0.brojdok IS NOT NULL THEN ni0.brojdok \n"
			+ "\t\tWHEN nd0.brojdok IS NOT NULL THEN nd0.brojdok \n"
			+ "\t\tWHEN nd1.brojdok IS NOT NULL THEN nd1.brojdok \n"
			+ "\t\tWHEN nd2.brojdok IS NOT NULL THEN nd2.brojdok \n"
			+ "\t\tWHEN nd4.brojdok IS NOT NULL THEN nd4.brojdok \n"
			+ "\t\tELSE ''                                       \n"
			+ "\tEND AS narudzbenica ,                           \n"
			+ " dot.faktura,                                    \n"
			+ "\tCASE                                            \n"
			+ "\t\tWHEN nd0.brojdok IS NOT NULL THEN nd0.objekat \n"
			+ "\t\tELSE ''                                       \n"
			+ "\tEND AS objekat ,                                \n"
			+ "   dot.kupac,                                    \n"
			+ "    par.naziv                                    \n";

	/**
	 * Seven %s schema placeholders, filled in the order of the shema fields. The partner join is
	 * inner, so a note without an active, valid partner row never appears. The left joins keep
	 * notes that have no order.
	 */
	public static final String SELECT_FROM = ""
			+ "       %s.dot_otpremnice_domacih_kupaca AS dot                                 \n"
			+ "\t\t JOIN %s.partneri par                                                     \n"
			+ "\t\t  ON par.partner = dot.kupac AND par.aktivan AND par.vazeci               \n"
			+ "\t\t\tLEFT JOIN %s.ni0_narudzbenice_inostranih_kupaca ni0                     \n"
			+ "\t\t\tON dot.brojdok = ni0.otpremnica AND ni0.aktivan AND ni0.vazeci          \n"
			+ "\t\t\t\tLEFT JOIN %s.nd0_narudzbenice_domacih_kupaca nd0                      \n"
			+ "\t\t\t\tON dot.brojdok = nd0.otpremnica AND nd0.aktivan AND nd0.vazeci        \n"
			+ "\t\t\t\t\tLEFT JOIN %s.nd1_narudzbenice_domacih_kupaca_str nd1                \n"
			+ "\t\t\t\t\tON dot.brojdok = nd1.otpremnica AND nd1.aktivan AND nd1.vazeci      \n"
			+ "\t\t\t\t\t\tLEFT JOIN %s.nd2_narudzbenice_domacih_kupaca_reprezentacija nd2   \n"
			+ "\t\t\t\t\t\tON dot.brojdok = nd2.otpremnica AND nd2.aktivan AND nd2.vazeci    \n"
			+ "\t\t\t\t\t\t\tLEFT JOIN %s.nd4_narudzbenice_domacih_kupaca_otpremnica_nf nd4  \n"
			+ "\t\t\t\t\t\t\tON dot.brojdok = nd4.otpremnica AND nd4.aktivan AND nd4.vazeci  \n";

	/**
	 * Exact lookup by brojdok: seven schema arguments, then the escaped code as the eighth.
	 */
	public static final String SELECT_ITEM_FOR_SIFRA = " SELECT "
			+ ITEMS_FOR_SELECT
			+ " FROM " + SELECT_FROM + " WHERE  dot.aktivan AND dot.vazeci AND dot.brojdok =E'%s' ";

	/**
	 * In String.format, %% becomes a literal %, so %%%s%% yields a contains-match. Typing 12 gives
	 * dot.brojdok ILIKE E'%12%'. The arguments are 7 schemas, 8 search copies and the filter, 16
	 * in all. The COALESCE repeats the order of the narudzbenica CASE.
	 */
	private String OTPREMNICE_SQL = ""
			+ " SELECT "
			+ ITEMS_FOR_SELECT
			+ " FROM " + SELECT_FROM

			+ " WHERE  dot.aktivan AND dot.vazeci  AND ("
			+ "      dot.brojdok ILIKE E'%%%s%%'"
			+ "    OR dot.datdok::text ILIKE E'%%%s%%'"
			+ "    OR dot.brojnal ILIKE E'%%%s%%'"

			+ "   OR COALESCE(ni0.brojdok, nd0.brojdok, nd1.brojdok, nd2.brojdok, nd4.brojdok, '') ILIKE E'%%%s%%'"

			+ "   OR dot.faktura ILIKE E'%%%s%%'"

			+ "   OR (nd0.brojdok IS NOT NULL AND nd0.objekat ILIKE E'%%%s%%')"

			+ "   OR dot.kupac ILIKE E'%%%s%%'"
			+ "   OR par.naziv ILIKE E'%%%s%%'"
			+ "    )  %s"
			+ ""
			+ " ";

	/**
	 * Set only by init from the task data; read by both SQL builders.
	 */
	private String shema_dot_otpremnice_domacih_kupaca;
	private String shema_partneri;
	private String shema_ni0_narudzbenice_inostranih_kupaca;
	private String shem_nd0_narudzbenice_domacih_kupaca;
	private String shema_nd1_narudzbenice_domacih_kupaca_str;
	private String shema_nd2_narudzbenice_domacih_kupaca_reprezentacija;
	private String shema_nd4_narudzbenice_domacih_kupaca_otpremnica_nf;

	// Doubles backslashes and single quotes so the value stays inside its E'...' SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Builder the combo calls with the typed text to get its search query.
	 */
	class OtpremniceSQL extends NorverioHierarchyComboBoxSelect {

		@Override
		public String makeSQLCommand(String selection) {
			// Escaped once and reused for all eight ILIKE placeholders.
			String safeSelection = escapeSql(selection);
			String sql = String.format(OTPREMNICE_SQL,
					shema_dot_otpremnice_domacih_kupaca,
					shema_partneri,
					shema_ni0_narudzbenice_inostranih_kupaca,
					shem_nd0_narudzbenice_domacih_kupaca,
					shema_nd1_narudzbenice_domacih_kupaca_str,
					shema_nd2_narudzbenice_domacih_kupaca_reprezentacija,
					shema_nd4_narudzbenice_domacih_kupaca_otpremnica_nf,
					safeSelection, // Brojdok
					safeSelection, // DateDok
					safeSelection, // BrojNal
					safeSelection, // Naruzdbenica
					safeSelection, // Faktura
					safeSelection, // Objekat
					safeSelection, // Kupac
					safeSelection, // PArtner_Naziv
					sqlFilter
			);

			// Collapses the padding and newlines of the literal lines into single spaces.
			return NorverioString.removeDuplicateWhitespace(sql);
		}

		@Override
		public boolean isOKSifra() {
			// Accepts every entry.
			return true;
		}

		@Override
		public int setPosition(Vector<String> items) {
			// Returns -1 whatever items are given.
			return -1;
		}
	}

	OtpremniceSQL otpremniceSQL = this.new OtpremniceSQL();

	public void init(NorverioTaskData taskData, Connection connection, String initialValue, String imeZaHistoru) {

		if (initUradjen) {
			return;
		}

		initUradjen = true;

		td = taskData;
		connUserDB = connection;
		this.imeZaHistoru = imeZaHistoru;

		// Each table's schema is looked up once here and kept for every later query.
		this.shema_dot_otpremnice_domacih_kupaca = td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA);
		shema_partneri = td.getSchema(NorverioTabele.SCHEMA.PARTNERI);
		shema_ni0_narudzbenice_inostranih_kupaca = td.getSchema(NorverioTabele.SCHEMA.NI0_NARUDZBENICE_INOSTRANIH_KUPACA);

		shem_nd0_narudzbenice_domacih_kupaca = td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA);
		shema_nd1_narudzbenice_domacih_kupaca_str = td
				.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR);
		shema_nd2_narudzbenice_domacih_kupaca_reprezentacija = td
				.getSchema(NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA);
		shema_nd4_narudzbenice_domacih_kupaca_otpremnica_nf = td
				.getSchema(NorverioTabele.SCHEMA.ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF);

		// Needed before the trim below; the field above keeps the value as passed.
		if (imeZaHistoru == null) {
			imeZaHistoru = "";
		}
		// The sub-company's maticni broj is part of the history key, so each one keeps its own
		// history. For example "otpre1" + "123" + "x" gives "otpre1123x".
		String maticniBroj = taskData.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;

		this.osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_OTPREMNICE + maticniBroj + imeZaHistoru.trim();

		// Built only after the schema fields are set, since otpremniceSQL formats them into every
		// query.
		comboBoxOtpremnice = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Otpremnice", connUserDB,
				otpremniceSQL);

		this.setPopupSadrzaj(parents);

		// A blank initial value is ignored here rather than resetting the combo.
		if ((initialValue != null) && !initialValue.trim().isEmpty()) {
			setInitialItemSifra(initialValue);
		}
	}

	@Override
	public void setMultiSelection(boolean multiSelection) {
		comboBoxOtpremnice.setMultiSelection(multiSelection);
	}

	@Override
	public boolean isMultiSelection() {
		return comboBoxOtpremnice.isMultiSelection();
	}

	public void setFocus() {
		comboBoxOtpremnice.requestFocusInWindow();
	}

	public void setInitialItemSifra(String sifra) {

		// A null or blank code clears the combo instead of querying.
		if ((sifra != null) && (!(sifra.trim()).equals(""))) {

			String sql = String.format(SELECT_ITEM_FOR_SIFRA,
					shema_dot_otpremnice_domacih_kupaca,
					shema_partneri,
					shema_ni0_narudzbenice_inostranih_kupaca,
					shem_nd0_narudzbenice_domacih_kupaca,
					shema_nd1_narudzbenice_domacih_kupaca_str,
					shema_nd2_narudzbenice_domacih_kupaca_reprezentacija,
					shema_nd4_narudzbenice_domacih_kupaca_otpremnica_nf,
					escapeSql(sifra));

			// setInitialValue runs the exact-match query on the user connection, and its result is
			// shown through setItem.
			String item = setInitialValue(connUserDB, sql);
			setItem(item);
		} else {
			resetComboBox();
		}
	}

	/**
	 * Selects the item in the combo and wraps it in a one-element model. setInitialValCombos
	 * receives that model before setValues.
	 */
	private void setItem(String item) {

		comboBoxOtpremnice.select(item);

		Vector<String> items = new Vector<String>();
		items.add(item);

		ComboDataModel comboModel = new ComboDataModel(items);

		setInitialValCombos(comboModel);
		setValues(comboModel);
	}

	@Override
	public void setValues(ComboDataModel val) {

		// An empty model skips text and tooltip but is still passed to the superclass.
		if (!(val.isEmpty())) {
			// The shown text is the brojdok column; the tooltip pairs that value with the labels.
			String part = val.getValFromCombo(COMBO_OTPREMNICE_POZICIJA_ATRIBUTA_BROJDOK);
			val.setTextCombo(part);

			val.setToolTipText(ATRIBUTI_POPUPA, part);
		}

		super.setValues(val);
	}

	public String getSelectedItemBrojDok() {
		// Column 0 of the first selected row.
		String brojDok = getValues().getItemFromCombo(COMBO_OTPREMNICE_POZICIJA_ATRIBUTA_BROJDOK, 0);

		return brojDok;
	}

	public String getSqlFilter() {
		return sqlFilter;
	}

	public void setSqlFilter(String sqlFilter) {
		if (sqlFilter != null && !(sqlFilter.trim().isEmpty())) {
			this.sqlFilter = sqlFilter;

			// Each filter gets its own history. Whitespace is removed and the text lowercased
			// before hashing, so "AND x = 1" and "and x=1" share a key. The hash can be negative
			// and is appended as is.
			String history = osnovnoImeZaHistory
					+ (NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode());

			comboBoxOtpremnice.setHistory(history);

		} else {
			// Null or blank clears the filter and restores the base history key.
			this.sqlFilter = "";
			comboBoxOtpremnice.setHistory(osnovnoImeZaHistory);
		}
	}

	public void setUseHistory(boolean useHistory) {
		comboBoxOtpremnice.setUseHistory(useHistory);
	}

	/**
	 * True once init has run.
	 */
	public boolean isInit() {
		return initUradjen;
	}

}
