/*
 * Loads operation rows with a JDBC query into parallel vectors of display rows, ids and column
 * labels, wraps them in a SifarnikTableModel and installs that model into a
 * NorverioComboBoxTreeTable. It then offers lookups and selection of a row by code and name. The
 * constructor starts the worker and, when waitFor is set, blocks on obj until the worker sets
 * loaded; otherwise the model reaches the combo later through the Swing event queue. Rows are
 * built with naziv first and sifra second, and the selection methods read column 1 as the code and
 * column 0 as the shown text, so they need loading to have finished.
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

public class NorverioOperacijaCombo
{
	NorverioComboBoxTreeTable operacijaComboBox;
	SifarnikTableModel modelTable;
	OperacijaTable operacijaTable;
	Connection conn;
	String schema;
	String sql;

	boolean waitFor;
	/**
	 * Monitor shared by the worker and the constructor; the worker sets loaded and notifies under
	 * it only in waitFor mode.
	 */
	final Object obj = new Object();
	boolean loaded = false;

	public NorverioOperacijaCombo(NorverioComboBoxTreeTable jcb, OperacijaTable operacijaTable, final Connection conn, final String schema, final String sql, final boolean waitFor)
	{
		this.operacijaComboBox = jcb;

		this.operacijaTable = operacijaTable;
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;

		this.waitFor = waitFor;

		SwingWorker worker = new SwingWorker()
		{
			public Object doInBackground()
			{
				// A non-null sql replaces the default query, which keeps only rows that are both
				// aktivan and vazeci in the given schema.
				String sqlQuery = (NorverioOperacijaCombo.this.sql != null ?
						NorverioOperacijaCombo.this.sql : String.format("SELECT id,naziv,sifra FROM %s.operacija WHERE aktivan and vazeci", NorverioOperacijaCombo.this.schema));
				Statement stmt = null;
				ResultSet rset = null;

				try
				{
					stmt = NorverioOperacijaCombo.this.conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqlQuery);
					
					// Row 0 is a placeholder of empty strings paired with id 0 in vid, so vv and
					// vid stay index-aligned: result row i lands at index i+1 in both.
					Vector<String> header = new Vector<String>(2);
					header.add("");
					header.add("");
					header.add("");
					header.add("");
					NorverioOperacijaCombo.this.vid.add(0L);
					NorverioOperacijaCombo.this.vv.add(header);

					while(rset.next() )
					{
						NorverioOperacijaCombo.this.operacijaTable.rsToData(rset);

						// ft is true only before the first row, so the column names are copied
						// from operacijaTable once; with no rows columnNames stays null and the
						// labels come from metadata below.
						if(NorverioOperacijaCombo.this.ft)
						{
							NorverioOperacijaCombo.this.ft = false;
							NorverioOperacijaCombo.this.columnNames = NorverioOperacijaCombo.this.operacijaTable.colName;
						}
						
						Vector<String> row = new Vector<String>(4);
						row.add(NorverioOperacijaCombo.this.operacijaTable.data.naziv);
						row.add(NorverioOperacijaCombo.this.operacijaTable.data.sifra);
						NorverioOperacijaCombo.this.vv.add(row);

						NorverioOperacijaCombo.this.vid.add(NorverioOperacijaCombo.this.operacijaTable.data.id);
					}
				}
				catch (Exception ex)
				{
					AL.logException(ex, false);
				}
				finally
				{
					// Labels are built even after a failed query: with no result set at all vc
					// gets a single "?", and a metadata error also adds "?".
					if(NorverioOperacijaCombo.this.columnNames == null)
					{
						if(rset == null)
						{
							NorverioOperacijaCombo.this.vc.add("?");
						}
						else
						{
							try
							{
								ResultSetMetaData rsmd = rset.getMetaData();
								int cols = rsmd.getColumnCount();
								
								for(int i=1; i<=cols;i++)
								{
									// The id column is left out of the labels because ids are kept
									// in vid, not in the displayed rows.
									if(rsmd.getColumnLabel(i).equals("id") )
									{
										continue;
									}
									
									NorverioOperacijaCombo.this.vc.add(rsmd.getColumnLabel(i) );
								}
							}
							catch (SQLException err)
							{
								NorverioOperacijaCombo.this.vc.add("?");
							}
						}
						
					}
					else
					{
						// Index 0 of columnNames is skipped as well as any entry named id; for
						// example, names {id, naziv, sifra} give the labels naziv and sifra.
						for(int i=1; i < NorverioOperacijaCombo.this.columnNames.length;i++)
						{
							if(NorverioOperacijaCombo.this.columnNames[i].equals("id") )
							{
								continue;
							}
							
							NorverioOperacijaCombo.this.vc.add(NorverioOperacijaCombo.this.columnNames[i] );
						}
					}

					if(rset != null)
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

					if(stmt != null)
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

					NorverioOperacijaCombo.this.modelTable = new SifarnikTableModel(NorverioOperacijaCombo.this.vv, NorverioOperacijaCombo.this.vc, NorverioOperacijaCombo.this.vid);

					// With waitFor the model is installed right here and only then is the
					// constructor released, so it returns with the combo filled; otherwise the
					// install is queued with invokeLater and the constructor may return first.
					if(waitFor)
					{
						NorverioOperacijaCombo.this.operacijaComboBox.setTableModel(NorverioOperacijaCombo.this.modelTable);
						NorverioOperacijaCombo.this.operacijaComboBox.setTxtSize(10);
						synchronized(NorverioOperacijaCombo.this.obj)
						{
							NorverioOperacijaCombo.this.loaded = true;
							NorverioOperacijaCombo.this.obj.notify();
						}
					}
					else
					{
						Runnable doInsert = new Runnable()
						{
							public void run()
							{
								NorverioOperacijaCombo.this.operacijaComboBox.setTableModel(NorverioOperacijaCombo.this.modelTable);
								NorverioOperacijaCombo.this.operacijaComboBox.setTxtSize(10);
							}
						};
						SwingUtilities.invokeLater(doInsert);
					}

				}
				return "OK";
			}

		};

		worker.execute();

		if (waitFor)
		{
			try
			{
				synchronized(this.obj)
				{
					// The loaded flag covers a notify sent before this wait begins; an interrupt
					// ends the wait silently and the model may still be unset.
					while (!this.loaded)
					{
						this.obj.wait();
					}
				}
			}
			catch(InterruptedException err)
			{
			}
		}

	}

	public String getSelectedItem()
	{
		return operacijaComboBox.getSelectedTxt();
	}

	/**
	 * The selected row index is passed to the model's getID, relying on vid having been built in
	 * the same order as the rows.
	 */
	public long getSelectedItemID()
	{
		JXTable table = operacijaComboBox.getTable();
		int selrow = operacijaComboBox.getSelectedRow();
		TableModel tm = table.getModel();		
		long tmp = ((SifarnikTableModel) tm).getID(selrow);
		return tmp;
	}

	/**
	 * Selects the first row whose code cell equals sifra in both table and combo and records it as
	 * the initial row; no match leaves everything unchanged, and an empty sifra matches the
	 * placeholder row 0.
	 */
	public void setInitialItemSifra(String sifra)
	{
		JXTable table = operacijaComboBox.getTable();
		TableModel tm = table.getModel();

		for(int i=0; i < tm.getRowCount(); i++)
		{
			if(((String) tm.getValueAt(i, 1)).equals(sifra) )
			{
				table.setRowSelectionInterval(i, i);
				operacijaComboBox.setSelectedRow(i);
				operacijaComboBox.setSelectedTxt( (String) tm.getValueAt(i, 0) );
				operacijaComboBox.setInitialRow(i);
				break;
			}
		}
	}

	public void setSelectedItemSifra(String sifra)
	{
		JXTable table = operacijaComboBox.getTable();
		TableModel tm = table.getModel();
		for(int i=0; i < tm.getRowCount(); i++)
		{
			if(((String) tm.getValueAt(i, 1)).equals(sifra) )
			{
				table.setRowSelectionInterval(i, i);
				operacijaComboBox.setSelectedRow(i);
				operacijaComboBox.setSelectedTxt( (String) tm.getValueAt(i, 0) );
				break;
			}
		}
	}

	
	/**
	 * Both code and name must match, so rows that share a code can be told apart.
	 */
	public void setSelectedItemSifraNaziv(String sifra, String naziv)
	{
		JXTable table = operacijaComboBox.getTable();
		TableModel tm = table.getModel();
		for(int i=0; i < tm.getRowCount(); i++)
		{
			if(((String) tm.getValueAt(i, 1)).equals(sifra) && ((String) tm.getValueAt(i, 0)).equals(naziv))
			{
				table.setRowSelectionInterval(i, i);
				operacijaComboBox.setSelectedRow(i);
				operacijaComboBox.setSelectedTxt( (String) tm.getValueAt(i, 0) );
				break;
			}
		}
	}
	
	
	public String getSelectedItemSifra()
	{
		JXTable table = operacijaComboBox.getTable();
		int selrow = operacijaComboBox.getSelectedRow();
		// A negative index means nothing is selected and yields an empty string instead of a table
		// read.
		if(selrow < 0) return "";
		TableModel tm = table.getModel();
		return (String) tm.getValueAt(selrow, 1);
	}

	/**
	 * Field initializers run before the constructor body, so these collections exist before the
	 * worker touches them.
	 */
	boolean ft = true;
	String[] columnNames = null;
	Vector<String> vc = new Vector<String>(0);
	Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
	Vector<Long> vid = new Vector<Long>(0);
}
