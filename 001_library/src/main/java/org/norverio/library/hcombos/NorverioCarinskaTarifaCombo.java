/*
 * Builds a three-level customs tariff picker. The levels are a four-character tariff number, a
 * six-character intermediate subnumber and a ten-character subnumber, and each is a
 * NorverioHierarchyComboBox fed by its own inner select class. Each child's query reads the code
 * selected in the level above, and init registers each child to listen for selection changes in
 * its parent's select object, so the levels are created top-down. init must run once before any
 * other method, since the combo fields stay null until then. An initial code goes into the last
 * level, and getSelectedItemSifra reads the code back from that level.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.Carinska_tarifa_artikalaTable;

/**
 * Klasa Tarifa Combo.<br>
 * 
 *
 */
public class NorverioCarinskaTarifaCombo extends NorverioComboBoxPanel {

	/**
	 * Set at the start of init, before any work, so a later call returns at once even if the first
	 * call failed part way.
	 */
	boolean initUradjen = false;

	// Ulaz
	private String osnovnoImeZaHistoryTarfBroj = "";
	private String osnovnoImeZaHistoryTarfMedjuPodBroj = "";
	private String osnovnoImeZaHistoryTarfPodBroj = "";
	/**
	 * The same list is handed to all three combo constructors and then to setPopupSadrzaj.
	 */
	ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
	NorverioTaskData td;
	Connection connUserDB;
	/**
	 * Schema name substituted into every query; it comes from init and is inserted without
	 * escaping.
	 */
	String shemaCarinskaTarifa;

	// Popup

	public static final String[] ATRIBUTI_POPUPA = { "Šifra :", "Naziv :" };

	// Combo tarifni broj
	NorverioHierarchyComboBox comboBoxTarifniBroj;
	/**
	 * Prefix of the history name; init appends the maticnibroj and the trimmed history suffix to
	 * it.
	 */
	public static final String IME_HISTORY_ZA_COMBO_TARIFNI_BROJ = "TarBr";
	/**
	 * Index of this level in the three-entry value model, matching the order in which init creates
	 * the combos.
	 */
	public static final int COMBO_TARIFNI_BROJ = 0;
	/**
	 * Column index in the query result: sifra is the first selected column and naziv the second.
	 */
	public static final int COMBO_TARIFNI_BROJ_POZICIJA_ATRIBUTA_SIFRA = 0;
	public static final int COMBO_TARIFNI_BROJ_POZICIJA_ATRIBUTA_NAZIV = 1;

	// SQL
	public static final String TARIFNI_BROJ_SQL = "SELECT sifra,naziv                                                                               FROM                                                                                                                    %s.carinska_tarifa_artikala                                       WHERE                                                                                            aktivan AND  vazeci AND LENGTH(sifra)=4 AND  nivo ='0'                                       AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%')                                  UNION                                                                                            SELECT  substr(sifra,1,4), naziv                                                             FROM                                                                                             %s.carinska_tarifa_artikala                                                              WHERE                                                                                            aktivan AND vazeci AND LENGTH(sifra)=10 AND substr(sifra,7,4)='0000' AND  nivo ='0'          AND substr(sifra,1,4) NOT IN (SELECT                                                                                         DISTINCT sifra                                                                             FROM                                                                                                                  %s.carinska_tarifa_artikala                                         WHERE                                                                                          LENGTH(sifra)=4)                                             AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%')                                  UNION                                                                                            SELECT substr(sifra,1,4), naziv                                                              FROM                                                                                             %s.carinska_tarifa_artikala                                                              WHERE                                                                                            aktivan AND vazeci AND LENGTH(sifra)=6 AND nivo ='0' AND                                     substr(sifra,1,4) NOT IN (SELECT                                                                                             DISTINCT sifra                                                                           FROM                                                                                                                    %s.carinska_tarifa_artikala                                       WHERE                                                                                            LENGTH(sifra)=4)                                             AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%')                                  ";

	// Udvostrucuje apostrofe da bi tekst bio bezbedan unutar SQL literala
	private static String escapeSql(String text) {
		// A null selection comes back as null, and String.format then writes it as the text null,
		// giving the pattern '%null%'.
		return text == null ? null : text.replace("'", "''");
	}

	/**
	 * Query source for the first level; it has no parent, so its query depends only on the typed
	 * text.
	 */
	class TarifniBrojSQL extends NorverioHierarchyComboBoxSelect {

		@Override
		public String makeSQLCommand(String selection) {
			selection = escapeSql(selection);
			// The eleven placeholders run schema, text, text, then schema, schema, text, text,
			// then schema, schema, text, text, following the three UNION branches. Each %% becomes
			// a literal %, so typing 01 gives ILIKE '%01%'. The branches return four-character
			// codes: rows that are four characters long, plus the first four characters of
			// ten-character codes ending in 0000 and of six-character codes whose four-character
			// heading has no row of its own. UNION drops duplicate pairs.
			String sql = String.format(TARIFNI_BROJ_SQL, shemaCarinskaTarifa, selection, selection, shemaCarinskaTarifa,
					shemaCarinskaTarifa, selection, selection, shemaCarinskaTarifa, shemaCarinskaTarifa, selection,
					selection);
			return NorverioString.removeDuplicateWhitespace(sql);
		}

		// Ima SQL koji vraca sifre
		@Override
		public boolean isOKSifra() {
			return true;
		}

		@Override
		public int setPosition(Vector<String> items) {
			return -1;
		}

	}

	// SQL
	TarifniBrojSQL tarifniBrojSQL = new TarifniBrojSQL();

	// Combo tarifni medju podbroj
	NorverioHierarchyComboBox comboBoxTarifniMedjuPodBroj;
	public static final String IME_HISTORY_ZA_COMBO_TARIFNI_MEDJU_POD_BROJ = "MedPodBr";
	public static final int COMBO_TARIFNI_MEDJU_POD_BROJ = 1;
	public static final int COMBO_TARIFNI_MEDJU_POD_BROJ_POZICIJA_ATRIBUTA_SIFRA = 0;
	public static final int COMBO_TARIFNI_MEDJU_POD_BROJ_POZICIJA_ATRIBUTA_NAZIV = 1;

	/**
	 * Returns the first six characters of six-character codes and of ten-character codes ending in
	 * 0000, where the first four characters equal the selected tariff number; AND binds tighter
	 * than OR, so the 0000 test applies only to the ten-character case.
	 */
	public static final String TARIFNI_MEDJU_POD_BROJ_SQL = "SELECT substr(sifra,1,6) , naziv                                                             FROM  \t%s.carinska_tarifa_artikala                                                           WHERE                                                                                        \taktivan AND vazeci AND nivo ='0' AND ( (LENGTH(sifra) = 6 OR (LENGTH(sifra) = 10)               AND substr(sifra,7,4)='0000')) AND\tsubstr(sifra,1, 4) = '%s'                                 AND (sifra ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%')                                       ";

	class TarifniMedjuPodBrojSQL extends NorverioHierarchyComboBoxSelect {

		@Override
		// Query
		public String makeSQLCommand(String selection) {
			selection = escapeSql(selection);
			// Reads the sifra column (position 0) from the tariff number level's selection. With
			// 0101 selected and empty text, the pattern is '%%' and every code starting with 0101
			// is kept, for example 010121 from 0101210000.
			String odabraniTarifniBroj = tarifniBrojSQL.getValueFromSelection(COMBO_TARIFNI_BROJ_POZICIJA_ATRIBUTA_SIFRA);
			String sql = String.format(TARIFNI_MEDJU_POD_BROJ_SQL, shemaCarinskaTarifa, odabraniTarifniBroj, selection,
					selection);
			return NorverioString.removeDuplicateWhitespace(sql);
		}

		// Ima SQL koji vraca sifre
		@Override
		public boolean isOKSifra() {
			return true;
		}

		@Override
		public int setPosition(Vector<String> items) {
			return -1;
		}

	}

	// SQL
	TarifniMedjuPodBrojSQL tarifniMedjuPodBrojSQL = new TarifniMedjuPodBrojSQL();

	// Combo tarifni broj podbroj
	NorverioHierarchyComboBox comboBoxTarifniPodBroj;
	public static final String IME_HISTORY_ZA_COMBO_TARIFNI_POD_BROJ = "PodBr";
	public static final int COMBO_TARIFNI_POD_BROJ = 2;
	public static final int COMBO_TARIFNI_POD_BROJ_POZICIJA_ATRIBUTA_SIFRA = 0;
	public static final int COMBO_TARIFNI_POD_BROJ_POZICIJA_ATRIBUTA_NAZIV = 1;

	/**
	 * Matches ten-character codes whose first six characters equal the chosen subnumber; in
	 * PostgreSQL, substr from position 0 with length 7 covers characters 1 to 6.
	 */
	public static final String TARIFNI_POD_BROJ_SQL = "SELECT sifra, naziv                                                                          FROM   %s.carinska_tarifa_artikala                                                           WHERE                                                                                        \taktivan AND vazeci AND LENGTH(sifra)=10 AND                                                     substr(sifra,0, 7)='%s'                                                                      AND (sifra ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%')                                       ";

	class TarifniPodBrojSQL extends NorverioHierarchyComboBoxSelect {

		@Override
		// Query
		public String makeSQLCommand(String selection) {
			selection = escapeSql(selection);
			// Reads the six-character code selected in the middle level at the moment the query is
			// built.
			String tarifniMedjuPodBroj = tarifniMedjuPodBrojSQL
					.getValueFromSelection(COMBO_TARIFNI_MEDJU_POD_BROJ_POZICIJA_ATRIBUTA_SIFRA);
			String sql = String.format(TARIFNI_POD_BROJ_SQL, shemaCarinskaTarifa, tarifniMedjuPodBroj, selection,
					selection);
			return NorverioString.removeDuplicateWhitespace(sql);
		}

		// Ima SQL koji vraca sifre
		@Override
		public boolean isOKSifra() {
			return true;
		}

		@Override
		public int setPosition(Vector<String> items) {
			return -1;
		}

	}

	// SQL
	TarifniPodBrojSQL tarifniPodBrojSQL = new TarifniPodBrojSQL();

	/**
	 * Wires the three levels top-down. Each child gets a listener on its parent's select object at
	 * the sifra column, the same column its own query reads. The initial value is applied only
	 * after setPopupSadrzaj, once all combos exist.
	 */
	public void init(NorverioTaskData tda, Connection conna, String shemaCarinskaTarifa, String initialValue,
			String imeZaHistoru) {

		// Don't made second time init
		if (this.initUradjen)
			return;
		this.initUradjen = true;

		this.td = tda;
		this.connUserDB = conna;
		this.shemaCarinskaTarifa = shemaCarinskaTarifa;

		// A null suffix is replaced here, before the trim calls below, which would otherwise
		// throw.
		if (imeZaHistoru == null) {
			imeZaHistoru = "";
		}

		// Prepare History name for internal combo.
		String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;

		// Combo tarifni broj
		osnovnoImeZaHistoryTarfBroj = IME_HISTORY_ZA_COMBO_TARIFNI_BROJ + mab + imeZaHistoru.trim();
		// History name example: TarBr with maticnibroj 12345678 and suffix x gives TarBr12345678x.
		// The three levels differ only in their prefix, so each keeps a separate history.
		comboBoxTarifniBroj = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistoryTarfBroj, "Tarifni broj",
				this.connUserDB, tarifniBrojSQL);

		// Combo tarifni medju podbroj
		osnovnoImeZaHistoryTarfMedjuPodBroj = IME_HISTORY_ZA_COMBO_TARIFNI_MEDJU_POD_BROJ + mab + imeZaHistoru.trim();
		comboBoxTarifniMedjuPodBroj = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistoryTarfMedjuPodBroj,
				"Tarifni medju podbroj", this.connUserDB, tarifniMedjuPodBrojSQL);
		// Registered on the parent's select object rather than on its combo.
		comboBoxTarifniMedjuPodBroj.addListenerSelectionChangeInParent(tarifniBrojSQL,
				COMBO_TARIFNI_BROJ_POZICIJA_ATRIBUTA_SIFRA);

		// Combo tarifni podbroj
		osnovnoImeZaHistoryTarfPodBroj = IME_HISTORY_ZA_COMBO_TARIFNI_POD_BROJ + mab + imeZaHistoru.trim();
		comboBoxTarifniPodBroj = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistoryTarfPodBroj,
				"Tarifni podbroj", this.connUserDB, tarifniPodBrojSQL);
		comboBoxTarifniPodBroj.addListenerSelectionChangeInParent(tarifniMedjuPodBrojSQL,
				COMBO_TARIFNI_MEDJU_POD_BROJ_POZICIJA_ATRIBUTA_SIFRA);

		setPopupSadrzaj(parents);

		// Mark initial code as selected item.
		if (initialValue != null && !initialValue.trim().isEmpty()) {
			setInitialItemSifra(initialValue);
		}

	}

	@Override
	public void setMultiSelection(boolean b) {
		// Only the last level, the one that holds the ten-character code, switches between single
		// and multiple selection.
		comboBoxTarifniPodBroj.setMultiSelection(b);

	}

	@Override
	public boolean isMultiSelection() {
		return comboBoxTarifniPodBroj.isMultiSelection();
	}

	public void setFocus() {
		// Focus goes to the top level, where the chain of choices starts.
		comboBoxTarifniBroj.requestFocusInWindow();

	}

	/**
	 * Postavlja početnu vrednost sifre u Combo box za proizvoljnu šifru
	 *
	 * @param sifra
	 */
	public void setInitialItemSifra(String sifra) {
		// Inicijalno polje je prazno ako je sifra prazna
		try {

			if (sifra == null || sifra.trim().equals("")) {
				// Blank input clears the picker instead of querying the table.
				resetComboBox();
				// Artikal nema inicijalnu sifru
				return;
			}

			Carinska_tarifa_artikalaTable carinskaTa = new Carinska_tarifa_artikalaTable(this.connUserDB,
					shemaCarinskaTarifa);
			// Loads the row for the code into carinskaTa.data, whose sifra and naziv form the
			// display item.
			carinskaTa.getTarifaForSifra(sifra);
			String item = carinskaTa.data.sifra + " ∙ " + carinskaTa.data.naziv + " ∙ ";
			String empty = "  ∙   ∙ ";

			// Ubacuje u model iz norverio combo box
			Vector<String> v = new Vector<>();
			// One entry per level: placeholders at indexes 0 and 1, and the real item at index 2,
			// which is where setValues and getSelectedItemSifra read.
			v.add(empty);
			v.add(empty);
			v.add(item);
			ComboDataModel cv = new ComboDataModel(v);
			// Stored as the initial state first, then shown through setValues, which sets the text
			// and tooltip from index 2.
			setInitialValCombos(cv);
			setValues(cv);

		} catch (Exception ex) {
			// Any exception is logged and not rethrown, so the caller gets no signal that loading
			// failed.
			AL.logException(ex);
		}
	}

	@Override
	public void setValues(ComboDataModel val) {
		if (!val.isEmpty()) {
			// 3 - 1 is index 2, the ten-character subnumber level, so the text field and tooltip
			// show that level's value.
			String part = val.getValFromCombo(3 - 1);
			val.setTextCombo(part);
			val.setToolTipText(ATRIBUTI_POPUPA, part);
		}

		// An empty model skips the text setup and goes straight to the base class.
		super.setValues(val);
	}

	public String getSelectedItemSifra() {
		// Level index 2 with attribute 0 gives the sifra of the last level; for a model built by
		// setInitialItemSifra, this is the code that was loaded.
		return getValues().getItemFromCombo(3 - 1, 0);
	}

}
