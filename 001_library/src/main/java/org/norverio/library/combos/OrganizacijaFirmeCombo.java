/*
 * Loads organizational-unit rows into a combo box as "sifra ∙ naziv" labels, each keyed by its row
 * id. The constructor clears the box and starts a worker. The worker queries the table, loads each
 * row into the shared Organizacija_firmeTable and hands the label and id to insertRowCombo.
 * insertRowCombo posts each addItem to the Swing event thread with invokeLater, so entries arrive
 * in query order behind a blank first entry.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBox;
import org.norverio.library.entiteti.Organizacija_firmeTable;
import org.norverio.library.swingworker.SwingWorker;

/**
 * Fills an NorverioComboBox with active, valid organizational units, loaded on a background worker;
 * the constructor returns before any row is read.
 */
public class OrganizacijaFirmeCombo {

    NorverioComboBox ojComboBox = null;
    /**
     * Shared row holder: rsToData overwrites its data for each row, so the label must be built
     * before the next row is read.
     */
    Organizacija_firmeTable ojTable = null;
    Connection conn = null;
    String schema = null;
    String sql = null;


    /**
     * The parameters universitetComboBox and universitetTable are stored as ojComboBox and
     * ojTable, which the worker and insertRowCombo use.
     */
    public OrganizacijaFirmeCombo(NorverioComboBox universitetComboBox, Organizacija_firmeTable universitetTable, Connection conn, String schema, String sql) {
        this.ojComboBox = universitetComboBox;
        this.ojTable = universitetTable;
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        
        SwingWorker worker = new SwingWorker() {
            @Override
            public Object doInBackground() {
                String sql = null;
                // A non-null sql is used as-is and schema is ignored. Otherwise schema is spliced
                // into the default query as plain text.
                if (OrganizacijaFirmeCombo.this.sql != null) {
                    sql = OrganizacijaFirmeCombo.this.sql;
                } else {
                    sql = String.format("SELECT * FROM %s.organizacija_firme WHERE aktivan and vazeci ORDER BY sifra", OrganizacijaFirmeCombo.this.schema);
                }
                Statement stmt = null;
                ResultSet rset = null;
                try {
                    stmt = conn.createStatement();
                    // JDBC fetch-size hint of 100 rows per round trip.
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sql);
                    // prva stavka je prazan izbor
                    insertRowCombo("", 0);
                    while (rset.next()) {
                            OrganizacijaFirmeCombo.this.ojTable.rsToData(rset);
                            // Example: sifra "10", naziv "Sales" and id 3 give "10 ∙ Sales",
                            // stored under id "3". The leading blank entry uses id "0".
                            String opis = OrganizacijaFirmeCombo.this.ojTable.data.sifra + " ∙ " + OrganizacijaFirmeCombo.this.ojTable.data.naziv;

                            insertRowCombo(opis, OrganizacijaFirmeCombo.this.ojTable.data.id);
                    }
                } catch (Exception ex) {
                    // Errors are only logged. Entries queued before the failure remain, and the
                    // worker still returns "OK".
                    AL.logException(ex, false);

                } finally {
                    // Result set first, then statement, each guarded separately so one failed
                    // close cannot prevent the other.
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

        // Cleared on the calling thread before the worker runs, so none of the new rows can be
        // removed by this clear.
        this.ojComboBox.removeAllItems();
        worker.execute();
    }
    
    /**
     * Defers addItem to the event thread. The id is passed as its decimal string, so 0 becomes
     * "0".
     */
    private void insertRowCombo(String opisText, long itemId) {
        final String opis = opisText;
        final String id = String.valueOf(itemId);
        Runnable doInsert = new Runnable() {
            public void run() {
                OrganizacijaFirmeCombo.this.ojComboBox.addItem(opis, id);
            }
        };
        SwingUtilities.invokeLater(doInsert);
    }
}
