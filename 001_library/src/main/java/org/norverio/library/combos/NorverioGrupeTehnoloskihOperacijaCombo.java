/*
 * Loads the active, valid technological operation groups from the database and installs them as
 * the table model of a tree-table combo box. It then maps the selection between rows, sifra codes
 * and ids. The constructor starts a worker that runs the query and collects row values in vv,
 * per-row ids in vid and column names in vc. Those three lists then go into a SifarnikTableModel.
 * With waitFor set, the constructor blocks on obj until the worker sets loaded; otherwise the
 * model is installed later through SwingUtilities.invokeLater. The selection methods read model
 * column 0 as naziv and column 1 as sifra, so they rely on the model being installed.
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
import org.norverio.library.entiteti.Grupe_tehnoloskih_operacijaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioGrupeTehnoloskihOperacijaCombo {
	NorverioComboBoxTreeTable grupaTepOperacijaComboBox;
	SifarnikTableModel modelTable;
	Grupe_tehnoloskih_operacijaTable grupe_tehnoloskih_operacijaTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	/**
	 * Monitor for the waitFor handshake; loaded is set and checked only while holding it.
	 */
	final Object obj = new Object();
	boolean loaded;
	// ---------------------------------------------------------------------------------
	public NorverioGrupeTehnoloskihOperacijaCombo(NorverioComboBoxTreeTable grupaTepOperacijaComboBox, 
			Grupe_tehnoloskih_operacijaTable grupe_tehnoloskih_operacijaTable, 
			Connection conn, String schema, String sql, boolean waitFor){
		this.grupaTepOperacijaComboBox=grupaTepOperacijaComboBox;
		this.grupe_tehnoloskih_operacijaTable=grupe_tehnoloskih_operacijaTable;
		this.conn=conn;
		this.schema=schema;
		this.sql=sql;
		this.waitFor=waitFor;
		
		SwingWorker worker = new SwingWorker() {
        	 @Override 
        	 public Object doInBackground(){
        		 
        		 // A non-null sql replaces the default query, but its rows are still read through
        		 // rsToData and data.naziv, sifra, boja and opis.
        		 String sqlQuery=sql!=null?sql:
        			 String.format(
        					 "SELECT id,naziv,sifra,boja,opis "
    						+"FROM %s.grupe_tehnoloskih_operacija "
    						+"WHERE aktivan and vazeci "
    						+"order by naziv", schema );
        		 Statement stmt=null;
        		 ResultSet rset=null;      		
        		 try{
        			 stmt=conn.createStatement();
        			 stmt.setFetchSize(100);
        			 rset=stmt.executeQuery(sqlQuery);
        			 
        			 // empty first row
        			 Vector<String> v=new Vector<String>(2);
	 					v.add("");
	 					v.add("");
	 					v.add("");
	 					v.add("");
	 					vid.add(0L);
	 					vv.add(v);
        			 // Each row holds naziv, sifra, boja, opis in that order, which is why the
        			 // sifra lookups read column 1 and the shown text comes from column 0; vid
        			 // gets one id per row, so it stays index-aligned with vv.
        			 while(rset.next()){
        				 grupe_tehnoloskih_operacijaTable.rsToData( rset);
	  					 // Column names are taken once, from the first row read; ft stays true
	  					 // when the query returns no rows.
	  					 if(ft){
	  						 ft=false;
	  						 columnNames=grupe_tehnoloskih_operacijaTable.colName;
	  					 }
	  					 
	  					 v=new Vector<String>(4);
	  					 v.add(grupe_tehnoloskih_operacijaTable.data.naziv);
	  					 v.add(grupe_tehnoloskih_operacijaTable.data.sifra);
	  					 v.add(grupe_tehnoloskih_operacijaTable.data.boja);
	  					 v.add(String.valueOf(grupe_tehnoloskih_operacijaTable.data.opis));
	  					 vv.add(v);
	  					 
	  					 vid.add(grupe_tehnoloskih_operacijaTable.data.id);
        			 }
        			 
	  			}catch(Exception e){
	  				AL.logException(e, false);
	  			}
	  			finally{
	  				// With no rows read, names come from the result-set metadata minus "id". If no
	  				// result set was produced, or reading the metadata fails, a single "?" column
	  				// is used.
	  				if(columnNames == null) {
	  					if(rset == null) 
	  						vc.add("?");
	  					else {
	  						try {
	  							ResultSetMetaData rsmd = rset.getMetaData();
	  							int cols = rsmd.getColumnCount();
	  							for(int i = 1; i <= cols; i++) 
	  								if(!rsmd.getColumnLabel(i).equals("id"))
	  									vc.add(rsmd.getColumnLabel(i));
	  						}
	  						catch(SQLException ex) {
	  							vc.add("?");
	  						}
	  					}
	  				}
	  				else
	  					for(int i = 1; i < columnNames.length; i++)
	  						if(!columnNames[i].equals("id"))
	  							vc.add(columnNames[i]);
		    		 
	  				if(rset != null)
	  					try{
		    				rset.close();
		    				rset = null;
		    			}catch(Exception e){
		    				e.printStackTrace();
		    			}
	  				if(stmt != null)
	  					try{
		    				stmt.close();
		    				stmt = null;
		    			}catch(Exception e){
		    				e.printStackTrace();
		    			}
	  				// Built in finally, so the combo gets a model even when the query throws; that
	  				// model then holds only the blank row.
	  				modelTable = new SifarnikTableModel(vv, vc, vid);
	  				
	  				// Here the model is installed by the worker itself before loaded is set, so
	  				// the waiting constructor returns with it in place.
	  				if(waitFor){
		  				grupaTepOperacijaComboBox.setTableModel(modelTable);
		  				grupaTepOperacijaComboBox.setTxtSize(10);
		  				synchronized(obj) {
		  					loaded = true;
	  						obj.notify();
		  				}
	  				}
	  				else{
	  					Runnable doInsert = new Runnable(){
	  	                    public void run()
	  	                    {
	  	                    	grupaTepOperacijaComboBox.setTableModel(modelTable);
	  	            				grupaTepOperacijaComboBox.setTxtSize(10);
	  	                    }
	  	                };
	  	                SwingUtilities.invokeLater(doInsert);
	  				}
	  			}
        		 return "OK";
        	 }
		};
		worker.execute();
		// The while loop covers the worker finishing before this wait begins (loaded already true)
		// and spurious wakeups; an interrupt ends the wait even if loaded is still false.
		if(waitFor){
			try {
				synchronized(obj) {
					while(!loaded)
						obj.wait();
				}
			} catch (InterruptedException ex) {}
		}
	}
	// ---------------------------------------------------------------------------------
	public String getSelectedItem(){
		return (String)grupaTepOperacijaComboBox.getSelectedTxt();
	}
	/**
	 * The combo's selected row is passed straight to getID, so row i maps to vid[i].
	 */
	public long getSelectedItemID(){
		JXTable table=grupaTepOperacijaComboBox.getTable();
		int selrow=grupaTepOperacijaComboBox.getSelectedRow();
		TableModel tm=table.getModel();
		long tmp=((SifarnikTableModel)tm).getID(selrow);
		return tmp;
	}
	/**
	 * Linear search on column 1 where the first match wins: with sifras "", "A1", "B2", the value
	 * "B2" selects row 2 and shows its naziv. Unlike setSelectedItemSifra, this also records the
	 * row via setInitialRow. A sifra with no match leaves the selection unchanged.
	 */
	public void setInitialItemSifra(String sifra){
		JXTable table=grupaTepOperacijaComboBox.getTable();
		TableModel tm=table.getModel();
		for(int i=0;i<tm.getRowCount();i++)
			if(((String)tm.getValueAt(i,1)).equals(sifra)){
				table.setRowSelectionInterval(i,i);
				grupaTepOperacijaComboBox.setSelectedRow(i);
				grupaTepOperacijaComboBox.setSelectedTxt((String)tm.getValueAt(i,0));
				grupaTepOperacijaComboBox.setInitialRow(i);
				break;
			}
	}
	public void setSelectedItemSifra(String sifra){
		JXTable table=grupaTepOperacijaComboBox.getTable();
		TableModel tm=table.getModel();
		for(int i=0;i<tm.getRowCount();i++)
			if(((String)tm.getValueAt(i,1)).equals(sifra)){
				table.setRowSelectionInterval(i,i);
				grupaTepOperacijaComboBox.setSelectedRow(i);
				grupaTepOperacijaComboBox.setSelectedTxt((String)tm.getValueAt(i,0));
				break;
			}
	}
	/**
	 * Returns "" when nothing is selected, and also for the blank row 0, whose sifra is "".
	 */
	public String getSelectedItemSifra(){
		JXTable table=grupaTepOperacijaComboBox.getTable();
		int selrow=grupaTepOperacijaComboBox.getSelectedRow();
		if(selrow<0)
			return "";
		TableModel tm=table.getModel();
		return (String)tm.getValueAt(selrow,1);
			
	}
	// ---------------------------------------------------------------------------------
	boolean ft=true;
	String[] columnNames=null;
    Vector<String> vc = new Vector<String>(0); //column names
    Vector<Vector<String> > vv = new Vector<Vector<String> >(0); // row data
    Vector<Long> vid = new Vector<Long>(0); // row id
}
