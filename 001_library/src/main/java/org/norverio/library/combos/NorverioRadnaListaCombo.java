/*
 * Loads the radna_lista rows on a background worker into a table model whose rows hold sifra and
 * sef_smene, with the ids kept apart in vid, and puts that model into the wrapped tree-table
 * combo. The selection methods then look up rows by exact text in column 0 or column 1. When
 * waitFor is true, the constructor blocks on obj until the worker has set the model. Otherwise the
 * model is set later on the event thread, so selection calls made right after construction can run
 * before the rows arrive.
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
import org.norverio.library.entiteti.Radna_listaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

/**
 * Wraps an NorverioComboBoxTreeTable and fills it from the radna_lista table; rows in vv, vid and the
 * model share one index, row 0 being a blank entry with id 0.
 */
public class NorverioRadnaListaCombo {
	NorverioComboBoxTreeTable radnaListaComboBox;
	SifarnikTableModel modelTable;
	Radna_listaTable radnaListaTable;
	Connection conn;
	String schema;
	String sql;
	String sifra=null;
	boolean waitFor;
	/**
	 * Monitor shared by the worker thread and the constructor; loaded is written and read only
	 * while holding it.
	 */
	final Object obj = new Object();
	boolean loaded = false;
	
	/**
	 * A null sql selects the default query. Loading starts at once, and with waitFor the
	 * constructor returns only after the model is set or the wait is interrupted.
	 */
	public NorverioRadnaListaCombo(NorverioComboBoxTreeTable radnaListaComboBox, Radna_listaTable radnaListaTable, Connection conn, String schema, String sql, boolean waitFor){
		this.radnaListaComboBox = radnaListaComboBox; 
		this.radnaListaTable = radnaListaTable;
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.waitFor = waitFor;
		
		SwingWorker worker = new SwingWorker() {
			public Object doInBackground() {	
				
				// The default query keeps active rows that are either valid with a sifra not
				// ending in "Zapocet", or not valid with a sifra ending in it. For example, "X
				// Zapocet" with vazeci=false is listed, and with vazeci=true it is not. The schema
				// is concatenated into the text as given.
				String sqlQuery = (sql != null) ? sql : "SELECT id,sifra,sef_smene FROM " + schema + ".radna_lista"+" WHERE aktivan" +" AND ((aktivan=true AND vazeci=true AND sifra" +" NOT LIKE '%Zapocet') OR (aktivan=true AND vazeci=false AND sifra" +" LIKE '%Zapocet'))order by id";
				Statement stmt = null;
				ResultSet rset = null;
			
				try {
					stmt = conn.createStatement();
					stmt.setFetchSize(100);
			        rset = stmt.executeQuery(sqlQuery);		
			        // The blank row is added only after executeQuery succeeds. A failing query
			        // therefore leaves vv and vid empty, while an empty result leaves just the
			        // blank row with id 0.
			        Vector<String> newv = new Vector<String>(2);
					newv.add("");
					newv.add("");
					vid.add(0l);
					vv.add(newv);
					while (rset.next()) {
						// rsToData loads the current row into radnaListaTable.data, and its fields
						// are read out right after.
						radnaListaTable.rsToData(rset);
						// Column names are taken once, after the first row. With no rows,
						// columnNames stays null and the headers come from the result-set metadata
						// instead.
						if (ft) {
							ft = false;
							columnNames = radnaListaTable.colName;
						}
						newv = new Vector<String>(2);
						newv.add(radnaListaTable.data.sifra);
						newv.add(radnaListaTable.data.sef_smene);
						vv.add(newv);
						vid.add(radnaListaTable.data.id);
					}				
				} catch (Exception e) {
					AL.logException(e, false);
				}finally{
					// Headers never include "id". With the default query the labels id, sifra,
					// sef_smene give vc = [sifra, sef_smene]. From columnNames the loop starts at
					// index 1, so element 0 is skipped as well.
					if (columnNames == null) {
						if (rset == null) {
							// A null rset means the query never produced a result, so a single "?"
							// header is used.
							vc.add("?");
						} else {
							try {
								ResultSetMetaData rsmd = rset.getMetaData();
								int cols = rsmd.getColumnCount();
								for (int i = 1; i <= cols; i++) {
									if(!rsmd.getColumnLabel(i).equals("id"))
										vc.add(rsmd.getColumnLabel(i));
								}
							} catch (SQLException ex) {
								vc.add("?");
							}
						}
					} else {
						for (int i = 1; i < columnNames.length; i++) {
							if(!columnNames[i].equals("id"))
								vc.add(columnNames[i]);
						}
					}
					if (rset != null) {
						try {
							rset.close();
							rset = null;
						} catch (Exception e){
							e.printStackTrace();
						}
					}
					if (stmt != null) {
						try {
							stmt.close();
							stmt = null;
						} catch (Exception e){
							e.printStackTrace();
						}
					}

					// The model is built even after a query error, so the combo still receives
					// one, possibly empty.
					modelTable = new SifarnikTableModel(vv, vc, vid);
					// With waitFor, the model is set from the worker thread while the constructor
					// thread waits. Otherwise it is handed to the event thread with invokeLater.
					if (waitFor){
						radnaListaComboBox.setTableModel(modelTable);
						radnaListaComboBox.setTxtSize(10);
						// The loaded flag lets the constructor skip waiting if notify runs first.
						synchronized (obj) {
								loaded = true;
								obj.notify();
						}
					}
					else {
						Runnable doInsert = new Runnable() {
				            public void run() {
				            	radnaListaComboBox.setTableModel(modelTable);
				            	radnaListaComboBox.setTxtSize(10);
				            }
				        };
				        SwingUtilities.invokeLater(doInsert);
						
					}	
					
		
				}

				return "OK";
			}


		};
		worker.execute();
		// block until the worker has filled the model
		if (waitFor){
		    try {
		        synchronized (obj) {
		            // The loop also covers spurious wakeups. An InterruptedException ends the
		            // wait, and the constructor returns whether or not loading finished.
		            while (!loaded) {
		                obj.wait();
		            }
		        }
		    } catch (InterruptedException ex) {}
		}
		
		
		
	}
	
	public String getSelectedItem() {
		return radnaListaComboBox.getSelectedTxt();
	}
	
	/**
	 * Asks the model for the id of the selected row. The selected row is used as returned, with no
	 * check for -1.
	 */
	public long getSelectedItemID() {
		JXTable table = radnaListaComboBox.getTable();
		int selrow = radnaListaComboBox.getSelectedRow();			
		TableModel tm = table.getModel();
		
		long tmp = ((SifarnikTableModel)tm).getID(selrow);
		
		return tmp;
	}
	
	public String getSelectedItemSifra() {

		JXTable table = radnaListaComboBox.getTable();
		// Column 1 holds sef_smene, the second value of each row. An unselected combo returns "".
		int colona = 1;		
		int selrow = radnaListaComboBox.getSelectedRow();
		
		if (selrow<0) return "";

		TableModel tm = table.getModel();
	
		return (String)tm.getValueAt(selrow, colona);
	}
	
	/**
	 * Selects the first row whose column 0 equals sifra exactly; with no match the selection is
	 * left as it was. Passing "" matches the blank row 0.
	 */
	public void setSelectedItemSifra(String sifra) {
		int colona = 0;		
		
		JXTable table = radnaListaComboBox.getTable();

		TableModel tm = table.getModel();
		for (int i=0;i<tm.getRowCount();++i) {
			
			if (((String)tm.getValueAt(i, colona)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				radnaListaComboBox.setSelectedRow(i);
				radnaListaComboBox.setSelectedTxt((String)tm.getValueAt(i, colona));
				break;
			}			
		}
	}
	
	/* Svrha je da napuni combo vrednoscu odgovarajuceg sifarnika 
	ali da zasifra zadrzi i naziv i sifru. Primer kada se prosledi sifra 
	u combo combobox ima za sifru vr. iz sifarnika a za naziv sifru. U nasem slucaju invertujemo !!!
	*/
	public void setSelectedItemNaziv(String sifra) {
		
		// Matches on column 1 but shows column 0 of the matched row as the combo text.
		JXTable table = radnaListaComboBox.getTable();

		TableModel tm = table.getModel();
		for (int i=0;i<tm.getRowCount();++i) {
			
			if (((String)tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				radnaListaComboBox.setSelectedRow(i);
				radnaListaComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
				break;
			}			
		}
	}
	
	/**
	 * Matches column 1 like setSelectedItemNaziv and additionally records the row as the combo's
	 * initial row.
	 */
	public void setInitialItemSifra(String sifra) {
		int colona=0;		
		
		JXTable table = radnaListaComboBox.getTable();

		TableModel tm = table.getModel();
		for (int i=0;i<tm.getRowCount();++i) {
			
			if (((String)tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				radnaListaComboBox.setSelectedRow(i);
				radnaListaComboBox.setSelectedTxt((String)tm.getValueAt(i, colona));
				radnaListaComboBox.setInitialRow(i);
				break;
			}			
		}
	}	
	
	
	/* Kolone */
	boolean ft = true;
	/**
	 * Field initializers run before the constructor body, so these collections exist before the
	 * worker starts even though they are declared below it.
	 */
	String[] columnNames = null;
	Vector<String> vc = new Vector<String>(0);
	/* Vrednosti */
	Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
	Vector<Long> vid = new Vector<Long>(0);
	
}
