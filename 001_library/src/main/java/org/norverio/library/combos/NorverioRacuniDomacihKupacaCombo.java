/*
 * Fills a tree-table combo box with document numbers from dir_racuni_domacih_kupaca, starting the
 * load on a SwingWorker as soon as the constructor runs. The background task runs either the
 * caller's SQL or a default query, collecting row text in vv, ids in vid and headers in vc. It
 * then wraps them in a SifarnikTableModel and hands that to the combo. With waitFor set, the
 * constructor blocks until the model is installed; otherwise installation is queued on the event
 * thread. The other methods read or move the selection through the combo's table model, so they
 * rely on that model already being set.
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
import org.norverio.library.entiteti.Dir_racuni_domacih_kupacaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioRacuniDomacihKupacaCombo {

	NorverioComboBoxTreeTable	racuniComboBox;
	SifarnikTableModel		modelTable;

	Dir_racuni_domacih_kupacaTable	racuniTable;
	
	
	Connection conn;
	String	sql;
	boolean	waitFor;

	final Object	obj =	new Object();
	// set under obj once the model is ready, so a notify before wait is not lost
	boolean	loaded = false;
	
	NorverioTaskData td;
	
    public NorverioRacuniDomacihKupacaCombo(NorverioComboBoxTreeTable comboBox, 
			Dir_racuni_domacih_kupacaTable table, Connection connection,
			NorverioTaskData taskData, String sqlText, boolean waiting) {
		super();
		racuniComboBox = comboBox;
		racuniTable = table;
		conn = connection;
		sql = sqlText;
		waitFor = waiting;
		td = taskData;
		
	    SwingWorker worker = new SwingWorker()
	    {	
	        public Object doInBackground()
	        {
	        	String	sql_ = "";
	        	// A caller-supplied query replaces the default one, which keeps rows flagged
	        	// aktivan and vazeci whose tip_dokumenta is the ROBNI_RACUN or OTPREMNICA_RACUN
	        	// value, in the schema given by td.
	        	if (sql != null) { 
	        		sql_ = sql;
	        	} else {
	        		sql_ = String.format("SELECT dir.id, dir.brojdok "
		        			+ "FROM %s.dir_racuni_domacih_kupaca as dir "
		        			+ "WHERE dir.aktivan and dir.vazeci "
		        			+ "and dir.tip_dokumenta in ('%s', '%s') ",
		        			td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA),
		        			Dir_racuni_domacih_kupacaTable.Enum.ROBNI_RACUN.getValue(),
		        			Dir_racuni_domacih_kupacaTable.Enum.OTPREMNICA_RACUN.getValue());
	        	}
	        	
	        	Statement stmt  = 	null;
	        	ResultSet rset	=	null;
	        	
	        	try {
	        	  	// dohvat
	        		stmt	=	conn.createStatement();
	                stmt.setFetchSize(100);
	        	    rset	=	stmt.executeQuery(sql_);
	        		// fill the tree table
	        		Vector<String>	v	=	new Vector<String>(2);
	        		// Row 0 is a blank entry paired with id 0 in vid, so vv and vid stay
	        		// index-aligned. For example, two fetched rows give three rows in vv and vid =
	        		// [0, id1, id2].
	        		v.add("");
	        		v.add("");
	        		v.add("");
	        		vid.add(0L);
	        		vv.add(v);
	        		while (rset.next()) {
	        			racuniTable.rsToData(rset);
	        			// Column names are taken from racuniTable once, after the first row has
	        			// been read through rsToData.
	        			if (ft == true) {
	        				ft = false;
	        				columnNames = racuniTable.colName;
	        			}
	        			Vector<String>	vr	=	new Vector<String>(0);
	        			vr.add(racuniTable.data.brojdok);
	        			vv.add(vr);
	        			vid.add(racuniTable.data.id);
	        		}
	        	} catch(Exception e) {		
	        		AL.logException(e, false);
	        	} finally {
	        		// Headers come from racuniTable's names when any row was read. Otherwise they
	        		// come from the result set labels, or "?" if there is no result set or its
	        		// metadata fails. A query returning id and brojdok gives vc = ["brojdok"].
	        		if (columnNames == null) {
	        			if (rset == null) {
	        				vc.add("?");
	        			} else {
			                ResultSetMetaData	rsmd	=	null;
		        		    try {
		        		        rsmd = rset.getMetaData();
		        		        int numberOfColumns = rsmd.getColumnCount();
		        		        for (int i = 1; i <= numberOfColumns; i++)
		        		        {
	        		        		if (rsmd.getColumnLabel(i).equals("id") == false) {
	        		        			vc.add(rsmd.getColumnLabel(i));
	        		        		}
		        		        }
		        		    } catch (SQLException e) {
			        			vc.add("?");
		        		    }
	        			}
	        		} else {
		        		// column names, skipping id
		        		for(int i = 1; i < columnNames.length; i ++) {
		        			if (columnNames[i].equals("id") == false) {
		        				vc.add(columnNames[i]);
		        			}
		        		}
	        		}
	        		if (rset != null) {
	        			try { rset.close(); rset = null; } catch (Exception e) { e.printStackTrace(); }
	        		}
	        		if (stmt != null) {
	        			try { stmt.close(); stmt = null; } catch (Exception e) { e.printStackTrace(); }
	        		}
	        		// This runs in finally, so a failed query still produces a model holding at
	        		// least the blank row.
	        		modelTable	=	new SifarnikTableModel(vv, vc, vid);
	    			if (waitFor) {
	        			// The model is set from the worker thread here, because the constructor is
	        			// blocked waiting and the flag must be raised only after the model is in
	        			// place.
	        			racuniComboBox.setTableModel(modelTable);
	        			racuniComboBox.setTxtSize(10);
		                synchronized (obj) {
		                    loaded = true;
		                    obj.notify();
		                }
	        		} else {
	        			Runnable doInsert = new Runnable() {
	        				public void run() {
	        		        	racuniComboBox.setTableModel(modelTable);
	        		        	racuniComboBox.setTxtSize(10);
	        				}
	        			};
	        			SwingUtilities.invokeLater(doInsert);
	        		}
	        	}
	                
         return "OK";

	        }
	    };
	    worker.execute();
	    
	    if (waitFor) {
	        try {
                synchronized (obj) {
                    // The loop re-checks loaded, so a notify sent before this wait starts is not
                    // missed. An interrupt ends the wait early and lets the constructor return.
                    while (!loaded) {
                        obj.wait();
                    }
                }
	        } catch (InterruptedException ex) {
	        }
	    }
    }

		public String getSelectedItem() {
			return racuniComboBox.getSelectedTxt();
		}
	
		public long getSelectedItemID() {
			JXTable table = racuniComboBox.getTable();
			int	selrow	=	racuniComboBox.getSelectedRow();
			TableModel tm = table.getModel();
			// The selected row index maps straight into vid, because both share the same row
			// order.
			long tmp =((SifarnikTableModel)tm).getID(selrow);
			return tmp;
		}

		public String getSelectedItemSifra() {
			JXTable table = racuniComboBox.getTable();
			int	selrow	=	racuniComboBox.getSelectedRow();
			// A negative row means nothing is selected, reported as an empty string.
			if (selrow < 0) return "";
			TableModel tm = table.getModel();
			return (String)tm.getValueAt(selrow, 0);
		}
	
		// postavi trenutno aktivnu sifru na poziciju
		public void setSelectedItemSifra(String sifra) {
			JXTable table = racuniComboBox.getTable();
			TableModel tm = table.getModel();
			// The loop stops at the first row whose column 0 equals sifra. If no row matches, the
			// current selection stays unchanged.
			for(int i = 0; i < tm.getRowCount(); i ++) {
				if (((String)tm.getValueAt(i, 0)).equals(sifra)) {
					table.setRowSelectionInterval(i,  i);
					racuniComboBox.setSelectedRow(i);
					racuniComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
					break;
				}
			}
		}
		
		// postavi pocetnu aktivnu sifru na poziciju
		public void setInitialItemSifra(String sifra) {
			JXTable table = racuniComboBox.getTable();
			TableModel tm = table.getModel();
			for(int i = 0; i < tm.getRowCount(); i ++) {
				if (((String)tm.getValueAt(i, 0)).equals(sifra)) {
					table.setRowSelectionInterval(i,  i);
					racuniComboBox.setSelectedRow(i);
					racuniComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
					// This differs from setSelectedItemSifra only by also recording the match as
					// the combo's initial row.
					racuniComboBox.setInitialRow(i);
					break;
				}
			}
		}

	    /**
	     * These fields belong to the outer instance and are filled by the worker; ft stays true
	     * until the first fetched row has supplied column names.
	     */
	    boolean		ft = true;

	    String[] 		columnNames		=	null;
	    Vector<String>	vc = new Vector<String>(0);
	    Vector<Vector<String>>	vv = new Vector<Vector<String>>(0);
	    Vector<Long>			vid = new Vector<Long>(0);

}
