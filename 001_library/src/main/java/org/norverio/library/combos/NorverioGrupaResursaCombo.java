/*
 * Loads resource groups from the database on a background worker and fills a combo box that drops
 * down a table, then reads and sets its selection. The constructor builds the query, reads rows
 * into parallel vectors of display text and ids, and wraps them in a SifarnikTableModel. With
 * waitFor set, the constructor blocks until that model is installed; otherwise the model is
 * installed later on the Swing event thread. The getters and setters below read the model
 * installed in the combo's table, so before loading ends they see whatever model that table
 * already held.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxTreeTable;
import org.norverio.library.entiteti.Grupa_resursaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioGrupaResursaCombo {
    NorverioComboBoxTreeTable 	grupaResursaComboBox;
     SifarnikTableModel modelTable;
    Grupa_resursaTable	 grupaResursaTable;
    Connection 							conn;
    String									sql;
    boolean 								waitFor;
    boolean 								vazeci;
    Object obj                          = new Object();
    // set under obj once the model is ready, so a notify sent before wait() is not lost
    boolean loaded                      = false;
    /**
     * Becomes "and vazeci " only when vazeci is set; its trailing space keeps the later "order by"
     * apart.
     */
    String ukljucujeVazeci              = "";


	
    /**
     * Stores the arguments, then starts the worker; the waitFor branch at the end makes the call
     * synchronous.
     */
    public NorverioGrupaResursaCombo(NorverioComboBoxTreeTable grupaResursaComboBoxa,Grupa_resursaTable grupaResursaTablea,Connection conna, String schemaa,String sqla, boolean waitFora, boolean vazecia) {
    	grupaResursaComboBox 	= grupaResursaComboBoxa;
    	grupaResursaTable 	= grupaResursaTablea;
     	conn                = conna;
    	schema    			= schemaa;
     	sql   				= sqla;
     	waitFor             = waitFora;
     	vazeci              = vazecia;
     	
         final SwingWorker worker = new SwingWorker () 
         {
             public Object doInBackground() 
             {              
     	        if (vazeci) ukljucujeVazeci     = "and vazeci ";
           	String sql_tmp 				= "";
    		Statement st 				= null;
    		ResultSet rset 				= null;


    		try {	
    			sql_tmp = sql;
    			// The default query is built only when sql is null, with schema joined in
    			// directly; a given sql is run unchanged.
    			if (sql_tmp == null) 
    				sql_tmp = "SELECT id,naziv,sifra FROM " + schema + ".grupa_resursa WHERE aktivan "+ukljucujeVazeci+ "order by naziv";
    			st = conn.createStatement();
    			st.setFetchSize(100);
    			rset 					= st.executeQuery(sql_tmp);
    			// Row 0 is a blank placeholder with id 0, so a query row n ends up at model row
    			// n+1.
    			Vector<String> v 				= new Vector<String>(2);
    			v.add("");
    			v.add("");
    			vid.add(new Long(0));
    			vv.add(v);
    			while (rset.next()) {
    				// rsToData fills grupaResursaTable.data from the current row; naziv goes to
    				// column 0 and sifra to column 1, which the sifra methods below rely on.
    				grupaResursaTable.rsToData(rset);
    				
    				// Column names are taken from the table object once, on the first row only,
    				// via the ft flag.
    				if (ft) {
    					ft 					= false; 
    					columnNames = grupaResursaTable.colName;   
    				}
    				Vector<String> vr 			= new Vector<String>(2);
    				vr.add(grupaResursaTable.data.naziv);
    				vr.add(grupaResursaTable.data.sifra);
    				vv.add(vr);
    				vid.add(new Long(grupaResursaTable.data.id));
       			} // while
    		} catch(Exception e) {
    			AL.logException(e,false);
    		} finally {
    			// With no rows or a failed query, headers come from the result set metadata, or
    			// "?" if that is missing or fails.
    			if (columnNames == null) { // default column names aka ?
    				if (rset == null) vc.add("?");
    				else {
    					ResultSetMetaData rsmd;
    					try {
    						int i;
    						rsmd 			= rset.getMetaData();
    						int cols 		= rsmd.getColumnCount();
    						for (i =1; i <=cols; i++) if (!rsmd.getColumnLabel(i).equals("id")) vc.add(rsmd.getColumnLabel(i));
    					} catch (SQLException e) {
    						vc.add("?");
    					}
    				}
    			} else {
    				// Starts at 1, so columnNames[0] is never a header, and any "id" column is
    				// dropped too.
    				for (int i = 1; i < columnNames.length; i++) 
    					if (!columnNames[i].equals("id")) vc.add(columnNames[i]);
    			}
    			if (rset != null)
    				try {
    					rset.close();
    					rset = null;
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			if (st != null)
    				try {
    					st.close();
    					st = null;
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			// Built in finally, so even a failed query yields a model holding the blank
    			// placeholder row.
    			modelTable 	= new SifarnikTableModel(vv,vc, vid);    			
                // When waiting, the model is set on this worker thread before notifying the
                // blocked constructor.
                if (waitFor) {
    				grupaResursaComboBox.setTableModel(modelTable);
    				grupaResursaComboBox.setTxtSize(10);
                    synchronized (obj) {
                        loaded = true;
                        obj.notify();
                    }
    			} else {
    				Runnable doInsert = new Runnable () {
    					public void run() {
    						grupaResursaComboBox.setTableModel(modelTable);
    	    				grupaResursaComboBox.setTxtSize(10);
    					}
    				};
    				SwingUtilities.invokeLater(doInsert);
    			}
    		}
    		
    		
             	
                 return "OK";
             }
         };

         worker.execute();
         if (waitFor) {
         	 try {
         		// The loaded flag guards against a notify that came before wait and against
         		// spurious wakeups; an interrupt ends the wait early and silently.
         		synchronized (obj) {
             		while (!loaded) obj.wait();
             	}
         	  } catch (InterruptedException intex) {}
         }
    }
    
    public String getSelectedItem() {
        return grupaResursaComboBox.getSelectedTxt();
    }
    
    /**
     * The selected row indexes the id vector kept in SifarnikTableModel; the placeholder row gives
     * 0.
     */
    public long getSelectedItemID() {
    	JXTable table    =grupaResursaComboBox.getTable();
    	int selrow       = grupaResursaComboBox.getSelectedRow();
		TableModel tm                         = table.getModel();
        long tmp                              =((SifarnikTableModel)tm).getID(selrow);
		return tmp;
    }
    
    public String getSelectedItemSifra() {
    	JXTable table    =grupaResursaComboBox.getTable();
    	int selrow       = grupaResursaComboBox.getSelectedRow();
    	// No selection gives "", the same text as the placeholder's sifra.
    	if (selrow < 0) return "";
		TableModel tm                         = table.getModel();
		return (String)tm.getValueAt(selrow, 1);
    }

   
    /**
     * Linear search on column 1; the first match selects that row in the table and the combo and
     * shows its column 0 text. With no match the selection stays as it was, and "" matches the
     * placeholder row.
     */
    public void setSelectedItemSifra(String sifra) {		
		JXTable table   = grupaResursaComboBox.getTable();
		TableModel tm   = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++) {
			if ( ((String)tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				grupaResursaComboBox.setSelectedRow(i);
				grupaResursaComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
				break;
			}				
		}
    }  
    
    /**
     * Compares against column 1, the same column setSelectedItemSifra searches.
     */
    public void setSelectedItemNaziv(String sifra) {		
		JXTable table   = grupaResursaComboBox.getTable();
		TableModel tm   = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++) {
			if ( ((String)tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				grupaResursaComboBox.setSelectedRow(i);
				grupaResursaComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
				break;
			}				
		}
    }
    
    /**
     * Like setSelectedItemSifra, but also records the match as the combo's initial row.
     */
    public void setInitialItemSifra(String sifra) {		
		JXTable table   = grupaResursaComboBox.getTable();
		TableModel tm   = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++) {
			if ( ((String)tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				grupaResursaComboBox.setSelectedRow(i);
				grupaResursaComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
				grupaResursaComboBox.setInitialRow(i);
				break;
			}				
		}
    }
    
    public int getX() { return  grupaResursaComboBox.getX(); }
    public int getY() { return  grupaResursaComboBox.getY(); }
    public int getWidth() { return  grupaResursaComboBox.getWidth(); }
    public int getHeight() { return  grupaResursaComboBox.getHeight(); }
	
	/**
	 * ft and columnNames are written only by the worker while it reads rows.
	 */
	boolean ft 							= true;
	String columnNames[]             	= null;

	/**
	 * vc holds headers, vv the display rows, and vid the ids, kept parallel to vv row for row.
	 */
	Vector<String> vc                 = new Vector<String>(0);
	Vector<Vector<String>> vv				 = new Vector<Vector<String>>(0);
	Vector<Long> vid                 = new Vector<Long>(0);
	String schema;
	
}
