package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Magacin_pozicijaTable;

/**
 * Izbor pozicije u skladištu
 * <br/>
 * 
 */
public class NorverioPozicijeCombo extends NorverioHistoryComboBox {	
	
	
	Magacin_pozicijaTable pozicijeTable;
	Connection conn;
	String schema;
	String sql;
	String initValue;
	boolean itemsOnlySelection;
	Vector<String> v;
	String magacin = null;
	
	/**
	 * Inicijalizuje model komponente iz zadatog sql upita
	 * @param conn	java.sql.Connection konekcija ka bazi
	 * @param schema	String	ime šeme čiji se objekti pregledaju
	 * @param sql	String	 SQL upit koji će biti iskorišćen za popunjavanje modela komponente. Ukoliko je upit `null` koristi se podrazumevani 
	 * @param initValue	String uneti tekst kada se prikaže comboBox
	 * @param itemsOnlyFlag	boolean - JComboBox prihvata samo izbor vrednosti koje se nalaze u modelu komponente
	 * @param magacin	String magacin čije se pozicije prikazuju u podrazumevanom upitu
	 */
	public void init(Connection conn, String schema, String sql, String initValue, boolean itemsOnlyFlag, String magacin){
		// Called again, this starts a new worker that replaces the item list when it finishes.
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initValue = initValue;
		this.itemsOnlySelection = itemsOnlyFlag;
		this.magacin = magacin;
		pozicijeTable = new Magacin_pozicijaTable(conn, schema);
        ModelWorker worker = new ModelWorker();
        worker.execute();
	}
	
	/** 
	 * Thread koji popunjava listu pozicija
	 * 
	 */
    class ModelWorker extends SwingWorker<Object, Void> {
       Magacin_pozicijaTable table = pozicijeTable;
       Vector<String> rows;
       
		 	
       /**
        * Runs off the event thread and only fills rows; v and the combo model are set in done(), on the
        * event thread.
        */
       @Override
        public Object doInBackground() {
    	 
    	   // Only the default query has a placeholder; a custom sql string is run as given, with
    	   // no parameters bound.
    	   String query = sql!=null ? sql : String.format("SELECT id, sifra FROM %s.magacin_pozicija WHERE aktivan AND vazeci AND magacin = ? ", schema);
		   
		   Statement stmt = null;
		   ResultSet rset = null;
    	   rows = new Vector<String>();
    	   try {
    		   if(sql!=null) {
    			   stmt = conn.createStatement();
    			   // Rows are fetched from the server in batches of 100.
    			   stmt.setFetchSize(100);
    			   rset = stmt.executeQuery(query);
    		   } else {
    			   // magacin se prosleđuje kao parametar upita
    			   PreparedStatement pstmt = conn.prepareStatement(query);
    			   stmt = pstmt;
    			   stmt.setFetchSize(100);
    			   pstmt.setString(1, magacin);
    			   rset = pstmt.executeQuery();
    		   }
    		   while(rset.next()) {
    			   // The Magacin_pozicijaTable helper reads the current row into its data field,
    			   // so sifra is read straight after each call.
    			   table.rsToData(rset);
    			   String s = table.data.sifra;
    			   rows.add(s);
    		   }
    	   } catch (Exception e) {
    		   // On failure the error is logged and rows keeps the rows read so far, possibly none,
    		   // so done() still builds a model.
    		   AL.logException(e, false);
    	   }
    	   finally {
    		   // The result set is closed before its statement; a failing close only prints its
    		   // trace and does not stop the next close.
    		   if(rset!=null){
    			   try {
    				   rset.close();
    				   rset = null;
    			   } catch (Exception ignore) {
    				   ignore.printStackTrace();
    			   }
    		   }
    		   if(stmt!=null){
    			   try {
    				   stmt.close();
    				   stmt = null;
    			   } catch (Exception ignore) {
    				   ignore.printStackTrace();
    			   }
    		   }
    	   }
    	   return "OK";
        }

        @Override
        protected void done() {
        	// Runs on the event thread after doInBackground, so v is fully built here.
        	v = rows;
        	setVectorToModel(v,30);
        	setCompletionMode("Automatic Dropdown Infix");
        	setItemsOnly(itemsOnlySelection);
        	// With a null initValue the component starts empty with nothing selected.
        	if(initValue==null){
        		setText("");
        		setSelectedIndex(-1);
        	} else {
        		setInitialItemSifra(initValue);
        	}
        	// Fired last, so listeners see a filled model with its initial selection already set.
        	fireInitFinished();
        }
    }
  /**
     * Aktivira čitaca pri završetku inicijalizacije modela komponente
     */
    private void fireInitFinished(){
    	// Old and new values differ, so the event is delivered on every init.
    	firePropertyChange("initFinished", false, true); // NOI18N
    }
    /**
     * Vraća šifru selektovane pozicije
     * 
     * @return String
     */
    public String getSelectedItemSifra(){
    	// Requires a selected item: with none, getSelectedItem returns null and split fails. The
    	// code is the text before the first " ∙ ", or the whole item when there is no separator.
    	String selitem = (String)this.getSelectedItem();
    	String[] ss = selitem.split(" ∙ ");
    	return ss[0];
    }
    /**
     * Selektuje u modelu poziciju od zadate šifre
     * 
     * @param sifra	String - šifra pozicije
     */
    public void setSelectedItemSifra(String sifra){
    	// Null or empty clears the selection; a code not found in v leaves the current selection
    	// unchanged.
    	if(sifra!=null && !sifra.equals("")) {
    		for(String s : v) {
    			String[] ss = s.split(" ∙ ");
    			// Matching is on the code part only, for example "A1" matches the item "A1 ∙
    			// Rack".
    			if(ss[0].equals(sifra)) {
    				setSelectedItem(s);
    				break;
    			}
    		}
    	} else {
    		setText("");
    		setSelectedIndex(-1);
    	}
    }
    /**
     * Za poziciju zadate šifre postavlja inicijalnu vrednost; za praznu ili null šifru briše izbor
     * @param sifra String	šifra pozicije
     */
    public void setInitialItemSifra(String sifra){
    	if(sifra!=null && !sifra.equals("")) {
    		for(String s : v) {
    			String[] ss = s.split(" ∙ ");
    			if(ss[0].equals(sifra)) {
    				setInitialValue(s);
    				// If the item is already selected, setSelectedItem would change nothing, so
    				// the editor text is set directly instead.
    				if( !s.equals(getSelectedItem()) ) {
        				setSelectedItem(s);
    				} else {
                		getTextComponent().setText(s);
    				}
    				break;
    			}
    		}
    	} else {
    		setText("");
    		setSelectedIndex(-1);
    	}
    }
}
