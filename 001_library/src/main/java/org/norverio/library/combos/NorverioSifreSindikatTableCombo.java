/*
 * Swing combo box that lists obustave_clanarina rows whose sifra starts with S, shown as "sifra ∙
 * napomena". init stores the settings and starts a ModelWorker. Its doInBackground builds a fresh
 * list and fills sindikatiMap with one Obustave_clanarinaTable per row, and its done swaps that
 * list into v and the model, sets the initial selection and fires initFinished. The getters split
 * the selected item on " ∙ " and look the sifra up in sindikatiMap to find the id or the full row,
 * and getDataMap exposes that map.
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

public class NorverioSifreSindikatTableCombo extends NorverioHistoryComboBox {
	DefaultComboBoxModel 							modelTable;
	Connection 										conn;
	String 											schema;
	String 											sql;
	boolean 										waitFor;
	boolean 										itemsOnlySelection;
	final Object 									obj 		= new Object();
	/**
	 * Starts as an empty list, so before the first load the sifra setters find no match instead of
	 * failing.
	 */
	Vector<String> 									v 			= new Vector<String>();
	/**
	 * Keyed by sifra and filled on the worker's thread. This class never removes entries, so a
	 * second init adds to or overwrites the entries of the first.
	 */
	HashMap<String, Obustave_clanarinaTable> 		sindikatiMap 	= new HashMap<String, Obustave_clanarinaTable>(0);
	

    /**
     * 
     * @param conn konekcija ka bazi
     * @param schema sema nad kojom komponenta radi
     * @param sql upit za punjenje liste; null za podrazumevani upit
     * @param initialValue sifra inicijalno selektovanog sindikata
     * @param itemsOnlySelection true - selekcija samo iz ponudjenih itema
     */
	public void init(Connection conn, String schema, String sql, String initialValue, boolean itemsOnlySelection) {
        this.conn 		= conn;
        this.sql 		= sql;
        this.initialValue = initialValue;
        this.itemsOnlySelection = itemsOnlySelection;
    	// No table object is made here; the worker creates one per row so that each map value
    	// keeps its own data.
    	this.schema        = schema;
       	ModelWorker           worker     = new ModelWorker();
    	worker.execute();
    }
	
	class ModelWorker extends SwingWorker<Vector<String>, Void> {

		protected Vector<String> doInBackground() {
	
			// In PostgreSQL, ~* is a case-insensitive regex match, so the default takes active,
			// valid rows whose sifra begins with S or s and whose jmbg is empty, ordered by
			// napomena.
			String sqlQuery 		    =  sql != null ? sql : String.format(
					"select * from %s.obustave_clanarina where aktivan and vazeci and sifra ~* '^S' and jmbg = '' "      
                    + "order by napomena",NorverioSifreSindikatTableCombo.this.schema);

			Statement stmt 				= null;
			ResultSet rset 				= null;
			// Each load fills its own list; v is replaced with it in done, on the event thread.
			Vector<String> v 			= new Vector<String>();
			try {
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
	            rset = stmt.executeQuery(sqlQuery);
	            v.add("");
	            while (rset.next()) {
	            	// A new object is made for each row because each one stays in sindikatiMap
	            	// after the loop.
	            	Obustave_clanarinaTable oct = new Obustave_clanarinaTable(conn, schema);
	            	oct.rsToData(rset);
	            	// For a repeated sifra, the later row replaces the earlier one in the map,
	            	// while both items stay in the list.
	            	sindikatiMap.put(oct.data.sifra, oct);
	            	v.add(oct.data.sifra + " ∙ " + oct.data.napomena);
	                        }
	        } catch (Exception e) {
	        	// Errors are logged only, so the list returned holds the blank entry plus the rows
	        	// read before the failure.
	        	AL.logException(e,false);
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
		@SuppressWarnings("unchecked")
		@Override
		protected void done() {
			try {
					// The worker's list replaces the initial empty v, so the setters and
					// getFullNameFromSifra search what the model shows.
					v = (Vector<String>)get();
					setVectorToModel(v, 30);
					setCompletionMode("Automatic Dropdown Infix");
					setItemsOnly(itemsOnlySelection);
			        // With no initial value the combo is cleared; otherwise the first item with a
			        // matching sifra is selected, or nothing when none matches.
			        if (initialValue == null) {
			        	setText("");
			        	setSelectedIndex(-1);
			        } else {
			        	setInitialItemSifra(initialValue);
			        }
			        // Fires only after the items and the initial selection are set; it is skipped
			        // when get() throws.
			        fireInitFinished();
		    } catch (InterruptedException ignore) {
		    } catch (ExecutionException e) {
		    	AL.logException(e,false);
		    }
		    	
		}
		
	}
	private void fireInitFinished() {
		this.firePropertyChange("initFinished", false, true);
	}
	
	/**
	 * Selektovana sifra
	 * @return Sifra iz selektovanog combo item-a
	 */
	public String getSelectedItemSifra() {
		String selitem = (String)this.getSelectedItem();
		// Example: "S01 ∙ Sindikat A" gives "S01", and the blank entry gives "".
		String[] ss = selitem.split(" ∙ ");
		return ss[0];
	}

	/**
	* Id selektovanog sindikata
	* @return Id iz selektovanog combo item-a
	*/
	public String getSelectedItemId() {
		// The id comes back as text; "0" is returned for the blank entry or for typed text whose
		// sifra is not in the map.
		String ret = "0";
		String selitem 	= (String)this.getSelectedItem();
		String[] ss 	= selitem.split(" ∙ ");
		String sifra 	= ss[0];
		Obustave_clanarinaTable oct = sindikatiMap.get(sifra);
		if (oct != null)
			ret = String.valueOf(oct.data.id);
		return ret;
	}
	
	
	/**
	 * Selektovani naziv
	 * @return Naziv iz selektovanog combo item-a
	 */
	public String getSelectedItemNaziv() {
		String selitem = (String)this.getSelectedItem();
		String[] ss = selitem.split(" ∙ ");
		// The second part is the napomena shown in the item; items without the separator give "".
		if (ss.length > 1)
			return ss[1];
		return "";
	}

	
	/**
	 * Selektuje se item prema datoj sifri
	 * @param sifra sifra sindikata ciji item zelimo da selektujemo
	 */
	public void setSelectedItemSifra(String sifra) {
		if (sifra == null || sifra.equals("")) {
			this.setText("");
			this.setSelectedIndex(-1);
			return;
		}
		// The first matching sifra is selected; an unknown sifra leaves the selection unchanged.
		for (String s : v) {
			String[] ss = s.split(" ∙ ");
			if (ss[0].equals(sifra)) {
				this.setSelectedItem(s);
				break;
			}
		}
	}
	
	
	/**
	 * Also records the matched display string as the initial value; "" selects the blank entry,
	 * and null matches nothing.
	 */
	public void setInitialItemSifra(String sifra) {
		for (String s : v) {
			String[] ss = s.split(" ∙ ");
			if (ss[0].equals(sifra)) {
				this.setInitialValue(s);
				this.setSelectedItem(s);
				break;
			}
		}
	}
	
	/**
	 * Example: "S01" gives "S01 ∙ Sindikat A". An unknown sifra, null, or "" (which matches the
	 * blank entry) gives "".
	 */
	public String getFullNameFromSifra(String sifra) {
		for (String s : v) {
			String[] ss = s.split(" ∙ ");
			if (ss[0].equals(sifra)) {
				return s;
			}
		}
		return "";
	}
	
	/**
	 * Returns the map field itself, so changes made by callers affect getSelectedItemId.
	 */
	public HashMap<String, Obustave_clanarinaTable> getDataMap(){
		return sindikatiMap;
	}

	

}
