/*
 * Loads a list of countries from a database on a background SwingWorker into a table-backed combo
 * box, then lets callers read and set the selection by row, id or sifra. The constructor starts
 * the worker. The worker fills the vectors declared at the end with row values, ids and column
 * names, wraps them in a SifarnikTableModel and installs it on the combo. With waitFor set, the
 * worker installs the model itself and the constructor blocks on obj until loaded is true.
 * Otherwise the model is handed to the event thread with invokeLater.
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
import org.norverio.library.entiteti.ZemljaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioZemljaCombo {
	NorverioComboBoxTreeTable zemljaComboBox;
	SifarnikTableModel modelTable;
	  ZemljaTable zemljaTable;
	  Connection conn;
	  String schema;
	  String sql;
	  boolean waitFor=false;
	  /**
	   * Lock shared by the worker and the waiting constructor, which read and write loaded only
	   * while holding it.
	   */
	  final Object obj = new Object();
	    public NorverioZemljaCombo(final NorverioComboBoxTreeTable zemljaComboBox,final ZemljaTable zemljaTable,final Connection conn,final String schema,String sql,boolean waitFor){

    this.zemljaComboBox = zemljaComboBox;
    this.zemljaTable = zemljaTable;
    this.conn = conn;
    this.schema = schema;
    this.sql = sql;
    this.waitFor = waitFor;
    SwingWorker worker = new SwingWorker() {
		public Object doInBackground() {
			// A caller-supplied query replaces the default one, which lists active, valid
			// countries of the given schema sorted by naziv.
			String sqlQuery = sql != null ? sql
				: String.format("SELECT id,naziv,sifra,isokod,jezik FROM %s.zemlja WHERE aktivan and vazeci order by naziv",
    		 schema);
        Statement stmt=null;
	    ResultSet rset=null;
	    try{
	        stmt = conn.createStatement();
	        stmt.setFetchSize(100);
	
	        rset = stmt.executeQuery(sqlQuery);
	
	    	// first row is an empty entry with id 0
	    	Vector<String> v=new Vector<String>(4);
	    	// Four blank strings make the placeholder row as wide as the data rows.
	    	v.add("");v.add("");v.add("");v.add("");
	    	vid.add(0l);vv.add(v);
	
	    	while (rset.next()) {
	    		// vv and vid grow in step, so row i of the model and id i belong together.
	    		zemljaTable.rsToData(rset);
	    		if (ft) {
	    			// Column names are taken once, from the first row; if no rows come back they
	    			// stay null and the finally block falls back to result set metadata.
	    			ft=false;columnNames=zemljaTable.colName;
	    		}
	    		Vector<String> vr=new Vector<String>(4);
	    		vr.add(zemljaTable.data.naziv);
	    		vr.add(zemljaTable.data.sifra);
	    		vr.add(zemljaTable.data.isokod);
	    		vr.add(zemljaTable.data.jezik);
	    		
	    		vv.add(vr);
	    		vid.add(zemljaTable.data.id);
	    	}
	    } catch(Exception e) {
	    	AL.logException(e,false);
	    } finally {
	    	// Runs even when the query failed, so a model is still built and a waiting constructor
	    	// can be released.
	    	if (columnNames==null) {
	    		if (rset==null) vc.add("?");
	    		else {
		    		ResultSetMetaData rsmd;
					try {
						rsmd = rset.getMetaData();
						int cols=rsmd.getColumnCount();
						 for(int i=1;i<=cols;i++)
							 if (!rsmd.getColumnLabel(i).equals("id")) vc.add(rsmd.getColumnLabel(i));
					} catch (SQLException e) {
						vc.add("?");
					}
	    		}
	    	} else
	    	for (int i=1;i<columnNames.length;i++)
	    	if (!columnNames[i].equals("id")) vc.add(columnNames[i]);

		    try {if (rset!=null) {rset.close();rset=null;}} catch(Exception e) {e.printStackTrace();	}
		    try {if(stmt!=null) {stmt.close();stmt=null;}} catch(Exception e) {e.printStackTrace();	}

			modelTable=new SifarnikTableModel(vv,vc,vid);

			// setTableModel is called on the worker thread here, so the model is in place before
			// the blocked constructor returns.
			if (waitFor) {
				  zemljaComboBox.setTableModel(modelTable);
				  zemljaComboBox.setTxtSize(10);
			    	 synchronized(obj){
			    		 loaded=true;
					         obj.notify();
			    	   }
			}else{
			Runnable doInsert = new Runnable() {
			      public void run() {
					 	  zemljaComboBox.setTableModel(modelTable);
						  zemljaComboBox.setTxtSize(10);
			      }
			    };
		    SwingUtilities.invokeLater(doInsert);
			}
	    }
	    return "OK";
        }
    };
    worker.execute();
    // The loop on loaded covers wakeups that come before the flag is set; an interrupt ends the
    // wait and the constructor returns.
    if (waitFor) {
    	 try{
	    	 synchronized(obj){
	    		 while(!loaded)
	    	   obj.wait();
	    	   }
	    	 }catch(InterruptedException ex){
	    	   }
    }
	
	}
		    public String getSelectedItem(){
		    	return zemljaComboBox.getSelectedTxt();
		    }

		    /**
		     * The model was built from vid, whose first entry is 0, so the blank first row carries
		     * id 0.
		     */
		    public long getSelectedItemID(){
		    	JXTable table =zemljaComboBox.getTable();
		    	int  selrow=zemljaComboBox.getSelectedRow();
		        TableModel tm=table.getModel();

		    	long tmp=(long)((SifarnikTableModel)tm).getID(selrow);
		    	return tmp;
		    }

		    
		    public String getSelectedItemSifra(){
		    	JXTable table =zemljaComboBox.getTable();
		    	int  selrow=zemljaComboBox.getSelectedRow();
		    	// With no selection this returns an empty string instead of reading a row.
		    	if(selrow<0)return "";
		        return (String)table.getModel().getValueAt(selrow, 1);
		    }
		    
		    /**
		     * Takes the first row whose column 1 equals sifra, which is the sifra slot of each row
		     * vector. It then sets the table selection, the combo's row and its text from column
		     * 0. No match leaves everything unchanged, and an empty sifra matches the blank first
		     * row.
		     */
		    public void setSelectedItemSifra(String sifra){
		    	JXTable table = zemljaComboBox.getTable();
		        TableModel tm=table.getModel();
		        for(int i=0;i<tm.getRowCount();i++)
		        if(((String)table.getModel().getValueAt(i, 1)).equals(sifra)){
		        	table.setRowSelectionInterval(i, i);
		        	zemljaComboBox.setSelectedRow(i);
		        	zemljaComboBox.setSelectedTxt((String)table.getModel().getValueAt(i, 0));
		        	break;
		        }
		    }
		    /**
		     * Same matching as setSelectedItemSifra, but it also records the row as the combo's
		     * initial row.
		     */
		    public void setInitialItemSifra(String sifra){
		    	JXTable table = zemljaComboBox.getTable();
		        TableModel tm=table.getModel();
		        for(int i=0;i<tm.getRowCount();i++)
		        if(((String)table.getModel().getValueAt(i, 1)).equals(sifra)){
		        	table.setRowSelectionInterval(i, i);
		        	zemljaComboBox.setSelectedRow(i);
		        	zemljaComboBox.setSelectedTxt((String)table.getModel().getValueAt(i, 0));
		        	zemljaComboBox.setInitialRow(i);
		        	break;
		        }
		    }

		    /**
		     * These initializers run before the constructor body, so the worker always starts with
		     * empty vectors, ft true and loaded false.
		     */
		    boolean ft=true;String[] columnNames=null;
		      Vector<String> vc=new Vector<String>(0);
		      Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
		      Vector<Long> vid=new Vector<Long>(0);
		      boolean loaded=false;

}
