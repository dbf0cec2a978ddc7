/*
 * Loads tax-rate rows into a combo box as "sifra ∙ naziv" labels keyed by row id, then selects a
 * default rate. The constructor clears the box and starts a worker. The worker reads each row into
 * the shared Poreske_stope_artikalaTable and queues its addItem through insertRowCombo. It also
 * records in pom the label whose sifra equals the value of PORESKA_STOPA_18. After the loop it
 * queues a setSelectedItem with that label behind all the inserts.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBox;
import org.norverio.library.entiteti.Poreske_stope_artikalaTable;
import org.norverio.library.swingworker.SwingWorker;

/**
 * Fills an NorverioComboBox with tax rates and tries to preselect the one matching PORESKA_STOPA_18;
 * unlike the other combos, there is no blank first entry.
 */
public class PoreskeStopeCombo {
    
    NorverioComboBox poreskeStopeComboBox = null;
    /**
     * Shared row holder: each rsToData call overwrites data, so the label is built before the next
     * row is read.
     */
    Poreske_stope_artikalaTable poreskestopeartikalaTable = null;
    Connection conn = null;
    String schema = null;
    String sql = null;
    /**
     * Public, and written by the worker during loading. It holds the label of the last matching
     * row and stays at its prior value, initially empty, if no row matches.
     */
    public String pom="";

    public PoreskeStopeCombo(NorverioComboBox poreskeStopeComboBox, Poreske_stope_artikalaTable poreskestopeartikalaTable,
            Connection conn, String schema, String sql) {
        this.poreskeStopeComboBox = poreskeStopeComboBox;
        this.poreskestopeartikalaTable = poreskestopeartikalaTable;
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;

        SwingWorker worker = new SwingWorker() {

            @Override
            public Object doInBackground() {
                String sql = null;
                // A caller's sql is used unchanged, ignoring schema. Rows still go through the
                // same rsToData and label code.
                if (PoreskeStopeCombo.this.sql != null) {
                    sql = PoreskeStopeCombo.this.sql;
                } else {
                    sql = String.format("SELECT * FROM %s.poreske_stope_artikala WHERE aktivan and vazeci order by sifra", PoreskeStopeCombo.this.schema);
                }
                Statement stmt = null;
                ResultSet rset = null;
                
                try {
                    stmt = conn.createStatement();
                    // JDBC fetch-size hint of 100 rows.
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sql);
                    
                    // No blank entry is inserted here, so the first row read becomes the box's
                    // first item.
                    while (rset.next()) {
                        poreskestopeartikalaTable.rsToData(rset);                       
                        String opis = poreskestopeartikalaTable.data.sifra + " ∙ " + poreskestopeartikalaTable.data.naziv;                       
                        insertRowCombo(opis, poreskestopeartikalaTable.data.id);
                        
                        // stopa od 18 se pamti kao podrazumevani izbor
                        String sifra = opis;
                        // Recovers sifra from the label by splitting on the separator used to
                        // build it. Example: "X ∙ Y" splits to ["X", "Y"], and tarifa becomes "X"
                        // after trimming.
                        String[]deo = sifra.split(" ∙ ");
                        String tarifa = deo[0].trim();
                        // When several rows match, each one overwrites pom, so the last match is
                        // the one selected.
                        if(tarifa.equals(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_18.getValue())){
                            pom=opis;
                        }                      
                    }    
                    // Queued on the event thread after the inserts, so the item is in the box
                    // when it is selected.
                    final String izbor = pom;
                    // The Runnable captures the copy izbor. If nothing matched it is the empty
                    // string, which differs from every label added here, since each contains " ∙
                    // ".
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            PoreskeStopeCombo.this.poreskeStopeComboBox.setSelectedItem(izbor);
                        }
                    });
                } catch (Exception ex) {
                    // The selection is queued inside the try, so a failure before that point logs
                    // the error and queues no selection.
                    AL.logException(ex, false);
                    
                } finally {
                    // Result set closed before statement, each in a separate try so one failed
                    // close still lets the other run.
                    try {
                        if (rset != null) {
                            rset.close();
                            rset = null;
                        }
                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                    try {
                        if (stmt != null) {
                            stmt.close();
                            stmt = null;
                        }
                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                }
                return "OK";
            }
        };
        // Runs before the worker starts, so the clear comes before every queued add and the final
        // selection.
        this.poreskeStopeComboBox.removeAllItems();
        worker.execute();
    }

    /**
     * Queues addItem on the event thread with the id as a decimal string.
     */
    private void insertRowCombo(String opisText, long itemId) {
        final String opis = opisText;
        final String id = String.valueOf(itemId);
        Runnable doInsert = new Runnable() {

            public void run() {
                PoreskeStopeCombo.this.poreskeStopeComboBox.addItem(opis, id);
            }
        };
        SwingUtilities.invokeLater(doInsert);
    }
}
