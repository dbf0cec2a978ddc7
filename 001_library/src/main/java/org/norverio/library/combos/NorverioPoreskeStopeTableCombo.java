/*
 * Loads tax rates on a background worker into a SifarnikTableModel with naziv, sifra and stopa
 * columns and a parallel list of ids. The model starts with a blank row whose id is 0, and the
 * worker installs it into the given tree-table combo box. When waitFor is true, the constructor
 * blocks on obj until the worker has installed the model. Otherwise the model is installed later
 * on the event thread. The accessors read the selected row, where column 1 is sifra and column 2
 * is stopa. The setters select the first row matching a sifra or an id.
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
import org.norverio.library.entiteti.Poreske_stope_artikalaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioPoreskeStopeTableCombo {
	NorverioComboBoxTreeTable poreskeStopeComboBox;
	SifarnikTableModel modelTable;
	Poreske_stope_artikalaTable poreskestopeTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	final Object obj = new Object();
	/**
	 * Guarded by obj. The worker sets it only when waitFor is true, and the constructor's loop
	 * waits until it does.
	 */
	boolean loaded = false;

	public NorverioPoreskeStopeTableCombo(NorverioComboBoxTreeTable NorverioPoreskeStopeTableComboBox,
			Poreske_stope_artikalaTable poreskestopetab, Connection conn, String schema, String sql,
			boolean waitfor) {
		this.poreskeStopeComboBox = NorverioPoreskeStopeTableComboBox;
		this.poreskestopeTable = poreskestopetab;
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.waitFor = waitfor;

		// The fields declared at the end of the class are initialized before this constructor body
		// runs, so the worker can fill them.
		SwingWorker worker = new SwingWorker() {

			@Override
			public Object doInBackground() {
				String sqlQuery = (sql != null) ? sql
						: String.format("SELECT id,naziv,sifra,stopa FROM %s.poreske_stope_artikala"
								+ " WHERE aktivan and vazeci" + " order by naziv",
								schema);
				Statement stmt = null;
				ResultSet rset = null;
				try {

					stmt = conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqlQuery);
					// blank first row with id 0
					Vector<String> v = new Vector<>(2);
					v.add("");
					v.add("");
					v.add("");
					vid.add(0L);
					vv.add(v);
					while (rset.next()) {
						poreskestopeTable.rsToData(rset);
						// ft makes columnNames come from the entity only once, after the first
						// row.
						if (ft) {
							ft = false;
							columnNames = poreskestopeTable.colName;
						}
						Vector<String> vr = new Vector<>(2);
						vr.add(poreskestopeTable.data.naziv);
						vr.add(poreskestopeTable.data.sifra);
						vr.add(poreskestopeTable.data.stopa.toString());
						vv.add(vr);
						vid.add(poreskestopeTable.data.id);
					}

				} catch (Exception ex) {
					AL.logException(ex, false);

				} finally {
					// If no row was read, headers come from the result set metadata, which must be
					// read before rset is closed below. If the query never ran or the metadata
					// fails, the single header "?" is used.
					if (columnNames == null) {
						if (rset == null)
							vc.add("?");
						else {
							try {
								ResultSetMetaData rsmd = rset.getMetaData();
								int cols = rsmd.getColumnCount();
								for (int i = 1; i <= cols; i++)
									if (!rsmd.getColumnLabel(i).equals("id"))
										vc.add(rsmd.getColumnLabel(i));
							} catch (SQLException e) {
								vc.add("?");
							}
						}
					} else
						for (int i = 1; i < columnNames.length; i++)
							if (!columnNames[i].equals("id"))
								vc.add(columnNames[i]);
					if (rset != null) {
						try {
							rset.close();
							rset = null;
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
					// The model is built even after a failure, so the combo always receives at
					// least the blank row.
					modelTable = new SifarnikTableModel(vv, vc, vid);
					// When waitFor is true, the model is set from the worker directly. If the
					// constructor was called on the event thread, that thread is blocked in wait,
					// so a task posted to it would never run.
					if (waitFor) {
						poreskeStopeComboBox.setTableModel(modelTable);
						poreskeStopeComboBox.setTxtSize(10);
						synchronized (obj) {
							loaded = true;
							obj.notifyAll();
						}
					} else {
						Runnable doInsert = new Runnable() {
							@Override
							public void run() {
								poreskeStopeComboBox.setTableModel(modelTable);
								poreskeStopeComboBox.setTxtSize(10);
							}
						};
						SwingUtilities.invokeLater(doInsert);
					}
				}

				return "OK";
			}

		};
		worker.execute();
		if (waitFor) {
			try {
				synchronized (obj) {
					// The while loop also covers spurious wakeups. An interrupt ends the wait
					// silently, possibly before the model is set.
					while (!loaded)
						obj.wait();
				}
			} catch (InterruptedException e) {
			}
		}

	}

	public String getSelectedItem() {
		return poreskeStopeComboBox.getSelectedTxt();
	}

	public long getSelectedItemID() {
		JXTable table = poreskeStopeComboBox.getTable();
		int selrow = poreskeStopeComboBox.getSelectedRow();
		TableModel tm = table.getModel();
		// Reads the id stored in vid for the selected row. The blank row gives 0.
		long tmp = ((SifarnikTableModel) tm).getID(selrow);
		return tmp;
	}

	public String getSelectedItemSifra() {
		JXTable table = poreskeStopeComboBox.getTable();
		int selrow = poreskeStopeComboBox.getSelectedRow();
		if (selrow < 0)
			return "";
		TableModel tm = table.getModel();
		// Column 1 holds sifra because the worker adds naziv, sifra and stopa in that order.
		return (String) tm.getValueAt(selrow, 1);
	}

	public String getSelectedItemStopa() {
		JXTable table = poreskeStopeComboBox.getTable();
		int selrow = poreskeStopeComboBox.getSelectedRow();
		if (selrow < 0)
			return "";
		TableModel tm = table.getModel();
		return (String) tm.getValueAt(selrow, 2);
	}

	public void setSelectedItemSifra(String sifra) {
		JXTable table = poreskeStopeComboBox.getTable();
		TableModel tm = table.getModel();
		// The blank row's sifra is "", so an empty sifra selects that row.
		for (int i = 0; i < tm.getRowCount(); i++)
			if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				poreskeStopeComboBox.setSelectedRow(i);
				poreskeStopeComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				break;
			}
	}

	public void setSelectedItemSifraForID(long id) {
		JXTable table = poreskeStopeComboBox.getTable();
		TableModel tm = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++)
			if (((SifarnikTableModel) tm).getID(i) == id) {
				table.setRowSelectionInterval(i, i);
				poreskeStopeComboBox.setSelectedRow(i);
				poreskeStopeComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				break;
			}
	}

	public void setInitialItemSifra(String sifra) {
		JXTable table = poreskeStopeComboBox.getTable();
		TableModel tm = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++) {
			if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				poreskeStopeComboBox.setSelectedRow(i);
				poreskeStopeComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				// Unlike setSelectedItemSifra, this also marks the matched row as the combo's
				// initial row.
				poreskeStopeComboBox.setInitialRow(i);
				break;
			}
		}
	}

	boolean ft = true;
	String[] columnNames = null;
	Vector<String> vc = new Vector<>(0);
	Vector<Vector<String>> vv = new Vector<>(0);
	Vector<Long> vid = new Vector<>(0);
}
