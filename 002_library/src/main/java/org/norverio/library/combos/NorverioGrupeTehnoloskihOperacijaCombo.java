/*
 * Fills a NorverioComboBoxTreeTable with rows from a database query: either the given SQL or a
 * default select of active, valid rows of grupe_tehnoloskih_operacija in the given schema, ordered
 * by naziv. The constructor starts a worker that reads each row through the
 * Grupe_tehnoloskih_operacijaTable into the shared vv, vid and vc vectors, builds a
 * SifarnikTableModel from them and installs it on the combo. With waitFor set, the constructor
 * blocks until the model is installed. Otherwise installation is posted to the Swing event thread
 * and the constructor returns at once. The selection methods then read sifra from column 1 and
 * display text from column 0 of that model.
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
import org.norverio.library.entiteti.Grupe_tehnoloskih_operacijaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioGrupeTehnoloskihOperacijaCombo {
	NorverioComboBoxTreeTable grupaTepOperacijaComboBox;
	SifarnikTableModel modelTable;
	
	Grupe_tehnoloskih_operacijaTable 	grupe_tehnoloskih_operacijaTable ;
	
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	/**
	 * Lock and monitor shared by the worker and the constructor, used only when waitFor is true.
	 */
	final Object obj = new Object();
	// set under obj's lock once the model is in place, so a notify before wait is not lost
	boolean loaded = false;
	
	public NorverioGrupeTehnoloskihOperacijaCombo(NorverioComboBoxTreeTable comboBox, Grupe_tehnoloskih_operacijaTable grupe_tehnoloskih_operacijaTablea, Connection conna, 
			String schemaa, String sqla, boolean waitFora) {
		grupaTepOperacijaComboBox = comboBox;
		grupe_tehnoloskih_operacijaTable = grupe_tehnoloskih_operacijaTablea;
		conn = conna;
		schema = schemaa;
		sql = sqla;
		waitFor = waitFora;
		SwingWorker worker = new SwingWorker() {
								@Override
								public Object doInBackground() {
									// A non-null sql replaces the default query entirely.
									String sqlQuery = sql != null ? sql :
										String.format("SELECT id,naziv,sifra,boja,opis FROM %s.grupe_tehnoloskih_operacija WHERE aktivan and vazeci order by naziv", 
											schema);
											
									Statement stmt = null;
									ResultSet rset = null;
									try {
										stmt = conn.createStatement();
										stmt.setFetchSize(100);
										rset = stmt.executeQuery(sqlQuery);
										// Row 0 is a blank entry with id 0, so the combo can show
										// no choice and getSelectedItemID returns 0 for it.
										Vector<String> v = new Vector<String>(2);
										v.add("");
										v.add("");
										v.add("");
										v.add("");
										vid.add(Long.valueOf(0L));
										vv.add(v);

										while (rset.next()) {
											grupe_tehnoloskih_operacijaTable.rsToData(rset);
											// Column names are taken only once, from the table
											// object after the first row is read.
											if (ft) {
												ft  = false;
												columnNames = grupe_tehnoloskih_operacijaTable.colName;
											} 

											// Cell order naziv, sifra, boja, opis fixes columns 0
											// and 1, which the selection methods read. The id goes
											// to vid at the same index instead.
											Vector<String> vr = new Vector<String>(4); 
											vr.add(grupe_tehnoloskih_operacijaTable.data.naziv);
											vr.add(grupe_tehnoloskih_operacijaTable.data.sifra);
											vr.add(grupe_tehnoloskih_operacijaTable.data.boja);
											vr.add(String.valueOf(grupe_tehnoloskih_operacijaTable.data.opis));
											vv.add(vr);
											vid.add(Long.valueOf(grupe_tehnoloskih_operacijaTable.data.id));
										}
									} catch (Exception e) {
										AL.logException(e, false);
									} finally {

										// When no row was read, headers come from the result set
										// metadata minus the id label. A single "?" is used if
										// there is no result set or the metadata fails.
										if (columnNames == null) {
											if (rset == null) {
												vc.add("?");
											} else {
												ResultSetMetaData rsmd;
												try {
													rsmd = rset.getMetaData();
													int cols = rsmd.getColumnCount();
													for (int i = 1; i <= cols; i++) {
														if (!rsmd.getColumnLabel(i).equals("id")) vc.add(rsmd.getColumnLabel(i));
													}
												} catch (SQLException e) {
													vc.add("?");
												}
											}
										}  
										else for (int i = 1; i < columnNames.length; i++) if (!columnNames[i].equals("id")) vc.add(columnNames[i]);


										if (rset != null) {
											try {
												rset.close();
												rset = null;
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										if (stmt != null) {
											try {
												stmt.close();
												stmt = null;
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									
										// The model is built even after a failure, so it holds at
										// least the blank row.
										modelTable = new SifarnikTableModel(vv, vc, vid);
										// With waitFor, the model is set by the worker itself, and
										// loaded is raised under the lock before notify, so the
										// constructor's wait loop sees it whichever side runs
										// first.
										if (waitFor) {
											grupaTepOperacijaComboBox.setTableModel(modelTable);
											grupaTepOperacijaComboBox.setTxtSize(10);
											synchronized(obj) {
												loaded = true;
												obj.notify();
											}
										} else {
											// Otherwise the combo is updated later on the Swing
											// event dispatch thread.
											Runnable doInsert = new Runnable() {
												@Override
												public void run() {
							
													grupaTepOperacijaComboBox.setTableModel(modelTable);
													grupaTepOperacijaComboBox.setTxtSize(10);
												}
											};
											SwingUtilities.invokeLater(doInsert);
										}
									}
									return "OK";
								};
							};
					worker.execute();
					// Blocks the caller until the worker signals. An interrupt ends the wait
					// silently, possibly before the model is set.
					if (waitFor) {
						try{
							synchronized(obj) {
								while (!loaded) {
									obj.wait();
								}
							}
						} catch(InterruptedException e) {}
					}
	}
	public String getSelectedItem() {	
		return grupaTepOperacijaComboBox.getSelectedTxt();
	}
	public long getSelectedItemID() {
		JXTable table = grupaTepOperacijaComboBox.getTable();
		int selrow = grupaTepOperacijaComboBox.getSelectedRow();
		TableModel tm = table.getModel();
		// The row index maps straight into vid, so row 0 gives 0. The cast requires the table to
		// still hold a SifarnikTableModel.
		long tmp =  ((SifarnikTableModel)tm).getID(selrow);
		return tmp;
	}

	public void setInitialItemSifra(String sifra) {
		JXTable table = grupaTepOperacijaComboBox.getTable();
		TableModel tm = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++) {
			// Matches on column 1 (sifra), so an empty sifra matches the blank row 0. Only the
			// first match is used, and no match changes nothing.
			if (((String)tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				grupaTepOperacijaComboBox.setSelectedRow(i);
				grupaTepOperacijaComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
				// Unlike setSelectedItemSifra, this also records the row as the initial one.
				grupaTepOperacijaComboBox.setInitialRow(i);
				break;
			}
		}
	}
	public void setSelectedItemSifra(String sifra) {
		JXTable table = grupaTepOperacijaComboBox.getTable();
		TableModel tm = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++) {
			if (((String)tm.getValueAt(i, 1)).equals(sifra)) {
				table.setRowSelectionInterval(i, i);
				grupaTepOperacijaComboBox.setSelectedRow(i);
				grupaTepOperacijaComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
				break;
			}
		}
	}
	public String getSelectedItemSifra() {
		JXTable table = grupaTepOperacijaComboBox.getTable();
		int selrow = grupaTepOperacijaComboBox.getSelectedRow();
		// With no selection, an empty string is returned without touching the model.
		if (selrow < 0) return "";
		TableModel tm = table.getModel();
		String str = (String)tm.getValueAt(selrow, 1);
		return str;
	}	
	/**
	 * Worker state: ft is true while column names are still to be captured.
	 */
	boolean ft = true;
	String[] columnNames = null;

	/**
	 * vc holds headers, vv the rows and vid the ids, with vv and vid aligned by index.
	 */
	Vector<String> vc = new Vector<String>(0);
	Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
	Vector<Long> vid = new Vector<Long>(0);
}
