/*
 * Loads active groups on a background SwingWorker and shows them in a history combo as "podfirma ∙
 * opis" strings. Callers select items by the code before the separator. init stores its arguments
 * and starts ModelWorker. doInBackground queries off the event thread, and done installs the list
 * as v, sets item-only mode and the initial value, and fires initFinished. Selection by code scans
 * v, which stays empty until the first done has run.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.GrupaTable;

public class NorverioGrupaCombo extends NorverioHistoryComboBox {

    GrupaTable grupaTable;
    Connection conn;
    String schema;
    String sql;
    String initValue;
    boolean itemsOnlySelection;
    Vector<String> v = new Vector<String>();

    /**
     * Each call starts a new worker. That worker's done reads initValue and itemsOnlySelection
     * from the fields at the time it runs.
     */
    public void init(Connection conn, String sql, String initValue, boolean itemsOnlySelection) {
        this.conn = conn;
        this.sql = sql;
        this.initValue = initValue;
        this.itemsOnlySelection = itemsOnlySelection;

        grupaTable = new GrupaTable(this.conn, NorverioConstants.NORVERIO_ONLY_SCHEMA);
        ModelWorker wrkm = new ModelWorker();
        wrkm.execute();
      
    }
    
    class ModelWorker extends SwingWorker<Object, Void> {
    // Each worker keeps the table of its own init, so a second init does not share it.
    private final GrupaTable grupaTable = NorverioGrupaCombo.this.grupaTable;
    /* FORMIRAM VEKTOR SA UČITANIM SIFRARNIKOM */
    // Each load fills its own list; v is replaced with it in done, on the event thread.
    private final Vector<String> rows = new Vector<String>();

    @Override
    public Object doInBackground() {
        String sqll;

        // A non-null sql replaces the default query, and each of its rows is passed to
        // grupaTable.rsToData.
        sqll = sql != null ? sql : String.format("SELECT id,podfirma,opis FROM %s.grupa WHERE aktivan AND vazeci ORDER BY podfirma", 
                    NorverioConstants.NORVERIO_ONLY_SCHEMA);
        Statement stmt = null;
        ResultSet rset = null;

        try {
            stmt = conn.createStatement();
            stmt.setFetchSize(100);
            rset = stmt.executeQuery(sqll);
            while (rset.next()) {
                // rsToData overwrites grupaTable.data with the current row, so its fields are read
                // here before next() advances.
                grupaTable.rsToData(rset);

                rows.add(grupaTable.data.podfirma + " ∙ " + grupaTable.data.opis);
            }
        } catch (Exception e) {
            // The rows read before a failure are still handed to done, so a failing query gives a
            // shorter or empty list.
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
        return "OK";
    }

    @Override
    protected void done() {
        v = rows;
        setVectorToModel(v, 30);

        setCompletionMode("Automatic Dropdown Infix");
        setItemsOnly(itemsOnlySelection);

        if (initValue == null) {
            setText("");
            setSelectedIndex(-1);
        } else {
            setInitialItemSifra(initValue);
        }

        // Fired last, after the model and selection are set, so initFinished listeners see the
        // final state.
        fireInitFinished();
    }
} // end ModelWorkera
    
	private void fireInitFinished() {
		firePropertyChange("initFinished", false, true);
	}

	
        
    /**
     * Returns the text before the first " ∙ ". For example, "12 ∙ Opis" gives "12". Text without
     * the separator is returned whole.
     */
    public String getSelectedItemSifra() {
        String selitem = (String) getSelectedItem();
        String[] ss = selitem.split(" ∙ ");
        return ss[0];
    }
    
    /**
     * Null or empty clears the combo. Otherwise the first entry in v whose code matches is
     * selected, and no match leaves the selection as it was.
     */
    public void setSelectedItemSifra(String sifra) {
        if ((sifra == null) || sifra.equals("")) {
            setText("");
            setSelectedIndex(-1);
            return;
        }

        for (String s : v) {
            String[] ss = s.split(" ∙ ");
            if (ss[0].equals(sifra)) {
                setSelectedItem(s);
                break;
            }
        }
    }

    /**
     * Matches like setSelectedItemSifra, but the found entry is also set as the initial value
     * before it is selected.
     */
    public void setInitialItemSifra(String sifra) {
        if ((sifra == null) || sifra.equals("")) {
            setText("");
            setSelectedIndex(-1);
            return;
        }

        for (String s : v) {
            String[] ss = s.split(" ∙ ");
            if (ss[0].equals(sifra)) {
                setInitialValue(s);
                setSelectedItem(s);
                break;
            }
        }
    }
   
   

}
