/*
 * Loads rows of obustave_clanarina into a combo box as "code ∙ note" strings on a background
 * worker, and keeps each row's full record in clanarineMap keyed by code. init stores the
 * arguments and starts ModelWorker. doInBackground fills both the list and the map, and done
 * installs the list, applies the selection settings and fires "initFinished". The accessors split
 * the selected string on " ∙ " and use the code to reach the map, so id lookups give real ids only
 * after the load has finished.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultComboBoxModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Obustave_clanarinaTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioSifreClanarinaTableCombo extends NorverioHistoryComboBox {
	DefaultComboBoxModel modelTable;
	Connection conn;
	String schema, sql;
	boolean waitFor, itemsOnlySelection;
	final Object obj = new Object();
	Vector<String> v = new Vector<String>();
	HashMap<String, Obustave_clanarinaTable> clanarineMap=new HashMap<String, Obustave_clanarinaTable>(0);





	
	public void init(Connection conn, String schema, String sql, String initialValue, boolean _itemsOnly) {

		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initialValue = initialValue;
		this.itemsOnlySelection=_itemsOnly;

		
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
				// The default keeps active, valid rows with an empty jmbg whose sifra starts with
				// C or c (~* is a case-insensitive regex match), ordered by napomena rather than
				// by code.
				sqlQuery = String.format("select * from %s.obustave_clanarina where aktivan and vazeci "+//
										 	"and sifra ~* '^C' and jmbg = '' order by napomena", schema);//Sifra koja pocinje sa C je dakle simbol za clanarinu
			}
			
			Statement stmt = null;
			ResultSet rset = null;

			// Each load fills its own list; v is replaced with it in done, on the event thread.
			Vector<String> v=new Vector<String>();
			
			try {

				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset  = stmt.executeQuery(sqlQuery);
				// Added only after executeQuery succeeds, so a failed query leaves no blank entry.
				v.add("");
				
				while (rset.next()) {
					
					// A new table object per row is needed because the map keeps it; a reused
					// object would leave every entry showing the last row.
					Obustave_clanarinaTable oct=new Obustave_clanarinaTable(conn, schema);
					oct.rsToData(rset);					
					// A repeated code overwrites the earlier map entry, while both display strings
					// stay in v.
					clanarineMap.put(oct.data.sifra, oct);
				
					v.add(oct.data.sifra+" ∙ "+oct.data.napomena);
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
				
				// Fired after the model and the selection are set; the differing old and new
				// values make it fire on each completed load.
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
	
	public String getSelectedItemId() {
		
		// "0" is returned when the code has no map entry, as for the blank first item unless some
		// row has an empty sifra. Otherwise the row id is returned: code "C2" with id 17 gives
		// "17".
		String ret="0";
		
		String selitem=(String) getSelectedItem();
		String[] ss=selitem.split(" ∙ ");
		String sifra=ss[0];
		

		Obustave_clanarinaTable oct= clanarineMap.get(sifra);
		//Ako je null to znaci da je prazna selekcija
		if(oct!= null) ret=String.valueOf(oct.data.id);
		
		return ret;
	}
	

	public String getSelectedItemNaziv() {

		String selitem=(String) getSelectedItem();
		String[] ss=selitem.split(" ∙ ");
		
		// A name that itself holds " ∙ " yields only its part up to that separator.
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
		
		for(String s:v) {
			// "" matches the blank first item, because "".split gives [""].
			String[] ss=s.split(" ∙ ");
			if(ss[0].equals(sifra)) {
				setInitialValue(s);
				this.setSelectedItem(s);
				break;
			}
		}
	}

	/**
	 * Returns the first full display string whose code matches, or "" when none does.
	 */
	public String getFullNameFromSifra(String sifra) {
		
		for(String s:v) {
			String[] ss=s.split(" ∙ ");
			if(ss[0].equals(sifra)) {
				return s;
			}
		}
		
		return "";
	}

	
	/**
	 * Returns the map itself, so later loads and callers both act on the same object.
	 */
	public HashMap<String, Obustave_clanarinaTable> getDataMap(){
		
		return clanarineMap;
	}

}
