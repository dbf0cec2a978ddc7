/*
 * Loads active, valid serial number types from the database on a background worker and installs
 * them in a tree-table combo box as a two-column model of name and code. A blank first row with id
 * 0 comes first. Rows, headers and ids are gathered in the vectors at the end of the class and
 * handed together to SifarnikTableModel, so model row i matches ids entry i. With waitFor the
 * constructor blocks until the worker has set the model; otherwise the model is installed later on
 * the event thread.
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
import org.norverio.library.entiteti.Vrste_serijskih_brojevaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioVrsteSerijskihBrojevaCombo {
	
	NorverioComboBoxTreeTable serijskiBrojComboBox;
	SifarnikTableModel modelTable;
	Vrste_serijskih_brojevaTable vrsteSerijskihBrojevaTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	
	final Object obj = new Object();
	// guarded by obj, set once the model is ready so an early notify is not lost
	boolean loaded = false;

	public NorverioVrsteSerijskihBrojevaCombo(NorverioComboBoxTreeTable serijskiBrojComboBox, Vrste_serijskih_brojevaTable vrsteSerijskihBrojevaTable, Connection conn, String schema, String sql, boolean waitFor) {
		this.serijskiBrojComboBox = serijskiBrojComboBox;
		this.vrsteSerijskihBrojevaTable = vrsteSerijskihBrojevaTable;
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.waitFor = waitFor;
			
		SwingWorker worker = new SwingWorker() {
			@Override
			public Object doInBackground() {
				// A caller's query replaces the default one, but each of its rows still goes
				// through rsToData, and id, naziv and sifra are read back from the result.
				String sqlQuery = sql != null ? sql : String.format("SELECT id,naziv,sifra FROM %s.vrste_serijskih_brojeva WHERE aktivan and vazeci order by naziv", schema);
				Statement stmt = null;
				ResultSet rset = null;

				try {
					stmt = conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqlQuery);

					// first, empty row
					Vector<String> v = new Vector(2);
					v.add("");
					v.add("");
					// The blank row gets id 0, which keeps ids aligned with rowData index for
					// index.
					ids.add(Long.valueOf(0L));
					rowData.add(v);

					// iterate rows
					while (rset.next()) {
						vrsteSerijskihBrojevaTable.rsToData(rset);

						if (firstRow) { // column names
							firstRow = false;
							columnNames = vrsteSerijskihBrojevaTable.colName;
						}

						// fill vectors
						Vector<String> vr = new Vector<String>(2);
						vr.add(vrsteSerijskihBrojevaTable.data.naziv);
						vr.add(vrsteSerijskihBrojevaTable.data.sifra);
						rowData.add(vr);
						ids.add(vrsteSerijskihBrojevaTable.data.id);

					}

				} catch (Exception e) {
					AL.logException(e, false);
				} finally {

					// With at least one row read, headers come from the entity's column names.
					// With no rows they come from result set metadata, and a single "?" header is
					// used if the query never ran or the metadata call fails.
					if (columnNames == null) {
						if (rset == null)
							columnHeaders.add("?");
						else {
							try {
								ResultSetMetaData rsmd = rset.getMetaData();
								int cols = rsmd.getColumnCount();
								for (int i = 1; i <= cols; i++) {
									if (!rsmd.getColumnLabel(i).equals("id"))
										columnHeaders.add(rsmd.getColumnLabel(i));
								}
							} catch (SQLException ex) {
								columnHeaders.add("?");
							}
						}
					} else {
						// Starting at index 1 means colName[0] never becomes a header, and any
						// entry named id is dropped as well.
						for (int i = 1; i < columnNames.length; i++) {
							if (!columnNames[i].equals("id"))
								columnHeaders.add(columnNames[i]);
						}
					}

					if (rset != null) {
						try {
							rset.close();
							rset = null;
						} catch (Exception ex2) {
							ex2.printStackTrace();
						}
					}
					if (stmt != null) {
						try {
							stmt.close();
							stmt = null;
						} catch (Exception ex2) {
							ex2.printStackTrace();
						}
					}

					// Building the model in finally means a failed query still yields a model that
					// holds the blank row.
					modelTable = new SifarnikTableModel(rowData, columnHeaders, ids);
					// With waitFor the model is set on the worker thread and the waiting
					// constructor is woken; otherwise setting it is queued on the event thread.
					if (waitFor) {
						serijskiBrojComboBox.setTableModel(modelTable);
						serijskiBrojComboBox.setTxtSize(10);
						synchronized (obj) {
							loaded = true;
							obj.notify();
						}
					} else {
						Runnable doInsert = new Runnable() {
							public void run() {
								serijskiBrojComboBox.setTableModel(modelTable);
								serijskiBrojComboBox.setTxtSize(10);
							}
						};
						SwingUtilities.invokeLater(doInsert);
					}

				}
				return "OK";
			}
		};
		worker.execute();
		// Blocks the caller until the worker sets loaded; an interrupt ends the wait, possibly
		// before the model is set.
		if (waitFor)
			try {
				synchronized (obj) {
					while (!loaded)
						obj.wait();
				}
			} catch (InterruptedException e) {
			}

	}

	public String getSelectedItem() {
		return (String) serijskiBrojComboBox.getSelectedTxt();
	}
	
	public long getSelectedItemID() {
		JXTable table = serijskiBrojComboBox.getTable();
		int selrow = serijskiBrojComboBox.getSelectedRow();
		TableModel tm = table.getModel();
		// The row index maps straight into the ids vector, so the blank row gives 0.
		long tmp = ((SifarnikTableModel) tm).getID(selrow);
		return tmp;
	}
	
	public String getSelectedItemSifra() {
		JXTable table = serijskiBrojComboBox.getTable();
		int selrow = serijskiBrojComboBox.getSelectedRow();
		// Column 1 holds sifra and column 0 holds naziv.
		if (selrow < 0)
			return "";
		TableModel tm = table.getModel();
		return (String) tm.getValueAt(selrow, 1);
	}
	
	public void setSelectedItemSifra(String sifra) {
		JXTable table = serijskiBrojComboBox.getTable();
		TableModel tm = table.getModel();
		// Scans linearly and selects the first row whose code equals sifra, showing that row's
		// name. With no match the selection stays as it was, and an empty sifra matches the blank
		// first row.
		for (int i = 0; i < tm.getRowCount(); i++)
			if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				serijskiBrojComboBox.setSelectedRow(i);
				serijskiBrojComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				break;
			}
	}
	
	public void setInitialItemSifra(String sifra) {
		JXTable table = serijskiBrojComboBox.getTable();
		TableModel tm = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++)
			if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				serijskiBrojComboBox.setSelectedRow(i);
				serijskiBrojComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				// Also records the row as the combo box's initial row.
				serijskiBrojComboBox.setInitialRow(i);
				break;
			}
	}
	
	
	/**
	 * The background worker fills these, and its finally block reads them to build the model.
	 */
	boolean firstRow = true;
	String[] columnNames = null;
	Vector<String> columnHeaders = new Vector(0);
	Vector<Vector<String>> rowData = new Vector(0);
	Vector<Long> ids = new Vector(0);

}
