/*
 * Loads work orders from the database on a background SwingWorker and puts them into a
 * NorverioComboBoxTreeTable, then lets callers read or set the selection by its displayed text.
 * The worker fills the index-aligned vectors rowData and rowIds, which hold one displayed cell and
 * one ID per row. It takes column labels from radniNalogTable.colName or from result set metadata,
 * and drops any "id" label. When waitFor is true, the worker installs the model itself and the
 * constructor blocks on lock until loaded is set; otherwise the model is installed later on the
 * event thread. The selection methods assume the model has already been installed.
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
import org.norverio.library.entiteti.Rnp_radni_nalogTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioRadniNalogCombo  {
	NorverioComboBoxTreeTable radniNalogComboBox;
	SifarnikTableModel modelTable;
	Rnp_radni_nalogTable radniNalogTable;
	Connection conn;
	String schema,sql;
	boolean waitFor;	
	
	Object lock = new Object();

	public NorverioRadniNalogCombo(NorverioComboBoxTreeTable radniNalogComboBox,
			Rnp_radni_nalogTable radniNalogTable, Connection conn,
			String schema,String sql, boolean waitFor) {
		this.radniNalogComboBox = radniNalogComboBox;
		this.radniNalogTable = radniNalogTable;
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.waitFor = waitFor;

		SwingWorker worker = new SwingWorker() {
			@Override
			public Object doInBackground() {
				// A caller-supplied sql replaces the default query, which reads id and brojdok
				// from the given schema, keeps rows where aktivan and vazeci are true, and sorts
				// by brojdok descending.
				String sqlQuery = NorverioRadniNalogCombo.this.sql!=null?NorverioRadniNalogCombo.this.sql:String.format(
						"SELECT id,brojdok FROM %s.rnp_radni_nalog WHERE aktivan AND vazeci ORDER BY brojdok DESC",
						NorverioRadniNalogCombo.this.schema
				);
				Statement stmt = null;
				ResultSet rset = null;

				try {
					stmt = NorverioRadniNalogCombo.this.conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqlQuery);

					// The blank row is added only after executeQuery succeeds, so whenever rows
					// follow, index 0 is the empty entry with ID 0.
					Vector<String> emptyRow = new Vector(2);
					emptyRow.add("");
					NorverioRadniNalogCombo.this.rowIds.add(0l);
					NorverioRadniNalogCombo.this.rowData.add(emptyRow);
					while (rset.next()) {
						// rsToData copies the current row into radniNalogTable.data; only its
						// brojdok and id are read here.
						NorverioRadniNalogCombo.this.radniNalogTable.rsToData(rset);
						// Column names are captured once, from the first fetched row; columnNames
						// stays null if no row arrives.
						if (NorverioRadniNalogCombo.this.firstRow) {
							NorverioRadniNalogCombo.this.firstRow = false;
							NorverioRadniNalogCombo.this.columnNames = NorverioRadniNalogCombo.this.radniNalogTable.colName;
						}

						Vector<String> row = new Vector(2);
						row.add(NorverioRadniNalogCombo.this.radniNalogTable.data.brojdok);
						NorverioRadniNalogCombo.this.rowData.add(row);
						NorverioRadniNalogCombo.this.rowIds.add(Long.valueOf(NorverioRadniNalogCombo.this.radniNalogTable.data.id));
					}
				} catch (Exception e) {
					AL.logException(e);
				} finally {
					// With no fetched row, labels come from the result set metadata, or become "?"
					// when there is no result set or reading the metadata fails.
					if (NorverioRadniNalogCombo.this.columnNames == null) {
						if (rset == null) {
							NorverioRadniNalogCombo.this.columnLabels.add("?");
						} else {
							try {
								ResultSetMetaData rsmd = rset.getMetaData();
								int cols = rsmd.getColumnCount();
								for (int i = 1; i <= cols; ++i) {
									if (!rsmd.getColumnLabel(i).equals("id")) {
										NorverioRadniNalogCombo.this.columnLabels.add(
												rsmd.getColumnLabel(i));
									}

								}

							} catch (SQLException ex) {
								NorverioRadniNalogCombo.this.columnLabels.add("?");
							}
						}
					} else {
						// Starting at index 1 skips the first colName entry as well as any entry
						// named "id".
						for (int i = 1; i < NorverioRadniNalogCombo.this.columnNames.length; ++i) {
							if (!NorverioRadniNalogCombo.this.columnNames[i].equals("id")) {
								NorverioRadniNalogCombo.this.columnLabels.add(NorverioRadniNalogCombo.this.columnNames[i]);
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

					// The model is built in finally, so the combo gets one even after a query
					// error, possibly with no rows at all.
					NorverioRadniNalogCombo.this.modelTable = new SifarnikTableModel(
							NorverioRadniNalogCombo.this.rowData,
							NorverioRadniNalogCombo.this.columnLabels,
							NorverioRadniNalogCombo.this.rowIds);

					// With waitFor, loaded is set under lock before notify, so the constructor's
					// wait loop sees the change and wakes.
					if (NorverioRadniNalogCombo.this.waitFor) {
						NorverioRadniNalogCombo.this.radniNalogComboBox.setTableModel(NorverioRadniNalogCombo.this.modelTable);
						NorverioRadniNalogCombo.this.radniNalogComboBox.setTxtSize(10);

						synchronized (NorverioRadniNalogCombo.this.lock) {
							NorverioRadniNalogCombo.this.loaded = true;
							NorverioRadniNalogCombo.this.lock.notify();
						}
					} else {
						// Without waitFor, installing the model is queued on the event dispatch
						// thread and the constructor returns without waiting for the load.
						Runnable doInsert = new Runnable() {
							@Override
							public void run() {
								NorverioRadniNalogCombo.this.radniNalogComboBox.setTableModel(NorverioRadniNalogCombo.this.modelTable);
								NorverioRadniNalogCombo.this.radniNalogComboBox.setTxtSize(10);
							}
						};
						SwingUtilities.invokeLater(doInsert);
					}
				}

				return "OK";
			}
		};
		// The fields declared at the bottom are already initialized here, because instance
		// initializers run before the constructor body.
		worker.execute();

		// An interrupt ends the wait silently, so the constructor can then return before the model
		// is installed.
		if (waitFor) {
			try {
				synchronized (NorverioRadniNalogCombo.this.lock) {
					// the worker may already have finished before we get here
					while (!NorverioRadniNalogCombo.this.loaded) {
						NorverioRadniNalogCombo.this.lock.wait();
					}
				}
			}catch (InterruptedException ex) {
			}
		}
	}

	
	
	public String getSelectedItem() {
		return radniNalogComboBox.getSelectedTxt();
	}

	/**
	 * No check for a negative row is made here; the ID comes from rowIds at the same index, so the
	 * blank row 0 yields 0.
	 */
	public long getSelectedItemID() {
		JXTable table = radniNalogComboBox.getTable();
		int selrow = radniNalogComboBox.getSelectedRow();
		TableModel tm = table.getModel();
		long tmp = ((SifarnikTableModel) tm).getID(selrow);
		return tmp;
	}

	/**
	 * Column 0 holds the brojdok text; "" is returned when no row is selected.
	 */
	public String getSelectedItemSifra() {
		JXTable table = radniNalogComboBox.getTable();
		int selrow = radniNalogComboBox.getSelectedRow();
		if (selrow < 0) {
			return "";
		}
		TableModel tm = table.getModel();
		return (String) tm.getValueAt(selrow, 0);
	}

	  /**
	   * Scans the model for the first row whose column 0 equals sifra and selects it in both the
	   * table and the combo; when nothing matches, the selection is left unchanged.
	   */
	  public void setSelectedItemSifra(String sifra)
	  {
	    JXTable table = this.radniNalogComboBox.getTable();
	    TableModel tm = table.getModel();
	    for (int i = 0; i < tm.getRowCount(); i++) {
	      if (((String)tm.getValueAt(i, 0)).equals(sifra)) {
	        table.setRowSelectionInterval(i, i);
	        this.radniNalogComboBox.setSelectedRow(i);
	        this.radniNalogComboBox.setSelectedTxt( ((String)tm.getValueAt(i, 0)));
	        break;
	      }
	    }
	  }
	  
	  /**
	   * Same match as setSelectedItemSifra, but the row is also recorded as the combo's initial
	   * row.
	   */
	  public void setInitialItemSifra(String sifra)
	  {
	    JXTable table = this.radniNalogComboBox.getTable();
	    TableModel tm = table.getModel();
	    for (int i = 0; i < tm.getRowCount(); i++) {
	      if (((String)tm.getValueAt(i, 0)).equals(sifra)) {
	        table.setRowSelectionInterval(i, i);
	        this.radniNalogComboBox.setSelectedRow(i);
	        this.radniNalogComboBox.setSelectedTxt( ((String)tm.getValueAt(i, 0)));
	        this.radniNalogComboBox.setInitialRow(i);
	        break;
	      }
	    }
	  }
	
	/**
	 * loaded is written by the worker and read by the constructor, both inside synchronized blocks
	 * on lock.
	 */
	boolean firstRow = true;
	boolean loaded = false;

	String[] columnNames = null;
	/**
	 * Only the worker fills these vectors before handing them to SifarnikTableModel; rowData and
	 * rowIds must stay index-aligned.
	 */
	Vector<String> columnLabels = new Vector(0);
	Vector<Vector<String>> rowData = new Vector(0);
	Vector<Long> rowIds = new Vector(0);
}
