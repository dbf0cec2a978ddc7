/*
 * Fills a table-style combo box with active work orders, each showing its document number and the
 * names and codes of the ordering and receiving partners. The constructor starts a worker that
 * runs the query, builds a SifarnikTableModel from three parallel vectors (rows, column names,
 * ids) and installs it on the combo. With waitFor set, the constructor blocks on a shared lock
 * until the model is in place. The remaining methods read or set the selection through the combo's
 * table, matching rows by text in a chosen column.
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
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Rnp_radni_nalogTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioRadniNalogNarucilacPrimalacCombo
{
	NorverioComboBoxTreeTable radniNalogComboBox = null;
	SifarnikTableModel modelTable = null;
	Rnp_radni_nalogTable radniNalogTable = null;
	Connection conn = null;
	String schema = null;
	String sql = null;
	String proizvod = null;
	boolean waitFor = false;
	final Object obj = new Object();
    NorverioTaskData td;
	
	/**
	 * The SQL and schema arguments take priority. When sql is null, a default query is built from
	 * the task data's schemas, and proizvod is appended verbatim as extra WHERE text.
	 */
	public NorverioRadniNalogNarucilacPrimalacCombo(NorverioTaskData td,NorverioComboBoxTreeTable radniNalogComboBox,Rnp_radni_nalogTable radniNalogTable,Connection conn, String schema, String sql, boolean waitFor, String proizvod)
	{
		this.radniNalogComboBox = radniNalogComboBox;
		this.radniNalogTable = radniNalogTable;
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.waitFor = waitFor;
		this.proizvod = proizvod;
		this.td = td;
		
		SwingWorker worker = new SwingWorker() 
		{
			
			public Object doInBackground()
			{
								
				String sqlQuery = null;
				if (NorverioRadniNalogNarucilacPrimalacCombo.this.sql != null)
					sqlQuery = NorverioRadniNalogNarucilacPrimalacCombo.this.sql;
				else
					sqlQuery = String.format("SELECT rn.id, rn.brojdok as brojdok, par.naziv as naziv_narucioca, rn.narucilac as sifra_narucioca, par1.naziv as naziv_primaoca, rn.primalac as sifra_primaoca  FROM %s.rnp_radni_nalog as rn LEFT JOIN  %s.partneri as par ON par.partner = rn.narucilac AND par.aktivan AND par.vazeci LEFT JOIN %s.partneri as par1 ON par1.partner = rn.primalac AND par1.aktivan AND par1.vazeci, %s.ver_verzija_proizvoda as ver WHERE rn.verzija = ver.brojdok AND rn.aktivan AND rn.vazeci AND ver.aktivan AND ver.vazeci %s", 
							NorverioRadniNalogNarucilacPrimalacCombo.this.td.getSchema(NorverioTabele.SCHEMA.RNP_RADNI_NALOG),
							NorverioRadniNalogNarucilacPrimalacCombo.this.td.getSchema(NorverioTabele.SCHEMA.PARTNERI),
							NorverioRadniNalogNarucilacPrimalacCombo.this.td.getSchema(NorverioTabele.SCHEMA.PARTNERI),
							NorverioRadniNalogNarucilacPrimalacCombo.this.td.getSchema(NorverioTabele.SCHEMA.VER_VERZIJA_PROIZVODA),
							proizvod
							);
																		
				Statement stmt = null;
				ResultSet rset = null;
				try 
				{
					System.out.println(sqlQuery);

					stmt = conn.createStatement();
					// Rows are read from the statement in batches of 100.
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqlQuery); 

					// empty first row, so that no work order can be chosen
					Vector<String> v = new Vector<String>(5);
					
					v.add("");
					v.add("");
					v.add("");
					v.add("");
					v.add("");
					// vid stays index-aligned with vv, so the blank row maps to id 0. Two result
					// rows give vv of three rows and vid [0, id1, id2].
					vid.add(new Long(0));
					vv.add(v);					

					while (rset.next())
					{
						// Each row holds five strings in this order: document number, orderer
						// name, orderer code, receiver name, receiver code. Column 0 is the text
						// the selection methods match and display.
						Vector<String> vr = new Vector<String>(5);
						vr.add(rset.getString("brojdok"));
						vr.add(rset.getString("naziv_narucioca"));
						vr.add(rset.getString("sifra_narucioca"));
						vr.add(rset.getString("naziv_primaoca"));
						vr.add(rset.getString("sifra_primaoca"));
						vv.add(vr);
						vid.add(new Long(rset.getLong("id")));
						
					}
					

					
					
				}
				catch (Exception e)
				{
					// A failed query is only logged, so the finally block still builds a model
					// holding at least the blank row.
					AL.logException(e,false);					
				} 
				finally
				{
					// With no preset columnNames, headers come from the result labels minus "id".
					// For the default query that gives five headers matching the five row cells.
					// If the query never produced a result set, there is a single "?" header.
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
								if (!rsmd.getColumnLabel(i).equals("id"))
									vc.add(rsmd.getColumnLabel(i));
						} 
						catch (SQLException e)
						{
							vc.add("?");
						}
					}
					}
					else
					{
						// Preset names are copied from the second entry on, and any "id" name is
						// also dropped.
						for (int i = 1; i < columnNames.length; i++)
							if (!columnNames[i].equals("id"))
								vc.add(columnNames[i]);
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
					// Only the result set and statement are closed. The connection belongs to the
					// caller and stays open.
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
				    modelTable = new SifarnikTableModel(vv,vc,vid);                            
	            	// In blocking mode the model is set directly from the worker before the
	            	// waiting constructor is woken. Otherwise the update is posted to the Swing
	            	// event thread.
	            	if (waitFor)
	            	{
	            		radniNalogComboBox.setTableModel(modelTable);
	            		radniNalogComboBox.setTxtSize(10);			            	
	            		synchronized (obj) 
	            		{
	            			obj.notify();						
	            		}
	            		
	            	}
	            	else
					{
					    Runnable doInsert = new Runnable() 
					    {
					        public void run() 
					        {
		            			radniNalogComboBox.setTableModel(modelTable);
		            			radniNalogComboBox.setTxtSize(10);			            	
					        }
					    };
					    SwingUtilities.invokeLater(doInsert);					
					}
				}
				return "OK";
			}
		};
		
		if (waitFor)
		{
			try 
			{
				// execute is called while this thread holds obj's lock. The worker's notify needs
				// the same lock, so it cannot happen before wait releases it and the wake-up is
				// not lost.
				synchronized (obj) 
				{
					worker.execute();										
										
					obj.wait();										
					

				}
			}
			catch (InterruptedException e1) 
			{
			}
		}
		else worker.execute();
	}

	
	public String getSelectedItem()
	{
		return radniNalogComboBox.getSelectedTxt();
	}

	/**
	 * The row index is passed unchecked to the model's id lookup, which is built from vid. Row 0,
	 * the blank row, yields 0.
	 */
	public long getSelectedItemID()
	{
		JXTable table = radniNalogComboBox.getTable();
		int selrow = radniNalogComboBox.getSelectedRow();
		
		TableModel tm = table.getModel();
		long tmp = ((SifarnikTableModel)tm).getID(selrow);
		return tmp;
		
	}

	
	
	/**
	 * A negative row means nothing is selected and returns an empty string. Otherwise the result
	 * is column 0, the document number.
	 */
	public String getSelectedItemSifra()
	{
		JXTable table = radniNalogComboBox.getTable();
		int selrow = radniNalogComboBox.getSelectedRow();
		if (selrow < 0)
			return "";
			
		
		TableModel tm = table.getModel();
		return (String) tm.getValueAt(selrow,0);
		
	}

	/**
	 * Only the first row whose column 0 equals the argument is selected. If nothing matches, the
	 * selection is left unchanged.
	 */
	public void setSelectedItemSifra(String sifra)
	{
		JXTable table = radniNalogComboBox.getTable();
		TableModel tm = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++)
		{
			if (((String)tm.getValueAt(i,0)).equals(sifra))
			{
				table.setRowSelectionInterval(i, i);
				radniNalogComboBox.setSelectedRow(i);
				radniNalogComboBox.setSelectedTxt((String) tm.getValueAt(i,0));
				break;
			}
		}
	}
	/**
	 * Rows are matched on column 1, the orderer name, with null names skipped. The displayed text
	 * is still taken from column 0.
	 */
	public void setSelectedItemNaziv(String sifra)
	{
		JXTable table = radniNalogComboBox.getTable();
		TableModel tm = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++)
		{
			if (tm.getValueAt(i,1) != null && ((String)tm.getValueAt(i,1)).equals(sifra))
			{
				table.setRowSelectionInterval(i, i);
				radniNalogComboBox.setSelectedRow(i);
				radniNalogComboBox.setSelectedTxt((String) tm.getValueAt(i,0));
				break;
			}
		}
	}

	/**
	 * Matches on column 1 like setSelectedItemNaziv, and also records the row as the combo's
	 * initial row.
	 */
	public void setInitialItemSifra(String sifra)
	{
		JXTable table = radniNalogComboBox.getTable();
		TableModel tm = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++)
		{
			if (tm.getValueAt(i,1) != null && ((String)tm.getValueAt(i,1)).equals(sifra))
			{
				table.setRowSelectionInterval(i, i);
				radniNalogComboBox.setSelectedRow(i);
				radniNalogComboBox.setSelectedTxt((String) tm.getValueAt(i,0));
				radniNalogComboBox.setInitialRow(i);
				break;
			}
		}
	}



	boolean ft = true;
	/**
	 * When null, headers are derived from the query result instead of this array.
	 */
	String[] columnNames = null;	

	/**
	 * vv and vid are filled together by the worker and must keep the same length. Row i's id is
	 * vid at index i.
	 */
	Vector<String> vc = new Vector<String>(0);	
	Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
	Vector<Long> vid = new Vector<Long>(0);
	
	
}
