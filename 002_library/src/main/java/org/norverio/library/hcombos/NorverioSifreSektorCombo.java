/*
 * Wraps one hierarchy combo box listing codes and names from the sifre_sektor_enum temp table,
 * which init creates and fills from PlateCommonDefinitions.Sektor when the existence check fails.
 * Searches match a substring of sifra or naziv among aktivan, vazeci rows, with an optional raw
 * filter appended. Lookups by sifra or id preselect one row into both the combo and the panel
 * value. A repeated init returns silently. init stores the schema argument, while every query
 * names the temp table through SIFRE_SEKTOR_ENUM.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.PlateCommonDefinitions;

@SuppressWarnings("serial")
public class NorverioSifreSektorCombo extends NorverioComboBoxPanel {

	/**
	 * Set before the temp-table work; any later init call returns at once.
	 */
	boolean initUradjen = false;
	private String osnovnoImeZaHistory = "";

	ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
	NorverioTaskData td;
	Connection	connUserDB;
	public static final String[] ATRIBUTI_POPUPA = new String[] { "Šifra :", "Naziv :" };

	private String sqlFilter = "";

	private String imeZaHistoru = "";

	NorverioHierarchyComboBox comboBoxOgranakRada;

	String shemaOgranak;

	public final static String IME_HISTORY_ZA_COMBO_SIFRE_SEKTOR = "srms";
	public final static int COMBO_SIFRE_SEKTOR = 0;
	public final static int COMBO_SIFRE_SEKTOR_POZICIJA_ATRIBUTA_SIFRA = 0;
	public final static int COMBO_SIFRE_SEKTOR_POZICIJA_ATRIBUTA_NAZIV = 1;

	/**
	 * Temp table name, passed into the first %s of each query below.
	 */
	public final static String SIFRE_SEKTOR_ENUM = "sifre_sektor_enum";
	final static public String ITEMS_FOR_SELECT = "sifra, naziv ";

	public static final String SELECT_ITEM_FOR_ID = " SELECT sifra, naziv  FROM %s WHERE id = %s ";
	public static final String SELECT_ITEM_FOR_SIFRA = " SELECT sifra, naziv  FROM %s WHERE aktivan AND vazeci AND sifra = '%s' ";
	
	/**
	 * Placeholders are the table name, the search text twice and the raw filter; %% becomes %, so
	 * text ab yields sifra ILIKE '%ab%', a case-insensitive substring match.
	 */
	private String SIFRE_SEKTOR_SQL = " SELECT sifra, naziv  FROM %s WHERE aktivan AND vazeci  AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%')  %s ";

	class SifreOgranakSQL extends NorverioHierarchyComboBoxSelect {
		@Override
		public String makeSQLCommand(final String selection) {
			// Reads sqlFilter at each search, so a setSqlFilter call applies to the next query.
			final String sql = String.format(SIFRE_SEKTOR_SQL, SIFRE_SEKTOR_ENUM, quoteLiteral(selection), quoteLiteral(selection), sqlFilter);
			return NorverioString.removeDuplicateWhitespace( sql );
		}
		@Override
		public boolean isOKSifra() {
			return true;
		}
		@Override
		public int setPosition(final Vector<String> items) {
			return -1;
		}		
	}

	SifreOgranakSQL sifreOgranakSQL = new SifreOgranakSQL(); 

	/**
	 * Doubles single quotes so a value fits inside a '...' SQL literal, e.g. O'Neil becomes
	 * O''Neil; null stays null.
	 */
	private static String quoteLiteral(final String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public void init(final NorverioTaskData tda, final Connection conna, final String shemaSifreOgranak, final String initialValue, final String imeZaHistoru) {

		if ( initUradjen )
			return;

		initUradjen = true;

		this.td = tda;
		this.connUserDB = conna;
		this.imeZaHistoru = imeZaHistoru;

		String sqlcmd = "";

		try {
			// Only an SQLException from the check leads to the create script; other exceptions
			// propagate out of init with initUradjen already set.
			AL.tempTableExists( conna, SIFRE_SEKTOR_ENUM );
		} catch (SQLException e) {
			try {// temp tabela ne postoji
					

				// aktivan and vazeci default to true, so every inserted row passes the aktivan AND
				// vazeci conditions of the queries.
				sqlcmd = String.format( "CREATE TEMP TABLE %s ( \n" +
						"  id serial, \n" +
						"  sifra varchar, \n" +
						"  naziv varchar, \n" +
						"  aktivan boolean DEFAULT true, \n" +
						"  vazeci boolean DEFAULT true \n" +
						"); \n", SIFRE_SEKTOR_ENUM );

				// One INSERT per Sektor constant, all appended to one script that a single
				// executeUpdate runs.
				for(PlateCommonDefinitions.Sektor s : PlateCommonDefinitions.Sektor.values())
					sqlcmd += String.format( "INSERT INTO %s (sifra, naziv) \nVALUES( '" + s.getSifra() + "', '" + s.getNaziv() + "' ); \n", SIFRE_SEKTOR_ENUM );

				
				// Rolls back first so the script does not run inside the transaction the failed
				// check belonged to.
				conna.rollback();
				// Both branches commit. On a read-only connection the flag is lifted only around
				// the script and restored after the commit.
				if( conna.isReadOnly() ) {
					conna.setReadOnly(false);
					AL.executeUpdate(conna, sqlcmd);
					conna.commit();
					conna.setReadOnly(true);
				} else {
					AL.executeUpdate(conna, sqlcmd);
					conna.commit();
				}
			} catch (Exception ex) {
				// A failure is only logged, and init returns before the combo is created.
				AL.logException(ex);
				return;
			}
		}

		this.shemaOgranak = shemaSifreOgranak;

		final String ime = imeZaHistoru == null ? "" : imeZaHistoru;
		final String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;

		// History key is the prefix, then maticnibroj, then the trimmed history name, so each
		// maticnibroj value keeps its own history.
		this.osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_SIFRE_SEKTOR + mab + ime.trim();

		comboBoxOgranakRada = new NorverioHierarchyComboBox(parents, this, this.osnovnoImeZaHistory, "Ogranak", connUserDB, sifreOgranakSQL);

		super.setPopupSadrzaj(parents);

		// A blank initialValue leaves the new combo as it is instead of resetting it.
		if( initialValue != null && !initialValue.trim().isEmpty() ) {			
			setInitialItemSifra(initialValue);
		}
	}

	@Override
	public void setMultiSelection(final boolean b) {
		comboBoxOgranakRada.setMultiSelection(b);
	}

	@Override
	public boolean isMultiSelection() {
		return comboBoxOgranakRada.isMultiSelection();
	}

	public void setFocus() {
		comboBoxOgranakRada.requestFocusInWindow();
	}
	
	public void setInitialItemSifra(final String sifra) {
		if ( sifra == null || sifra.trim().equals("") ) {
			resetComboBox();
			return;
		}

		// Exact match on an aktivan, vazeci sifra in the temp table; blank input clears the combo
		// instead.
		final String sql = String.format( SELECT_ITEM_FOR_SIFRA,  SIFRE_SEKTOR_ENUM, quoteLiteral(sifra) );
		final String item = setInitialValue(connUserDB, sql );
		setItem(item);
	}

	public void setSelectedItemId(final long id) {
		// Ids below 1, including 0, clear the combo without querying.
		if ( id < 1 ) 	{
			resetComboBox();
			return;
		}

		final String sql = String.format( SELECT_ITEM_FOR_ID,  SIFRE_SEKTOR_ENUM, id );
		final String item = setInitialValue(connUserDB, sql );
		setItem(item);
	}
	
	/**
	 * Selects the looked-up text in the combo and records it as both the initial and the current
	 * value through a one-element model.
	 */
	private void setItem(final String item) {
		comboBoxOgranakRada.select(item);

		final Vector<String> v = new Vector<String>();
		v.add(item);

		ComboDataModel cv = new ComboDataModel(v);
		setInitialValCombos( cv );
		setValues( cv );
	}

	@Override
	public void setValues(final ComboDataModel val) {
		// For a non-empty model the first value becomes both the shown text and the tooltip,
		// labelled with ATRIBUTI_POPUPA.
		if( !val.isEmpty() ) {
			final String part = val.getValFromCombo(0);
			val.setTextCombo( part );
			val.setToolTipText( ATRIBUTI_POPUPA, part );
		}
		super.setValues(val);
	}

	/**
	 * @return vrednost šifre iz determinisanog combo box-a
	 */
	public String getSelectedItemSifra() {
		// First selected entry, attribute 0, which is its sifra.
		return getValues().getItemFromCombo( 0, COMBO_SIFRE_SEKTOR_POZICIJA_ATRIBUTA_SIFRA );
	}

	public String getSqlFilter() {
		return sqlFilter;
	}

	public void setSqlFilter(final String sqlFilter) {
		// Each distinct filter gets its own history key, hashed after removing whitespace and
		// lowering case, so "AND x = 1" and "and x=1" share one history. A blank filter returns to
		// the base key.
		if( sqlFilter == null || sqlFilter.trim().isEmpty() ) {
			this.sqlFilter = "";
			comboBoxOgranakRada.setHistory( osnovnoImeZaHistory );
			return;
		}
		this.sqlFilter = sqlFilter;
		String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
		comboBoxOgranakRada.setHistory( his );
	}

	public void setUseHistory(final boolean b) {
		comboBoxOgranakRada.setUseHistory( b );
	}

	public boolean isInit() {
		return this.initUradjen;
	}
}
