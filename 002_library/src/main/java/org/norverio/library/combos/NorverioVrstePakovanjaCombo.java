/*
 * Loads rows from the vrste_pakovanja table into a table-style combo box and maps its selection to
 * naziv, sifra and id. The constructor starts a worker that runs the supplied SQL or a default
 * query, with pakovanje appended, and collects three parallel structures: rows of (naziv, sifra)
 * in vv, ids in vid, and column headers in vc. All three are wrapped in a SifarnikTableModel. When
 * waitFor is true, the worker installs the model itself and the constructor blocks until loaded is
 * set. Otherwise the model is installed later on the event thread and the constructor returns at
 * once. Column 0 of the model holds naziv, column 1 holds sifra, and getID maps a row index to its
 * id.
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
    boolean waitFor;
    String pakovanje = "";
    final Object obj = new Object();
    boolean loaded = false;

    public NorverioVrstePakovanjaCombo(NorverioComboBoxTreeTable vrstepPakovanjaComboBox,
            Vrste_pakovanjaTable vrstepakovanjaTable, Connection conn, String schema, String sql, boolean waitFor,
            String pakovanje) {
        this.vrstepPakovanjaComboBox = vrstepPakovanjaComboBox;
        this.vrstepakovanjaTable = vrstepakovanjaTable;
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.waitFor = waitFor;
        this.pakovanje = pakovanje;

        SwingWorker worker = new SwingWorker() {

            @Override
            public Object doInBackground() {

                // pakovanje is spliced in as raw SQL text after "aktivan and vazeci", so it must
                // be empty or a valid continuation of the WHERE clause.
                String sqlQuery = (sql != null) ? sql : String.format("SELECT id,naziv,sifra FROM %s.vrste_pakovanja WHERE aktivan and vazeci %s ", schema, pakovanje);

                Statement stmt = null;
                ResultSet rset = null;
                try {
                    stmt = conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlQuery);
                    // Row 0 is a blank ("", "") entry with id 0. Every query row therefore sits
                    // one index higher, and vv and vid stay aligned index by index.
                    Vector<String> v = new Vector<String>(2);
                    v.add("");
                    v.add("");
                    vid.add(0L);
                    vv.add(v);
                    while (rset.next()) {
                        vrstepakovanjaTable.rsToData(rset);
                        // Column names are copied once, from the first row that is read.
                        if (ft) {
                            ft = false;
                            columnNames = vrstepakovanjaTable.colName;
                        }
                        Vector<String> vr = new Vector<String>(2);
                        vr.add(vrstepakovanjaTable.data.naziv);
                        vr.add(vrstepakovanjaTable.data.sifra);
                        vv.add(vr);
                        vid.add(vrstepakovanjaTable.data.id);
                    }
                } catch (Exception e) {
                    AL.logException(e, false);
                } finally {
//prvi put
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
                            } catch (SQLException e) {
                                vc.add("?");
                            }
                        }
                    } else {
                        // Starts at index 1 and also drops any entry named "id". For example,
                        // colName {"id","naziv","sifra"} gives vc = naziv, sifra.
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

                    // Built inside finally, so a model exists even after a query failure, holding
                    // at least the blank row.
                    modelTable = new SifarnikTableModel(vv, vc, vid);
//ovo zahtjeva cekanje
                    if (waitFor) {
                        // In waitFor mode the model is set on the worker thread, before notify
                        // releases the constructor. The combo is therefore filled by the time the
                        // constructor returns.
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
                        // Without waitFor, the model is applied on the event dispatch thread at
                        // some later point. Until then the combo's table may not reflect the
                        // query.
                        SwingUtilities.invokeLater(doInsert);
                    }

                }

                return "OK";
            }
        };
        worker.execute();
//pocekat da se ido preko modela puni obj kombo
        if (waitFor) {
            try {
                synchronized (obj) {
                    while (!loaded) {
                        obj.wait();
                    }
                }
            } catch (InterruptedException ie) {
            }
        }
    }

    public String getSelectedItem() {
        return vrstepPakovanjaComboBox.getSelectedTxt();
    }

    /**
     * The row index from the combo is mapped to an id through SifarnikTableModel.getID; the blank
     * row yields 0. The cast requires the table's model to be the SifarnikTableModel installed by
     * the constructor.
     */
    public long getSelectedItemID() {
//refresh - model
        JXTable table = vrstepPakovanjaComboBox.getTable();
        final int selrow = vrstepPakovanjaComboBox.getSelectedRow();

        final TableModel tm = table.getModel();
        long tmp = ((SifarnikTableModel) tm).getID(selrow);

        return tmp;
    }

    /**
     * Returns "" when no row is selected; otherwise returns the sifra in column 1.
     */
    public String getSelectedItemSifra() {
//refresh - model
        JXTable table = vrstepPakovanjaComboBox.getTable();
        final int selrow = vrstepPakovanjaComboBox.getSelectedRow();
        if (selrow < 0) {
            return "";
        }
        final TableModel tm = table.getModel();
        return (String) tm.getValueAt(selrow, 1);
    }

    /**
     * Linear search for the first row whose sifra equals the argument. It selects that row in both
     * the table and the combo and shows its naziv. With no match nothing changes, and "" matches
     * the blank row 0.
     */
    public void setSelectedItemSifra(String sifra) {
//refresh - model
        JXTable table = vrstepPakovanjaComboBox.getTable();
        final TableModel tm = table.getModel();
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
     * Same search as setSelectedItemSifra, but the found row is also recorded as the combo's
     * initial row.
     */
    public void setInitialItemSifra(String sifra) {
//refresh - model
        JXTable table = vrstepPakovanjaComboBox.getTable();
        final TableModel tm = table.getModel();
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

    /**
     * These initializers run before the constructor body even though they are declared last, so
     * the worker always finds the vectors created and ft set to true.
     */
    boolean ft = true;
    String[] columnNames = null;
    Vector<String> vc = new Vector<String>(0);
    Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
    Vector<Long> vid = new Vector<Long>(0);
}
