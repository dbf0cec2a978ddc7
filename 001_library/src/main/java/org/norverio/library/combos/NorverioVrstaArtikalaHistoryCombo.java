/*
 * Loads item types (code and name) from the database on a Swing worker and fills this history
 * combo with them as "code ∙ name" strings, after a leading "SVE ∙ vrste" entry. init stores the
 * connection, schema, optional SQL, initial code and items-only flag, then starts the worker. When
 * the worker is done it installs the list, sets the completion mode and initial selection, and
 * fires "initFinished". The selection helpers turn a displayed string into its code by splitting
 * on " ∙ ", and they read v, which stays null until the worker has finished.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Vrsta_artiklaTable;

public class NorverioVrstaArtikalaHistoryCombo extends NorverioHistoryComboBox {

    Vrsta_artiklaTable vrsteArtiklaTable;
    /**
     * Holds the displayed strings once loading ends; it stays null before then, so the selection
     * helpers must not rely on it before "initFinished".
     */
    Vector<String> v;

    Connection conn;
    String schema;
    String sql;
    boolean itemsOnlySelection;
    String initValue;

    public NorverioVrstaArtikalaHistoryCombo() {}

    /**
     * Must be called once before use; a null sqla makes the worker use the default query on the
     * given schema.
     */
    public void init(Connection conna, String schemaa, String sqla, String initialValuea, boolean itemsOnlya) {
        conn = conna;
        schema = schemaa;
        sql = sqla;
        initValue = initialValuea;
        itemsOnlySelection = itemsOnlya;
        setWider(true);

        vrsteArtiklaTable = new Vrsta_artiklaTable(conn, schemaa);

        ModelWorker worker = new ModelWorker();
        worker.execute();
    }

     class ModelWorker extends SwingWorker<Object, Void> {

        private final Vector<String> rows = new Vector<String>();

        @Override
        public Object doInBackground()  {
            // The default query leaves out rows whose sifra is empty, so every listed entry has a
            // code to split out.
            String sqlQuery = sql != null ? sql : String.format("SELECT id,naziv,sifra FROM %s.vrsta_artikla WHERE aktivan and vazeci and sifra!='' order by naziv", schema);
            Statement stmt = null;
            ResultSet rset = null;

            try{
                stmt = conn.createStatement();
                stmt.setFetchSize(100);
                rset = stmt.executeQuery( sqlQuery );

                // The first entry is the "all" choice that setSelectedItemSifra falls back to for
                // a null or empty code.
                rows.add("SVE \u2219 vrste");
                while (rset.next()) {
                  vrsteArtiklaTable.rsToData( rset );
                  rows.add(vrsteArtiklaTable.data.sifra + " \u2219 " + vrsteArtiklaTable.data.naziv);
                }

            }
            catch( Exception e ) {
                AL.logException(e, false);
            }
            finally {
                if (rset != null) {
                    try {
                        rset.close();
                        rset = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (stmt != null) {
                    try {
                        stmt.close();
                        stmt = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            return "OK";

        }

        @Override
        protected void done() {

            // Assigning v here, before setInitialItemSifra runs, is needed because that method
            // loops over v.
            v = rows;
            setVectorToModel(v, 30);
            setCompletionMode("Automatic Dropdown Infix");
            setItemsOnly(itemsOnlySelection);
            setInitialItemSifra(initValue);
            fireInitFinished();
        }

    }

    private void fireInitFinished() {
        // Because the old and new values differ, the event is delivered on every call; listeners
        // can wait for it before selecting by code.
        firePropertyChange("initFinished", false, true);
    }

    public String getSelectedItemSifra() {
        String selitem = (String)getSelectedItem();
        // For example, "A1 ∙ Name" splits into ["A1", "Name"], so index 0 is the code.
        String[] ss = selitem.split(" \u2219 ");
        return ss[0];
    }

    public void setSelectedItemSifra(String sifra) {
        int i = 0;

        // With no list yet or no code, the "all" text is shown and no index is selected; a code
        // that matches nothing leaves the selection as it was.
        if (v==null || sifra==null || sifra.equals("")) {
            setText("SVE \u2219 vrste");
            setSelectedIndex(-1);
        } else {
            for (String s : v) {
                String[] ss = s.split(" \u2219 ");
                if (ss[0].equals(sifra)) {
                    setSelectedItem(s);
                    break;
                }
                i++;
            }
        }

    }

    /**
     * The first entry whose code matches becomes both the initial value and the selection.
     */
    public void setInitialItemSifra(String sifra) {
        if (sifra==null || sifra.equals("")) {
            setInitialValue("SVE \u2219 vrste");
        } else {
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

}
