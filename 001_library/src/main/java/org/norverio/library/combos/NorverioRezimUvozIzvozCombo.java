/*
 * Loads active, valid rows of the rezim_uvozizvoz table, ordered by sifra, into a history combo
 * box as "sifra ∙ rezim" strings and selects entries by sifra. init, called directly or by the
 * four-argument constructor, starts a SwingWorker that queries off the event thread. Its done
 * installs the list, applies the settings, selects initValue and fires initFinished. The
 * no-argument constructor loads nothing until init is called.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Rezim_uvozizvozTable;

public class NorverioRezimUvozIzvozCombo extends NorverioHistoryComboBox {

	Rezim_uvozizvozTable rezimTable;

	Connection conn;

	String schema;

	String sql;

	String initValue;
	
	boolean itemsOnlySelection;

	Vector<String> v = new Vector<String>();

	public NorverioRezimUvozIzvozCombo() {

	}

	public NorverioRezimUvozIzvozCombo(Connection conn, String schema,
			String sql, boolean itemsOnly) {
		// Passes a null initValue, so the loaded box starts with no entry chosen.
		init(conn, schema, sql, null, itemsOnly);
	}

	public void init(Connection conn, String schema, String sql,
			String initValue, boolean itemsOnlySelection) {
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initValue = initValue;
		this.itemsOnlySelection = itemsOnlySelection;

		this.rezimTable = new Rezim_uvozizvozTable(this.conn, schema);

		ModelWorker worker = new ModelWorker();
		worker.execute();
	}

	class ModelWorker extends SwingWorker<Object, Void> {
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final Rezim_uvozizvozTable rezimTable = NorverioRezimUvozIzvozCombo.this.rezimTable;
		// Each load fills its own list and replaces v with it in done, on the event thread. Callers
		// looking up a sifra before then search the previous list, empty before the first load.
		private final Vector<String> rows = new Vector<String>();

		@Override
		public Object doInBackground() {
			// A non-null sql replaces the default query; each of its rows still goes through
			// rezimTable.rsToData.
			String sqlQuery = (sql!=null)?
					sql	:
					String.format("SELECT id,sifra,rezim FROM %s.rezim_uvozizvoz WHERE aktivan and vazeci order by sifra", schema );
			Statement stmt = null;
			ResultSet rset = null;
			try {
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqlQuery);
				while (rset.next()) {

					rezimTable.rsToData(rset);
					// For example, sifra 10 and rezim Export give "10 ∙ Export".
					rows.add(rezimTable.data.sifra + " \u2219 " + rezimTable.data.rezim);
				}
			} catch (Exception e) {
				// The error is logged and done still installs whatever rows were read before it.
				AL.logException(e, false);
			} finally {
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

			v = rows;
			setVectorToModel(v, 20);
			setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection);

			if (initValue == null) {
				setText("");
				setSelectedIndex(-1);
			} else {
				setInitialItemSifra(initValue);
			}

			// notify about finished initialization
			fireInitFinished();
		}

	};

	/**
	 * The old and new values differ, so every finished load reaches the listeners.
	 */
	private void fireInitFinished() {
		firePropertyChange("initFinished", false, true);
	}

	public String getSelectedItemSifra() {
		String selitem = (String) getSelectedItem();
		// Returns the text before the first separator, for example "10" from "10 ∙ Export".
		String[] ss = selitem.split(" \u2219 ");
		return ss[0];
	}

	public void setSelectedItemSifra(String sifra) {
		// A null or unknown sifra matches no entry, so the current selection stays.
		Iterator<String> iter = v.iterator();
		while (iter.hasNext()) {
			String s = iter.next();
			String[] ss = s.split(" \u2219 ");
			if (ss[0].equals(sifra)) {
				setSelectedItem(s);
				break;
			}
		}
	}

	public void setInitialItemSifra(String sifra) {
		Iterator<String> iter = v.iterator();
		while (iter.hasNext()) {
			String s = iter.next();
			String[] ss = s.split(" \u2219 ");
			// Unlike setSelectedItemSifra, this also records s as the initial value before
			// selecting it.
			if (ss[0].equals(sifra)) {
				setInitialValue(s);
				setSelectedItem(s);
				break;
			}
		}
	}


}
