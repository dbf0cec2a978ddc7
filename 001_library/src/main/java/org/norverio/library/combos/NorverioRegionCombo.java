/*
 * Loads region rows from the database into a table-backed combo box on a SwingWorker thread, then
 * reads or sets the selection by the text in column 0. The constructor starts the worker, which
 * puts each row's naziv and opis into vv and its id into vid at the same index, after a blank
 * placeholder row with id 0. With waitFor, the worker installs the model itself and the
 * constructor blocks on obj until modelReady is set; otherwise installation is queued on the event
 * thread. Selection changes made through setSelectedItemSifra reach listeners registered on this
 * object as "value" property changes.
 */
package org.norverio.library.combos;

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
import org.norverio.library.entiteti.Ugovor_kupacTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

/**
 * Extends PropertyChangeSupport so the wrapper is its own event hub; the string passed to super
 * becomes the source of every event it fires.
 */
public class NorverioRegionCombo  extends PropertyChangeSupport {
	
	NorverioComboBoxTreeTable regionComboBox;
	SifarnikTableModel modelTable;
	Ugovor_kupacTable ugovorTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	/**
	 * Monitor shared by the worker and the constructor for the waitFor handshake; modelReady is
	 * written and read only while holding it.
	 */
	final Object obj = new Object();
	boolean modelReady = false;
	NorverioTaskData td;
	
	boolean ft = true;
    /**
     * Because this array is never null, the worker never takes its metadata branch, and both names
     * go into vc since neither equals "id".
     */
    String[] columnNames = { "naziv", "opštine"} ;
    Vector<String> vc = new Vector<String>(0);
    Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
    /**
     * vv and vid are filled in step by the worker, so row index i of the display data matches id
     * index i; both go to SifarnikTableModel together.
     */
    Vector<Long> vid = new Vector<Long>(0);
	
	public NorverioRegionCombo(NorverioTaskData td,
							NorverioComboBoxTreeTable regionComboBox ,
							Connection conn,String schema,
							String sql,
							boolean waitFor)
	{
		super("NorverioRegionCombo");
		this.regionComboBox = regionComboBox;
		
		this.conn = conn;
		this.schema=schema;
		this.sql=sql;
		this.waitFor=waitFor;
		this.td=td;

		SwingWorker worker = new SwingWorker() 
		{
			
			public Object doInBackground() 
			{
				// A caller-supplied query replaces the default one. The loop reads naziv, opis and
				// id by label, so a replacement query has to return those labels.
				String sqlQuery = (sql!=null) ? sql : String.format("SELECT id,naziv,opis from %s.region WHERE aktivan and vazeci order by sifra",schema);
				Statement stmt = null;
				ResultSet rset = null;
				
				try
				{
					stmt = conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqlQuery);
					
					// The blank placeholder with id 0 is added before any result row, so loaded
					// rows start at index 1; two regions give three rows and vid [0, id1, id2].
					Vector<String> v = new Vector<String>(3);
					v.add(""); v.add(""); 
					vid.add(0L);
					vv.add(v);

					while(rset.next()) 
					{
						
						Vector<String>vr = new Vector<String>(3);
						vr.add(rset.getString("naziv"));
						vr.add(rset.getString("opis"));
						vv.add(vr);
						vid.add(rset.getLong("id"));
					} 
		
				}
				catch (Exception e) 
				{
					AL.logException(e, false);
				}
				finally
				{
					// Runs even if the query fails, so a model is still built from whatever rows
					// were read and the waiting constructor is still released.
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
								for (int i = 0; i <= cols; i++)							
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
						for (int i =0; i < columnNames.length; i++)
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
					
					modelTable = new SifarnikTableModel(vv,vc,vid);
					// With waitFor, the model is installed on the worker thread before the flag is
					// set, so the combo has its rows when the constructor returns.
					if (waitFor)
					{
						setComboModelAndTextSize(modelTable,10);

						synchronized(obj)
						{
							modelReady = true;
							obj.notify();
						}
						
					}
					else
					{								
						Runnable doInsert = new Runnable() {
							public void run() {
								setComboModelAndTextSize(modelTable,10);
							}};
							
						   SwingUtilities.invokeLater(doInsert);
					}
				}
				
				return "OK";
			}			

		};

		worker.execute();
		// The while loop rechecks modelReady, covering both a worker that finished before the wait
		// began and wakeups without notify; an interrupt ends the wait silently.
		if (waitFor)
		{	
			try 
			{ 
			    synchronized(obj)
			    {
			    	while (!modelReady)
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
		return regionComboBox.getSelectedTxt();
	}

	/**
	 * Asks SifarnikTableModel for the id of the selected row; the id list it was given holds 0 for
	 * the blank placeholder.
	 */
	public long getSelectedItemID()
	{	
		JXTable table = regionComboBox.getTable();
		
		int selrow = regionComboBox.getSelectedRow();
		
		TableModel tm = (TableModel)table.getModel();
				
		long tmp = ((SifarnikTableModel)tm).getID(selrow);
		
		return tmp;
		
	}

	/**
	 * Returns column 0 of the selected row, which is naziv under the default query, or an empty
	 * string when no row is selected.
	 */
	public String getSelectedItemSifra() 
	{

		JXTable table = regionComboBox.getTable();
		int selrow = regionComboBox.getSelectedRow();
		if (selrow < 0) return "";
		TableModel tm = (TableModel)table.getModel();
		return (String) tm.getValueAt(selrow, 0);
	}
	
	/**
	 * Selects the first row whose column 0 equals sifra in both the table and the combo; with no
	 * match, nothing changes and no event fires.
	 */
	public void setSelectedItemSifra(String sifra) 
	{
		String currVal = regionComboBox.getSelectedTxt();
		String selVal = "";
		JXTable table = regionComboBox.getTable();
		TableModel tm = (TableModel)table.getModel();
		
		for (int i=0;i<tm.getRowCount();i++)
		{

			if (((String) tm.getValueAt(i, 0)).equals(sifra))
			{
				selVal = (String) tm.getValueAt(i, 0);
				table.setRowSelectionInterval(i, i);
				regionComboBox.setSelectedRow(i);
				regionComboBox.setSelectedTxt(selVal);
				// Fires only when the shown text actually changes, so reselecting the current
				// value notifies no listener.
				if (currVal.equals(selVal)==false)
					firePropertyChange("value", currVal, selVal);
				break;
			}
		}
	}
	
	/**
	 * Same search as setSelectedItemSifra, but it also records the row through setInitialRow and
	 * fires no property change.
	 */
	public void setInitialItemSifra(String sifra) 
	{
		JXTable table = regionComboBox.getTable();
		TableModel tm = (TableModel)table.getModel();
		
		for (int i=0;i<tm.getRowCount();i++)
		{

			if (((String) tm.getValueAt(i, 0)).equals(sifra))
			{
				table.setRowSelectionInterval(i, i);
				regionComboBox.setSelectedRow(i);
				regionComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
				regionComboBox.setInitialRow(i);
				break;
			}
		}
		
	}

	/**
	 * Used by both loading paths, so the model and the text size of 10 are applied in the same
	 * order on either thread.
	 */
	private void setComboModelAndTextSize(
			SifarnikTableModel modelTable, int size) 
	{
		regionComboBox.setTableModel(modelTable);
		regionComboBox.setTxtSize(size);
		
	}

}
