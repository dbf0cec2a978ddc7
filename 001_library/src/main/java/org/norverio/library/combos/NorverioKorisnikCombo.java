/*
 * Fills an auto-completing combo box with users read from the database and converts between its
 * "code ∙ full name" entries and the bare code. init stores its arguments and starts a
 * ModelWorker. The worker runs the query off the event thread and, in done, installs the entries,
 * applies the initial code and fires initFinished. The Sifra methods search v, so they find
 * nothing before that first load ends.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.KorisnikTable;

public class NorverioKorisnikCombo extends NorverioHistoryComboBox {
    KorisnikTable        korisnikTable;
    Connection           conn;
    String               schema;
    String               sql;
    boolean              itemsOnlySelection;
    String               initValue;
    /**
     * When true, an empty entry goes ahead of the loaded rows. Only the six-argument init sets it;
     * the other keeps its earlier value, false by default.
     */
    boolean              prviPrazan;
    Vector<String>       v = new Vector<String>();

    public void init(Connection conn, String schema, String sql, String initValue, boolean itemsOnlySelection) {
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.initValue = initValue;
        this.itemsOnlySelection = itemsOnlySelection;
        korisnikTable = new KorisnikTable(this.conn, schema);
        // Loading runs on a SwingWorker; v stays empty until the first load has finished, so
        // the Sifra methods must wait for the initFinished property change.
        ModelWorker worker = new ModelWorker();
        worker.execute();
    }
    
    public void init(Connection conn, String schema, String sql, String initValue, boolean itemsOnlySelection, boolean prviPrazan) {
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.initValue = initValue;
        this.itemsOnlySelection = itemsOnlySelection;
        this.prviPrazan = prviPrazan;
        korisnikTable = new KorisnikTable(this.conn, schema);
        ModelWorker worker = new ModelWorker();
        worker.execute();
    }


    /**
     * doInBackground returns "OK" even after an error, so done always runs and the combo is set up
     * with whatever rows were read, possibly none.
     */
    class ModelWorker extends SwingWorker<Object, Void> {
        // Each worker keeps the table of its own init, so a second init does not share it.
        private final KorisnikTable korisnikTable = NorverioKorisnikCombo.this.korisnikTable;
        // A fresh list for each load, so calling init again replaces the items rather than
        // adding to them; v is replaced with it in done, on the event thread.
        private final Vector<String> rows = new Vector<String>();

        /**
         * Uses sql when given, else active, valid users with a non-empty code ordered by full
         * name. A row with ime "ana" and punoime "Ana Ban" becomes "ana ∙ Ana Ban". Close failures
         * in finally are only printed, and the connection is left open.
         */
        @Override
        public Object doInBackground() {

            String nativeQuery = (sql != null ? sql : 
                String.format("SELECT id,ime,punoime FROM %s.korisnik WHERE ime<>'' and aktivan and vazeci order by punoime", schema));
            Statement stmt = null;
            ResultSet rset = null;
            try {
                stmt = conn.createStatement();
                stmt.setFetchSize(100);
                rset = stmt.executeQuery(nativeQuery);
                if (prviPrazan) {
                    rows.add("");
                }
                while (rset.next()) {
                    korisnikTable.rsToData(rset);
                    if (korisnikTable.data.ime.equals("")) {
                        rows.add(korisnikTable.data.ime);
                    }
                    rows.add(korisnikTable.data.ime + " ∙ " + korisnikTable.data.punoime);
                }
                return "OK";
            } catch (Exception e) {
                AL.logException(e, false);
                return "OK"; // Ipak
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
        }

        /**
         * Runs on the event thread after doInBackground has returned. A null initValue leaves the
         * editor empty with nothing selected. initFinished fires last, once v and the selection
         * are in place.
         */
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
            fireInitFinished();
        }
    }
    
    @Override
    public void setFocus() {
        super.setFocus();
    }

    private void fireInitFinished() {
        firePropertyChange("initFinished", false, true);
    }

    /**
     * Returns the text before the first " ∙ ", so "ana ∙ Ana Ban" gives "ana" and the empty entry
     * gives "". A selected item must exist, because it is split without a null check.
     */
    public String getSelectedItemSifra() {
        String selitem = (String) getSelectedItem();
        String[] ss = selitem.split(" ∙ ");
        return ss[0];
    }

    /**
     * Otherwise selects the first entry in v whose code matches exactly; with no match the
     * selection stays as it was.
     */
    public void setSelectedItemSifra(String sifra) {
        if (sifra == null || sifra.equals("")) {
            setText("");
            setSelectedIndex(-1);
        } else {    // Traz al string original
            String[] ss;
            for (String s : v) {
                ss = s.split(" ∙ ");
                if (ss[0].equals(sifra)) {
                    setSelectedItem(s);
                    break;
                }
            }
        }
    }

    /**
     * Also stores the matched entry as the initial value. Selecting an entry that is already
     * selected changes nothing, hence the direct text write. An unknown code leaves everything
     * unchanged.
     */
    public void setInitialItemSifra(String sifra) {
        String[] ss;
        for (String s : v) {
            ss = s.split(" ∙ ");
            if (ss[0].equals(sifra)) {
                setInitialValue(s);
                if (!s.equals(getSelectedItem())) {
                    setSelectedItem(s);
                } else {    // Pokazem tekst da bi se prikazao !
                    getTextComponent().setText(s);
                }
                break;
            }
        }
    }
}
