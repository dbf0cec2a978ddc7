/*
 * Loads rows of knl_kontrolni_list into a NorverioComboBoxTreeTable through a background worker
 * started by the constructor. The worker collects each row's brojdok, its id and the column labels
 * into the fields declared at the end of the class. The row list starts with a blank entry that
 * has id 0. From these it builds a SifarnikTableModel. When waitForResult is set, the worker
 * installs the model itself and signals obj, and the constructor blocks until then. Otherwise the
 * model is installed later on the event thread. The selection methods then read and select rows
 * through the combo's table model, matching on column 0.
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
import org.norverio.library.entiteti.Knl_kontrolni_listTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioKontrolniListCombo {
	NorverioComboBoxTreeTable kontrolniListComboBox;
	SifarnikTableModel modelTable;
	Knl_kontrolni_listTable kontrolniListTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	final Object obj = new Object();
	boolean loaded;
		
	public NorverioKontrolniListCombo(NorverioComboBoxTreeTable comboBox, Knl_kontrolni_listTable listTable, Connection connection, String schemaName, String sqlText, boolean waitForResult) {
		kontrolniListComboBox = comboBox;
		kontrolniListTable = listTable;
		conn = connection;
		schema = schemaName;
		sql = sqlText;
		waitFor = waitForResult;
		
		SwingWorker worker = new SwingWorker() {
		  @Override		
		  public Object doInBackground() {
		  		// With no sqlText, only rows with status and aktivan set are read, newest brojdok
		  		// first.
		  		String sqlQuery = (sql!=null) ? sql : "SELECT id,brojdok FROM " + schema + ".knl_kontrolni_list WHERE status AND aktivan ORDER BY brojdok DESC";
		  		
		  		Statement stmt = null;
		  		ResultSet rset = null;
		  		try {
		  			stmt = conn.createStatement();
		  			stmt.setFetchSize(100);
		  			rset = stmt.executeQuery(sqlQuery);
		  	        // The blank first row, paired with id 0, keeps rows and ids index-aligned. For
		  	        // example, results "B" and "A" give rows ["", "B", "A"] and ids [0, idB, idA].
		  	        Vector<String> row = new Vector<String>(2);
		    		row.add("");
		    		ids.add(0L);
		    		rows.add(row);
		  			while(rset.next()) {
		  				kontrolniListTable.rsToData(rset);
		  				// Column names are taken from the table object only once, on the first row
		  				// read.
		  				if(first) {
		  					first = false;
			  				columnNames = kontrolniListTable.colName;
		  				}
		  				Vector<String> values = new Vector<String>(1);
		    			values.add(kontrolniListTable.data.brojdok);
		  				rows.add(values);
		  				ids.add(kontrolniListTable.data.id);
		  			}
		  		}
		  		catch(Exception e) {
		  			AL.logException(e, false);
		  		}
		  		finally {
		  			// When no row was read, labels come from the result set metadata without "id".
		  			// They are a single "?" if the query never returned a result set or the
		  			// metadata call failed. For the default query, columns id and brojdok give the
		  			// labels [brojdok].
		  			if(columnNames==null) {
			  			if(rset==null) {
			  				columnLabels.add("?");
			  			}
			  			else {
					  		try {
								ResultSetMetaData  rsmd = rset.getMetaData();
								int cols = rsmd.getColumnCount();
								for(int i=1; i<=cols; i++) {
									if(!rsmd.getColumnLabel(i).equals("id")){
										columnLabels.add(rsmd.getColumnLabel(i));
									}
								}
							} catch (SQLException e1) {
								columnLabels.add("?");
							}
			  			}
			  		}
			  		else {
			  			// Starts at index 1, so element 0 is never a label, and any "id" column is
			  			// also left out.
			  			for(int i=1; i<columnNames.length; i++) {
							if(!columnNames[i].equals("id")){
								columnLabels.add(columnNames[i]);
							}
			  			}
			  		}

		  			if(rset != null) {
		  				try {
		  					rset.close();
		  					rset = null;
		  				}
		  				catch (Exception ex) {
		  					ex.printStackTrace();
		  				}
		  			}
		  			if(stmt != null) {
		  				try {
		  					stmt.close();
		  					stmt = null;
		  				}
		  				catch (Exception ex) {
		  					ex.printStackTrace();
		  				}
		  			}
		    		// The model is built inside finally, so it exists even after a failed query,
		    		// holding only the blank row.
		    		modelTable = new SifarnikTableModel(rows, columnLabels, ids);
		    		// With waitFor set, the model is installed from the worker itself, before the
		    		// waiting constructor is released.
		    		if(waitFor) {
			  			kontrolniListComboBox.setTableModel(modelTable);
		  				kontrolniListComboBox.setTxtSize(10);
						synchronized (obj) {
		  					// The flag lets the constructor see completion even if notify runs
		  					// before it reaches wait.
		  					loaded = true;
		  					obj.notify();
						}
		    		}
		    		else {
		    	  		Runnable doInsert = new Runnable() {
		      		  public void run() {
				  			kontrolniListComboBox.setTableModel(modelTable);
			  				kontrolniListComboBox.setTxtSize(10);
		      		  }
		    	  		};
		    	  		// Without waitFor, installing is queued on the event thread and the
		    	  		// constructor has already returned.
		    	  		SwingUtilities.invokeLater(doInsert);
		    		}
		  		}
		  		return "OK";
		  	}
		};
	    worker.execute();
	    
	    // Blocks the caller until the worker sets loaded. An interrupt ends the wait early without
	    // an error being raised.
	    if(waitFor) {
			try {
				synchronized (obj) {
					while(!loaded) {
						obj.wait();
					}
				}
			}
			catch (InterruptedException ex) {
			}
	   	}
	}

	public String getSelectedItem() {
		return(kontrolniListComboBox.getSelectedTxt());
	}
	
	/**
	 * The selected row index of the combo is passed to the model's getID, which matches the order
	 * of the ids list built by the worker.
	 */
	public long getSelectedItemID() {
		JXTable table = kontrolniListComboBox.getTable();
		int selrow = kontrolniListComboBox.getSelectedRow();
		TableModel model = table.getModel();
		long tmp = ((SifarnikTableModel)model).getID(selrow);
		
		return tmp;
	}

	/**
	 * A negative row means nothing is selected and gives "". Otherwise the row's column 0 text,
	 * the brojdok, is returned.
	 */
	public String getSelectedItemSifra() {
		JXTable table = kontrolniListComboBox.getTable();
		int selrow = kontrolniListComboBox.getSelectedRow();
		if(selrow<0)
			return("");
		TableModel model = table.getModel();

		return((String) model.getValueAt(selrow, 0));
	}
	
	/**
	 * Scans the model rows in order and selects the first row whose column 0 equals sifra, in both
	 * the table and the combo. No match leaves the selection unchanged.
	 */
	public void setSelectedItemSifra(String sifra) {
		JXTable table = kontrolniListComboBox.getTable();
		TableModel model = table.getModel();
		for(int i=0; i<model.getRowCount(); i++) {
			if(((String) model.getValueAt(i, 0)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				kontrolniListComboBox.setSelectedRow(i);
				kontrolniListComboBox.setSelectedTxt((String) model.getValueAt(i, 1));
				break;
			}
		}
	}
	
	/**
	 * Like setSelectedItemSifra, but the shown text is taken from column 0, and the row is also
	 * recorded as the combo's initial row.
	 */
	public void setInitialItemSifra(String sifra) {
		JXTable table = kontrolniListComboBox.getTable();
		TableModel model = table.getModel();
		for(int i=0; i<model.getRowCount(); i++) {
			if(((String) model.getValueAt(i, 0)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				kontrolniListComboBox.setSelectedRow(i);
				kontrolniListComboBox.setSelectedTxt((String) model.getValueAt(i, 0));
				kontrolniListComboBox.setInitialRow(i);
				break;
			}
		}
	}
	
	/**
	 * Filled only by the worker. first makes columnNames be read once, and rows and ids grow in
	 * step so index i refers to the same entry in both.
	 */
	boolean first = true;
	String[] columnNames = null;
	Vector<String> columnLabels = new Vector<String>(0);
	Vector<Vector<String>> rows = new Vector<Vector<String>>(0);
	Vector<Long> ids = new Vector<Long>(0);

}
