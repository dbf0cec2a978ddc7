/*
 * Loads active partners with their postal code and country in a background worker and installs
 * them as the table model of a combo box tree table. It then looks partners up by their code
 * (column 1) or their id. The worker fills vv, vid and vc and builds a SifarnikTableModel from
 * them. With waitFor set, the worker installs the model itself and the constructor blocks on obj
 * until loaded is set. Otherwise installation is queued with SwingUtilities.invokeLater and the
 * constructor returns at once.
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
import org.norverio.library.entiteti.PartneriTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioPartneriCombo 
{
	NorverioComboBoxTreeTable partneriComboBox;
	SifarnikTableModel  modelTable;
	PartneriTable    partneriTable;
	Connection       conn;
	String           schema;
	String           sql;
	boolean          waitFor;
	/**
	 * Monitor shared by the worker and the constructor when waitFor is set; loaded is the
	 * condition that is checked under it.
	 */
	final Object     obj = new Object();
	boolean          loaded;
	NorverioTaskData    td;
	
	public NorverioPartneriCombo(NorverioTaskData td, NorverioComboBoxTreeTable pcb,PartneriTable partneriTable,Connection conn,String schema ,String sql, boolean waitFor) 
	{
		this.partneriComboBox=pcb;
		this.partneriTable=partneriTable;
		this.conn=conn;
		this.schema=schema;
		this.sql=sql;
		this.waitFor=waitFor;
		this.td = td;
		SwingWorker worker = new SwingWorker() 
		{
			public Object doInBackground() 
			{
				// Any sql passed in replaces the default, but it must return the same ten columns
				// in this order, because the loop reads them by position with the id tenth.
				String sqlQuery = (sql!=null?sql:
					String.format("SELECT p.naziv,p.partner,z.naziv,ptt.sifra,ptt.naziv,p.adresa,p.matbroj,p.pib,p.jmbg,p.id from %s.partneri as p JOIN %s.postanski_broj ptt ON ptt.sifra=p.posta " +
							      "JOIN %s.zemlja z ON z.sifra=ptt.zemlja WHERE p.aktivan and p.vazeci and ptt.aktivan and ptt.vazeci and z.aktivan and z.vazeci order by p.naziv",
							      schema,td.getSchema(NorverioTabele.SCHEMA.POSTANSKI_BROJ),td.getSchema(NorverioTabele.SCHEMA.ZEMLJA)));
				    Statement stmt = null;
				    ResultSet rset = null;
				    try 
				    {
				            stmt = conn.createStatement();
				            stmt.setFetchSize(100);
				            rset = stmt.executeQuery(sqlQuery);
				            // A blank first row with id 0 goes in before the data, so the indices
				            // of vv and vid stay aligned and row 0 is an empty choice.
				            Vector<String> v = new Vector<String>(9);
				            v.add("");
				            v.add("");
				            v.add("");
				            v.add("");
				            v.add("");
				            v.add("");
				            v.add("");
				            v.add("");
				            v.add("");
				            vid.add(0l);
		                vv.add(v);
				            // Each result row adds nine display strings to vv and its id to vid at
				            // the same index, and getSelectedItemID looks ids up by that row
				            // index.
				            while (rset.next()) 
				            {
				            	Vector<String> vr = new Vector<String>(9);
					            	vr.add(rset.getString(1));
					            	vr.add(rset.getString(2));
					            	vr.add(rset.getString(3));
					            	vr.add(rset.getString(4));
					            	vr.add(rset.getString(5));
					            	vr.add(rset.getString(6));
					            	vr.add(rset.getString(7));
					            	vr.add(rset.getString(8));
					            	vr.add(rset.getString(9));
					              vv.add(vr);
					              vid.add(rset.getLong(10));
				            }
				    } 
				    catch (Exception e) 
				    {
				            // The error is only logged; the finally block still builds and
				            // installs a model from whatever rows were read, possibly none.
				            AL.logException(e,false);
				            return "OK";
				    } 
		        finally
				    {

				        // Headers come from columnNames, skipping any entry named id, and the
				        // field is initialised with nine names. Result-set labels are used only
				        // when columnNames is null, and a single "?" is used when there is no
				        // result set or reading its metadata fails.
				        if (columnNames==null)
		            {
				        	if (rset==null)
		                vc.add("?");
				        	else
				        	{
				        		try 
		                { 
		                  ResultSetMetaData rsmd = rset.getMetaData();
		                  int cols=rsmd.getColumnCount();
		                  for(int i=1;i<=cols;i++)
		                  	if (!rsmd.getColumnLabel(i).equals("id"))
		                  		vc.add(rsmd.getColumnLabel(i));
	                  }
			            	  catch(SQLException sqle)
			                {
			                  vc.add("?");
			                }
				        	}
		          }
		        else
		        {
		        	for(int i=0;i<columnNames.length;i++)
		        		if (!columnNames[i].equals("id"))
		        			vc.add(columnNames[i]);
		        }

		            if (rset!=null)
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
		            if (stmt!=null)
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
	            
	            if (waitFor)
	            {
	            	partneriComboBox.setTableModel(modelTable);
			        partneriComboBox.setTxtSize(10);
			        synchronized(obj)
			        {
			        	// loaded records completion, so a notify before the constructor reaches
			        	// wait is not lost.
			        	loaded = true;
			        	obj.notify();
			        }
	            }
	            else
	            {
		            Runnable doInsert = new Runnable()
		            {
		              public void run()
		              {
		      	        partneriComboBox.setTableModel(modelTable);
		      	        partneriComboBox.setTxtSize(10);
		              }
		            };
		            SwingUtilities.invokeLater(doInsert);
	            }
		          
		        }
					      	return "OK";
			}
  };

  worker.execute();
  // The constructing thread waits until the worker signals completion; an interrupt ends the wait
  // silently, possibly before the model is installed.
  if (waitFor)
  try
  {
  	synchronized(obj)
    {
    	// Re-checking loaded in a loop keeps a spurious wakeup from ending the wait early.
    	while (!loaded)
    		obj.wait();
    }
  }
  catch(InterruptedException ie)
  {
  }
	}
	
	public String getSelectedItem()
	{
          return partneriComboBox.getSelectedTxt();
	}
	
	/**
	 * Returns column 1 (the partner code) of the selected row, or an empty string when no row is
	 * selected; row 0 yields its empty code.
	 */
	public String getSelectedItemSifra()
	{
    JXTable table = partneriComboBox.getTable();
	  int selrow = partneriComboBox.getSelectedRow();
	  if (selrow<0)
	    return "";
	  TableModel tm = table.getModel();
	  return (String)tm.getValueAt(selrow,1);
	}
	
	/**
	 * Scans rows in order and acts on the first whose column 1 equals sifra. It sets the table
	 * selection, the combo's selected row, and the combo text to column 0 (the name). With no
	 * match nothing changes.
	 */
	public void setSelectedItemSifra(String sifra)
	{
    JXTable table = partneriComboBox.getTable();
	 
	  TableModel tm = table.getModel();
	  for(int i=0;i<tm.getRowCount();i++)
	  	if (((String)tm.getValueAt(i,1)).equals(sifra))
	    {
			  table.setRowSelectionInterval(i, i);
			  partneriComboBox.setSelectedRow(i);
			  partneriComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
		    break;
	    }
	}
	
	/**
	 * Same search as setSelectedItemSifra, but the match is also recorded as the combo's initial
	 * row.
	 */
	public void setInitialItemSifra(String sifra)
	{
    JXTable table = partneriComboBox.getTable();
	 
	  TableModel tm = table.getModel();
	  for(int i=0;i<tm.getRowCount();i++)
	  	if (((String)tm.getValueAt(i,1)).equals(sifra))
	    {
			  table.setRowSelectionInterval(i, i);
			  partneriComboBox.setSelectedRow(i);
			  partneriComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
			  partneriComboBox.setInitialRow(i);
		    break;
	    }
	}
	
	/**
	 * Reads, from the SifarnikTableModel, the id stored for the selected row; row 0 is the blank
	 * entry with id 0.
	 */
	public long getSelectedItemID() 
	{
    JXTable table = partneriComboBox.getTable();
	  int selrow = partneriComboBox.getSelectedRow();
	  TableModel tm = table.getModel();
		long tmp = ((SifarnikTableModel)tm).getID(selrow);
		return tmp;
	}
	
	
	boolean ft = true;
	/**
	 * Header names for the nine display columns, in query order; any entry named id would be
	 * dropped when headers are built.
	 */
	String[] columnNames = {"naziv","sifra","zemlja","pb","mesto","adresa","mb","pib","jmbg"};
	/**
	 * Filled by the worker: vc holds the column headers, vv the display rows, and vid the ids at
	 * the same indices as vv.
	 */
	Vector<String> vc = new Vector<String>(0);
	Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
	Vector<Long> vid = new Vector<Long>(0);
}
