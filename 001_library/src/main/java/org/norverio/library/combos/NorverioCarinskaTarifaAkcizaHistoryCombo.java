/*
 * Fills an editable history combo box with excise tariff rows read over JDBC on a background
 * SwingWorker, then sets it up on the event thread. init stores the connection, schema, optional
 * query, optional initial code and items-only flag, builds the row mapper and starts the worker.
 * The worker formats each row as a " ∙ "-joined string, and done installs that list, sets
 * completion and the initial selection, and fires "initFinished". The code lookups compare the
 * first field of each item, so they find entries only after that event.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Carinska_tarifa_akcizaTable;

public class NorverioCarinskaTarifaAkcizaHistoryCombo extends NorverioHistoryComboBox {

	Carinska_tarifa_akcizaTable akcizaTable;
	Connection conn;
	String schema;
	String sql;
	String initValue;
	boolean itemsOnlySelection;
	Vector<String> items = new Vector<String>();
	
	public NorverioCarinskaTarifaAkcizaHistoryCombo() {
		super();
	}
	
	/**
	 * Passes a null initial value, so the loaded combo starts with no selection.
	 */
	public NorverioCarinskaTarifaAkcizaHistoryCombo(Connection conn, String norverioSchema, String select, boolean itemsOnly) {
		super();
		init(conn, norverioSchema, select, null, itemsOnly);
	}

	/**
	 * Every call starts a new worker; if two overlap, items ends up holding the list of whichever
	 * worker's done runs last.
	 */
	public void init(Connection conn, String schema, String sql, String initValue, boolean itemsOnlySelection) {
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initValue = initValue;
		this.itemsOnlySelection = itemsOnlySelection;	
		
		this.akcizaTable = new Carinska_tarifa_akcizaTable(this.conn, this.schema);
		
		ModelWorker worker = new ModelWorker();
		worker.execute();		
	}

	class ModelWorker extends SwingWorker<Object,Void> {
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final Carinska_tarifa_akcizaTable akcizaTable = NorverioCarinskaTarifaAkcizaHistoryCombo.this.akcizaTable;
		// Each load fills its own list, so a failed query leaves an empty list rather than the old
		// entries; items is replaced with it in done, on the event thread.
		private final Vector<String> rows = new Vector<String>();
		
		@Override 
		public Object doInBackground() {
			// A caller-supplied query must return the columns rsToData reads. Otherwise the
			// default reads the schema's carinska_tarifa_akciza table, keeps rows where aktivan
			// and vazeci are both true, and sorts them by sifra.
			String sql;
			if (NorverioCarinskaTarifaAkcizaHistoryCombo.this.sql!=null) {
				sql = NorverioCarinskaTarifaAkcizaHistoryCombo.this.sql;
			} else {
				sql = String.format("SELECT id,sifra,vrsta,jm,naziv FROM %s.carinska_tarifa_akciza WHERE aktivan and vazeci order by sifra", 
					NorverioCarinskaTarifaAkcizaHistoryCombo.this.schema);
			}
			Statement stmt = null;
			ResultSet rset = null;
			try {
				stmt = NorverioCarinskaTarifaAkcizaHistoryCombo.this.conn.createStatement();
				// Asks the driver to fetch rows in batches of 100 rather than all at once.
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sql);
				while (rset.next()) {
					akcizaTable.rsToData(rset);
					// item text: sifra ∙ vrsta ∙ jm ∙ naziv
					rows.add(akcizaTable.data.sifra+" \u2219 "+akcizaTable.data.vrsta+" \u2219 "+akcizaTable.data.jm+" \u2219 "+akcizaTable.data.naziv);
				}
			} catch (Exception e) {
				// Exceptions are logged but not rethrown, so done still runs and installs whatever
				// rows were read before the failure.
				AL.logException(e, false);
			} finally {
				// Closes the result set before its statement, and only prints close errors; the
				// connection is not closed here and stays with the caller.
				if (rset != null) {
					try {
						rset.close();
						rset = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (stmt != null) {
					try {
						stmt.close();
						stmt = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			return "OK";
		}

		@Override
		protected void done() {
			// Runs on the event thread, after doInBackground has finished building rows.
			NorverioCarinskaTarifaAkcizaHistoryCombo.this.items = rows;
			NorverioCarinskaTarifaAkcizaHistoryCombo.this.setVectorToModel(NorverioCarinskaTarifaAkcizaHistoryCombo.this.items, 30);
			NorverioCarinskaTarifaAkcizaHistoryCombo.this.setCompletionMode("Automatic Dropdown Infix");
			NorverioCarinskaTarifaAkcizaHistoryCombo.this.setItemsOnly(itemsOnlySelection);
			// With no initial code, the editor text is cleared and nothing is selected. Otherwise
			// the row with that code becomes both the initial value and the selection.
			if (NorverioCarinskaTarifaAkcizaHistoryCombo.this.initValue==null) {
				NorverioCarinskaTarifaAkcizaHistoryCombo.this.setText("");
				NorverioCarinskaTarifaAkcizaHistoryCombo.this.setSelectedIndex(-1);
			} else {
				NorverioCarinskaTarifaAkcizaHistoryCombo.this.setInitialItemSifra(NorverioCarinskaTarifaAkcizaHistoryCombo.this.initValue);
			}
			// Listeners can wait for this false-to-true "initFinished" change to know that items
			// is filled.
			NorverioCarinskaTarifaAkcizaHistoryCombo.this.fireInitFinished();
		}
	}
	
	
	private void fireInitFinished() {
		firePropertyChange("initFinished", false, true);
	}
	
	/**
	 * Returns the text before the first separator, so "S1 ∙ V ∙ kg ∙ N" gives "S1"; a String item
	 * must be selected.
	 */
	public String getSelectedItemSifra() {
		String selitem=(String)getSelectedItem();
		String[] ss = selitem.split(" ∙ ");
		return ss[0];
	}	

	/**
	 * Selects the first item whose code equals sifra. With no match, or before items is loaded,
	 * the selection stays as it was.
	 */
	public void setSelectedItemSifra(String sifra) {
		for (String s : items) {
			String[] ss = s.split(" ∙ ");
			if (ss[0].equals(sifra)) { 
				setSelectedItem(s);
				break;
			}
		}
	}
		
	public void setInitialItemSifra(String sifra) {
		for (String s : items) {
			String[] ss = s.split(" ∙ ");
			if (ss.length>0) {
				if (ss[0].equals(sifra)) {
					setInitialValue(s);
					setSelectedItem(s);
					break;
				}
			}
		}
	}

}
