/*
 * Fills a NorverioComboBoxTreeTable with active sastavnica rows (opis and brojdok, with the ids in
 * a parallel list) and selects rows by the value in column 1. The constructor starts a worker that
 * reads the rows and builds a SifarnikTableModel from vv, vc and vid. With waitFor, the worker
 * sets the model itself and the constructor blocks on obj until modelReady is true. Without it,
 * the model is set later on the event thread through invokeLater. The selection methods read the
 * combo's table model, so they only find rows once that model is installed.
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
import org.norverio.library.entiteti.Sas_sastavnicaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioSastavnicaCombo {

	NorverioComboBoxTreeTable sastavnicaComboBox;

	SifarnikTableModel modelTable;

	Sas_sastavnicaTable sastavnicaTable;

	Connection conn;

	String schema;

	String sql;

	boolean waitFor;

	/**
	 * Lock and flag that let the constructor wait for the worker when waitFor is set.
	 */
	final Object obj = new Object();

	boolean modelReady = false;

	public NorverioSastavnicaCombo(NorverioComboBoxTreeTable sastavnicaComboBox,
			Sas_sastavnicaTable sastavnicaTable, Connection conn,
			String schema, String sql, boolean waitFor) {

		this.sastavnicaComboBox = sastavnicaComboBox;
		this.sastavnicaTable = sastavnicaTable;
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.waitFor = waitFor;

		SwingWorker worker = new SwingWorker() {

			@Override
			public Object doInBackground() {
				String sqlQuery = (sql != null) ? sql
						: String
								.format(
										"SELECT id, opis, brojdok FROM %s.sas_sastavnica WHERE aktivan order by opis",
										schema);
				Statement stmt = null;
				ResultSet rset = null;

				try {
					stmt = conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqlQuery);

					// Once the query has run, a row of two empty strings with id 0 comes first, so
					// row 0 stands for no choice and setSelectedItemSifra("") selects it.
					Vector<String> v = new Vector<String>(2);
					v.add("");
					v.add("");
					vid.add(0L);
					vv.add(v);

					while (rset.next()) {
						sastavnicaTable.rsToData(rset);
						// ft lets only the first row copy the table's column names.
						if (ft) {
							ft = false;
							columnNames = sastavnicaTable.colName;
						}
						Vector<String> v2 = new Vector<String>(2);
						v2.add(sastavnicaTable.data.opis);
						v2.add(sastavnicaTable.data.brojdok);
						vv.add(v2);
						vid.add(sastavnicaTable.data.id);
					}
				} catch (Exception e) {
					AL.logException(e, false);
				} finally {

					// Headers come from colName, skipping its first entry and any "id". With no
					// rows they come from the result set labels minus "id". If there is no result
					// set or reading the metadata fails, the single header is "?".
					if (columnNames == null) {
						if (rset == null) {
							vc.add("?");
						} else {
							try {
								ResultSetMetaData rsmd = rset.getMetaData();
								int cols = rsmd.getColumnCount();
								for (int i = 1; i <= cols; i++) {
	
									if (rsmd.getColumnLabel(i).equals("id"))
										continue;
	
									vc.add(rsmd.getColumnLabel(i));
								}
							} catch (SQLException ex) {
								vc.add("?");
							}
						}
					} else {
						for (int i = 1; i < columnNames.length; i++) {

							if (columnNames[i].equals("id"))
								continue;

							vc.add(columnNames[i]);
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
					// The model is built even after a failure, holding only the rows read so far;
					// if executeQuery failed, vv and vid are empty.
					modelTable = new SifarnikTableModel(vv, vc, vid);
					if (waitFor) {
						sastavnicaComboBox.setTableModel(modelTable);
						sastavnicaComboBox.setTxtSize(10);
						synchronized (obj) {
							// The flag is set and notify sent under obj, matching the
							// constructor's wait loop on the same lock.
							NorverioSastavnicaCombo.this.modelReady = true;
							obj.notify();
						}
					} else {
						// Without waitFor nobody waits, so the model is handed to the combo on the
						// event thread.
						Runnable doInsert = new Runnable() {
							@Override
							public void run() {
								sastavnicaComboBox.setTableModel(modelTable);
								sastavnicaComboBox.setTxtSize(10);
							}
						};
						SwingUtilities.invokeLater(doInsert);
					}
				}

				return "OK";
			}
		};

		worker.execute();

		// The ready flag is checked under the lock, so a notify sent before wait() starts is not
		// missed. An interrupt ends the wait quietly, with the model possibly not set yet.
		if (waitFor)
			try {
				synchronized (obj) {
					while (!modelReady)
						obj.wait();
				}
			} catch (InterruptedException e) {
			}

	}

	public String getSelectedItem() {
		return sastavnicaComboBox.getSelectedTxt();
	}

	/**
	 * Maps the selected row to its id through the model's parallel id list; the blank first row
	 * gives 0.
	 */
	public long getSelectedItemID() {
		JXTable table = sastavnicaComboBox.getTable();
		int selrow = sastavnicaComboBox.getSelectedRow();
		TableModel tm = table.getModel();
		long tmp = ((SifarnikTableModel) tm).getID(selrow);

		return tmp;
	}

	/**
	 * Column 1 holds brojdok for the default query; with no selected row the result is "".
	 */
	public String getSelectedItemSifra() {
		JXTable table = sastavnicaComboBox.getTable();
		int selrow = sastavnicaComboBox.getSelectedRow();
		if (selrow < 0)
			return "";
		TableModel tm = table.getModel();

		return (String) tm.getValueAt(selrow, 1);
	}

	public void setSelectedItemSifra(String sifra) {
		JXTable table = sastavnicaComboBox.getTable();
		TableModel tm = table.getModel();
		// Compares column 1 of each row and selects the first match in both the table and the
		// combo, showing its column 0 text; with no match nothing changes.
		for (int i = 0; i < tm.getRowCount(); i++) {
			if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				sastavnicaComboBox.setSelectedRow(i);
				sastavnicaComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				break;
			}
		}
	}

	public void setInitialItemSifra(String sifra) {
		JXTable table = sastavnicaComboBox.getTable();
		TableModel tm = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++) {
			if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				sastavnicaComboBox.setSelectedRow(i);
				sastavnicaComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				// Beyond what setSelectedItemSifra does, the row is also recorded as the combo's
				// initial row.
				sastavnicaComboBox.setInitialRow(i);
				break;
			}
		}
	}

	/**
	 * The worker fills the fields below: vc holds headers, vv holds rows, and vid holds one id per
	 * row of vv at the same index.
	 */
	boolean ft = true;

	String[] columnNames = null;

	Vector<String> vc = new Vector<String>(0);

	Vector<Vector<String>> vv = new Vector<Vector<String>>(0);

	Vector<Long> vid = new Vector<Long>(0);

}
