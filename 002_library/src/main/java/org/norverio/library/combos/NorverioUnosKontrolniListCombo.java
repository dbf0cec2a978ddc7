/*
 * Loads a list of control-list entries in a background SwingWorker, builds a SifarnikTableModel
 * from them and installs it in the given NorverioComboBoxTreeTable. The constructor starts the
 * worker, and when waitFor is true it blocks until the worker signals through obj and loaded. The
 * model always starts with a blank row whose id is 0, followed by one row per fetched record with
 * its id kept in the parallel vid list. The accessor methods then map the combo's selected row to
 * the model's id or to its column-1 text, and select a row by matching that column.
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
import org.norverio.library.entiteti.Ukl_unos_kontrolni_listTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioUnosKontrolniListCombo{

    NorverioComboBoxTreeTable kontrolniListComboBox;
    SifarnikTableModel modelTable;
    Ukl_unos_kontrolni_listTable kontrolniListTable;

    Connection conn;
    String schema;
    String sql;
    boolean waitFor;


    final Object obj = new Object();
    private boolean loaded = false;


    public NorverioUnosKontrolniListCombo(NorverioComboBoxTreeTable kontrolniListComboBoxa, Ukl_unos_kontrolni_listTable kontrolniListTablea, Connection conna, String schemaa, String sqla, boolean waitFora) {

        kontrolniListComboBox = kontrolniListComboBoxa;
        kontrolniListTable = kontrolniListTablea;

        conn = conna;
        schema = schemaa;
        sql = sqla;

        waitFor = waitFora;

        SwingWorker worker = new SwingWorker(){

            public Object doInBackground() {

                String sqlQuery;
                if (sql != null)
                    sqlQuery = sql;
                else
                    sqlQuery = "SELECT id,brojdok FROM " + schema + ".ukl_unos_kontrolni_list WHERE ((aktivan=true AND vazeci=true AND brojdok NOT LIKE '%Zapocet%') OR (aktivan=true AND vazeci=false AND brojdok LIKE '%Zapocet%')) ORDER BY brojdok DESC";

                Statement stmt = null;
                ResultSet rset = null;

                try {
                    stmt = conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlQuery);

                    // The blank first row lets row 0 stand for no choice; vid gets 0 at the same
                    // index so vv and vid stay aligned by position.
                    Vector<String> v = new Vector<String>(2);
                    v.add("");
                    vid.add(0L);
                    vv.add(v);

                    while(rset.next() ) {

                        // kontrolniListTable is reused for every row, so brojdok and id are read
                        // out of its data right after each rsToData call, before the next row
                        // overwrites it.
                        kontrolniListTable.rsToData(rset);

                        // Column names are taken once, from the first row read; if no row arrives,
                        // columnNames stays null and the finally block falls back to result
                        // metadata.
                        if (ft) {
                            ft = false;
                            columnNames = kontrolniListTable.colName;
                        }

                        Vector<String> vr = new Vector<String>(1);
                        vr.add(kontrolniListTable.data.brojdok);
                        vv.add(vr);
                        vid.add(kontrolniListTable.data.id);
                    }

                }
                catch (Exception e) {
                    // A failure is only logged; rows read so far are kept and the finally block
                    // still builds and installs a model.
                    AL.logException(e, false);
                }

                finally {
                    // With no row read, the headers come from the result metadata minus any column
                    // labelled id; if the query never ran, rset is null and the single header "?"
                    // is used.
                    if (columnNames == null) {
                        if (rset == null)
                            vc.add("?");
                        else {
                            try {
                                ResultSetMetaData rsmd = rset.getMetaData();
                                int cols = rsmd.getColumnCount();
                                for (int i=1; i<=cols; i++) {
                                    if (!rsmd.getColumnLabel(i).equals("id"))
                                        vc.add(rsmd.getColumnLabel(i));
                                }
                            }
                            catch (SQLException ex) {
                                vc.add("?");
                            }
                        }
                    }
                    else {
                            // Starts at index 1, so the first name in colName is skipped as well
                            // as any name equal to "id".
                            for (int i=1; i<columnNames.length; i++) {
                                if (!columnNames[i].equals("id"))
                                    vc.add(columnNames[i]);
                            }
                    }

                    if (rset != null) {
                        try {
                            rset.close();
                            rset = null;
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (stmt != null) {
                        try {
                            stmt.close();
                            stmt = null;
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Built even after a failed query, so the combo gets at least the blank row
                    // and the waiting constructor is still released.
                    modelTable = new SifarnikTableModel(vv, vc, vid);

                    // In wait mode the model is installed from the worker thread and then loaded
                    // is set under obj before notify; otherwise installation is queued on the
                    // event thread and the constructor has already returned.
                    if (waitFor) {
                        kontrolniListComboBox.setTableModel(modelTable);
                        kontrolniListComboBox.setTxtSize(10);
                        synchronized(obj) {
                            loaded = true;
                            obj.notify();
                        }
                    }
                    else {
                        Runnable doInsert = new Runnable() {
                            public void run() {
                                kontrolniListComboBox.setTableModel(modelTable);
                                kontrolniListComboBox.setTxtSize(10);
                            }
                        };                
                        SwingUtilities.invokeLater(doInsert);
                    }
                }

                return "OK";
            }

        };

        worker.execute();

        // Blocks the calling thread until the worker has installed the model, so callers can
        // select items right after construction.
        if (waitFor) {

            try {
                synchronized(obj) {
                    // Only one notify is ever sent, so the loaded flag tells whether the worker
                    // already finished; an interrupt just returns early with no model set.
                    while (!loaded)
                        obj.wait();
                }
            }
            catch (InterruptedException e) { };

        }
    }


    public String getSelectedItem() {
        return kontrolniListComboBox.getSelectedTxt();
    }

    /**
     * Asks the installed SifarnikTableModel for the id at the selected row; selecting the blank
     * row yields the 0 stored for it.
     */
    public long getSelectedItemID() {
        JXTable table = kontrolniListComboBox.getTable();
        int selrow = kontrolniListComboBox.getSelectedRow();
        TableModel tm = table.getModel();
        long tmp = ((SifarnikTableModel)tm).getID(selrow);
        return tmp;
    }


    public String getSelectedItemSifra() {
        JXTable table = kontrolniListComboBox.getTable();
        int selrow = kontrolniListComboBox.getSelectedRow();
        // No selected row gives an empty string instead of an out-of-range model lookup.
        if (selrow < 0)
            return "";
        TableModel tm = table.getModel();
        return (String)tm.getValueAt(selrow, 1);
    }

    public void setSelectedItemSifra(String sifra) {
        JXTable table = kontrolniListComboBox.getTable();
        TableModel tm = table.getModel();
        // Linear scan over column 1; the first equal row is selected and the loop stops, and with
        // no match the selection is left as it was.
        for (int i=0; i<tm.getRowCount(); i++) {
            if (((String)tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                kontrolniListComboBox.setSelectedRow(i);
                kontrolniListComboBox.setSelectedTxt((String)tm.getValueAt(i, 1));
                break;
            }
        }
    }


    /**
     * Same match as setSelectedItemSifra, but the shown text is taken from column 0 and the row is
     * also recorded as the initial row.
     */
    public void setInitialItemSifra(String sifra) {
        JXTable table = kontrolniListComboBox.getTable();
        TableModel tm = table.getModel();
        for (int i=0; i<tm.getRowCount(); i++) {
            if (((String)tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                kontrolniListComboBox.setSelectedRow(i);
                kontrolniListComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
                kontrolniListComboBox.setInitialRow(i);
                break;
            }
        }
    }


    /**
     * True until the first row is read; used only to capture column names once.
     */
    boolean ft = true;

    String[] columnNames = null;

    /**
     * Header names for the model, filled in the finally block.
     */
    Vector<String> vc = new Vector<String>(0);

    /**
     * One single-element row vector per entry, starting with the blank row.
     */
    Vector <Vector<String> > vv = new Vector<Vector<String> >(0);

    /**
     * Ids parallel to vv by index.
     */
    Vector<Long> vid = new Vector<Long>(0);    

}
