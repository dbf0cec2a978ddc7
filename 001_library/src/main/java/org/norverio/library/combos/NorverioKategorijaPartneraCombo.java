/*
 * Loads partner categories from the database on a SwingWorker thread into three parallel vectors
 * (row values, column headers, row ids), wraps them in a SifarnikTableModel and installs it on the
 * combo box. With waitFor set, the constructor blocks on obj until the worker has installed the
 * model. Otherwise the model is handed to the event thread with invokeLater and the constructor
 * returns at once. The accessors then read the selection back through the combo's table model,
 * where column 0 holds opis and column 1 holds sifra.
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
import org.norverio.library.entiteti.Kategorija_partneraTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

/**
 * Fills an NorverioComboBoxTreeTable with partner categories loaded on a SwingWorker thread; row 0 of
 * the model is always a blank entry with ID 0.
 */
public class NorverioKategorijaPartneraCombo {

	NorverioComboBoxTreeTable kategorijaPartneraComboBox;
	SifarnikTableModel modelTable;
	Kategorija_partneraTable kategorijapartneraTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	final Object obj = new Object();	
	// set under obj once the model is in place, so a notify sent before wait() is not lost
	boolean loaded = false;
	
	/**
	 * Starts the load immediately. Rows are decoded through kategorija_partneraTable.rsToData, so
	 * a custom sql must return the columns that helper reads.
	 */
	public NorverioKategorijaPartneraCombo( NorverioComboBoxTreeTable jcbb, Kategorija_partneraTable kategorija_partneraTable,
										 	Connection conn, String schema, String sql,boolean waitFor) {
		this.kategorijaPartneraComboBox = jcbb;
		this.kategorijapartneraTable = kategorija_partneraTable;
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.waitFor = waitFor;
		SwingWorker sw = new SwingWorker() {
			
			@Override
			public Object doInBackground() {
				// A null sql falls back to the active, valid categories of the given schema,
				// ordered by opis.
				String sql2 = (NorverioKategorijaPartneraCombo.this.sql!=null)?	NorverioKategorijaPartneraCombo.this.sql:
									String.format("SELECT id,opis,sifra FROM %s.kategorija_partnera WHERE aktivan and vazeci order by opis",NorverioKategorijaPartneraCombo.this.schema);
				Statement statement = null;
				ResultSet rs = null;
				   
				try
				{
					statement = NorverioKategorijaPartneraCombo.this.conn.createStatement();
					statement.setFetchSize(100);
					rs = statement.executeQuery(sql2);
				   
					// The blank row is added before the query runs, so it stays at index 0 even
					// when the query returns nothing or fails.
					Vector<String> v = new Vector<String>(2);
					v.add("");
					v.add("");
					vid.add(Long.valueOf(0));
					vv.add(v);
					// Each row's opis and sifra go into vv at the same index as its id in vid,
					// which keeps both vectors aligned with the model rows.
					while (rs.next()) {
						kategorijapartneraTable.rsToData(rs);
						// ft makes the header names get copied from the helper only once, on the
						// first row.
						if (ft) {
							ft = false;
							columnNames = kategorijapartneraTable.colName;
						}
						Vector<String> vr = new Vector<String>(2);
						vr.add( kategorijapartneraTable.data.opis);
						vr.add( kategorijapartneraTable.data.sifra);
						vv.add(vr);
						vid.add(Long.valueOf(kategorijapartneraTable.data.id));
					}
				}
				catch (Exception e) {
					// A failing query is only logged, and the finally block still builds a model,
					// so the combo always gets at least the blank row.
					AL.logException(e, false);
				}
			    finally 
			    {
			    	
			    	// Headers come from the helper's colName only when a row was read. Otherwise
			    	// they come from the result set metadata, and with no result set at all a
			    	// single "?" header is used. Example: the default query returning no rows
			    	// gives the headers opis and sifra.
			    	if (columnNames==null)
			    	{
			    		if (rs==null)
			    			vc.add("?");
			    		else
						{
			    			try
			    			{
			    				ResultSetMetaData rsmd = rs.getMetaData();
			    				int cols = rsmd.getColumnCount();
			    			
			    				for(int i=1; i<=cols; ++i)
			    				{
			    				// Getting column label (column name you are getting in sql statement query)
			    					if(rsmd.getColumnLabel(i).equals("id")) continue;
			    					vc.add(rsmd.getColumnLabel(i));
			    				}
			    			}
			    			catch (SQLException sqle) 
			    			{
			    				vc.add("?");
			    			}
							
						}
			    	}
			    	else
			    		for(int i=1; i<columnNames.length; ++i)
			    		{
			    			// Index 0 and any column named id are dropped, so the headers match
			    			// the two-value row vectors.
			    			if(columnNames[i].equals("id")) continue;
			    			vc.add(columnNames[i]);
			    		}
			    	// close resultset
			    	if ( rs != null )
			    	{
			    		try
			    		{
			    			rs.close();
			    			rs = null;
			    		}
			    		catch ( Exception e2 )
			    		{
			    			e2.printStackTrace();
			    		}
			    	}
		    		
			    	if ( statement != null )
			    	{
			    		try
			    		{
			    			statement.close();
			    			statement = null;
			    		}
			    		catch ( Exception e3 )
			    		{
			    			e3.printStackTrace();
			    		}
			    	}	
			    	// The model is built after the result set and statement are closed, from the
			    	// vv, vc and vid fields shared with the outer instance.
			    	modelTable = new SifarnikTableModel(vv,vc,vid);
			    	
					// In blocking mode the model is set from the worker thread itself, then loaded
					// is raised under obj to release the constructor.
					if (waitFor)
					{
						NorverioKategorijaPartneraCombo.this.kategorijaPartneraComboBox.setTableModel(modelTable);
						NorverioKategorijaPartneraCombo.this.kategorijaPartneraComboBox.setTxtSize(10);
						synchronized (obj) {
					    loaded = true;
					    obj.notify();
					  }
					}
					else
					{
						// In non-blocking mode the model is installed on the event thread instead.
						Runnable doInsert = new Runnable() {
					        public void run() {
					        	NorverioKategorijaPartneraCombo.this.kategorijaPartneraComboBox.setTableModel(modelTable);
								NorverioKategorijaPartneraCombo.this.kategorijaPartneraComboBox.setTxtSize(10);
					        }
					    };
					    SwingUtilities.invokeLater(doInsert);
					}
			    }	
				return "OK";
			}
		};
		sw.execute();
		if (waitFor) {
			try {
				synchronized (obj) {
			      // The loop re-checks loaded after each wakeup, so a spurious wakeup does not end
			      // the wait before the model is set.
			      while (!loaded)
			    	  obj.wait();
			    }
			} catch (InterruptedException ie) {}
		}				
	}
	
	public String getSelectedItem()
	{
		return kategorijaPartneraComboBox.getSelectedTxt();
	}
	
	/**
	 * Maps the combo's selected row to its id through the model, so the blank row yields 0.
	 */
	public long getSelectedItemID()
	{
		JXTable kategorijaPartneraTable = kategorijaPartneraComboBox.getTable();
		int selrow = kategorijaPartneraComboBox.getSelectedRow();
		TableModel tm = kategorijaPartneraTable.getModel();
		long tmp = ((SifarnikTableModel)tm).getID(selrow);
		return tmp;
	}
	
	/**
	 * Reads column 1 (sifra) of the selected row, or returns an empty string when nothing is
	 * selected.
	 */
	public String getSelectedItemSifra()
	{
		JXTable kategorijapartneraTable = kategorijaPartneraComboBox.getTable();
		int selrow = kategorijaPartneraComboBox.getSelectedRow();
		if (selrow<0) return "";
		TableModel tm = kategorijapartneraTable.getModel();
		String tmp = (String)tm.getValueAt(selrow, 1);
		return tmp;
	}
	
	/**
	 * Scans the rows in order and selects the first whose sifra equals the argument, showing its
	 * opis as the text. With no match the selection is left unchanged, and passing "" matches the
	 * blank row 0.
	 */
	public void setSelectedItemSifra(String sifra) {
		JXTable kategorijapartneraTable = kategorijaPartneraComboBox.getTable();
		TableModel tm = kategorijapartneraTable.getModel();
		for(int i=0;i<tm.getRowCount();++i) {
			String sif = (String)tm.getValueAt(i, 1);
			if (sif.equals(sifra)) {
				kategorijapartneraTable.setRowSelectionInterval(i, i);
				kategorijaPartneraComboBox.setSelectedRow(i);
				kategorijaPartneraComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));				
				break;			
			}
		}
	}
	/**
	 * Same match as setSelectedItemSifra, but it also records the row as the combo's initial row.
	 */
	public void setInitialItemSifra(String sifra) {
		JXTable kategorijapartneraTable = kategorijaPartneraComboBox.getTable();
		TableModel tm = kategorijapartneraTable.getModel();
		for(int i=0;i<tm.getRowCount();++i) {
			String sif = (String)tm.getValueAt(i, 1);
			if (sif.equals(sifra)) {
				kategorijapartneraTable.setRowSelectionInterval(i, i);
				kategorijaPartneraComboBox.setSelectedRow(i);
				kategorijaPartneraComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
				kategorijaPartneraComboBox.setInitialRow(i);
				break;			
			}
		}
	}
	/**
	 * These fields are filled by the worker. ft and columnNames drive the header choice, vv holds
	 * the opis/sifra rows, vid the ids at the same indexes, and vc the headers.
	 */
	boolean ft = true;
	String[] columnNames = null;
	Vector<String> vc 		= new Vector<String>(0);
    Vector<Vector<String>> vv 		= new Vector<Vector<String>>(0);
	Vector<Long> vid 		= new Vector<Long>(0);

}
