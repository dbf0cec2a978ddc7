/*
 * Loads offers into the table model of a NorverioComboBoxTreeTable from a background worker
 * started by the constructor. Each result row is read through ponudaTable; its brojdok becomes a
 * displayed row and its id goes into the parallel vid vector, after a blank first row whose id is
 * 0. The finally block builds column names and a SifarnikTableModel even after a failed query,
 * then installs the model. With waitFor it installs it on the worker thread and wakes the blocked
 * constructor, otherwise it installs it later through invokeLater. The selection methods read the
 * installed table model and match on column 0.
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
import org.norverio.library.entiteti.Dpo_ponuda_domacim_kupcimaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioPonudaZaAvansniRacunCombo {

	NorverioComboBoxTreeTable ponudaComboBox;
	SifarnikTableModel modelTable;

	Dpo_ponuda_domacim_kupcimaTable ponudaTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;

	final Object obj = new Object();
	boolean loaded = false;

	public NorverioPonudaZaAvansniRacunCombo(NorverioComboBoxTreeTable ponudaComboBox,
			Dpo_ponuda_domacim_kupcimaTable ponudaTable,
			Connection conn,
			String schema,
			String sql,
			boolean waitFor)
	{
		this.ponudaComboBox = ponudaComboBox;
		this.ponudaTable = ponudaTable;
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.waitFor = waitFor;

		// The worker fills the instance fields vv, vid, vc, ft and columnNames declared at the end
		// of the class.
		SwingWorker worker = new SwingWorker() {
			public Object doInBackground()
			{
				String sqlQuery = sql != null ?
						sql:
							String.format(
									"SELECT id, brojdok FROM %s.dpo_ponuda_domacim_kupcima WHERE aktivan AND tip_ponude = 'avansni racun'",
									schema);

				Statement stmt = null;
				ResultSet rset = null;
				try
				{
					stmt = conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqlQuery);


					// The placeholder row has three empty cells and id 0, so row index i of vv
					// lines up with vid index i; data rows carry a single cell.
					Vector<String> v = new Vector<String>(0);
					v.add("");
					v.add("");
					v.add("");
					vid.add(0L);
					vv.add(v);

					while (rset.next())
					{
						ponudaTable.rsToData(rset);
						// Column names are taken once, from ponudaTable.colName after the first
						// row is read.
						if (ft)
						{
							ft = false;
							columnNames = ponudaTable.colName;
						}
						Vector<String> vr = new Vector<String>(0);
						vr.add(ponudaTable.data.brojdok);
						vv.add(vr);
						vid.add(ponudaTable.data.id);
					}
				}
				catch (Exception e)
				{
					AL.logException(e, false);
				}
				finally
				{
					// When no row was read, labels come from the result set metadata, excluding
					// "id"; "?" is used if the query produced no result set or the metadata call
					// fails.
					if (columnNames == null)
					{
						if (rset == null)
							vc.add("?");
						else
						{
							try
							{
								ResultSetMetaData rsmd = rset.getMetaData();
								int cols = rsmd.getColumnCount();
								for (int i = 1; i <= cols; i++)
								{
									if (!rsmd.getColumnLabel(i).equals("id"))
										vc.add(rsmd.getColumnLabel(i));
								}
							}
							catch(SQLException ex)
							{
								vc.add("?");
							}
						}
					}
					else
					{
						// Starts at index 1, so the first column name is dropped along with any
						// named "id".
						for (int i = 1; i < columnNames.length; i++)
							if (!columnNames[i].equals("id"))
								vc.add(columnNames[i]);
					}
					if (rset != null)
					{
						try
						{rset.close();rset = null;}
						catch (Exception e) {e.printStackTrace();}
					}
					if (stmt != null)
					{
						try
						{stmt.close(); stmt = null;}
						catch (Exception e) {e.printStackTrace();}
					}

					modelTable =
							new SifarnikTableModel(vv, vc, vid);

					// Here the model is set from the worker thread, and loaded is set under the
					// lock on obj so the constructor's wait loop can end.
					if (waitFor)
					{
						ponudaComboBox.setTableModel(modelTable);
						ponudaComboBox.setTxtSize(10);
						synchronized(obj)
						{
							loaded = true;
							obj.notify();
						}
					}
					else
					{
						Runnable doInsert = new Runnable() {
							public void run()
							{
								ponudaComboBox.setTableModel(modelTable);
								ponudaComboBox.setTxtSize(10);
							}
						};
						SwingUtilities.invokeLater(doInsert);
					}
				}
				return "OK";
			}
		};
		worker.execute();
		// Blocks the calling thread until the worker has finished loading; returns at once if it
		// already has.
		if (waitFor)
		{
			// An interrupt is swallowed, and the constructor then returns whether or not loading
			// has finished.
			try
			{
				synchronized(obj)
				{
					while (!loaded)
						obj.wait();
				}
			}
			catch (InterruptedException ex) {}
		}
	}

	public String getSelectedItem()
	{
		return ponudaComboBox.getSelectedTxt();
	}

	public long getSelectedItemID()
	{
		JXTable table = ponudaComboBox.getTable();
		int selrow = ponudaComboBox.getSelectedRow();
		TableModel tm = table.getModel();
		// The row index is looked up in vid, so the blank top row yields 0.
		long tmp = ((SifarnikTableModel)tm).getID(selrow);
		return tmp;
	}

	public String getSelectedItemSifra()
	{
		JXTable table = ponudaComboBox.getTable();
		int selrow = ponudaComboBox.getSelectedRow();
		// -1 means no selection and gives an empty code.
		if (selrow < 0) return "";
		TableModel tm = table.getModel();
		return (String)tm.getValueAt(selrow, 0);
	}

	public void setSelectedItemSifra(String sifra)
	{
		JXTable table = ponudaComboBox.getTable();
		TableModel tm = table.getModel();
		for (int i=0; i < tm.getRowCount(); i++)
		{
			// Only the first row whose column 0 equals sifra is selected, in both the table and
			// the combo text; with no match nothing changes.
			if (((String)tm.getValueAt(i, 0)).equals(sifra))
			{
				table.setRowSelectionInterval(i, i);
				ponudaComboBox.setSelectedRow(i);
				ponudaComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
				break;
			}
		}
	}

	public void setInitialItemSifra(String sifra)
	{
		JXTable table = ponudaComboBox.getTable();
		TableModel tm = table.getModel();
		for (int i=0; i < tm.getRowCount(); i++)
		{
			if (((String)tm.getValueAt(i, 0)).equals(sifra))
			{
				table.setRowSelectionInterval(i, i);
				ponudaComboBox.setSelectedRow(i);
				ponudaComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
				// Unlike setSelectedItemSifra, this also records the row through setInitialRow.
				ponudaComboBox.setInitialRow(i);
				break;
			}
		}
	}

	/**
	 * Loading state written by the worker, which runs once per construction.
	 */
	boolean ft = true;
	String[] columnNames = null;
	Vector<String> vc = new Vector<String>(0);
	Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
	Vector<Long> vid = new Vector<Long>(0);
}
