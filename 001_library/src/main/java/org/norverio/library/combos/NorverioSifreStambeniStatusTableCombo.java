/*
 * Fills an editable combo box with the active, valid entries of a status code table, each shown as
 * its code and name joined by " ∙ ". init records its settings and starts a ModelWorker. Its
 * doInBackground runs the query and builds the list; its done loads the list into the model,
 * applies the initial code and fires the initFinished property change. The lookup methods search
 * v, which stays the empty starting vector until done replaces it, so callers should wait for
 * initFinished before using them.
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
import org.norverio.library.entiteti.Sifre_stambeni_statusTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioSifreStambeniStatusTableCombo extends NorverioHistoryComboBox {

    DefaultComboBoxModel modelTable;
    Sifre_stambeni_statusTable stambeniStatusTable;
    Connection conn;
    String schema, sql;
    boolean waitFor;
    boolean itemsOnlySelection;
    final Object obj = new Object();
    Vector<String> v = new Vector<String>();

    /**
     * Returns before anything is loaded. A null sql selects the built-in query for schema. A null
     * initialValue leaves the box empty after loading; any other value is matched against the
     * entry codes.
     */
    public void init(Connection connection, String schema, String sql, String initialValue, boolean itemsOnly) {
        conn = connection;
        this.schema = schema;
        this.sql = sql;
        this.initialValue = initialValue;
        this.itemsOnlySelection = itemsOnly;
        // Must be assigned before the worker is constructed on the next line, because the worker
        // copies this field when it is created.
        stambeniStatusTable = new Sifre_stambeni_statusTable(conn, schema);
        ModelWorker worker = new ModelWorker();
        worker.execute();
    }

    class ModelWorker extends SwingWorker<Vector<String>, Void> {
        // Each worker keeps the table of its own init, so a second init does not share it.
        private final Sifre_stambeni_statusTable stambeniStatusTable = NorverioSifreStambeniStatusTableCombo.this.stambeniStatusTable;

        @Override
        protected Vector<String> doInBackground() {
            String sqlQuery;
            sqlQuery = sql != null ? sql : String.format(
                    "select distinct ss.sifra, ss.naziv from %s.sifre_stambeni_status as ss where ss.aktivan and ss.vazeci order by sifra",
                    schema);
            Statement stmt = null;
            ResultSet rset = null;
            // Each load fills its own list; v is replaced with it in done, on the event thread.
            Vector<String> v = new Vector<>();
            try {
                stmt = conn.createStatement();
                stmt.setFetchSize(100);
                rset = stmt.executeQuery(sqlQuery);
                // The leading blank entry lets the box show no choice, so a query that returns two
                // rows gives three entries.
                v.add("");
                while (rset.next()) {
                    stambeniStatusTable.rsToData(rset);
                    v.add(stambeniStatusTable.data.sifra + " \u2219 " + stambeniStatusTable.data.naziv);
                }
            } catch (Exception e) {
                // The error is logged, not rethrown, so the list built so far is returned and done
                // still loads it, possibly with no entries at all.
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
                // Null clears the editor text and selects index -1. Otherwise the first entry with
                // exactly that code is selected, and an unknown code leaves the box as it was.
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
     * Returns the text before the first " ∙ ": "A1 ∙ Name" gives "A1", and the blank entry gives
     * "". Expects a non-null String selection.
     */
    public String getSelectedItemSifra() {
        String selitem = (String) getSelectedItem();
        String[] ss = selitem.split(" \u2219 ");
        return ss[0];
    }

    public String getSelectedItemNaziv() {
        String selitem = (String) getSelectedItem();
        String[] ss = selitem.split(" \u2219 ");
        if (ss.length > 1) {
            return ss[1];
        } else {
            return "";
        }
    }

    /**
     * A null or empty code clears the box. Otherwise v is scanned in order and the first exact
     * code match is selected; nothing changes when no entry matches.
     */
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
