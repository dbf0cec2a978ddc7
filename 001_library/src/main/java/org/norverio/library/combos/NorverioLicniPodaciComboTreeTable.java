/*
 * Loads people records into a table-backed combo box and lets callers read or set its selection by
 * name, by the second column or by row id. The constructor starts a SwingWorker that queries the
 * database, fills the shared rows, ids and headers vectors, then builds a SifarnikTableModel and
 * installs it on the combo box. With waitFor set, the model is installed on the worker thread and
 * the constructor blocks on obj until loaded turns true. Otherwise installation is queued on the
 * Swing event thread and the constructor returns at once, so the selection methods should run only
 * after the model is in place.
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
import org.norverio.library.entiteti.Licni_podaciTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioLicniPodaciComboTreeTable {

    public NorverioLicniPodaciComboTreeTable(NorverioComboBoxTreeTable stan, Licni_podaciTable Brpolise, final Connection conn, final String schema, String sql, boolean waitfor) {

        this.licniPodaciComboBox = stan;
        this.licniPodaciTable = Brpolise;
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.waitFor = waitfor;

        SwingWorker sw = new SwingWorker() {
            @Override
            public Object doInBackground() {
                // A caller-supplied query wins; otherwise the default selects active, valid rows
                // from the given schema, joining first and last name into one ime column and
                // ordering by it.
                final String sqlQuery = (NorverioLicniPodaciComboTreeTable.this.sql != null) ? NorverioLicniPodaciComboTreeTable.this.sql : String.format("SELECT id,ime || ' ' || prezime as ime,jmbg FROM %s.licni_podaci WHERE aktivan and vazeci order by ime", NorverioLicniPodaciComboTreeTable.this.schema);
                Statement st = null;
                ResultSet rs = null;

                try {
                    st = NorverioLicniPodaciComboTreeTable.this.conn.createStatement();
                    st.setFetchSize(100);
                    rs = st.executeQuery(sqlQuery);
                    // empty first row with id 0 (no selection)
                    Vector<String> vPrazan = new Vector<String>(3);
                    vPrazan.add("");
                    vPrazan.add("");
                    ids.add((long) 0);
                    rows.add(vPrazan);
                    while (rs.next()) {

                        // rsToData fills licniPodaciTable.data from the current row, and the name,
                        // JMBG and id are copied out of it straight away before the next row
                        // overwrites them.
                        licniPodaciTable.rsToData(rs);

                        // Column names are taken from the entity table only once, on the first
                        // fetched row, so they stay null when the query returns nothing or fails
                        // before any row.
                        if (first) {
                            first = false;
                            columnNames = licniPodaciTable.colName;
                        }
                        Vector<String> v = new Vector<String>(3);
                        v.add(licniPodaciTable.data.ime);
                        v.add(licniPodaciTable.data.jmbg);
                        rows.add(v);
                        ids.add(licniPodaciTable.data.id);
                    }
                } catch (Exception ex) {
                    AL.logException(ex, false);
                } finally {
                    // Without captured names, headers come from the result set's column labels
                    // minus "id", e.g. labels id, ime, jmbg give headers ime, jmbg; a missing
                    // result set or a metadata failure leaves the single header "?".
                    if (NorverioLicniPodaciComboTreeTable.this.columnNames==null){
 			if (rs==null)
 				NorverioLicniPodaciComboTreeTable.this.headers.add("?");
 			else
 				try{
 					ResultSetMetaData meta = rs.getMetaData();
 					int columns = meta.getColumnCount();
 					for (int i = 1; i<= columns; ++i){
 						if (!meta.getColumnLabel(i).equals("id"))
 							NorverioLicniPodaciComboTreeTable.this.headers.add(meta.getColumnLabel(i));
 					}
 				}catch(SQLException ex1){
 					NorverioLicniPodaciComboTreeTable.this.headers.add("?");
 				}
 		}else
 			for (int i=1;i<NorverioLicniPodaciComboTreeTable.this.columnNames.length;++i)
 				if (!columnNames[i].equals("id"))
 					NorverioLicniPodaciComboTreeTable.this.headers.add(columnNames[i]);
        
 		// Closing happens after the metadata read above, because the headers fallback still needs
 		// the open result set.
 		if (rs!=null){
 			try{	
 				rs.close();
 				rs=null;
 			}catch(Exception e){e.printStackTrace();}
 		}
 		if (st!=null){
 			try{
 				st.close();
 				st=null;
 			}catch(Exception e){e.printStackTrace();}
 		}

                    // The model is built even after a failed query, holding at least the blank
                    // row.
                    NorverioLicniPodaciComboTreeTable.this.modelTable = new SifarnikTableModel(rows, headers, ids);
                    if (NorverioLicniPodaciComboTreeTable.this.waitFor) {
                        // Here the model is set from the worker thread, not the event thread, so
                        // the waiting constructor can be released right after.
                        NorverioLicniPodaciComboTreeTable.this.licniPodaciComboBox.setTableModel(modelTable);
                        NorverioLicniPodaciComboTreeTable.this.licniPodaciComboBox.setTxtSize(10);
                        synchronized (obj) {
                            loaded = true;
                            // Setting loaded under the lock before notify lets the constructor's
                            // loop exit even if the worker finishes before the constructor starts
                            // waiting.
                            obj.notify();
                        }
                    } else {
                        Runnable doInsert = new Runnable() {

                            @Override
                            public void run() {
                                NorverioLicniPodaciComboTreeTable.this.licniPodaciComboBox.setTableModel(modelTable);
                                NorverioLicniPodaciComboTreeTable.this.licniPodaciComboBox.setTxtSize(10);
                            }
                        };
                        javax.swing.SwingUtilities.invokeLater(doInsert);
                    }
                }
                return "OK";
            }
        };
        sw.execute();
        if (this.waitFor) {
            try {
                synchronized (obj) {
                    while (!loaded) {
                        obj.wait();
                    }
                }
            } catch (InterruptedException ex) {
            }
        }
    }

    public String getSelectedItem() {

        return licniPodaciComboBox.getSelectedTxt();
    }

    /**
     * The row index from the combo box is passed to the model's getID without a negative check.
     */
    public long getSelectedItemID() {
        
        JXTable table = licniPodaciComboBox.getTable();
        int selrow = licniPodaciComboBox.getSelectedRow();
        TableModel tm = table.getModel();
        long tmp=((SifarnikTableModel)tm).getID(selrow);
        
        return tmp;
    }

    public String getSelectedItemSifra() {
        JXTable table = licniPodaciComboBox.getTable();
        int selrow = licniPodaciComboBox.getSelectedRow();
        // A negative selected row means nothing is chosen, so an empty string is returned rather
        // than reading the model.
        if (selrow < 0) {
            return "";
        }
        TableModel tm = table.getModel();
        return (String) tm.getValueAt(selrow, 1);
    }

    public void setSelectedItemSifra(String sifra) {
        JXTable table = licniPodaciComboBox.getTable();
        TableModel tm = table.getModel();
        // Linear scan over all rows; only the first row whose column 1 equals sifra is selected,
        // and with no match the current selection stays as it was.
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                licniPodaciComboBox.setSelectedRow(i);
                licniPodaciComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
                break;
            }
        }
    }

    public void setSelectedItem(String naziv) {
        JXTable table = licniPodaciComboBox.getTable();
        TableModel tm = table.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            // Matching here is on column 0, the displayed name, so the first of several people
            // with the same name wins.
            if (((String) tm.getValueAt(i, 0)).equals(naziv)) {
                table.setRowSelectionInterval(i, i);
                licniPodaciComboBox.setSelectedRow(i);
                licniPodaciComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
                break;
            }
        }
    }

    
    public void setInitialItemSifra(String sifra){
        JXTable table = licniPodaciComboBox.getTable();
        TableModel tm = table.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                licniPodaciComboBox.setSelectedRow(i);
                licniPodaciComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
                // Unlike setSelectedItemSifra, this also records the matched row as the combo
                // box's initial row.
                licniPodaciComboBox.setInitialRow(i);
                break;
            }
        }
    }

    NorverioComboBoxTreeTable licniPodaciComboBox;
    SifarnikTableModel modelTable;
    Licni_podaciTable licniPodaciTable;

    Connection conn;
    String schema;
    String sql;
    boolean waitFor;

    final Object obj = new Object();
    // set under obj's lock once the model is in place
    boolean loaded = false;
    /**
     * True until the first fetched row, which is used to copy column names once.
     */
    boolean first = true;
    String[] columnNames = null;
    Vector<String> headers = new Vector<String>(0);
    Vector<Vector<String>> rows = new Vector<Vector<String>>(0);
    Vector<Long> ids=new Vector<Long>(0);
    
}
