/*
 * Loads postal-code rows from the database on a background worker and installs them as the table
 * model of a combo box that shows naziv and sifra columns, while keeping each row's id in a
 * parallel list. The constructor starts the load. With waitForCompletion it installs the model
 * from the worker thread and blocks on obj until loaded is set; otherwise the model is installed
 * later on the event thread. The other methods read or change the selection through the combo's
 * table, where column 0 holds naziv and column 1 holds sifra, so they only see rows once the model
 * is installed.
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
import org.norverio.library.entiteti.Postanski_brojTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioPostanskiBrojCombo {
	NorverioComboBoxTreeTable postanskiBrojComboBox;
	SifarnikTableModel modelTable;
	Postanski_brojTable postanskibrojTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	final Object obj = new Object();
	// set under obj once the model is installed, so an early notify is not lost
	boolean loaded = false;

	public NorverioPostanskiBrojCombo(NorverioComboBoxTreeTable comboBox, Postanski_brojTable table, Connection connection, String schemaName, String sqlText, boolean waitForCompletion) {
		postanskiBrojComboBox = comboBox;
		postanskibrojTable = table;
		conn = connection;
		schema = schemaName;
		sql = sqlText;
		waitFor = waitForCompletion;
		final SwingWorker worker = new SwingWorker() {

			@Override
			public Object doInBackground() {
				// Uses the given SQL when present, else selects the active, valid rows of the
				// schema's postanski_broj table ordered by naziv.
				String sqlQuery = sql!=null?sql:String.format("SELECT id,naziv,sifra FROM %s.postanski_broj WHERE aktivan and vazeci order by naziv", schema);
				Statement stmt = null;
				ResultSet rset = null;
				try {
					stmt = conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqlQuery);
					
						// empty first row with id 0
						Vector<String> v = new Vector<String>(2);
						v.add("");
						v.add("");
						vid.add((long)0);
						vv.add(v);
					// Each row's naziv and sifra go into vv and its id into vid at the same index,
					// so row i of the model maps to id i; ft makes the entity's column names get
					// captured only from the first fetched row.
					while (rset.next()) {
						postanskibrojTable.rsToData(rset);
						if (ft) {
							ft = false;
							columnNames = postanskibrojTable.colName;
						}
						Vector<String> vr = new Vector<String>(2);
						vr.add(postanskibrojTable.data.naziv);
						vr.add(postanskibrojTable.data.sifra);
						vv.add(vr);
						vid.add(postanskibrojTable.data.id);
					}
				} catch (Exception e) {
					AL.logException(e, false);
				} finally {
					// Header names come from the entity's column names when any row was read, else
					// from the result set's metadata, else a single "?" when the query never ran;
					// "id" is left out in each case.
					if (columnNames == null) {
						if (rset == null)
							vc.add("?");
						else {
							try {
								 
								ResultSetMetaData rsmd = rset.getMetaData();
								int cols = rsmd.getColumnCount();
								for (int i = 1; i <= cols; i++) {
									if (!rsmd.getColumnLabel(i).equals("id"))
										vc.add(rsmd.getColumnLabel(i));
								}
							} catch (SQLException ex) {
								vc.add("?");
							}
						}
					} else {
						// Starts at index 1, so the first entity column name never becomes a
						// header.
						for (int i = 1; i < columnNames.length; i++)
							if (!columnNames[i].equals("id"))
								vc.add(columnNames[i]);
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
					
					modelTable = new SifarnikTableModel(vv, vc, vid);
					// When the constructor is blocking, the model is set here on the worker
					// thread, since the waiting caller may itself be the event thread.
					if (waitFor) {
						postanskiBrojComboBox.setTableModel(modelTable);
						postanskiBrojComboBox.setTxtSize(10);
						synchronized (obj) {
							loaded = true;
							obj.notify();
						}
					} else {					
						Runnable doInsert = new Runnable() {
							@Override
							public void run() {
								postanskiBrojComboBox.setTableModel(modelTable);
								postanskiBrojComboBox.setTxtSize(10);
							}
						};
						SwingUtilities.invokeLater(doInsert);
					}
				}
				return "OK";
			}
		};
		worker.execute();
		// An interrupt ends the wait early, and the constructor then returns possibly before the
		// model is installed.
		if (waitFor) {
			try {
				synchronized (obj) {
					while (!loaded)
						obj.wait();
				}
			} catch (InterruptedException ex) {
			}
		}
	}

	public String getSelectedItem() {
		return postanskiBrojComboBox.getSelectedTxt();
	}

	/**
	 * Looks up the id kept by SifarnikTableModel for the selected row; the leading blank row
	 * yields id 0.
	 */
	public long getSelectedItemID() {
		JXTable table = postanskiBrojComboBox.getTable();
		int selrow = postanskiBrojComboBox.getSelectedRow();
		TableModel tm = table.getModel();
		long tmp = ((SifarnikTableModel) tm).getID(selrow);
		return tmp;
	}

	/**
	 * Selects the first row whose sifra (column 1) equals the argument, shows its naziv and
	 * records it as the initial row; with no match nothing changes.
	 */
	public void setInitialItemSifra(String sifra) {
		JXTable table = postanskiBrojComboBox.getTable();
		TableModel tm = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++) {
			if (((String)tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				postanskiBrojComboBox.setSelectedRow(i);
				postanskiBrojComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				postanskiBrojComboBox.setInitialRow(i);
				break;
			}
		}
	}

	public String getSelectedItemSifra() {
		JXTable table = postanskiBrojComboBox.getTable();
		int selrow = postanskiBrojComboBox.getSelectedRow();
		if (selrow<0)
			return "";
		TableModel tm = table.getModel();
		return (String) tm.getValueAt(selrow, 1);
	}

	/**
	 * Same lookup as setInitialItemSifra, but the combo's initial row is left as it was.
	 */
	public void setSelectedItemSifra(String sifra) {
		JXTable table = postanskiBrojComboBox.getTable();
		TableModel tm = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++) {
			if (((String)tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				postanskiBrojComboBox.setSelectedRow(i);
				postanskiBrojComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				break;
			}
		}
	}

	public String getSelectedItemNaziv() {
		JXTable table = postanskiBrojComboBox.getTable();
		int selrow = postanskiBrojComboBox.getSelectedRow();
		if (selrow<0)
			return "";
		TableModel tm = table.getModel();
		return (String) tm.getValueAt(selrow, 0);
	}

	/**
	 * Load state filled by the worker: ft marks the first fetched row, vc holds the headers, vv
	 * the rows and vid the ids parallel to vv.
	 */
	boolean ft = true;
	String[] columnNames = null;
	Vector<String> vc = new Vector<String>(0);
	Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
	Vector<Long> vid = new Vector<Long>(0);
}
