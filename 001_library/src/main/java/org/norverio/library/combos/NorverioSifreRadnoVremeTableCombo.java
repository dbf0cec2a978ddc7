/*
 * Swing combo box that lists active, valid rows of sifre_radno_vreme as "sifra ∙ naziv" strings.
 * init stores the connection, the schema, the optional query and the initial value, then starts a
 * ModelWorker. Its doInBackground fills v, and its done puts v into the model, sets the initial
 * selection and fires initFinished. The selection getters and setters split items on " ∙ " and
 * search v, so they work only after that load.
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
import org.norverio.library.entiteti.Sifre_radno_vremeTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioSifreRadnoVremeTableCombo  extends NorverioHistoryComboBox {
	DefaultComboBoxModel			modelTable;
	Sifre_radno_vremeTable			sifreRadnoVremeTable;
	Connection						conn;
	String							schema;
	String							sql;
	boolean							waitFor;
	boolean							itemsOnlySelection;
	final Object					obj			= new Object();
	/**
	 * Display list starting with an empty entry; it stays null until the worker assigns it.
	 */
	Vector<String>					v;
	
	/**
	 * komponenta koja prikazuje sifre radnog vremena i moze da da pretragu po sifri i nazivu
	 */
	public NorverioSifreRadnoVremeTableCombo() {
	}
	

	 public void init(Connection conn, String schema, String sql, String initialValue, boolean itemsOnlySelection) {
        this.conn 		= conn;
        this.schema 	= schema;
        this.sql 		= sql;
        this.initialValue = initialValue;
        this.itemsOnlySelection = itemsOnlySelection;
    	// One table object serves every row of the load, and its data is read out right after each
    	// rsToData call.
    	this.sifreRadnoVremeTable        = new Sifre_radno_vremeTable(conn,schema);
       	ModelWorker           worker     = new ModelWorker();
    	worker.execute();
    }
	
	class ModelWorker extends SwingWorker<Vector<String>, Void> {

		protected Vector<String> doInBackground() {
	
			// The default takes distinct sifra and naziv pairs ordered by naziv, so a pair that
			// appears in several rows is listed once. A custom sql must supply the columns
			// rsToData reads.
			String sqlQuery 		    =  sql != null ? sql : String.format(
				  "select distinct srv.sifra, srv.naziv from %s.sifre_radno_vreme as srv where srv.aktivan and srv.vazeci "
				  + "order by naziv", NorverioSifreRadnoVremeTableCombo.this.schema);
			Statement stmt 				= null;
			ResultSet rset 				= null;
			v 							= new Vector<String>();
			try {
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
	            rset = stmt.executeQuery(sqlQuery);
	            // The blank first entry lets the combo show no choice; it splits into sifra "" and
	            // naziv "".
	            v.add("");
	            while (rset.next()) {
	            	sifreRadnoVremeTable.rsToData(rset);
	            	v.add(sifreRadnoVremeTable.data.sifra + " ∙ " + sifreRadnoVremeTable.data.naziv);
	                        }
	        } catch (Exception e) {
	        	// The exception is logged and not rethrown, so the list returned has the blank
	        	// entry and whatever rows were read before the failure.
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
					v = (Vector<String>)get();
					setVectorToModel(v, 30);
					setCompletionMode("Automatic Dropdown Infix");
					setItemsOnly(itemsOnlySelection);
			        // Without an initial value the combo is cleared; with one, the first item
			        // whose sifra matches is selected and kept as the initial value.
			        if (initialValue == null) {
			        	setText("");
			        	setSelectedIndex(-1);
			        } else {
			        	setInitialItemSifra(initialValue);
			        }
			        // Tells listeners that the items and the initial selection are in place; it is
			        // skipped when get() throws.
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
		// Example: "R1 ∙ Prva smena" returns "R1", and the blank entry returns "".
		String selitem = (String)this.getSelectedItem();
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
	 * @param sifra sifra radnog vremena ciji item zelimo da selektujemo 
	 */
	public void setSelectedItemSifra(String sifra) {
		if (sifra == null || sifra.equals("")) {
			this.setText("");
			this.setSelectedIndex(-1);
			return;
		}
		// The first matching sifra wins; an unknown sifra keeps the current selection.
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
