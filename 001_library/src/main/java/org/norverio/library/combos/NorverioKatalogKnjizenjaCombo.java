package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioKnjizenjaEnum;
import org.norverio.library.entiteti.Katalog_knjizenjaTable;

/**
 * History combo box of booking catalog names (naziv_knjizenja), loaded in a background
 * SwingWorker. It fires "initFinished" once the items are in place.
 */
public class NorverioKatalogKnjizenjaCombo extends NorverioHistoryComboBox {
    /**
     * SQL table object
     */
    Katalog_knjizenjaTable katalogTable;
    /**
     * Database connection
     */
    Connection conn;
    /**
     * Schema name
     */
    String schema;
    /**
     * SQL string - select from table or stored procedure
     */
    String sql;
    /**
     * Initial value - sifra
     */
    volatile String initValue;
    /**
     * Items only selection
     */
    boolean itemsOnlySelection;
    // elements to be displayed into combobox, filled by thread
    Vector<String> items = new Vector<>();
    /**
     * Tip knjizenja filter, null for all
     */
    NorverioKnjizenjaEnum.TipoviKnjizenjaEnum tipKnjizenja;


    /**
     * Nothing is loaded until init is called.
     */
    public NorverioKatalogKnjizenjaCombo() {
        super();
    }

    /**
     * Constructor
     *
     * @param connection     - database connection
     * @param schemaName     - database schema name
     * @param sqlText        - if there is a SQL text, use it, otherwise if
     *                       sqlText is null use the default query
     * @param itemsOnly      - items only selection combo
     * @param tipKnjizenja   - tip knjizenja filter, null for all
     */
    public NorverioKatalogKnjizenjaCombo(Connection connection, String schemaName,
                                      String sqlText, boolean itemsOnly, NorverioKnjizenjaEnum.TipoviKnjizenjaEnum tipKnjizenja) {

        // No initial value is given, so done() clears the text and the selection.
        init(connection, schemaName, sqlText, null, itemsOnly, tipKnjizenja);

    } // NorverioKatalogKnjizenjaCombo

    /**
     * Initialise instance fields
     *
     * @param connection     - database connection
     * @param schemaName     - database schema name
     * @param sqlText        - if there is a SQL text, use it, otherwise if
     *                       sqlText is null use the default query
     * @param initialValue   - initial value of object
     * @param itemsOnly      - items only selection combo
     * @param tipKnjizenja   - tip knjizenja filter, null for all
     */
    public void init(Connection connection, String schemaName,
                     String sqlText, String initialValue, boolean itemsOnly,
                     NorverioKnjizenjaEnum.TipoviKnjizenjaEnum tipKnjizenja) {

        conn = connection;
        schema = schemaName;
        sql = sqlText;
        initValue = initialValue;
        itemsOnlySelection = itemsOnly;
        this.tipKnjizenja = tipKnjizenja;

        // Each init creates a new table object and starts a new worker, which replaces items.
        katalogTable = new Katalog_knjizenjaTable(conn, schemaName);

        ModelWorker worker = new ModelWorker();
        worker.execute();
    } // init

    /**
     * Loads catalog names in the background and fills the combo when done
     */
    class ModelWorker extends SwingWorker<Object, Void> {
        // Each worker keeps the table of its own init, so a second init does not share it.
        private final Katalog_knjizenjaTable katalogTable = NorverioKatalogKnjizenjaCombo.this.katalogTable;
        // Each load fills its own list, so a failed or skipped query leaves an empty list, not the
        // previous contents; items is replaced with it in done, on the event thread.
        private final Vector<String> rows = new Vector<>();

        @Override
        public Object doInBackground() {

            // With a filter set, this appends a condition to the default query, for example " and
            // tip_knjizenja='A'" when getValue() returns "A". It has no effect when sqlText is
            // supplied.
            String tipSel = tipKnjizenja == null ? "" :
                    String.format(" and tip_knjizenja='%s'", tipKnjizenja.getValue());
            // if SQL is not null, use it
            String sqlQuery = sql != null ? sql :
                    String.format(
                            "SELECT id, naziv_knjizenja, tip_knjizenja FROM %s.katalog_knjizenja " +
                                    "WHERE aktivan and vazeci and parent=0 %s order by naziv_knjizenja",
                            schema, tipSel);

            Statement stmt = null;
            ResultSet rset = null;

            try {
                // On a closed connection, no query runs and the combo is filled with no items.
                if (!conn.isClosed()) {
                    stmt = conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlQuery);

                    while (rset.next()) {
                        katalogTable.rsToData(rset);
                        rows.add(katalogTable.data.naziv_knjizenja);
                    }
                } //if (!conn.isClosed())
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
        } // doInBackground

        /**
         * initialise combo and fire event that model is initialised
         */
        @Override
        protected void done() {
            // done() runs on the event dispatch thread after doInBackground, so rows is complete
            // here.
            items = rows;
            setVectorToModel(items, 20);
            setCompletionMode("Automatic Dropdown Infix");
            setItemsOnly(itemsOnlySelection);

            // initValue is volatile because setInitialItemSifra may set it from another thread
            // before done() reads it.
            if (initValue == null) {
                setText("");
                setSelectedIndex(-1);
            } else {
                setInitialItemSifra(initValue);
            }

            // Fired last, so listeners see the model, the mode and the initial selection already
            // applied.
            fireInitFinished();

        } //done

    } // ModelWorker

    /**
     * Propagate event listener!
     * Event is generated after parallel task is finished in done()
     */
    private void fireInitFinished() {
        firePropertyChange("initFinished", false, true);
    }

    /**
     * Get selected katalog name
     */
    public String getSelectedKatalog() {
        return (String) getSelectedItem();
    } // getSelectedKatalog

    /**
     * Set selected item sifra
     */
    public void setSelectedItemSifra(String sifra) {
        // items holds naziv_knjizenja values, so the argument is matched against catalog names.
        // The first match wins.
        for (String s : items) {
            if (s.equals(sifra)) {
                setSelectedItem(s);
                break;
            }
        }
    } // setSelectedItemSifra

    /**
     * Set selected item sifra. Set also initial value
     */
    public void setInitialItemSifra(String sifra) {
        // Stored even when nothing matches, so a worker that finishes later applies this value in
        // done().
        initValue = sifra;

        // There is no break, so every equal entry is set in turn, and the last one stays selected.
        for (String s : items) {
            if (s.equals(sifra)) {
                setInitialValue(s);
                setSelectedItem(s);
            }
        }
    } // setInitialItemSifra

} // NorverioKatalogKnjizenjaCombo
