/*
 * Loads active, valid customer order rows on a background worker and shows each one as the single
 * text "brojdok ∙ kupac" in a history combo box. init stores the connection, schema, optional
 * query and initial value, then starts a worker. The worker's done puts the new rows into v and
 * the model and selects the initial brojdok. The getters split the selected text back into brojdok
 * and kupac. The setters look up items by the brojdok part.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Nd0_narudzbenice_domacih_kupacaTable;
import org.jdesktop.swingx.util.SwingWorker;

public class NorverioNarudzbeniceDomacihKupacaCombo extends NorverioHistoryComboBox {

	Nd0_narudzbenice_domacih_kupacaTable narudzbeniceDomacihKupaca;
	Connection conn;
	String schema, sql, initValue;
	boolean itemsOnlySelection;
	Vector<String> v = new Vector<String>(), v1;

	/**
	 * Each call starts a new worker and keeps no reference to it, so no run can be checked or
	 * skipped. Items exist only once initFinished fires.
	 */
	public void init(Connection connection, String schema, String sql, String initialValue, boolean itemsOnly) {
		this.conn = connection;
		this.schema = schema;
		this.sql = sql;
		this.initValue = initialValue;
		this.itemsOnlySelection = itemsOnly;
		this.narudzbeniceDomacihKupaca = new Nd0_narudzbenice_domacih_kupacaTable(conn, schema);		
		ModelWorker worker = new ModelWorker();
		worker.execute();
	}
	
	class ModelWorker extends SwingWorker<Object, Void> {
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final Nd0_narudzbenice_domacih_kupacaTable narudzbeniceDomacihKupaca = NorverioNarudzbeniceDomacihKupacaCombo.this.narudzbeniceDomacihKupaca;
		// A new list per run; done() puts this one into v and the model, on the event thread.
		private final Vector<String> rows = new Vector<String>();

		@Override
		public Object doInBackground() {

			String sqlQuery;
			if (sql != null) {
				sqlQuery = sql;
			} else {
				// The default query has no ORDER BY, so items come in the order the database
				// returns them.
				sqlQuery = String.format("SELECT id, brojdok, kupac FROM %s.nd0_narudzbenice_domacih_kupaca WHERE aktivan AND vazeci", schema);
			}
			Statement stmt = null;
			ResultSet rset = null;

			try {
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqlQuery);
				while (rset.next()) {
					narudzbeniceDomacihKupaca.rsToData(rset);
					// item text is "brojdok \u2219 kupac"
					rows.add(narudzbeniceDomacihKupaca.data.brojdok  + " \u2219 " + narudzbeniceDomacihKupaca.data.kupac);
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
			v = rows;
			setVectorToModel(v, 30);
			setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection);

			// A null initValue clears the combo. Otherwise setInitialItemSifra selects the row
			// whose brojdok equals it.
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
		this.firePropertyChange("initFinished", false, true);
	}

	/**
	 * A selected item is required. For "123 ∙ ABC" this returns "123", and a text with no
	 * separator comes back whole.
	 */
	public String getSelectedItemSifra() {
		String selitem = (String) getSelectedItem();
		String[] ss = selitem.split(" \u2219 ");
		return ss[0];
	}

	/**
	 * For "123 ∙ ABC" this returns "ABC". A text with no separator gives null.
	 */
	public String getSelectedItemKupac() {
		String selitem = (String) getSelectedItem();
		String[] ss = selitem.split(" \u2219 ");
		return ss.length > 1 ? ss[1] : null;
	}

	/**
	 * Selects the first item whose brojdok part equals sifra. Null or empty clears the selection,
	 * and a sifra not in v leaves the current selection unchanged.
	 */
	public void setSelectedItemSifra(String sifra) {
		if (sifra==null || sifra.equals("")){
			setText("");
			setSelectedIndex(-1);
		}
		else {
			for (String s : v) {
				String[] ss = s.split(" \u2219 ");
				if (ss[0].equals(sifra)) {
					setSelectedItem(s);
					break;
				}
			}
		}
	}
	/**
	 * Also records the matching item as the initial value. Before a load has finished v is empty,
	 * so a non-empty sifra changes nothing.
	 */
	public void setInitialItemSifra(String sifra) {
		if (sifra==null || sifra.equals("")){
			setText("");
			setSelectedIndex(-1);
		}
		else {
			for (String s : v) {
				String[] ss = s.split(" \u2219 ");
				if (ss[0].equals(sifra)) {
					setInitialValue(s);
					setSelectedItem(s);
					break;
				}
			}
		}
	}
}
