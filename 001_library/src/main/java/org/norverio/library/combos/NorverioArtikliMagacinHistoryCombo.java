/*
 * Fills an auto-completing history combo with the active, valid articles that still have stock in
 * one warehouse, and supports selecting and reading entries by code. init stores its arguments and
 * starts a ModelWorker. The worker queries off the event thread and, in done, publishes the rows,
 * applies the initial selection and fires initFinished. Entries read as sifra, a bullet separator
 * and the trimmed naziv.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.NorverioTabele;

public class NorverioArtikliMagacinHistoryCombo extends NorverioHistoryComboBox {

    ArtikliTable artikliTable;
    Connection conn;
    String schema;
    String sql;
    boolean itemsOnlySelection;
    String initValue;
    String magacin;
    String artikal;
    Vector<String> items = new Vector<String>();
    NorverioTaskData td;

    public void init(NorverioTaskData td, Connection conn, String schema, String sql, String initial, boolean itemsOnly,
            String warehouse) {
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        if (initial == null) {
            initValue = initial;
        } else {
            initValue = initial.trim();
        }
        this.itemsOnlySelection = itemsOnly;
        this.td = td;
        artikliTable = new ArtikliTable(conn, schema);
        // The warehouse is bound as the query parameter, so it is stored before the worker starts.
        this.magacin = warehouse;
        ModelWorker worker = new ModelWorker();
        worker.execute();
    }

    class ModelWorker extends SwingWorker<Object, Void> {
        // Each worker keeps the table of its own init, so a second init does not share it.
        private final ArtikliTable artikliTable = NorverioArtikliMagacinHistoryCombo.this.artikliTable;
        // Each load fills its own list; items is replaced with it in done, on the event thread.
        private final Vector<String> rows = new Vector<String>();

        @Override
        public Object doInBackground() {
            // Keeps articles whose sifra has at least one active, valid movement row in the
            // warehouse with ulkol minus izkol above zero; artikli is read from the schema
            // argument and the movement table from the schema td gives.
            String sqlq = sql != null ? sql : String.format("SELECT id,sifra,naziv FROM %s.artikli WHERE sifra in (SELECT artikal FROM %s.magart_ulaz_izlaz WHERE magacin=? and (ulkol-izkol>0) and aktivan and vazeci) and aktivan and vazeci",
                    schema, td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), magacin);
            Statement stmt = null;
            ResultSet rset = null;
            try {
                stmt = conn.createStatement();
                stmt.setFetchSize(100);
                // The one-element parameter array is passed with a caller-supplied sql too, which
                // therefore also receives the warehouse as its parameter.
                rset = AL.executePreparedQuery(conn, sqlq,
                        new Object[]{
                            magacin});
                while (rset.next()) {
                    artikliTable.rsToData(rset);
                    rows.add(artikliTable.data.sifra + " " + " \u2219 " + " " + artikliTable.data.naziv.trim());
                }
            } catch (Exception excp) {
                AL.logException(excp, false);
            } finally {
                if (rset != null) {
                    try {
                        rset.close();
                        rset = null;
                    } catch (Exception excp) {
                        excp.printStackTrace();
                    }
                }
                if (stmt != null) {
                    try {
                        stmt.close();
                        stmt = null;
                    } catch (Exception excp) {
                        excp.printStackTrace();
                    }
                }
            }
            return "OK";
        }

        @Override
        protected void done() {
            items = rows;
            setVectorToModel(items, 30);
            setCompletionMode("Automatic Dropdown Infix");
            setItemsOnly(itemsOnlySelection);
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

    /**
     * Returns the text before the separator exactly as split; for "A1  ∙  Vijak" that is "A1 "
     * with its trailing space.
     */
    public String getSelectedItemSifra() {
        String selitem = (String) getSelectedItem();
        String[] ss = selitem.split(" \u2219 ");
        return ss[0];
    }

    /**
     * Null or empty clears the combo; otherwise the first row whose trimmed code equals the
     * argument is selected, and no match leaves the selection unchanged.
     */
    public void setSelectedItemSifra(String sifra) {
        if (sifra == null || sifra.equals("")) {
            setText("");
            setSelectedIndex(-1);
            return;
        }
        for (String s : items) {
            String[] ss = s.split(" \u2219 ");
            if (ss[0].trim().equals(sifra)) {
                setSelectedItem(s);
                break;
            }
        }
    }

    /**
     * Also records the matching row as the initial value; done calls it with the trimmed initial
     * code.
     */
    public void setInitialItemSifra(String sifra) {
        for (String s : items) {
            String[] ss = s.split(" \u2219 ");
            if (ss[0].trim().equals(sifra)) {
                setInitialValue(s);
                setSelectedItem(s);
                break;
            }
        }
    }
}
