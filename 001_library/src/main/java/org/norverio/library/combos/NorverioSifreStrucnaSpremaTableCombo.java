/*
 * Populates an editable combo box from a code table, listing its active, valid rows as code and
 * name joined by " ∙ " after a blank first entry. init keeps the settings and starts a
 * ModelWorker. Its doInBackground runs either the given sql or the default query ordered by code.
 * Its done installs the list, applies the initial code and fires initFinished. Until then v is the
 * empty starting vector, so the code lookups find nothing.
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
import org.norverio.library.entiteti.Sifre_strucna_spremaTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioSifreStrucnaSpremaTableCombo extends NorverioHistoryComboBox {

    DefaultComboBoxModel modelTable;
    Sifre_strucna_spremaTable sifreStrucnaSpremaTable;
    Connection conn;
    String schema, sql;
    boolean waitFor;
    boolean itemsOnlySelection;
    final Object obj = new Object();
    Vector<String> v = new Vector<String>();

    /**
     * Returns without waiting; callers that need the loaded entries should listen for the
     * initFinished property change.
     */
    public void init(Connection connection, String schema, String sql, String initialValue, boolean itemsOnly) {
        conn = connection;
        this.schema = schema;
        this.sql = sql;
        this.initialValue = initialValue;
        this.itemsOnlySelection = itemsOnly;
        // Has to precede the worker's construction, because the worker keeps the table present at
        // that moment.
        sifreStrucnaSpremaTable = new Sifre_strucna_spremaTable(conn, schema);
        ModelWorker worker = new ModelWorker();
        worker.execute();
    }

    class ModelWorker extends SwingWorker<Vector<String>, Void> {
        // Each worker keeps the table of its own init, so a second init does not share it.
        private final Sifre_strucna_spremaTable sifreStrucnaSpremaTable = NorverioSifreStrucnaSpremaTableCombo.this.sifreStrucnaSpremaTable;

        @Override
        protected Vector<String> doInBackground() {
            String sqlQuery;
            sqlQuery = sql != null ? sql : String.format(
                    "select distinct sss.sifra, sss.naziv from %s.sifre_strucna_sprema as sss where sss.aktivan and sss.vazeci order by sifra",
                    schema);
            Statement stmt = null;
            ResultSet rset = null;
            // Each load fills its own list; v is replaced with it in done, on the event thread.
            Vector<String> v = new Vector<>();
            try {
                stmt = conn.createStatement();
                // A fetch size of 100 asks the JDBC driver to pull rows in batches of that size.
                stmt.setFetchSize(100);
                rset = stmt.executeQuery(sqlQuery);
                v.add("");
                while (rset.next()) {
                    // rsToData loads the current row into the table's data, which is read straight
                    // away to build an entry such as "C3 ∙ Name".
                    sifreStrucnaSpremaTable.rsToData(rset);
                    v.add(sifreStrucnaSpremaTable.data.sifra + " \u2219 " + sifreStrucnaSpremaTable.data.naziv);
                }
            } catch (Exception e) {
                // The failure is only logged, so done receives the partial list, which is empty if
                // the statement never ran.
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
                // With no initial value the box is left blank at index -1. With one, an unknown
                // code changes nothing.
                if (initialValue == null) {
                    setText("");
                    setSelectedIndex(-1);
                } else {
                    setInitialItemSifra(initialValue);
                }
                // Not reached when get() throws, so initFinished is fired only after get() has
                // returned a list.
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
     * Takes the text before the first separator, for example "C3" from "C3 ∙ Name". The selection
     * must be a non-null String.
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
     * Null or "" empties the box. Otherwise the first entry of v whose code equals sifra is
     * selected, and a missing match changes nothing.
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
