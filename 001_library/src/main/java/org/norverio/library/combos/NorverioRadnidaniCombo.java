/*
 * Runs a SQL query on a background SwingWorker, builds a SifarnikTableModel from the rows and
 * installs it on a NorverioComboBoxTreeTable, then lets callers read or set the selection by the
 * text in column 0. Rows are copied through RadnidaniTable.rsToData into the shared vectors vv
 * (row text) and vid (row ids), which stay index-aligned behind a leading blank row whose id is 0.
 * Column names go into vc, and all three vectors reach the model in the finally block, so a model
 * is built even when the query fails. With wait set the constructor blocks until the model is on
 * the combo; otherwise the combo is updated later on the event thread.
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
import org.norverio.library.entiteti.RadnidaniTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

//automatski postavlja vrednosti u norverio table objekat
//vraca samo prvu kolonu iz sql-a
public class NorverioRadnidaniCombo {
    
    NorverioComboBoxTreeTable  radnidaniComboBox;
    /**
     * Assigned only in the worker's finally block, so it stays null until the query has finished
     * or failed.
     */
    SifarnikTableModel      modelTable;
    RadnidaniTable          radnidaniTable;
    Connection              conn;
    String                  schema;
    String                  sql;
    boolean                 waitFor;
    /**
     * obj and done form the handshake between the worker and a waiting constructor; done is both
     * written and read only while holding obj.
     */
    final Object obj = new Object();
    boolean                 done = false;
    
    public NorverioRadnidaniCombo(NorverioComboBoxTreeTable comboBox, RadnidaniTable table, Connection connection, String schemaName, String query, boolean wait) {
        radnidaniComboBox   = comboBox;
        radnidaniTable      = table;
        conn                = connection;
        schema              = schemaName;
        sql                 = query;
        waitFor             = wait;
        
        SwingWorker worker = new SwingWorker() { 

            @Override
            public Object doInBackground() { //this takes a while
                
                String sqlQuery;
                // Rows of a caller-supplied query are still read through rsToData and its godina
                // and id fields.
                if (sql!=null) {
                    sqlQuery = sql;
                } else {
                    // The schema name is formatted straight into the SQL text.
                    sqlQuery = String.format("SELECT id,godina FROM %s.radnidani WHERE aktivan and vazeci order by godina", schema);
                }

                Statement stmt = null;
                ResultSet rset = null;

                try {
                    stmt = conn.createStatement();
                    stmt.setFetchSize(100); // will fetch 100 rows per "fetch", change as appropriate
                    rset = stmt.executeQuery(sqlQuery);
                    
                    // The blank first row with id 0 gives the combo an empty choice; with two
                    // result rows vv ends with three rows and vid holds 0 followed by the two ids.
                    Vector<String> v = new Vector(2);
                    v.add("");  // NULL VREDNOST
                    v.add("");

                    vid.add(0L);
                    vv.add(v);
                    
                    while (rset.next()) {
                        radnidaniTable.rsToData(rset);

                        // ft lets the column names be copied from radnidaniTable once, after the
                        // first row has been read into it.
                        if (ft) {
                            ft = false;
                            columnNames = radnidaniTable.colName;
                        }

                        // Each data row holds only godina, so that string is the text the
                        // selection methods compare.
                        Vector<String>  vr = new Vector(2);
                        vr.add(radnidaniTable.data.godina);

                        vv.add(vr);
                        vid.add(radnidaniTable.data.id);
                    }
                } catch (Exception e) {
                    // Deal with the exception
                    AL.logException(e, false);
                } finally {
                    // clean up resources, once we encounter an exception
                    // or when we're through with the statement or resultset
                    if (columnNames==null) {
                        // No row was read, so names come from the result metadata, or "?" when the
                        // query never produced a result set.
                        if (rset == null) {
                            vc.add("?");
                        } else {
                            try { 
                                ResultSetMetaData rsmd = rset.getMetaData();
                                int cols = rsmd.getColumnCount();
                                for (int i=1; i<=cols; i++) {
                                    // The id column is left out of the visible columns because ids
                                    // travel separately in vid.
                                    if (!rsmd.getColumnLabel(i).equals("id")) {
                                        vc.add(rsmd.getColumnLabel(i));
                                    }
                                }
                            } catch (SQLException x) {
                                vc.add("?");
                            }
                        }
                    } else {
                        // Starting at 1 leaves out entry 0 of colName as well as any entry equal
                        // to id.
                        for (int i=1; i<columnNames.length; i++) {
                            if (!columnNames[i].equals("id")) {
                                vc.add(columnNames[i]);
                            }
                        }
                    }
                    
                    if (rset != null)
                        try {rset.close(); rset = null; } catch (Exception ex) {ex.printStackTrace();}

                    if (stmt != null)
                        try {stmt.close(); stmt = null; } catch (Exception ex) {ex.printStackTrace();}
                    
                    // vid is passed with the rows so the model can map a row index back to its id.
                    modelTable = new SifarnikTableModel(vv, vc, vid);
                    
                    // Here the combo is updated on the worker thread before done is set, so the
                    // waiting constructor returns with the model already installed.
                    if (waitFor) {
                        radnidaniComboBox.setTableModel(modelTable);
                        radnidaniComboBox.setTxtSize(10);
                        synchronized (obj) {
                            done = true;
                            obj.notify();
                        }
                    } else {
                        // The update is queued on the event dispatch thread while the constructor
                        // may already have returned, so callers cannot count on the model being
                        // present right away.
                        Runnable doInsert = new Runnable() {
                            public void run() {
                                radnidaniComboBox.setTableModel(modelTable);
                                radnidaniComboBox.setTxtSize(10);
                            } 
                        };
                        // dispatch the insertion
                        SwingUtilities.invokeLater(doInsert);
                    }
                } // finally

                return "OK";  // return your result
            }
        };

        // Field initializers at the bottom of the class run before this constructor body, so vv,
        // vid and vc already exist when the worker starts.
        worker.execute();   
        // When waitFor is set the constructor blocks until the worker notifies obj. The done flag,
        // set under the same lock, covers a notify that comes before this wait starts.
        if (waitFor) {
            try { // wait for worker thread
                synchronized (obj) {while (!done) obj.wait();}
            } catch (InterruptedException ex) {}
        }
    }

    public String getSelectedItem() {
        // nalazi kolonu sa sifrom i prikazuje njen sadrzaj
        return radnidaniComboBox.getSelectedTxt();
    }

    /**
     * Assumes the table holds the SifarnikTableModel installed by the worker; since vid and vv
     * were filled in step, the blank row at index 0 pairs with id 0.
     */
    public long getSelectedItemID() {
        JXTable table = radnidaniComboBox.getTable();
        int selrow = radnidaniComboBox.getSelectedRow();
        // model mora biti SifarnikTableModel
        TableModel tm = (TableModel)table.getModel();
        long tmp = ((SifarnikTableModel)tm).getID(selrow);
        return tmp;
    }

    
    public String getSelectedItemSifra() {
        JXTable table = radnidaniComboBox.getTable();
        int selrow = radnidaniComboBox.getSelectedRow();
        // -1 means nothing is selected; both that case and the blank row yield the empty string.
        if (selrow<0) {
            return "";
        }
        // model mora biti SifarnikTableModel
        TableModel tm = (TableModel)table.getModel();
        return (String)tm.getValueAt(selrow, 0);// uvek u prvoj koloni
    }

    // selektuje red sa zadatom sifrom
    public void setSelectedItemSifra(String sifra) {
        JXTable table = radnidaniComboBox.getTable();
        TableModel tm = (TableModel)table.getModel();

        // Linear scan where the first match wins; no match leaves the selection unchanged, a null
        // sifra matches nothing, and an empty sifra selects the blank row 0.
        for (int i=0; i<tm.getRowCount(); i++) {
            // Compares column 0, the one value every row built here holds.
            if (((String)tm.getValueAt(i, 0)).equals(sifra)) {
                table.setRowSelectionInterval(i,i);
                radnidaniComboBox.setSelectedRow(i);
                radnidaniComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
                break;
            }
        }
    }

    // selektuje red sa zadatim nazivom
    public void setSelectedItemNaziv(String sifra) {
        JXTable table = radnidaniComboBox.getTable();
        TableModel tm = (TableModel)table.getModel();

        // Matches on column 0 exactly as setSelectedItemSifra does.
        for (int i=0; i<tm.getRowCount(); i++) {
            if (((String)tm.getValueAt(i, 0)).equals(sifra)) { // uvek u prvoj koloni
                table.setRowSelectionInterval(i,i);
                radnidaniComboBox.setSelectedRow(i);
                radnidaniComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
                break;
            }
        }
    }
    
    public void setInitialItemSifra(String sifra) {
        JXTable table = radnidaniComboBox.getTable();
        TableModel tm = (TableModel)table.getModel();

        for (int i=0; i<tm.getRowCount(); i++) {
            if (((String)tm.getValueAt(i, 0)).equals(sifra)) {
                table.setRowSelectionInterval(i,i);
                radnidaniComboBox.setSelectedRow(i);
                // The shown text comes from column 0, the same column the match is on.
                radnidaniComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
                // Besides selecting the row, it is recorded on the combo as the initial row.
                radnidaniComboBox.setInitialRow(i);
                break;
            }
        }
    }

    
    // Java Table
    boolean                 ft = true;
    /**
     * Stays null when no row was read, which sends the finally block down the metadata path.
     */
    String[]                columnNames = null;
    Vector<String>          vc = new Vector(0); // kolone
    Vector<Vector<String>>  vv = new Vector(0); // varijabilni broj redova
    Vector<Long>            vid = new Vector(0); // id-jevi redova
    
}
