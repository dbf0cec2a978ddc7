/*
 * Combo box of downtime entries, each shown as "sifra ∙ naziv" and loaded from the database by a
 * SwingWorker started in init. The worker collects unique entries behind a leading blank item.
 * Then, on the event thread, it swaps them into v, fills the model, applies the completion mode
 * and initial value, and fires initFinished. The get and set methods work by splitting these
 * strings on the separator, so they only find entries once that load has finished.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;

public class NorverioZastojiCombo   extends NorverioHistoryComboBox {
	
	public NorverioZastojiCombo() {
	}

	public NorverioZastojiCombo(Connection cn, NorverioTaskData td, String sql, String initialValue) {
		// Passing true restricts input to listed items.
		init(cn, td, sql, initialValue, true);
	}
	
	public void init(Connection cn, NorverioTaskData td, String sql, String initialValue, boolean itemsOnly) {
		conn = cn;
		this.td = td;
		this.sql = sql;
		this.initValue = initialValue;
		this.itemsOnlySelection = itemsOnly;
		worker = new ModelWorker();
		worker.execute();
	}
	
	class ModelWorker extends SwingWorker<Object, Void> {
		// Each load fills its own list; v is replaced with it in done, on the event thread.
		private final Vector<String> rows = new Vector<String>();

        @Override
        public Object doInBackground() {
        	ResultSet rset = null;
        	try {
	    		rows.add("");
	    		// String.format is applied to a caller's sql as well, so a %s in it receives the
	    		// schema of the downtime table.
	    		String sqlQuery = String.format(sql != null ? sql : "SELECT DISTINCT sifra, naziv, jm, id FROM %s.zastoji  WHERE aktivan AND vazeci ORDER BY id ASC",td.getSchema(NorverioTabele.SCHEMA.ZASTOJI));
	      		rset = AL.executePreparedQuery(conn,sqlQuery);
	      		while (rset.next()) {
	      			// Skips pairs already collected, dropping duplicates that DISTINCT over four
	      			// columns lets through. Because contains is a linear scan, each row costs time
	      			// in proportion to the list size.
	      			if (rows.contains(rset.getString("sifra") + separator + rset.getString("naziv"))) {
	      				continue;
	      			}
	      			rows.add(rset.getString("sifra") + separator + rset.getString("naziv"));
	      		}
        	} catch (Exception e) {
    			AL.logException(e,false);
    		} finally {
        		AL.closeResultSet(rset);
    		}
        	return "OK";
        }

        @Override
        protected void done() {
        	v = rows;
        	setVectorToModel(v, 30);
        	setCompletionMode("Automatic Dropdown Infix");
        	setItemsOnly(itemsOnlySelection);
    		// A null initial value clears the text and selection; otherwise the entry with the
    		// matching code is selected and recorded as initial.
    		if (initValue == null) {
        	    	   setText("");
        	    	   setSelectedIndex(-1);
        	    }
    		else { 
    		    setInitialItemSifra(initValue);
		    }
        	// Listeners must wait for this event before calling the setters, because v is empty
        	// until the first load has finished.
        	fireInitFinished();	
        }

    }
	
	private void fireInitFinished() {
		firePropertyChange("initFinished", false, true);
	}
	
	public long getSelectedItemID() {
		// Always returns 0, because no id is kept for each entry.
		return 0L;
	}
	
	public String getSelectedItemSifra() {
		String selitem = (String)getSelectedItem();
		// The blank item splits to one part, so both this and getSelectedItemNaziv return "".
		String[] ss = selitem.split(" ∙ ");
		return ss[0];
	}
	
	public String getSelectedItemNaziv() {
		String selitem = (String)getSelectedItem();
		String[] ss = selitem.split(" ∙ ");
		// Entries without a second part, such as the blank item, give an empty name.
		return ss.length > 1 ? ss[1] : "";
	}

	public void setSelectedItemNaziv(String naziv) {
        // Null or empty input clears the field. Otherwise the first entry with that name is
        // selected, and with no match the selection is unchanged.
        if (naziv == null || naziv.equals("")) {
        	setText("");
        	setSelectedIndex(-1);
        } else {
        	for (String s : v) {
        		String[] ss = s.split(" ∙ ");
    			if (ss.length > 1 && ss[1].equals(naziv)) {
    				setSelectedItem(s);
    				break;
    			}
			}	
        }
	}

	public void setInitialItemSifra(String sifra) {
		if (sifra == null || sifra.equals("")) {
        	setText("");
        	setSelectedIndex(-1);
        }
		else {
			for (String s : v) {
        		String[] ss = s.split(" ∙ ");
        		// The blank item splits to a single empty string, so a non-empty code never
        		// matches it.
        		if (ss[0].equals(sifra)) {
        			// Records the entry as the initial value before selecting it.
        			setInitialValue(s);
        			setSelectedItem(s);
        			break;
				}
			}	
		}
	}

	public void setSelectedItemSifra(String sifra) {
		if (sifra == null || sifra.equals("")) {
        	setText("");
        	setSelectedIndex(-1);
        }
		else {
			for (String s : v) {
        		String[] ss = s.split(" ∙ ");
        		if (ss[0].equals(sifra)) {
        			setSelectedItem(s);
        			break;
				}
			}	
		}
	}
	
		
	ModelWorker worker = null;
	String tableName;
	String tableSchema;
	Connection conn;
	String sql;
	NorverioTaskData td;
	boolean waitFor;
	String initValue;
	Vector<String> v = new Vector<String>();
    boolean itemsOnlySelection = true;
	
	/**
	 * This is the same text the split calls use as a literal, so changing only one of them breaks
	 * the parsing.
	 */
	String separator = " ∙ ";
	DefaultComboBoxModel modelTable;
	
}
