/*
 * Fills a history combo box with units of measure, each shown as "sifra ∙ naziv" and loaded by a
 * javax.swing SwingWorker that init starts. doInBackground collects the rows into the worker's own
 * list. done, which runs on the event dispatch thread, installs that list as v and in the model,
 * applies the initial code or clears the selection, and fires initFinished. The no-argument
 * constructor leaves the combo empty until init is called, and the other constructor calls init
 * with no initial value.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Jedinice_meraTable;

public class NorverioJediniceMeraHistoryCombo extends NorverioHistoryComboBox {

    Jedinice_meraTable jmTable;
    Connection conn;
    String schema;
    String sql;
    String initValue;
    boolean itemsOnlySelection;
    Vector<String> v = new Vector<String>();

    public NorverioJediniceMeraHistoryCombo() {
        super();
        
    }

    public NorverioJediniceMeraHistoryCombo(Connection connection, String schemaname, String sql, boolean itemsOnlySelection) {
        super();
        init(connection, schemaname, sql, null, itemsOnlySelection);
    }
    
    
    
    public void init (Connection connection, String schemaname, String sql, String initialValue, boolean itemsOnlySelection) {
        conn = connection;
        schema = schemaname;
        this.sql = sql;
        this.initValue = initialValue;
        this.itemsOnlySelection = itemsOnlySelection;
        // A new table object is made for each init, and the worker started next keeps this one.
        jmTable = new Jedinice_meraTable(conn,schemaname);
        ModelWorker extr = new ModelWorker();
        extr.execute();

        
    }

    class ModelWorker extends SwingWorker<Object, Void> {
        // Each worker keeps the table of its own init, so a second init does not share it.
        private final Jedinice_meraTable jmTable = NorverioJediniceMeraHistoryCombo.this.jmTable;
        // Each load fills its own list; v is replaced with it in done, on the event thread.
        private final Vector<String> rows = new Vector<String>();

        @Override public Object doInBackground() {

            String sqlsb;
            if (sql != null) {
                sqlsb = sql;
            } else {
                sqlsb = String.format("SELECT id,sifra,naziv FROM %s.Jedinice_mera WHERE aktivan and vazeci order by sifra",schema);
            }
            Statement stmt = null;
            ResultSet rset = null;

            try {
                stmt = conn.createStatement();
                stmt.setFetchSize(100);
                rset = stmt.executeQuery(sqlsb);
                // No blank entry is added, so the list holds only the query rows and may be empty.
                while (rset.next()) {
                    jmTable.rsToData(rset);
                    rows.add(jmTable.data.sifra + " \u2219 " + jmTable.data.naziv);


                }

            } catch (Exception e) {
                // Failures are logged, and done still runs with whatever rows were read.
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

            return "OK";
        }

        @Override 
        protected void done () {
            // done never calls get, so the "OK" result is unused and the list comes straight from
            // the worker's own field.
            v = rows;
            setVectorToModel(v, 20);
            setCompletionMode("Automatic Dropdown Infix");
            setItemsOnly(itemsOnlySelection);
            // A null initial value empties the editor and clears the index. Otherwise the item
            // with that code becomes both the initial value and the selection.
            if (initValue == null) {
                setText("");
                setSelectedIndex(-1);
            } else {
                setInitialItemSifra(initValue);        
            }
            fireInitFinished();
        }
    }

    private void fireInitFinished() {
        firePropertyChange("initFinished", false, true);
    }    
    
    public String getSelectedItemSifra() {
        String selitem = (String) getSelectedItem();
        String[] ss = selitem.split(" \u2219 ");
        // Returns the text before the first separator: "kg ∙ kilogram" gives "kg".
        return ss[0];
    }

    public void setSelectedItemSifra (String sifra) {
        // Only the first match is selected. An unmatched or null code leaves the current selection
        // unchanged, and an empty code does not clear the text.
        for (String s: v) {
            String[] ss = s.split(" \u2219 ");
            if (ss[0].equals(sifra)) {
                setSelectedItem(s);
                break;
            }
        }
    }

    public void setInitialItemSifra (String sifra) {
        for (String s: v) {
            String[] ss = s.split(" \u2219 ");
            // The length check matters when both sifra and naziv are empty. The item " ∙ " then
            // splits into no parts at all, because split drops trailing empty strings.
            if ((ss.length > 0) && (ss[0].equals(sifra))) {
                setInitialValue(s);
                setSelectedItem(s);
                break;
            }
        }
    }

}
