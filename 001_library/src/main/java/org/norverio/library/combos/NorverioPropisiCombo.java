/*
 * Loads rows of the propisi table on a background SwingWorker and installs them as a two-column
 * table model (naziv, sifra) in a tree-table combo box, with row ids kept in a parallel vector.
 * When the wait flag is set, the constructor blocks on a lock until the worker has built and set
 * the model; otherwise the model is passed to the event thread with invokeLater. The selection
 * methods then read the combo's table model, matching on column 1 and showing column 0 as the
 * text.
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
import org.norverio.library.entiteti.PropisiTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

/**
 * Sifarnik iz tabele propisi
 */
public class NorverioPropisiCombo {

	NorverioComboBoxTreeTable propisiComboBox;
	SifarnikTableModel modelTable;
	PropisiTable propisiTable;
	Connection conn;
	String schema, sql;
	boolean waitFor, vazeci;
	final Object lock = new Object();
	boolean modelReady = false;
	String ukljucujeVazeci = "";

	public NorverioPropisiCombo(final NorverioComboBoxTreeTable comboBox, PropisiTable table, Connection connection,
			String schemaName, String query, boolean wait, boolean vazeci) {
		propisiComboBox = comboBox;
		propisiTable = table;
		conn = connection;
		schema = schemaName;
		sql = query;
		waitFor = wait;
		this.vazeci = vazeci;

		SwingWorker worker = new SwingWorker() {
			@Override
			public Object doInBackground() {
				// The filter text is only used by the default query, so with vazeci true that
				// query keeps only rows where vazeci holds.
				if (vazeci) {
					ukljucujeVazeci = "and vazeci ";
				}
				// A caller-supplied query replaces the default entirely, and the vazeci flag then
				// has no effect.
				String sqlQuery = sql != null ? sql
						: "SELECT id,naziv,sifra FROM " + schema + ".propisi WHERE aktivan " + ukljucujeVazeci
								+ "order by naziv";
				Statement stmt = null;
				ResultSet rset = null;
				try {
					// Execute query and obtain result set: Need to be sure we
					// don't have null object or otherwise we can't release the
					// connection
					stmt = conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqlQuery);

					// Write data to rows Vector used by result set table;
					Vector<String> header = new Vector(2);
					// A blank first row with id 0 gives the model an empty choice and keeps rows
					// and ids aligned: the first database row becomes model row 1 with its id at
					// ids index 1.
					header.add("");
					header.add("");
					ids.add(0L);
					rows.add(header);
					while (rset.next()) {
						propisiTable.rsToData(rset);
						// Column names are taken once, after the first rsToData call; with no rows
						// they stay null and the labels come from result metadata instead.
						if (firstRow) {
							firstRow = false;
							columnNames = propisiTable.colName;
						}

						Vector<String> row = new Vector(2);
						row.add(propisiTable.data.naziv);
						row.add(propisiTable.data.sifra);
						rows.add(row);
						ids.add(propisiTable.data.id);

					}
				} // Log database errors
				catch (Exception e) {

					// Errors are only logged, and the finally block still builds a model from
					// whatever rows were read, at least the blank one.
					AL.logException(e, false);
				} finally {
					// Prepare column labels for result set table
					// If table format not found the create default labels
					if (columnNames == null) {
						// If no data set column names to ?
						if (rset == null) {
							columnLabels.add("?");
						} else {
							try {
								ResultSetMetaData rsmd = rset.getMetaData();
								int cols = rsmd.getColumnCount();

								// JDBC columns are numbered from 1; a column labelled id is
								// dropped because ids hold it, so id,naziv,sifra gives the labels
								// naziv and sifra.
								for (int i = 1; i <= cols; i++) {
									if (!rsmd.getColumnLabel(i).equals("id")) {
										columnLabels.add(rsmd.getColumnLabel(i));
									}
								}
							} catch (SQLException ex) {
								columnLabels.add("?");
							}
						}
					} else // old format and columns. Omit hidden columns
					{
						// Starting at index 1 skips columnNames[0] as well as any column named id.
						for (int i = 1; i < columnNames.length; i++) {
							if (!columnNames[i].equals("id")) {
								columnLabels.add(columnNames[i]);
							}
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
					modelTable = new SifarnikTableModel(rows, columnLabels, ids);
					if (waitFor) {
						propisiComboBox.setTableModel(modelTable);
						propisiComboBox.setTxtSize(10);
						synchronized (lock) {
							// The flag lets the constructor skip waiting if this notify runs
							// before it reaches lock.wait().
							modelReady = true;
							lock.notify();
						}
					} else {
						Runnable doInsert = new Runnable() {
							@Override
							public void run() {
								propisiComboBox.setTableModel(modelTable);
								propisiComboBox.setTxtSize(10);
							}
						};

						SwingUtilities.invokeLater(doInsert);
					}
				}
				return "OK";
			}
		};
		worker.execute();

		// An interrupt ends the wait silently, so the constructor can then return before the model
		// is in place.
		if (waitFor) {
			try {
				synchronized (lock) {
					while (!modelReady) {
						lock.wait();
					}
				}
			} catch (InterruptedException ex) {
			}
		}
	}

	public String getSelectedItem() {
		return propisiComboBox.getSelectedTxt();
	}

	public long getSelectedItemID() {
		JXTable table = propisiComboBox.getTable();
		int selrow = propisiComboBox.getSelectedRow();
		TableModel tm = table.getModel();
		// The cast relies on the model being the SifarnikTableModel set by the worker; row 0 is
		// the blank entry with id 0.
		long tmp = ((SifarnikTableModel) tm).getID(selrow);
		return tmp;

	}

	public String getSelectedItemSifra() {

		JXTable table = propisiComboBox.getTable();
		int selrow = propisiComboBox.getSelectedRow();
		// With no selected row an empty string is returned rather than reading the model.
		if (selrow < 0) {
			return "";
		}
		TableModel tm = table.getModel();

		return (String) tm.getValueAt(selrow, 1);

	}

	public void setSelectedItemSifra(String sifra) {
		JXTable table = propisiComboBox.getTable();
		TableModel tm = table.getModel();

		// The first row whose column 1 equals sifra wins; with no match the selection is left as
		// it was, and an empty sifra matches the blank row 0.
		for (int i = 0; i < tm.getRowCount(); i++) {
			if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				propisiComboBox.setSelectedRow(i);
				propisiComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				break;
			}
		}
	}

	public void setSelectedItemNaziv(String sifra) {
		JXTable table = propisiComboBox.getTable();
		TableModel tm = table.getModel();

		for (int i = 0; i < tm.getRowCount(); i++) {
			// Matching is on column 1, the same column that setSelectedItemSifra compares.
			if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				propisiComboBox.setSelectedRow(i);
				propisiComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				break;
			}
		}
	}

	public void setInitialItemSifra(String sifra) {
		JXTable table = propisiComboBox.getTable();
		TableModel tm = table.getModel();

		for (int i = 0; i < tm.getRowCount(); i++) {
			if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				propisiComboBox.setSelectedRow(i);
				propisiComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				// Besides selecting it, the row is recorded as the combo's initial row.
				propisiComboBox.setInitialRow(i);
				break;
			}
		}
	}

	/**
	 * These fields are filled by the worker thread; firstRow makes columnNames captured only once.
	 */
	boolean firstRow = true;
	String[] columnNames = null;
	Vector<String> columnLabels = new Vector(0);
	Vector<Vector<String>> rows = new Vector<Vector<String>>(0);
	Vector<Long> ids = new Vector<Long>(0);

}
