/*
 * Loads active, valid delivery-note rows (id, sifra, sadrzaj) on a background worker and offers
 * their sifra values as items of a history combo box. Three parallel lists hold the data, and one
 * index ties each sifra to its id and sadrzaj. init takes the connection and schema from task data
 * and the table name from NorverioTabele, then starts the load. The worker's done swaps in the new
 * lists, fills the model, applies the initial value and fires PROPERTY_CHANGE_INIT_FINISHED.
 * insertNapomena writes a row and patches the lists, and lookups by sifra read them. Per-document
 * default sifra values live in persistent preferences.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.text.JTextComponent;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Napomena_na_otpremniciTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioNapomenaNaOtpremniciCombo extends NorverioHistoryComboBox {
	DefaultComboBoxModel modelTable;
	Napomena_na_otpremniciTable napomenaTable;
	Connection conn;
	/**
	 * table is the table name set in init; the default query places it after schema.
	 */
	String schema, table, sql;
	boolean waitFor, itemsOnlySelection;
	Object obj = new Object();
	/**
	 * Parallel lists: the same index in v, vId and vSadrzaj describes one row. Lookups use
	 * v.indexOf, so the first duplicate sifra wins.
	 */
	Vector<String> v = new Vector<String>(0);
	Vector<Long> vId = new Vector<Long>(0);
	Vector<String> vSadrzaj = new Vector<String>(0);
	ModelWorker worker = new ModelWorker();
	Long nuleL = new Long(0);
	private JTextComponent body = null;

	/**
	 * Property names for listeners. The strings that insertNapomena passes literally equal the
	 * first two constants, so listeners can compare against these.
	 */
	public static final String PROPERTY_CHANGE_NEW_ITEM = "NorverioNapomenaNaOtpremniciCombo-newItem";
	public static final String PROPERTY_CHANGE_UPDATE_ITEM = "NorverioNapomenaNaFakturiCombo-updateItem";
	public static final String PROPERTY_CHANGE_INIT_FINISHED = "initFinished"; 
	
	/**
	 * Schema is looked up from td for the NAPOMENA_NA_OTPREMNICI entry, and sql may be null to use
	 * the default query. Items are present only after PROPERTY_CHANGE_INIT_FINISHED fires.
	 */
	public void init(NorverioTaskData td, String sql, String initialValue, boolean itemsOnly, JTextComponent body) {
		this.conn = td.getConn();
		this.schema = td.getSchema(NorverioTabele.SCHEMA.NAPOMENA_NA_OTPREMNICI);
		this.table = NorverioTabele.SCHEMA.NAPOMENA_NA_OTPREMNICI.getValue();
		this.sql = sql;
		this.body = body;
		this.initialValue = initialValue;
		this.itemsOnlySelection = itemsOnly;
		napomenaTable = new Napomena_na_otpremniciTable(conn, schema);

		worker.execute();
	}

	/**
	 * Calls made while a load is running are ignored.
	 */
	public void refreshCombo() {
		// Reload only once the last run has finished; the lists are emptied first, and the new run
		// fills its own lists, which replace them when it is done.
		if (worker.isDone()) {
			v.clear();
			vId.clear();
			vSadrzaj.clear();
			worker = new ModelWorker();
			worker.execute();
		}
	}
	
	/**
	 * Inserts a row and returns its id. A new sifra is appended to all three lists with a new-item
	 * event. An existing sifra has its id and sadrzaj replaced at its index with an update-item
	 * event. If insertData throws, the lists stay unchanged.
	 */
	public Long insertNapomena(String sifra, String sadrzaj) throws SQLException {
		napomenaTable.data.sifra = sifra;
		napomenaTable.data.sadrzaj = sadrzaj;
		Long id = napomenaTable.insertData();
		int index = v.indexOf(sifra);
		if (index==-1){
			v.add(sifra);
			vId.add(new Long(id));
			vSadrzaj.add(sadrzaj);
			firePropertyChange("NorverioNapomenaNaOtpremniciCombo-newItem","", sifra);
		}
		else {
			vId.set(index, id);
			String oldSadrzaj = vSadrzaj.get(index);
			vSadrzaj.set(index, sadrzaj);
			firePropertyChange("NorverioNapomenaNaFakturiCombo-updateItem","", sifra);
		}
		// Rebuilds the model with the loader's limit of 30 and selects the inserted sifra.
		setVectorToModel(v, 30);
		setSelectedItem(sifra);
		return id;
	}
	

	class ModelWorker extends SwingWorker<Object, Void> {
		// Each load fills its own lists; they replace the combo's v, vId and vSadrzaj in done, on
		// the event thread.
		private final Vector<String> v = new Vector<String>();
		private final Vector<Long> vId = new Vector<Long>();
		private final Vector<String> vSadrzaj = new Vector<String>();

		@Override
		public Object doInBackground() {
			String sqlQuery;
			if (sql != null) {
				sqlQuery = sql;
			} else {
				// Only aktivan and vazeci rows, sorted by sifra. For example, schema "s1" and
				// table "t" give FROM s1.t.
				sqlQuery = String
						.format("SELECT id,sifra,sadrzaj FROM %s.%s WHERE aktivan and vazeci ORDER BY sifra",
								schema, table);
			}
			Statement stmt = null;
			ResultSet rset = null;
			try {
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqlQuery);
				while (rset.next()) {
					napomenaTable.rsToData(rset);
					v.add(napomenaTable.data.sifra);
					vId.add(new Long(napomenaTable.data.id));
					vSadrzaj.add(napomenaTable.data.sadrzaj);
				}
			} catch (Exception e) {
				AL.logException(e, false);
			} finally {
				if (rset != null) {
					try {
						rset.close();
						rset = null;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (stmt != null) {
					try {
						stmt.close();
						stmt = null;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			return "OK";
		}
	
		@Override
		protected void done() {
			NorverioNapomenaNaOtpremniciCombo.this.v = v;
			NorverioNapomenaNaOtpremniciCombo.this.vId = vId;
			NorverioNapomenaNaOtpremniciCombo.this.vSadrzaj = vSadrzaj;
	
			setVectorToModel(v, 30);
			setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection);

			// Null leaves the combo blank and unselected. Otherwise the value becomes the initial
			// value and the selection.
			if (initialValue == null) {
				setText("");
				setSelectedIndex(-1);
			} else {
				setInitialItemSifra(initialValue);
				setSelectedItem(initialValue);
			}
			fireInitFinished();
		}
	}

	private void fireInitFinished() {
		this.firePropertyChange(PROPERTY_CHANGE_INIT_FINISHED, false, true);
	}

	public String getSelectedItemSifra() {
		String selItem = (String) getSelectedItem();
		return selItem;
	}
	
	/**
	 * Returns -1 when sifra is not loaded.
	 */
	public int indexOfSifra(String sifra){
		return this.v.indexOf(sifra);
	}

	/**
	 * Returns an empty string when sifra is not in v, for instance before the load has finished.
	 */
	public String getItemSadrzaj(String sifra) {
		int index = v.indexOf(sifra);
		if (index != -1) {
			return vSadrzaj.get(index);
		} else {
			return "";
		}
	}
	
	/**
	 * Returns 0 (nuleL) when sifra is not in v.
	 */
	public Long getItemId(String sifra) {
		int index = v.indexOf(sifra);
		if (index != -1) {
			return vId.get(index);
		} else {
			return nuleL;
		}
	}
	
	/**
	 * Saves under "Napomena" + tipDokumena. Exceptions are swallowed, so the caller gets no sign
	 * of failure.
	 */
	public static void setDefaultItemSifra(String sifra, String tipDokumena) {
		try {
			String zastaNapomena = "Napomena" + tipDokumena;
			NorverioPersistentPreferences.setString(null, zastaNapomena, sifra, 4);
		} catch (Exception ex) {

		}
	}

	/**
	 * Returns an empty string when no default was saved for that type.
	 */
	public static String getDefaultItemSifra(String tipDokumena) {
		String zastaNapomena = "Napomena" + tipDokumena;
		return NorverioPersistentPreferences.getString(null, zastaNapomena, "");
	}

	/**
	 * Returns an empty string when the saved sifra is not among the loaded rows.
	 */
	public String getDefaultItemSadrzaj(String tipRacuna) {
		String sifra = getDefaultItemSifra(tipRacuna);
		return getItemSadrzaj(sifra);
	}

	/**
	 * Returns 0 when the saved sifra is not among the loaded rows.
	 */
	public Long getDefaultItemId(String tipRacuna) {
		String sifra = getDefaultItemSifra(tipRacuna);
		return getItemId(sifra);
	}


	public void setInitialItemSifra(String sifra) {		
		setInitialValue(sifra);
	}
	
	public JTextComponent getBody() {
		return this.body;
	}

}
