package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.ProstorijeTable;

/**
 * Sifarnik iz tabele prostorije
 */
public class NorverioProstarijeCombo extends NorverioHistoryComboBox {

	DefaultComboBoxModel modelTable;
	ProstorijeTable prostorijaTable;
	Connection conn;
	String schema, sql;
	boolean waitFor, vazeci;
	String initValue;
	String ukljucujeVazeci = "";
	Vector<String> items = new Vector<String>();
	boolean itemsOnlySelection = true;

	public NorverioProstarijeCombo() {

	}
	
	/**
	 * Uses itemsOnly = true, so only listed items can be chosen.
	 */
	public NorverioProstarijeCombo(Connection connection, String schemaName, String query, String initialValue, boolean vazeci) {
		this.init(connection, schemaName, query, initialValue, vazeci, true);

	}

	/**
	 * Loading is asynchronous: items is empty until the worker finishes, and "initFinished" is
	 * fired once the combo box is ready.
	 */
	public void init(Connection connection, String schemaName, String query, String initialValue, boolean vazeci, boolean itemsOnly) {
		conn = connection;
		schema = schemaName;
		sql = query;
		
		this.vazeci = vazeci;
		initValue = initialValue;
		itemsOnlySelection = itemsOnly;
		prostorijaTable = new ProstorijeTable(conn,schemaName);
		ModelWorker worker = new ModelWorker();
		worker.execute();

		
	}
	
	
	class ModelWorker extends SwingWorker<Object, Void> {
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final ProstorijeTable prostorijaTable = NorverioProstarijeCombo.this.prostorijaTable;
		// Each load fills its own list; items is replaced with it in done, on the event thread, so
		// the lookups below see only the latest finished load.
		private final Vector<String> rows = new Vector<String>();

		@Override
		public Object doInBackground() {
			if (vazeci) {
				// The default query already filters on vazeci, so this value is never used.
				ukljucujeVazeci = "and vazeci ";
			}
			String sqlQuery = sql != null ? sql
					: "SELECT id,naziv,sifra FROM " + schema + ".prostorije WHERE aktivan AND vazeci order by naziv";
			Statement stmt = null;
			ResultSet rset = null;

			try {
				// Execute query and obtain result set: Need to be sure we
				// don't have null object or otherwise we can't release the
				// connection
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqlQuery);
				System.out.println(sqlQuery);
				// The leading blank item lets the combo box show no selection.
				rows.add("");
				// Write data to rows Vector used by result set table;
				while (rset.next() && !conn.isClosed()) {
					prostorijaTable.rsToData(rset);
					// Items are "sifra ∙ naziv", for example "A12 ∙ Hall"; the getters and setters
					// split on the same separator.
					rows.add(prostorijaTable.data.sifra + " \u2219 " + prostorijaTable.data.naziv);
				}
			} // Log database errors
			catch (Exception e) {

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

			// done() runs on the Swing event thread, so updating the model here is allowed.
			items = rows;
			setVectorToModel(items,30);
			setCompletionMode("Automatic Dropdown Infix");
		
			setItemsOnly(itemsOnlySelection);
			
			if(initValue==null){
				setText("");
				setSelectedIndex(-1);
			}
			else{
				// With an initial value, the matching item becomes the initial and selected entry;
				// if nothing matches, nothing is selected.
				setInitialItemSifra(initValue);
			}
			fireInitFinished();
		}
	}
	
	private void fireInitFinished() {
		firePropertyChange("initFinished", false, true);
	}

	public long getSelectedItemID() {
		// Always returns 0, because this combo box keeps no ids.
		return 0l;

	}

	public String getSelectedItemSifra() {
		String selitem = (String) this.getSelectedItem();
		if (selitem == null) {
			return "";
		}
		String[] ss = selitem.split(" \u2219 ");
		// For the blank item the split gives [""], so an empty code is returned.
		return ss[0];

	}

	public void setSelectedItemSifra(String sifra) {
		if (sifra == null || sifra.equals("")) {
			this.setText("");
			this.setSelectedIndex(-1);
			return;
		}
		for (String s : items) {
			String[] ss = s.split(" \u2219 ");
			if (ss[0].equals(sifra)) {
				this.setSelectedItem(s);
				break;
			}
		}
	}

	public void setSelectedItemNaziv(String naziv) {
		if (naziv == null || naziv.equals("")) {
			this.setText("");
			this.setSelectedIndex(-1);
			return;
		}
		int i=0;
		for (String s : items) {
			String[] ss = s.split(" \u2219 ");
			// The blank first item splits to a single element, so it is skipped here.
			if (ss.length > 1 && ss[1].equals(naziv)) {
				// i counts positions in items, which match the model's indexes only if
				// setVectorToModel keeps the same order.
				this.setSelectedIndex(i);
				break;
			}
			i++;
		}
	}

	public void setInitialItemSifra(String sifra) {

		for (String s : items) {
			String[] ss = s.split(" \u2219 ");
			if (ss[0].equals(sifra)) {
				this.setInitialValue(s);
				this.setSelectedItem(s);
				break;
			}
		}
	}

}
