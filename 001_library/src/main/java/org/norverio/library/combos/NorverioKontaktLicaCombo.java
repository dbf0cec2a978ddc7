/*
 * Loads active, valid rows from the kontakt_lica_partnera table on a background worker and
 * installs them as a SifarnikTableModel in a tree-table combo box. It also reads and sets the
 * selection by name or id. The worker fills the shared vectors vv, vc and vid, then installs the
 * model. With waitFor it installs the model from its own thread and signals the constructor, which
 * blocks until then. Otherwise it queues the install on the Swing event thread and the constructor
 * returns at once. The selection methods use whatever model the combo holds at the time of the
 * call.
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
import org.norverio.library.entiteti.Kontakt_lica_partneraTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioKontaktLicaCombo {
	
	NorverioComboBoxTreeTable vrsteArtiklaComboBox;
	SifarnikTableModel modelTable;
	
	Kontakt_lica_partneraTable kontaktLicaTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;

	/**
	 * Lock and flag for the waitFor handshake: the worker sets loaded and notifies under obj, and
	 * the constructor waits on obj until loaded is true.
	 */
	final Object obj = new Object();
	boolean loaded = false;

	public NorverioKontaktLicaCombo (NorverioComboBoxTreeTable kontaktLicaComboBox, 
			Kontakt_lica_partneraTable kontaktLicaTable, Connection conn, String schema, String sql, boolean waitFor){

		this.vrsteArtiklaComboBox = kontaktLicaComboBox;
		this.kontaktLicaTable = kontaktLicaTable;
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.waitFor = waitFor;

        SwingWorker worker = new SwingWorker() {
            @Override
            public Object doInBackground() {
				
				String sql = NorverioKontaktLicaCombo.this.sql!=null?NorverioKontaktLicaCombo.this.sql:
					String.format("SELECT id,ime,telefon,email,fax " 
						+ "FROM %s.kontakt_lica_partnera " 
						+ "WHERE aktivan AND vazeci " 
						+ "order by ime", NorverioKontaktLicaCombo.this.schema);
			
				Statement stmt=null;
				ResultSet rset=null;
				
				try{
					stmt = NorverioKontaktLicaCombo.this.conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sql);

					// leading empty row with id 0
					Vector<String>v = new Vector<String>(4);
					v.add("");v.add("");v.add("");v.add("");
					// Row 0 maps to id 0, so each loaded contact sits one row below its result
					// position; the third result row becomes model row 3.
					vid.add(0L);
					vv.add(v);

					while (rset.next())
					{
						NorverioKontaktLicaCombo.this.kontaktLicaTable.rsToData(rset);
						
						// Column names are taken once, from the first row read; with no rows,
						// columnNames stays null and the finally block derives headers instead.
						if (ft){
							ft = false;
							columnNames = NorverioKontaktLicaCombo.this.kontaktLicaTable.colName;
						}
						
						Vector<String>vr = new Vector<String>(4);
						vr.add(NorverioKontaktLicaCombo.this.kontaktLicaTable.data.ime);
						vr.add(NorverioKontaktLicaCombo.this.kontaktLicaTable.data.telefon);
						vr.add(NorverioKontaktLicaCombo.this.kontaktLicaTable.data.email);
						vr.add(NorverioKontaktLicaCombo.this.kontaktLicaTable.data.fax);
						vv.add(vr);
						
						vid.add(NorverioKontaktLicaCombo.this.kontaktLicaTable.data.id);
					}
	
				}catch(Exception e){
					AL.logException(e, false);
				}finally{
					
					// With no rows or an early failure, a missing result set gives the single
					// header "?"; otherwise the column labels except id are used, and a metadata
					// error also gives "?".
					if (columnNames==null){
						if (rset==null)
							vc.add("?");
						else{
							try {
								ResultSetMetaData rsmd = rset.getMetaData();
								int cols = rsmd.getColumnCount();
								for(int i=1;i<=cols;i++){
									if (!rsmd.getColumnLabel(i).equals("id"))
										vc.add(rsmd.getColumnLabel(i));
								}
							} catch (SQLException e) {
								vc.add("?");
							}
						}
					}
					else{
						// Starts at index 1, so entry 0 of colName never becomes a header; any
						// later entry named id is dropped too.
						for(int i=1;i<columnNames.length;i++){
							if (!columnNames[i].equals("id"))
								vc.add(columnNames[i]);
						}
					}
					
					if (rset!=null){
						try{
							rset.close();
							rset = null;
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					if (stmt!=null){
						try{
							stmt.close();
							stmt = null;
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					modelTable = new SifarnikTableModel(vv, vc, vid);
					
					if (waitFor){

						NorverioKontaktLicaCombo.this.vrsteArtiklaComboBox.setTableModel(modelTable);
						NorverioKontaktLicaCombo.this.vrsteArtiklaComboBox.setTxtSize(10);

						// The flag is set under the lock, so the constructor sees completion even
						// when notify runs before it reaches wait.
						synchronized(obj)
					    {
							loaded = true;
							obj.notify();
					    }
					}
					else{
					    Runnable doInsert = new Runnable() {
					        public void run() {
								NorverioKontaktLicaCombo.this.vrsteArtiklaComboBox.setTableModel(modelTable);
								NorverioKontaktLicaCombo.this.vrsteArtiklaComboBox.setTxtSize(10);
					        }
					    };
					    SwingUtilities.invokeLater(doInsert);
					}
				}
				
				return "OK";
            }
        };
        
        worker.execute();
        
        if (waitFor){
			try{
				synchronized(obj)
			    {
			        // The loop also covers notify having run before wait; an interrupt ends the
			        // wait and the constructor returns with the model possibly not yet installed.
			        while (!loaded)
			        	obj.wait();
			    }
			}catch(InterruptedException ie){
				
			}
		
		}
	}

   public String getSelectedItem(){
		NorverioComboBoxTreeTable tr = this.vrsteArtiklaComboBox;
		return tr.getSelectedTxt();
		
	}
	
	public long getSelectedItemID(){
		
		NorverioComboBoxTreeTable tr = this.vrsteArtiklaComboBox;
		JXTable table = tr.getTable();
		int selrow = tr.getSelectedRow();
		TableModel tm = table.getModel();
		
		// Asks the model for the selected row's id; it was built with vid, whose entry 0 is the
		// empty row's id 0.
		long tmp = ((SifarnikTableModel)tm).getID(selrow);
		return tmp;
	}
	
	public void setSelectedItemNaziv(String naziv){
		
		NorverioComboBoxTreeTable tr = this.vrsteArtiklaComboBox;;
		JXTable table = tr.getTable();
		TableModel tm = table.getModel();
		// Linear scan of column 0 (ime): the first exact match wins, and with no match nothing
		// changes.
		for(int i=0;i<tm.getRowCount();i++){
			if (((String)tm.getValueAt(i, 0)).equals(naziv)){
				table.setRowSelectionInterval(i, i);
				tr.setSelectedRow(i);
				tr.setSelectedTxt(naziv);
				
				break;
			}
		}
	}
	
	public void setInitialItemNaziv(String naziv){
		
		NorverioComboBoxTreeTable tr = this.vrsteArtiklaComboBox;
		JXTable table = tr.getTable();
		TableModel tm = table.getModel();
		for(int i=0;i<tm.getRowCount();i++){
			if (((String)tm.getValueAt(i, 0)).equals(naziv)){
				table.setRowSelectionInterval(i, i);
				tr.setSelectedRow(i);
				tr.setSelectedTxt(naziv);
				tr.setInitialRow(i);
				
				break;
			}
		}
	}

	public String getSelectedItemNaziv(){
		NorverioComboBoxTreeTable tr = this.vrsteArtiklaComboBox;
		JXTable table = tr.getTable();
		int selrow = tr.getSelectedRow();
		// A negative row means no selection and is reported as an empty string.
		if (selrow<0)
			return "";

		TableModel tm = table.getModel();

		return (String)tm.getValueAt(selrow, 0);
		
	}

	/**
	 * Field initializers run before the constructor body despite being declared last, so the
	 * worker finds these ready; vv, vc and vid hold display rows, headers and per-row ids.
	 */
	boolean ft = true;
	String [] columnNames = null;
	Vector<String> vc = new Vector<String> (0);
	Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
	Vector<Long> vid = new Vector<Long>(0);
}
