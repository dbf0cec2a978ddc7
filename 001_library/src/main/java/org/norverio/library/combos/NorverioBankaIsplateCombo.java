/*
 * Lists the partners whose category is BANKA in an auto-completing history combo and lets callers
 * select or read entries by code and name. init records its arguments and starts a ModelWorker.
 * The worker queries off the event thread and returns a list, which done installs in the model
 * before applying the initial selection and firing initFinished. Entries read as partner code, a
 * bullet separator and naziv, with an optional empty entry first.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ConcurrentModificationException;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.PartneriTable;

public class NorverioBankaIsplateCombo extends NorverioHistoryComboBox {
    DefaultComboBoxModel modelTable;
    PartneriTable partneriTable;
    Connection conn;
    String schema;
    String sql;
    boolean waitFor;
    boolean itemsOnlySelection;
    boolean addBlanko = false;
    Object obj = new Object();
    /**
     * Null until a worker starts; doInBackground replaces it with a new list and fills it off the
     * event thread, and done then assigns the worker's result.
     */
    Vector<String> items;
    ModelWorker worker;

    public void init(Connection conn, String schema, String sql, String initial, boolean itemsOnly) {
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.initialValue = initial;
        this.itemsOnlySelection = itemsOnly;
        addBlanko = false;
        partneriTable = new PartneriTable(conn, schema);
        worker = new ModelWorker();
        worker.execute();
    }

    /**
     * addItemBlanko puts an empty entry at the top so that no bank can be chosen; the other init
     * always turns it off.
     */
    public void init(Connection conn, String schema, String sql, String initial, boolean itemsOnly, boolean addItemBlanko) {
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.initialValue = initial;
        this.itemsOnlySelection = itemsOnly;
        addBlanko = addItemBlanko;
        partneriTable = new PartneriTable(conn, schema);
        worker = new ModelWorker();
        worker.execute();
    }

    class ModelWorker extends SwingWorker<Vector<String>, Void> {

        @Override
        protected Vector<String> doInBackground() {

            // Joins partners to their category and keeps active, valid pairs whose category
            // description, upper-cased, equals BANKA; it names its schema directly, so the schema
            // argument does not change it.
            String sqlq = sql != null ? sql : String.format("select p.partner, p.naziv from adefault_sifarnici.partneri as p, "
                    + "     adefault_sifarnici.kategorija_partnera as k "
                    + "where p.kategorija = k.sifra   and p.aktivan and p.vazeci "
                    + "  and k.aktivan and k.vazeci   and upper(k.opis) = 'BANKA'", schema);
            Statement stmt = null;
            ResultSet rset = null;
            items = new Vector<String>();

            try {
                stmt = conn.createStatement();
                stmt.setFetchSize(100);
                rset = stmt.executeQuery(sqlq);
                // The blank entry is added only after the query has run, so a failed query leaves
                // the list without it.
                if (addBlanko) {
                    items.add("");
                }
                while (rset.next()) {
                    partneriTable.rsToData(rset);
                    items.add(partneriTable.data.partner + " \u2219 " + partneriTable.data.naziv);
                }
            } catch (Throwable excp) {
                AL.logException(excp, false);
            } finally {
                if (rset != null) {
                    try {
                        rset.close();
                        rset = null;
                    } catch (Throwable excp) {
                        excp.printStackTrace();
                    }
                }
                if (stmt != null) {
                    try {
                        stmt.close();
                        stmt = null;
                    } catch (Throwable excp) {
                        excp.printStackTrace();
                    }
                }
            }
            return items;
        }

        @Override
        protected void done() {
            // get returns the list built in doInBackground; if it throws, the model is not updated
            // and initFinished is not fired.
            try {
                items = (Vector<String>) this.get();
                setVectorToModel(items, 30);
                setCompletionMode("Automatic Dropdown Infix");
                setItemsOnly(itemsOnlySelection);
                if (initialValue == null) {
                    setText("");
                    setSelectedIndex(-1);
                } else {
                    // initialValue is the inherited field set by init, and it is compared without
                    // trimming.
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

    public String getSelectedItemSifra() {
        String selitem = (String) getSelectedItem();
        // Entries have a single space on each side of the bullet, so the code part needs no
        // trimming; the blank entry yields an empty code.
        String ss[] = selitem.split(" \u2219 ");
        return ss[0];
    }
    
    public String getSelectedItemNaziv() {
        String selitem = (String) getSelectedItem();
        String ss[] = selitem.split(" \u2219 ");
        // A selection without the separator, such as the blank entry or typed text, has no name
        // part and gives an empty string.
        if (ss.length > 1) {
            return ss[1];
        }else{
            return "";
        }
    }

    public void setSelectedItemSifra(String sifra) {
        if (sifra == null || sifra.equals("")) {
            setText("");
            setSelectedIndex(-1);
            return;
        }
        // Iterating while a worker is still adding to the list can throw; the raw code is then set
        // as the selected item instead of a full entry.
        try {
            for (String s : items) {
                String ss[] = s.split(" \u2219 ");
                if (ss[0].equals(sifra)) {
                    setSelectedItem(s);
                    break;
                }
            }
        } catch (ConcurrentModificationException ex) {
            setSelectedItem(sifra);
        }
    }

    /**
     * Matches codes exactly, takes the first hit and also records it as the initial value; no
     * match leaves everything unchanged.
     */
    public void setInitialItemSifra(String sifra) {
        for (Object s : items) {
            String[] ss = ((String) s).split(" \u2219 ");
            if (ss[0].equals(sifra)) {
                setInitialValue((String) s);
                setSelectedItem(s);
                break;
            }
        }
    }
}
