/*
 * Loads product versions and offers them as text items of the form naziv ∙ brojdok in an editable
 * history combo with infix completion. init stores its arguments, creates a fresh version table,
 * clears done and runs a ModelWorker. The worker queries rows into its own list, and its done()
 * installs that list as v, fills the model, applies the initial selection, fires initFinished and
 * sets done under lock. When asked to wait, init blocks until that signal. The selection methods
 * match on the brojdok part after the separator.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Ver_verzija_proizvodaTable;

public class NorverioVerzijaTableCombo extends NorverioHistoryComboBox {
    Ver_verzija_proizvodaTable verzijaTable;
    Connection conn;
    String schema;
    String sql;
    boolean itemsOnlySelection;
    String initValue;
    Vector<String> v = new Vector<String>();
    final Object lock = new Object();
    /**
     * Guarded by lock; cleared by each init and set by the worker's done().
     */
    boolean done = false;
    /**
     * Extra SQL placed after the default query's fixed filter; empty adds nothing.
     */
    String uslov = "";


    /**
     * Starts loading without waiting for the result.
     */
    public void init(Connection conn, String schema, String sql, String initialValue, boolean itemsOnly, String uslov) {
        init(conn, schema, sql, initialValue, itemsOnly, false, uslov);
    }

    public void init(Connection conn, String schema, String sql, String initialValue, boolean itemsOnly, boolean  wait, String uslov) {
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.initValue = initialValue;
        this.itemsOnlySelection = itemsOnly;
        this.uslov = uslov;
        verzijaTable = new Ver_verzija_proizvodaTable(this.conn, schema);
        // done is cleared before the worker starts, so a wait below cannot see the value left by
        // an earlier load.
        synchronized (lock) {
            done = false;
        }
        ModelWorker worker = new ModelWorker();
        // execute delivers done() on the event thread, so waiting on that same thread would block
        // the very signal it waits for; there run() is used instead.
        if (wait && SwingUtilities.isEventDispatchThread()) {
            // On the event thread the load runs in place, so done() can finish before init returns.
            worker.run();
        } else {
            worker.execute();
        }
        if (wait) {
            synchronized (lock) {
                // If the worker has already signalled, the wait is skipped.
                if (!done) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }
    }//init

    class ModelWorker extends SwingWorker<Object, Void> {
        // Each worker keeps the table of its own init, so a second init does not share it.
        private final Ver_verzija_proizvodaTable verzijaTable = NorverioVerzijaTableCombo.this.verzijaTable;
        // Each load fills its own list; v is replaced with it in done, on the event thread.
        private final Vector<String> rows = new Vector<String>();

        @Override
        public Object doInBackground() {
            // uslov follows the fixed filter directly, so it must be empty or begin with its own
            // connector, such as an AND clause; rows come with the highest brojdok first.
            String sqlQuery = sql != null ? sql :
                    String.format("SELECT id,naziv,brojdok FROM %s.ver_verzija_proizvoda WHERE aktivan and vazeci %s ORDER BY brojdok DESC",
                    schema, uslov);
            Statement stmt = null;
            ResultSet rset = null;

            try {
                stmt = conn.createStatement();
                stmt.setFetchSize(100);
                rset = stmt.executeQuery(sqlQuery);
                while (rset.next()) {
                    verzijaTable.rsToData(rset);
                    // Each item joins naziv and brojdok with a bullet separator; naziv A with
                    // brojdok 12 becomes A ∙ 12.
                    rows.add(verzijaTable.data.naziv + " \u2219 " +
                            verzijaTable.data.brojdok);
                }
            } catch (Exception e) {
                // On failure, the rows read so far are still shown.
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
            }//finally
            return "OK";
        }//doInBackground

        @Override
        protected void done() {
            v = rows;
            setVectorToModel(v, 30);
            setCompletionMode("Automatic Dropdown Infix");
            setItemsOnly(itemsOnlySelection);
            // Without an initial value, the first item, the one with the highest brojdok, is
            // selected when any row was loaded.
            if (initValue == null) {
                if (!v.isEmpty()) {
                    setSelectedIndex(0);
                }
            } else {
                setInitialItemSifra(initValue);
            }

            // initFinished fires before done is signalled, so its listeners run before a waiting
            // init returns.
            fireInitFinished();
            synchronized (lock) {
                done = true;
                lock.notifyAll();
            }
        }//done
    }//ModelWorker

    /**
     * Puca event da je inicijalizacija komponente zavrsena
     */
    private void fireInitFinished() {
        firePropertyChange("initFinished", false, true);
    }

    @Override
    public void setFocus() {
        super.setFocus();
    }

    public String getSelectedItemSifra() {
	   String selitem = (String)getSelectedItem();
       String [] ss = selitem.split(" \u2219 ");
       // Returns the brojdok part after the separator.
       return ss[1];
    }//getSelectedItemSifra


    /**
     * Sifra ove komponente u combobox je na oblik: NAZIV VERZIJE ∙ SIFRA
     */
    public void setSelectedItemSifra(String sifra) {
        // An empty or null sifra clears both the text and the selection.
        if( sifra == null || sifra.equals("") ){
            this.setText("");
            this.setSelectedIndex(-1);
            return;
        }
		String s;
		String ss[];
		// Searches v, which is empty until the first load has finished, so an earlier call changes
		// nothing.
		for( Object o : v ){
			s = (String) o;
			ss = s.split(" \u2219 ");
            if( ss[1].equals(sifra) ){
                // When the match is already the selected item, only the editor text is rewritten
                // to it.
                if( !s.equals(getSelectedItem()) )
                        setSelectedItem(s);
                else
                    this.getTextComponent().setText(s);
                break;
            }
		}//for
	}//setSelectedItemSifra

    /**
     * Sifra ove komponente u combobox je na oblik: NAZIV VERZIJE ∙ SIFRA
     */
    public void setInitialItemSifra(String sifra) {
		String s;
		String ss[];
		for( Object o : v ){
			s = (String) o;
			ss = s.split(" \u2219 ");
			if( ss[1].equals(sifra) ){
                // Unlike setSelectedItemSifra, the match is also stored as the initial value
                // before it is shown.
                setInitialValue(s);
                if( !s.equals(getSelectedItem()) )
                        setSelectedItem(s);
                    else
                        this.getTextComponent().setText(s);
                break;
            }
		}//for
    }
}//class NorverioVerzijaTableCombo
