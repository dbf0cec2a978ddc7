/*
 * Loads resource types from the database on a background worker and installs them as the table
 * model of a tree-table combo box, then reads or sets the selection by code or name. The worker
 * collects each row's naziv and sifra into rowValues and its id into rowIds, behind a blank first
 * row, and takes column labels from the entity table or the result metadata. With waitFor set, the
 * model is installed on the worker thread and the constructor blocks on obj until modelReady is
 * true; otherwise installation is queued on the Swing event thread. The selection methods read
 * whatever model the combo holds, so they rely on loading having finished.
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
import org.norverio.library.entiteti.Tip_resursaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioTipResursaCombo {

	NorverioComboBoxTreeTable tipResursaComboBox;
	SifarnikTableModel modelTable;
	Tip_resursaTable tipResursaTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	boolean vazeci;
	/**
	 * obj and modelReady form the handshake with a waiting constructor; the flag lets the waiter
	 * see a notify that happened before it began waiting.
	 */
	Object obj = new Object();
	boolean modelReady = false;
	/**
	 * Spliced between "aktivan " and "order by", so a non-empty value must end with a space; empty
	 * means no vazeci filter.
	 */
	String ukljucujeVazeci = "";
	
	public NorverioTipResursaCombo(NorverioComboBoxTreeTable komb, Tip_resursaTable dataTable,Connection conn,String schema, String where, boolean waitFor, boolean vazeci) {
		tipResursaComboBox = komb;
this.tipResursaTable=dataTable;
this.conn=conn;
this.schema=schema;
this.sql = where;
this.vazeci = vazeci;
this.waitFor=waitFor;
		SwingWorker worker = new SwingWorker() {

			@Override
			public Object doInBackground() {
				// With vazeci true the default query reads "... WHERE aktivan and vazeci order by
				// naziv".
				if (vazeci) ukljucujeVazeci = "and vazeci ";
				
				// A non-null where replaces the whole statement, so it must be a complete SELECT
				// whose columns rsToData can read.
				String sqlQuery = sql!=null? sql:("SELECT id,naziv,sifra FROM "+schema+".tip_resursa WHERE aktivan " + ukljucujeVazeci + "order by naziv");
				Statement stmt = null;
				ResultSet rs  = null;
				try {
					stmt = conn.createStatement();
					stmt.setFetchSize(100);
					rs = stmt.executeQuery(sqlQuery);
					// leading empty row with id 0
					Vector<String> vec = new Vector<String>(2);
					// rowIds and rowValues are appended in step, so index i in both always
					// describes the same model row, shifted by one against the result set.
					vec.add("");
					vec.add("");
					rowIds.add(0L);
					rowValues.add(vec);
					
					while (rs.next()) {
tipResursaTable.rsToData(rs);
					// Column names are copied once, after rsToData has handled the first row.
					if (first) {
						first = false;
						columnNames = tipResursaTable.colName;
					}
					
						Vector<String> row = new Vector<String>(2);
						row.add(tipResursaTable.data.naziv);
						row.add(tipResursaTable.data.sifra);
						
						
						rowValues.add(row);
						rowIds.add(tipResursaTable.data.id);
					}
				} catch (Exception ex) {
					AL.logException(ex);
				} finally {
					// columnNames stays null when no row was read; labels then come from result
					// metadata minus "id", or "?" if the query never returned a result set.
					if (columnNames == null) {
						if (rs == null) {
							columnLabels.add("?");
						} else {
							try {
								ResultSetMetaData meta = rs.getMetaData();
								int numberOfColumns = meta.getColumnCount();
								for (int i = 1; i <= numberOfColumns; i++) {
									if (!meta.getColumnLabel(i).equals("id")) {
										columnLabels.add(meta.getColumnLabel(i));
									}
								}
							} catch (SQLException se) {
								columnLabels.add("?");
							}
						}
					} else {
						// Starting at 1 skips the first column name as well as any named "id".
						for (int i = 1; i < columnNames.length; i++) {
							if (!columnNames[i].equals("id")) {
								columnLabels.add(columnNames[i]);
							}
						}
					}
					
					if (rs != null) {
						try {
							rs.close();
							rs = null;
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					
					if (stmt != null) {
						try {
							stmt.close();
							stmt = null;
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					// Built in finally, so even a failed query yields a model holding only the
					// blank row.
					modelTable = new SifarnikTableModel(rowValues, columnLabels,  rowIds);
					if (waitFor) {
						tipResursaComboBox.setTableModel(modelTable);
						tipResursaComboBox.setTxtSize(10);
						synchronized (obj) {
							modelReady = true;
							obj.notify();
						}
					} else {
						Runnable doInsert = new Runnable() {
							public void run() {
								tipResursaComboBox.setTableModel(modelTable);
								tipResursaComboBox.setTxtSize(10);
																			}
						};
						javax.swing.SwingUtilities.invokeLater(doInsert);
					}
				}
				return "OK";
			}
		};
		worker.execute();
		if (waitFor) {
			try {
				synchronized (obj) {
					while (!modelReady) {
						// An interrupt ends the wait, and the constructor can return before the
						// model is installed.
						obj.wait();
					}
				}
			} catch (InterruptedException ie) {
				
			}
		}
	}
	
	public String getSelectedItem() {
		return tipResursaComboBox.getSelectedTxt();
	}
	public long getSelectedItemID() {
		JXTable table = tipResursaComboBox.getTable();
		int selrow = tipResursaComboBox.getSelectedRow();
		TableModel tm = (TableModel) table.getModel();
		// The blank row maps to id 0.
		long tmp = ((SifarnikTableModel) tm).getID(selrow);
		return tmp;
	}
	public String getSelectedItemSifra() {
		JXTable table = tipResursaComboBox.getTable();
		int selrow = tipResursaComboBox.getSelectedRow();
		// A negative row means nothing is selected.
		if(selrow<0) return "";
		TableModel tm = (TableModel) table.getModel();
		return (String)tm.getValueAt(selrow, 1);
	}
	/**
	 * Finds the first row whose column 1 equals sifra, selects it in table and combo and shows its
	 * column 0 text; no match leaves the selection as it was, and "" matches the blank row.
	 */
	public void setSelectedItemSifra(String sifra) {
		JXTable table = tipResursaComboBox.getTable();
		TableModel tm = (TableModel) table.getModel();
		for (int i=0;i<tm.getRowCount();i++) {
			String osifra = (String) tm.getValueAt(i, 1);
			if (osifra.equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				tipResursaComboBox.setSelectedRow(i);
	 			tipResursaComboBox.setSelectedTxt((String) tm.getValueAt(i,0));
				break;	
	 		}
		}
	}
	/**
	 * Compares the argument with column 1, exactly as setSelectedItemSifra does.
	 */
	public void setSelectedItemNaziv(String sifra) {
		JXTable table = tipResursaComboBox.getTable();
		TableModel tm = (TableModel) table.getModel();
		for (int i=0;i<tm.getRowCount();i++) {
			String osifra = (String) tm.getValueAt(i, 1);
			if (osifra.equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				tipResursaComboBox.setSelectedRow(i);
	 			tipResursaComboBox.setSelectedTxt((String) tm.getValueAt(i,0));
				break;	
	 		}
		}
	}
	public void setInitialItemSifra(String sifra) {
		JXTable table = tipResursaComboBox.getTable();
		TableModel tm = (TableModel) table.getModel();
		for (int i=0;i<tm.getRowCount();i++) {
			String osifra = (String) tm.getValueAt(i, 1);
			if (osifra.equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				tipResursaComboBox.setSelectedRow(i);
	 			tipResursaComboBox.setSelectedTxt((String) tm.getValueAt(i,0));
				// Unlike setSelectedItemSifra, also records the match as the combo's initial row.
				tipResursaComboBox.setInitialRow(i);
				break;	
	 		}
		}
	}
	boolean first = true;
	String[] columnNames = null;
Vector<String> columnLabels = new Vector<String>(0);
Vector<Vector<String>> rowValues = new Vector<Vector<String>>(0);
Vector<Long> rowIds = new Vector<Long>(0);
	}
