/*
 * Lists one article's stock in each active, valid warehouse, plus a total, as the rows of a combo
 * box. init stores the article and schemas and starts a javax.swing.SwingWorker. Its
 * doInBackground queries in the background and fills the worker's rows. Its done runs on the event
 * dispatch thread, loads the rows into the model and fires initFinished. Each entry reads stock ∙
 * warehouse name ∙ warehouse code, placed between a header and a total line.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioPrintSupport;
import org.norverio.library.entiteti.MagacinTable;

public class NorverioStanjeUMagPoArtikluTableCombo extends NorverioHistoryComboBox {

    MagacinTable magacinTable;
    Connection conn;
    String schema;
    String magacinSchema;
    String artikal;
    boolean itemsOnlySelection;
    String initValue;
    Vector<String> v = new Vector<String>();
    String separator = " ∙ ";

    /**
     * schema names the schema that holds magart_pc, and magacinSchema the one that holds magacin;
     * a null artikal produces an empty list.
     */
    public void init(Connection connection, String schema, String magacinSchema, String artikal, String initialValue, boolean itemsOnly) {
        conn = connection;
        this.schema = schema;
        this.magacinSchema = magacinSchema;
        this.artikal = artikal;
        this.initValue = initialValue;
        itemsOnlySelection = itemsOnly;
        magacinTable = new MagacinTable(conn, schema);
        ModelWorker worker = new ModelWorker();
        worker.execute();
    }

    class ModelWorker extends SwingWorker<Object, Void> {
        // Each load fills its own list; v is replaced with it in done, on the event thread.
        private final Vector<String> rows = new Vector<>();

        @Override
        public Object doInBackground() {
            // Returning early leaves rows empty, so done loads a model with no entries.
            if (artikal == null) {
                return "OK";
            }
            // Stock per warehouse is ulkol minus izkol. The article is bound as a parameter, and
            // rows come largest stock first.
            String sqlQuery = String.format("SELECT mpc.ulkol - mpc.izkol "
                    + "as stanje, mag.naziv as naziv, mpc.magacin as sifra "
                    + "FROM %s.magart_pc as mpc, %s.magacin as mag "
                    + "WHERE mpc.artikal = ? AND mpc.aktivan "
                    + "AND mpc.vazeci AND mag.aktivan AND mag.vazeci "
                    + "AND mag.sifra = mpc.magacin "
                    + "ORDER BY stanje DESC", schema, magacinSchema);
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = conn.prepareStatement(sqlQuery);
                stmt.setFetchSize(100);
                stmt.setString(1, artikal);
                rset = stmt.executeQuery();
                NorverioDFP stanje = NorverioDFP.NULA;
                // The first two entries are a column heading and a rule, so n warehouses give n +
                // 4 entries once the closing rule and total are added.
                rows.add("         Stanje        Magacin ");
                rows.add("--------------------------------------------------------------");
                boolean imaMagart_pc = false;
                while (rset.next()) {
                    imaMagart_pc = true;
                    String prikazStanja = NorverioPrintSupport.picture(rset.getBigDecimal("stanje"),
                            NorverioPrintSupport.FORMATS.DECIMAL_NUMBER, "###########0.000 ");
                    rows.add(prikazStanja + separator + rset.getString("naziv").trim() + separator + rset.getString("sifra"));
                    // Adds this row's stock to the running total, so rows of 5 and 3 give 8 on the
                    // last line.
                    stanje = stanje.add(new NorverioDFP(rset.getBigDecimal("stanje")));
                }
                String prikazSuma = NorverioPrintSupport.picture(stanje,
                        NorverioPrintSupport.FORMATS.DECIMAL_NUMBER, "###########0.000 ");
                rows.add("--------------------------------------------------------------");
                rows.add(prikazSuma);
                // With no matching rows, the heading, rules and zero total are all removed,
                // leaving an empty list.
                if (!imaMagart_pc) {
                    rows.removeAllElements();
                }
            } catch (Exception e) {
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
            // rows is read directly rather than through get(); after an error it holds whatever
            // rows were added before the failure.
            v = rows;
            setVectorToModel(v, 30);
            setCompletionMode("Automatic Dropdown Infix");
            setItemsOnly(itemsOnlySelection);
            // Only a null initValue is acted on here: the editor text is cleared and no entry is
            // selected.
            if (initValue == null) {
                setText("");
                setSelectedIndex(-1);
            }
            // Fired on every completion, including after a logged query failure or an early return
            // for a null article.
            fireInitFinished();
        }
    }

    private void fireInitFinished() {
        firePropertyChange("initFinished", false, true);
    }
}
