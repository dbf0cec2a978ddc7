/*
 * Fills a history combo box with municipalities shown as "code ∙ name" strings, loaded by a
 * background worker. init stores the settings and starts the worker, then returns at once. When
 * the worker finishes, done installs the list, sets infix auto-completion, applies the initial
 * code or clears the selection, and fires an "initFinished" property change. The other methods
 * split entries on " ∙ " to map between codes and display strings. The code lookups walk items,
 * which stays null until the worker runs.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultComboBoxModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.OpstinaTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioOpstinaTableCombo extends NorverioHistoryComboBox {
	DefaultComboBoxModel modelTable;
	OpstinaTable opstinaTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	boolean itemsOnlySelection;
	final Object obj = new Object();
	Vector<String> items;

	/**
	 * After this call, listeners can wait for the "initFinished" event to know that the items and
	 * the initial selection are set.
	 */
	public void init(Connection conn, String schema, String sql, String initialValue, boolean itemsOnly) {
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initialValue = initialValue;
		this.itemsOnlySelection = itemsOnly;
		this.opstinaTable = new OpstinaTable(this.conn, schema);
		ModelWorker worker = new ModelWorker();
		worker.execute();
	}

	class ModelWorker extends SwingWorker<Vector<String>, Void> {
		@Override
		protected Vector<String> doInBackground() {
			// The default query returns distinct code and name pairs of active, valid
			// municipalities ordered by name.
			String sqlQuery = NorverioOpstinaTableCombo.this.sql != null ? NorverioOpstinaTableCombo.this.sql
					: String.format("select distinct o.sifra, o.naziv from %s.opstina as o " + "where aktivan and vazeci order by naziv",
							NorverioOpstinaTableCombo.this.schema);

			Statement stmt = null;
			ResultSet rset = null;
			// Each run builds a new list, and its first entry "" is the empty choice.
			items = new Vector<String>();
			try {
				stmt = NorverioOpstinaTableCombo.this.conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqlQuery);
				items.add("");
				while (rset.next()) {
					opstinaTable.rsToData(rset);
					// Every display string uses the " ∙ " separator, which the getters and setters
					// split on; for example code 12 and name Centar give "12 ∙ Centar".
					items.add(opstinaTable.data.sifra + " ∙ " + opstinaTable.data.naziv);
				}
			} catch (Exception e) {
				// On failure the list returned holds only what was read before the error, possibly
				// just the blank entry.
				AL.logException(e, false);
			} finally {
				if (rset != null) {
					try {
						rset.close();
						rset = null;
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				if (stmt != null) {
					try {
						stmt.close();
						stmt = null;
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
			return items;
		}

		@Override
		protected void done() {
			try {
				items = get();
				setVectorToModel(NorverioOpstinaTableCombo.this.items, 30);
				setCompletionMode("Automatic Dropdown Infix");
				setItemsOnly(itemsOnlySelection);
				// A null initial value clears both the text and the index; any other value is
				// looked up as a code.
				if (initialValue == null) {
					setText("");
					setSelectedIndex(-1);
				} else {
					setInitialItemSifra(initialValue);
				}
				fireInitFinished();
			} catch (InterruptedException ignore) {
			} catch (ExecutionException e) {
				AL.logException(e, false);
			}
		}
	}

	private void fireInitFinished() {
		firePropertyChange("initFinished", false, true);
	}

	public String getSelectedItemSifra() {
		String selitem = (String) getSelectedItem();
		// The part before the separator is the code, so "12 ∙ Centar" gives "12" and the blank
		// entry gives "".
		String ss[] = selitem.split(" ∙ ");
		return ss[0];
	}

	public String getSelectedItemNaziv() {
		String selitem = (String) getSelectedItem();
		String ss[] = selitem.split(" ∙ ");
		// An entry without a separator, such as the blank one, has no name part, so "" is
		// returned.
		if (ss.length > 1)
			return ss[1];
		return "";
	}

	public void setSelectedItemSifra(String sifra) {
		// A null or empty code clears the selection; otherwise the first entry with that code is
		// selected, and a code that is not found leaves the selection unchanged.
		if (sifra == null || sifra.equals("")) {
			setText("");
			setSelectedIndex(-1);
		} else {
			for (String s : items) {
				String ss[] = s.split(" ∙ ");
				if (ss[0].equals(sifra)) {
					setSelectedItem(s);
					break;
				}
			}
		}
	}

	public void setInitialItemSifra(String sifra) {
		for (String s : items) {
			String ss[] = s.split(" ∙ ");
			if (ss[0].equals(sifra)) {
				// Unlike setSelectedItemSifra, this also records the entry as the combo's initial
				// value before selecting it.
				setInitialValue(s);
				setSelectedItem(s);
				break;
			}
		}
	}

}
