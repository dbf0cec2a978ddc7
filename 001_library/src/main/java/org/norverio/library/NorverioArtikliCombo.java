/*
 * Runs a query for article rows on a background SwingWorker, turns each row into naziv, sifra and
 * skrnaziv cells with the row id kept in a parallel vector, and installs the result as a
 * SifarnikTableModel in the given combo box. A blank row with id 0 always comes first. With wait
 * set, the worker installs the model itself and signals the constructor, which blocks on obj until
 * loaded is true. Otherwise the model is installed later on the event thread. The selection
 * methods then find rows by the sifra in column 1 and show the naziv from column 0.
 */
package org.norverio.library;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.norverio.library.combos.SifarnikTableModel;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioArtikliCombo 
 {
	NorverioComboBoxTreeTable artikliComboBox;
	SifarnikTableModel modelTable;
	ArtikliTable artikliTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	/**
	 * Monitor shared by the worker and the constructor; loaded is read and written only while
	 * holding it.
	 */
	Object obj = new Object();
	public NorverioArtikliCombo(NorverioComboBoxTreeTable comboBox, ArtikliTable artTable,Connection connection, String schemaName, String artiklisql, boolean wait) {
			artikliComboBox = comboBox;
			artikliTable = artTable;
			conn = connection;
		    schema = schemaName;
		    sql = artiklisql;
		    waitFor = wait;
		    SwingWorker getRow = new SwingWorker() {
		    	@Override
		    	public Object doInBackground() {
					String sqlQ = null;
					// A supplied query replaces the default one, which reads only rows that are
					// aktivan and vazeci from the given schema, ordered by naziv.
					if (sql != null)
						sqlQ = sql;
					else	
					sqlQ = String.format("SELECT id,naziv,sifra,skrnaziv FROM %s.artikli WHERE aktivan and vazeci order by naziv",schema);
					Statement stmt = null;
					ResultSet rset = null;
					try	{	
							stmt = conn.createStatement();
							stmt.setFetchSize(100);
							rset = stmt.executeQuery(sqlQ);	
							Vector<String> colVec1 = new Vector<String>(2);
							colVec1.add("");
							colVec1.add("");
							colVec1.add("");
							colVec1.add("");
							colVec1.add("");
							// Placeholder row at index 0 with id 0, so real articles start at
							// model row 1; rowIds and rowValues must grow together to stay
							// aligned.
							rowIds.add(0L);
							rowValues.add(colVec1);
							while (rset.next())     {
									artikliTable.rsToData(rset);
									// Column names are taken from artikliTable once, after its
									// first rsToData call has filled them.
									if (firstRow) {
										firstRow = false;
										columnNames = artikliTable.colName;
									}
									Vector<String> colVec = new Vector<String>(2);
		    						colVec.add(artikliTable.data.naziv);
		    						colVec.add(artikliTable.data.sifra);
		    						colVec.add(artikliTable.data.skrnaziv);
		    						rowValues.add(colVec);
		    						rowIds.add(artikliTable.data.id);
							}
						}
						catch (Exception e) {
							AL.logException(e);
							} // takes care of whatever exceptions
							finally	{
							// With no row read, labels come from the result set metadata without
							// "id"; if the query never produced a result set, or the metadata
							// fails, a single "?" is used.
							if (columnNames == null) {
								if (rset == null)
			    					columnLabels.add("?");
								else {
									try {
										ResultSetMetaData rsmd = rset.getMetaData();
										int cols = rsmd.getColumnCount();
										for (int i = 1; i <= cols; i++) {
											if (!rsmd.getColumnLabel(i).equals("id")) 
												columnLabels.add(rsmd.getColumnLabel(i)); 
										}
									}
									catch (SQLException ex) {
										columnLabels.add("?");
									}
								}	
				    		}
				    		else {
				    			// Starts at index 1, so the first name is always dropped, and any
				    			// other "id" column is skipped as well.
				    			for (int i = 1; i < columnNames.length; i++) {
				    				if (!columnNames[i].equals("id"))
				    				columnLabels.add(columnNames[i]);
				    			}
				    		}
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
							// The model is built even after a query failure, so the combo still
							// gets at least the blank row.
							modelTable = new SifarnikTableModel(rowValues, columnLabels, rowIds);
							// If the constructor runs on the event thread, it is blocked in
							// obj.wait here, so a task queued with invokeLater would not run until
							// loaded was set; the worker sets the model directly instead.
							if (waitFor) {
								artikliComboBox.setTableModel(modelTable);
								artikliComboBox.setTxtSize(10);
								synchronized(obj) {
									loaded = true;
									obj.notify();
								}
							}
							else {
								Runnable doInsert = new Runnable() {
									public void run() {
										artikliComboBox.setTableModel(modelTable);
										artikliComboBox.setTxtSize(10);
									}
								};
								SwingUtilities.invokeLater(doInsert);	
							}
						}
				    	  return "OK";
					}
			};
			getRow.execute();
			// Looping on loaded covers a worker that finished first and spurious wakeups; an
			// interrupt ends the wait silently, possibly before the model is set.
			if (waitFor) {
				try {
		    		synchronized(obj) {
		    			// the worker may have finished before we got here
		    			while (!loaded)
		    				obj.wait();
		        	}
		    	} catch (InterruptedException ex) {
		    	}	
			}
	}
	
	public String getSelectedItem() {	
			return artikliComboBox.getSelectedTxt();
		}
	/**
	 * Maps the selected row to its stored id; selecting the blank first row gives 0.
	 */
	public long getSelectedItemID() {	
		JXTable table	= artikliComboBox.getTable();
		int selrow = artikliComboBox.getSelectedRow();
		TableModel tm = table.getModel();
		long tmp = ((SifarnikTableModel)tm).getID(selrow);
		return tmp;
		}
		public String getSelectedItemSifra() {	
				JXTable table	= artikliComboBox.getTable();
				int selrow = artikliComboBox.getSelectedRow();
				// No selection yields an empty string; column 1 holds sifra.
				if (selrow < 0) return "";
				TableModel tm = table.getModel();
				return (String)tm.getValueAt(selrow,1);
			}
	/**
	 * Linear search, first match wins; with no match the selection is left unchanged. An empty
	 * sifra matches the blank row 0.
	 */
	public void setSelectedItemSifra(String sifra) {	
				JXTable table	= artikliComboBox.getTable();
				TableModel tm = table.getModel();
				for (int i = 0; i < tm.getRowCount(); i++) {		
					if (((String)tm.getValueAt(i,1)).equals(sifra)) {
						table.setRowSelectionInterval(i, i);
						artikliComboBox.setSelectedRow(i);
						artikliComboBox.setSelectedTxt((String)tm.getValueAt(i,0));
						break;
					}
				}
			}
	/**
	 * Matches on column 1 and shows column 0, in the same way as setSelectedItemSifra.
	 */
	public void setSelectedItemNaziv(String sifra) {	
				JXTable table	= artikliComboBox.getTable();
				TableModel tm = table.getModel();
				for (int i = 0; i < tm.getRowCount(); i++) {		
					if (((String)tm.getValueAt(i,1)).equals(sifra)) {
						table.setRowSelectionInterval(i, i);
						artikliComboBox.setSelectedRow(i);
						artikliComboBox.setSelectedTxt((String)tm.getValueAt(i,0));
						break;
					}
				}
			}
	public void setInitialItemSifra(String sifra) {	
		JXTable table	= artikliComboBox.getTable();
		TableModel tm = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++) {		
			if (((String)tm.getValueAt(i,1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				artikliComboBox.setSelectedRow(i);
				artikliComboBox.setSelectedTxt((String)tm.getValueAt(i,0));
				// Unlike setSelectedItemSifra, this also records the matched row as the combo's
				// initial row.
				artikliComboBox.setInitialRow(i);
				break;
			}
		}
    }
	
	/**
	 * Filled by the worker before the model is built; the selection methods read the combo's
	 * model, not these vectors.
	 */
	boolean firstRow = true;
	String[] columnNames = null;
	Vector<String> columnLabels = new Vector<String>(0);
	Vector<Vector<String>> rowValues = new Vector<Vector<String>>(0);
	Vector<Long> rowIds = new Vector<Long>(0);
	boolean loaded = false;
}
