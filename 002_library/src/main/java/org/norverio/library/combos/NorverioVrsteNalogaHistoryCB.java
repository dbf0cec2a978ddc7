/*
 * Fills an editable history combo box with entries from the gk_vrsta_naloga table and remembers
 * what the user picks. initPicker stores the connection, schema, SQL and task data, then starts a
 * SwingWorker that runs the query and loads "sifra ∙ naziv" items into the model. The calling
 * thread blocks on obj until the worker sets loaded, on success or on query failure. It then
 * reselects the most recent history entry and adds a listener that saves each new selection.
 * getVrsta later reads the code part back out of the editor text.
 */
package org.norverio.library.combos;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Gk_vrsta_nalogaTable;

public class NorverioVrsteNalogaHistoryCB extends NorverioHistoryComboBox {

    private NorverioHistoryForComboBox nameStoreVrstaNaloga = new NorverioHistoryForComboBox("NorverioVrstenNalogaCB", 1);
    Connection conn = null;
    String schema = null;
    String sql = null;
    Gk_vrsta_nalogaTable vrstaNalogaTable = null;
    Vector<String> vectorVrstaNaloga = new Vector<String>();
    final Object obj = new Object();
    boolean loaded = false;
    public boolean updateLocation = false;
    NorverioTaskData td;

    public NorverioVrsteNalogaHistoryCB() {
    }

    /**
     * Splits the editor text on the same " ∙ " separator used to build items, so "A1 ∙ Name"
     * yields "A1"; text without the separator is returned whole. The lookup by that code runs
     * first, and any exception it throws propagates to the caller.
     */
    public String getVrsta() throws Exception {
        String vrstaNaloga[] = getText().split(" \u2219 ");

        Gk_vrsta_nalogaTable vnt = new Gk_vrsta_nalogaTable(conn, td.getSchema(NorverioTabele.SCHEMA.GK_VRSTA_NALOGA));
        vnt.getVrstaForSifra(vrstaNaloga[0]);
        return vrstaNaloga[0];
    }

    /**
     * Blocks the caller until the background load has finished.
     */
    public void initPicker(NorverioTaskData td, Connection conn, String schema, String sql) {
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.td = td;

        this.getEditor().getEditorComponent().addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                ((JTextField) getEditor().getEditorComponent()).selectAll();
                ((JTextField) getEditor().getEditorComponent()).setCaretPosition(0);
            }

            public void focusLost(FocusEvent e) {
            }
        });
        // The first history element is treated as the latest selection and is restored once the
        // model is filled.
        Vector<String> vVrsteNalogaHistory = nameStoreVrstaNaloga.toVector();

        String poslednjaSelVN = null;
        if (!vVrsteNalogaHistory.isEmpty()) {
            poslednjaSelVN = vVrsteNalogaHistory.get(0);
        }

        // One table object is shared by every row read; rsToData overwrites its data field each
        // time, so each item string must be built before the next row is read.
        vrstaNalogaTable = new Gk_vrsta_nalogaTable(conn, td.getSchema(NorverioTabele.SCHEMA.GK_VRSTA_NALOGA));
        SwingWorker worker = new SwingWorker() {

            @Override
            public Object doInBackground() {
                try {
                    // Delays the query by 333 ms; an interruption only ends the pause early.
                    Thread.sleep(333);
                } catch (InterruptedException ignore) {
                }
                // The supplied sql replaces the default query and must return the columns that
                // rsToData reads.
                String sqlQuery = (sql != null) ? sql : String.format("SELECT id,naziv,sifra FROM %s.gk_vrsta_naloga WHERE aktivan and vazeci order by naziv", schema);

                Statement stmt = null;
                ResultSet rset = null;
                try {
                    stmt = conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlQuery);
                    Vector<String> vi = new Vector<String>();
                    // "SVI" always comes first, so a query with no rows still leaves a one-item
                    // list. On an exception the model is never filled.
                    vectorVrstaNaloga.add("SVI");
                    while (rset.next()) {
                        vrstaNalogaTable.rsToData(rset);
                        String item = vrstaNalogaTable.data.sifra + " \u2219 " + vrstaNalogaTable.data.naziv;
                        vectorVrstaNaloga.add(item);
                    }
                } catch (Exception e) {
                    AL.logException(e, false);
                    // On a query failure this releases the wait in initPicker before returning.
                    synchronized (obj) {
                        loaded = true;
                        obj.notify();
                    }
                    return null;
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
                // Fills the model only after the result set and statement are closed in finally.
                setVectorToModel(vectorVrstaNaloga, 40);
                setCompletionMode("Automatic Dropdown Infix");
                ((JTextField) getEditor().getEditorComponent()).setCaretPosition(0);

                // Releases initPicker's wait; loaded is set under the lock, so the wait returns
                // even if this notify runs before it begins.
                synchronized (obj) {
                    loaded = true;
                    obj.notify();
                }
                return "OK";
            }
        };
        worker.execute();
        try {
            synchronized (obj) {
                // The loop rechecks loaded, so a notify that fired before wait, or a spurious
                // wakeup, cannot leave the caller stuck.
                while (!loaded)
                    obj.wait();
            }
        } catch (InterruptedException ie) {
        }


        if (poslednjaSelVN != null) {
            this.setSelectedItem(poslednjaSelVN);
        }

        addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                // updateLocationModel can raise further item events; the flag makes this listener
                // ignore its own nested calls.
                if (updateLocation) {
                    return;
                }
                if (evt.getStateChange() == ItemEvent.SELECTED) {
                    // Skips SELECTED events that do not correspond to a real list item.
                    if (!isItemSelected()) {
                        return;
                    }
                    String item = (String) getSelectedItem();
//save full string
                    updateLocation = true;
                    updateLocationModel(item);
                    updateLocation = false;
                    // The updated history order is written back to the store, so the next
                    // initPicker restores this selection first. The cast needs
                    // gettemsFromHistoryList to return an actual String array.
                    Object[] items = gettemsFromHistoryList();
                    nameStoreVrstaNaloga.setNames((String[]) items);
                    ((JTextField) getEditor().getEditorComponent()).setCaretPosition(0);

                }
            }
        });

    }
}
