/*
 * Loads rows of the schema's delatnost table, or of a caller-supplied query, over JDBC on a
 * background worker and shows them in an editable history combo box as "sifra ∙ naziv" strings.
 * init stores its arguments, putting the initial code in the inherited initialValue field, creates
 * the row mapper and starts the worker. done installs the list, sets completion and selection, and
 * fires "initFinished". The getters split the selected text on the separator and the setters match
 * codes against items, so the setters work only after loading finishes.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.DelatnostTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioDelatnostTableCombo extends NorverioHistoryComboBox {

	DefaultComboBoxModel modelTable;
	DelatnostTable delatnostTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	boolean itemsOnlySelection;

	Object obj = new Object();
	Vector<String> items = new Vector<String>();

	/**
	 * Every call starts a separate worker, and the one whose done runs last decides what items
	 * holds.
	 */
	public void init(Connection conn, String schema, String sql, String initValue, boolean itemsOnlySelection) {
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initialValue = initValue;
		this.itemsOnlySelection = itemsOnlySelection;		
		
		this.delatnostTable = new DelatnostTable(this.conn, schema);
		
		ModelWorker worker = new ModelWorker();
		worker.execute();

	}
	
	class ModelWorker extends SwingWorker<Object,Void> {
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final DelatnostTable delatnostTable = NorverioDelatnostTableCombo.this.delatnostTable;
		// A new list on every run, so a failed query leaves the combo empty instead of holding
		// old rows; items is replaced with it in done, on the event thread.
		private final Vector<String> rows = new Vector<String>();
		
		@Override 
		public Object doInBackground() {
			// The default query keeps rows where aktivan and vazeci are true and sorts them by
			// naziv, not by the code shown first. A custom query must supply the columns rsToData
			// reads.
			String sql;
			if (NorverioDelatnostTableCombo.this.sql!=null) {
				sql = NorverioDelatnostTableCombo.this.sql;
			} else {
				sql = String.format("SELECT id,naziv,sifra FROM %s.delatnost WHERE aktivan and vazeci order by naziv", schema);
			}
			Statement stmt = null;
			ResultSet rset = null;
			try {
				stmt = NorverioDelatnostTableCombo.this.conn.createStatement();
				// Hints the driver to fetch 100 rows per round trip.
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sql);
				while (rset.next()) {
					delatnostTable.rsToData(rset);
					// item text: sifra ∙ naziv
					rows.add(delatnostTable.data.sifra+" \u2219 "+delatnostTable.data.naziv);
				}
			} catch (Exception e) {
				// The error is only logged; doInBackground still returns normally, so done shows
				// the rows read before the error.
				AL.logException(e, false);
			} finally {
				// The result set is closed before its statement, and close errors are only
				// printed; the caller's connection stays open.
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
			// Called on the event thread once rows is complete.
			items = rows;
			NorverioDelatnostTableCombo.this.setVectorToModel(items, 30);
			NorverioDelatnostTableCombo.this.setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection);
			// If initialValue is null, the text and selection are cleared. Otherwise the item with
			// that code becomes both the initial value and the selection.
			if (initialValue==null) {
				NorverioDelatnostTableCombo.this.setText("");
				NorverioDelatnostTableCombo.this.setSelectedIndex(-1);
			} else {
				NorverioDelatnostTableCombo.this.setInitialItemSifra(initialValue);
			}
			NorverioDelatnostTableCombo.this.fireInitFinished();
		}
	}
	
	private void fireInitFinished() {
		firePropertyChange("initFinished", false, true);
	}
	
	/**
	 * Returns the part before the first separator, so "01 ∙ N" gives "01"; a String item must be
	 * selected.
	 */
	public String getSelectedItemSifra() {
		String selitem=(String)getSelectedItem();
		String[] ss = selitem.split(" \u2219 ");
		return ss[0];
	}
	
	/**
	 * Returns the second field, so "01 ∙ N" yields "N"; an item without the separator yields "".
	 */
	public String getSelectedItemNaziv() {
		String selitem=(String)getSelectedItem();
		String[] ss = selitem.split(" \u2219 ");
		if (ss.length>1) return ss[1];
		return "";
	}

	public void setSelectedItemSifra(String sifra) {
		// A null or empty code clears the editor and the selection instead of searching.
		if (sifra==null || sifra.equals("")) { 
			setText("");
			setSelectedIndex(-1);
			return;
		}
		// Stops at the first item whose code matches; if none does, the current selection stays.
		for (String s : items) {
			String[] ss = s.split(" \u2219 ");
			if (ss[0].equals(sifra)) { 
				setSelectedItem(s);
				break;
			}
		}
	}
		
	/**
	 * Also records the matched item through setInitialValue. A null code matches nothing, and with
	 * no match neither the initial value nor the selection changes.
	 */
	public void setInitialItemSifra(String sifra) {
		for (String s : items) {
			String[] ss = s.split(" \u2219 ");
			if (ss[0].equals(sifra)) {
				setInitialValue(s);
				setSelectedItem(s);
				break;
			}
		}
	}

}
