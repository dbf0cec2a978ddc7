/*
 * Loads resource rows into a table-backed combo box on a SwingWorker thread, then reads or sets
 * the selection by the code in column 1 while showing the name from column 0. The worker parses
 * each result row with resursTable.rsToData and copies its naziv and sifra into vv and its id into
 * vid at the same index, after a blank placeholder row with id 0. The first parsed row also
 * supplies the header names. With waitFor, the constructor blocks on obj until the worker has
 * installed the model and set loaded; otherwise installation is queued on the event thread.
 * Selection changes fire no events.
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
import org.norverio.library.entiteti.ResursTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioResursCombo {
	
	NorverioComboBoxTreeTable resursComboBox;
	SifarnikTableModel modelTable;
	ResursTable resursTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	/**
	 * Lock for the waitFor handshake; loaded is written and read only while holding it.
	 */
	final Object obj = new Object();
	boolean loaded = false;
	
	
	public NorverioResursCombo(NorverioComboBoxTreeTable resursComboBox, ResursTable resursTable ,Connection conn,String schema,String sql, boolean waitFor)
	{
		this.resursComboBox = resursComboBox;
		
		this.resursTable = resursTable;
		this.conn = conn;
		this.schema=schema;
		this.sql=sql;
		this.waitFor=waitFor;

		SwingWorker worker = new SwingWorker() 
		{
			
			public Object doInBackground() 
			{
				// The default query orders by naziv; a caller's query must provide whatever
				// columns resursTable.rsToData reads.
				String sqlQuery = (sql!=null) ? sql : String.format("SELECT id,naziv,sifra FROM %s.resurs WHERE aktivan and vazeci order by naziv",schema);

				Statement stmt = null;
				ResultSet rset = null;
				
				try
				{
					stmt = conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqlQuery);
					
					// The placeholder row and id 0 come first, so resource rows start at index 1.
					Vector<String> v = new Vector<String>(2);
					v.add(""); v.add(""); 
					vid.add(0L);
					vv.add(v);

					while(rset.next()) 
					{
						// Each row's naziv, sifra and id are taken from resursTable.data right
						// after rsToData runs on that row.
						resursTable.rsToData(rset);
						
						// ft limits header capture to the first row; with an empty result,
						// columnNames stays null and the headers come from the metadata below.
						if (ft)
						{
							ft = false;
							columnNames = resursTable.colName;
						}
						
						Vector<String>vr = new Vector<String>(2);
						vr.add(resursTable.data.naziv);
						vr.add(resursTable.data.sifra);
						vv.add(vr);
						vid.add(resursTable.data.id);
					} 
		
				}
				catch (Exception e) 
				{
					AL.logException(e, false);
				}
				finally
				{
					// With no rows read, headers are the result set's column labels (JDBC indexes
					// start at 1) except id, or a single "?" if no result set exists or the
					// metadata call fails.
					if (columnNames==null)
					{
						if (rset==null)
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

							} catch (SQLException exc) {
								vc.add("?");	
							}
						}
					}
					else
					{							
						// Copying starts at index 1, so the first entry of colName is not added,
						// and any entry equal to "id" is left out as well.
						for (int i =1; i < columnNames.length; i++)
						{
							if (!columnNames[i].equals("id"))
								vc.add(columnNames[i]);
						}
					}
					
					if (rset != null) 
					{  
						try { rset.close(); rset=null;} catch (Exception e) {e.printStackTrace();}
					}

					if (stmt != null) 
					{  
						try {stmt.close();stmt=null;} catch (Exception e) {e.printStackTrace();} 
					}
					
					// Built in finally, so a failed query still yields a model of the rows read so
					// far and still releases a waiting constructor.
					modelTable = new SifarnikTableModel(vv,vc,vid);
					if (waitFor)
					{
						resursComboBox.setTableModel(modelTable);
						resursComboBox.setTxtSize(10);

						synchronized(obj)
						{
							loaded = true;
							obj.notify();
						}
						
					}
					else
					{							
						Runnable doInsert = new Runnable() {
							public void run() {
								resursComboBox.setTableModel(modelTable);
								resursComboBox.setTxtSize(10);
							}};
							
						   SwingUtilities.invokeLater(doInsert);
					}
				}
				
				return "OK";
			}			

		};

		worker.execute();
		// The loop rechecks loaded, so a worker that finished first does not leave this thread
		// waiting; an interrupt is swallowed and the constructor returns.
		if (waitFor)
		{	
			try 
			{ 
			    synchronized(obj)
			    {
			    	while (!loaded)
			    		obj.wait();
			    }
			}  
			catch(InterruptedException iex)
			{	
			}
		}
	}

	public String getSelectedItem()
	{

		return resursComboBox.getSelectedTxt();
	}

	/**
	 * Delegates to SifarnikTableModel.getID for the selected row; the placeholder row was given id
	 * 0.
	 */
	public long getSelectedItemID()
	{	
		JXTable table = resursComboBox.getTable();
		
		int selrow = resursComboBox.getSelectedRow();
		
		TableModel tm = (TableModel)table.getModel();
				
		long tmp = ((SifarnikTableModel)tm).getID(selrow);
		
		return tmp;
		
	}

	/**
	 * Column 1 holds each loaded row's sifra; returns an empty string when no row is selected.
	 */
	public String getSelectedItemSifra() 
	{

		JXTable table = resursComboBox.getTable();
		int selrow = resursComboBox.getSelectedRow();
		if (selrow < 0) return "";
		TableModel tm = (TableModel)table.getModel();
		return (String) tm.getValueAt(selrow, 1);
	}
	
	/**
	 * Selects the first row whose column 1 equals sifra and shows its column 0 name as the combo
	 * text; with no match, the selection stays as it was.
	 */
	public void setSelectedItemSifra(String sifra) 
	{
		JXTable table = resursComboBox.getTable();
		TableModel tm = (TableModel)table.getModel();
		
		for (int i=0;i<tm.getRowCount();i++)
		{

			if (((String) tm.getValueAt(i, 1)).equals(sifra))
			{
				table.setRowSelectionInterval(i, i);
				resursComboBox.setSelectedRow(i);
				resursComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				break;
			}
		}
	}
	
	/**
	 * Compares the argument with column 1 (sifra) and shows column 0, the same steps as
	 * setSelectedItemSifra.
	 */
	public void setSelectedItemNaziv(String sifra) 
	{
		JXTable table = resursComboBox.getTable();
		TableModel tm = (TableModel)table.getModel();
		
		for (int i=0;i<tm.getRowCount();i++)
		{

			if (((String) tm.getValueAt(i, 1)).equals(sifra))
			{
				table.setRowSelectionInterval(i, i);
				resursComboBox.setSelectedRow(i);
				resursComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				break;
			}
		}
	}
	
	/**
	 * Same search as setSelectedItemSifra, and it also records the matched row through
	 * setInitialRow.
	 */
	public void setInitialItemSifra(String sifra) 
	{
		JXTable table = resursComboBox.getTable();
		TableModel tm = (TableModel)table.getModel();
		
		for (int i=0;i<tm.getRowCount();i++)
		{

			if (((String) tm.getValueAt(i, 1)).equals(sifra))
			{
				table.setRowSelectionInterval(i, i);
				resursComboBox.setSelectedRow(i);
				resursComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				resursComboBox.setInitialRow(i);
				break;
			}
		}
		
	}

	/**
	 * Field initializers run before the constructor body despite their position, so the worker
	 * started there sees empty vectors and a null columnNames.
	 */
	boolean ft = true;
    String[] columnNames = null;
    Vector<String> vc = new Vector<String>(0);
    Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
    Vector<Long> vid = new Vector<Long>(0);

}
