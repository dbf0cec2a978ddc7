/*
 * Fills a table-backed combo box with rows fetched in a background SwingWorker, either from the
 * caller's query or from a per-customer query on the schema's objekti_kupca table, with a blank
 * row prepended at index 0 carrying id 0. Rows and ids are kept in parallel vectors vv and vid,
 * then wrapped in a SifarnikTableModel and installed on the combo. If waitFor is true, the worker
 * installs the model itself and wakes the blocked constructor through obj; otherwise the model is
 * installed later through invokeLater and the constructor returns at once. The selection helpers
 * map between row index, sifra and id, and propertyChange re-applies the selection when the
 * combo's selected row changes.
 */
package org.norverio.library.combos;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Connection;
import java.sql.PreparedStatement;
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

public class NorverioObjekatCombo extends PropertyChangeSupport implements PropertyChangeListener {

	NorverioComboBoxTreeTable objekatComboBox;
	SifarnikTableModel modelTable;
	Ugovor_kupacTable ugovorTable;
	Connection conn;
	String schema, sql;
	boolean waitFor;
	/**
	 * Monitor used to hand off from the worker to the waiting constructor; loaded is only written
	 * and read while holding it.
	 */
	final Object obj = new Object();
	boolean loaded = false;
	NorverioTaskData td;
	boolean ft = true;
	
	/**
	 * Because this is non-null, the finally block takes these three labels as the model's columns,
	 * not the result set metadata.
	 */
	String[] columnNames = {"sifra","naziv","adresa"};
	Vector<String> vc = new Vector<String>(0);
	/**
	 * vv and vid stay index-aligned: vid.get(i) is the id of the row vv.get(i), and both match the
	 * model's row order.
	 */
	Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
	Vector<Long> vid = new Vector<Long> (0);
	
	/**
	 * @param sqlText - mora imati 4 kolone: id, sifra, naziv i adresa
	 */
	public NorverioObjekatCombo (final NorverioTaskData td, NorverioComboBoxTreeTable objekatComboBox,
			final Connection connection, final String schemaName, final String sqlText, boolean waitForFlag,
			final String kupac) {
		super("NorverioObjekatCombo");
		this.objekatComboBox = objekatComboBox;
		this.conn = connection;
		this.schema = schemaName;
		this.sql = sqlText;
		this.waitFor = waitForFlag;
		this.td = td;
		
		SwingWorker worker = new SwingWorker() {

			@Override
			public Object doInBackground() {
				
				// sifra kupca se prosljedjuje kao parametar upita
				Statement stmt = null;
				ResultSet rset = null;
				try {
					if (sql != null) {
						stmt = conn.createStatement();
						stmt.setFetchSize(100);
						
			            rset = stmt.executeQuery(sql);
					} else {
						// The schema is formatted into the text because identifiers cannot be
						// bound as parameters; only kupac is bound.
						PreparedStatement ps = conn.prepareStatement(String.format("SELECT id,sifra,naziv,adresa from %s.objekti_kupca AS u WHERE aktivan and vazeci and kupac=? order by sifra", schema));
						stmt = ps;
						ps.setFetchSize(100);
						ps.setString(1, kupac);
						
			            rset = ps.executeQuery();
					}
		            
		            //dodajemo prvi prazan zapis u listu
		            Vector<String> v = new Vector<String>(3);
		            v.add("");
		            v.add("");
		            v.add("");
					vid.add((long) 0);
					vv.add(v);
		            
					while (rset.next()) {
						Vector<String> vr = new Vector<String>(3);
						vr.add(rset.getString("sifra"));
						vr.add(rset.getString("naziv"));
						vr.add(rset.getString("adresa"));
						vv.add(vr);
						
						vid.add(rset.getLong("id"));
					}
				}
				catch (Exception e) {
					// If the query itself fails, vv is left empty without even the blank row; if a
					// later row fails, the rows read so far are kept. Either way, finally still
					// builds and installs a model.
					AL.logException(e, false);
				}
				finally {
					if (columnNames == null) {
						if (rset == null) {
							vc.add("?");
						} else {
							try {
								ResultSetMetaData rsmd = rset.getMetaData();
								int cols = rsmd.getColumnCount();
								for (int i=0;i<=cols;i++){
									if (!rsmd.getColumnLabel(i).equals("id")) vc.add(rsmd.getColumnLabel(i));						
								}
							} catch (SQLException e1) {
								vc.add("?");
							}
						}
						
					} else {
						// With the default names, vc becomes sifra, naziv, adresa; the "id" filter
						// removes nothing here.
						for (int i=0; i<columnNames.length; i++)
							if (!columnNames[i].equals("id")) vc.add(columnNames[i]);
					}
					
					// The result set is closed before its statement.
					if (rset != null) try {rset.close(); rset = null;} catch (Exception e) {e.printStackTrace();}
					if (stmt != null) try {stmt.close(); stmt = null;} catch (Exception e) {e.printStackTrace();}

					modelTable = new SifarnikTableModel(vv,vc,vid);
					/**
					 * Ako je flag waitFor true, model tabele će se odmah staviti na komboBox i obavijestiti parent ojekat.
					 */
					if (waitFor) {
						setComboModelAndTextSize(modelTable, 10);
						synchronized (obj) {
							loaded = true;
							obj.notify();
						}
					} else {
						Runnable doInsert = new Runnable() { 
								
							@Override
			        		public void run() { 		 

								setComboModelAndTextSize(modelTable,10);
			        		}
								
			        	};
				    	SwingUtilities.invokeLater(doInsert);
					}
				}

				return "OK";
			}
				
		};
		worker.execute();
		
		// The constructor blocks until the worker sets loaded; the while loop guards against
		// spurious wakeups. An interrupt ends the wait silently, so the model may not be installed
		// yet.
		if (waitFor) {
			try {
				synchronized (obj) {
					while (!loaded) obj.wait();
				}
			} catch (InterruptedException e) {
			}
		}
		
	    objekatComboBox.addPropertyChangeListener(this);
		
	}
	
	/**
	 * Vraca labelu izabranog zapisa
	 */
	public String getSelectedItem() {
		return objekatComboBox.getSelectedTxt();
	}
	
	/**
	 * vraca id izabranog zapisa ako je getSelectedRow > 0
	 * inace vraca 0
	 */
	public long getSelectedItemID(){
	
		JXTable table = objekatComboBox.getTable();
		int selrow = objekatComboBox.getSelectedRow();
		// Row 0 is the blank placeholder, so it and -1 both give 0.
		if (selrow > 0) {
			TableModel tm = table.getModel();
		
			long tmp = ((SifarnikTableModel)tm).getID(selrow);
			return tmp;
		} else return (long) 0; 
	}

	/**
	 * Vraca sifru izabranog zapisa
	 * 
	 * ako je selektovani red = -1 vraca ""
	 */
	public String getSelectedItemSifra(){
		JXTable table = objekatComboBox.getTable();
		int selrow = objekatComboBox.getSelectedRow();
		
		if (selrow < 0) return "";
		
		TableModel tm = table.getModel();
	
		// Column 0 holds sifra; the placeholder row yields "".
		return (String) tm.getValueAt(selrow, 0);
	}
	
	/**
	 * Odmah selektuje predhodno unjesenu sifru koda
	 * @param inSifra
	 */
	public void setSelectedItemSifra(String inSifra) {
		JXTable table = objekatComboBox.getTable();
		TableModel tm = table.getModel();
		
		for(int i=0; i<tm.getRowCount();i++){
			// The first row whose sifra matches wins. For a row ("A1", "Store", "Main St"), the
			// label becomes "A1 ∙ Store ∙ Main St". If nothing matches, the selection is
			// unchanged.
			if (((String)tm.getValueAt(i, 0)).equals(inSifra)) {
				table.setRowSelectionInterval(i, i);
				objekatComboBox.setSelectedRow(i);
				objekatComboBox.setSelectedTxt((String)tm.getValueAt(i, 0) + " ∙ " + 
					(String)tm.getValueAt(i, 1) + " ∙ " + (String)tm.getValueAt(i, 2));
				break;
			}
		}
	}

	/**
	 * Selektuje zapis sa zadatim id-om
	 */
	public void setSelectedItemId(Long id) {
		// indexOf compares with equals. For example, with vid [0, 17, 42], id 42 gives index 2, so
		// vv.get(2)'s sifra is selected; id 0 selects the blank row.
		int index = vid.indexOf(id);
		
		if (index != -1) setInitialItemSifra(vv.get(index).get(0));
	}

	
	/**
	 * Odmah selektuje predhodno unjesenu sifru koda
	 * @param inSifra
	 */
	public void setInitialItemSifra(String inSifra) {
		JXTable table = objekatComboBox.getTable();
		TableModel tm = table.getModel();
		
		for(int i=0; i<tm.getRowCount();i++){
			if (((String)tm.getValueAt(i, 0)).equals(inSifra)) {
				table.setRowSelectionInterval(i, i);
				objekatComboBox.setSelectedRow(i);
				objekatComboBox.setSelectedTxt((String)tm.getValueAt(i, 0) + " ∙ " + 
					(String)tm.getValueAt(i, 1) + " ∙ " + (String)tm.getValueAt(i, 2));
				// Unlike setSelectedItemSifra, this also records the row as the combo's initial
				// row.
				objekatComboBox.setInitialRow(i);
				break;
			}
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		if (evt.getPropertyName().equals("NorverioComboBoxTreeTableSelectedRow")) {
			
			// Acts only when the combo's selected row actually changed, passing the combo's
			// current text to setSelectedItemSifra.
			if (!evt.getOldValue().equals(evt.getNewValue())) {
				setSelectedItemSifra(getSelectedItem());
			}
		}
	}
	
    /**
     * Postavlja model tabele i velicinu teksta kombo boxa
     * @param modelTable
     */
    private void setComboModelAndTextSize(SifarnikTableModel modelTable, int size) {
    	// Both callers pass a text size of 10.
    	this.objekatComboBox.setTableModel(modelTable);
		this.objekatComboBox.setTxtSize(size);
	}
	
}
