/*
 * Turns a history combo box into a warehouse picker whose items are "sifra ∙ naziv" strings loaded
 * by a SwingWorker. Each init overload records its settings and calls the six-argument init. That
 * init creates a MagacinTable, reads the current group from AL and runs a ModelWorker. The worker
 * queries active, valid warehouses, optionally limited to the group's branch warehouses. Its
 * done() then installs the list as v and as the model, applies the initial code, fires
 * initFinished and releases any thread waiting on lock. The sifra lookups split items on " ∙ " and
 * compare the part before it.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioApplFunctions;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.MagacinTable;

public class NorverioMagacinTableCombo extends NorverioHistoryComboBox {

    MagacinTable magacinTable;
    Connection conn;
    NorverioGroupInfo agi;
    String schema;
    String sqlfilter;
    boolean itemsOnlySelection;
    String initValue;
    /**
     * Holds the items of the last finished load. The sifra lookups search it, so they find nothing
     * before the first done().
     */
    Vector<String> v = new Vector<String>();

    final Object lock = new Object();
    boolean done = false;
    /**
     * When true, an empty item heads the list. Only the overload taking it sets it, and it stays
     * set for later inits.
     */
    boolean prviPrazan;
    /**
     * Set only through initBezOgranka; when true the branch restriction is never added and
     * sqlfilter applies.
     */
    boolean ignoreOgranak = false;

    public void init(Connection conn, String schema,
            String sqlfilter,
            String initialValue, boolean itemsOnly) {

        init(conn, schema, sqlfilter, initialValue, itemsOnly, false);
    }

    public void init(Connection conn, String schema,
            String sqlfilter,
            boolean prviPrazan, String initialValue, boolean itemsOnly) {
        this.prviPrazan = prviPrazan;
        init(conn, schema, sqlfilter, initialValue, itemsOnly, false);
    }

    public void initBezOgranka(Connection conn, String schema,
            String sqlfilter,
            String initialValue, boolean itemsOnly, boolean ignoreOgranak) {
        this.ignoreOgranak = ignoreOgranak;
        init(conn, schema, sqlfilter, initialValue, itemsOnly, false);
    }

    public void init(Connection conn, String schema,
            String sqlfilter,
            String initialValue, boolean itemsOnly, boolean wait) {

        this.conn = conn;
        this.schema = schema;
        this.sqlfilter = sqlfilter;
        this.initValue = initialValue;
        this.itemsOnlySelection = itemsOnly;

        magacinTable = new MagacinTable(conn, schema);

        agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");

        // done is reset under lock before the worker starts, so a wait in this call cannot pass on
        // a previous load's true value.
        synchronized (lock) {
            done = false;
        }
        ModelWorker worker = new ModelWorker();
        // done() runs on the event dispatch thread, so waiting on that thread would block it
        // forever. Both worker methods therefore run inline here instead.
        if (wait && SwingUtilities.isEventDispatchThread()) {
            worker.doInBackground();
            worker.done();
            return;
        }
        worker.execute();

        if (wait) {
            synchronized (lock) {
                // The wait is skipped when done() has already run. An interrupt ends the wait
                // before the load has finished.
                if (!done) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ex) {
                        //thread is interrupted
                    }
                }
            }
        }
    }

    class ModelWorker extends SwingWorker<Object, Void> {
        // Each worker keeps the table of its own init, so a second init does not share it.
        private final MagacinTable magacinTable = NorverioMagacinTableCombo.this.magacinTable;
        // Each load fills its own list; v is replaced with it in done, on the event thread.
        private final Vector<String> rows = new Vector<String>();

        @Override
        public Object doInBackground() {
            ResultSet rset = null;
            String sql_magacini = null;

            String kriterijum_ogranak = "";
            short poslovna_godina = agi.getPoslovnaGodinaGrupe();
            String mb_firma = agi.getGrupaTable().data.mb_firme;
            String ogranak = agi.getPodfirmaTable().data.ogranak;
            final ArrayList<String> magacini = agi.getMagaciniOgranka();
            // The branch restriction applies only when all three hold: the group's firm id equals
            // the fixed value, the branch is neither of the two excluded classification values,
            // and the business year is 2018 or later.
            boolean uslov_za_ogranak = mb_firma.equals("17450689")
                    && !ogranak.equals(NorverioConstants.PionirOgranciKlasifikacija.Subotica.getValue())
                    && !ogranak.equals(NorverioConstants.PionirOgranciKlasifikacija.Beograd.getValue())
                    && poslovna_godina >= 2018;

            final String sqlInMagacini = NorverioApplFunctions.getSqlInStringZaKlasifikacije(magacini);
            String filter = sqlfilter != null ? sqlfilter : "";

            // With the restriction active, the IN-list of branch warehouse codes replaces
            // sqlfilter entirely, so filter is cleared.
            if (uslov_za_ogranak && !magacini.isEmpty() && !ignoreOgranak) {
                kriterijum_ogranak = " AND m.sifra in " + sqlInMagacini + " \n";
                filter = "";
            }

            try {
                // filter is appended as it stands after the WHERE conditions, so a non-empty
                // sqlfilter has to begin with a connective such as AND. Warehouses of the
                // intermediate-transfer type are always excluded.
                sql_magacini
                        = String.format("SELECT m.id,m.naziv,m.sifra \n"
                                + "FROM %s.magacin m \n"
                                + "WHERE m.aktivan and m.vazeci \n"
                                + "      AND m.tipmag <> '%s' \n"
                                + "      %s\n"
                                + "      %s order by m.sifra\n",
                                schema,
                                MagacinTable.TipMagEnum.ODLEZAVANJE_ROBE_MEDJUMAGACINSKI,
                                kriterijum_ogranak,
                                filter
                        );

                // After a failure rows keeps only the rows read so far, and done() still installs
                // it.
                rset = AL.executePreparedQuery(conn, sql_magacini);

                if (prviPrazan) {
                    rows.add("");
                }
                while (rset.next()) {
                    magacinTable.rsToData(rset);
                    // Each item joins sifra and naziv: sifra 01 with naziv Central gives "01 ∙
                    // Central".
                    rows.add(magacinTable.data.sifra + " ∙ " + magacinTable.data.naziv);
                }
            } catch (Exception e) {
                AL.logException(e, false);
                // done() still runs after this return and installs the rows read before the
                // failure.
                return "OK";
            } finally {
                AL.closeResultSet(rset);
            }
            return "OK";
        }

        @Override
        protected void done() {
            // Runs on the event dispatch thread. v is swapped for this load's list before the
            // model is filled, so the lookup in setInitialItemSifra sees the new items.
            v = rows;
            NorverioMagacinTableCombo.this.setVectorToModel(v, 30);
            NorverioMagacinTableCombo.this.setCompletionMode("Automatic Dropdown Infix");
            NorverioMagacinTableCombo.this.setItemsOnly(itemsOnlySelection);
            // A null initial value clears both text and selection; otherwise the item with that
            // sifra is selected.
            if (initValue == null) {
                NorverioMagacinTableCombo.this.setText("");
                NorverioMagacinTableCombo.this.setSelectedIndex(-1);
            } else {
                NorverioMagacinTableCombo.this.setInitialItemSifra(initValue);
            }
            NorverioMagacinTableCombo.this.fireInitFinished();

            synchronized (lock) {
                done = true;
                lock.notifyAll();
            }
        }
    }

    private void fireInitFinished() {
        this.firePropertyChange("initFinished", false, true);
    }

    @Override
    public void setFocus() {
        super.setFocus();
    }

    /**
     * Returns the text before the first " ∙ ", which is the sifra. An item without the separator,
     * such as the empty first item, is returned whole.
     */
    public String getSelectedItemSifra() {
        String selitem = (String) this.getSelectedItem();
        String[] ss = selitem.split(" ∙ ");
        return ss[0];
    }

    public void setSelectedItemSifra(String sifra) {
        if (sifra == null || sifra.equals("")) {
            this.setText("");
            this.setSelectedIndex(-1);
        } else {
            // Walks v, which stays empty until the worker has finished.
            for (String s : v) {
                String[] ss = s.split(" ∙ ");
                if (ss[0].equals(sifra)) {
                    // When the match is already selected, only the editor text is rewritten with
                    // it.
                    if (!s.equals(this.getSelectedItem())) {
                        this.setSelectedItem(s);
                    } else {
                        getTextComponent().setText(s);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Like setSelectedItemSifra, but it also records the matched item through setInitialValue. A
     * null or unmatched code changes nothing.
     */
    public void setInitialItemSifra(String sifra) {
        for (String s : v) {
            String[] ss = s.split(" ∙ ");
            if (ss[0].equals(sifra)) {
                this.setInitialValue(s);
                if (!s.equals(this.getSelectedItem())) {
                    this.setSelectedItem(s);
                } else {
                    getTextComponent().setText(s);
                }
                break;
            }
        }
    }

}
