/*
 * Loads active, valid entry-invoice types into a table-style combo box and exposes the selection
 * by code, text and id. The constructor runs the query in a worker and fills three parallel
 * vectors (row text, column labels, ids) into a SifarnikTableModel. It installs that model on the
 * combo either directly, while the constructor waits on obj, or later through
 * SwingUtilities.invokeLater. Row 0 is a blank placeholder with id 0.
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
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.Tip_ulaznog_racunaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioTipUlaznogRacunaCombo
{
	NorverioComboBoxTreeTable tipComboBox;
	SifarnikTableModel modelTable;
	Tip_ulaznog_racunaTable tipTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	/**
	 * Paired with modelReady: the waiting side loops on the flag, so a notify sent before the wait
	 * starts is not lost.
	 */
	final Object obj = new Object();
	boolean modelReady = false;
        NorverioTaskData td;

	public NorverioTipUlaznogRacunaCombo(NorverioTaskData td, NorverioComboBoxTreeTable tipComboBox, Tip_ulaznog_racunaTable tipTable, Connection conn,
			String schema, String sql, boolean waitFor)
	{
		this.tipComboBox = tipComboBox;
		this.tipTable = tipTable;
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.waitFor = waitFor;
                this.td=td;

		SwingWorker worker = new SwingWorker()
		{
			public Object doInBackground()
			{
				// A custom sql must keep this layout: six text columns, then the id as column 7
				// read by getLong. CASE turns the flags into 'da' or 'ne', and rows with an empty
				// sifra are excluded.
				String sqlQuery = sql != null ? sql : String
						.format(
								"SELECT sifra,naziv,sema_knjizenja,CASE WHEN domaci THEN 'da' ELSE 'ne' END as domaci,CASE WHEN inostrani THEN 'da' ELSE 'ne' END as inostrani,CASE WHEN roba THEN 'da' ELSE 'ne' END as roba, id FROM %s.tip_ulaznog_racuna WHERE aktivan AND vazeci AND sifra NOT LIKE ''",
								schema);
				Statement stmt = null;
				ResultSet rset = null;
				try
				{
					stmt = conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqlQuery);
					// The blank first row with id 0 keeps vv and vid aligned, so row i's id is
					// vid.get(i).
					Vector<String> v = new Vector<String>(6);
					v.add("");
					v.add("");
					v.add("");
					v.add("");
					v.add("");
					v.add("");
					vid.add((long) 0);
					vv.add(v);

					while (rset.next())
					{
						tipTable.rsToData(rset);
						Vector<String> vr = new Vector<String>(7);
						vr.add(rset.getString(1));
						vr.add(rset.getString(2));
						vr.add(rset.getString(3));
						vr.add(rset.getString(4));
						vr.add(rset.getString(5));
						vr.add(rset.getString(6));
						vid.add(rset.getLong(7));
						vv.add(vr);
					}
				}
				catch (Exception e)
				{
					// Failures are only logged; finally still builds the model, maybe with only
					// the blank row.
					AL.logException(e,false);
				}
				finally
				{
					// columnNames is set by its initializer, so the labels come from it, minus any
					// 'id' entry because ids live in vid.
					if (columnNames == null)
					{
						if (rset == null)
							vc.add("?");
						else
						{
							ResultSetMetaData rsmd;
							try
							{
								rsmd = rset.getMetaData();
								int cols = rsmd.getColumnCount();
								for (int i = 0; i <= cols; i++){
									if (!rsmd.getColumnLabel(i).equals("id")){
										vc.add(rsmd.getColumnLabel(i));
									}
								}
							}
							catch (SQLException ex)
							{
								vc.add("?");
							}
						}
					}
					else
					{
						for (int i = 0; i < columnNames.length; i++){
							if (!columnNames[i].equals("id")){
								vc.add(columnNames[i]);
							}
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
					modelTable = new SifarnikTableModel(vv, vc, vid);
					// Otherwise the model is set later on the event thread and the constructor
					// does not wait.
					if (waitFor)
					{
						tipComboBox.setTableModel(modelTable);
						tipComboBox.setTxtSize(10);
						synchronized (obj)
						{
							modelReady = true;
							obj.notify();
						}
					}
					else
					{
						Runnable doInsert = new Runnable()
						{
							public void run()
							{
								tipComboBox.setTableModel(modelTable);
								tipComboBox.setTxtSize(10);
							}
						};
						SwingUtilities.invokeLater(doInsert);
					}
				}
				return "OK";
			}
		};
		worker.execute();
		// An interrupt ends this wait silently, possibly before the model is installed.
		if (waitFor)
		{
			try
			{
				synchronized (obj)
				{
					while (!modelReady)
						obj.wait();
				}
			}
			catch (java.lang.InterruptedException ex)
			{
			}
		}

	}

	public String getSelectedItem()
	{
		return tipComboBox.getSelectedTxt();
	}

	/**
	 * Looks up the selected row in the model's id vector; the blank row gives 0.
	 */
	public long getSelectedItemID()
	{
		JXTable table = tipComboBox.getTable();
		int selrow = tipComboBox.getSelectedRow();
		TableModel tm = table.getModel();
		long tmp = ((SifarnikTableModel)tm).getID(selrow);
		return tmp;
	}
	
	public String getSelectedItemSifra()
	{
		JXTable table = tipComboBox.getTable();
		int selrow = tipComboBox.getSelectedRow();
		if(selrow<0)
			return "";
		TableModel tm = table.getModel();
		return (String)tm.getValueAt(selrow, 0);
	}
	
	public void setSelectedItemSifra(String sifra)
	{
		JXTable table = tipComboBox.getTable();
		TableModel tm = table.getModel();
		// The first row whose code in column 0 equals sifra is selected and its column 1 is shown.
		// No match leaves the selection as is, and "" picks the blank row.
		for(int i=0;i<tm.getRowCount();i++){
			if(((String)tm.getValueAt(i, 0)).equals(sifra)){
				table.setRowSelectionInterval(i, i);
				tipComboBox.setSelectedRow(i);
				tipComboBox.setSelectedTxt((String)tm.getValueAt(i, 1));
				break;
			}
		}
	}

	public void setInitialItemSifra(String sifra)
	{
		JXTable table = tipComboBox.getTable();
		TableModel tm = table.getModel();
		for(int i=0;i<tm.getRowCount();i++){
			if(((String)tm.getValueAt(i, 0)).equals(sifra)){
				table.setRowSelectionInterval(i, i);
				tipComboBox.setSelectedRow(i);
				tipComboBox.setSelectedTxt((String)tm.getValueAt(i, 1));
				// Also records the row as the combo's initial row.
				tipComboBox.setInitialRow(i);
				break;
			}
		}
	}

	boolean ft = true;

	String[] columnNames =
	{ "sifra", "naziv", "sema_knjizenja", "domaci", "inostrani", "roba" };
	/**
	 * Field initializers run before the constructor body, so these exist before the worker fills
	 * them.
	 */
	Vector<String> vc = new Vector<String>(0);
	Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
	Vector<Long> vid = new Vector<Long>(0);

}
