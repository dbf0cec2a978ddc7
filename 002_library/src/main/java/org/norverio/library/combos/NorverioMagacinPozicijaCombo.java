/*
 * Fills a tree-table combo with storage positions read from the database on a background
 * SwingWorker, and offers lookups of the selected code and id. The constructor stores its
 * arguments and starts the worker. When waitFor is true, it then blocks on obj until the worker
 * sets done. The worker builds the query, collects one blank row plus one row per result into vv
 * and vid, derives the column headers into vc, and wraps all three in a SifarnikTableModel. The
 * selection methods read the model installed on the combo, so they only see rows once that model
 * is set.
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
import org.norverio.library.entiteti.Magacin_pozicijaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

/**
 * Loads active, valid storage positions into an NorverioComboBoxTreeTable on a background worker;
 * with waitFor set, the constructor blocks until the model is installed.
 */
public class NorverioMagacinPozicijaCombo {

    NorverioComboBoxTreeTable pozicijeComboBox;
    SifarnikTableModel modelTable;
    /**
     * Used as a row buffer: rsToData overwrites its data for each result row, so the values are
     * copied out before the next row is read.
     */
    Magacin_pozicijaTable pozicijeTable;
    Connection conn;
    String schema;
    String sql;
    boolean waitFor;
    /**
     * obj and done form the handoff between the worker and a waiting constructor; done is only
     * read and written while holding obj.
     */
    final Object obj = new Object();
    boolean done = false;
    String magacin;

    public NorverioMagacinPozicijaCombo(final NorverioComboBoxTreeTable pozicijeComboBox, final Magacin_pozicijaTable pozicijeTable, final Connection conn,
            final String schema, String sql, boolean waitFor, String magacin) {
        this.pozicijeComboBox = pozicijeComboBox;
        this.pozicijeTable = pozicijeTable;
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.waitFor = waitFor;
        this.magacin = magacin;

        SwingWorker worker = new SwingWorker() {

            @Override
            public Object doInBackground() {

                String sql;
                Statement stmt = null;
                ResultSet rset = null;
                String magsel = "";

                // An empty or null magacin adds no filter, so positions of all warehouses are
                // listed.
                if (magacin != null && !magacin.equals("")) {
                    // single quotes are doubled so the value stays inside the SQL literal
                    magsel = String.format(" and magacin='%s'", magacin.replace("'", "''"));
                }

                // A non-null sql argument replaces the whole default query, including the magacin
                // filter. The default keeps only rows that are both aktivan and vazeci, ordered by
                // sifra. With magacin M1 it ends in "WHERE aktivan and vazeci  and magacin='M1'
                // order by sifra".
                sql = NorverioMagacinPozicijaCombo.this.sql != null ? NorverioMagacinPozicijaCombo.this.sql : String.format("SELECT id,sifra,magacin,opis FROM %s.magacin_pozicija WHERE aktivan and vazeci %s order by sifra", NorverioMagacinPozicijaCombo.this.schema, magsel);

                try {
                    stmt = NorverioMagacinPozicijaCombo.this.conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sql);
                    // Row 0 is a blank entry with id 0, added once the query has run, so the model
                    // has it even when no rows match.
                    Vector<String> v = new Vector<String>(2);
                    v.add("");
                    v.add("");
                    v.add("");
                    vid.add(Long.valueOf(0L));
                    vv.add(v);
                    while (rset.next()) {
                        pozicijeTable.rsToData(rset);
                        // Column names are taken from the table object after the first rsToData
                        // call; ft limits this to the first row.
                        if (ft) {
                            ft = false;
                            columnNames = pozicijeTable.colName;
                        }
                        // Each combo row holds sifra, magacin and opis in that order. The id goes
                        // to vid at the same index, so vv and vid stay aligned row by row.
                        Vector<String> vr = new Vector<String>(2);
                        vr.add(pozicijeTable.data.sifra);
                        vr.add(pozicijeTable.data.magacin);
                        vr.add(pozicijeTable.data.opis);
                        NorverioMagacinPozicijaCombo.this.vv.add(vr);
                        vid.add(Long.valueOf(pozicijeTable.data.id));
                    }
                } catch (Exception e) {
                    AL.logException(e, false);
                } finally {
                    // Headers come from one of three sources: "?" when no result set was obtained;
                    // the result set's labels minus "id" when no row was read; otherwise the
                    // table's colName.
                    if (columnNames == null) {
                        if (rset == null) {
                            vc.add("?");
                        } else {
                            try {
                                final ResultSetMetaData rsmd = rset.getMetaData();
                                final int cols = rsmd.getColumnCount();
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
                        // Starts at index 1, so element 0 of colName never becomes a header, and
                        // any "id" label is skipped as well.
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
                    // The model is built even after a failure, from whatever rows were collected,
                    // so the combo receives a model in every case.
                    modelTable = new SifarnikTableModel(vv, vc, vid);
                    // With waitFor, the model is installed on the worker thread before done is
                    // signalled, so the unblocked constructor returns with the model in place.
                    // Otherwise installation is queued with invokeLater.
                    if (waitFor) {
                        pozicijeComboBox.setTableModel(modelTable);
                        pozicijeComboBox.setTxtSize(10);
                        synchronized (obj) {
                            done = true;
                            obj.notify();
                        }
                    } else {
                        Runnable doInsert = new Runnable() {

                            @Override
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

        // If the worker notifies before this wait is entered, the done flag lets the wait see
        // that the work has already finished.
        if (waitFor) {
            try {
                synchronized (obj) {
                    while (!done) {
                        // An InterruptedException leaves the loop, so the constructor can return
                        // before the model is installed.
                        obj.wait();
                    }
                }
            } catch (InterruptedException ex) {
                //tu izadje
            }
        }
    }

    public String getSelectedItem() {
        return pozicijeComboBox.getSelectedTxt();
    }

    /**
     * Maps the combo's selected row to its id in vid. The cast needs the table's model to be the
     * SifarnikTableModel the worker installed.
     */
    public long getSelectedItemID() {
        JXTable table = pozicijeComboBox.getTable();
        int selrow = pozicijeComboBox.getSelectedRow();
        TableModel tm = table.getModel();
        long tmp = ((SifarnikTableModel) tm).getID(selrow);
        return tmp;
    }

    /**
     * Linear search on column 0 (sifra). The first match is selected in both the table and the
     * combo, and nothing changes when no row matches. An empty string matches blank row 0.
     */
    public void setSelectedItemSifra(String sifra) {
        JXTable table = pozicijeComboBox.getTable();
        TableModel tm = table.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String) tm.getValueAt(i, 0)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                pozicijeComboBox.setSelectedRow(i);
                pozicijeComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
                break;
            }
        }
    }

    /**
     * Same search as setSelectedItemSifra, and it also records the matched row as the combo's
     * initial row.
     */
    public void setInitialItemSifra(String sifra) {
        JXTable table = pozicijeComboBox.getTable();
        TableModel tm = table.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String) tm.getValueAt(i, 0)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                pozicijeComboBox.setSelectedRow(i);
                pozicijeComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
                pozicijeComboBox.setInitialRow(i);
                break;
            }
        }
    }
    /**
     * The worker sets ft and columnNames from its first row. vc, vv and vid collect the headers,
     * row cells and ids for the model.
     */
    boolean ft = true;
    String[] columnNames = null;
    Vector<String> vc = new Vector<String>(0);
    Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
    Vector<Long> vid = new Vector<Long>(0);
}
