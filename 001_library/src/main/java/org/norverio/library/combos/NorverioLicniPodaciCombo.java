/*
 * Fills an auto-completing combo box with people from licni_podaci as "jmbg ∙ first last" entries
 * and converts between those entries and the bare jmbg. init stores its arguments and starts a
 * ModelWorker. The worker queries in the background and, in done, installs v, applies the initial
 * value and fires initFinished. v is null until a load starts, so the Sifra methods must wait for
 * initFinished.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Licni_podaciTable;

public class NorverioLicniPodaciCombo extends NorverioHistoryComboBox {
    Licni_podaciTable LicniPodaciTable;
    Connection           conn;
    String               schema;
    String               sql;
    boolean              itemsOnlySelection;
    String               initValue;
    /**
     * When true, an empty entry is put first. The five-argument init does not set it, so it keeps
     * its earlier value.
     */
    boolean              prviPrazan;
    /**
     * Created anew by each doInBackground on the worker thread, so a repeat init replaces the
     * entries rather than appending to them. done reads it only after doInBackground has finished.
     */
    Vector<String>       v;
    
    public void init(Connection conn, String schema, String sql, String initValue, boolean itemsOnlySelection) {
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.initValue = initValue;
        this.itemsOnlySelection = itemsOnlySelection;
        LicniPodaciTable = new Licni_podaciTable(this.conn, schema);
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
        LicniPodaciTable = new Licni_podaciTable(this.conn, schema);
        ModelWorker worker = new ModelWorker();
        worker.execute();
    }


    /**
     * doInBackground returns "OK" after an error too, so done always runs and sets up the combo
     * with the rows read so far.
     */
    class ModelWorker extends SwingWorker<Object, Void> {
        /**
         * Uses sql when given, else active, valid records with a non-empty jmbg ordered by jmbg. A
         * row with jmbg "123", ime "Ana" and prezime "Ban" becomes "123 ∙ Ana Ban". Close failures
         * are only printed, and the connection stays open.
         */
        @Override
        public Object doInBackground() {

            String nativeQuery = (sql != null ? sql : 
                String.format("SELECT id,jmbg,ime,prezime FROM %s.licni_podaci WHERE jmbg<>'' and aktivan and vazeci order by jmbg", schema));
            Statement stmt = null;
            ResultSet rset = null;
            v = new Vector<String>();
            try {
                stmt = conn.createStatement();
                stmt.setFetchSize(100);
                rset = stmt.executeQuery(nativeQuery);
                if (prviPrazan) {
                    v.add("");
                }
                while (rset.next()) {
                    LicniPodaciTable.rsToData(rset);
                    if (LicniPodaciTable.data.jmbg.equals("")) {
                        v.add(LicniPodaciTable.data.jmbg);
                    }
                    v.add(LicniPodaciTable.data.jmbg + " ∙ " + LicniPodaciTable.data.ime + " " + LicniPodaciTable.data.prezime);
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
         * Runs on the event thread. With a null initValue the text is cleared and nothing is
         * selected; otherwise the entry with that jmbg becomes the initial value.
         */
        @Override
        protected void done() {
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
     * Returns the jmbg, the text before the first " ∙ ", so "123 ∙ Ana Ban" gives "123". It needs
     * a selected item, which is split with no null check.
     */
    public String getSelectedItemSifra() {
        String selitem = (String) getSelectedItem();
        String[] ss = selitem.split(" ∙ ");
        return ss[0];
    }

    /**
     * Otherwise selects the first entry whose jmbg matches exactly; no match leaves the selection
     * unchanged.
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
     * Records the match as the initial value. If it is already selected, selecting it again would
     * change nothing, so its text goes straight into the editor.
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
