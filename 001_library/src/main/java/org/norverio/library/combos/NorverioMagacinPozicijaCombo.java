/*
 * Loads warehouse positions in the background and installs them as a table model on a tree-table
 * combo, with an empty first row for no choice. The constructor starts a worker that runs either
 * the given SQL or a default query over schema.magacin_pozicija, optionally filtered by warehouse.
 * The worker fills the row, header and id vectors kept as fields at the end of the class. With
 * waitFor the worker sets the model itself and the constructor blocks on obj until done is set;
 * otherwise the model is set later on the event thread, and the selection methods see rows only
 * after that.
 */
package org.norverio.library.combos;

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
import org.norverio.library.entiteti.Magacin_pozicijaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioMagacinPozicijaCombo {
    NorverioComboBoxTreeTable pozicijeComboBox;
    SifarnikTableModel modelTable;
    Magacin_pozicijaTable pozicijeTable;
    Connection conn;
    String schema;
    String sql;
    boolean waitFor;
    //wait-notify objekat, za sinhronizaciju koja poziva i procesa koja ceka
    final Object obj = new Object();
    boolean done = false;
    String magacin;

    /**
     * magacin must not be null, since it is compared with equals before any error handling; an
     * empty string means no warehouse filter. An interrupt during the wait ends it silently, so
     * the constructor can then return before the model is set.
     */
    public NorverioMagacinPozicijaCombo(NorverioComboBoxTreeTable pozicijeComboBoxa, Magacin_pozicijaTable pozicijeTablea, Connection conna, String schemaa, String sqla, boolean waitFora, String magacina){
        pozicijeComboBox = pozicijeComboBoxa;
        pozicijeTable = pozicijeTablea;
        conn = conna;
        schema = schemaa;
        sql = sqla;
        waitFor = waitFora;
        magacin = magacina;
        SwingWorker worker = new SwingWorker() {
            @Override
            public Object doInBackground() {
                String magsel = "";
                if (!magacin.equals("")) {
                    magsel = " and magacin=?";
                }
                // magacin se vezuje kao parametar samo u podrazumevanom upitu
                boolean magParam = sql == null && !magacin.equals("");
                // With custom sql, magacin is neither appended nor bound, and the query runs as
                // given on a plain Statement.
                String sqlQuery = sql != null ? sql : String.format("SELECT id,sifra,magacin,opis FROM %s.magacin_pozicija WHERE aktivan and vazeci %s order by sifra", schema,magsel);
                Statement stmt = null;
                ResultSet rset = null;
                try {
                    if (magParam) {
                        PreparedStatement pstmt = conn.prepareStatement(sqlQuery);
                        stmt = pstmt;
                        pstmt.setFetchSize(100);
                        pstmt.setString(1, magacin);
                        rset = pstmt.executeQuery();
                    } else {
                        stmt = conn.createStatement();
                        stmt.setFetchSize(100);
                        rset = stmt.executeQuery(sqlQuery);
                    }
                    // The placeholder row has three empty cells to match the three data columns,
                    // and id 0 in vid, so each row index in vv matches the same index in vid; the
                    // first fetched record lands at row 1 with its id at vid index 1.
                    Vector v = new Vector(2);
                    v.add("");
                    v.add("");
                    v.add("");
                    vid.add(0L);
                    vv.add(v);
                    while (rset.next()) {
                        // rsToData overwrites pozicijeTable.data for every record, so its fields
                        // are copied into a new vector before the next call.
                        pozicijeTable.rsToData(rset);
                        if (ft) {
                            ft = false;
                            columnNames = pozicijeTable.colName;
                        }
                        Vector vr = new Vector(2);
                        vr.add(pozicijeTable.data.sifra);
                        vr.add(pozicijeTable.data.magacin);
                        vr.add(pozicijeTable.data.opis);
                        vv.add(vr);
                        vid.add(pozicijeTable.data.id);
                    }
                } catch (Exception e) {
                    // Returning here still runs finally, so the combo gets a model with the
                    // placeholder and any rows read before the failure, and a waiting constructor
                    // is released.
                    AL.logException(e, false);
                    return "OK";
                } finally{
                    // With no record fetched, headers come from result-set metadata, or a single
                    // "?" when there is no result set or the metadata fails; otherwise they come
                    // from columnNames starting at index 1. Both paths skip a column labelled id,
                    // so labels id, sifra, magacin, opis give three headers.
                    if (columnNames == null) {
                        if (rset == null) {
                            vc.add("?");
                        } else {
                            try {
                                ResultSetMetaData rsmd = rset.getMetaData();
                                int cols = rsmd.getColumnCount();
                                for (int i = 1; i <= cols; i++) {
                                    if (!rsmd.getColumnLabel(i).equals("id")) {
                                        vc.add(rsmd.getColumnLabel(i));
                                    }
                                }
                            } catch (SQLException ex) {
                                vc.add("?");
                            }
                        }
                    } else {
                        for (int i = 1; i < columnNames.length; i++) {
                            if (!columnNames[i].equals("id")) {
                                vc.add(columnNames[i]);
                            }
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
                    modelTable = new SifarnikTableModel(vv, vc, vid);
                    // With waitFor the model is set from the worker thread while the constructor
                    // is blocked; without it the update is posted to the event thread.
                    if(waitFor){
                        pozicijeComboBox.setTableModel(modelTable);
                        pozicijeComboBox.setTxtSize(10);
                        synchronized (obj) {
                            // notify can fire before the constructor reaches wait; the done flag
                            // lets the wait see that the work has already finished.
                            done = true;
                            obj.notify();
                        }
                    } else{
                        Runnable doInsert = new Runnable() {
                            public void run() {
                                pozicijeComboBox.setTableModel(modelTable);
                                pozicijeComboBox.setTxtSize(10);
                            }
                        };
                        SwingUtilities.invokeLater(doInsert);
                    }                          
                }
                return "OK";
            }
        };
        worker.execute();
        if(waitFor){
            try {
                synchronized (obj) {
                    // Looping on done also covers spurious wakeups of wait.
                    while (!done) {
                        obj.wait(); //ceka end of work i notify
                    }
                }
            } catch (InterruptedException ex) {}
        }
    }

    public String getSelectedItem(){
        return pozicijeComboBox.getSelectedTxt();
    }

    /**
     * Only valid once the SifarnikTableModel built by the worker is installed. The combo's
     * selected row index is used directly as the model row, so row 0, the placeholder, maps to the
     * 0 stored in vid.
     */
    public long getSelectedItemID(){
        JXTable table = pozicijeComboBox.getTable();
        int selrow = pozicijeComboBox.getSelectedRow();
        TableModel tm = table.getModel();
        long tmp = ((SifarnikTableModel)tm).getID(selrow);
        return tmp;
    }

    /**
     * Linear scan of column 0 (sifra): the first matching row is selected in both the table and
     * the combo text, and no match leaves the selection unchanged. An empty string matches the
     * placeholder row.
     */
    public void setSelectedItemSifra(String sifra) {
        JXTable table = pozicijeComboBox.getTable();
        TableModel tm = table.getModel();
        for(int i=0; i<tm.getRowCount(); i++){
            if(((String)tm.getValueAt(i, 0)).equals(sifra)){
                table.setRowSelectionInterval(i, i);
                pozicijeComboBox.setSelectedRow(i);
                pozicijeComboBox.setSelectedTxt(((String)tm.getValueAt(i, 0)));
                break;
            }
        }
    }

    public void setInitialItemSifra(String sifra){
        JXTable table = pozicijeComboBox.getTable();
        TableModel tm = table.getModel();
        for(int i=0; i<tm.getRowCount(); i++){
            if(((String)tm.getValueAt(i, 0)).equals(sifra)){
                table.setRowSelectionInterval(i, i);
                pozicijeComboBox.setSelectedRow(i);
                pozicijeComboBox.setSelectedTxt(((String)tm.getValueAt(i, 0)));
                // Only this variant also records the matched row as the combo's initial row.
                pozicijeComboBox.setInitialRow(i);
                break;
            }
        }
    }

    /**
     * ft stays true until the first record supplies column names.
     */
    boolean ft=true;
    String[] columnNames = null;
    Vector<String> vc = new Vector<String>(0);
    Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
    Vector<Long> vid = new Vector<Long>(0);
}
