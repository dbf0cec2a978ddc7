/*
 * Loads product-version rows from the database on a SwingWorker, turns them into a
 * SifarnikTableModel and installs it in a NorverioComboBoxTreeTable. It also offers helpers that
 * read and set the selection through that combo's table model. The worker fills the shared vectors
 * vv (display rows), vid (ids, at the same index as vv) and vc (headers), builds the model in its
 * finally block, and hands it to the combo either directly or through the event thread. With
 * waitFor set, the constructor blocks on obj until the worker sets loaded, so callers can use the
 * selection methods as soon as it returns.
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
import org.norverio.library.entiteti.Ver_verzija_proizvodaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioVerzijaArtiklaCombo {
    NorverioComboBoxTreeTable verzijaComboBox;
    SifarnikTableModel modelTable;
    Ver_verzija_proizvodaTable verzijaTable;
    Connection conn;
    String schema;
    String sql;
    /**
     * When true, the constructor blocks until the model is installed; when false, it returns at
     * once and the model appears later on the event thread.
     */
    boolean waitFor;
    /**
     * Monitor guarding loaded; the worker notifies on it and the constructor waits on it.
     */
    Object obj = new Object();

    
    public NorverioVerzijaArtiklaCombo(NorverioComboBoxTreeTable verzijaComboBoxa, Ver_verzija_proizvodaTable verzijaTablea, Connection conna, String schemaa, String sqla, boolean waitFora) {
        this.verzijaComboBox = verzijaComboBoxa;
        this.verzijaTable = verzijaTablea;
        this.conn = conna;
        this.schema = schemaa;
        this.sql = sqla;
        this.waitFor = waitFora;

        SwingWorker worker = new SwingWorker() {
            public Object doInBackground() {
                String sqlQuery = null;
                // A caller-supplied query replaces the default one, which lists the schema's
                // active, valid versions ordered by naziv.
                if (sql != null)
                    sqlQuery = sql;
                else
                    sqlQuery = String.format("SELECT id,brojdok,naziv,opis FROM %s.ver_verzija_proizvoda WHERE aktivan and vazeci order by naziv", schema);
                
                Statement stmt = null;
                ResultSet rset = null;
                try{
                    stmt  = conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlQuery);
                    
                    // Row 0 is a blank placeholder with id 0, so every real version starts at
                    // index 1 in both vv and vid, and the two vectors stay aligned.
                    Vector<String> v = new Vector<String>(2);
                    v.add("");
                    v.add("");
                    v.add("");
                    v.add("");
                    v.add("");
                    vid.add(Long.valueOf(0L));
                    vv.add(v);
                    
                    while (rset.next()){
                        // rsToData copies the current row into verzijaTable.data; the column names
                        // it exposes are captured once, on the first row.
                        verzijaTable.rsToData(rset);
                        if (ft) {
                            ft = false;
                            columnNames = verzijaTable.colName;
                        }
                        
                        // Each row shows brojdok, naziv and opis; the id goes only into vid, at
                        // the same index.
                        Vector<String> vr = new Vector<String>(2);
                        vr.add(verzijaTable.data.brojdok);
                        vr.add(verzijaTable.data.naziv);
                        vr.add(verzijaTable.data.opis);
                        vv.add(vr);
                        vid.add(Long.valueOf(verzijaTable.data.id));
                    }
                }catch(Exception e){
                    // Any failure while querying or reading is logged, and the rows read so far
                    // are kept.
                    AL.logException(e);
                }finally{

                    // Headers are built here so they exist even when the query failed or returned
                    // no rows: without a result set the only header is "?", otherwise the result
                    // set's column labels are used, leaving out "id".
                    if (columnNames == null) {
                        if (rset == null){
                            vc.add("?");
                        }else{
                            try{
                                ResultSetMetaData rsmd = rset.getMetaData();
                                int cols = rsmd.getColumnCount();
                                for (int i = 1; i <= cols; i++) {
                                    if (!rsmd.getColumnLabel(i).equals("id"))
                                        vc.add(rsmd.getColumnLabel(i));
                                }
                            }catch(SQLException ex){
                                vc.add("?");
                            }
                        }
                    }else{
                        // Starts at index 1, so the first captured name is skipped along with any
                        // name equal to "id".
                        for (int i = 1; i < columnNames.length; i++) {
                            if (!columnNames[i].equals("id"))
                                vc.add(columnNames[i]);
                        }
                    }
                    
                    if (rset != null){
                    try{
                        rset.close();
                        rset = null;
                    } catch (Exception e) { e.printStackTrace(); }
                    }
                    if (stmt != null) {
                    try{
                        stmt.close();
                        stmt = null;
                    } catch (Exception e) { e.printStackTrace(); }
                    }


                    // Built in finally, so the combo always receives a model; after a failed query
                    // it holds only the placeholder row.
                    modelTable = new SifarnikTableModel(vv,vc,vid);


                    // In blocking mode the model is set from the worker thread itself, and loaded
                    // is raised under obj so the waiting constructor wakes; otherwise the update
                    // is posted to the event thread with invokeLater.
                    if(waitFor){
                        verzijaComboBox.setTableModel(modelTable);
                        verzijaComboBox.setTxtSize(10);
                        synchronized (obj) {
                            loaded = true;
                            obj.notify();
                        }
                    } else {
                        Runnable doInsert = new Runnable() {
                            public void run() {
                                verzijaComboBox.setTableModel(modelTable);
                                verzijaComboBox.setTxtSize(10);
                            }
                        };
                        SwingUtilities.invokeLater(doInsert);
                    }
                }
                
                // The returned value is the same whether or not the query succeeded.
                return "OK";
            }
        };

        worker.execute();

        // The while loop re-checks loaded after each wake-up; if the thread is interrupted, the
        // constructor stops waiting and returns, possibly before the model is installed.
        if (waitFor) {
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
        return verzijaComboBox.getSelectedTxt();
    }
    
    /**
     * The selected row index is passed to the model's getID; row 0 maps to the placeholder id 0.
     */
    public long getSelectedItemID() {
        JXTable table = verzijaComboBox.getTable();
        int selrow = verzijaComboBox.getSelectedRow();
        TableModel tm = table.getModel();
        long tmp = ((SifarnikTableModel) tm).getID(selrow);
        return tmp;
    }

    /**
     * Returns column 1 of the selected row, or an empty string when nothing is selected (row -1).
     */
    public String getSelectedItemSifra() {
        JXTable table = verzijaComboBox.getTable();
        int selrow = verzijaComboBox.getSelectedRow();
        if (selrow < 0) return "";
        TableModel tm = table.getModel();
        return (String) tm.getValueAt(selrow, 1);
    }

    /**
     * Scans rows in order and stops at the first whose column 1 equals sifra, selecting it in both
     * the table and the combo and showing its column 0 text; with no match the selection is left
     * as it was.
     */
    public void setSelectedItemSifra(String sifra) {
        JXTable table = verzijaComboBox.getTable();
        TableModel tm = table.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String)tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                verzijaComboBox.setSelectedRow(i);
                verzijaComboBox.setSelectedTxt((String)(tm.getValueAt(i, 0)));
                break;
            }
        }
    }

    /**
     * Matches against column 1 and selects in the same way as setSelectedItemSifra.
     */
    public void setSelectedItemNaziv(String sifra) {
        JXTable table = verzijaComboBox.getTable();
        TableModel tm = table.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String)tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                verzijaComboBox.setSelectedRow(i);
                verzijaComboBox.setSelectedTxt((String)(tm.getValueAt(i, 0)));
                break;
            }
        }
    }

    /**
     * Uses the same search and selection as setSelectedItemSifra, and also records the found row
     * as the combo's initial row.
     */
    public void setInitialItemSifra(String sifra) {
        JXTable table = verzijaComboBox.getTable();
        TableModel tm = table.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String)tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                verzijaComboBox.setSelectedRow(i);
                verzijaComboBox.setSelectedTxt((String)(tm.getValueAt(i, 0)));
                verzijaComboBox.setInitialRow(i);
                break;
            }
        }
    }
    
    
    //*****************Data Variables***********************
    boolean ft = true;
    /**
     * Column names captured from the first fetched row; stays null when no row was read, which
     * sends header building to the result-set metadata path.
     */
    String[] columnNames = null;
    Vector<String> vc = new Vector<String>(0);
    Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
    Vector<Long> vid = new Vector<Long>(0);
    // set under obj once the model is ready, so a notify before wait is not lost
    boolean loaded = false;
}
