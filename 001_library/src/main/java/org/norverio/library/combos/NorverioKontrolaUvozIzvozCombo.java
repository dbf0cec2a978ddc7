/*
 * Fills an editable combo box with rows of the kontrola_uvozizvoz table, loading them off the
 * event thread. init stores the connection, schema, optional SQL, initial value and items-only
 * flag, then starts a ModelWorker. The worker's doInBackground runs the query and turns each row
 * into the text "sifra ∙ kontrola". Its done method, on the event thread, puts that list into the
 * model, then applies the initial value or clears the selection, and fires "initFinished". The
 * sifra methods split item text on " ∙ " and compare the first part, so they depend on that text
 * format.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioException;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.Kontrola_uvozizvozTable;

public class NorverioKontrolaUvozIzvozCombo extends NorverioHistoryComboBox {
	Kontrola_uvozizvozTable kontrolaTable;
	Connection conn;
	String schema;
	String sql;
	String initValue;
	boolean itemsOnlySelection;
	Vector<String> items = new Vector<String>();
	NorverioTaskData td = null;
	
	/**
	 * Loads nothing by itself; init has to be called before the combo has any items.
	 */
	public NorverioKontrolaUvozIzvozCombo() {
	}
	
	/**
	 * Passes a null initial value, so once loading ends done clears the text and selection.
	 */
	public NorverioKontrolaUvozIzvozCombo(NorverioTaskData td, Connection connection, String schemaName, String sqlText, boolean itemsOnly) {
		this.td = td;
		init(connection, schemaName, sqlText, null, itemsOnly);
	}

	/**
	 * Each call starts a fresh worker, and each finished worker replaces items with its own list
	 * when its done runs.
	 */
	public void init(Connection connection, String schemaName, String sqlText, String initialValue, boolean itemsOnly) {
		conn = connection;
		schema = schemaName;
		sql = sqlText;
		initValue = initialValue;
		itemsOnlySelection = itemsOnly;
		kontrolaTable = new Kontrola_uvozizvozTable(conn, schemaName);
		
	   	ModelWorker worker = new ModelWorker();
	   	worker.execute();
	}

	class ModelWorker extends SwingWorker<Object, Void> {
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final Kontrola_uvozizvozTable kontrolaTable = NorverioKontrolaUvozIzvozCombo.this.kontrolaTable;
		// Each load fills its own list; items is replaced with it in done, on the event thread.
		private final Vector<String> rows = new Vector<String>();

	  	@Override
		public Object doInBackground() {
			int brojCifaraKontnogPlana = 6;
			if (td != null) {
				try {
					brojCifaraKontnogPlana = NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), "broj_cifara_sifre_konta");
				}
				catch (NorverioException ex) {
					AL.logException(ex);
				} catch (IllegalArgumentException ex) {
					AL.logException(ex);
				}
			}
			// A null sqlText selects only active, valid rows ordered by sifra, with the schema
			// name inserted as given.
			String sqlQuery = (sql!=null) ? sql : String.format("SELECT id,sifra,kontrola FROM %s.kontrola_uvozizvoz WHERE aktivan and vazeci order by sifra", 
					schema);
			
			Statement stmt = null;
	  		ResultSet rset = null;
	  		try {
	  			stmt = conn.createStatement();
	  			stmt.setFetchSize(100);
	  			rset = stmt.executeQuery(sqlQuery);
	  			while(rset.next()) {
	  				// rsToData overwrites kontrolaTable.data for each row, so the text has to be
	  				// built before the next row is read.
	  				kontrolaTable.rsToData(rset);
	  				rows.add(kontrolaTable.data.sifra + " \u2219 " + kontrolaTable.data.kontrola);  				
	  			}
	  		}
	  		catch(Exception e) {
	  			AL.logException(e, false);
	  		}
	  		finally {
	  			// The result set is closed before its statement, and each close has its own try so
	  			// one failure does not skip the other.
	  			if(rset != null) {
	  				try {
	  					rset.close();
	  					rset = null;
	  				}
	  				catch (Exception ex) {
	  					ex.printStackTrace();
	  				}
	  			}
	  			if(stmt != null) {
	  				try {
	  					stmt.close();
	  					stmt = null;
	  				}
	  				catch (Exception ex) {
	  					ex.printStackTrace();
	  				}
	  			}
	  		}
	  		// The returned value is not read by done.
	  		return "OK";
	  	}
	
	  	// Can safely update the GUI from this method.
	  	@Override
		protected void done() {
	  		items = rows;
	  		setVectorToModel(items, 20);
	  		setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection);
			// With no initial value, the text is emptied and index -1 leaves no item selected.
			if(initValue==null) {
				setText("");
				setSelectedIndex(-1);
			}
			else {
				setInitialItemSifra(initValue);
			}
			// Listeners should wait for "initFinished" before calling the sifra methods, since
			// items stays empty until the first load has finished.
			fireInitFinished();
	  	}
	}
	
    /**
     * Signaliziranje kraja incijalizacije.
     */
	private void fireInitFinished() {
        // The old value false differs from the new value true, so the event reaches listeners
        // every time a load completes.
        firePropertyChange("initFinished", false, true);
    }

	public String getSelectedItemSifra() {
		String selitem = (String)getSelectedItem();
		// For example, "101 ∙ Carina" splits into ["101", "Carina"], and "101" is returned.
		String[] parts = selitem.split(" \u2219 ");
				
		return parts[0];
	}
	
	public void setSelectedItemSifra(String sifra) {
		// Finds nothing if called before the worker has filled items; an unknown sifra leaves the
		// selection unchanged.
		for(String item : items) {
			String[] parts = item.split(" \u2219 ");
			if(parts[0].equals(sifra)) {
				setSelectedItem(item);
				break;
			}
		}
	}
	
	/**
	 * Same match on the sifra before " ∙ " as setSelectedItemSifra, but the matching item is also
	 * recorded as the initial value. Only the first match is used.
	 */
	public void setInitialItemSifra(String sifra) {
		for(String item : items) {
			String[] parts = item.split(" \u2219 ");
			if(parts[0].equals(sifra)) {
				setInitialValue(item);
				setSelectedItem(item);
				break;
			}
		}
	}

}
