/*
 * Lists the document numbers of purchase orders for one supplier, either foreign orders or
 * domestic ones that still have items not covered by a receipt. init stores the inputs and, for a
 * non-empty supplier, starts a ModelWorker. Its doInBackground builds and runs the prepared query,
 * and its done installs the list in v and in the model, applies the items-only rule and the
 * initial number and fires initFinished. Entries are plain order numbers, so the setters compare
 * whole entries.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Dni_domaci_nalog_nabavkaTable;

public class NorverioNaloziZaNabavkuCombo extends NorverioHistoryComboBox {

	DefaultComboBoxModel modelTable;

	Dni_domaci_nalog_nabavkaTable nalogZaNabavkuTable;
	Connection conn;
	String sql;
	NorverioTaskData td;

	boolean waitFor;

	String initValue;
	String ukljucujeVazeci = "";
	Vector<String> v = new Vector<String>();
	Vector<String> artikli;
	public HashMap<String, Vector<String>> nalozi = null;

	/**
	 * Defaults to true and is overwritten by init; the parameterised constructor passes true.
	 */
	boolean itemsOnlySelection = true;
	String dobavljac = "";

	ModelWorker worker = null;
	
	boolean domaciInostrani = false;
	
	NorverioTable nalogTable;
	String tableName;
	String tableSchema;

	
	public NorverioNaloziZaNabavkuCombo() {
		
	}
	
	/**
	 * Starts loading at once with selection limited to listed orders.
	 */
	public NorverioNaloziZaNabavkuCombo(Connection conn, NorverioTaskData td, String sql, String initialValue, String dobavljac, boolean domaciInostrani) {
		init(conn, td, sql, initialValue, true, dobavljac, domaciInostrani);
	}

	public void init(Connection conn, NorverioTaskData td, String sql,	String initialValue, boolean itemsOnlySelection, String dobavljac, boolean domaciInostrani) {
		this.conn = conn;
		this.td = td;
		this.sql = sql;
		this.dobavljac = dobavljac;
		this.initValue = initialValue;

		this.itemsOnlySelection = itemsOnlySelection;
		
		this.domaciInostrani = domaciInostrani;
		
		// An empty supplier skips loading, so v stays empty and the sifra methods find nothing until
		// a load runs; a null supplier throws.
		if (dobavljac.equals("")) return;
		worker = new ModelWorker();
		worker.execute();
	}

    public interface NalogTable {
    	public String getBrojDok();
    }

    
	class ModelWorker extends SwingWorker<Object, Void> {
		// Each load fills its own list; v is replaced with it in done, on the event thread.
		private final Vector<String> rows = new Vector<String>();

		@Override
		public Object doInBackground() {

			String bezTekuceg = "";
			
			ResultSet rset = null;

			// The list opens with a blank entry and, when an initial order is given, that order,
			// so it can be selected even though the foreign query excludes it.
			rows.add(""); // za prazan string
			if (initValue != null) 
			{
				// This exclusion is appended only to the default foreign query; the domestic query
				// never uses it.
				bezTekuceg = " AND brojdok<> ?";
				rows.add(initValue);
			}
			
			String sqlQuery = null;
			if (domaciInostrani)
			{
				// A custom sql still goes through String.format with the schema argument, so it
				// may refer to it with %s.
				sqlQuery = String.format((sql != null) ? sql : ""
						+ "SELECT id, nab.brojdok as brojdok FROM %s.ini_inostrani_nalog_nabavka as nab WHERE nab.aktivan AND nab.vazeci AND nab.status AND nab.dobavljac=?"
						+ bezTekuceg + " " 
						+ "ORDER BY nab.datdok",
						td.getSchema(NorverioTabele.SCHEMA.INI_INOSTRANI_NALOG_NABAVKA));
			} else
			{
				// The union collects (brojdok, artikal) pairs of finished, active orders of the
				// supplier, and EXCEPT removes pairs already received for that supplier, so an
				// order stays listed while any of its items is unreceived; e.g. order 5 with items
				// A and B and a receipt for A leaves (5, B). The schema arguments follow the %s
				// placeholders in order.
				sqlQuery = String.format((sql != null) ? sql : ""
						+ "(SELECT nab.brojdok, nabs.artikal as artikal FROM %s.dni_domaci_nalog_nabavka as nab, %s.dni_domaci_nalog_nabavka_stavka as nabs WHERE nab.aktivan AND nab.vazeci AND nab.dobavljac = ? "
						+ "AND nabs.aktivan AND nabs.vazeci AND nabs.brojdok = nab.brojdok AND nab.zavrsen "
						+ "UNION SELECT nab.brojdok as brojdok, nabs.artikal FROM %s.dni_domaci_nalog_nabavka as nab, %s.dni_domaci_nalog_nabavka_stavka as nabs, %s.dpr_domaci_prijem_stavka as dprs "
						+ "WHERE nab.aktivan AND nab.vazeci AND nab.dobavljac = ? " 
						+ "AND nabs.aktivan AND nabs.vazeci AND nabs.brojdok = nab.brojdok AND nab.zavrsen AND dprs.aktivan AND dprs.broj_naloga_nabavke = nabs.brojdok) "
						+ "EXCEPT SELECT dprs.broj_naloga_nabavke, dprs.artikal FROM %s.dpr_domaci_prijem as dpr, %s.dpr_domaci_prijem_stavka as dprs WHERE dpr.aktivan AND dprs.aktivan AND dpr.dobavljac = ? "
						+ "AND dpr.brojdok = dprs.brojdok AND dprs.broj_naloga_nabavke != ''", 
						td.getSchema(NorverioTabele.SCHEMA.DNI_DOMACI_NALOG_NABAVKA),
						td.getSchema(NorverioTabele.SCHEMA.DNI_DOMACI_NALOG_NABAVKA_STAVKA),
						td.getSchema(NorverioTabele.SCHEMA.DNI_DOMACI_NALOG_NABAVKA),
						td.getSchema(NorverioTabele.SCHEMA.DNI_DOMACI_NALOG_NABAVKA_STAVKA),						
						td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA),
						td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM),
						td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));				
			}

			try {
				// The foreign query binds the supplier, plus the current order only for the
				// default query with an initial value; the domestic query binds the supplier to
				// all three of its placeholders.
				if (domaciInostrani) {
					// tekuci nalog se iskljucuje samo u podrazumijevanom upitu
					if (sql == null && initValue != null) rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {dobavljac, initValue});
					else rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {dobavljac});
				}
				else rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {dobavljac, dobavljac, dobavljac});
				while (rset.next()) {
					// The domestic query returns one row per remaining item, so this check keeps
					// each order number once and also skips the initial order already added.
					if (!rows.contains(rset.getString("brojdok")))
						rows.add(rset.getString("brojdok"));
				}
			} catch (Exception e) {
				AL.logException(e, false);
			} finally {
				AL.closeResultSet(rset);
			}

			return "OK";
		}

		@Override
		protected void done() {
			v = rows;
			setVectorToModel(v, 30);

			setCompletionMode("Automatic Dropdown Infix");

			setItemsOnly(itemsOnlySelection);
			// A non-null initial value was put into the list by doInBackground, so
			// setInitialItemSifra finds and selects it.
			if (initValue == null) {
				setText("");
				setSelectedIndex(-1);
			} else {
				setInitialItemSifra(initValue);
			}
			
			fireInitFinished();
		}
	}

	private void fireInitFinished() {
		firePropertyChange("initFinished", false, true);
	}
	
	public long getSelectedItemID() {
		return 0;
	}
	
	public String getSelectedItemSifra() {
		String selitem = (String) getSelectedItem();
		// Order numbers carry no separator, so this returns the whole selected text.
		String ss[] = selitem.split(" ∙ ");
		return ss[0];
	}
	
	public void setSelectedItemSifra(String sifra) { // selektuj itemByString
		// A null or empty number clears the combo; otherwise the exactly matching entry is
		// selected, and an unmatched number changes nothing.
		if (sifra == null || sifra.equals(""))
		{ setText(""); setSelectedIndex(-1); return; }
		
    	for (String s: v)
    	{
    		if (s.equals(sifra))
    		{
    			setSelectedItem(s);
    			break;
    		}
    	}
	}

	public void setInitialItemSifra(String sifra) { // setuj initialValue itemByString
    	// Matches whole entries; an unmatched number leaves the text and initial value unchanged.
    	for (String s: v)
    	{
    		if (s.equals(sifra))
    		{
    			setInitialValue(s);
    			setSelectedItem(s);
    			break;
    		}
    	}
	}
	
}
