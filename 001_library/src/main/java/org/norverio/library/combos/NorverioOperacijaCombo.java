/*
 * Loads operations from a database in a background worker, installs them as the table model of a
 * tree-table combo box, and then finds or reads the selection by code (sifra) or name. The
 * constructor runs the query and builds three collections that share one index: display rows of
 * name and code, the matching row ids, and the column headers. When waitFor is true, the
 * constructor blocks on a shared monitor until the worker has installed the model. Otherwise the
 * model is handed to the Swing event thread and the constructor returns at once. The selection
 * methods read column 0 as the name and column 1 as the code.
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
import org.norverio.library.entiteti.OperacijaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioOperacijaCombo {
	NorverioComboBoxTreeTable operacijaComboBox;
	SifarnikTableModel modelTable;
	OperacijaTable operacijaTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	/**
	 * Monitor shared by the worker and the constructor; loaded is written and read only while
	 * holding it.
	 */
	final Object obj = new Object();
	boolean loaded = false;

	public NorverioOperacijaCombo(NorverioComboBoxTreeTable comboBox, OperacijaTable table, Connection conn, String schema, String sql, boolean waitFor) {
		this.operacijaComboBox = comboBox;
		this.operacijaTable = table;
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.waitFor = waitFor;
		SwingWorker worker = new SwingWorker() {
			@Override
			public Object doInBackground() {
				// With no custom query, only operations that are both aktivan and vazeci in the
				// given schema are loaded.
				String sqlQuery = NorverioOperacijaCombo.this.sql != null ? NorverioOperacijaCombo.this.sql : String.format("SELECT id,naziv,sifra FROM %s.operacija WHERE aktivan and vazeci", NorverioOperacijaCombo.this.schema);
				Statement stmt = null;
				ResultSet rset = null;
				try {
					stmt = NorverioOperacijaCombo.this.conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqlQuery);
					Vector<String> row = new Vector<String>(2);
					// The leading blank row with id 0 gives an empty choice at index 0 and keeps
					// rows and rowIds aligned, so row n of the model has id rowIds[n].
					row.add("");
					row.add("");
					row.add("");
					row.add("");
					rowIds.add(Long.valueOf(0L));
					rows.add(row);
					while (rset.next()) {
						// rsToData copies the current result row into operacijaTable.data and sets
						// operacijaTable.colName.
						operacijaTable.rsToData(rset);
						if (firstRow) {
							firstRow = false;
							columnNames = operacijaTable.colName;
						}
						// Each data row holds the name and then the code, and its id is added to
						// rowIds at the same index.
						Vector<String> rowData = new Vector<String>(4);
						rowData.add(operacijaTable.data.naziv);
						rowData.add(operacijaTable.data.sifra);
						rows.add(rowData);
						rowIds.add(Long.valueOf(operacijaTable.data.id));
					}
				} catch (Exception e) {
					// The error is only logged; the finally block still builds and installs a
					// model from the rows read so far.
					AL.logException(e, false);
				} finally {
					if (columnNames == null) {
						// If no data row was read, headers come from the result set metadata
						// without the "id" label, or a single "?" when there is no result set or
						// the metadata read fails.
						if (rset == null) {
							columnHeaders.add("?");
						} else {
							try {
								ResultSetMetaData rsmd = rset.getMetaData();
								int cols = rsmd.getColumnCount();
								for (int i = 1; i <= cols; i++) {
									if (!rsmd.getColumnLabel(i).equals("id")) {
										columnHeaders.add(rsmd.getColumnLabel(i));
									}
								}
							} catch (SQLException ex) {
								columnHeaders.add("?");
							}
						}
					} else {
						// The loop starts at index 1, so the first entry of colName is never a
						// header, and any "id" name is also dropped.
						for (int i = 1; i < columnNames.length; i++) {
							if (!columnNames[i].equals("id")) {
								columnHeaders.add(columnNames[i]);
							}
						}
					}
					if (rset != null) {
						try {
							rset.close();
							rset = null;
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					if (stmt != null) {
						try {
							stmt.close();
							stmt = null;
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					modelTable = new SifarnikTableModel(rows, columnHeaders, rowIds);
					// With waitFor the model is installed on the worker thread, because the
					// constructor thread is blocked waiting for it; loaded is set and notified
					// only afterwards.
					if (waitFor) {
						operacijaComboBox.setTableModel(modelTable);
						operacijaComboBox.setTxtSize(10);
						synchronized (obj) {
							loaded = true;
							obj.notify();
						}
					} else {
						Runnable doInsert = new Runnable() {
							@Override
							public void run() {
								operacijaComboBox.setTableModel(modelTable);
								operacijaComboBox.setTxtSize(10);
							}
						};
						SwingUtilities.invokeLater(doInsert);
					}
				}
				return "OK";
			}
		};
		worker.execute();
		// The while loop also covers a notify that comes before wait: loaded is already true, so
		// wait is never called.
		if (waitFor) {
			try {
				synchronized (obj) {
					while (!loaded) {
						obj.wait();
					}
				}
			} catch (InterruptedException ex) {
			}
		}
	}

	public String getSelectedItem() {
		return this.operacijaComboBox.getSelectedTxt();
	}

	/**
	 * The id comes from the model's parallel id list for the combo's selected row; the blank row
	 * at index 0 gives 0.
	 */
	public long getSelectedItemID() {
		JXTable table = this.operacijaComboBox.getTable();
		int selrow = this.operacijaComboBox.getSelectedRow();
		TableModel tm = table.getModel();
		long tmp = ((SifarnikTableModel) tm).getID(selrow);
		return tmp;
	}

	/**
	 * Selects the first row whose code equals sifra and also records it as the initial row; with
	 * no match nothing changes.
	 */
	public void setInitialItemSifra(String sifra) {
		JXTable table = this.operacijaComboBox.getTable();
		TableModel tm = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++) {
			if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				operacijaComboBox.setSelectedRow(i);
				operacijaComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				operacijaComboBox.setInitialRow(i);
				break;
			}
		}
	}

	public void setSelectedItemSifra(String sifra) {
		JXTable table = this.operacijaComboBox.getTable();
		TableModel tm = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++) {
			if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				operacijaComboBox.setSelectedRow(i);
				operacijaComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				break;
			}
		}
	}

	/**
	 * Both code and name must match, which tells apart rows that share a code.
	 */
	public void setSelectedItemSifraNaziv(String sifra, String naziv) {
		JXTable table = this.operacijaComboBox.getTable();
		TableModel tm = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++) {
			if (((String) tm.getValueAt(i, 1)).equals(sifra) && ((String) tm.getValueAt(i, 0)).equals(naziv)) {
				table.setRowSelectionInterval(i, i);
				operacijaComboBox.setSelectedRow(i);
				operacijaComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				break;
			}
		}
	}

	public String getSelectedItemSifra() {
		JXTable table = this.operacijaComboBox.getTable();
		int selrow = this.operacijaComboBox.getSelectedRow();
		// With no selection (-1) an empty string is returned instead of reading the model.
		if (selrow < 0)
			return "";
		TableModel tm = table.getModel();
		return (String) tm.getValueAt(selrow, 1);
	}

	// Table Model
	boolean firstRow = true;

	String[] columnNames = null;

	Vector<String> columnHeaders = new Vector<String>(0);

	Vector<Vector<String>> rows = new Vector<Vector<String>>(0);

	Vector<Long> rowIds = new Vector<Long>(0);
}
