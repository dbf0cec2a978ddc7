/*
 * Wraps a tree-table combo box and loads units of measure into it using a background worker that
 * the constructor starts. The worker builds three lists: rows of naziv and sifra text, their ids,
 * and the column headers. It wraps them in a SifarnikTableModel and hands that model to the combo.
 * With waitFor the constructor blocks until the model is set; otherwise the model is installed
 * later on the event dispatch thread. The accessors read the selected row from the combo's table,
 * where column 0 holds naziv and column 1 holds sifra.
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
import org.norverio.library.entiteti.Jedinice_meraTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioJediniceMeraCombo {
        
    NorverioComboBoxTreeTable jediniceMeraComboBox;
    SifarnikTableModel modelTable;    
    Jedinice_meraTable jedinicemeraTable;
    Connection conn;
    String schema;
    String sql;
    boolean waitFor;
    final Object obj = new Object();
    boolean loaded = false;
    
    /**
     * jmt is reused for every fetched row: rsToData refills its data fields each time, and its
     * colName supplies the headers.
     */
    public NorverioJediniceMeraCombo (NorverioComboBoxTreeTable jediniceMeraComboBox, Jedinice_meraTable jmt, Connection connection, String schemaname, String sql, boolean waitFor) {
        this.jediniceMeraComboBox = jediniceMeraComboBox;
        this.jedinicemeraTable = jmt;
        this.conn = connection;
        this.schema = schemaname;
        this.sql = sql;
        this.waitFor = waitFor;
        SwingWorker<Object, Void> extr = new SwingWorker<Object, Void>() {
        @Override
            public Object doInBackground() {

                int cols;
                // With waitFor the worker first sleeps 333 ms. An interruption only shortens that
                // pause.
                if (waitFor) {
                    try {
                        Thread.sleep(333);
                    } catch (InterruptedException ex) {
                    }
                    
                }
                String sqlsb;
                if (sql != null) {
                    sqlsb = sql;
                } else {
                    sqlsb = String.format("SELECT id,naziv,sifra FROM %s.jedinice_mera WHERE aktivan AND vazeci AND sifra != '' order by naziv",schema);
                }
                Statement stmt = null;
                ResultSet rset = null;
                Vector<String> v;

                try {
                        stmt = conn.createStatement();
                        stmt.setFetchSize(100);
                        rset = stmt.executeQuery(sqlsb);
                        // Row 0 is a placeholder with empty naziv and sifra and id 0, so the model
                        // always has one more row than the query returned.
                        v = new Vector<String>(2);
                        v.add("");
                        v.add("");
                        vid.add(new Long(0));
                        vv.add(v);
                        while (rset.next()) {
                            jedinicemeraTable.rsToData(rset);
                            if (ft) {
                                ft = false;
                                columnNames = jedinicemeraTable.colName;
                            }
                            Vector<String> vr = new Vector<String>(2);
                            // Each row is [naziv, sifra] whatever query is used. Its id goes into
                            // vid at the same index, keeping vv and vid aligned so getID(row)
                            // matches the row.
                            vr.add(jedinicemeraTable.data.naziv);
                            vr.add(jedinicemeraTable.data.sifra);
                            vv.add(vr);
                            vid.add(new Long(jedinicemeraTable.data.id));

                        }
                        
                    } catch (Exception e) {
                        AL.logException(e,false);
                        
                    } finally {
                    // columnNames is still null when no row was read or the query failed. The
                    // headers then come from the result set metadata with the id label dropped.
                    // They become a single "?" when there is no result set or the metadata cannot
                    // be read.
                    if (columnNames == null) {
                        if (rset == null) {
                            vc.add("?");
                        } else {
                            try {
                                ResultSetMetaData rsmd = rset.getMetaData();
                                cols = rsmd.getColumnCount();
                                for (int j = 1; j <= cols; j++ ) {
                                    if (!rsmd.getColumnLabel(j).equals("id")) {
                                        vc.add(rsmd.getColumnLabel(j));
                                    }
                                }
                                
                            } catch (SQLException e1) {
                                vc.add("?");
                            }

                        }
                    } else {
                        // Starting at index 1 skips the first entry of colName, and any entry
                        // named id is left out as well.
                        for (int j = 1 ; j<columnNames.length ; j++) {
                            if (!columnNames[j].equals("id")) {
                                vc.add(columnNames[j]);
                            }
                            
                        }
                    }
                    if (rset != null) {
                        try {
                            rset.close();
                            rset = null;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (stmt != null) {
                        try {
                            stmt.close();
                            stmt = null;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    // The model is built even after a failed query, so the combo gets at least the
                    // placeholder row and whatever headers were found.
                    modelTable = new SifarnikTableModel(vv,vc,vid);
                    if (waitFor) {
                        // In this branch the model is set here, before the waiting constructor is
                        // released, so the combo is filled by the time the constructor returns.
                        jediniceMeraComboBox.setTableModel(modelTable);
                        jediniceMeraComboBox.setTxtSize(10);        
                        // loaded records the notify, so the constructor does not block even if it
                        // reaches wait() later.
                        synchronized(obj) {
                            loaded = true;
                            obj.notify();
                        }
                    } else {
                        // Without waitFor the constructor has already returned, so the model is
                        // handed to the combo later on the event dispatch thread through
                        // invokeLater.
                        Runnable doInsert = new Runnable() {
                            public void run() {
                                jediniceMeraComboBox.setTableModel(modelTable);
                                jediniceMeraComboBox.setTxtSize(10);        
                            }
                        };
                        SwingUtilities.invokeLater(doInsert);                         
                    }
                }
                    
                 return "OK";
                            
             }
         };
        extr.execute();
        if (waitFor) {
            try {
                // The loop re-checks loaded after every wakeup. An interrupt ends the wait early,
                // so the constructor can then return before the model is set.
                synchronized(obj) {
                    while (!loaded) obj.wait();
                }
            } catch (InterruptedException ex) {
            }
        }
    }

    public String getSelectedItem () {
        return jediniceMeraComboBox.getSelectedTxt();
    }
    
    /**
     * Maps the combo's selected row to an id through SifarnikTableModel.getID, and the placeholder
     * row maps to 0. The table's model must be a SifarnikTableModel for the cast to succeed.
     */
    public long getSelectedItemID () {
        JXTable table = jediniceMeraComboBox.getTable();
        int selrow = jediniceMeraComboBox.getSelectedRow();
        TableModel tm = table.getModel();
        long tmp = ((SifarnikTableModel)tm).getID(selrow);
        return tmp;
    }

    public String getSelectedItemSifra () {
        JXTable table = jediniceMeraComboBox.getTable();
        int selrow = jediniceMeraComboBox.getSelectedRow();
        // A negative index means no row is selected, and "" is returned. Otherwise column 1, the
        // sifra, is returned.
        if (selrow < 0) return "";
        TableModel tm = table.getModel();
        return (String)tm.getValueAt(selrow, 1);
    }

    public void setSelectedItemSifra (String sifra) {
        JXTable table = jediniceMeraComboBox.getTable();
        TableModel tm = table.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            // Compares column 1 (sifra) and shows column 0 (naziv) as the combo text. Passing ""
            // selects placeholder row 0, while null or an unknown code matches nothing and leaves
            // the selection alone.
            if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                jediniceMeraComboBox.setSelectedRow(i);
                jediniceMeraComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
                break;
            }
        }
        
    }

    public void setInitialItemSifra (String sifra) {
        JXTable table = jediniceMeraComboBox.getTable();
        TableModel tm = table.getModel();
        int i = 0;
        while (i < tm.getRowCount()) {
            if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                jediniceMeraComboBox.setSelectedRow(i);
                jediniceMeraComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
                // Same search as setSelectedItemSifra, but it also marks the found row as the
                // combo's initial row.
                jediniceMeraComboBox.setInitialRow(i);
                break;
            }
            i++;
        }
        
    }
    
    
    /**
     * Cleared on the first fetched row, so colName is read only once per load.
     */
    boolean ft = true;
    String [] columnNames = null;
    /**
     * Header list, row list and id list start empty. The worker appends to them, and they are
     * passed to the model built at the end of the load.
     */
    Vector<String> vc = new Vector<String>(0);
    Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
    Vector<Long> vid = new Vector<Long>(0);


}
