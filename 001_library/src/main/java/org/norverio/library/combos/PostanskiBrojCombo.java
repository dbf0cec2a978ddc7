/*
 * Loads postal-code rows, sorted by name, into a combo box as "sifra ∙ naziv" labels keyed by row
 * id. While reading rows, the worker also picks the label to select. That label is the row whose
 * id equals the requested one, or else the first row read. After all inserts are queued,
 * setSelected queues the selection on the Swing event thread, so it runs once every entry is in
 * the box. The shorter constructor passes -1, which requests no id.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBox;
import org.norverio.library.entiteti.Postanski_brojTable;
import org.norverio.library.swingworker.SwingWorker;

/**
 * Fills an NorverioComboBox with postal codes sorted by name and selects one entry once loading
 * finishes.
 */
public class PostanskiBrojCombo {

    NorverioComboBox pbComboBox = null;
    Postanski_brojTable pbTable = null;
    Connection conn = null;
    String schema = null;
    String sql = null;
    /**
     * Label chosen by the worker for selection. It stays null when the query returns no rows or
     * fails before the first row.
     */
    String selStr;

    /**
     * Passes -1, which the check kojiSelektujem > 0 treats as no request, so the first row read is
     * selected.
     */
    public PostanskiBrojCombo(NorverioComboBox pbComboBox, Postanski_brojTable pbTable, Connection conn, String schema, String sql) {
        this(pbComboBox, pbTable, conn, schema, sql, -1);
    }

    public PostanskiBrojCombo(NorverioComboBox pbComboBox, Postanski_brojTable pbTable, Connection conn, String schema, String sql, long idPostaForSel) {
        this.pbComboBox = pbComboBox;
        this.pbTable = pbTable;
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;

        // Final copy so the anonymous worker can read the requested id.
        final long kojiSelektujem = idPostaForSel;
        
        SwingWorker worker = new SwingWorker() {
            @Override
            public Object doInBackground() {
                String sql = null;
                if (PostanskiBrojCombo.this.sql != null) {
                    sql = PostanskiBrojCombo.this.sql;
                } else {
                    // Ordered by naziv, so the fallback selection is the row the database returns
                    // first by name.
                    sql = String.format("SELECT * FROM %s.postanski_broj WHERE aktivan and vazeci order by naziv", PostanskiBrojCombo.this.schema);
                }
                Statement stmt = null;
                ResultSet rset = null;
                // True until a row has been chosen; it guards the fallback to the first row.
                boolean ft = true;
                
                try {
                    stmt = conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sql);
                    // prva stavka je prazan izbor
                    insertRowCombo("", 0);
                    while (rset.next()) {
                            pbTable.rsToData(rset);
                            String opis = pbTable.data.sifra + " ∙ " + pbTable.data.naziv;
                            // bira se trazena posta, inace prva procitana
                            if (kojiSelektujem > 0 && pbTable.data.id == kojiSelektujem) {
                                // Example with idPostaForSel 42 found in the third row: row one
                                // sets selStr and clears ft, row two changes nothing, and row
                                // three overwrites selStr. If 42 never appears, the first row
                                // stays selected.
                                selStr = opis;
                                ft = false;
                            } else if (ft) {
                                selStr = opis;
                                ft = false;
                            }
                            // The blank entry added before the loop is never chosen here, because
                            // selStr only ever takes labels of read rows.
                            insertRowCombo(opis, pbTable.data.id);
                    }
                } catch (Exception ex) {
                    // Logged only. Rows queued so far remain, and selection still follows below.
                    AL.logException(ex, false);

                } finally {
                    // Result set and statement are closed in separate tries so a failure on one
                    // does not block the other.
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
                // This sits after the finally, so it runs even after a failed query. It is queued
                // behind every insert, so the chosen label is already in the box.
                setSelected(selStr);
                return "OK";
            }
        };

        // Cleared before the worker starts, so the queued adds and the selection apply to an empty
        // box.
        pbComboBox.removeAllItems();
        worker.execute();
    }

    /**
     * Defers addItem to the event thread, passing the id as its decimal string.
     */
    private void insertRowCombo(String opisText, long itemId) {
        final String opis = opisText;
        final String id = String.valueOf(itemId);
        Runnable doInsert = new Runnable() {

            @Override
            public void run() {
                pbComboBox.addItem(opis, id);
            }
        };
        SwingUtilities.invokeLater(doInsert);
    }

    /**
     * Queues setSelectedItem with the label on the event thread, after any adds queued earlier.
     */
    private void setSelected(String sel) {
        final String finSel = sel;
        Runnable doInsert = new Runnable() {

            @Override
            public void run() {
                pbComboBox.setSelectedItem(finSel);
            }
        };
        SwingUtilities.invokeLater(doInsert);
    }
}
