/*
 * Wraps one hierarchy combo box that searches rows of sifre_radno_mesto by sifra or naziv. The
 * search is limited to the sifra values that radno_mesto_oj lists for the current oj. init must
 * run once before any other call: it stores the connection and schema, builds the history key and
 * the combo, and can preselect a code. Each search asks the inner select class for fresh SQL,
 * which reads oj, the schema and sqlFilter at that moment, so setOJ and setSqlFilter apply to the
 * next search. Preselection by sifra or id runs a one-row query and pushes the result into both
 * the combo and the panel value.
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
import org.norverio.library.entiteti.Sifre_radno_mestoTable;

@SuppressWarnings("serial")
public class NorverioSifreRadnoMesto extends NorverioComboBoxPanel {

	/**
	 * Set at the start of init; a second init call throws instead of building a second combo.
	 */
	boolean initUradjen = false;
	private String osnovnoImeZaHistory = "";

	/**
	 * The same list instance goes to the combo constructor and to setPopupSadrzaj, so both work on
	 * one list.
	 */
	ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
	NorverioTaskData td;
	Connection connUserDB;
	public static final String[] ATRIBUTI_POPUPA = new String[] { "Šifra :", "Naziv :" };

	private String sqlFilter = "";

	private String imeZaHistoru = "";

	private String idOJ;
	private String oj;

	NorverioHierarchyComboBox comboBoxSifreStrucnaSprema;

	String shemaSifreRadnoMesto;

	/**
	 * Prefix of the history key; init appends maticnibroj and the trimmed history name, e.g.
	 * prefix + "123" + "abc".
	 */
	public final static String IME_HISTORY = "kordS1";
	public final static int COMBO_SIFRE_RADNO_MESTO = 0;
	public final static int COMBO_SIFRE_RADNO_MESTO_POZICIJA_ATRIBUTA_SIFRA = 0;
	public final static int COMBO_SIFRE_RADNO_MESTO_POZICIJA_ATRIBUTA_NAZIV = 1;

	final static public String ITEMS_FOR_SELECT = " distinct sifra , naziv ";

	public static final String SELECT_ITEM_FOR_ID = " SELECT  distinct sifra , naziv  FROM %s.sifre_radno_mesto WHERE id =%s ";
	public static final String SELECT_ITEM_FOR_SIFRA = " SELECT  distinct sifra , naziv  FROM %s.sifre_radno_mesto WHERE  aktivan AND vazeci AND sifra ='%s' ";

	/**
	 * Placeholders in order are the sifre_radno_mesto schema, the radno_mesto_oj schema, oj, the
	 * search text twice, and the extra filter appended as is. Each %% becomes a single %, so
	 * search text ab yields sifra ILIKE '%ab%', a case-insensitive substring match on either
	 * column.
	 */
	private String SQL = " SELECT  distinct sifra , naziv  FROM %s.sifre_radno_mesto  WHERE aktivan and vazeci " +
			"    AND sifra IN ( " +
			"     SELECT sifra_radnog_mesta " +
			"     FROM %s.radno_mesto_oj " +
			"     WHERE oj = '%s' and aktivan and vazeci " +
			"   ) " +
			"   AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%')  %s ";

	class SifreRadnoMestoSQL extends NorverioHierarchyComboBoxSelect {
		@Override
		public String makeSQLCommand(final String selection) {
			// Built anew for each search from the current fields; until setOJ is called oj is
			// null, and the formatter writes the text null into that literal.
			final String sql = String.format(SQL,
				shemaSifreRadnoMesto,
				td.getSchema(NorverioTabele.SCHEMA.RADNO_MESTO_OJ),
				quoteLiteral(oj),
				quoteLiteral(selection), 
				quoteLiteral(selection), 
				sqlFilter );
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

	private SifreRadnoMestoSQL sifreRadnoMestoSQL = new SifreRadnoMestoSQL();

	/**
	 * Doubles single quotes so a value fits inside a '...' SQL literal, e.g. O'Neil becomes
	 * O''Neil; null is returned as null.
	 */
	private static String quoteLiteral(final String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public void init(final NorverioTaskData tda, final Connection conna, final String shemaSifreRadnoMesto, final String initialValue, final String imeZaHistoru, final String idOJ) {

		if ( initUradjen )
			throw new RuntimeException( "Init je vec uradjen!!!!");

		initUradjen = true;

		this.td = tda;
		// A null or empty idOJ is stored as "0"; the search SQL filters on oj, not on this field.
		if ( idOJ != null && !idOJ.isEmpty() )
			this.idOJ = idOJ;
		else
			this.idOJ = "0";
		
		this.connUserDB = conna;
		this.imeZaHistoru = imeZaHistoru;
		this.shemaSifreRadnoMesto = shemaSifreRadnoMesto;

		final String ime = imeZaHistoru == null ? "" : imeZaHistoru;

		// maticnibroj becomes part of the history key, so each maticnibroj value keeps its own
		// history.
		final String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;

		this.osnovnoImeZaHistory = IME_HISTORY + mab + ime.trim();

		comboBoxSifreStrucnaSprema = new NorverioHierarchyComboBox(parents, this, this.osnovnoImeZaHistory, "Sifre", connUserDB, sifreRadnoMestoSQL);

		super.setPopupSadrzaj(parents);

		// A blank initialValue leaves the new combo as it is instead of resetting it.
		if( initialValue != null && !initialValue.trim().isEmpty() ) {			
			setInitialItemSifra(initialValue);
		}
	}

	@Override
	public void setMultiSelection(final boolean b) {
		comboBoxSifreStrucnaSprema.setMultiSelection(b);
	}

	@Override
	public boolean isMultiSelection() {
		return comboBoxSifreStrucnaSprema.isMultiSelection();
	}

	public void setFocus() {
		comboBoxSifreStrucnaSprema.requestFocusInWindow();
	}

	/**
	 * Looks up an aktivan, vazeci row by exact sifra in the configured schema; blank input clears
	 * the combo instead.
	 */
	public void setInitialItemSifra(final String sifra) {
		if ( sifra == null || sifra.trim().equals("") ) {
			resetComboBox();
			return;
		}

		final String sql = String.format( SELECT_ITEM_FOR_SIFRA, this.shemaSifreRadnoMesto, quoteLiteral(sifra) );
		final String item = setInitialValue(connUserDB, sql );
		setItem(item);
	}

	public void setSelectedItemId(final long id) {
		// Ids below 1, including 0, clear the combo without querying.
		if ( id < 1 ) 	{
			resetComboBox();
			return;
		}

		final String sql = String.format( SELECT_ITEM_FOR_ID, this.shemaSifreRadnoMesto, id );
		final String item = setInitialValue(connUserDB, sql );
		setItem(item);
	}

	/**
	 * Selects the looked-up text in the combo and records it as both the initial and the current
	 * value through a one-element model.
	 */
	private void setItem(final String item) {
		comboBoxSifreStrucnaSprema.select(item);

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
		// Item 0, attribute 0: the sifra of the first selected entry.
		return getValues().getItemFromCombo(0,0);
	}

	public String getSqlFilter() {
		return sqlFilter;
	}

	public void setSqlFilter(final String sqlFilter) {
		// Each distinct filter gets its own history key. Whitespace is stripped and case lowered
		// before hashing, so "AND x = 1" and "and x=1" share one history. Clearing the filter
		// returns to the base key.
		if( sqlFilter == null || sqlFilter.trim().isEmpty() ) {
			this.sqlFilter = "";
			comboBoxSifreStrucnaSprema.setHistory(osnovnoImeZaHistory);
			return;
		}
		this.sqlFilter = sqlFilter;
		String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
		comboBoxSifreStrucnaSprema.setHistory(his);
	}

	public void setUseHistory(final boolean b) {
		comboBoxSifreStrucnaSprema.setUseHistory(b);
	}

	public boolean isInit() 
	{
		return this.initUradjen;
	}

	public void setIdOJ(String idOJ)
	{
		this.idOJ = idOJ;
	}
	
	public void setOJ(String oj) {
		this.oj = oj;
	}
	
	/**
	 * Resolves the selected sifra to its row id through Sifre_radno_mestoTable; any exception
	 * during the lookup returns -1.
	 */
	public long getId()
	{
		try
		{
			String sifra = this.getSelectedItemSifra();
	
			Sifre_radno_mestoTable ojt = new Sifre_radno_mestoTable(connUserDB, this.shemaSifreRadnoMesto);
			ojt.getRadnoMestoForSifra(sifra);
			return ojt.data.id;
		}
		catch(Exception ex)
		{
			return -1;
		}
	}
	
}
