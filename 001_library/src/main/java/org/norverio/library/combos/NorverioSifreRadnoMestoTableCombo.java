/*
 * Swing combo box that lists rows of sifre_radno_mesto for one organizational unit as "sifra ∙
 * naziv" strings. init stores the connection, the schema, the optional query and a sanitized idOJ,
 * then starts a ModelWorker. Its doInBackground reads the rows into the list v and into
 * sifraIdMap, and its done puts v into the model, applies the initial selection and fires the
 * initFinished property change. The selection getters and setters split items on " ∙ ", so they
 * rely on v and the map being filled, and that happens only after this load.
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
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Sifre_radno_mestoTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioSifreRadnoMestoTableCombo extends NorverioHistoryComboBox {
	DefaultComboBoxModel				modelTable;
	Sifre_radno_mestoTable				sifreRadnoMestoTable;
	Connection							conn;
	/**
	 * Supplies the schema name of radno_mesto_oj for the default query.
	 */
	private NorverioTaskData				td;
	String								schema;
	String								sql;
	String								idOJ;
	boolean								waitFor;
	boolean								itemsOnlySelection;
	final Object						obj					= new Object();
	/**
	 * Display list with a leading empty entry; it stays null until the worker assigns it, so the
	 * sifra setters need a finished init.
	 */
	Vector<String>						v;
	/**
	 * Maps each loaded sifra to its row id for getSelectedItemId; when a sifra repeats, the later
	 * row overwrites the earlier id.
	 */
	HashMap<String, Long> sifraIdMap 	= new HashMap<String,Long>(0);
	
	
	public NorverioSifreRadnoMestoTableCombo() {
	
	}

	/**
	 * Inicijalizuje komponentu i u pozadini puni listu sifara radnih mesta.
	 * @param conn konekcija ka bazi
	 * @param schema sema tabele sifre_radno_mesto
	 * @param sql upit za punjenje liste; null za podrazumevani upit
	 * @param idOJ id organizacione jedinice preko kojeg povlacimo sifre radnog mesta
	 */
    public void init(NorverioTaskData td, Connection conn, String schema, String sql, String initialValue, boolean itemsOnlySelection, String idOJ) {

    	this.td 	= td;
    	this.conn 	= conn;
    	this.schema = schema;
    	// idOJ se ubacuje direktno u upit, pa se prihvataju samo celi brojevi
    	if (idOJ != null && idOJ.matches("-?\\d+")) {
    		this.idOJ = idOJ;
    	} else {
    		this.idOJ = "0";
    	}
    	this.sql = sql;
    	this.initialValue = initialValue;
    	this.itemsOnlySelection = itemsOnlySelection;

    	// One table object serves every row of the load, and the worker reads its data right after
    	// each rsToData call, before moving to the next row.
    	this.sifreRadnoMestoTable        = new Sifre_radno_mestoTable(conn,schema);
       	ModelWorker           worker     = new ModelWorker();
    	// Until done finishes, v and sifraIdMap may be empty or partial, so callers listen for
    	// initFinished before reading the selection.
    	worker.execute();
    }
	class ModelWorker extends SwingWorker<Vector<String>, Void> {

		protected Vector<String> doInBackground() {
	
			// A non-null sql replaces the default entirely and must return the columns rsToData
			// reads; the default keeps active, valid rows linked to idOJ through radno_mesto_oj,
			// ordered by naziv.
			String sqlQuery 		    =  sql != null ? sql : String.format(
					"select * from %s.sifre_radno_mesto where aktivan and vazeci "
				  +	"  and id in (select id_sifra_radnog_mesta from %s.radno_mesto_oj where id_oj = %s "
				  +	"  and aktivan and vazeci) "
				  + "order by naziv ", NorverioSifreRadnoMestoTableCombo.this.schema, NorverioSifreRadnoMestoTableCombo.this.td.getSchema(NorverioTabele.SCHEMA.RADNO_MESTO_OJ), NorverioSifreRadnoMestoTableCombo.this.idOJ);
			Statement stmt 				= null;
			ResultSet rset 				= null;
			v 							= new Vector<String>();
			try {
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
	            rset = stmt.executeQuery(sqlQuery);
	            // The blank first entry gives a "nothing chosen" item; splitting it yields sifra
	            // "", which has no id unless some row has an empty sifra.
	            v.add("");
	            while (rset.next()) {
	            	sifreRadnoMestoTable.rsToData(rset);
	            	v.add(sifreRadnoMestoTable.data.sifra + " ∙ " + sifreRadnoMestoTable.data.naziv);
	            	sifraIdMap.put(sifreRadnoMestoTable.data.sifra, sifreRadnoMestoTable.data.id);
	                        }
	        } catch (Exception e) {
	        	// Errors are logged, not thrown, so the list returned holds the blank entry plus
	        	// any rows read before the failure.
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
					v = (Vector<String>)get();
					// The list from get() is both the model's items and the v that the sifra
					// setters search.
					setVectorToModel(v, 30);
					setCompletionMode("Automatic Dropdown Infix");
					setItemsOnly(itemsOnlySelection);
			        // With no initial value the combo is cleared; otherwise the first item whose
			        // sifra equals initialValue is selected, and nothing is selected when none
			        // matches.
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
		// Example: "0042 ∙ Referent" gives "0042", and the blank entry gives "". The selected item
		// is cast to String.
		String selitem = (String)this.getSelectedItem();
		String[] ss = selitem.split(" ∙ ");
		return ss[0];
	}
	
	
	/**
	 * Selektovani id
	 * @return id iz selektovanog combo item-a
	 */
	public Long getSelectedItemId() {
		// The blank entry, or typed text whose sifra is not in the map, yields 0 rather than null.
		Long id = this.sifraIdMap.get( this.getSelectedItemSifra());
		if (id == null)
			id = new Long(0);
		return id;
	}

	
	/**
	 * Selektovani naziv
	 * @return Naziv iz selektovanog combo item-a
	 */
	public String getSelectedItemNaziv() {
		String selitem = (String)this.getSelectedItem();
		// A naziv that itself contains " ∙ " comes back only up to that separator, because only
		// ss[1] is returned.
		String[] ss = selitem.split(" ∙ ");
		if (ss.length > 1)
			return ss[1];
		return "";
	}
	
	/**
	 * Selektuje se item prema datoj sifri 
	 * @param sifra sifra radnog mesta ciji item zelimo da selektujemo 
	 */
	public void setSelectedItemSifra(String sifra) {
		if (sifra == null || sifra.equals("")) {
			this.setText("");
			this.setSelectedIndex(-1);
			return;
		}
		// The first item with a matching sifra is selected; an unknown sifra leaves the current
		// selection unchanged.
		for (String s : v) {
			String[] ss = s.split(" ∙ ");
			if (ss[0].equals(sifra)) {
				this.setSelectedItem(s);
				break;
			}
		}
	}
	
	/**
	 * Unlike setSelectedItemSifra, null or "" does not clear anything: "" selects the blank entry,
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
}
