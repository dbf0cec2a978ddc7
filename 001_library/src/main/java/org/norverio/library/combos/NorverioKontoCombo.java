/*
 * Fills a history combo box with konto entries loaded on a background worker, and maps between
 * displayed items and their codes. init stores the settings and starts ModelWorker. ModelWorker
 * reads the minimum code length from preferences, runs the query and builds display strings. Its
 * done method installs them, applies completion, items-only mode and the initial value, and fires
 * "initFinished". The lookup methods compare codes with the text before the first " ∙ " of each
 * item.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioException;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.KontoTable;

public class NorverioKontoCombo extends NorverioHistoryComboBox {
	
	KontoTable kontoTable;
	Connection conn;
	String schema;
	String sql;
	String initValue;
	boolean itemsOnlySelection;
	Vector<String> v = new Vector<String>();
	
	
	/**
	 * Loads nothing until init is called; td stays null, so the default code length is used.
	 */
	public NorverioKontoCombo(){
		
	}
	NorverioTaskData td = null;
	

	public NorverioKontoCombo(NorverioTaskData td,Connection conn, String schema, String sql, boolean itemsOnly){
		this.td=td;
		init(conn,schema, sql, null, itemsOnly);
	}
	
	public void init(Connection conn, String schema, String sql, String initialValue, boolean itemsOnly) {

		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		initValue = initialValue;
		itemsOnlySelection = itemsOnly;
		kontoTable = new KontoTable(conn, schema);
		ModelWorker worker = new ModelWorker();
        worker.execute();
	}
	
	class ModelWorker extends SwingWorker<Object, Void> {    	
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final KontoTable kontoTable = NorverioKontoCombo.this.kontoTable;
		// Each load fills its own list; v is replaced with it in done, on the event thread. The
		// lookup methods read v, so they see no items before the first load finishes.
		private final Vector<String> rows = new Vector<String>();

        @Override
        public Object doInBackground() {
        	
        	// Six remains when there is no task data or the preference read throws, since the
        	// failed call never assigns.
        	int brojCifaraKontnogPlana = 6;
        	// without task data the default length is used
        	if (td != null) {
        		try {
					brojCifaraKontnogPlana = NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), "broj_cifara_sifre_konta");
				} catch (NorverioException ex) {
					AL.logException(ex);
				} catch (IllegalArgumentException ex) {
					AL.logException(ex);
				}
        	}
        	
        	// The default query keeps only codes at least that long; with 6, a 4-character code is
        	// left out.
        	String sql = NorverioKontoCombo.this.sql!=null?NorverioKontoCombo.this.sql:
        		String.format("SELECT id,sifra,naziv,nacknj FROM %s.konto WHERE aktivan and vazeci and length(sifra)>=%s order by sifra", 
        				NorverioKontoCombo.this.schema, brojCifaraKontnogPlana);
			Statement stmt=null;
			ResultSet rset=null;
			try{
				stmt = NorverioKontoCombo.this.conn.createStatement();
				stmt.setFetchSize(100);
				System.out.println(sql);
				rset = stmt.executeQuery(sql);
				while (rset.next())
				{
					kontoTable.rsToData(rset);
					// Items have the form sifra ∙ nacknj ∙ naziv; the lookups split on " ∙ " and
					// compare the first part.
					rows.add(kontoTable.data.sifra + " ∙ " + kontoTable.data.nacknj + " ∙ "+ kontoTable.data.naziv);				
				}
			}catch(Exception e){
				AL.logException(e, false);			
			}finally{
				if (rset!=null){
					try{
						rset.close();
						rset = null;
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				if (stmt!=null){
					try{
						stmt.close();
						stmt = null;
					}catch(Exception e){
						e.printStackTrace();
					}
				}	
			}
			return "OK";
        } 
        
        @Override
        protected void done() {
        v = rows;
        setVectorToModel(v,30);
        setCompletionMode("Automatic Dropdown Infix");
        setItemsOnly(itemsOnlySelection);
        // Without an initial value the text is cleared and nothing is selected; otherwise the item
        // with that code becomes initial and selected.
        if (initValue == null) {
            setText("");
            setSelectedIndex(-1);
      	} else {
      		setInitialItemSifra(initValue);
      	}
        // Listeners learn the load is over from initFinished changing from false to true.
        fireInitFinished();    	
        }
	}
	
	private void fireInitFinished() {
        firePropertyChange( "initFinished", false, true );
    }
	
	
	public String getSelectedItemSifra(){
		String selitem = (String) this.getSelectedItem();
		// For "100100 ∙ A ∙ Name" this returns "100100".
		String[] ss = selitem.split(" ∙ ");
		 return ss[0];
	}
	
	public void setSelectedItemSifra(String sifra){
		// The first item whose code equals sifra is selected; with no match the selection stays
		// unchanged.
		for (String s : v) {
			String[] ss = s.split(" ∙ ");
			if(ss[0].equals(sifra)){
				this.setSelectedItem(s);
				break;
			}
		}
	}
	
	public void setInitialItemSifra(String sifra){
			for (String s : v) {
				String[] ss = s.split(" ∙ ");
				if(ss[0].equals(sifra)){
					setInitialValue(s);
					this.setSelectedItem(s);
					break;
				}
		}
	}
}
