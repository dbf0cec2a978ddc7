/*
 * Loads article classifications (code and name) from the database into a tree-table combo box on a
 * background worker, then offers lookups and selection by code and id. The constructor starts the
 * query at once; an empty row with id 0 is put before the result rows, so model row indexes match
 * the parallel ids vector. Column headers come from the entity's column names, or else from result
 * metadata, with "id" dropped. With waitForResult true, the constructor blocks on obj until the
 * worker has installed the model; otherwise the model is installed later on the event dispatch
 * thread.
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
import org.norverio.library.entiteti.Klasifikacija_artikalaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioKlasifikacijaArtikalaCombo
{
	 NorverioComboBoxTreeTable klasifikacijaComboBox;
	 org.norverio.library.combos.SifarnikTableModel modelTable;
	 org.norverio.library.entiteti.Klasifikacija_artikalaTable klasifikacijaTable;
	 Connection conn;
	 String schema;
	 String sql;
	 boolean waitFor;
	 final Object obj = new Object();
	 boolean loaded = false;
	 
	 public NorverioKlasifikacijaArtikalaCombo(	   NorverioComboBoxTreeTable comboBox,
	 		                                   Klasifikacija_artikalaTable table,
	 		                                   Connection connection,
	 		                                   String schemaName,
	 		                                   String query,
	 		                                   boolean waitForResult )
	 {
		 klasifikacijaComboBox = comboBox;
		 klasifikacijaTable = table;
		 conn = connection;
		 schema = schemaName;
		 sql = query;
		 waitFor = waitForResult;
		 
		 SwingWorker worker = new SwingWorker()
		 {
			 @Override
			public Object doInBackground()
			{			         
				// A null query falls back to active, valid rows of the schema-qualified table,
				// ordered by naziv.
				String sqlQuery = (sql != null) ? sql : 
							      String.format("SELECT id,sifra,naziv FROM %s.klasifikacija_artikala WHERE aktivan and vazeci order by naziv",schema);
			    Statement stmt = null;
			    ResultSet rset = null;
			  
				try
				{	
					stmt= conn.createStatement();		
			        stmt.setFetchSize(100);
			        rset = stmt.executeQuery(sqlQuery);
				
			        // leading empty row with id 0
			        Vector<String> emptyRow = new Vector<String>(2);	
			        emptyRow.add("");
			        emptyRow.add("");
			        // Id 0 pairs with the empty row, so ids index i matches rows index i; the
			        // first database row lands at index 1.
			        ids.add(Long.valueOf(0));
					rows.add(emptyRow);					
				
			        while (rset.next()) {
					   // rsToData fills klasifikacijaTable.data from the current row; its colName
					   // array is captured once, on the first row.
					   klasifikacijaTable.rsToData(rset);
					   if(firstRow) {
						   firstRow = false;
						   columnNames = klasifikacijaTable.colName;						
					   }
					   Vector<String> row = new Vector<String>(2);
              
					   row.add(klasifikacijaTable.data.sifra);
					   row.add(klasifikacijaTable.data.naziv);
					   rows.add(row);
					   ids.add(Long.valueOf(klasifikacijaTable.data.id));
			        }           
				}
				catch (Exception e)
				{
					AL.logException(e, false);
				}
				finally
				{
					// columnNames stays null when no row was read; if rset is also null, the
					// statement or query failed and a single "?" header is used.
					if (columnNames == null)
					{
						if (rset == null)
							columns.add("?");
						else
						try
						{
							ResultSetMetaData rsmd = rset.getMetaData();
					        int cols = rsmd.getColumnCount();					    
					        for(int i=1;i<=cols;i++){
					            if(!(rsmd.getColumnLabel(i)).equals("id"))
					        	   columns.add(rsmd.getColumnLabel(i));
					        }
						}
						catch (SQLException ex)
						{
							columns.add("?");
						}
					}
					else
					{
						// Starts at index 1, so the first entry of colName is always skipped,
						// along with any "id".
						for (int i = 1; i < columnNames.length; i++)
						{
							if (!columnNames[i].equals("id"))
								columns.add(columnNames[i]);
						}						
					}
			    	if( rset != null )
			    	{
			    		try 
			    		{
			    			rset.close();
			    		
						} 
			    		catch( Exception e) 
			    		{
			    			e.printStackTrace(); 
			    		}			
			    		rset = null;	  
					}										
			    	if( stmt != null )
			    	{
			    		try 
			    		{
			    			stmt.close(); 
						} 
			    		catch( Exception e) 
			    		{	
							e.printStackTrace(); 
						}		
			    		stmt = null;	
			    	}	
					// Built in finally, so even after a failed query the combo gets a model
					// holding at least the empty row.
					modelTable = new SifarnikTableModel(rows, columns,ids);	
		
					if (waitFor)
					{
						klasifikacijaComboBox.setTableModel(modelTable);
						klasifikacijaComboBox.setTxtSize(10);
						// Setting loaded under the lock before notify lets the constructor's wait
						// loop see it even if the worker finishes before the wait begins.
						synchronized (obj)
						{
							loaded = true;
							obj.notify();
						}
					}
					else
					{
						Runnable doInsert = new Runnable()
						{
							@Override
							public void run()
							{
								klasifikacijaComboBox.setTableModel(modelTable);
								klasifikacijaComboBox.setTxtSize(10);
							}
						};
						SwingUtilities.invokeLater(doInsert);	
					}
				}
				return "OK";
			}
		 };
		 worker.execute();
		 if (waitFor)
			try
			{
				synchronized (obj)
				{				
					// The loop also absorbs spurious wakeups; an interrupt ends the wait silently,
					// possibly before the model is set.
					while (!loaded)
						obj.wait();
				}
			}
			catch (InterruptedException ex)
			{
		
			}
	 }
	 public String getSelectedItem()
	 {
		 return klasifikacijaComboBox.getSelectedTxt();
	 }
	 
	 public long getSelectedItemID()
	 {
		 JXTable table = klasifikacijaComboBox.getTable();
		 int selrow = klasifikacijaComboBox.getSelectedRow();
		 TableModel tm = table.getModel();
		 // Maps the selected row to its id through the model's ids; the leading empty row gives 0.
		 long tmp = ((SifarnikTableModel)tm).getID(selrow);
		 return tmp;
	 }
	 
	 public String getSelectedItemSifra()
	 {
		 JXTable table = klasifikacijaComboBox.getTable();
		 int selrow = klasifikacijaComboBox.getSelectedRow();
		 // A negative row means nothing is selected; column 0 holds sifra.
		 if(selrow<0) return "";
		 TableModel tm = table.getModel();		 
		 return (String)tm.getValueAt(selrow, 0);
	 }
	 
	 public Vector<String> getSelectedItemSifre()
	 {
		 JXTable table = klasifikacijaComboBox.getTable();
		 TableModel tm = table.getModel();
		 Vector<String> res = new Vector<String>();
		 int selrow = klasifikacijaComboBox.getSelectedRow();
		 // Collects the code of every selected table row, but only when the combo itself reports a
		 // selection.
		 if(selrow<0) return res;
		 int[] sel = table.getSelectedRows();
		 for(int i : sel)
		   res.add((String)tm.getValueAt(i, 0));
		 
		 return res;
	 }
	 
	 public void setSelectedItemSifra(String sifra)
	 {
		 JXTable table = klasifikacijaComboBox.getTable();
		 TableModel tm = table.getModel();
		 // Linear search on column 0; the first match wins, and no match leaves the selection
		 // unchanged. An empty string matches the leading empty row.
		 for(int i=0;i<tm.getRowCount();i++)
			 if(((String)tm.getValueAt(i, 0)).equals(sifra))
			 {
				 table.setRowSelectionInterval(i, i);				 
				 klasifikacijaComboBox.setSelectedRow(i);
				 klasifikacijaComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
				 break;
			 }
	 }
	 
	 public void setInitialItemSifra(String sifra)
	 {
		 JXTable table = klasifikacijaComboBox.getTable();
		 TableModel tm = table.getModel();
		 for(int i=0;i<tm.getRowCount();i++)
			 if(((String)tm.getValueAt(i, 0)).equals(sifra))
			 {
				 table.setRowSelectionInterval(i, i);		 
				 klasifikacijaComboBox.setSelectedRow(i);
				 klasifikacijaComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
				 // Same as setSelectedItemSifra, but also records the row as the combo's initial
				 // row.
				 klasifikacijaComboBox.setInitialRow(i);
				 break;
			 }	
	 }
	 
	 /**
	  * Although declared after the constructor, these initializers run before its body, so the
	  * worker always finds the vectors created and firstRow true.
	  */
	 boolean firstRow = true; 
	 String[] columnNames = null;
	 Vector<String> columns = new Vector<String>(0);
	 Vector<Vector<String>> rows = new Vector<Vector<String>>(0);
	 Vector<Long> ids = new Vector<Long>(0);
}
