/*
 * Loads business-partner rows into a combo box labelled "naziv ∙ partner", each stored with its
 * row id. The constructor empties the box and starts a worker, which runs the query and reads each
 * row into the shared PartneriTable. Each label goes to insertRowCombo, which queues addItem on
 * the Swing event thread. Unlike the code-first labels built elsewhere, here the name comes first.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBox;
import org.norverio.library.entiteti.PartneriTable;
import org.norverio.library.swingworker.SwingWorker;

/**
 * Fills an NorverioComboBox with active, valid business partners in the background; the constructor
 * does not wait for the load to finish.
 */
public class PartneriCombo {

    NorverioComboBox partneriComboBox = null;
    /**
     * Reused for every row. rsToData refills data and the label is built immediately, before the
     * next row overwrites it.
     */
    PartneriTable partneriTable = null;
    Connection conn = null;
    String schema = null;
    String sql = null;


    public PartneriCombo(NorverioComboBox partneriComboBox, PartneriTable partneriTable, Connection conn, String schema, String sql) {
        this.partneriComboBox = partneriComboBox;
        this.partneriTable = partneriTable;
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        
        SwingWorker worker = new SwingWorker() {
            @Override
            public Object doInBackground() {
                String sql = null;
                // A given sql replaces the default query, and schema is then not used.
                if (PartneriCombo.this.sql != null) {
                    sql = PartneriCombo.this.sql;
                } else {
                    // Sorted by the partner column, which is the second half of each label.
                    sql = String.format("SELECT * FROM %s.partneri WHERE aktivan and vazeci order by partner", PartneriCombo.this.schema);
                }
                Statement stmt = null;
                ResultSet rset = null;
                try {
                    stmt = conn.createStatement();
                    // Asks the JDBC driver for rows in batches of 100.
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sql);
                    // prva stavka je prazan izbor
                    insertRowCombo("", 0);
                    while (rset.next()) {
                            PartneriCombo.this.partneriTable.rsToData(rset);
                            // Example: naziv "Alfa", partner "P-100" and id 12 give "Alfa ∙
                            // P-100", stored with id "12". The blank entry added first uses id
                            // "0".
                            String opis = PartneriCombo.this.partneriTable.data.naziv + " ∙ " + PartneriCombo.this.partneriTable.data.partner;

                            insertRowCombo(opis, PartneriCombo.this.partneriTable.data.id);
                    }
                } catch (Exception ex) {
                    // A failure is logged and the load stops there. Already queued entries stay,
                    // and "OK" is still returned.
                    AL.logException(ex, false);

                } finally {
                    // Closes the result set, then the statement, each in its own try, so an error
                    // on one still lets the other close.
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

        // Cleared before the worker starts, so the queued additions land in an empty box.
        this.partneriComboBox.removeAllItems();
        worker.execute();
    }
    
    /**
     * The id is sent as its decimal string, and addItem runs later on the event thread in the
     * order of the calls.
     */
    private void insertRowCombo(String opisText, long itemId) {
        final String opis = opisText;
        final String id = String.valueOf(itemId);
        Runnable doInsert = new Runnable() {
            public void run() {
                PartneriCombo.this.partneriComboBox.addItem(opis, id);
            }
        };
        SwingUtilities.invokeLater(doInsert);
    }
}
