/*
 * Fills a table-style combo (NorverioComboBoxTreeTable) with packaging types (vrste_pakovanja) and
 * reads or sets the selection by row, sifra or id. The constructor queries in a background
 * SwingWorker. It collects parallel vectors: rows of [naziv, sifra] in vv, ids in vid, and column
 * headers in vc. It then wraps them in a SifarnikTableModel. With waitFor the model is set from
 * the worker thread and the constructor blocks until the worker sets the loaded flag. Without it
 * the model is installed later on the event thread and the constructor returns at once. The
 * accessors read the combo's current table model, so they see rows only after it has been
 * installed.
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
import org.norverio.library.entiteti.Vrste_pakovanjaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioVrstePakovanjaCombo {
    
    NorverioComboBoxTreeTable vrstepPakovanjaComboBox;
    SifarnikTableModel modelTable;
    Vrste_pakovanjaTable vrstepakovanjaTable;
    Connection conn;
    String schema;
    String sql;
    /**
     * When true, the constructor blocks until the model is installed. When false, it returns right
     * away and the model arrives later through invokeLater.
     */
    boolean waitFor;
    /**
     * Extra SQL text appended after the fixed "aktivan and vazeci" condition of the default query;
     * unused when sql is non-null.
     */
    String pakovanje = "";
    
    public NorverioVrstePakovanjaCombo(NorverioComboBoxTreeTable vrstepPakovanjaComboBoxa,
                                    Vrste_pakovanjaTable vrstepakovanjaTablea,
                                    Connection conna, String schemaa, String sqla, boolean waitFora,
                                    String pakovanja) {
        this.vrstepPakovanjaComboBox = vrstepPakovanjaComboBoxa;
        this.vrstepakovanjaTable = vrstepakovanjaTablea;
        this.conn = conna;
        this.schema = schemaa;
        this.sql = sqla;
        this.waitFor = waitFora;
        this.pakovanje = pakovanja;
        
        SwingWorker worker = new SwingWorker() {
            
            @Override
            public Object doInBackground() {
                
                String sqlQuery;
                sqlQuery = (sql != null)
                        ? sql
                        : String.format("SELECT id,naziv,sifra FROM %s.vrste_pakovanja WHERE aktivan and vazeci %s ", schema, pakovanje);
                
                Statement stmt = null;
                ResultSet rset = null;
                
                
                try {
                    stmt = conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlQuery);
                    
                    // Leading blank row with id 0, so the list offers an empty choice whose sifra
                    // is "".
                    Vector<String> v = new Vector(2);
                    v.add("");
                    v.add("");
                    vid.add(Long.valueOf(0L));
                    vv.add(v);
                    
                    while (rset.next()) {
                        vrstepakovanjaTable.rsToData(rset);
                        // ft ensures the column names are copied from the table helper only on the
                        // first row.
                        if (ft) {
                            ft = false;
                            columnNames = vrstepakovanjaTable.colName;
                        }
                        Vector<String> vr = new Vector(2);
                        vr.add(vrstepakovanjaTable.data.naziv);
                        vr.add(vrstepakovanjaTable.data.sifra);
                        vv.add(vr);
                        vid.add(vrstepakovanjaTable.data.id);
                    }
                } catch (Exception e) {
                    AL.logException(e, false);
                    
                } finally {
                    // Headers come from the helper's colName if any row was read. Otherwise they
                    // come from the result set metadata labels, and "?" is used when no result set
                    // exists or the metadata fails.
                    if (columnNames == null) {
                        if (rset == null) {
                            vc.add("?");
                        } else {
                            try {
                                ResultSetMetaData rsmd = rset.getMetaData();
                                
                                int cols = rsmd.getColumnCount();
                                for (int i = 1; i <= cols; i++) {
                                    if (!rsmd.getColumnLabel(i).equals("id"))
                                        vc.add(rsmd.getColumnLabel(i));
                                    
                                }
                            } catch (SQLException ex) {
                                vc.add("?");
                            }
                        }
                    } else {
                        // Starts at 1 and also skips "id": for colName {"id","naziv","sifra"} vc
                        // becomes ["naziv","sifra"].
                        for (int i = 1; i < columnNames.length; i++) {
                            if (!columnNames[i].equals("id"))
                                vc.add(columnNames[i]);
                        }
                    }
                    if (rset != null) {
                        try {
                            rset.close();
                            rset = null;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    
                    if (stmt != null) {
                        try {
                            stmt.close();
                            stmt = null;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    // Built inside finally, so a failed query still yields a model. If
                    // executeQuery itself fails, vv is empty and the only header is "?".
                    modelTable = new SifarnikTableModel(vv, vc, vid);
                    // Both branches run the same two calls; only the thread differs, plus the
                    // loaded flag and notify used by the waiting constructor.
                    if (waitFor) {
                        vrstepPakovanjaComboBox.setTableModel(modelTable);
                        vrstepPakovanjaComboBox.setTxtSize(10);
                        synchronized (obj) {
                            loaded = true;
                            obj.notify();
                        }
                        
                    } else {
                        Runnable doInsert = new Runnable() {
                            
                            public void run() {
                                vrstepPakovanjaComboBox.setTableModel(modelTable);
                                vrstepPakovanjaComboBox.setTxtSize(10);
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
                // Causes the current thread to wait until obj is not notifyed.
                synchronized (obj) {
                    // Looping on loaded, set under the same lock, means a wakeup without the flag
                    // set just waits again.
                    while (!loaded) {
                        obj.wait();
                    }
                }
            } catch (InterruptedException ex) {
                
            }
            
        }
        
    }
    
    /**
     * Declared below the constructor, but instance initializers run before the constructor body,
     * so these fields exist when the worker uses them.
     */
    final Object obj = new Object();
    private boolean loaded = false;
    
    public String getSelectedItem() {
        
        return vrstepPakovanjaComboBox.getSelectedTxt();
    }
    
    /**
     * Passes the combo's selected row to the model's getID; the blank first row was stored with id
     * 0.
     */
    public long getSelectedItemID() {
        JXTable table = vrstepPakovanjaComboBox.getTable();
        int selrow = vrstepPakovanjaComboBox.getSelectedRow();
        TableModel tm = table.getModel();
        long tmp = ((SifarnikTableModel) tm).getID(selrow);
        return tmp;
    }
    
    /**
     * Column 1 holds sifra because each row is [naziv, sifra]. A negative row means no selection
     * and gives "".
     */
    public String getSelectedItemSifra() {
        JXTable table = vrstepPakovanjaComboBox.getTable();
        int selrow = vrstepPakovanjaComboBox.getSelectedRow();
        if (selrow < 0)
            return "";
        
        TableModel tm = table.getModel();
        
        String tmp = (String) tm.getValueAt(selrow, 1);
        return tmp;
    }
    
    /**
     * Scans the rows in order and selects the first whose sifra matches, showing its naziv as the
     * text. With no match the selection is left unchanged, and "" matches the blank first row.
     */
    public void setSelectedItemSifra(String sifra) {
        JXTable table = vrstepPakovanjaComboBox.getTable();
        
        TableModel tm = table.getModel();
        
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                vrstepPakovanjaComboBox.setSelectedRow(i);
                vrstepPakovanjaComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
                break;
            }
        }
    }
    
    /**
     * Same search as setSelectedItemSifra, but the matching row is also recorded as the combo's
     * initial row.
     */
    public void setInitialItemSifra(String sifra) {
        JXTable table = vrstepPakovanjaComboBox.getTable();
        
        TableModel tm = table.getModel();
        
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                vrstepPakovanjaComboBox.setSelectedRow(i);
                vrstepPakovanjaComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
                vrstepPakovanjaComboBox.setInitialRow(i);
                break;
            }
        }
    }
    
    boolean ft = true;
    String[] columnNames = null;
    /**
     * Parallel vectors built by the worker: vv holds [naziv, sifra] rows, vid holds their ids in
     * the same order, and vc holds the visible column headers.
     */
    Vector<String> vc = new Vector(0);
    Vector<Vector<String>> vv = new Vector(0);
    Vector<Long> vid = new Vector(0);
    
}
