/*
 * Loads the order types (gk_vrsta_naloga) into an editable history combo box and brings back the
 * last chosen one. initPicker runs the query on a SwingWorker, builds "sifra ∙ naziv" strings,
 * puts them in the model and turns on infix auto-completion. The calling thread waits on a shared
 * monitor until the worker signals. It then selects the newest history entry and installs a
 * listener. That listener saves the history list to the named store after each user selection.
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

    /**
     * Persistent history store: its first entry is taken as the last chosen order type when
     * initPicker starts, and it is rewritten after every accepted selection.
     */
    private NorverioHistoryForComboBox nameStoreVrstaNaloga = new NorverioHistoryForComboBox("NorverioVrstenNalogaCB", 1);
    Connection conn;
    String schema;
    String sql;
    Gk_vrsta_nalogaTable vrstaNalogaTable;

    public String getVrsta() throws Exception {
        // Items are built as sifra + " ∙ " + naziv, so for the text "A1 ∙ Nalog" index 0 is "A1".
        // Text without the separator comes back whole.
        String vrstaNaloga[] = this.getText().split(" \u2219 ");

        Gk_vrsta_nalogaTable vnt = new Gk_vrsta_nalogaTable(conn, td.getSchema(NorverioTabele.SCHEMA.GK_VRSTA_NALOGA));
        vnt.getVrstaForSifra(vrstaNaloga[0]);
        return vrstaNaloga[0];
    }

    /**
     * Filled by the worker thread, one "sifra ∙ naziv" string per row, then handed to the combo
     * model.
     */
    Vector<String> vectorVrstaNaloga = new Vector<String>();
    /**
     * Monitor that initPicker waits on. The worker notifies it on both the success and the failure
     * path.
     */
    final Object obj = new Object();
    /**
     * Set to true while updateLocationModel runs, so item events raised by that update return
     * early instead of being handled again.
     */
    public boolean updateLocation=false;
    NorverioTaskData td;

    public void initPicker(NorverioTaskData td, Connection conna, String schemaa, String sqla) {
        this.conn = conna;
        this.schema = schemaa;
        this.sql = sqla;
        this.td=td;

        // Kada editirajuce polje dobije fokus, selektuje se sav tekst u njemu.
        getEditor().getEditorComponent().addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
                ((JTextField) getEditor().getEditorComponent()).selectAll();
            }

            @Override
            public void focusLost(FocusEvent e) {
            }
        });
        // Read before the load starts; stays null when the store is empty, and then nothing is
        // preselected.
        String poslednjaSelVN = null;

        Vector<String> vVrsteNalogaHistory = nameStoreVrstaNaloga.toVector();
        if (vVrsteNalogaHistory.size()!=0)
            poslednjaSelVN=vVrsteNalogaHistory.get(0);

        vrstaNalogaTable = new Gk_vrsta_nalogaTable(conn, td.getSchema(NorverioTabele.SCHEMA.GK_VRSTA_NALOGA));


        SwingWorker worker = new SwingWorker() {

            @Override
            public Object doInBackground() {
                try {
                    Thread.sleep(333);
                } catch (InterruptedException ex) {
                }

                String sqlQuery;
                // A non-null sql passed to initPicker replaces the default query, which lists
                // active, valid rows of the given schema ordered by naziv.
                sqlQuery = (sql != null)
                        ? sql
                        : String.format("SELECT id,naziv,sifra FROM %s.gk_vrsta_naloga WHERE aktivan and vazeci order by naziv", schema);

                Statement stmt = null;
                ResultSet rset = null;

                try {
                    stmt = conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlQuery);
                    Vector<String> itemForAdd = new Vector<>();
                    while (rset.next()) {
                        // rsToData overwrites vrstaNalogaTable.data for each row, so the item text
                        // must be built before the next call.
                        vrstaNalogaTable.rsToData(rset);
                        String item = vrstaNalogaTable.data.sifra + " \u2219 " + vrstaNalogaTable.data.naziv;
                        vectorVrstaNaloga.add(item);
                    }
                } catch (Exception e) {
                    AL.logException(e, false);
                    synchronized (obj) {
                        obj.notify();
                    }
                    return null;
                } finally {
                    if (rset != null) {
                        try {
                            rset.close();
                            rset = null;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    if (stmt != null) {
                        try {
                            stmt.close();
                            stmt = null;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }

                // Reached only when the loop ended without an exception; the failure path returns
                // before this and leaves the model as it was.
                setVectorToModel(vectorVrstaNaloga, 40);

                setCompletionMode("Automatic Dropdown Infix");

                synchronized (obj) {
                    obj.notify();
                }

                return "OK";
            }
        };

        worker.execute();

        // Blocks the caller until the worker notifies, so the model is already filled when the
        // history item is selected below.
        try {
            // Causes the current thread to wait until obj is not notifyed.
            synchronized (obj) {
                obj.wait();
            }
        } catch (InterruptedException ex) {
        }

        // Auto selektuj poslednju izabranu vrstu naloga iz istorije
        if (poslednjaSelVN!=null){
			setSelectedItem(poslednjaSelVN);
		}

        // Registered after the initial selection, so that selection made in code does not pass
        // through this listener or rewrite the store.
        addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {

                if (updateLocation)
                    return;

                if (evt.getStateChange() == ItemEvent.SELECTED) {

                    if (!isItemSelected())
                        return;

                    // Item was just selected
                    String item = (String) getSelectedItem();

                    updateLocation=true;
                    updateLocationModel(item);
                    updateLocation=false;

                    // After each accepted selection the combo's history list is written back to
                    // the store, which the next initPicker reads first.
                    Object items[] = gettemsFromHistoryList();
                    nameStoreVrstaNaloga.setNames((String[])items);
                }
            }
        });
    }
}
