/*
 * Loads active, valid note rows (id, sifra, sadrzaj) on a background worker and shows their sifra
 * values as the items of a history combo box. Three parallel lists hold the data, and one index
 * ties each sifra to its id and sadrzaj. init stores the connection, schema, optional query and
 * initial value, builds the table helper and starts the first load. done then swaps in the new
 * lists, fills the model, sets up completion and selection, and fires initFinished. insertNapomena
 * writes a row and updates the lists in place, and default sifra values per document type are kept
 * in persistent preferences.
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
import org.norverio.library.entiteti.Napomena_na_fakturiTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioNapomenaNaFakturiCombo extends NorverioHistoryComboBox {
	DefaultComboBoxModel modelTable;
	Napomena_na_fakturiTable napomenaTable;
	Connection conn;
	String schema, sql;
	boolean waitFor, itemsOnlySelection;
	Object obj = new Object();
	/**
	 * Parallel lists: v holds each sifra, and vId and vSadrzaj hold the id and sadrzaj at the same
	 * index. Every lookup goes through v.indexOf, so with duplicate sifra values the first one
	 * wins.
	 */
	Vector<String> v = new Vector<String>(0);
	Vector<Long> vId = new Vector<Long>(0);
	Vector<String> vSadrzaj = new Vector<String>(0);
	ModelWorker worker = new ModelWorker();
	/**
	 * Returned by getItemId when sifra is not in v.
	 */
	Long nuleL = new Long(0);
	private JTextComponent body = null;

	/**
	 * Must run before insertNapomena, since it creates the table helper that method writes
	 * through. The load is asynchronous: items exist only once initFinished has fired.
	 */
	public void init(Connection connection, String schema, String sql,
			String initialValue, boolean itemsOnly, JTextComponent body) {
		this.conn = connection;
		this.schema = schema;
		this.sql = sql;
		this.body = body;
		this.initialValue = initialValue;
		this.itemsOnlySelection = itemsOnly;
		napomenaTable = new Napomena_na_fakturiTable(conn, schema);

		worker.execute();
	}

	/**
	 * A call made while a load is still running is dropped, not queued.
	 */
	public void refreshCombo() {
		if (worker.isDone()) {
			// The lists are cleared before reloading; the new run fills its own lists, which
			// replace them when it is done.
			v.clear();
			vId.clear();
			vSadrzaj.clear();
			worker = new ModelWorker();
			worker.execute();
		}
	}
	
	/**
	 * Inserts a row and returns the id from insertData. A new sifra is appended to all three lists
	 * and fires newItem. A known sifra gets its id and sadrzaj replaced at its index and fires
	 * updateItem. A SQLException from insertData is thrown before any list changes.
	 */
	public Long insertNapomena(String sifra, String sadrzaj) throws SQLException{
		napomenaTable.data.sifra = sifra;
		napomenaTable.data.sadrzaj = sadrzaj;
		Long id = napomenaTable.insertData();
		int index = v.indexOf(sifra);
		if (index==-1){
			v.add(sifra);
			vId.add(new Long(id));
			vSadrzaj.add(sadrzaj);
			firePropertyChange("NorverioNapomenaNaFakturiCombo-newItem","", sifra);
		}
		else {
			vId.set(index, id);
			String oldSadrzaj = vSadrzaj.get(index);
			vSadrzaj.set(index, sadrzaj);
			firePropertyChange("NorverioNapomenaNaFakturiCombo-updateItem","", sifra);
		}
		// Rebuilds the model from v with the same 30 the loader uses, then selects the inserted
		// sifra.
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
				// Without a custom query, only rows that are both aktivan and vazeci are read,
				// sorted by sifra. With schema "s1" the table is s1.napomena_na_fakturi.
				sqlQuery = String
						.format("SELECT id,sifra,sadrzaj FROM %s.napomena_na_fakturi WHERE aktivan and vazeci order by sifra",
								schema);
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
			NorverioNapomenaNaFakturiCombo.this.v = v;
			NorverioNapomenaNaFakturiCombo.this.vId = vId;
			NorverioNapomenaNaFakturiCombo.this.vSadrzaj = vSadrzaj;
	
			setVectorToModel(v, 30);
			setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection);

			// A null initial value leaves the text empty with no selection. Otherwise the value is
			// recorded as the initial value and selected.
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
		this.firePropertyChange("initFinished", false, true);
	}

	public String getSelectedItemSifra() {
		String selItem = (String) getSelectedItem();
		return selItem;
	}
	
	public int indexOfSifra(String sifra){
		return this.v.indexOf(sifra);
	}

	/**
	 * Returns an empty string when sifra is absent, including before a load has finished or right
	 * after refreshCombo cleared the lists.
	 */
	public String getItemSadrzaj(String sifra) {
		int index = v.indexOf(sifra);
		if (index != -1) {
			return vSadrzaj.get(index);
		} else {
			return "";
		}
	}
	
	public Long getItemId(String sifra) {
		int index = v.indexOf(sifra);
		if (index != -1) {
			return vId.get(index);
		} else {
			return nuleL;
		}
	}
	
	/**
	 * The key is "Napomena" + tipDokumena, so tipDokumena "R" gives the key "NapomenaR". Any
	 * exception is caught and dropped.
	 */
	public static void setDefaultItemSifra(String sifra, String tipDokumena) {
		try {
			String zastaNapomena = "Napomena" + tipDokumena;
			NorverioPersistentPreferences.setString(null, zastaNapomena, sifra, 4);
		} catch (Exception ex) {

		}
	}

	/**
	 * Reads the same key and returns an empty string when nothing was stored.
	 */
	public static String getDefaultItemSifra(String tipDokumena) {
		String zastaNapomena = "Napomena" + tipDokumena;
		return NorverioPersistentPreferences.getString(null, zastaNapomena, "");
	}

	/**
	 * Returns an empty string when the stored sifra is not among the loaded rows.
	 */
	public String getDefaultItemSadrzaj(String tipRacuna) {
		String sifra = getDefaultItemSifra(tipRacuna);
		return getItemSadrzaj(sifra);
	}
	
	/**
	 * Returns 0 (nuleL) when the stored sifra is not among the loaded rows.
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
