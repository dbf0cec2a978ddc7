/*
 * Fills a table-style combo with item types. A worker queries id, naziv and sifra, builds display
 * rows of [naziv, sifra] with a parallel list of ids and a list of column names, wraps them in a
 * SifarnikTableModel and installs it on the combo. With waitFor, the worker installs the model
 * itself and the constructor blocks until the loaded flag is set. Otherwise, installing the model
 * is posted to the event thread with invokeLater. The accessors work by row index: column 0 is the
 * shown name, column 1 is the code, and ids come from the model's id list.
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
import org.norverio.library.entiteti.Vrsta_artiklaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class NorverioVrstaArtiklaCombo {

    NorverioComboBoxTreeTable vrsteArtiklaComboBox;
    SifarnikTableModel modelTable;
    Vrsta_artiklaTable vrsteArtiklaTable;
    Connection conn;
    String schema;
    String sql;

    boolean waitFor;

    /**
     * Monitor and flag that pair the worker's signal with the constructor's wait; they are used
     * only when waitFor is true.
     */
    final Object obj = new Object();
    boolean loaded = false;

    public NorverioVrstaArtiklaCombo(NorverioComboBoxTreeTable vrsteArtiklaComboBoxa, Vrsta_artiklaTable vrsteArtiklaTablea, Connection conna, String schemaa, String sqla, boolean waitFora) {
        vrsteArtiklaComboBox = vrsteArtiklaComboBoxa;
        vrsteArtiklaTable = vrsteArtiklaTablea;
        conn = conna;
        schema = schemaa;
        sql = sqla;

        waitFor = waitFora;

        SwingWorker worker = new SwingWorker() {

            @Override
            public Object doInBackground() {
                // This default query keeps rows with an empty sifra, which the history combo's
                // default query filters out.
                String sqlQuery = sql != null ? sql : String.format("SELECT id,naziv,sifra FROM %s.vrsta_artikla WHERE aktivan and vazeci order by naziv", schema);
                Statement stmt = null;
                ResultSet rset = null;
                
                try {
                    stmt = conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlQuery);
                    Vector<String> v;

                    // empty first row
                    v = new Vector<String>(2);
                    v.add("");
                    v.add("");
                    // The placeholder row gets id 0. Each loop pass adds one entry to vv and one
                    // to vid, so a row index in vv is also the index of its id.
                    vid.add(Long.valueOf(0L));
                    vv.add(v);

                    while (rset.next()) {
                        vrsteArtiklaTable.rsToData(rset);
                        // Column names are copied once, from the table object after the first row
                        // is read.
                        if (ft) {
                            ft = false;
                            columnNames = vrsteArtiklaTable.colName;
                        }
                        v = new Vector<String>(2);
                        v.add(vrsteArtiklaTable.data.naziv);
                        v.add(vrsteArtiklaTable.data.sifra);
                        vv.add(v);
                        vid.add(vrsteArtiklaTable.data.id);
                    }
                } catch (Exception e) {
                    AL.logException(e, false);
                } finally {
                    // If no row was read, the labels come from the result-set metadata, leaving
                    // out "id". A single "?" is used if the query never returned a result set or
                    // the metadata call fails.
                    if (columnNames == null) {
                        if (rset == null) {
                            vc.add("?");
                        } else {
                            try {
                                ResultSetMetaData rsmd = rset.getMetaData();
                                int cols = rsmd.getColumnCount();
                                for (int i = 1; i <= cols; i++) {
                                    if (!rsmd.getColumnLabel(i).equals("id")) {
                                        vc.add(rsmd.getColumnLabel(i));
                                    }
                                }
                            } catch (SQLException ex) {
                                vc.add("?");
                            }
                        }
                    } else {
                        // Copying starts at index 1, so columnNames[0] is skipped and any "id" is
                        // dropped as well; for example, a name array of {"id","naziv","sifra"}
                        // gives vc = ["naziv","sifra"].
                        for (int i = 1; i < columnNames.length; i++) {
                            if (!columnNames[i].equals("id")) {
                                vc.add(columnNames[i]);
                            }
                        }
                    }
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

                    // The model is built in the finally block, so the combo still gets a model
                    // (holding at least the empty row) when the query throws.
                    modelTable = new SifarnikTableModel(vv, vc, vid);

                    if (waitFor) {
                        // In this mode the model is set from the worker rather than through
                        // invokeLater, and the constructor does not return until loaded is true.
                        vrsteArtiklaComboBox.setTableModel(modelTable);
                        vrsteArtiklaComboBox.setTxtSize(10);
                        // wake up the constructor waiting on obj
                        synchronized(obj) {
                            // The loaded flag records the signal, so it is kept even if this
                            // notify runs before the constructor reaches wait().
                            loaded = true;
                            obj.notify();
                        }

                    } else {
                        Runnable doInsert = new Runnable() {

                            public void run() {
                                vrsteArtiklaComboBox.setTableModel(modelTable);
                                vrsteArtiklaComboBox.setTxtSize(10);
                            }
                        };

                        SwingUtilities.invokeLater(doInsert);
                    }

                }
                return "OK";

            }
        };

        worker.execute();
        // An interrupt ends the wait without loaded being set, and the constructor then returns.
        if (waitFor) {
            try {
                synchronized (obj) {
                    while (!loaded) {
                        obj.wait();
                    }
                }
            } catch (InterruptedException ex) {
            }
        }
    }

    public String getSelectedItem() {
        return vrsteArtiklaComboBox.getSelectedTxt();
    }

    /**
     * Row 0 is the empty row and yields id 0; the cast requires the combo table's model to be the
     * SifarnikTableModel built above.
     */
    public long getSelectedItemID() {
        JXTable table = vrsteArtiklaComboBox.getTable();
        int selrow = vrsteArtiklaComboBox.getSelectedRow();
        TableModel tm = table.getModel();
        long tmp = ((SifarnikTableModel) tm).getID(selrow);
        return tmp;
    }

    /**
     * This is a linear scan of column 1, and the first match updates both the table selection and
     * the combo's row and text. An empty code matches the placeholder row 0, and an unknown code
     * changes nothing.
     */
    public void setSelectedItemSifra(String sifra) {
        JXTable table = vrsteArtiklaComboBox.getTable();
        TableModel tm = table.getModel();

        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                vrsteArtiklaComboBox.setSelectedRow(i);
                vrsteArtiklaComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
                break;
            }
        }
    }

    public void setInitialItemSifra(String sifra) {
        JXTable table = vrsteArtiklaComboBox.getTable();
        TableModel tm = table.getModel();

        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);
                vrsteArtiklaComboBox.setSelectedRow(i);
                vrsteArtiklaComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
                // This also records the row as the combo's initial row, unlike
                // setSelectedItemSifra.
                vrsteArtiklaComboBox.setInitialRow(i);
                break;
            }
        }
    }

    public String getSelectedItemSifra() {
        JXTable table = vrsteArtiklaComboBox.getTable();
        int selrow = vrsteArtiklaComboBox.getSelectedRow();
        // A negative row gives "", and the placeholder row 0 gives "" as well, through its empty
        // code.
        if (selrow<0) {
            return "";
        } else {
            TableModel tm = table.getModel();
            return (String)tm.getValueAt(selrow, 1);
        }
    }

    /**
     * These fields are declared last, but their initializers run before the constructor body, so
     * they already exist when the worker fills them.
     */
    boolean ft = true;
    String[] columnNames = null;
    Vector<String> vc = new Vector<String>(0);
    Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
    Vector<Long> vid = new Vector<Long>(0);

}
