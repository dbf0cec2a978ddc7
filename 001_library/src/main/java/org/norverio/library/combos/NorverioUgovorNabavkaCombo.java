/*
 * Loads active, valid customer contracts together with their partner names into a table-style
 * combo box, and maps the chosen row back to a contract code or id. The constructor runs the query
 * on a SwingWorker, which fills vv with display rows and vid with the matching ids in lockstep;
 * both lists start with a blank row whose id is 0. When waitFor is true, the worker installs the
 * model itself while the constructor blocks until loaded is set; otherwise the model is installed
 * later on the event thread. The instance also listens to the combo and re-syncs the selection
 * whenever its selected row changes.
 */
package org.norverio.library.combos;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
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
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Ugovor_kupacTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioUgovorNabavkaCombo extends PropertyChangeSupport
		implements PropertyChangeListener {

	NorverioComboBoxTreeTable ugovorComboBox;
	SifarnikTableModel modelTable;
	Ugovor_kupacTable ugovorTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	/**
	 * Monitor shared by the worker and the constructor; loaded is only written and waited on while
	 * holding it.
	 */
	final Object obj = new Object();
	boolean loaded = false;
	NorverioTaskData td;
	boolean ft = true;
	/**
	 * Headers for the eight displayed columns, in the same order as the strings added for each
	 * row; the contract id is not shown and is kept in vid instead.
	 */
	String[] columnNames = { "sifra", "datumdo", "vrednost","rabat", "kasaskonto", "rokplacanja","partner", "rok_isporuke"};

	Vector<String> vc = new Vector<String>(0);
	Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
	/**
	 * vid.get(i) is the id of the row vv.get(i), so an index found in one list applies to the
	 * other.
	 */
	Vector<Long> vid = new Vector<Long>(0);
	
	public NorverioUgovorNabavkaCombo(final NorverioTaskData td, NorverioComboBoxTreeTable akcijaCombo,Ugovor_kupacTable ugovorTable, final Connection conn, final String schema, final String sql, final boolean waitFor) {
		super("NorverioUgovorNabavkaCombo");
		ugovorComboBox = akcijaCombo;
		this.ugovorTable = ugovorTable;
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.waitFor = waitFor;
		this.td = td;
		SwingWorker worker = new SwingWorker() {
			
			@Override
			public Object doInBackground() {
				// The caller's sql is appended right after the fixed WHERE conditions, so it must
				// be empty or start with a connector such as AND.
				String sqllocal = String.format(
						"SELECT u.sifra,u.datumdo,u.vrednost,u.rabat,u.kasaskonto,u.rokplacanja,part.naziv,u.rok_isporuke,u.id FROM %s.ugovor_kupac AS u JOIN %s.partneri AS part ON u.kupac=part.partner WHERE u.aktivan AND u.vazeci AND part.aktivan AND part.vazeci %s ORDER BY u.sifra",
						schema,
						NorverioUgovorNabavkaCombo.this.td.getSchema(NorverioTabele.SCHEMA.PARTNERI),
						sql);
				Statement stmt = null;
				ResultSet rset = null;
				try {
					stmt = conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqllocal);
					Vector<String> v0 = new Vector<String>(7);
					v0.add("");
					v0.add("");
					v0.add("");
					v0.add("");
					v0.add("");
					v0.add("");
					v0.add("");
					v0.add("");
					// Row 0 is an empty choice with id 0, which getSelectedItemID reports as no
					// selection.
					vid.add(0L);
					vv.add(v0);

					while (rset.next()) {
						// rsToData fills ugovorTable.data from the current row, and that is where
						// the id stored in vid comes from.
						ugovorTable.rsToData(rset);
						Vector<String> v1 = new Vector<String>(7);
						v1.add(rset.getString(1));
						v1.add(rset.getDate(2).toString());
						v1.add(rset.getBigDecimal(3).toString());
						v1.add(rset.getBigDecimal(4).toString());
						v1.add(rset.getBigDecimal(5).toString());
						v1.add(String.valueOf(rset.getInt(6)));
						v1.add(rset.getString(7));
						v1.add(rset.getDate(8).toString());
						vv.add(v1);
						vid.add(ugovorTable.data.id);
					}
				} catch (Exception e) {
					// A failure on any row, for example a null date or amount, ends the reading;
					// rows added before it stay, and the model is still built in finally.
					AL.logException(e, false);
				} finally {

					if (columnNames == null) {
						if (rset == null) {
							vc.add("?");
						} else {
							try {
								ResultSetMetaData rsmd = rset.getMetaData();
								int cols = rsmd.getColumnCount();
								for (int column = 0; column <= cols; column++) {
									if (!rsmd.getColumnLabel(column).equals(
											"id"))
										vc.add(rsmd.getColumnLabel(column));
								}
							} catch (SQLException e) {
								vc.add("?");
							}
						}
					} else {
						for (int kkk = 0; kkk < columnNames.length; kkk++) {
							if (columnNames[kkk].equals("id"))
								continue;
							vc.add(columnNames[kkk]);
						}
					}

					// Free the resources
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
					if (waitFor) {
						ugovorComboBox.setTableModel(modelTable);
						ugovorComboBox.setTxtSize(10);
						// The flag is set under the lock, so the notify is not lost even if the
						// constructor has not started waiting yet.
						synchronized (obj) {
							loaded = true;
							obj.notify();
						}
					} else {
						Runnable doInsert = new Runnable() {
							public void run() {
								ugovorComboBox.setTableModel(modelTable);
								ugovorComboBox.setTxtSize(10);	
							}
						};
						SwingUtilities.invokeLater(doInsert);
					}
				}
				return "OK";
			}
		};
		worker.execute();		
		// Waiting in a loop guards against spurious wakeups; an interrupt ends the wait silently
		// and construction continues.
		if (waitFor) {
			try {
				synchronized (obj) {
					while (!loaded)
						obj.wait();
				}
			} catch (InterruptedException x) {
			}
		}
		akcijaCombo.addPropertyChangeListener(this);
	}

	public String getSelectedItem() {
		return ugovorComboBox.getSelectedTxt();
	}
	
	public long getSelectedItemID() {
		JXTable table = ugovorComboBox.getTable();
		int selrow = ugovorComboBox.getSelectedRow();
		// Row 0 is the blank entry, so only rows from 1 upward map to a real contract id.
		if (selrow > 0)
		{
			TableModel tm = table.getModel();
			long tmp = ((SifarnikTableModel)tm).getID(selrow);
			return tmp;
		}
		else
		{
			return 0;
		}
	}

	public String getSelectedItemSifra() {
		JXTable table = ugovorComboBox.getTable();
		int selrow = ugovorComboBox.getSelectedRow();
		if (selrow < 0)
			return "";
		TableModel tm = table.getModel();
		return (String) tm.getValueAt(selrow, 0);
	}

	public void setSelectedItemSifra(String selitem) {
		JXTable table = ugovorComboBox.getTable();
		TableModel tm = table.getModel();

		for (int i = 0; i < tm.getRowCount(); i++) {
			// Matches on the contract code in column 0 and stops at the first hit, so duplicate
			// codes select the earliest row.
			if (((String) tm.getValueAt(i, 0)).equals(selitem)) {
				table.setRowSelectionInterval(i, i);
				ugovorComboBox.setSelectedRow(i);
				ugovorComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				break;
			}
		}
	}

	public void setSelectedItemId(Long id) {
		// Because vv and vid are filled in lockstep, the index found in vid points at the same
		// contract's code in vv.
		int index = vid.indexOf(id);
		if(index!=-1)
		{
			setInitialItemSifra(vv.get(index).get(0));
		}
	}


	public void setInitialItemSifra(String selitem) {
		JXTable table = ugovorComboBox.getTable();
		TableModel tm = table.getModel();

		for (int i = 0; i < tm.getRowCount(); i++) {
			if (((String) tm.getValueAt(i, 0)).equals(selitem)) {
				table.setRowSelectionInterval(i, i);
				ugovorComboBox.setSelectedRow(i);
				ugovorComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				ugovorComboBox.setInitialRow(i);
				break;
			}
		}
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// Reapplies the selection by its displayed text whenever the combo reports an actual
		// change of the selected row.
		if (evt.getPropertyName().equals("NorverioComboBoxTreeTableSelectedRow")
				&& !evt.getOldValue().equals(evt.getNewValue())) {
			setSelectedItemSifra(getSelectedItem());
		}
	}
	
}
