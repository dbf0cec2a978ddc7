/*
 * Loads the active positions of one warehouse in the background and fills a history combo with
 * "sifra ∙ opis" entries. init stores its arguments, creates a fresh table and starts a
 * ModelWorker. The worker builds its own list off the event thread and, in done, swaps it into v,
 * sets up completion, applies the initial value and fires initFinished. The sifra lookups split
 * entries of v on the same separator, so they find nothing until that swap has happened.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Magacin_pozicijaTable;

public class NorverioMagacinPozicijaHistoryCombo extends NorverioHistoryComboBox {

    Magacin_pozicijaTable magacinPozicijaTable;
    Connection conn;
    String schema;
    String sql;
    boolean itemsOnlySelection;
    String initValue;
    String magacin;
    Vector<String> v = new Vector<String>();

    /**
     * magacin is passed as the query parameter whether or not sql is given.
     */
    public void init(Connection conna, String schemaa, String sqla, String initialValuea, boolean itemsOnlya, String magacina) {
        conn = conna;
        schema = schemaa;
        sql = sqla;
        initValue = initialValuea;
        itemsOnlySelection = itemsOnlya;
        magacinPozicijaTable = new Magacin_pozicijaTable(conn, schemaa);
        magacin = magacina;
        ModelWorker worker = new ModelWorker();
        worker.execute();
    }

    class ModelWorker extends SwingWorker<Object, Void> {
        // Each worker keeps the table of its own init, so a second init does not share it.
        private final Magacin_pozicijaTable magacinPozicijaTable = NorverioMagacinPozicijaHistoryCombo.this.magacinPozicijaTable;
        // Each load fills its own list; v is replaced with it in done, on the event thread.
        private final Vector<String> rows = new Vector<String>();

        public Object doInBackground() {
            String sqlQuery = sql != null ? sql : String.format("SELECT id,sifra,opis FROM %s.magacin_pozicija WHERE magacin=? and aktivan and vazeci order by magacin, sifra", schema);
            Statement stmt = null;
            ResultSet rset = null;
            try {
                stmt = conn.createStatement();
                stmt.setFetchSize(100);
                rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{magacin});
                while (rset.next()) {
                    magacinPozicijaTable.rsToData(rset);
                    // Built with the same separator used for splitting, so ss[0] is exactly the
                    // sifra and an exact sifra match against it succeeds.
                    rows.add(magacinPozicijaTable.data.sifra + " \u2219 " + magacinPozicijaTable.data.opis);
                }
            } catch (Exception e) {
                // The error is logged and done still runs with the rows read so far, so
                // initFinished fires even for a partial or empty list.
                AL.logException(e, false);
                return "OK";
            } finally {
                AL.closeResultSet(rset);
            }
            return "OK";
        }

        protected void done() {
            v = rows;
            setVectorToModel(v, 30);
            setCompletionMode("Automatic Dropdown Infix");
            setItemsOnly(itemsOnlySelection);
            // A null initial value clears text and selection; a value with no matching sifra
            // leaves both untouched.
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
     * Returns the text before the separator, so "A1 ∙ Shelf" gives "A1", and text without the
     * separator comes back whole. Something must be selected, since a null selection cannot be
     * split.
     */
    public String getSelectedItemSifra() {
        String selitem = (String) getSelectedItem();
        String[] ss = selitem.split(" \u2219 ");
        return ss[0];
    }

    /**
     * A null or empty sifra clears the selection; otherwise the first entry whose sifra matches
     * exactly is selected, and no match changes nothing.
     */
    public void setSelectedItemSifra(String sifra) {
        if (sifra == null || sifra.equals("")) {
            setText("");
            setSelectedIndex(-1);
        } else {
            for (String s : v) {
                String[] ss = s.split(" \u2219 ");
                if (ss[0].equals(sifra)) {
                    setSelectedItem(s);
                    break;
                }
            }
        }
    }

    /**
     * Unlike setSelectedItemSifra, this also records the entry as the combo's initial value and
     * has no null or empty branch.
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
