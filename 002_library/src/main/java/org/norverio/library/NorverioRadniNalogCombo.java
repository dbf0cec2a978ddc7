/*
 * Loads work-order numbers from the database on a SwingWorker into three parallel vectors: display
 * rows, column names and row ids. It then wraps them in a SifarnikTableModel and installs that
 * model into the combo. When waitFor is true, the worker installs the model itself and signals
 * through obj and loaded, and the constructor blocks until then. Otherwise the install is posted
 * to the event dispatch thread and the constructor does not wait. The selection methods read the
 * combo's table model, where column 0 holds the shown brojdok and the model's id lookup gives the
 * row's id.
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
import org.norverio.library.entiteti.Rnp_radni_nalogTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

/**
 * Wraps an NorverioComboBoxTreeTable and fills it with rows from a query run on a SwingWorker; row 0
 * is always a blank entry with id 0.
 */
public class NorverioRadniNalogCombo {
	NorverioComboBoxTreeTable radniNalogComboBox;
	SifarnikTableModel modelTable;
	Rnp_radni_nalogTable radniNalogTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;

	/**
	 * Monitor used only to hand the finished signal from the worker to the constructor when
	 * waitFor is set.
	 */
	Object obj = new Object();
	/**
	 * Guarded by obj; it is set after the model is installed, so the constructor's wait loop can
	 * tell that the signal has already come.
	 */
	boolean loaded = false;

	public NorverioRadniNalogCombo(NorverioComboBoxTreeTable radniNalogComboBox, Rnp_radni_nalogTable radniNalogTable, Connection conn, String schema, String sql, boolean waitFor) {
		
		this.radniNalogComboBox = radniNalogComboBox;
		this.radniNalogTable = radniNalogTable;
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.waitFor = waitFor;
		
		SwingWorker worker = new SwingWorker() {


			public Object doInBackground() {
				// A caller-supplied sql replaces the default query, which takes id and brojdok of
				// rows flagged aktivan and vazeci in the given schema, highest brojdok first.
				String sqlQuery = sql!=null ? sql : String.format("SELECT id,brojdok FROM %s.rnp_radni_nalog WHERE aktivan AND vazeci ORDER BY brojdok DESC", schema);

				Statement stmt=null;
				ResultSet rset=null;

				try {

					stmt = conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqlQuery);
					
					// The blank row goes in before any result row, so real rows start at index 1
					// and ids stay aligned with rows index for index; id 0 stands for no choice.
					Vector v = new Vector(2);
					v.add("");
					
					ids.add(new Long(0));
					rows.add(v);
					while (rset.next()) {
						// rsToData fills radniNalogTable.data from the current row, and brojdok
						// and id are then read from there.
						radniNalogTable.rsToData(rset);
						// Column names are captured once, on the first row; with zero rows
						// columnNames stays null and the finally block falls back to the result
						// set metadata.
						if(firstRow){
							firstRow=false;
							columnNames = radniNalogTable.colName;
						}
						
						Vector vr = new Vector(2);
						vr.add(radniNalogTable.data.brojdok);
						
						rows.add(vr);
						ids.add(new Long(radniNalogTable.data.id));
					}

				} catch (Exception e) {
					// The exception is logged and not rethrown, so the finally block still builds
					// a model from whatever rows were read; a failure before the first row leaves
					// only the blank row.
					AL.logException(e);
				} finally {
					if(columnNames==null)
					{
						// A query that never produced a result set gets a single placeholder
						// column.
						if(rset==null)
							columns.add("?");
						else
						{
							try
							{
								ResultSetMetaData rsmd = rset.getMetaData();
								int cols=rsmd.getColumnCount();
								for(int i=1;i<=cols;i++)
								{
									// The id column is left out because ids live in their own
									// vector; for example, labels id and brojdok give the single
									// column brojdok.
									if (!rsmd.getColumnLabel(i).equals("id"))
										columns.add(rsmd.getColumnLabel(i));
								}
							}catch(SQLException ex)
							{
								columns.add("?");
							}

						}
					}
					else
					{
						// Starting at index 1 drops entry 0 of colName, and any later entry named
						// id is dropped too.
						for(int i=1;i<columnNames.length;i++)
						{
							if (!columnNames[i].equals("id"))
								columns.add(columnNames[i]);
						}
					}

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

					// The rows were already copied into vectors, so closing the result set and
					// statement first loses nothing.
					modelTable = new SifarnikTableModel(rows,columns,ids);
					// With waitFor, the model is set from the worker's thread and the waiting
					// constructor is woken under the lock; without it, the combo update is queued
					// on the event dispatch thread.
					if(waitFor)
					{
						radniNalogComboBox.setTableModel(modelTable);
						radniNalogComboBox.setTxtSize(10);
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
								radniNalogComboBox.setTableModel(modelTable);
								radniNalogComboBox.setTxtSize(10);
							}
						};
						javax.swing.SwingUtilities.invokeLater(doInsert);
					}

				}
				return "OK";
			}
		};

		worker.execute();
		
		if(waitFor)
		{
		// An interrupt ends the wait silently, so the constructor can then return before the model
		// is installed.
		try {
			synchronized( obj ) {
				// The loaded flag is set under the lock, so a notify that runs before this wait
				// starts is not lost.
				while (!loaded)
					obj.wait();
			}
		} catch(InterruptedException e){}
		}
		
	}

	public String getSelectedItem() {
		return radniNalogComboBox.getSelectedTxt();
	}

	/**
	 * Looks up the id the model holds for the selected row; the blank row 0 was built with id 0.
	 */
	public long getSelectedItemID() {
		JXTable table = radniNalogComboBox.getTable();
		int selrow = radniNalogComboBox.getSelectedRow();
		TableModel tm = table.getModel();
		long tmp = ((SifarnikTableModel)tm).getID(selrow);
		return tmp;
	}

	public String getSelectedItemSifra() {
		JXTable table = radniNalogComboBox.getTable();
		int selrow = radniNalogComboBox.getSelectedRow();
		// A negative row means nothing is selected, which gives an empty string instead of a model
		// lookup.
		if (selrow < 0 )
		{
			return "";
		}
			
		TableModel tm = table.getModel();
		String tmp = (String)tm.getValueAt(selrow,0);
		return tmp;
	}

	/**
	 * Scans column 0 for an exact match and selects the first one; with no match the selection is
	 * unchanged, and an empty sifra matches the blank row.
	 */
	public void setSelectedItemSifra(String sifra) {
		JXTable table = radniNalogComboBox.getTable();
		TableModel tm = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++) {
			if (((String) tm.getValueAt(i,0)).equals(sifra)) {
				table.setRowSelectionInterval(i,i);
				radniNalogComboBox.setSelectedRow(i);
				radniNalogComboBox.setSelectedTxt((String) tm.getValueAt(i,0));
				break;
			}
		}
	}

	
	/**
	 * Selects the row like setSelectedItemSifra and also records it as the combo's initial row.
	 */
	public void setInitialItemSifra(String sifra) {
		JXTable table = radniNalogComboBox.getTable();
		TableModel tm = table.getModel();
		for (int i = 0; i < tm.getRowCount(); i++) {
			if (((String) tm.getValueAt(i,0)).equals(sifra)) {
				table.setRowSelectionInterval(i,i);
				radniNalogComboBox.setSelectedRow(i);
				radniNalogComboBox.setSelectedTxt((String) tm.getValueAt(i,0));
				radniNalogComboBox.setInitialRow(i);
				break;
			}
		}
	}


	/**
	 * Filled by the worker: firstRow gates the one-time capture of columnNames, while columns,
	 * rows and ids become the model's headers, cells and row ids.
	 */
	boolean firstRow=true;
	String[] columnNames=null;
	Vector columns = new Vector(0);
	Vector rows = new Vector(0);
	Vector ids = new Vector(0);


}
