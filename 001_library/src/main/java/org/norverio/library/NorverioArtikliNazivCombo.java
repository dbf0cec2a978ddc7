/*
 * Loads article rows from the database on a SwingWorker thread and installs them as a
 * SifarnikTableModel on the given combo, then selects or reads rows by the code in column 1. The
 * worker fills the shared vectors vv (rows), vid (row ids) and vc (column names) and builds the
 * model in its finally block. With waitFor the worker sets the model itself, and the constructor
 * blocks on obj until loaded is true. Otherwise the model goes to the event thread through
 * invokeLater and the constructor returns at once.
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
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioArtikliNazivCombo {
	NorverioComboBoxTreeTable artikliComboBox;
	SifarnikTableModel modelTable;
	ArtikliTable artikliTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	
	Object obj=new Object();
	boolean loaded=false;
	
    public NorverioArtikliNazivCombo(NorverioComboBoxTreeTable artikliComboBox, ArtikliTable artikliTable, Connection conn, String schema, String sql, boolean waitFor) {
    	this.artikliComboBox=artikliComboBox;
    	this.artikliTable=artikliTable;
    	this.conn=conn;
    	this.schema=schema;
    	this.sql=sql;
    	this.waitFor=waitFor;
    	
        SwingWorker worker = new SwingWorker() {
           @Override
           public Object doInBackground() {
              String sqlQuery = NorverioArtikliNazivCombo.this.sql;
              if (sqlQuery==null)
            	  sqlQuery = String.format("SELECT id,sifra,naziv,skrnaziv FROM %s.artikli WHERE aktivan and vazeci order by naziv",schema);
              Statement stmt = null;
              ResultSet rset = null;
              try {
                  stmt = conn.createStatement();
                  stmt.setFetchSize(100);
                  rset = stmt.executeQuery(sqlQuery);
                  // empty first row
              	Vector<String> v=new Vector<String>(2);
          		v.add("");
          		v.add("");
          		v.add("");
          		v.add("");
          		v.add("");
          		
          		vid.add((long)0);
          		vv.add(v);

                  while (rset.next())
                  {
          			// Fills artikliTable.data from the current row; colName is taken only once, on
          			// the first row, guarded by ft.
          			artikliTable.rsToData(rset);
                      if (ft)
                      {
                      	ft=false;
                      	columnNames=artikliTable.colName;
                      }

          			Vector<String> vr=new Vector<String>(2);

          			// This cell order makes column 0 the shown text naziv and column 1 the sifra
          			// that the lookup methods compare.
          			vr.add(artikliTable.data.naziv);
          			vr.add(artikliTable.data.sifra);
          			vr.add(artikliTable.data.skrnaziv);

          			vv.add(vr);
          			vid.add(artikliTable.data.id);
                  }

              } catch (Exception ex) {AL.logException(ex);}
              finally {
      			// Runs even when the query throws, so a model with at least the blank row is still
      			// built. With no fetched row, the names come from the metadata without id, read
      			// before the result set is closed below, or are a single ? when there is no result
      			// set or the metadata fails.
      			if (columnNames==null)
      			{
      				if (rset==null)
      					vc.add("?");
      				else
      				{
      					try {
      						ResultSetMetaData rsmd=rset.getMetaData();
      						int cols=rsmd.getColumnCount();
      						for (int i=1;i<=cols;i++)
      						{
      							if (!rsmd.getColumnLabel(i).equals("id"))
      								vc.add(rsmd.getColumnLabel(i));
      						}					
      					} catch (SQLException ex) {
      						vc.add("?");
      					}
      				}					
      			}
      			else
      				for (int i=1;i<columnNames.length;i++)
      				{
      					// Index 0 is skipped, as is any entry named id.
      					if (!columnNames[i].equals("id"))
      					vc.add(columnNames[i]);
      				}					

      			if (rset!=null) 
      				try {rset.close(); rset=null;} catch (Exception ex) {ex.printStackTrace();}
      			if (stmt!=null) 
      				try {stmt.close(); stmt=null;} catch (Exception ex) {ex.printStackTrace();}
      			
      			modelTable =new SifarnikTableModel(vv,vc,vid);
      			
      			if (NorverioArtikliNazivCombo.this.waitFor)
      			{
	      			artikliComboBox.setTableModel(modelTable);
					artikliComboBox.setTxtSize(10);
					// The loaded flag is set under the lock, so a notify that runs before the
					// constructor reaches wait is not lost.
					synchronized (obj) {
						loaded=true;
						obj.notify();
					}
      			}
      			else
      			{
		          Runnable doInsert = new Runnable()
		          { public void run () { 
	      			artikliComboBox.setTableModel(modelTable);
					artikliComboBox.setTxtSize(10);
		          }};
		          SwingUtilities.invokeLater(doInsert);
      			}
              }
              return "OK";
           }
        };
        worker.execute();
        if (waitFor)
        	try {
        		synchronized (obj) {
        			// Waits until the loaded flag is set; an interrupt is swallowed and
        			// construction returns, possibly before the model is set.
        			while (!loaded)
        				obj.wait();
        		}
        	} catch (InterruptedException e) {}
    }
    public String getSelectedItem()
    {
    	return artikliComboBox.getSelectedTxt();
    }
    /**
     * Row 0, the blank entry, yields id 0; the combo's selected row index is used as is.
     */
    public long getSelectedItemID()
    {
    	JXTable table=artikliComboBox.getTable();
		int selrow=artikliComboBox.getSelectedRow();
	    TableModel tm=table.getModel();
	    long tmp=((SifarnikTableModel)tm).getID(selrow);
	    return tmp;
    }
    /**
     * Gives an empty string for no selection (negative row) and for the blank row.
     */
    public String getSelectedItemSifra()
    {
    	JXTable table=artikliComboBox.getTable();
		int selrow=artikliComboBox.getSelectedRow();
		if (selrow<0)
			return "";
	    TableModel tm=table.getModel();
	    return (String)tm.getValueAt(selrow, 1);
    }

    /**
     * Selects the first row whose column 1 equals sifra and shows its column 0 text; with no match
     * nothing changes, and a null sifra matches nothing.
     */
    public void setSelectedItemSifra(String sifra)
    {
    	JXTable table=artikliComboBox.getTable();
	    TableModel tm=table.getModel();

	    for (int i=0;i<tm.getRowCount();i++)
	    {
	    	if (((String)tm.getValueAt(i, 1)).equals(sifra))
	    	{
	    		table.setRowSelectionInterval(i, i);
	    		artikliComboBox.setSelectedRow(i);
	    		artikliComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
	    		break;
	    	}
	    }
    }

    /**
     * Compares the argument with column 1 and selects the first match just as setSelectedItemSifra
     * does.
     */
    public void setSelectedItemNaziv(String sifra)
    {
    	JXTable table=artikliComboBox.getTable();
	    TableModel tm=table.getModel();

	    for (int i=0;i<tm.getRowCount();i++)
	    {
	    	if (((String)tm.getValueAt(i, 1)).equals(sifra))
	    	{
	    		table.setRowSelectionInterval(i, i);
	    		artikliComboBox.setSelectedRow(i);
	    		artikliComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
	    		break;
	    	}
	    }
    }

    /**
     * Also records the matched row as the combo's initial row.
     */
    public void setInitialItemSifra(String sifra)
    {
    	JXTable table=artikliComboBox.getTable();
	    TableModel tm=table.getModel();

	    for (int i=0;i<tm.getRowCount();i++)
	    {
	    	if (((String)tm.getValueAt(i, 1)).equals(sifra))
	    	{
	    		table.setRowSelectionInterval(i, i);
	    		artikliComboBox.setSelectedRow(i);
	    		artikliComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
	    		artikliComboBox.setInitialRow(i);
	    		break;
	    	}
	    }
    }

    /**
     * Field initializers run before the constructor body, so these exist when the worker starts
     * although they are declared last.
     */
    boolean ft=true;
    String[] columnNames=null;
	Vector<String> vc=new Vector<String>(0);
	Vector<Vector<String>> vv=new Vector<Vector<String>>(0);
	Vector<Long> vid=new Vector<Long>(0);
}
