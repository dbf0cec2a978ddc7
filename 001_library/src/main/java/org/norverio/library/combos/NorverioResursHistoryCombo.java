/*
 * Loads active, valid resource rows into a history combo box as "sifra ∙ naziv" strings and lets
 * callers select entries by sifra. init stores its arguments and starts a SwingWorker. Its
 * doInBackground runs the query off the event thread. Its done installs the list as the model,
 * applies the selection settings, picks the initial sifra and fires the initFinished property
 * change. The sifra lookups scan v, so they find nothing until a load has finished.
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
import org.norverio.library.entiteti.ResursTable;

public class NorverioResursHistoryCombo extends NorverioHistoryComboBox {

	ResursTable resursTable;

	Connection conn;

	String schema;

	String sql;

	boolean itemsOnlySelection;

	String initValue;

	/**
	 * Entries of the form sifra, separator, naziv; splitting on " ∙ " gives the sifra back as
	 * element 0.
	 */
	Vector<String> v = new Vector<String>();

	public void init(Connection conn, String schema, String sql,
			String initValue, boolean itemsOnlySelection) {

		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initValue = initValue;
		this.itemsOnlySelection = itemsOnlySelection;

		resursTable = new ResursTable(this.conn, schema);

		ModelWorker worker = new ModelWorker();
		worker.execute();
	}

	class ModelWorker extends SwingWorker<Object, Void> {
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final ResursTable resursTable = NorverioResursHistoryCombo.this.resursTable;
		// The list is rebuilt on every init and replaces v in done, on the event thread, so lookups
		// by sifra only see rows from the latest finished load and stay empty until then.
		private final Vector<String> rows = new Vector<String>();

		@Override
		public Object doInBackground() {
			// A non-null sql replaces the default query, but each of its rows is still read
			// through resursTable.rsToData.
			String sqlQuery = (sql != null) ? sql : String
					.format(
							"SELECT id,naziv,sifra FROM %s.resurs WHERE aktivan and vazeci order by naziv",
							schema);
			Statement stmt = null;
			ResultSet rset = null;
			try {
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqlQuery);
				while (rset.next()) {

					resursTable.rsToData(rset);
					// Built right after rsToData fills data for this row; for example, sifra R7
					// and naziv Saw give "R7 ∙ Saw".
					rows.add(resursTable.data.sifra + " \u2219 "
							+ resursTable.data.naziv);
				}
			} catch (Exception e) {
				// The error is logged and done still runs, so any rows read before the failure are
				// shown.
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
			setVectorToModel(v, 30);
			setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection);

			// With no initValue both the text and the selection are cleared, so the box starts
			// with no entry chosen.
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
	 * The old and new values differ, so listeners are told after every finished load and can wait
	 * for it before calling the sifra setters.
	 */
	private void fireInitFinished() {
		firePropertyChange("initFinished", false, true);
	}

	@Override
	public void setFocus() {
		super.setFocus();
	}

	public String getSelectedItemSifra() {
		String selitem = (String) getSelectedItem();
		// Returns the text before the first separator, for example "R7" from "R7 ∙ Saw".
		String[] ss = selitem.split(" \u2219 ");
		return ss[0];
	}

	public void setSelectedItemSifra(String sifra) {

		// Null or empty clears the box; a sifra not found in v leaves the current selection as it
		// is.
		if (sifra == null || sifra.equals("")) {
			setText("");
			setSelectedIndex(-1);
			return;
		}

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
			if (ss[0].equals(sifra)) {
				setInitialValue(s);
				// When s is already selected it is not reselected; instead the editor text is
				// written directly so it still shows s.
				if(!s.equals(getSelectedItem())){
					setSelectedItem(s);
				}else{
					getTextComponent().setText(s);
				}
				break;
			}
		}
	}

}
