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
import org.norverio.library.entiteti.Karakteristike_artiklaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

/**
 * Fills an NorverioComboBoxTreeTable from a query in a background worker. When waitFor is set, the
 * constructor blocks until the model is installed.
 */
public class NorverioKarakteristikeArtikalaCombo {

    NorverioComboBoxTreeTable karakteristikeArtikalaComboBox;
    SifarnikTableModel modelTable;

    /**
     * SQL table object
     */
    Karakteristike_artiklaTable karakteristikeartikalaTable;

    /**
     * Database connection
     */
    Connection conn;
    /**
     * Schema name
     */
    String schema;
    /**
     * SQL string - select from table or stored procedure
     */
    String sql;

    boolean waitFor;

    final Object lock = new Object();

    // set by the worker once the model is in place
    boolean loaded = false;

    /**
     * Constructor
     *
     * @param ko                  - NorverioComboBoxTreeTable object to fill
     * @param karakteristikeTable - Karakteristike_artiklaTable object
     * @param connection          - database connection
     * @param schemaName          - database schema name
     * @param sqlText             - if there is a SQL text, use it, otherwise if
     *                            sqlText is null use the default query
     * @param waitForResult       - wait for the worker to finish before returning
     */
    public NorverioKarakteristikeArtikalaCombo(NorverioComboBoxTreeTable ko,
                                            Karakteristike_artiklaTable karakteristikeTable, Connection connection, String schemaName,
                                            String sqlText, boolean waitForResult) {

        karakteristikeArtikalaComboBox = ko;
        karakteristikeartikalaTable = karakteristikeTable;
        conn = connection;
        schema = schemaName;
        sql = sqlText;
        waitFor = waitForResult;

        SwingWorker modelWorker = new SwingWorker() {
            @Override
            public Object doInBackground() {

                // if SQL is not null, use it
                String sqlQuery = sql != null ? sql : String.format(
                    "SELECT id,naziv,sifra,jm FROM %s.karakteristike_artikla WHERE aktivan and vazeci order by naziv,sifra",
                    schema);
                Statement stmt = null;
                ResultSet rset = null;
                try {
                        stmt = conn.createStatement();
                        stmt.setFetchSize(100);
                        rset = stmt.executeQuery(sqlQuery);

                        // Row 0 is always a blank placeholder with id 0. Database rows therefore
                        // start at index 1, and every index in rows matches the same index in ids.
                        Vector<String> v = new Vector(2);
                        // add empty value to the combo begining
                        v.add("");
                        v.add("");
                        v.add("");
                        ids.add((long)0);
                        rows.add(v);

                        // rows and ids are appended in lockstep, so the two vectors always have
                        // the same length. Each row holds naziv, sifra and jm, in that order.
                        while (rset.next()) {
                            karakteristikeartikalaTable.rsToData(rset);
                            // Column names are read once, from the first row. With an empty result
                            // set, columnNames stays null and the finally block falls back to the
                            // result set metadata.
                            if (first) {
                                first = false;
                                columnNames = karakteristikeartikalaTable.colName;
                            }

                            Vector<String> dat = new Vector(2);
                            dat.add(karakteristikeartikalaTable.data.naziv);
                            dat.add(karakteristikeartikalaTable.data.sifra);
                            dat.add(karakteristikeartikalaTable.data.jm);
                            rows.add(dat);
                            ids.add(karakteristikeartikalaTable.data.id);
                        }
                } catch (Exception e) {
                    AL.logException(e, false);
                } finally {
                    // This runs even when the query fails, so the combo always gets headers and at
                    // least the placeholder row.
                    if (columnNames == null) {
                        // if can not connect or if result set is empty
                        // set dummy header names
                        if (rset == null) {
                            // A null rset means executeQuery never returned, so a single "?"
                            // header stands in for the column names.
                            headers.add("?");
                        } else {
                            try {
                                ResultSetMetaData rsmd = rset.getMetaData();
                                int ncol = rsmd.getColumnCount();
                                for (int i = 1; i <= ncol; i++) {
                                    // The id column is hidden from the headers. Only naziv, sifra
                                    // and jm are shown.
                                    if (!rsmd.getColumnLabel(i).equals("id")) {
                                        headers.add(rsmd.getColumnLabel(i));
                                    }
                                }
                            } catch (SQLException sqle) {
                                headers.add("?");
                            }
                        }
                    } else {
                        // skip column #0 (id column), i.e. start from 1
                        for (int i = 1; i < columnNames.length; i++) {
                            if (!columnNames[i].equals("id")) {
                                headers.add(columnNames[i]);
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

                    // The model is built inside finally, so a failed load still gives a model with
                    // only the blank row.
                    modelTable = new SifarnikTableModel(rows, headers, ids);

                    // With waitFor set, the model is installed from the worker thread. The
                    // constructor is blocked at that point, so it cannot run ahead before the
                    // model is set.
                    if (waitFor) {
                        karakteristikeArtikalaComboBox.setTableModel(modelTable);
                        karakteristikeArtikalaComboBox.setTxtSize(10);
                        // notify waiting (master) thread
                        synchronized (lock) {
                            // loaded is set under the lock before notify. If the worker finishes
                            // before the constructor starts waiting, the wait loop sees the flag
                            // and does not block.
                            loaded = true;
                            lock.notify();
                        }
                    } else {
                        Runnable doInsert = new Runnable() {
                        public void run() {
                                karakteristikeArtikalaComboBox.setTableModel(modelTable);
                                karakteristikeArtikalaComboBox.setTxtSize(10);
                        }
                    };
                    // Without waitFor, the model is installed later on the event dispatch thread.
                    // Callers must not assume the table has rows when the constructor returns.
                    SwingUtilities.invokeLater(doInsert);
                    }

                } // finally
                return "OK";
            } //doInBackground
        };
        modelWorker.execute();

        if (waitFor) {
            // wait for the worker to finish
            try {
                synchronized (lock) {
                    // The loop re-checks loaded, which covers spurious wakeups and a notify that
                    // happened before wait.
                    while (!loaded) {
                        lock.wait();
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Get currently selected item label
     */
    public String getSelectedItem() {
        return karakteristikeArtikalaComboBox.getSelectedTxt();

    }

    public long getSelectedItemID() {
        JXTable mainTable = karakteristikeArtikalaComboBox.getTable();
        int selrow = karakteristikeArtikalaComboBox.getSelectedRow();
        TableModel tm = mainTable.getModel();
        // The selected row indexes ids directly. Row 0, the placeholder, gives id 0.
        long tmp = ((SifarnikTableModel)tm).getID(selrow);
        return tmp;
    }


    /**
     * Get selected item sifra general method
     */
    public String getSelectedItemSifra() {
        JXTable mainTable = karakteristikeArtikalaComboBox.getTable();
        int selrow = karakteristikeArtikalaComboBox.getSelectedRow();
        // No selection returns an empty string instead of reading the model.
        if (selrow < 0) {
            return "";
        }


        TableModel tm = mainTable.getModel();
        // Column 1 of the model is sifra, because rows are built as naziv, sifra, jm.
        return (String) tm.getValueAt(selrow, 1);
    }

    /**
     * Set selected item sifra
     */
    public void setSelectedItemSifra(String sifra) {
        JXTable mainTable = karakteristikeArtikalaComboBox.getTable();
        TableModel tm = mainTable.getModel();
        // search the value in model column 1 and set selected row
        for (int i = 0; i < tm.getRowCount(); i++) {
            // The placeholder row has sifra "", so passing "" selects row 0. The first match wins.
            if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
                mainTable.setRowSelectionInterval(i, i);
                karakteristikeArtikalaComboBox.setSelectedRow(i);
                // The text field shows naziv (column 0), not the sifra that was searched for.
                karakteristikeArtikalaComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
                break;
            }
        }
    }

    /**
     * Set selected item sifra and initial row
     */
    public void setInitialItemSifra(String sifra) {
        JXTable mainTable = karakteristikeArtikalaComboBox.getTable();
        TableModel tm = mainTable.getModel();
        // search the value in model column 1 and set selected row
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
                mainTable.setRowSelectionInterval(i, i);
                karakteristikeArtikalaComboBox.setSelectedRow(i);
                karakteristikeArtikalaComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
                // Also records this row as the initial row, in addition to selecting it.
                karakteristikeArtikalaComboBox.setInitialRow(i);

                break;
            }
        }
    }

    /**
     * These are filled only by the worker and read to build the model. first makes sure
     * columnNames is taken from a single row.
     */
    boolean first = true;
    String[] columnNames = null;
    Vector<String> headers = new Vector(0);
    Vector<Vector<String>> rows = new Vector(0);
    Vector<Long> ids = new Vector(0);

}
