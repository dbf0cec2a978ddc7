/*
 * Loads serial-number-type rows into a combo box as "sifra ∙ naziv" labels, each stored with its
 * row id. The constructor clears the box and starts a worker. The worker runs the query and reads
 * each row into the shared Vrste_serijskih_brojevaTable. It passes each label to insertRowCombo,
 * which queues addItem on the Swing event thread with invokeLater. A blank entry with id "0" is
 * queued first, so it leads the list.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBox;
import org.norverio.library.entiteti.Vrste_serijskih_brojevaTable;
import org.norverio.library.swingworker.SwingWorker;

/**
 * Fills an NorverioComboBox with active, valid serial-number types in the background; the constructor
 * returns right away.
 */
public class SerijskiBrojCombo {

    NorverioComboBox serijskiBrojComboBox = null;
    /**
     * Shared row holder that rsToData refills for every row. The label and id are taken from it
     * before the next row is read.
     */
    Vrste_serijskih_brojevaTable vrsteSerijskihBrojevaTable = null;
    Connection conn = null;
    String schema = null;
    String sql = null;


    public SerijskiBrojCombo(NorverioComboBox serijskiBrojComboBox, Vrste_serijskih_brojevaTable vrsteSerijskihBrojevaTable, Connection conn, String schema, String sql) {
        this.serijskiBrojComboBox = serijskiBrojComboBox;
        this.vrsteSerijskihBrojevaTable = vrsteSerijskihBrojevaTable;
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        
        SwingWorker worker = new SwingWorker() {
            @Override
            public Object doInBackground() {
                String sql = null;
                // A non-null sql replaces the default query, and schema is then unused.
                if (SerijskiBrojCombo.this.sql != null) {
                    sql = SerijskiBrojCombo.this.sql;
                } else {
                    // No ORDER BY here, so entries appear in whatever order the database returns
                    // them.
                    sql = String.format("SELECT * FROM %s.vrste_serijskih_brojeva WHERE aktivan and vazeci", SerijskiBrojCombo.this.schema);
                }
                Statement stmt = null;
                ResultSet rset = null;
                try {
                    stmt = conn.createStatement();
                    // Standard JDBC hint to fetch rows in batches of 100.
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sql);
                    // prva stavka je prazan izbor
                    insertRowCombo("", 0);
                    while (rset.next()) {
                            SerijskiBrojCombo.this.vrsteSerijskihBrojevaTable.rsToData(rset);
                            // Example: sifra "S1", naziv "Serial" and id 5 give the label "S1 ∙
                            // Serial", stored with id "5".
                            String opis = SerijskiBrojCombo.this.vrsteSerijskihBrojevaTable.data.sifra + " ∙ " + SerijskiBrojCombo.this.vrsteSerijskihBrojevaTable.data.naziv;

                            insertRowCombo(opis, SerijskiBrojCombo.this.vrsteSerijskihBrojevaTable.data.id);
                    }
                } catch (Exception ex) {
                    // The error is logged and swallowed. Entries queued before it stay in the box,
                    // and "OK" is still returned.
                    AL.logException(ex, false);

                } finally {
                    // The result set is closed before the statement, each in its own try so one
                    // failed close does not skip the other.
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

        // This runs synchronously before the worker starts, so old entries go before any new add
        // is queued.
        this.serijskiBrojComboBox.removeAllItems();
        worker.execute();
    }
    
    /**
     * Converts the id to a decimal string and posts addItem to the event thread. The final locals
     * let the Runnable capture them.
     */
    private void insertRowCombo(String opisText, long itemId) {
        final String opis = opisText;
        final String id = String.valueOf(itemId);
        Runnable doInsert = new Runnable() {
            public void run() {
                SerijskiBrojCombo.this.serijskiBrojComboBox.addItem(opis, id);
            }
        };
        SwingUtilities.invokeLater(doInsert);
    }
}
