/*
 * Loads control-list records for a tree-table combo on a worker and builds a table model from
 * them. The worker runs the query, then fills the shared vectors `vv` (rows), `vid` (ids) and `vc`
 * (column names), and wraps them in a `SifarnikTableModel`. With `waitFor` set, the worker
 * installs the model itself and the constructor blocks on `obj` until `loaded` is true. Otherwise
 * the model is handed to the event thread through `invokeLater`. The getters and setters then look
 * up or select rows in the combo's table by row index.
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
import org.norverio.library.entiteti.Ukl_unos_kontrolni_listTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

/**
 * Specijalni Combo Ucitavanje UKL-a radi uredjivanja
 */
public class NorverioUnosKontrolniListCombo
{

	NorverioComboBoxTreeTable  kontrolniListComboBox;
	SifarnikTableModel      modelTable;
	Ukl_unos_kontrolni_listTable  kontrolniListTable;

	Connection conn;
	String schema;
	String sql;
	/**
	 * When true, the constructor does not return until the model is installed on the combo; when
	 * false, it returns at once and the model arrives later.
	 */
	boolean waitFor;

	/**
	 * Lock and flag shared by the worker and the blocking constructor; `loaded` is only read and
	 * written while holding `obj`.
	 */
	final Object obj = new Object();
	boolean loaded = false;

	public NorverioUnosKontrolniListCombo(NorverioComboBoxTreeTable    zkomcombo,
	                        Ukl_unos_kontrolni_listTable    ukt,
	                        Connection cn,
	                        String sem,
	                        String isql,
	                        boolean imawaitfor)
	{
		kontrolniListComboBox   = zkomcombo;
		kontrolniListTable      = ukt;
		conn = cn;
		schema = sem;
		sql = isql;


		waitFor = imawaitfor;

		SwingWorker worker = new SwingWorker()
		{
			public Object doInBackground()
			{
				// A supplied query wins. The default keeps active rows that are either valid and
				// not marked Zapocet, or not valid and marked Zapocet, sorted by brojdok
				// descending.
				String sqlQuery = sql != null ? sql :
					"SELECT id,brojdok FROM "+schema+".ukl_unos_kontrolni_list " +
					"WHERE ((aktivan=true AND vazeci=true AND brojdok NOT LIKE '%Zapocet%') OR (aktivan=true AND vazeci=false AND brojdok LIKE '%Zapocet%')) ORDER BY brojdok DESC";

				Statement stmt = null;
				ResultSet rset = null;
				try
				{
					stmt = conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqlQuery);

					// A blank row with id 0 always comes first, so the model has one more row than
					// the query returned: for 3 results, 4 rows and ids 0 plus the three record
					// ids.
					Vector<String> v = new Vector<String>(2);
					v.add("");
					vid.add(new Long(0));
					vv.add(v);

					while (rset.next())
					{
						kontrolniListTable.rsToData(rset);

						// Column names are copied from the entity only once, on the first row
						// read.
						if (ft)
						{
							ft = false;
							columnNames = kontrolniListTable.colName;
						}

						Vector<String> vr = new Vector<String>(1);
						vr.add(kontrolniListTable.data.brojdok);
						vv.add(vr);
						vid.add(new Long(kontrolniListTable.data.id));
					}
				}
				catch (Exception e)
				{
					AL.logException(e,false);
				}
				finally
				{
					// With no row read, names come from the result metadata minus any "id" column,
					// or a single "?" if the query never ran or the metadata fails.
					if (columnNames == null)
					{
						if (rset == null)
						{
							vc.add("?");
						}
						else
						{
							try
							{
								ResultSetMetaData rsmd = rset.getMetaData();
								int cols = rsmd.getColumnCount();
								for (int i = 1; i <= cols; i++)
								{
									if (!(rsmd.getColumnLabel(i)).equals("id"))
										vc.add(rsmd.getColumnLabel(i));
								}
							}
							catch (SQLException e)
							{
								vc.add("?");
							}
						}
					}
					else
					{
						// Starts at index 1, so the entity's first column is always dropped, along
						// with any column named "id".
						for (int i = 1; i < columnNames.length; i++)
						{
							if (!columnNames[i].equals("id"))
								vc.add(columnNames[i]);
						}
					}

					if (rset != null)
					{
						try
						{
							rset.close();
							rset = null;
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					if (stmt != null)
					{
						try
						{
							stmt.close();
							stmt = null;
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					// Built in `finally`, so the combo gets a model even when the query fails; it
					// then holds only the blank row.
					modelTable = new SifarnikTableModel(vv, vc, vid);

					if (waitFor)
					{
						kontrolniListComboBox.setTableModel(modelTable);
						kontrolniListComboBox.setTxtSize(10);
						synchronized (obj)
						{
							loaded = true;
							obj.notify();
						}
					}
					else
					{
						Runnable doInsert = new Runnable()
						{
		                  	public void run() {
		                        kontrolniListComboBox.setTableModel(modelTable);
		                        kontrolniListComboBox.setTxtSize(10);
		                        }
		                };
		                SwingUtilities.invokeLater(doInsert);
					}
				}

				return "OK";
			}
		};

		worker.execute();

		// An interrupt ends the wait silently, so the constructor can return before the model is
		// installed.
		if (waitFor)
		{
			try
			{
				// Waits until the worker has set the loaded flag, even if its notify came first.
				synchronized (obj)
				{
					while (!loaded)
						obj.wait();
				}
			}
			catch (InterruptedException e) {}
		}
	}

	public String getSelectedItem()
	{
		return kontrolniListComboBox.getSelectedTxt();
	}

	public long getSelectedItemID()
	{
		// The cast below requires the combo's table to still hold the `SifarnikTableModel`
		// installed by the worker.
		JXTable table = kontrolniListComboBox.getTable();

		int selrow = kontrolniListComboBox.getSelectedRow();
		TableModel tm = table.getModel();

		long tmp = ((SifarnikTableModel) tm).getID(selrow);
		return tmp;
	}

	public String getSelectedItemSifra()
	{
		JXTable table = kontrolniListComboBox.getTable();

		int selrow = kontrolniListComboBox.getSelectedRow();
		// No selection (-1) gives an empty string.
		if (selrow < 0)	return "";
		TableModel tm = table.getModel();

		return (String)tm.getValueAt(selrow, 1);
	}

	public void setSelectedItemSifra(String sifra)
	{
		JXTable table = kontrolniListComboBox.getTable();
		TableModel tm = table.getModel();

		// Selects the first row whose column 1 equals `sifra`; with no match, the selection is
		// left unchanged.
		for (int i = 0; i < tm.getRowCount(); i++)
			if (((String)tm.getValueAt(i, 1)).equals(sifra))
			{
				table.setRowSelectionInterval(i,i);
				kontrolniListComboBox.setSelectedRow(i);
				kontrolniListComboBox.setSelectedTxt((String)tm.getValueAt(i, 1));

				break;
			}
	}

	public void setInitialItemSifra(String sifra)
	{
		JXTable table = kontrolniListComboBox.getTable();
		TableModel tm = table.getModel();

		for (int i = 0; i < tm.getRowCount(); i++)
		{
			if (((String)tm.getValueAt(i, 1)).equals(sifra))
			{
				table.setRowSelectionInterval(i,i);
				kontrolniListComboBox.setSelectedRow(i);
				// Unlike `setSelectedItemSifra`, the text is taken from column 0 and the row is
				// also recorded as the initial row.
				kontrolniListComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
				kontrolniListComboBox.setInitialRow(i);
				break;
			}
		}
	}

	/**
	 * These fields are initialized before the constructor body runs, despite their position, so
	 * the worker started there sees non-null vectors and `ft` true.
	 */
	boolean ft = true;
	String[] columnNames = null;
    Vector<String> vc = new Vector<String>(0);
    Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
	Vector<Long> vid = new Vector<Long>(0);
}
