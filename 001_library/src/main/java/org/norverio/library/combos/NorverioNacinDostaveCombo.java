/*
 * Loads the active, valid rows of nacin_dostave into a combo as "sifra ∙ naziv" entries behind a
 * blank first entry. Both constructor paths rely on init, which stores the connection, schema,
 * optional query and initial code and starts a ModelWorker. The query runs in doInBackground, and
 * done, on the event thread, installs the list, sets completion and the items-only rule, applies
 * the initial code and fires initFinished. The sifra methods split entries on the " ∙ " separator
 * and search v.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Nacin_dostaveTable;

public class NorverioNacinDostaveCombo extends NorverioHistoryComboBox {

	Nacin_dostaveTable nacindostaveTable;
	Connection conn;
	String schema;
	String sql;
	String initValue;
	Vector<String> v = new Vector<String>();
	boolean itemsOnlySelection;
	
	/**
	 * Leaves the combo empty; init must be called before the list or the sifra methods have
	 * anything to work with.
	 */
	public NorverioNacinDostaveCombo() {
		
	}
	
	/**
	 * Starts loading at once with no initial code, so the finished combo begins blank.
	 */
	public NorverioNacinDostaveCombo(Connection conn, String schema, String sql,  boolean itemsOnlySelection) {
		init(conn, schema, sql, null, itemsOnlySelection);
	}
	
	public void init(Connection conn, String schema, String sql, String initialValue, boolean itemsOnlySelection) {
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initValue = initialValue;
		this.itemsOnlySelection = itemsOnlySelection;

		nacindostaveTable = new Nacin_dostaveTable(conn, schema);
 
		ModelWorker worker = new ModelWorker();
		worker.execute();
	}

	class ModelWorker extends SwingWorker<Object, Void> {
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final Nacin_dostaveTable nacindostaveTable = NorverioNacinDostaveCombo.this.nacindostaveTable;
		// Each load fills its own list; v is replaced with it in done, on the event thread, so the
		// sifra lookups match nothing until the first load has finished.
		private final Vector<String> rows = new Vector<String>();

		@Override
		public Object doInBackground() {
			// A caller-supplied sql is run unchanged; only the default query is formatted with the
			// schema.
			String sqlQuery = (sql != null) ? sql : String
					.format("SELECT id,naziv,sifra FROM %s.nacin_dostave WHERE aktivan and vazeci order by naziv",
							schema);

			Statement stmt = null;
			ResultSet rset = null;

			try {

				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqlQuery);

				// The blank entry follows a successful executeQuery, so a failed query leaves the
				// list empty.
				rows.add(""); // za prazan string
				while (rset.next()) {
					// rsToData refills a single data object per row, so each entry is built before
					// the next row is read.
					nacindostaveTable.rsToData(rset);
					rows.add(nacindostaveTable.data.sifra + " ∙ "
							+ nacindostaveTable.data.naziv);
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

			// The return value is not used, since done reads rows directly.
			return "OK";
		}

		@Override
		protected void done() {
			// Reads the worker's list instead of get(), so exceptions from doInBackground never
			// reach here.
			v = rows;
			setVectorToModel(v, 30);

			setCompletionMode("Automatic Dropdown Infix");

			setItemsOnly(itemsOnlySelection);
			// No initial code means a blank field with no selection.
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
		firePropertyChange("initFinished", false, true);
	}
	
	public String getSelectedItemSifra() {
		String selitem = (String) getSelectedItem();
		// Returns the code part, or the whole text when there is no separator; the blank entry
		// gives "".
		String ss[] = selitem.split(" ∙ ");
		return ss[0];
	}
	public void setSelectedItemSifra(String sifra) { // selektuj itemByString
		// A null or empty code clears the combo; otherwise the first entry with a matching code is
		// selected, and an unmatched code changes nothing.
		if (sifra == null || sifra.equals(""))
		{ setText(""); setSelectedIndex(-1); return; }
		
    	for (String s: v)
    	{
    		String[] ss = s.split(" ∙ ");
    		if (ss[0].equals(sifra))
    		{
    			setSelectedItem(s);
    			break;
    		}
    	}
	}

	public void setInitialItemSifra(String sifra) { // setuj initialValue itemByString
    	// An unmatched code leaves the text and initial value as they were, with no free-text
    	// fallback.
    	for (String s: v)
    	{
    		String[] ss = s.split(" ∙ ");
    		if (ss[0].equals(sifra))
    		{
    			setInitialValue(s);
    			setSelectedItem(s);
    			break;
    		}
    	}
	}

	
}
