/*
 * Loads currency rows from the database and shows them as a table in the dropdown of a
 * NorverioComboBoxTreeTable. The constructor starts a worker that runs the query, copies each
 * row's naziv, oznaka, sifra and vaziza into vv and its id into vid, derives the column headers
 * into vc, and builds a SifarnikTableModel from the three vectors. With waitFor, the worker
 * installs the model itself and the constructor blocks on obj until loaded is set; otherwise
 * installation is posted to the event thread. The selection methods then work through the combo's
 * table model, where column 2 holds sifra and column 0 holds naziv.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxTreeTable;
import org.norverio.library.entiteti.ValutaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

/**
 * Combobox Valuta sa tabelom u dropdownu
 *
 */
public class NorverioValutaCombo {
    NorverioComboBoxTreeTable valutaComboBox;
    SifarnikTableModel modelTable;
    ValutaTable valutaTable;
    Connection conn;
    String schema;
    String sql;
    /**
     * When true, the constructor does not return until the data has been loaded and installed in
     * the combo.
     */
    boolean waitFor;
    /**
     * LOCK
     */
    final Object obj = new Object();

    /**
     * Konstruktor
     * @param valutaComboBox - objekat combo <code>NorverioComboBoxTreeTable</code>
     * @param valutaTable - objekat tabele <code>ValutaTable</code>
     * @param conn - konekcija sa bazom podataka
     * @param schema - eksterna šema
     * @param sql - SQL upit
     * @param waitFor - ako treba da se čeka u metodi do učitavanja podataka
     */
    public NorverioValutaCombo(NorverioComboBoxTreeTable valutaComboBox,
            ValutaTable valutaTable, Connection conn, String schema,
            String sql, boolean waitFor) {
        this.valutaComboBox = valutaComboBox;
        this.valutaTable = valutaTable;
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.waitFor = waitFor;
        SwingWorker worker = new SwingWorker() {
            @Override
            public Object doInBackground() {
                // Without a caller query, the default reads active and valid currencies from the
                // valuta table of the given schema, sorted by naziv; schema is used only when sql
                // is null.
                String sqlQuery = NorverioValutaCombo.this.sql != null ? NorverioValutaCombo.this.sql :
                        String.format("SELECT id,naziv,oznaka,sifra,vaziza FROM %s.valuta WHERE aktivan and vazeci order by naziv",
                        schema);
                Statement stmt = null;
                ResultSet rset = null;

                try {
                    stmt = conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlQuery);
                    Vector<String> v;
                    v = new Vector<String>(2);
                    v.add("");
                    v.add("");
                    v.add("");
                    v.add("");
                    // A blank first row with id 0 is added before the data, so row i of vv pairs
                    // with entry i of vid; with two currencies returned, vv holds three rows and
                    // vid holds 0 followed by the two ids.
                    vid.add(Long.valueOf(0));
                    vv.add(v);
                    while (rset.next()) {
                        // rsToData loads the current row into valutaTable, whose data fields are
                        // read below.
                        valutaTable.rsToData(rset);
                        // first time set name of columns
                        if (ft) {
                            ft = false;
                            // Headers are taken once, from the names held by valutaTable after the
                            // first row; later rows leave them as they are.
                            columnNames = valutaTable.colName;
                        }

                        Vector<String> vr = new Vector<String>(4);
                        vr.add(valutaTable.data.naziv);
                        vr.add(valutaTable.data.oznaka);
                        vr.add(valutaTable.data.sifra);
                        vr.add(String.valueOf(valutaTable.data.vaziza));
                        NorverioValutaCombo.this.vv.add(vr);
                        NorverioValutaCombo.this.vid.add(Long.valueOf(valutaTable.data.id));
                    }
                } catch (Exception e) {
                    // A failing query or row is logged and the loop ends, keeping the rows read so
                    // far; the finally block still builds and installs a model.
                    AL.logException(e, false);
                } finally {
                    // set column names
                    if (columnNames == null) {
                        // columnNames stays null when no row was read. If the query never ran, the
                        // only header is ?; otherwise the labels come from the result metadata,
                        // skipping any labeled id, so the default query with no rows gives naziv,
                        // oznaka, sifra and vaziza.
                        if( rset == null )
                            vc.add("?");
                        else try {
                            ResultSetMetaData rsmd = rset.getMetaData();
                            int cols = rsmd.getColumnCount();
                            for( int i=1;i<=cols;i++ ){
                                if( !rsmd.getColumnLabel(i).equals("id") )
                                    vc.add(rsmd.getColumnLabel(i));
                            }
                        } catch( SQLException ex ){
                            vc.add("?");
                        }
                    } else {
                        // Index 0 of columnNames is skipped, as is any entry equal to id.
                        for( int i=1;i<columnNames.length;i++){
                            if( !columnNames[i].equals("id") )
                                vc.add(columnNames[i]);
                        }
                    }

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
                    // The model is built even after a failed query, so the combo still receives a
                    // model, possibly with no rows and a ? header.
                    modelTable = new SifarnikTableModel(vv, vc,vid);
                    // With waitFor, the combo is set up right here, and loaded is set and obj
                    // notified under the lock so the blocked constructor can return; without it,
                    // the same two calls are posted to the event thread.
                    if (waitFor) {
                        valutaComboBox.setTableModel(modelTable);
                        valutaComboBox.setTxtSize(10);

                        synchronized (obj) {
                            NorverioValutaCombo.this.loaded = true;
                            obj.notify();
                        }
                    } else {
                        Runnable doInsert = new Runnable() {
                            @Override
                            public void run() {
                                    valutaComboBox.setTableModel(modelTable);
                                    valutaComboBox.setTxtSize(10);
                            }
                        };
                        SwingUtilities.invokeLater(doInsert);
                    }
                }//finally

                return "OK";
            }
        };
        worker.execute();

        // Only with waitFor does the constructor block; once it returns, the model is already
        // installed and the selection can be read.
        if (this.waitFor) {
            try {
                synchronized (obj) {
                    // the worker may already have finished before we got here
                    while (!loaded) {
                        obj.wait();
                    }
                }
            } catch (InterruptedException ex) {
            }
        }
    }//constructor

    /**
     * Vraća naziv selektovane valute
     * @return - naziv selektovane valute
     */
    public String getSelectedItem() {
        // Returns the combo's text, which the sifra setters fill from column 0, the naziv.
        return valutaComboBox.getSelectedTxt();
    }//getSelectedItem

    /**
     * Vraća id selektovane valute u comboboxu
     * @return - id selektovane valute
     */
    public long getSelectedItemID() {
        JXTable table = valutaComboBox.getTable();
        int selrow = valutaComboBox.getSelectedRow();
        TableModel tm = table.getModel();
        // Resolves the combo's selected row to an id through the table model, which was built with
        // vid as its id list, starting with the 0 stored for the blank row.
        long tmp = ((SifarnikTableModel) tm).getID(selrow);
        return tmp;
    }//getSelectedItemID
    
    /**
     * Postavlja početnu valutu u komboboksu prema zadatoj šifri
     * @param sifra - šifra za koju treba postaviti
     */
    public void setInitialItemSifra(String sifra) {
        JXTable table = valutaComboBox.getTable();
        TableModel tm = table.getModel();
        // Finds the first row whose column 2 (sifra) equals the given value, selects it in both
        // table and combo, shows its column 0 (naziv) as text and records it as the initial row;
        // with no match nothing changes, and an empty sifra matches the blank row 0.
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String) tm.getValueAt(i, 2)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                valutaComboBox.setSelectedRow(i);
                valutaComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
                valutaComboBox.setInitialRow(i);
                break;
            }
        }
    }

    /**
     * Postavlja aktivni komboboks na valutu prema zadatoj sifri
     * @param sifra - šifra za koju treba postaviti
     */
    public void setSelectedItemSifra(String sifra) {
        JXTable table = valutaComboBox.getTable();
        TableModel tm = table.getModel();
        // Same search and selection as setInitialItemSifra, but no initial row is recorded.
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String) tm.getValueAt(i, 2)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                valutaComboBox.setSelectedRow(i);
                valutaComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
                break;
            }
        }
    }//setSelectedItemSifra

    /**
     * Vraća selektovanu šifru valute
     * @return selektovana šifra
     */
    public String getSelectedItemSifra() {
        JXTable table = valutaComboBox.getTable();
        int selrow = valutaComboBox.getSelectedRow();
        // A negative row means nothing is selected; the blank row 0 also returns an empty string
        // from column 2.
        if( selrow < 0 )
            return "";
        TableModel tm = table.getModel();
        return (String) tm.getValueAt(selrow, 2);
    }//getSelectedItemSifra

    /**
     * True until the first data row has supplied the column names.
     */
    boolean ft = true;
    String columnNames[] = null;
    /**
     * Column headers given to the model, without id.
     */
    Vector<String> vc = new Vector<String>(0);
    /**
     * One vector of naziv, oznaka, sifra and vaziza per row, led by the blank row.
     */
    Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
    /**
     * Ids parallel to vv.
     */
    Vector<Long> vid = new Vector<Long>(0);
    /**
     * Set under obj by the worker when waitFor is true; the constructor waits for it.
     */
    boolean loaded = false;
}//class NorverioValutaCombo
