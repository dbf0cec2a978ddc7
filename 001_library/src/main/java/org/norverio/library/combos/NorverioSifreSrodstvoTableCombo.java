/*
 * Swing combo box that lists active, valid rows of sifre_srodstvo as "sifra ∙ naziv" strings. init
 * stores the connection, the schema, the optional query and the initial value, creates the table
 * object and starts a ModelWorker. Its doInBackground builds a fresh list, and its done swaps that
 * list into v and the model, sets the initial selection and fires initFinished. The selection
 * getters and setters split items on " ∙ " and search v, so before the first load they find
 * nothing.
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
import org.norverio.library.entiteti.Sifre_srodstvoTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioSifreSrodstvoTableCombo  extends NorverioHistoryComboBox {
	DefaultComboBoxModel			modelTable;
	Sifre_srodstvoTable				sifreSrodstvoTable;
	Connection						conn;
	String							schema;
	String							sql;
	boolean							waitFor;
	boolean							itemsOnlySelection;
	final Object					obj			= new Object();
	/**
	 * Starts as an empty list, so the sifra setters make no change before the first load instead
	 * of failing.
	 */
	Vector<String>					v			= new Vector<String>();
	
	/**
	 * komponenta koja prikazuje sifre srodstva i moze da da pretragu po sifri i nazivu
	 */
	public NorverioSifreSrodstvoTableCombo() {
	}
	

	 public void init(Connection conn, String schema, String sql, String initialValue, boolean itemsOnlySelection) {
        this.conn 		= conn;
        this.schema 	= schema;
        this.sql 		= sql;
        this.initialValue = initialValue;
        this.itemsOnlySelection = itemsOnlySelection;
    	// One table object is reused for all rows of a load, and its data is read out right after
    	// each rsToData call.
    	this.sifreSrodstvoTable        = new Sifre_srodstvoTable(conn,schema);
       	ModelWorker           worker     = new ModelWorker();
    	worker.execute();
    }
	
	class ModelWorker extends SwingWorker<Vector<String>, Void> {
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final Sifre_srodstvoTable sifreSrodstvoTable = NorverioSifreSrodstvoTableCombo.this.sifreSrodstvoTable;

		protected Vector<String> doInBackground() {
	
			// The default takes distinct sifra and naziv pairs ordered by sifra rather than by
			// naziv. A custom sql must return the columns rsToData reads.
			String sqlQuery 		    =  sql != null ? sql : String.format(
				  "select distinct ss.sifra, ss.naziv from %s.sifre_srodstvo as ss where ss.aktivan and ss.vazeci "
				  + "order by sifra", NorverioSifreSrodstvoTableCombo.this.schema);
			Statement stmt 				= null;
			ResultSet rset 				= null;
			// Each load fills its own list; v is replaced with it in done, on the event thread.
			Vector<String> v 			= new Vector<String>();
			try {
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
	            rset = stmt.executeQuery(sqlQuery);
	            // The blank first entry gives a "nothing chosen" item that splits into sifra ""
	            // and naziv "".
	            v.add("");
	            while (rset.next()) {
	            	sifreSrodstvoTable.rsToData(rset);
	            	v.add(sifreSrodstvoTable.data.sifra + " ∙ " + sifreSrodstvoTable.data.naziv);
	                        }
	        } catch (Exception e) {
	        	// Errors are logged and not rethrown, so the list returned holds the blank entry
	        	// plus any rows read before the failure.
	        	AL.logException(e,false);
	        } finally {
	            // The result set is closed before its statement. A failed close is only printed
	            // and does not change the list returned.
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
					// The worker's list replaces the initial empty v, so the setters search the
					// same items the model shows.
					v = (Vector<String>)get();
					setVectorToModel(v, 30);
					setCompletionMode("Automatic Dropdown Infix");
					setItemsOnly(itemsOnlySelection);
			        // With no initial value the combo is cleared; otherwise the first item whose
			        // sifra matches is selected and kept as the initial value.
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
		// Example: "02 ∙ Supruga" gives "02", and the blank entry gives "".
		String[] ss = selitem.split(" ∙ ");
		return ss[0];
	}

	
	/**
	 * Selektovani naziv
	 * @return Naziv iz selektovanog combo item-a
	 */
	public String getSelectedItemNaziv() {
		String selitem = (String)this.getSelectedItem();
		String[] ss = selitem.split(" ∙ ");
		// Items without the separator, like the blank entry, give "".
		if (ss.length > 1)
			return ss[1];
		return "";
	}
	
	/**
	 * Selektuje se item prema datoj sifri 
	 * @param sifra sifra srodstva ciji item zelimo da selektujemo 
	 */
	public void setSelectedItemSifra(String sifra) {
		if (sifra == null || sifra.equals("")) {
			this.setText("");
			this.setSelectedIndex(-1);
			return;
		}
		// The first matching sifra is selected; an unknown sifra keeps the current selection.
		for (String s : v) {
			String[] ss = s.split(" ∙ ");
			if (ss[0].equals(sifra)) {
				this.setSelectedItem(s);
				break;
			}
		}
	}
	
	
	/**
	 * Null or "" does not clear here: "" selects the blank entry, and null matches nothing.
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



}
