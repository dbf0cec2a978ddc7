/*
 * Fills an editable combo with the active, valid rows of the mesna_zajednica table, each shown as
 * "sifra ∙ naziv" after a leading empty entry. init stores the connection, schema, optional custom
 * query and initial code, then starts a ModelWorker that runs the query off the event thread. Its
 * done step installs the list in v and in the model, sets completion and the items-only rule,
 * applies the initial code and fires the initFinished property change. The sifra and naziv
 * accessors split the displayed text on the " ∙ " separator, and the sifra setters search v.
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
import org.norverio.library.entiteti.Mesna_zajednicaTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioMesnaZajednicaTableCombo extends NorverioHistoryComboBox {

	DefaultComboBoxModel modelTable;

	Mesna_zajednicaTable mesnaZajednicaTable;

	Connection conn;
	String schema;
	String sql;

	boolean waitFor;
	boolean itemsOnlySelection;
	
	Object obj = new Object();

	/**
	 * The list the sifra setters search; done replaces it with the same list it hands to the
	 * model.
	 */
	Vector<String> v = new Vector<String>();

	public void init(Connection conn, String schema, String sql, String initialValue, boolean itemsOnlySelection) {
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initialValue = initialValue;
		this.itemsOnlySelection = itemsOnlySelection;

		mesnaZajednicaTable = new Mesna_zajednicaTable(conn, schema);

		ModelWorker worker = new ModelWorker();
		worker.execute();

	}



	class ModelWorker extends SwingWorker<Vector<String>, Void> {
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final Mesna_zajednicaTable mesnaZajednicaTable = NorverioMesnaZajednicaTableCombo.this.mesnaZajednicaTable;

		@Override
		protected Vector<String> doInBackground() {
			// A non-null sql replaces the default query and is run unchanged; only the default
			// query takes the schema through %s, and it sorts by naziv.
			String sqlQuery = (sql != null) ? sql : String
					.format("select distinct mz.sifra, mz.naziv from %s.mesna_zajednica as mz where aktivan and vazeci order by naziv",
							schema);
			Statement stmt = null;
			ResultSet rset = null;

			// Each load fills its own list; v is replaced with it in done, on the event thread, so
			// the sifra lookup methods only match once the load has finished.
			Vector<String> v = new Vector<String>();

			try {
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqlQuery);

				// The blank entry is added only after executeQuery succeeds, so a failed query
				// yields an empty list, while a failure during reading keeps the rows read so far.
				v.add(""); // za prazan string
				while (rset.next()) {
					// rsToData overwrites one shared data object per row, so sifra and naziv are
					// read right away; e.g. sifra 12 and naziv Centar give "12 ∙ Centar".
					mesnaZajednicaTable.rsToData(rset);
					v.add(mesnaZajednicaTable.data.sifra + " ∙ " 
							+ mesnaZajednicaTable.data.naziv);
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
		}

		@Override
		protected void done() {
			try {
				// get() returns the vector doInBackground filled; an ExecutionException
				// leaves the model unset and initFinished unfired.
				v = get();
				setVectorToModel(v, 30);

				setCompletionMode("Automatic Dropdown Infix");
				setItemsOnly(itemsOnlySelection);

				// With no initial code the combo starts blank with nothing selected; otherwise the
				// code is matched against the new list.
				if (initialValue == null) {
					setText("");
					setSelectedIndex(-1);
				} else
					setInitialItemSifra(initialValue);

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
		// Takes the text before the first separator, e.g. "12 ∙ Centar" gives "12", and the blank
		// entry gives "".
		String ss[] = selitem.split(" ∙ ");
		return ss[0];
	}

	public String getSelectedItemNaziv() {
		String selitem = (String) getSelectedItem();
		String ss[] = selitem.split(" ∙ ");
		// The blank entry splits into one part and yields ""; a naziv that itself contains the
		// separator is cut at that point.
		if (ss.length > 1)
			return ss[1];
		else return "";
	}

	
	public void setSelectedItemSifra(String sifra) { // selektuj itemByString
		// A null or empty code clears the combo instead of searching.
		if (sifra == null || sifra.equals(""))
		{ setText(""); setSelectedIndex(-1); return; }
		
    	// Linear scan where the first matching code wins; with no match the current selection
    	// stays as it is.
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
		boolean setovao = false;
    	for (String s: v)
    	{
    		String[] ss = s.split(" ∙ ");
    		if (ss[0].equals(sifra))
    		{
    			setInitialValue(s);
    			setSelectedItem(s);
    			setovao = true;
    			break;
    		}
    	}
    	// With no match, a non-null code is still shown as free text unless selection is limited
    	// to list items.
    	if ((!setovao) && (sifra != null) && (!itemsOnlySelection)) setText(sifra);
	}
	
}
