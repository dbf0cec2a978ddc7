/*
 * Wraps one hierarchy combo box that searches codes and names from the sifre_radno_vreme temp
 * table, which init creates and fills from PlateCommonDefinitions.SifreRadnoVremeEnum when the
 * existence check fails. The search lists only aktivan, vazeci rows with redovan_rad set, matched
 * by substring on sifra or naziv plus an optional raw filter. The one-row lookups by sifra or id
 * leave out the redovan_rad test. init must run exactly once before other calls; if building the
 * table fails it shows a dialog, logs, and returns before the combo is created.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.PlateCommonDefinitions;

@SuppressWarnings("serial")
public class NorverioSifreRadnoVreme extends NorverioComboBoxPanel {

	/**
	 * Set before the temp-table work, so a second init throws even when the first one returned
	 * early.
	 */
	boolean initUradjen = false;
	private String osnovnoImeZaHistory = "";

	ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
	NorverioTaskData td;
	Connection	connUserDB;
	public static final String[] ATRIBUTI_POPUPA = new String[] { "Šifra :", "Naziv :" };

	private String sqlFilter = "";

	private String imeZaHistoru = "";

	NorverioHierarchyComboBox comboBoxSifreRadnoVreme;

	String shemaSifreRadnoVreme;

	public final static String IME_HISTORY = "korS";
	public final static int COMBO_SIFRE_RADNO_VREME = 0;
	public final static int COMBO_SIFRE_RADNO_VREME_POZICIJA_ATRIBUTA_SIFRA = 0;
	public final static int COMBO_SIFRE_RADNO_VREME_POZICIJA_ATRIBUTA_NAZIV = 1;

	final static public String ITEMS_FOR_SELECT = " distinct sifra , naziv ";
	
	/**
	 * Unqualified table name shared by the create script and every query.
	 */
	private static final String sifreRadVreme = "sifre_radno_vreme";

	public static final String SELECT_ITEM_FOR_ID = " SELECT  distinct sifra , naziv  FROM "+ sifreRadVreme +" WHERE id =%s ";
	public static final String SELECT_ITEM_FOR_SIFRA = " SELECT  distinct sifra , naziv  FROM "+ sifreRadVreme +" WHERE  aktivan AND vazeci AND sifra ='%s' ";

	/**
	 * Placeholders are the search text twice, then the raw filter; %% becomes %, so text 0 matches
	 * any sifra or naziv containing 0. The redovan_rad condition keeps only the enum entries whose
	 * isRedovanRad is true.
	 */
	private String SIFRE_RADNO_VREME_SQL = " SELECT  distinct sifra , naziv  FROM "+ sifreRadVreme +" WHERE  aktivan AND vazeci AND redovan_rad  AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%')  %s ";

	class SifreRadnoVremeSQL extends NorverioHierarchyComboBoxSelect {
		@Override
		public String makeSQLCommand(final String selection) {
			// Reads sqlFilter at each search, so a setSqlFilter call applies to the next query.
			final String sql = String.format( SIFRE_RADNO_VREME_SQL, quoteLiteral(selection), quoteLiteral(selection), sqlFilter );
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

	SifreRadnoVremeSQL sifreRadnoVremeSQL = new SifreRadnoVremeSQL(); 

	/**
	 * Doubles single quotes so a value fits inside a '...' SQL literal, e.g. O'Neil becomes
	 * O''Neil; null stays null.
	 */
	private static String quoteLiteral(final String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public void init(final NorverioTaskData tda, final Connection conna, final String shemaSifreRadnoVreme, final String initialValue, final String imeZaHistoru) {

		if ( initUradjen )
			throw new RuntimeException( "Init je vec uradjen!!!!");

		initUradjen = true;

		this.td = tda;
		this.connUserDB = conna;
		this.imeZaHistoru = imeZaHistoru;

		// Any exception from the existence check is taken to mean the table is absent, and the
		// create-and-fill script runs.
		try {
			AL.tempTableExists(conna, NorverioSifreRadnoVreme.sifreRadVreme );
		} catch (Exception e) {
			try {// temp tabela ne postoji
					
				// aktivan and vazeci default to true, so every inserted row passes the aktivan AND
				// vazeci conditions of the queries.
				String sqlcmd = String.format( "CREATE TEMP TABLE %s ( " +
						"  id serial, " +
						"  sifra varchar, " +
						"  naziv varchar," +
						"  naknada boolean ," +
				        "  bolovanje boolean ," +
				        "  redovan_rad boolean ," +
				        "  zbir boolean, " +
						"  aktivan boolean DEFAULT true, "+
						"  vazeci boolean DEFAULT true " +
						"); ", NorverioSifreRadnoVreme.sifreRadVreme );
				
				// One INSERT per enum constant, all appended to one script run by a single
				// executeUpdate; the boolean columns get the enum's flags as the text true or
				// false.
				for(PlateCommonDefinitions.SifreRadnoVremeEnum sdre : PlateCommonDefinitions.SifreRadnoVremeEnum.values())
				{
					sqlcmd += String.format( "INSERT INTO %s (sifra, naziv, naknada, bolovanje, redovan_rad, zbir) VALUES( '" + sdre.getSifra() + "', '" + sdre.getNaziv() + "', "+ String.valueOf(sdre.isNaknada()) + ", " + String.valueOf(sdre.isBolovanje()) + ", " + String.valueOf(sdre.isRedovanRad()) + ", " + String.valueOf(sdre.isZbirniPrikaz()) + "); ", NorverioSifreRadnoVreme.sifreRadVreme );
				}				
				
				// Rolls back first so the script does not run inside the transaction the failed
				// check belonged to.
				conna.rollback();
				// On a read-only connection the flag is lifted just for the script, and the insert
				// is committed before read-only is restored. On a writable connection the script
				// runs with no commit here.
				if( conna.isReadOnly() ) {
					conna.setReadOnly(false);
					AL.executeUpdate(conna, sqlcmd);
					conna.commit();
					conna.setReadOnly(true);
				} else {
					AL.executeUpdate(conna, sqlcmd);
				}
			} catch (Exception ex) {
				// The dialog shows the message of the exception from the existence check, while
				// the log receives the exception from the script.
				JOptionPane.showMessageDialog( null, getClass().getSimpleName() + " " + e.getMessage(), getClass().getSimpleName(), JOptionPane.ERROR_MESSAGE );
				AL.logException(ex, getClass().getSimpleName() + " ", 0 );
				return;
			}
		}

		this.shemaSifreRadnoVreme = shemaSifreRadnoVreme;

		final String ime = imeZaHistoru == null ? "" : imeZaHistoru;

		final String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;

		// History key is the prefix, then maticnibroj, then the trimmed history name, so each
		// maticnibroj value keeps its own history.
		this.osnovnoImeZaHistory = IME_HISTORY + mab + ime.trim();

		comboBoxSifreRadnoVreme = new NorverioHierarchyComboBox(parents, this, this.osnovnoImeZaHistory, "Sifre", connUserDB, sifreRadnoVremeSQL);

		super.setPopupSadrzaj(parents);

		// A blank initialValue leaves the new combo as it is instead of resetting it.
		if( initialValue != null && !initialValue.trim().isEmpty() ) {			
			setInitialItemSifra(initialValue);
		}
	}

	@Override
	public void setMultiSelection(final boolean b) {
		comboBoxSifreRadnoVreme.setMultiSelection(b);
	}

	@Override
	public boolean isMultiSelection() {
		return comboBoxSifreRadnoVreme.isMultiSelection();
	}

	public void setFocus() {
		comboBoxSifreRadnoVreme.requestFocusInWindow();
	}
	
	public void setInitialItemSifra(final String sifra) {
		if ( sifra == null || sifra.trim().equals("") ) {
			resetComboBox();
			return;
		}

		// Exact match on an aktivan, vazeci sifra; unlike the search it does not require
		// redovan_rad.
		final String sql = String.format( SELECT_ITEM_FOR_SIFRA,  quoteLiteral(sifra) );
		final String item = setInitialValue(connUserDB, sql );
		setItem(item);
	}

	public void setSelectedItemId(final long id) {
		// Ids below 1, including 0, clear the combo without querying.
		if ( id < 1 ) 	{
			resetComboBox();
			return;
		}

		final String sql = String.format( SELECT_ITEM_FOR_ID,  id );
		final String item = setInitialValue(connUserDB, sql );
		setItem(item);
	}

	/**
	 * Selects the looked-up text in the combo and records it as both the initial and the current
	 * value through a one-element model.
	 */
	private void setItem(final String item) {
		comboBoxSifreRadnoVreme.select(item);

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
		return getValues().getItemFromCombo( 0, COMBO_SIFRE_RADNO_VREME_POZICIJA_ATRIBUTA_SIFRA );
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
			comboBoxSifreRadnoVreme.setHistory( osnovnoImeZaHistory );
			return;
		}
		this.sqlFilter = sqlFilter;
		String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
		comboBoxSifreRadnoVreme.setHistory( his );
	}

	public void setUseHistory(final boolean b) {
		comboBoxSifreRadnoVreme.setUseHistory( b );
	}

	public boolean isInit() {
		return this.initUradjen;
	}
}
