/*
 * Loads the active, valid entries of a status code table into an editable combo box, each entry
 * being the code and name joined by " ∙ ". Entries are sorted by name unless a custom query is
 * given. init saves the settings and starts a ModelWorker. Its doInBackground builds the list, and
 * its done puts the list into the model, selects the initial code and fires initFinished. Code
 * lookups search v, which holds only the empty starting vector until done has run.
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
import org.norverio.library.entiteti.Sifre_status_radaTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioSifreStatusRadaTableCombo extends NorverioHistoryComboBox {

    DefaultComboBoxModel modelTable;
    Sifre_status_radaTable statusRadaTable;
    Connection conn;
    String schema, sql;
    boolean waitFor;
    boolean itemsOnlySelection;
    final Object obj = new Object();
    Vector<String> v = new Vector<String>();

    /**
     * Starts loading and returns at once; the settings stored here are read later by the worker
     * and by done.
     */
    public void init(Connection connection, String schema, String sql, String initialValue, boolean itemsOnly) {
        conn = connection;
        this.schema = schema;
        this.sql = sql;
        this.initialValue = initialValue;
        this.itemsOnlySelection = itemsOnly;
        // Assigned before the worker is built, since the worker captures the current table when it
        // is constructed.
        statusRadaTable = new Sifre_status_radaTable(conn, schema);
        ModelWorker worker = new ModelWorker();
        worker.execute();
    }

    class ModelWorker extends SwingWorker<Vector<String>, Void> {
        // Each worker keeps the table of its own init, so a second init does not share it.
        private final Sifre_status_radaTable statusRadaTable = NorverioSifreStatusRadaTableCombo.this.statusRadaTable;

        @Override
        protected Vector<String> doInBackground() {
            String sqlQuery;
            // A non-null sql is run exactly as given in place of this default, which takes the
            // rows where aktivan and vazeci hold and orders them by naziv.
            sqlQuery = sql != null ? sql : String.format(
                    "select distinct sr.sifra, sr.naziv from %s.sifre_status_rada as sr where aktivan and vazeci order by naziv",
                    schema);
            Statement stmt = null;
            ResultSet rset = null;
            // Each load fills its own list; v is replaced with it in done, on the event thread.
            Vector<String> v = new Vector<>();
            try {
                stmt = conn.createStatement();
                stmt.setFetchSize(100);
                rset = stmt.executeQuery(sqlQuery);
                // Added ahead of the rows as the blank choice, so a successful query always yields
                // at least one entry.
                v.add("");
                while (rset.next()) {
                    statusRadaTable.rsToData(rset);
                    v.add(statusRadaTable.data.sifra + " \u2219 " + statusRadaTable.data.naziv);
                }
            } catch (Exception e) {
                // Logged without rethrowing, so whatever was added before the failure is returned
                // and shown.
                AL.logException(e, false);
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

        @Override
        protected void done() {
            try {
                v = get();
                setVectorToModel(v, 30);
                setCompletionMode("Automatic Dropdown Infix");
                setItemsOnly(itemsOnlySelection);
                // A null initialValue clears the text and the selection; otherwise
                // setInitialItemSifra picks the entry whose code matches.
                if (initialValue == null) {
                    setText("");
                    setSelectedIndex(-1);
                } else {
                    setInitialItemSifra(initialValue);
                }
                fireInitFinished();
            } catch (InterruptedException ignore) {
            } catch (ExecutionException e) {
                AL.logException(e, false);
            }
        }
    }

    private void fireInitFinished() {
        firePropertyChange("initFinished", false, true);
    }

    /**
     * Expects a String selection; the blank entry gives "".
     */
    public String getSelectedItemSifra() {
        String selitem = (String) getSelectedItem();
        String[] ss = selitem.split(" \u2219 ");
        return ss[0];
    }

    /**
     * Returns the text after the first " ∙ ": "B2 ∙ Name" gives "Name". The blank entry, or typed
     * text without the separator, gives "".
     */
    public String getSelectedItemNaziv() {
        String selitem = (String) getSelectedItem();
        String[] ss = selitem.split(" \u2219 ");
        if (ss.length > 1) {
            return ss[1];
        } else {
            return "";
        }
    }

    public void setSelectedItemSifra(String sifra) {
        if (sifra == null || sifra.equals("")) {
            setText("");
            setSelectedIndex(-1);
            return;
        }
        for (String s : v) {
            String[] ss = s.split(" \u2219 ");
            if (ss[0].equals(sifra)) {
                setSelectedItem(s);
                break;
            }
        }
    }

    /**
     * Searches v like setSelectedItemSifra but also hands the matched entry to setInitialValue. A
     * null or unknown code matches nothing, and nothing changes.
     */
    public void setInitialItemSifra(String sifra) {
        for (String s : v) {
            String[] ss = s.split(" \u2219 ");
            if (ss[0].equals(sifra)) {
                setInitialValue(s);
                setSelectedItem(s);
                break;
            }
        }
    }
}
