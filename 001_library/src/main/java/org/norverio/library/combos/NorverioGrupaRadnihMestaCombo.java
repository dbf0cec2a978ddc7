/*
 * Queries work-place groups on a SwingWorker and builds a SifarnikTableModel from three vectors:
 * row values, column labels and ids. The model is installed into a NorverioComboBoxTreeTable. With
 * waitFor, the worker installs the model itself and the constructor blocks on obj until ucitano is
 * set. Without it, the model is installed later on the event thread. Once the query has run, model
 * row 0 is an empty entry with id 0, so query rows start at index 1. The getters and setters work
 * on the combo's JXTable model, treating column 0 as naziv and column 1 as sifra.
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
import org.norverio.library.entiteti.Grupa_radnih_mestaTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

/**
 * Klasa koja ucitava grupe radnih mesta, pravi model i postavlja ga u
 * NorverioComboBoxTreeTable
 */
public class NorverioGrupaRadnihMestaCombo {

    NorverioComboBoxTreeTable grupaRadnihMestaComboBox;
    SifarnikTableModel modelTable;
    Grupa_radnih_mestaTable grupaRadnihMestaTable;
    Connection conn;
    String schema, sql;
    boolean waitFor;
    boolean vazeci;
    /**
     * Lock and flag that hand completion from the worker to a constructor waiting with waitFor.
     */
    Object obj = new Object();
    boolean ucitano = false;
    String ukljucujeVazeci = "";

    public NorverioGrupaRadnihMestaCombo(
            NorverioComboBoxTreeTable atc,
            Grupa_radnih_mestaTable grupaRadnihMestaTable,
            Connection conn, String schema, String sql, boolean waitFor, boolean vazeci) {
        this.grupaRadnihMestaComboBox = atc;
        this.grupaRadnihMestaTable = grupaRadnihMestaTable;
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.waitFor = waitFor;
        this.vazeci = vazeci;

        SwingWorker wrk = new SwingWorker() {

            @Override
            public Object doInBackground() {
                // The vazeci filter is only added to the default query; a caller-supplied sql is
                // used as given.
                if (vazeci) {
                    ukljucujeVazeci = "and vazeci ";
                }
                String sqll;

                sqll = sql != null ? sql : "SELECT id,naziv,sifra FROM " + schema + ".grupa_radnih_mesta WHERE aktivan "
                        + ukljucujeVazeci + "order by naziv";
                Statement stmt = null;
                ResultSet rset = null;
                try {
                    stmt = conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqll);

                    //ekstra stavka
                    Vector<String> vr = new Vector<String>(2);
                    vr.add("");
                    vr.add("");

                    // Id 0 for the empty row keeps vid aligned with vv, so vid index i is the id
                    // of model row i.
                    vid.add(0L);
                    vv.add(vr);

                    while (rset.next()) {
                        grupaRadnihMestaTable.rsToData(rset);

                        // Column names are copied once, from the first row read. If no row is
                        // read, columnNames stays null and the metadata branch below labels the
                        // columns.
                        if (ft) {
                            ft = false;
                            columnNames = grupaRadnihMestaTable.colName;
                        }

                        vr = new Vector<String>(2);
                        vr.add(grupaRadnihMestaTable.data.naziv);
                        vr.add(grupaRadnihMestaTable.data.sifra);
                        vv.add(vr);

                        /* U vid vektoru čuva ID iz liste */
                        vid.add(grupaRadnihMestaTable.data.id);
                    }
                } catch (Exception e) {
                    AL.logException(e, false);
                } finally {
                    // Labels come from columnNames when a row was read, otherwise from the result
                    // set metadata. If rset is null because the query failed, there is a single
                    // "?" label. Any column named "id" is left out. For example, metadata labels
                    // id, naziv, sifra give vc = [naziv, sifra].
                    if (columnNames == null) {
                        if (rset == null) {
                            vc.add("?");
                        } else { // izlistao postojece kolone OSIM id
                            try {
                                ResultSetMetaData rsmd;
                                rsmd = rset.getMetaData();

                                int cols = rsmd.getColumnCount();

                                for (int i = 1; i <= cols; i++) {
                                    if (rsmd.getColumnLabel(i).equals("id")) {
                                        continue;
                                    }
                                    vc.add(rsmd.getColumnLabel(i));
                                }
                            } catch (SQLException exp) {
                                vc.add("?");
                            }
                        }
                    } else { // vec sam u prosao
                        // Starts at index 1, so the first colName entry is skipped along with any
                        // entry named "id".
                        for (int i = 1; i < columnNames.length; i++) {
                            if (columnNames[i].equals("id")) {
                                continue;
                            }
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

                    // Built in finally, so a model exists even after a query failure, possibly
                    // holding only the empty row or none.
                    modelTable = new SifarnikTableModel(vv, vc, vid);
                    // With waitFor, the model is set on the worker thread. ucitano is then set
                    // under obj, and notify wakes the constructor.
                    if (waitFor) {
                        grupaRadnihMestaComboBox.setTableModel(modelTable);
                        grupaRadnihMestaComboBox.setTxtSize(10);

                        synchronized (obj) {
                            ucitano = true;
                            obj.notify();
                        }
                    } else {
                        Runnable doInsert = new Runnable() {

                            public void run() {
                                grupaRadnihMestaComboBox.setTableModel(modelTable);
                                grupaRadnihMestaComboBox.setTxtSize(10);
                            }
                        };
                        SwingUtilities.invokeLater(doInsert);
                    }
                }
                return "OK";
            }
        };

        wrk.execute();

        // The while loop rechecks ucitano, so a notify sent before wait begins is not missed. An
        // interrupt ends the wait, and the constructor returns without waiting further.
        if (waitFor) {
            try {
                synchronized (obj) {
                    while (!ucitano) {
                        obj.wait();
                    }
                }
            } catch (InterruptedException ex) {
            }
        }
    }

    public String getSelectedItem() {
        return grupaRadnihMestaComboBox.getSelectedTxt();
    }

    /**
     * The cast requires the combo table's model to be a SifarnikTableModel. The selected row is
     * used directly as the index into its id list.
     */
    public long getSelectedItemID() {
        JXTable table = grupaRadnihMestaComboBox.getTable();
        int selrow = grupaRadnihMestaComboBox.getSelectedRow();
        TableModel tm = table.getModel();

        long tmp = ((SifarnikTableModel) tm).getID(selrow);
        return tmp;
    }

    /**
     * Returns "" when no row is selected (negative index), otherwise the sifra column. The empty
     * first row also yields "".
     */
    public String getSelectedItemSifra() {
        JXTable table = grupaRadnihMestaComboBox.getTable();
        int selrow = grupaRadnihMestaComboBox.getSelectedRow();
        if (selrow < 0) {
            return "";
        }
        TableModel tm = table.getModel();

        return (String) tm.getValueAt(selrow, 1);
    }

    /**
     * Scans rows in order and selects the first whose column 1 equals sifra, showing its column 0
     * text. setSelectedItemSifra("") matches the empty row 0. A null or unmatched value changes
     * nothing.
     */
    public void setSelectedItemSifra(String sifra) {
        JXTable table = grupaRadnihMestaComboBox.getTable();
        TableModel tm = table.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);

                grupaRadnihMestaComboBox.setSelectedRow(i);
                grupaRadnihMestaComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
                break;
            }
        }
    }

    /**
     * Matches on column 1, the same column as setSelectedItemSifra, and selects it the same way.
     */
    public void setSelectedItemNaziv(String sifra) {
        JXTable table = grupaRadnihMestaComboBox.getTable();
        TableModel tm = table.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);

                grupaRadnihMestaComboBox.setSelectedRow(i);
                grupaRadnihMestaComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
                break;
            }
        }
    }

    /**
     * Selects like setSelectedItemSifra and also records the row as the combo's initial row.
     */
    public void setInitialItemSifra(String sifra) {
        JXTable table = grupaRadnihMestaComboBox.getTable();
        TableModel tm = table.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            if (((String) tm.getValueAt(i, 1)).equals(sifra)) {
                table.setRowSelectionInterval(i, i);

                grupaRadnihMestaComboBox.setSelectedRow(i);
                grupaRadnihMestaComboBox.setSelectedTxt((String) tm.getValueAt(i, 0));
                grupaRadnihMestaComboBox.setInitialRow(i);
                break;
            }
        }
    }
    /**
     * Cleared on the first row read, so columnNames is taken from that row only.
     */
    boolean ft = true;

    String[] columnNames = null;

    /**
     * vv and vid grow in step, one entry each per row; vc holds the column labels built in
     * finally.
     */
    Vector<String> vc = new Vector<String>(0);
    Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
    Vector<Long> vid = new Vector<Long>(0);
}
