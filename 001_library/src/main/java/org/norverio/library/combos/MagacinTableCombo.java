/*
 * Loads warehouse rows into a combo box as "sifra ∙ naziv" labels, each stored with its row id as
 * a string. The constructor clears the box and starts a worker. The worker's doInBackground runs
 * the query and reads each row through the shared MagacinTable. It passes each label to
 * insertRowCombo, which queues the addItem call with SwingUtilities.invokeLater. The box is
 * therefore only changed on the Swing event thread, in the order the rows were read.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBox;
import org.norverio.library.entiteti.MagacinTable;
import org.norverio.library.swingworker.SwingWorker;

/**
 * Fills an NorverioComboBox with active, valid warehouses, loaded on a background worker so the
 * constructor returns before any row is read.
 */
public class MagacinTableCombo {

    NorverioComboBox magacinComboBox = null;
    /**
     * Reused for every row: rsToData fills its data, and the label and id are read right after.
     * Once loading ends, data holds whatever the last row left.
     */
    MagacinTable magacinTable = null;
    Connection conn = null;
    String schema = null;
    String sql = null;


    public MagacinTableCombo(NorverioComboBox magacinComboBox, MagacinTable magacinTable, Connection conn, String schema, String sql) {
        this.magacinComboBox = magacinComboBox;
        this.magacinTable = magacinTable;
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        
        SwingWorker worker = new SwingWorker() {
            @Override
            public Object doInBackground() {
                String sql = null;
                // A caller-supplied query replaces the default entirely and schema is then unused.
                // Rows from either query go through the same rsToData call.
                if (MagacinTableCombo.this.sql != null) {
                    sql = MagacinTableCombo.this.sql;
                } else {
                    sql = String.format("SELECT * FROM %s.magacin WHERE aktivan and vazeci ORDER BY sifra", MagacinTableCombo.this.schema);
                }
                Statement stmt = null;
                ResultSet rset = null;
                try {
                    stmt = conn.createStatement();
                    // Standard JDBC hint asking the driver to fetch rows in batches of 100.
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sql);
                    // prva stavka je prazan izbor
                    insertRowCombo("", 0);
                    while (rset.next()) {
                            magacinTable.rsToData(rset);
                            // Example: sifra "01", naziv "Central" and id 7 give the label "01 ∙
                            // Central", stored with id "7". The blank first entry is stored with
                            // id "0".
                            String opis = magacinTable.data.sifra + " ∙ " + magacinTable.data.naziv;

                            insertRowCombo(opis, magacinTable.data.id);
                    }
                } catch (Exception ex) {
                    // Failures are logged and swallowed, and the method still returns "OK". If the
                    // query itself fails, the blank entry is never added and the box stays empty
                    // after the earlier clear. Rows already queued stay in the box.
                    AL.logException(ex, false);

                } finally {
                    // The result set is closed before its statement, each in its own try, so a
                    // failure closing one does not skip the other.
                    try {
                        if (rset != null) {
                            rset.close();
                            rset = null;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (stmt != null) {
                            stmt.close();
                            stmt = null;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                return "OK";
            }
        };

        // This runs synchronously before the worker starts, so old entries are removed before any
        // new addItem is queued.
        this.magacinComboBox.removeAllItems();
        worker.execute();
    }
    
    /**
     * Turns the id into its decimal string and defers the add to the event thread. The final
     * locals let the anonymous Runnable capture the values.
     */
    private void insertRowCombo(String opisText, long itemId) {
        final String opis = opisText;
        final String id = String.valueOf(itemId);
        Runnable doInsert = new Runnable() {
            public void run() {
                MagacinTableCombo.this.magacinComboBox.addItem(opis, id);
            }
        };
        SwingUtilities.invokeLater(doInsert);
    }
}
