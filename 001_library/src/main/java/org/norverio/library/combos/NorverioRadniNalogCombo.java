/*
 * Fills an editable, auto-completing combo box with work orders from the database, each shown as
 * number, name and code joined by a dot separator. init stores its arguments and starts a
 * SwingWorker. The worker runs the query off the event thread. Its done step swaps in the new
 * list, sets completion and applies the start value. The lookup methods search v, which holds the
 * earlier list until done runs.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Rnp_radni_nalogTable;

@SuppressWarnings("serial")
public class NorverioRadniNalogCombo extends NorverioHistoryComboBox {

	DefaultComboBoxModel modelTable;
	Rnp_radni_nalogTable radniNalogTable;

	Connection conn;
	String schema;
	String sql;
	NorverioTaskData td;
	boolean waitFor;

	String initValue;
	String ukljucujeVazeci = "";
	
	Vector<String> v = new Vector<String>();

	// metoda koja je potrebna da se ne bi unosile
	// vrijednosti koje nisu u listi itema...
	boolean itemsOnlySelection = true;
	/**
	 * Joins the three parts of each item and is used again to split them, so the work order number
	 * is always the first part.
	 */
	String separator = " ∙ ";
	
	
	
	/**
	 * Returns at once; the combo box stays empty or stale until the worker's done step runs.
	 */
	public void init(Connection conn, String schema, NorverioTaskData td, String sql, String initialValue, boolean itemsOnlySelection) {

		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initValue = initialValue;
		this.itemsOnlySelection = itemsOnlySelection;
		this.td = td;
		
		this.radniNalogTable = new Rnp_radni_nalogTable(conn, schema);
		
		ModelWorker modelWorker = new ModelWorker();
		modelWorker.execute();
	}

	class ModelWorker extends SwingWorker<Object, Void> {
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final Rnp_radni_nalogTable radniNalogTable = NorverioRadniNalogCombo.this.radniNalogTable;
		// Each load fills its own list; v is replaced with it in done, on the event thread.
		private final Vector<String> rows = new Vector<String>();

		@Override
		public Object doInBackground() {
			
			String sql;

			// A caller query replaces the default but must still return naziv and sifra, plus the
			// columns rsToData reads. The default joins work orders to product versions and
			// articles, keeps only active and valid rows in all three, and orders by number.
			sql = NorverioRadniNalogCombo.this.sql != null ? (NorverioRadniNalogCombo.this.sql) :
				"SELECT rn.id, rn.brojdok, art.naziv as naziv, art.sifra as sifra FROM " +
				schema + ".rnp_radni_nalog as rn, " +
				td.getSchema(NorverioTabele.SCHEMA.VER_VERZIJA_PROIZVODA) + ".ver_verzija_proizvoda as ver," +
				td.getSchema(NorverioTabele.SCHEMA.ARTIKLI) + ".artikli as art " +
				"WHERE rn.aktivan AND rn.vazeci AND ver.aktivan AND ver.vazeci AND ver.brojdok = rn.verzija " +
				"AND art.aktivan AND art.vazeci AND art.sifra = ver.proizvod " + 
				"ORDER BY rn.brojdok";
					
			Statement         stat = null;
			ResultSet         rset = null;
			
			try {

				stat = conn.createStatement();
				stat.setFetchSize(100);
				rset = stat.executeQuery(sql);

				// The blank first entry is added before any row, so an empty result yields a list
				// holding only it.
				rows.add("");
				while (rset.next()) {
					
					radniNalogTable.rsToData(rset);
					// For brojdok 123, naziv "Stol " and sifra "A1" the item is "123 ∙ Stol ∙ A1",
					// because name and code are trimmed first.
					rows.add(radniNalogTable.data.brojdok + separator + rset.getString("naziv").trim() + separator + rset.getString("sifra").trim());
				}
				
			} catch (Exception ex) {
				// After a failure, rows keeps the entries added so far, and done still runs with
				// them.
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
				if (stat != null) {
					try {
						stat.close();
						stat = null;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			return "OK";
		} // doInBackground()
		
		@Override
		protected void done() {
			
			// done() runs on the event dispatch thread, so the model and selection are set there,
			// after the background query has filled rows.
			v = rows;
			setVectorToModel(v, 30);
			setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection);

			if (initValue == null) {
				setText("");
				setSelectedIndex(-1);
			} else {
				setInitialItemSifra(initValue);
			}
			
			fireInitFinished();
		} // done()
		
	}	// class ModelWorker

	private void fireInitFinished() {
		firePropertyChange("initFinished", false, true);
	}
	
	public String getSelectedItemSifra() {
		String selitem = (String) getSelectedItem();
		String[] ss = selitem.split(separator);
		// Returns the part before the first separator, so "123 ∙ Stol ∙ A1" gives "123".
		return ss[0];
	}
	
	public void setSelectedItemSifra(String sifra) {
		if (sifra == null || sifra.equals("")) {
			setText("");
			setSelectedIndex(-1);
		} else {
			// Only the first item whose number matches is selected; with no match the selection is
			// left unchanged.
			for (String s : v) {
				String ss[] = s.split(separator);
				if (ss[0].equals(sifra)) {
					setSelectedItem(s);
					break;
				}
			}
		}
	}
	
	public void setSelectedItemNaziv(String naziv) {
		if (naziv == null || naziv.equals("")) {
			setText("");
			setSelectedIndex(-1);
		} else {
			for (String s : v) {
				String ss[] = s.split(separator);
				// the leading empty item has no naziv part
				if (ss.length > 1 && ss[1].equals(naziv)) {
					setSelectedItem(s);
					break;
				}
			}
		}
	}
	
	public void setInitialItemSifra(String sifra) {
		for (String s : v) {
			String ss[] = s.split(separator);
			if (ss[0].equals(sifra)) {
				setInitialValue(s);
				// When the current selection equals the bare number, only the editor text is
				// replaced with the full item; otherwise the full item is selected.
				if (!ss[0].equals(getSelectedItem())) {
					setSelectedItem(s);
				} else {
					getTextComponent().setText(s);
				}
				break;
			}
		}
	}
	
	
} // class NorverioRadniNalogCombo
