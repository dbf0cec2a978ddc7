/*
 * Loads active, valid articles from the database into an auto-completing history combo box and
 * lets callers select or read an entry by its code. Each init stores the connection, query and
 * options, then starts a ModelWorker. The worker runs the query off the event thread and, in done,
 * publishes the rows, applies the initial selection and fires an initFinished property change.
 * Each entry reads as a code, a bullet separator and naziv, and every lookup splits on that
 * separator and compares the trimmed code part. Selection methods see only the list of the last
 * finished load, so callers should wait for initFinished first.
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

public class NorverioArtikliHistoryCombo extends NorverioHistoryComboBox {

    /**
     * Names which code column is read and shown; getValue gives the column name, which is put
     * straight into the default SELECT.
     */
    public enum TIP_SIFRE {
        SIFRA("sifra"), SIFRA1("sifra1"), SIFRA2("sifra2"), SIFRA3("sifra3");
        private final String val;

        private TIP_SIFRE(String val) {
            this.val = val;
        }

        public String getValue() {
            return this.val;
        }

        /**
         * Maps a column name back to its constant by exact, case-sensitive match; null or any
         * other text gives null.
         */
        public static TIP_SIFRE getEnum(String val) {
            if (val == null) {
                return null;
            }
            if (val.equals("sifra")) {
                return SIFRA;
            }
            if (val.equals("sifra1")) {
                return SIFRA1;
            }
            if (val.equals("sifra2")) {
                return SIFRA2;
            }
            if (val.equals("sifra3")) {
                return SIFRA3;
            }
            return null;
        }
    }

    ArtikliTable artikliTable;
    Connection conn;
    String schema;
    String sql;
    boolean itemsOnlySelection;
    String initValue;
    String artikal;
    Vector<String> items = new Vector<String>();
    NorverioTaskData td;
    /**
     * SQL fragment appended to the default query; it stays empty unless the gpIppOnly init asks
     * for the filter.
     */
    String gotoviProizIPoluProiz = "";
    /**
     * Defaults to SIFRA; only the init that takes a TIP_SIFRE changes it, and it picks both the
     * selected column and the code shown on each row.
     */
    TIP_SIFRE sifra = TIP_SIFRE.SIFRA;

    public void init(NorverioTaskData td, Connection conn, String schema, String sql, String initial, boolean itemsOnly) {
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        // Null means the loaded list starts with nothing selected; other values are trimmed
        // because lookups compare trimmed codes.
        if (initial == null) {
            initValue = initial;
        } else {
            initValue = initial.trim();
        }
        this.itemsOnlySelection = itemsOnly;
        this.td = td;
        artikliTable = new ArtikliTable(conn, schema);
        ModelWorker worker = new ModelWorker();
        worker.execute();
    }

    public void init(NorverioTaskData td, Connection conn, String schema, String sql, String initial, boolean itemsOnly, TIP_SIFRE sifra) {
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
        this.sifra = sifra;
        artikliTable = new ArtikliTable(conn, schema);
        ModelWorker worker = new ModelWorker();
        worker.execute();
    }

    /**
     * Like the first init, but when gpIppOnly is true the default query keeps only rows whose
     * sifra starts with G or P.
     */
    public void init(NorverioTaskData td, Connection conn, String schema, String sql, String initial, boolean itemsOnly, boolean gpIppOnly) {
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        if (gpIppOnly) {
            gotoviProizIPoluProiz = " AND (substring(sifra,1,1)='G' OR substring(sifra,1,1)='P')";
        }
        if (initial == null) {
            initValue = initial;
        } else {
            initValue = initial.trim();
        }
        this.itemsOnlySelection = itemsOnly;
        this.td = td;
        artikliTable = new ArtikliTable(conn, schema);
        ModelWorker worker = new ModelWorker();
        worker.execute();
    }

    class ModelWorker extends SwingWorker<Object, Void> {
        // Each worker keeps the table of its own init, so a second init does not share it.
        private final ArtikliTable artikliTable = NorverioArtikliHistoryCombo.this.artikliTable;
        // Each load fills its own list; items is replaced with it in done, on the event thread, so
        // lookups made before done() search the previous list, empty before the first load.
        private final Vector<String> rows = new Vector<String>();

        @Override
        public Object doInBackground() {
            // A caller-supplied sql replaces the whole default query, so the G/P filter is not
            // applied and the chosen column only decides which field each row shows; the default
            // query takes its schema from td, not from the schema argument.
            String sqlq = sql != null ? sql : String.format("SELECT id," + sifra.getValue() + ",naziv FROM %s.artikli WHERE aktivan AND vazeci" + gotoviProizIPoluProiz, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
            Statement stmt = null;
            ResultSet rset = null;
            try {
                stmt = conn.createStatement();
                stmt.setFetchSize(100);
                rset = AL.executePreparedQuery(conn, sqlq);
                while (rset.next()) {
                    artikliTable.rsToData(rset);
                    // Builds for example "A1  ∙  Vijak" from code A1 and naziv Vijak, with two
                    // spaces on each side of the bullet, so splitting on space-bullet-space leaves
                    // "A1 " and " Vijak" and the code must be trimmed.
                    if (sifra.equals(TIP_SIFRE.SIFRA)) {
                        rows.add(artikliTable.data.sifra + " " + " \u2219 " + " " + artikliTable.data.naziv);
                    } else if (sifra.equals(TIP_SIFRE.SIFRA1)) {
                        rows.add(artikliTable.data.sifra1 + " " + " \u2219 " + " " + artikliTable.data.naziv);
                    } else if (sifra.equals(TIP_SIFRE.SIFRA2)) {
                        rows.add(artikliTable.data.sifra2 + " " + " \u2219 " + " " + artikliTable.data.naziv);
                    } else if (sifra.equals(TIP_SIFRE.SIFRA3)) {
                        rows.add(artikliTable.data.sifra3 + " " + " \u2219 " + " " + artikliTable.data.naziv);
                    }
                }
            } catch (Exception excp) {
                AL.logException(excp, false);
            } finally {
                // Result set and statement are closed in separate tries, so a failing close of one
                // still lets the other close.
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
            // With no initial value, text and selection are cleared; otherwise the first row with
            // that code, if any, is selected.
            if (initValue == null) {
                setText("");
                setSelectedIndex(-1);
            } else {
                setInitialItemSifra(initValue);
            }
            fireInitFinished();
        }
    }

    /**
     * Old and new values differ, so every finished load notifies listeners, even one whose query
     * failed.
     */
    private void fireInitFinished() {
        firePropertyChange("initFinished", false, true);
    }

    /**
     * Returns the code part trimmed; throws if nothing is selected.
     */
    public String getSelectedItemSifra() {
        String selitem = (String) getSelectedItem();
        String[] ss = selitem.split(" \u2219 ");
        return ss[0].trim();
    }

    /**
     * Null or empty clears the combo; otherwise the first row whose trimmed code equals the
     * argument exactly is selected, and with no match the selection stays as it was.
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
     * Unlike setSelectedItemSifra, this also records the row as the initial value and gives null
     * no special treatment, so a null code matches no row.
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
