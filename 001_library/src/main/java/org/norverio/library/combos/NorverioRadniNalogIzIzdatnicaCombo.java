/*
 * Fills an editable, auto-completing combo box with the distinct work order numbers found on
 * production issue slips. init stores the connection, schema, optional query and start value, then
 * starts a SwingWorker. The worker's background step runs the query. Its done step, on the event
 * thread, swaps in the new list, sets completion and items-only mode, applies the start value and
 * fires initFinished. The selection methods search v, which holds the previous list until done
 * runs.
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
import org.norverio.library.entiteti.Izd_izdatnica_za_proizvodnjuTable;

@SuppressWarnings("serial")
public class NorverioRadniNalogIzIzdatnicaCombo extends NorverioHistoryComboBox {

	DefaultComboBoxModel modelTable;
	Izd_izdatnica_za_proizvodnjuTable izdatnicaTable;

	Connection conn;
	String schema;
	String sql;
	boolean waitFor;

	String initValue;
	String ukljucujeVazeci = "";
	
	Vector<String> v = new Vector<String>();

	// metoda koja je potrebna da se ne bi unosile
	// vrijednosti koje nisu u listi itema...
	boolean itemsOnlySelection = true;
	
	
	
	public void init(Connection conn, String schema, String sql, String initialValue, boolean itemsOnlySelection) {

		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initValue = initialValue;
		this.itemsOnlySelection = itemsOnlySelection;
		
		// Each row is read through this helper, so a custom query must return the columns its
		// rsToData reads, including brojrn.
		this.izdatnicaTable = new Izd_izdatnica_za_proizvodnjuTable(conn, schema);
		
		ModelWorker modelWorker = new ModelWorker();
		modelWorker.execute();
	}

	class ModelWorker extends SwingWorker<Object, Void> {
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final Izd_izdatnica_za_proizvodnjuTable izdatnicaTable = NorverioRadniNalogIzIzdatnicaCombo.this.izdatnicaTable;
		// Each load fills its own list; v is replaced with it in done, on the event thread.
		private final Vector<String> rows = new Vector<String>();

		@Override
		public Object doInBackground() {
			
			String sql;

			// The default takes each brojrn once from active and valid issue slips, without
			// ordering.
			sql = NorverioRadniNalogIzIzdatnicaCombo.this.sql != null ? (NorverioRadniNalogIzIzdatnicaCombo.this.sql) :
				String.format("SELECT DISTINCT brojrn FROM " + schema + ".izd_izdatnica_za_proizvodnju " +
					"WHERE aktivan and vazeci ");
					
			Statement         stat = null;
			ResultSet         rset = null;
			
			try {

				stat = conn.createStatement();
				stat.setFetchSize(100);
				rset = stat.executeQuery(sql);

				// No blank entry is added, so an empty result leaves an empty list.
				while (rset.next()) {
					
					izdatnicaTable.rsToData(rset);
					rows.add(izdatnicaTable.data.brojrn);
				}
				
			} catch (Exception ex) {
				// On failure the rows read so far are kept, and done still fills the model with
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
			
			// done() runs on the event dispatch thread after the query, so rows is complete here.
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
		// Returns the text before the first " ∙ "; an item without that separator, such as a plain
		// work order number, is returned whole.
		String[] ss = selitem.split(" ∙ ");
		return ss[0];
	}
	
	public void setSelectedItemSifra(String sifra) {
		if (sifra == null || sifra.equals("")) {
			setText("");
			setSelectedIndex(-1);
		} else {
			// The first item whose leading part equals the code is selected; without a match the
			// selection stays as it was.
			for (String s : v) {
				String ss[] = s.split(" ∙ ");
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
				String ss[] = s.split(" ∙ ");
				// Items without a second part are skipped, so the split array is never read past
				// its end.
				if (ss.length > 1 && ss[1].equals(naziv)) {
					setSelectedItem(s);
					break;
				}
			}
		}
	}
	
	public void setInitialItemSifra(String sifra) {
		for (String s : v) {
			String ss[] = s.split(" ∙ ");
			if (ss[0].equals(sifra)) {
				// Marks the matching item as the initial value and selects it; with no match
				// neither happens.
				setInitialValue(s);
				setSelectedItem(s);
				break;
			}
		}
	}
	
	
} // class NorverioRadniNalogIzIzdatnicaCombo
