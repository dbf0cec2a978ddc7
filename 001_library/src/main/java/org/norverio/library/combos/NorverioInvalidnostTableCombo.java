/*
 * Fills a history combo box with disability entries read from the database by a background worker,
 * and lets callers read and set the selection by code. init stores the connection, schema,
 * optional query, initial code and items-only flag, then starts ModelWorker. The worker puts a
 * blank entry first and turns each row into "sifra ∙ vrsta ∙ stepen" text. done loads that list
 * into the model, applies the initial selection and fires the initFinished property change. The
 * selection helpers split each item on the " ∙ " separator, so they depend on that text format and
 * on v holding the loaded list.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultComboBoxModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.InvalidnostTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioInvalidnostTableCombo extends NorverioHistoryComboBox {

    DefaultComboBoxModel modelTable;    
    InvalidnostTable invalidnostTable;
    Connection conn;
    String schema;
    String sql;
    boolean waitFor;
    boolean itemsOnlySelection;
    Object obj = new Object();
    Vector<String> v = new Vector<String>();

    
    /**
     * Returns before any rows are read. Callers that need the items should wait for the
     * initFinished property change.
     */
    public void init (Connection connection, String schemaname, String sql, String initialValue, boolean itemsOnlySelection) {
        conn = connection;
        schema = schemaname;
        this.sql = sql;
        this.initialValue = initialValue;
        this.itemsOnlySelection = itemsOnlySelection;
        invalidnostTable = new InvalidnostTable(conn,schemaname);
        ModelWorker extr = new ModelWorker();
        extr.execute();        

    }
    
    class ModelWorker extends SwingWorker<Vector<String>, Void> {
        // Each worker keeps the table of its own init, so a second init does not share it.
        private final InvalidnostTable invalidnostTable = NorverioInvalidnostTableCombo.this.invalidnostTable;
        
        @Override protected Vector <String> doInBackground () {
            String sqlsb;
            // A non-null sql replaces the default query, but the item text is still built from
            // invalidnostTable.data after rsToData, whatever columns the query returns.
            if (sql != null) {
                sqlsb = sql;
            } else {
                sqlsb = String.format("select distinct i.sifra, i.vrsta_invalidnosti, i.stepen_invalidnosti from %s.invalidnost as i where i.aktivan and i.vazeci order by sifra",schema);
            }
            Statement stmt = null;
            ResultSet rset = null;
            // Each load fills its own list; v is replaced with it in done, on the event thread.
            Vector<String> v = new Vector<String>();
            
            try {
                stmt = conn.createStatement();
                stmt.setFetchSize(100);
                rset = stmt.executeQuery(sqlsb);
                // The leading empty entry gives the list a blank choice. Splitting it yields a
                // single empty part, so getSelectedItemSifra and getSelectedItemNaziv both return
                // "" for it.
                v.add("");
                while (rset.next()) {
                    invalidnostTable.rsToData(rset);
                    // Example: a row with sifra 12, vrsta vid and stepen 2 becomes "12 ∙ vid ∙ 2".
                    // The separator is a space, the bullet-operator character, then a space, and
                    // every split call below must match it exactly.
                    v.add(invalidnostTable.data.sifra + " \u2219 " + invalidnostTable.data.vrsta_invalidnosti + " \u2219 " + invalidnostTable.data.stepen_invalidnosti );
                

                }

                
            } catch (Exception e) {
                // On a failure the error is logged and the rows gathered so far are returned, so
                // the combo can show a partial or blank-only list.
                AL.logException(e,false);
                
            } finally {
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
            }
            return v;
            
        }

        @Override  protected void done () {
            try {
                v = get();
                setVectorToModel(v, 30);
                setCompletionMode("Automatic Dropdown Infix");
                setItemsOnly(itemsOnlySelection);
                // With a null initial value the editor is emptied and no index is selected.
                // Otherwise the item with that code becomes both the initial value and the
                // selection, and an unknown code leaves the selection unchanged.
                if (initialValue == null) {
                    setText("");
                    setSelectedIndex(-1);
                } else {
                    setInitialItemSifra(initialValue);        
                }
                // Fired only after the model and the selection are in place, so initFinished
                // listeners see the loaded items. If get fails, the event is not fired.
                fireInitFinished();
            } catch (InterruptedException ex) {
            } catch (ExecutionException ex) {
                AL.logException(ex,false);                                
            }
        }
    }

    private void fireInitFinished() {
        firePropertyChange("initFinished", false, true);
    } 
    
    public String getSelectedItemSifra() {
        String selitem = (String) getSelectedItem();
        // Returns the text before the first separator: "12 ∙ vid ∙ 2" gives "12". Typed text with
        // no separator is returned whole.
        String[] ss = selitem.split(" \u2219 ");
        return ss[0];
    }

    public String getSelectedItemNaziv() {
        String selitem = (String) getSelectedItem();
        String[] ss = selitem.split(" \u2219 ");
        // Index 1 is the vrsta_invalidnosti part. Items without a separator, such as the blank
        // entry, yield "".
        if (ss.length > 1) {
            return ss[1];
        } else {
            return "";
        }
        
    }

    public void setSelectedItemSifra (String sifra) {
        // A null or empty code clears both the editor text and the selected index instead of
        // searching.
        if (sifra == null || sifra.equals("")) {
            setText("");
            setSelectedIndex(-1);
            return;
        }
        // v stays empty until the first load has finished, so no sifra matches before then.
        for (String s: v) {
            String[] ss = s.split(" \u2219 ");
            // Stops at the first item whose code matches. If none matches, the current selection
            // stays as it was.
            if (ss[0].equals(sifra)) {
                setSelectedItem(s);
                break;
            }
        }
        
    }

    public void setInitialItemSifra (String sifra) {
        for (String s: v) {
            String[] ss = s.split(" \u2219 ");
            if (ss[0].equals(sifra)) {
                // Unlike setSelectedItemSifra, this also records the item as the combo's initial
                // value. It has no clearing branch, so a null or unmatched code changes nothing.
                setInitialValue(s);
                setSelectedItem(s);
                break;
            }
        }
    }
    
}
