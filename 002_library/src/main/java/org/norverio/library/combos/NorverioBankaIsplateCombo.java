/*
 * A history combo box listing partner entries as "partner ∙ naziv", loaded by a SwingWorker on
 * each init. doInBackground runs the query into a fresh list and returns it; done takes it with
 * get, installs it in the model, selects the initial code and fires initFinished. The selection
 * methods split items on " ∙ " to read the code or the name.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ConcurrentModificationException;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.PartneriTable;

public class NorverioBankaIsplateCombo extends NorverioHistoryComboBox {
	DefaultComboBoxModel modelTable;
	PartneriTable partneriTable;
	Connection conn;
    String schema;
    String sql;
    boolean waitFor;
    boolean itemsOnlySelection;
    /**
     * When true, a blank first item is added before the query rows.
     */
    boolean addBlanko = false;
    Object obj = new Object();
    Vector<String> v = new Vector<String>(); 
    ModelWorker worker;
    
	/**
	 * Same as the six-argument init with blank set to false.
	 */
	public void init(Connection connection, String schemaName, String sqlText, String initial, boolean itemsOnly) {
		conn = connection;
		schema = schemaName;
		sql = sqlText;
		// Stored in initialValue, which done reads once the list is loaded.
		initialValue = initial;
        itemsOnlySelection = itemsOnly;
        addBlanko = false;

        partneriTable = new PartneriTable(conn, schemaName);
		
		// Each call starts a new worker without stopping the earlier one, so the done that runs
		// last sets the model.
		worker = new ModelWorker();
		worker.execute();
	}
	
	public void init(Connection connection, String schemaName, String sqlText, String initial, boolean itemsOnly, boolean blanko) {
		conn = connection;
		schema = schemaName;
		sql = sqlText;
		initialValue = initial;
		itemsOnlySelection = itemsOnly;
		addBlanko = blanko;
		
		partneriTable = new PartneriTable(conn, schemaName);
		
		worker = new ModelWorker();
		worker.execute();
	}	
	
	class ModelWorker extends SwingWorker<Vector<String>, Void> {
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final PartneriTable partneriTable = NorverioBankaIsplateCombo.this.partneriTable;

		@Override
		protected Vector<String> doInBackground() {
			// The default query lists active, valid partners whose category description, in upper
			// case, is BANKA.
			String sqlQuery = sql!=null ? sql : String
					.format("select p.partner, p.naziv "+
							"from adefault_sifarnici.partneri as p, "+
							"     adefault_sifarnici.kategorija_partnera as k "+
							"where p.kategorija = k.sifra "+
							"  and p.aktivan and p.vazeci "+
							"  and k.aktivan and k.vazeci "+
							"  and upper(k.opis) = 'BANKA'", schema);
			
			Statement stmt = null;
			ResultSet rset = null;
			// Each load fills its own list; v is replaced with it in done, on the event thread.
			Vector<String> v = new Vector<String>();
			
			try {
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
	
				rset = stmt.executeQuery(sqlQuery);
				
				// Added after the query runs, so a failing query leaves no blank item either.
				if (addBlanko) {
					v.add("");
				}

				// Items are "partner \u2219 naziv"
				while(rset.next()) {
					// The current row is copied into partneriTable.data, which the next line
					// reads.
					partneriTable.rsToData(rset);
					
					v.add(partneriTable.data.partner+" \u2219 "+partneriTable.data.naziv);
				}
				
			} catch (Throwable ex) {
				// Any Throwable is logged and the rows read so far are still returned.
				AL.logException(ex, false);
			}
			finally {
				if(rset != null) { 
					try {
						rset.close();
						rset = null;
					}		
					catch(Throwable e) {
						e.printStackTrace();
					}
				}
				if(stmt != null) {
					try {
						stmt.close();							
						stmt = null;
					}
					catch(Throwable e) {
						e.printStackTrace();
					}
				}		
			}
						
			return v;
		}
		
		@Override
		protected void done() {
			try {
				// Does not block, because done runs only after doInBackground has returned.
				v = get();
				
				setVectorToModel(v, 30);
				setCompletionMode("Automatic Dropdown Infix");
				setItemsOnly(itemsOnlySelection);
				
				// No initial value gives empty text and index -1, with nothing selected.
				if (initialValue == null) {
					setText("");
					setSelectedIndex(-1);
				}
				else {
					setInitialItemSifra(initialValue);
				}
				
				fireInitFinished();
			}
			catch (InterruptedException ex) {
			} catch (ExecutionException ex) {
				AL.logException(ex, false);
			}
		}
	}
	
	// Notifies property change listeners that init has finished
	private void fireInitFinished() {
		firePropertyChange("initFinished", false, true);
	}
	
    /**
     * E.g. "0042 ∙ Some Bank" gives "0042"; the blank item gives "".
     */
    public String getSelectedItemSifra() {
    	String selitem = (String) getSelectedItem();
    	String[] ss = selitem.split(" \u2219 ");
    	return ss[0];
    }
    
    /**
     * Items with no name part, such as the blank one, give "".
     */
    public String getSelectedItemNaziv() {
    	String selitem = (String) getSelectedItem();
    	String[] ss = selitem.split(" \u2219 ");
    	if (ss.length>1)
    		return ss[1];
    	else 
    		return "";
    }
        
    public void setSelectedItemSifra(String sifra) {
        if (sifra == null || sifra.equals("")) {
            setText("");
            setSelectedIndex(-1);
            return;
        }
        
    	// If v is changed while being walked, the Vector iterator throws
    	// ConcurrentModificationException, and the raw sifra is then passed to setSelectedItem.
    	try {
	        for (String s : v) {
	    		// ss[0] always exists, so the blank item needs no skip, and it never matches
	    		// because empty codes returned earlier.
	    		String[] ss = s.split(" \u2219 ");
	    		if (ss[0].equals(sifra)) {
	    			setSelectedItem(s);
	    			break;
	    		}
	    	}
    	}
    	catch (ConcurrentModificationException ex) {
            setSelectedItem(sifra);
    	}
    }
    
    /**
     * Records and selects the first item whose code equals sifra; with no match the selection and
     * initial value stay as they were.
     */
    public void setInitialItemSifra(String sifra) {
    	for (String s : v) {
    		String[] ss = s.split(" \u2219 ");
    		if (ss[0].equals(sifra)) {
    			setInitialValue(s);
    			setSelectedItem(s);
    			break;
    		}
    	}
    }
}
