/*
 * Turns the rows of invalidnost_enum into combo items made of a code, a " ∙ " separator and a
 * name, and keeps them in v for the code-based lookups. init stores its arguments and runs
 * ModelWorker's load and then its done step directly on the caller. When init returns, the items,
 * completion mode and initial selection are therefore in place and an initFinished property change
 * has been fired. The getters and setters split items on the separator to work with the code part
 * or the name part.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.CreateTempTables;

public class NorverioInvalidnostTableCombo extends NorverioHistoryComboBox {
	DefaultComboBoxModel modelTable;
	
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	boolean itemsOnlySelection;
	Object obj = new Object();
	Vector<String> v = new Vector<String>(0);
	
	public void init(Connection conn, 
			String schema, String sql, String initialValue, boolean itemsOnly) {
		
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initialValue = initialValue;
		itemsOnlySelection = itemsOnly;
		
		ModelWorker worker = new ModelWorker();
		// Both steps run in order on this thread: load first, then apply the items to the combo.
		worker.doInBackground();
		worker.done();
	};
	
	class ModelWorker { // loads the items synchronously on the calling thread
		protected Vector<String> doInBackground() {
			try {
				// The enum table is prepared first. If that fails, the error is logged and the
				// query still runs.
				CreateTempTables.sifreInvalidnostEnum(conn);
			} catch (Exception e) {
				AL.logException(e);
			}
			Statement stmt = null;
			ResultSet rset = null;
			// v is replaced, not cleared, so later lookups see only the new list.
			v = new Vector<String>(0);
			try {
				// The table name is fixed and not qualified with schema.
				String sqlQuery = String.format(
						"select sifra, vrsta_invalidnosti from %s where aktivan and vazeci order by sifra", 
						"invalidnost_enum");
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqlQuery);
					
				// A leading empty item gives a blank choice.
				v.add("");
				while (rset.next()) {
					// An item "A1 ∙ Text" later splits into sifra "A1" and naziv "Text".
					v.add(rset.getString("sifra") + " \u2219 " + rset.getString("vrsta_invalidnosti"));
				}
			} catch (Exception e) {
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
			return v;
		};

		protected void done() {
			setVectorToModel(v, 30);
			setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection);
			// A null initial value leaves the combo empty and unselected.
			if (initialValue == null) {
				setText("");
				setSelectedIndex(-1);
			} else setInitialItemSifra(initialValue);
			// Tells listeners, through an initFinished change from false to true, that loading is
			// done.
			fireInitFinished();
		}
	}
	
	private void fireInitFinished() {
		firePropertyChange("initFinished", false, true);
	};

	public String getSelectedItemSifra() {	
		String selitem = (String)getSelectedItem();
		// An item without the separator, such as the blank one, comes back whole as the code.
		String[] ss = selitem.split(" \u2219 ");
		return ss[0];
	}
	public String getSelectedItemNaziv() {	
		String selitem = (String)getSelectedItem();
		String[] ss = selitem.split(" \u2219 ");
		return ss.length > 1 ? ss[1] : "";
	}	
	public void setSelectedItemSifra(String sifra) {
		// Null or empty clears the combo instead of selecting the blank item.
		if (sifra == null || sifra.equals("")) {
			setText("");
			setSelectedIndex(-1);
			return;
		}
		// Searches the loaded list. The first matching code wins, and no match leaves the
		// selection as it is.
		for (String s : v) {
			String[] ss = s.split(" \u2219 ");
			if (ss[0].equals(sifra)) {
				setSelectedItem(s);
				break;
			}
		}
	}

	/**
	 * Compares only the code before the separator, as setSelectedItemSifra does.
	 */
	public void setInitialItemSifra(String sifra) {
		for (String s : v) {
			String[] ss = s.split(" \u2219 ");
			if (ss[0].equals(sifra)) {
				// Also stores the item as the initial value before selecting it.
				setInitialValue(s);
				setSelectedItem(s);
				break;
			}
		}
	}
}
