/*
 * Fills an editable history combo box with "code ∙ name" strings read from sifre_beneficirani_staz
 * on a background worker, then reports readiness with an "initFinished" property change. init
 * stores the connection, schema, optional query and initial code, and then starts ModelWorker.
 * doInBackground builds the list off the event thread, and done installs it in the model and
 * selects the initial code. The accessors split the selected string on " ∙ " to get the code or
 * the name back, and the code lookups scan the list that done stores in v.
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
import org.norverio.library.entiteti.Sifre_beneficirani_stazTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioSifreBeneficiraniStazTableCombo extends NorverioHistoryComboBox {
	DefaultComboBoxModel modelTable;
	Sifre_beneficirani_stazTable sifreBeneficiraniStazTable;
	Connection conn;
	String schema, sql;
	boolean waitFor, itemsOnlySelection;
	final Object obj = new Object();
	Vector<String> v = new Vector<String>();





	
	/**
	 * Stores the arguments and starts loading; v stays empty and the model unset until the
	 * worker's done() runs, so the accessors must not be used before "initFinished" fires.
	 */
	public void init(Connection conn, String schema, String sql, String initialValue, boolean _itemsOnly) {

		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initialValue = initialValue;
		this.itemsOnlySelection=_itemsOnly;
		this.sifreBeneficiraniStazTable=new Sifre_beneficirani_stazTable(this.conn, this.schema);

		
		ModelWorker modelWorker = new ModelWorker();
		modelWorker.execute();
	}
	
	
	class ModelWorker extends SwingWorker<Vector<String>, Void> {
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final Sifre_beneficirani_stazTable sifreBeneficiraniStazTable = NorverioSifreBeneficiraniStazTableCombo.this.sifreBeneficiraniStazTable;

		@Override
		protected Vector<String> doInBackground() {

			String sqlQuery;
			
			// A non-null sql replaces the default query whole, so its rows must carry what
			// rsToData reads; the default takes active, valid rows ordered by code.
			if(sql!=null) {
				sqlQuery=sql;
			} else {
				sqlQuery = String.format("select distinct sbs.sifra, sbs.naziv from %s.sifre_beneficirani_staz as sbs "+//
						"where sbs.aktivan and sbs.vazeci "+//
										"order by sifra", schema);
			}
			
			Statement stmt = null;
			ResultSet rset = null;

			// Each load fills its own list; v is replaced with it in done, on the event thread.
			Vector<String> v=new Vector<String>();
			
			try {

				stmt = conn.createStatement();
				// Asks the JDBC driver to fetch rows in batches of 100 rather than all at once.
				stmt.setFetchSize(100);
				rset  = stmt.executeQuery(sqlQuery);
				// The blank first entry gives the combo an empty choice. If executeQuery throws,
				// the list stays empty and has no blank entry.
				v.add("");
				
				while (rset.next()) {
					
					// rsToData refills the one shared data object for each row, so the display
					// string must be built before the next row is read.
					sifreBeneficiraniStazTable.rsToData(rset);
				
					v.add(sifreBeneficiraniStazTable.data.sifra+" ∙ "+sifreBeneficiraniStazTable.data.naziv);
				}
				
			} catch (Exception ex) {
				AL.logException(ex, false);

			} finally {
				if (rset!= null) {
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
				
				// doInBackground catches its own exceptions, so a failed query arrives here as a
				// short list, not as an ExecutionException.
				v = get();

				setVectorToModel(v, 30);
				setCompletionMode("Automatic Dropdown Infix");
				setItemsOnly(itemsOnlySelection);
				if (initialValue == null) {
					setText("");
					setSelectedIndex(-1);
				} else {
					setInitialItemSifra(initialValue);
				}
				
				// Fired last so listeners see the model and selection already set. The old and new
				// values differ, so each load that completes fires it.
				fireInitFinished();
				
			} catch (InterruptedException ignore) {
				
			} catch (ExecutionException e) {
				AL.logException(e, false);
			}
		}
	};

	private void fireInitFinished() {
		firePropertyChange("initFinished", false, true);
	
	}
	
	//--- Accessors --------------------------------------------------------
	

	public String getSelectedItemSifra() {

		// Needs a non-null selection. "K1 ∙ Name" splits to ["K1","Name"], and the blank item
		// splits to [""], which gives "".
		String selitem=(String) getSelectedItem();
		String[] ss=selitem.split(" ∙ ");
		return ss[0];
	}

	public String getSelectedItemNaziv() {

		String selitem=(String) getSelectedItem();
		String[] ss=selitem.split(" ∙ ");
		
		if(ss.length>1) {
			return ss[1];
		} else {
			return "";
		}
	}

	public void setSelectedItemSifra(String sifra) {
		
		// An unknown code leaves the current selection as it was; the first matching item wins.
		if(sifra==null || sifra.equals("")) { setText(""); setSelectedIndex(-1);return;}
		
		for(String s:v) {
			String[] ss=s.split(" ∙ ");
			if(ss[0].equals(sifra)) {
				setSelectedItem(s);
				break;
			}
		}
	}
	
	public void setInitialItemSifra(String sifra) {
		
		// No null check here: with "" the blank first item matches, since "".split gives [""]. The
		// full string becomes the initial value before it is selected.
		for(String s:v) {
			String[] ss=s.split(" ∙ ");
			if(ss[0].equals(sifra)) {
				setInitialValue(s);
				this.setSelectedItem(s);
				break;
			}
		}
	}

	

}
