/*
 * A history combo box filled from the receptura table by a SwingWorker: init stores the settings
 * and starts the load, doInBackground builds the item list from the query, and done installs it on
 * the event thread and selects the initial item. The lock and done flag let init block until done
 * has run. Items have the form "naziv_anexa ∙ brojdok", and the getters and setters split on " ∙ "
 * to reach the brojdok part.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.RecepturaTable;

public class NorverioAnexReceptureTableCombo extends NorverioHistoryComboBox {
	RecepturaTable recTable;
	Connection conn;
    String schema;
    String sql;
    boolean itemsOnlySelection;
    String initValue;
    Vector<String> v = new Vector<String>();
    /**
     * Guards done; init waits on it and the worker's done method calls notifyAll on it.
     */
    final Object lock = new Object();
    boolean done = false;
	
    /**
     * Raw SQL text placed right after "aktivan and vazeci" in the default query, so it must start
     * with its own connective, e.g. " and x = 1"; "" adds nothing.
     */
    String uslov = "";
	
	/**
	 * Starts the load without waiting.
	 */
	public void init(Connection connection, String schemaName, String sqlText, String initial, boolean itemsOnly, String condition) {
		init(connection, schemaName, sqlText, initial, itemsOnly, false, condition);
	}
	
	/**
	 * When wait is true this blocks the calling thread until done() runs; on the event thread the
	 * load runs in place instead, since done() needs that thread.
	 */
	public void init(Connection connection, String schemaName, String sqlText, String initial, boolean itemsOnly, boolean wait, String condition) {
		conn = connection;
		schema = schemaName;
		sql = sqlText;
		initValue = initial;
        itemsOnlySelection = itemsOnly;
        uslov = condition;

        // A new table per init, which the worker then captures for its own use.
        recTable = new RecepturaTable(conn, schemaName);
		
		// Reset before starting, so a wait cannot see the flag left by an earlier load.
		synchronized(lock) {
			done = false;
		}
    	ModelWorker worker = new ModelWorker();
		if (wait && SwingUtilities.isEventDispatchThread()) {
			worker.doInBackground();
			worker.done();
			return;
		}
    	worker.execute();
		
		if (wait) {
			synchronized(lock) {
				// Skips the wait when done already ran, which would otherwise wait for a notify
				// that has already passed.
				if (!done) {		
					try {
						// An interrupt ends the wait, and init then returns before the model is
						// filled.
						lock.wait();
					} catch (InterruptedException ex) {
					}
				}
			}
		}
	}
	
	class ModelWorker extends SwingWorker<Object, Void> {
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final RecepturaTable recTable = NorverioAnexReceptureTableCombo.this.recTable;
		// Rebuilt on every load, so the model never keeps items from an earlier init; v is
		// replaced with it in done, on the event thread.
		private final Vector<String> rows = new Vector<String>();

		@Override
		public Object doInBackground() {
			// A non-null sqlText replaces the default query and is run as given; it must return
			// columns that rsToData can read.
			String sqlQuery = sql!=null ? sql : String
					.format("SELECT id, naziv_anexa, brojdok FROM %s.receptura WHERE aktivan and vazeci %s ORDER BY brojdok DESC", schema, uslov);
			
			Statement stmt = null;
			ResultSet rset = null;
			
			try {
				stmt = conn.createStatement();
				stmt.setFetchSize(100);

				rset = stmt.executeQuery(sqlQuery);
				
				// The blank first item sits at index 0, which done selects when no initial value
				// is given.
				rows.add("");
				
				// Items are "naziv_anexa \u2219 brojdok"
				while(rset.next()) {
					// The current row is copied into recTable.data, which the next line reads.
					recTable.rsToData(rset);
					
					rows.add(recTable.data.naziv_anexa+" \u2219 "+recTable.data.brojdok);
				}
				
			} catch (Exception ex) {
				// Errors are only logged; done still runs, so the combo gets whatever rows were
				// added before the failure, at least the blank item.
				AL.logException(ex, false);
			}
			finally {
				// The result set is closed before its statement, each in its own try, so one
				// failing close does not skip the other.
				if(rset != null) { 
					try {
						rset.close();
						rset = null;
					}		
					catch(Exception e) {
						e.printStackTrace();
					}
				}
				if(stmt != null) {
					try {
						stmt.close();							
						stmt = null;
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}		
			}
			
			// done never calls get, so this value is not read.
			return "OK";
		}
		
		@Override
		protected void done() {
			// Replaces the item list whole, on the event thread, so the list is never changed
			// while it is shown.
			v = rows;
			setVectorToModel(v, 30);
			setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection);
			
			// With no initial value the blank item is selected, not index -1.
			if (initValue == null) {
				setSelectedIndex(0);
			}
			else {
				setInitialItemSifra(initValue);
			}
			
			// Listeners hear initFinished before a waiting init is released.
			fireInitFinished();
			
			synchronized(lock) {
				done = true;
				lock.notifyAll();
			}
		}
	}
	
	/**
	 * The old value false and new value true always differ, so the event fires on each call.
	 */
	private void fireInitFinished() {
		firePropertyChange("initFinished", false, true);
	}
	
    @Override
    public void setFocus() {
       super.setFocus();
    }
    
    /**
     * Returns the brojdok part. The blank item has no second part, so it gives "".
     */
    public String getSelectedItemSifra() {
    	// E.g. "Anex A ∙ 17" splits into ["Anex A", "17"] and gives "17"; the blank item splits
    	// into [""].
    	String selitem = (String) getSelectedItem();
    	String[] ss = selitem.split(" \u2219 ");
    	return ss.length > 1 ? ss[1] : "";
    }
    
    public void setSelectedItemSifra(String sifra) {
        // An empty or null code clears the text and leaves no item selected, rather than choosing
        // the blank item.
        if (sifra == null || sifra.equals("")) {
            setText("");
            setSelectedIndex(-1);
            return;
        }
        
    	for (String s : v) {
    		// The blank item has no second part, so it is skipped before ss[1] is read.
    		if (s.isEmpty()) {
    			continue;
    		}
    		String[] ss = s.split(" \u2219 ");
    		// The first item whose brojdok equals sifra wins; with no match nothing changes.
    		if (ss[1].equals(sifra)) {
    			// When s is already selected, only the editor text is rewritten with it.
    			if (!s.equals(getSelectedItem())) {
    				setSelectedItem(s);
    			}
    			else {
    				getTextComponent().setText(s);
    			}
    			break;
    		}
    	}
    }
    
    /**
     * Like setSelectedItemSifra, but it also records the match through setInitialValue; a code
     * that matches nothing leaves both untouched.
     */
    public void setInitialItemSifra(String sifra) {
    	for (String s : v) {
    		if (s.isEmpty()) {
    			continue;
    		}
    		String[] ss = s.split(" \u2219 ");
    		if (ss[1].equals(sifra)) {
    			setInitialValue(s);
    			if (!s.equals(getSelectedItem())) {
    				setSelectedItem(s);
    			}
    			else {
    				getTextComponent().setText(s);
    			}
    			break;
    		}
    	}
    }
}
