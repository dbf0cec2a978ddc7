/*
 * Loads tax rates on a background worker, using the given SQL or, when it is null, the schema's
 * active and valid rates ordered by naziv. Each row becomes a "sifra ∙ naziv" display string. The
 * worker's done() swaps the list into v and the combo model, sets the selection and then fires the
 * "initFinished" property change. Lookups by sifra search v, so they only find items once a load
 * has completed.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Poreske_stope_artikalaTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioPoreskeStopeCombo extends NorverioHistoryComboBox {

	DefaultComboBoxModel modelTable;
	Poreske_stope_artikalaTable porstopeTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	boolean itemsOnlySelection;
	final Object obj = new Object();

	public NorverioPoreskeStopeCombo() {
		super();
	}

	public NorverioPoreskeStopeCombo(Connection conn, String schema, String sql, boolean itemsonly) {
		super();
		init(conn, schema, sql, null, itemsonly);

	}

	public void init(Connection conn, String schema, String sql, String initialvalue, boolean itemsonly) {
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initialValue = initialvalue;
		this.itemsOnlySelection = itemsonly;
		porstopeTable = new Poreske_stope_artikalaTable(conn, schema);

		SwingWorker worker = new ModelWorker();
		worker.execute();

	}

	/**
	 * Holds the display strings of the last completed load and stays empty until the first
	 * worker's done() replaces it.
	 */
	Vector<String> v = new Vector<String>();

	class ModelWorker extends SwingWorker<Object, Void> {
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final Poreske_stope_artikalaTable porstopeTable = NorverioPoreskeStopeCombo.this.porstopeTable;
		// Each load fills its own list; v is replaced with it in done, on the event thread.
		private final Vector<String> rows = new Vector<>();

		@Override
		public Object doInBackground() {
			// The schema name is formatted into the default query text as given.
			String sqlQuery = (sql != null) ? sql
					: String.format(
							"SELECT id,naziv,sifra,stopa FROM %s.poreske_stope_artikala" + " WHERE aktivan and vazeci"
									+ " order by naziv",
							schema);
			Statement stmt = null;
			ResultSet rset = null;
			try {

				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqlQuery);
				while (rset.next()) {
					porstopeTable.rsToData(rset);
					// For example, sifra "A" and naziv "Opsta" give "A ∙ Opsta", and the getters
					// below split that string back apart on the same separator.
					rows.add(porstopeTable.data.sifra + " \u2219 " + porstopeTable.data.naziv);
				}

			} catch (Exception ex) {
				// On a query failure rows keeps the rows read so far, possibly none, and done()
				// still fills the model and fires initFinished.
				AL.logException(ex, false);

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

			v = rows;
			setVectorToModel(v, 30);
			setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection);
			// With an initial value, the first item whose sifra matches is selected. If nothing
			// matches, the selection is left as it was.
			if (initialValue == null) {
				setText("");
				setSelectedIndex(-1);
			} else {
				setInitialItemSifra(initialValue);
			}
			// Fired last, so listeners already see the filled model and the chosen selection.
			fireInitFinished();

		}

	}

	private void fireInitFinished() {
		firePropertyChange("initFinished", false, true);
	}

	public String getSelectedItemSifra() {
		String ss[];
		String selitem = (String) getSelectedItem();
		// If the text has no separator, the whole string comes back as the sifra.
		ss = selitem.split(" \u2219 ");
		return ss[0];
	}

	public String getSelectedItemNaziv() {
		String ss[];
		String selitem = (String) getSelectedItem();
		ss = selitem.split(" \u2219 ");
		// Text without the separator, such as typed text, has no naziv and gives "".
		return (ss.length > 1) ? ss[1] : "";
	}

	public void setSelectedItemSifra(String sifra) {
		// A null or empty sifra clears the text and the selection. Otherwise the first matching
		// item in v is selected, and a sifra with no match changes nothing.
		if (sifra == null || sifra.equals("")) {
			setText("");
			setSelectedIndex(-1);
		} else {
			for (String s : v) {
				String ss[];
				ss = s.split(" \u2219 ");
				if (ss[0].equals(sifra)) {
					setSelectedItem(s);
					break;
				}
			}
		}

	}

	/**
	 * Works like setSelectedItemSifra but also records the match as the initial value. A null
	 * sifra never matches.
	 */
	public void setInitialItemSifra(String sifra) {
		for (String s : v) {
			String ss[];
			ss = s.split(" \u2219 ");
			if (ss[0].equals(sifra)) {
				setInitialValue(s);
				setSelectedItem(s);
				break;
			}
		}

	}

}
