/*
 * Fills an editable history combo box with "code ∙ name" strings read from sifre_grupa_olaksica on
 * a background worker, then fires "initFinished". init stores the arguments, creates the shared
 * table object and starts ModelWorker. doInBackground builds the list, and done puts it in the
 * model, applies the completion and items-only settings, and selects the initial code. The
 * accessors and lookups split each string on " ∙ " to match or return the code, the name or the
 * whole entry.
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
import org.norverio.library.entiteti.Sifre_grupa_olaksicaTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioSifreGrupaOlaksicaTableCombo extends NorverioHistoryComboBox {
	DefaultComboBoxModel modelTable;
	Sifre_grupa_olaksicaTable sifreGrupaOlaksicaTable;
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
		this.sifreGrupaOlaksicaTable=new Sifre_grupa_olaksicaTable(this.conn, this.schema);

		
		ModelWorker modelWorker = new ModelWorker();
		modelWorker.execute();
	}
	
	
	class ModelWorker extends SwingWorker<Vector<String>, Void> {
		@Override
		protected Vector<String> doInBackground() {

			String sqlQuery;
			
			if(sql!=null) {
				sqlQuery=sql;
			} else {
				// The unqualified aktivan and vazeci refer to the single table s; a non-null sql
				// replaces this query whole.
				sqlQuery = String.format("select distinct s.sifra, s.naziv from %s.sifre_grupa_olaksica as s "+//
						"where aktivan and vazeci "+//
						"order by sifra", schema);
			}
			
			Statement stmt = null;
			ResultSet rset = null;

			// v is null until this runs, so the lookup methods need init to have been called
			// first.
			v=new Vector<String>();
			
			try {

				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset  = stmt.executeQuery(sqlQuery);
				// The blank first entry is the empty choice; if executeQuery throws, the list
				// stays empty.
				v.add("");
				
				while (rset.next()) {
					
					// One table object is reused for every row, so the string is built before the
					// next rsToData call overwrites its data.
					sifreGrupaOlaksicaTable.rsToData(rset);
				
					v.add(sifreGrupaOlaksicaTable.data.sifra+" ∙ "+sifreGrupaOlaksicaTable.data.naziv);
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
				
				// Because doInBackground catches its own exceptions, a failed query still reaches
				// this point as a short list.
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
				
				// Fired after the selection is set; the old and new values differ, so each
				// completed load fires it.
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

		String selitem=(String) getSelectedItem();
		String[] ss=selitem.split(" ∙ ");
		return ss[0];
	}

	public String getSelectedItemNaziv() {

		// "K1 ∙ Name" splits to ["K1","Name"]; the blank item splits to [""] and falls through to
		// "".
		String selitem=(String) getSelectedItem();
		String[] ss=selitem.split(" ∙ ");
		
		if(ss.length>1) {
			return ss[1];
		} else {
			return "";
		}
	}

	public void setSelectedItemSifra(String sifra) {
		
		// Null or empty clears the text and the selection; an unmatched code leaves the selection
		// unchanged.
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
		
		// The full string is stored as the initial value and then selected; "" matches the blank
		// first item.
		for(String s:v) {
			String[] ss=s.split(" ∙ ");
			if(ss[0].equals(sifra)) {
				setInitialValue(s);
				this.setSelectedItem(s);
				break;
			}
		}
	}

	public String getFullNameFromSifra(String sifra) {
		
		// Returns the first entry whose code matches, or "" when none does, including before any
		// load.
		for(String s:v) {
			String[] ss=s.split(" ∙ ");
			if(ss[0].equals(sifra)) {
				return s;
			}
		}
		
		return "";
	}
	


}
