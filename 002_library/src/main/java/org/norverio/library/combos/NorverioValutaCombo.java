/*
 * Runs a currency query on a SwingWorker and turns each row into a four-column display row (naziv,
 * oznaka, sifra, vaziza) with a parallel list of ids. It then installs the resulting
 * SifarnikTableModel in the wrapped tree-table combo. The row vectors, ids and header are fields
 * that the worker fills and its finally block turns into the model, and each instance loads once,
 * from its constructor. With waitFor the worker installs the model itself and signals obj;
 * otherwise the model is posted to the event thread. The accessors read the combo's table model,
 * where column 2 holds sifra and column 0 holds naziv.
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
import org.norverio.library.entiteti.ValutaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

/**
 * Loads active, valid currencies into an NorverioComboBoxTreeTable on a SwingWorker thread; with
 * waitFor the constructor blocks until the model is installed.
 */
public class NorverioValutaCombo {
	
	NorverioComboBoxTreeTable valutaComboBox;
	SifarnikTableModel modelTable;
	ValutaTable valutaTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	/**
	 * Monitor shared by the worker and the waiting constructor; it guards loaded.
	 */
	final Object obj = new Object();
	boolean loaded = false;
	
															
	public NorverioValutaCombo(final NorverioComboBoxTreeTable valutaComboBox, ValutaTable valutaTable, 
			Connection conn,String schema,String sql,boolean waitFor) {
		
		this.valutaComboBox = valutaComboBox;
		this.valutaTable = valutaTable;
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.waitFor = waitFor;

		SwingWorker worker = new SwingWorker() { 
	           public Object doInBackground() {
	        	                    
	      		     
	        	 // schema only fills the default query, so it has no effect when a caller passes
	        	 // its own sql.
	        	 String s = sql!=null? sql : String.format("SELECT id,naziv,oznaka,sifra,vaziza FROM %s.valuta " +
						  "WHERE aktivan and vazeci order by naziv",schema);
	   		     Statement stmt = null;
	    		 ResultSet rset = null;
	   		       	  		    		
	    		 try {
	    			 stmt = conn.createStatement();
	    			 stmt.setFetchSize(100);
	    			 rset = stmt.executeQuery(s);
			            
	    			 // Prepare empty row if you dont select a choice
	    			 Vector<String> v = new Vector<String>(2);
	    			 // Four empty cells match the four display columns, so choosing this row shows
	    			 // empty text.
	    			 v.add("");v.add("");v.add("");v.add("");
	    			 // Id 0 stands for the blank choice and keeps rowIds aligned with rowValues,
	    			 // so model row i has the id at rowIds index i.
	    			 rowIds.add(0L);
	    			 rowValues.add(v);
							
	    			 // Prepare the list of rows
	    			 while (rset.next()) {
					
	    				 valutaTable.rsToData(rset);
	    				 // The header is taken from valutaTable once, after its first rsToData
	    				 // call has filled colName.
	    				 if (firstRow) {
	    					 firstRow = false;
	    					 columnNames = valutaTable.colName;
	    				 }
	    				 Vector<String> vr = new Vector<String>(4);
	    				 vr.add(valutaTable.data.naziv);
	    				 vr.add(valutaTable.data.oznaka);
	    				 vr.add(valutaTable.data.sifra);
	    				 vr.add(String.valueOf(valutaTable.data.vaziza));
	    			     rowValues.add(vr);
	    			     rowIds.add(valutaTable.data.id);
				
	    			 }// of while
				
	    		 } catch (Exception e) {
					
	    			 // The failure is logged and swallowed; rows read before it stay in the lists
	    			 // and reach the model.
	    			 AL.logException(e,false);
					
	    		 } finally {
					
	    			 // Referencing the header
	    			if (columnNames==null) {
	    				if (rset==null)
	    					columnLabels.add("?");
	    				else
	    					try {
	    						ResultSetMetaData rsmd = rset.getMetaData(); 
	    						int cols = rsmd.getColumnCount();
	    						// The id column is left out of the header because ids are kept
	    						// apart in rowIds.
	    						for(int i=1;i<=cols;i++) if (!rsmd.getColumnLabel(i).equals("id")){
	    						columnLabels.add(rsmd.getColumnLabel(i));
	    					}
	    					} catch (SQLException e1) { columnLabels.add("?"); }
	    			}
	    			 else {
						for(int i = 1;i<columnNames.length;i++) if (!columnNames[i].equals("id")) { 
							columnLabels.add(columnNames[i]); 
						}
	    			}
	    			// Finished with query
	    			//---------------------
	    			if (rset!=null) {
	    				try {
	    					rset.close();
	    					rset = null;
	    				 }catch (Exception e) {
	    					e.printStackTrace();
	    				 }
	    			}
		  		     		      
	    			if (stmt!=null) {
	    				try {
	    					stmt.close();
	    					stmt = null;
	    				 }catch (Exception e) {
	    					e.printStackTrace();
	    				 }
	    			}
	    			// Now create the table
	    			//---------------------
	    			modelTable = new SifarnikTableModel( rowValues, columnLabels, rowIds);
					// The constructor is blocked on obj in this case, so the model is set here on
					// the worker thread before the waiter is released.
					if (waitFor) {
					    valutaComboBox.setTableModel(modelTable);
					    valutaComboBox.setTxtSize(10);
						// The loaded flag records completion, so the constructor stops waiting even if
						// this notify runs before it reaches wait.
						synchronized(obj) {
						    	loaded = true;
						    	obj.notify();
						}
					} else {
					    // Without waitFor the constructor has already returned, and the model is
					    // handed to the event thread.
					    Runnable doInsert = new Runnable() {
					          public void run() {
					        	  valutaComboBox.setTableModel(modelTable);
						          valutaComboBox.setTxtSize(10);
					          }
					    };
					    SwingUtilities.invokeLater(doInsert);
					}
	    		 }
 
	           	 return "OK"; 
		    	 } 
	     }; 
	
	     worker.execute(); 
	      
	     // Returns only after the worker has set loaded; an interrupt ends the wait early, and the
	     // constructor then returns before the model is installed.
	     if (waitFor) {
	        try {
					synchronized(obj) {
						while (!loaded) obj.wait();
					}
				} catch (InterruptedException e) {
				}
	     }
	}

		public String getSelectedItem() {
			return valutaComboBox.getSelectedTxt();
		}
		
		/**
		 * The model's getID maps the selected row to its id; row 0 is the blank row, which was
		 * given id 0.
		 */
		public long getSelectedItemID() {
			
			JXTable table = this.valutaComboBox.getTable();
			int selrow = this.valutaComboBox.getSelectedRow();
			TableModel tm = table.getModel();
			long tmp = ((SifarnikTableModel)tm).getID(selrow);
			return tmp;
		}
		
		/**
		 * Compares sifra with column 2 of each row, stops at the first match and also records that
		 * row as the initial row. Passing "" matches the blank row 0, whose cells are empty; an
		 * unknown sifra changes nothing.
		 */
		public void setInitialItemSifra(String sifra) {
			
			JXTable table = this.valutaComboBox.getTable();
			TableModel tm = table.getModel();
			for(int i=0;i<tm.getRowCount();i++) {
				if (((String)tm.getValueAt(i, 2)).equals(sifra)) {
					table.setRowSelectionInterval(i, i);
					this.valutaComboBox.setSelectedRow(i);
					this.valutaComboBox.setSelectedTxt( (String)tm.getValueAt(i, 0));
					this.valutaComboBox.setInitialRow(i);
					break;
				}
			}
		}
		

		/**
		 * Same search as setInitialItemSifra, but the initial row is left untouched.
		 */
		public void setSelectedItemSifra(String sifra) {
			
			JXTable table = this.valutaComboBox.getTable();
			TableModel tm = table.getModel();
			for(int i=0;i<tm.getRowCount();i++) {
				if (((String)tm.getValueAt(i, 2)).equals(sifra)) {
					table.setRowSelectionInterval(i, i);
					this.valutaComboBox.setSelectedRow(i);
					this.valutaComboBox.setSelectedTxt( (String)tm.getValueAt(i, 0));
					break;
				}
			}
		}
		
		/**
		 * A negative selected row means nothing is chosen, and the method yields "".
		 */
		public String getSelectedItemSifra() {
			JXTable table = this.valutaComboBox.getTable();
			int selrow = this.valutaComboBox.getSelectedRow();
			if (selrow<0)
				return "";
			TableModel tm = table.getModel();
			return (String)tm.getValueAt(selrow, 2);
		}
		
		boolean firstRow = true;
		String[] columnNames = null;
		Vector<String> columnLabels = new Vector<String>(0);
		Vector<Vector<String>> rowValues = new Vector<Vector<String>> (0);
		Vector<Long> rowIds = new Vector<Long> (0);
			
	}
