/*
 * Fills an editable history combo box with "code ∙ name" strings read from sifre_dokumenta_radnika
 * on a background worker, then fires "initFinished". init stores the connection, schema, optional
 * query and initial code, creates the shared table object and starts ModelWorker. doInBackground
 * builds the list, and done installs it in the model, applies the completion and items-only
 * settings, and selects the initial code. The accessors split the selected string on " ∙ " to get
 * the code or the name back.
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
import org.norverio.library.entiteti.Sifre_dokumenta_radnikaTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioSifreDokumentaRadnikaTableCombo extends NorverioHistoryComboBox {
	DefaultComboBoxModel modelTable;
	Sifre_dokumenta_radnikaTable sifreDokumentaRadnikaTable;
	Connection conn;
	String schema, sql;
	boolean waitFor, itemsOnlySelection;
	final Object obj = new Object();
	Vector<String> v;





	
	public void init(Connection conn, String schema, String sql, String initialValue, boolean _itemsOnly) {

		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initialValue = initialValue;
		this.itemsOnlySelection=_itemsOnly;
		this.sifreDokumentaRadnikaTable=new Sifre_dokumenta_radnikaTable(this.conn, this.schema);

		
		ModelWorker modelWorker = new ModelWorker();
		modelWorker.execute();
	}
	
	
	class ModelWorker extends SwingWorker<Vector<String>, Void> {
		@Override
		protected Vector<String> doInBackground() {

			String sqlQuery;
			
			// A non-null sql replaces the default query whole; the default takes distinct active,
			// valid code and name pairs ordered by code.
			if(sql!=null) {
				sqlQuery=sql;
			} else {
				sqlQuery = String.format("select distinct sdr.sifra, sdr.naziv from %s.sifre_dokumenta_radnika as sdr "+//
						"where sdr.aktivan and sdr.vazeci "+//
										"order by sifra", schema);
			}
			
			Statement stmt = null;
			ResultSet rset = null;

			// v stays null until this line runs, so the lookup methods need init to have been
			// called first.
			v=new Vector<String>();
			
			try {

				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset  = stmt.executeQuery(sqlQuery);
				// The blank first entry is the empty choice; it is missing if executeQuery throws.
				v.add("");
				
				while (rset.next()) {
					
					// One table object is reused, so each row's string must be built before the
					// next rsToData call overwrites its data.
					sifreDokumentaRadnikaTable.rsToData(rset);
				
					v.add(sifreDokumentaRadnikaTable.data.sifra+" ∙ "+sifreDokumentaRadnikaTable.data.naziv);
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
				// short list.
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
				
				// Fired after the selection is set, so listeners can read it at once.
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

		// Needs a non-null selection; the blank item splits to [""] and gives "".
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
		
		// An unmatched code leaves the current selection in place.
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
		
		// "" selects the blank first item, because "".split gives [""]; an unknown code changes
		// nothing.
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
